/*
 * Shows a list of previously stored records from a local SQLite helper, one row each with
 * nickname, time, distance and a remote icon, and lets the user open or delete a record. getData
 * turns the cursor rows into string maps, Yaoyiyao_showresultAdapter renders them, and FIRSTLOAD
 * rebuilds both the list and the adapter. A tap opens Common_addnewtargetinfos with the row's uid.
 * A long press offers a delete option that removes the row by its yid and then reloads. The
 * activity fields listItem, mListView, adapter, p1sqlitedb and dialog are shared between these
 * steps.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Common_histyaoyiyao extends Activity {
    private TextView show_Title;

    private Button return_backBtn, addnew_Btn;
    private ImageView search_Btn;
    private TextView header_condition;
    public ImageLoader imageLoader;
    static final int FIRSTLOAD = 1;
    static final int NEWREFRESH = 2;
    static final int MORELOAD = 3;
    static final int NEWAUTO = 4;
    private TextView loading_tip;
    private int requestCode;
    /**
     * Holds the maps currently shown. It is replaced, not mutated, by each load, so the adapter
     * always receives the newest list object.
     */
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    private ListView mListView;
    private Yaoyiyao_showresultAdapter adapter;
    private List<ScanResult> list;

    LinearLayout listcontainer_LinearLayout;
    LinearLayout thiscenterposition_LinearLayout;
    String my_uid;
    LinearLayout tipcontainer_LinearLayout;

    private GlobalData gdata;
    private TextView show_choiceaddress;
    private AlertDialog showdetailDialog = null;


    DisplayImageOptions options;
    String its_name;
    String its_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_histyaoyiyao);

        header_condition = (TextView) findViewById(R.id.header_condition);

        show_choiceaddress = (TextView) findViewById(R.id.show_choiceaddress);

        // The application context is cast to GlobalData, so the app's manifest must declare that
        // class as its Application or this line throws ClassCastException.
        gdata = (GlobalData) getApplicationContext();

        // The database helper must exist before getData runs a few lines below, because getData
        // queries it directly.
        p1sqlitedb = new P1SqliteDB(this);
        // One dialog is created here and reused by every long press. It is shown and cancelled,
        // never rebuilt.
        dialog = new AlertDialog.Builder(this).create();
        // Concatenating with an empty string turns whatever getuid returns into text for logging
        // and storage.
        my_uid = gdata.getuid() + "";
        Log.e("my_uid", my_uid);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_waitting)    //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.common_empty)    //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.common_onfail)        //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                            //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                    //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();




        show_Title = (TextView) findViewById(R.id.show_Title);
        getIntent().getExtras();



        return_backBtn = (Button) findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });




        System.out.println("进到翻译结果页面2……");
        // Loads the rows synchronously on the UI thread before the list view is wired up.
        listItem = getData();

        mListView = (ListView) findViewById(R.id.yaoyiyao_resultlistview);



        adapter = new Yaoyiyao_showresultAdapter(this,listItem);
        mListView.setAdapter(adapter);
        // Kept in a field rather than passed inline. It reads the uid from the row's own hidden
        // TextView instead of from listItem, so it depends on getView writing that view.
        listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView tv_uid = (TextView) view.findViewById(R.id.uid);
                String uid = tv_uid.getText().toString();
                Log.e("uid",uid);
                Intent intent = new Intent();
                intent.putExtra("his_uid",uid);
                // An empty picurl is passed along with the uid, so the target screen receives the
                // key but no image path.
                intent.putExtra("picurl","");
                intent.setClass(Common_histyaoyiyao.this,Common_addnewtargetinfos.class);
                startActivity(intent);
            }
        };
        mListView.setOnItemClickListener(listener);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The delete key is read from the row's hidden yid TextView that getView filled
                // in.
                final TextView tv_yid = (TextView) view.findViewById(R.id.yid);
                final String yid  = tv_yid.getText().toString();
                // The dialog is shown before its window's content is replaced, because the custom
                // layout is set on the window that show() makes available.
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.p1_ridlongclick_dialog);
                TextView tv_item2 = (TextView) window.findViewById(R.id.tv_item2);
                // Only the first item of the shared dialog layout is used; the second is hidden so
                // a single delete action remains.
                tv_item2.setVisibility(View.GONE);
                TextView tv_item1 = (TextView) window.findViewById(R.id.tv_item1);
                tv_item1.setText("删除");
                tv_item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes by yid, rereads the table through FIRSTLOAD so the removed row
                        // disappears, then closes the dialog.
                        p1sqlitedb.deleteyaoyiyao(yid);
                        FIRSTLOAD();
                        dialog.cancel();
                    }
                });
                return true;
            }
        });
        System.out.println("进到翻译结果页面4……");
    }

    /**
     * Rereads all rows and attaches a brand new adapter, so any scroll position held by the old
     * adapter is not carried over.
     */
    private void FIRSTLOAD(){
           listItem = getData();


            adapter = new Yaoyiyao_showresultAdapter(this,listItem);
            mListView.setAdapter(adapter);

            adapter.notifyDataSetChanged();
    }

    /**
     * Renders each map in listItem into an inflated row layout and loads its icon with rounded
     * corners through the shared ImageLoader.
     */
    public class Yaoyiyao_showresultAdapter extends BaseAdapter {
        private Context context;//上下文内容
        private ArrayList<HashMap<String, Object>> listItem;
        public ImageLoader imageLoader;

        DisplayImageOptions options;

        /**
         * Keeps the list reference it is given rather than a copy, so it only changes when
         * FIRSTLOAD builds a new adapter.
         */
        public Yaoyiyao_showresultAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
            this.listItem = listItem;
            this.context = context;

            imageLoader = ImageLoader.getInstance();
            // Repeats the init call on the same ImageLoader singleton that onCreate already
            // initialised.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_waitting)    //设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.common_empty)    //设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.common_onfail)        //设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)                            //设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)                    //是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .displayer(new RoundedBitmapDisplayer(20))  //设置成圆角图片
                    .build();
        }

        @Override
        public int getCount() {
            return listItem.size();
        }

        @Override
        public Object getItem(int position) {
            return listItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id is only meaningful for the current list.
            return position;
        }

        /**
         * A new row view is inflated on every call, and the convertView argument is ignored.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, Object> map = listItem.get(position);
            Log.e("position size",position+"");
            // Calls toString on nickname, datetime, uid, yid and icon, so a null in any of those
            // columns throws here.
            Log.e("nickname",map.get("nickname").toString());
            View view = LayoutInflater.from(context).inflate(R.layout.common_histyaoyiyaoitem, null);
            TextView tv = null;
            tv = (TextView) view.findViewById(R.id.yaoyiyao_title);
            tv.setText(map.get("nickname").toString());
            tv = (TextView) view.findViewById(R.id.datetime);
            tv.setText(map.get("datetime").toString());
            tv = (TextView) view.findViewById(R.id.yaoyiyao_distance);
            // String.valueOf is used for distance, so a null distance shows as the text null
            // instead of throwing.
            tv.setText(String.valueOf(map.get("distance")));
            // uid and yid are written into row views so the click and long-click handlers can read
            // them back from the tapped view.
            tv = (TextView) view.findViewById(R.id.uid);
            tv.setText(map.get("uid").toString());
            tv = (TextView) view.findViewById(R.id.yid);
            tv.setText(map.get("yid").toString());

            // The stored icon value is appended to a fixed remote path to form the image address.
            String picURL = "http://www.app-images.example/pics/p4/btn2/p4_btn21/jpg/"+map.get("icon").toString();
            ImageView img = (ImageView) view.findViewById(R.id.yaoyiyao_icon);
            imageLoader.displayImage(picURL, img, options);
            return view;
        }
    }
    P1SqliteDB p1sqlitedb;
    AlertDialog dialog = null;
    /**
     * Reads every row returned by selectyaoyiyao into a map whose keys match what getView looks
     * up. For example, a cursor row (7, 42, Ann, a.jpg, t, 3) becomes {yid=7, uid=42,
     * nickname=Ann, icon=a.jpg, datetime=t, distance=3}.
     */
    public ArrayList<HashMap<String, Object>> getData(){
        ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
       Cursor mCursor = p1sqlitedb.selectyaoyiyao();
        // Columns are read by position, so the query must return yid, uid, nickname, icon,
        // datetime and distance in exactly that order.
        mCursor.moveToFirst();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        while (!mCursor.isAfterLast()) {
            String yid = mCursor.getString(0);
            String uid = mCursor.getString(1);
            String nickname = mCursor.getString(2);
            String icon = mCursor.getString(3);
            String datetime = mCursor.getString(4);
            String distance = mCursor.getString(5);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("yid",yid);
            map.put("uid",uid);
            map.put("nickname",nickname);
            map.put("icon",icon);
            map.put("datetime",datetime);
            map.put("distance",distance);
            resultlist.add(map);
            mCursor.moveToNext();
        }
        // The cursor is closed before returning because each map holds plain strings copied out of
        // it.
        mCursor.close();
        return resultlist;
    }

    private AdapterView.OnItemClickListener listener;


    /**
     * Reloads the list only when a result arrives for request code 0. Any other code is logged and
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("requestCode ", requestCode + "");
        switch (requestCode) {
            case 0:
                FIRSTLOAD();
                break;
            default:
                break;
        }
    }


}
