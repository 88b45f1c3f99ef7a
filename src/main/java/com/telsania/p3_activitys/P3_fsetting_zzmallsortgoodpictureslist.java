/*
 * Shows the pictures attached to one goods item, identified by the gid extra, as a pull-to-refresh
 * list, and lets the user add a picture, delete one or make one the cover. Every load goes through
 * Do_LoadData, which fetches and parses the server list on a worker thread via getData and posts
 * the rows to handler. The handler replaces listItem, redraws the adapter and switches between the
 * waiting page, the empty tip and the list. getData also fills hminfo: its res_str decides whether
 * the waiting page shows failure, and its good_sortname becomes the title. Add, delete and
 * set-cover post through FinalHttp and reload with FIRSTLOAD when the server answers res_str
 * "yes", as does returning from the edit screen.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.Common_zztautoListView.IXListViewListener;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the custom list view can call back into onRefresh and
 * onLoadMore when the user drags its header or footer.
 */
public class P3_fsetting_zzmallsortgoodpictureslist extends Activity implements
        IXListViewListener {
    /**
     * The user id from GlobalData as a string; it is sent only with the add-picture request.
     */
    String my_uid;
    /**
     * Shared with the adapter, which keeps this same reference, so it must be changed in place
     * with clear and addAll and never reassigned, or the list would stop showing updates.
     */
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    private Common_zztautoListView mListView;
    private ComonListViewAdapter adapter;
    private List<ScanResult> list;
    private Button return_backBtn;
    private TextView show_Title, addnew_Btn;
    private AlertDialog processDialog = null;
    AlertDialog dialog = null;

    /**
     * Load modes carried as Message.what from Do_LoadData to the handler: FIRSTLOAD and NEWREFRESH
     * replace the rows, MORELOAD appends them.
     */
    static final int FIRSTLOAD = 1;
    static final int NEWREFRESH = 2;
    static final int MORELOAD = 3;
    /**
     * Request code for the edit screen; onActivityResult reloads the list when this code comes
     * back.
     */
    private final int ONLY_RETURN = 0;
    GlobalData gdata;
    private GifView zz_loading;
    private LinearLayout contain_Layout, waitting_Layout;
    private TextView waitting_text;
    LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
    private TextView loading_tip;
    private GifView list_loading;
    /**
     * Written by getData on the worker thread with "good_sortname" and "res_str", then read by the
     * handler once the message arrives, after getData has returned.
     */
    private HashMap<String, String> hminfo = new HashMap<String, String>();
    /**
     * Goods id from the launching intent; every server request on this screen is scoped to it.
     */
    String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.p3_fsetting_zzmallsortgoodpictureslist);

        // Assumes the intent carries extras; a launch without any extras would make bundle null
        // and fail here.
        Bundle bundle = this.getIntent().getExtras();
        gid = bundle.getString("gid");

        // The application object is cast to GlobalData, so the manifest must declare GlobalData as
        // the application class.
        gdata = (GlobalData) getApplicationContext();
        my_uid = gdata.getuid() + "";

        return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addnew_Btn = (TextView) this.findViewById(R.id.addnew_Btn);
        addnew_Btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                add_newgoodpicture();
            }
        });
        System.out.println("进到翻译结果页面2……");
        mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
        mListView.ShowMode = 2;

        zz_loading = (GifView) this.findViewById(R.id.zz_loading);
        contain_Layout = (LinearLayout) this
                .findViewById(R.id.contain_Layout);
        waitting_Layout = (LinearLayout) this
                .findViewById(R.id.waitting_Layout);
        waitting_text = (TextView) this.findViewById(R.id.waitting_text);
        zz_loading.setMovieResource(R.drawable.zz_waitting);
        waitting_text.setText("正在获取数据......");
        // Start on the full-screen waiting page; the handler shows contain_Layout only after a
        // load whose res_str is "yes".
        contain_Layout.setVisibility(View.GONE);
        waitting_Layout.setVisibility(View.VISIBLE);
        // After a failed load the handler leaves this waiting page up with a failure message, so
        // tapping it resets the spinner and retries the first load.
        waitting_Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zz_loading.setMovieResource(R.drawable.zz_waitting);
                waitting_text.setText("正在获取数据......");
                FIRSTLOAD();
            }
        });
        show_Title = (TextView) this.findViewById(R.id.show_Title);
        // Tapping the title forces a full reload, hiding the content behind the waiting page
        // first, unlike the waiting-page tap which is only reachable while that page is already
        // visible.
        show_Title.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                zz_loading.setMovieResource(R.drawable.zz_waitting);
                waitting_text.setText("正在获取数据......");
                contain_Layout.setVisibility(View.GONE);
                waitting_Layout.setVisibility(View.VISIBLE);
                FIRSTLOAD();
            }
        });
        listcontainer_LinearLayout = (LinearLayout) this
                .findViewById(R.id.listcontainer_LinearLayout);
        tipcontainer_LinearLayout = (LinearLayout) this
                .findViewById(R.id.tipcontainer_LinearLayout);
        loading_tip = (TextView) this.findViewById(R.id.loading_tip);
        loading_tip.setText("正在获取数据……");
        list_loading = (GifView) this.findViewById(R.id.list_loading);
        list_loading.setMovieResource(R.drawable.zz_waitting);
        // The inner list area starts hidden behind its own tip panel; the handler swaps them
        // depending on whether any rows came back.
        listcontainer_LinearLayout.setVisibility(View.GONE);
        tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
        tipcontainer_LinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loading_tip.setText("正在获取数据……");
                list_loading.setMovieResource(R.drawable.zz_waitting);
                FIRSTLOAD();
            }
        });

        // The adapter is given listItem itself rather than a copy, which is what lets handler
        // updates reach the screen through notifyDataSetChanged.
        adapter = new ComonListViewAdapter(this, listItem);
        mListView.setAdapter(adapter);

        // Parallel arrays: each key at index i is paired with the label at the same index, so both
        // arrays must keep the same length and order.
        String[] headerCondition = new String[]{"1", "2", "3", "100", "200",
                "300", "400", "500", "600"};
        String[] headerConditionShow = new String[]{"往下拉……", "使劲拉……", "再使点劲……",
                "100米范围", "200米范围", "300米范围", "400米范围", "500米范围", "600米范围"};
        // LinkedHashMap keeps the insertion order of the pairs when they are handed to the list
        // view, which a plain HashMap would not.
        LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
        for (int i = 0; i < headerCondition.length; i++) {
            inputheadlist.put(headerCondition[i], headerConditionShow[i]);
        }
        String[] footerCondition = new String[]{"10", "20", "30", "40"};
        String[] footerConditionShow = new String[]{"再加载10条记录", "再加载20条记录",
                "再加载30条记录", "再加载40条记录"};
        LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
        for (int i = 0; i < footerCondition.length; i++) {
            inputfootlist.put(footerCondition[i], footerConditionShow[i]);
        }
        // The header pairs go to setRefreshCondition and the footer pairs to setLoadCondition; the
        // handler later reads the chosen header value back with GetHeadCondition.
        mListView.setRefreshCondition(inputheadlist);
        mListView.setLoadCondition(inputfootlist);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Skip the header and footer rows
                if (arg2 == 0 || arg2 == listItem.size() + 1)
                    return;
                // The row's picture id is read back from the hidden its_id text view that getView
                // fills from the "its_id" map entry.
                TextView its_id = (TextView) arg1.findViewById(R.id.its_id);
                String gpid = its_id.getText().toString();

                Intent intent = new Intent();
                intent.setClass(P3_fsetting_zzmallsortgoodpictureslist.this,
                        P3_fsetting_zzmallsortgoodpicturesedit.class);
                Bundle bundle = new Bundle();
                bundle.putString("gpid", gpid);
                intent.putExtras(bundle);
                // Launched for a result so that onActivityResult can reload the list after the
                // edit screen closes.
                startActivityForResult(intent, ONLY_RETURN);
            }
        });
        mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                // Position 0 is the header and listItem.size() + 1 is the footer; for example,
                // with 3 pictures the rows are positions 1 to 3 and the footer is 4. Returning
                // false lets those rows fall through without a menu.
                if (arg2 == 0 || arg2 == listItem.size() + 1) return false;
                // The dialog is shown before setContentView on its window, because the custom
                // layout is placed into the window after show and only then are its menu rows
                // looked up.
                dialog = new AlertDialog.Builder(
                        P3_fsetting_zzmallsortgoodpictureslist.this).create();
                dialog.setCancelable(true);
                dialog.show();
                dialog.getWindow().setContentView(
                        R.layout.common_fourlinesmenu);
                LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog
                        .getWindow().findViewById(
                                R.id.fourlinesmenu_LinearLayout1);
                TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(
                        R.id.menu_tv1);
                LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog
                        .getWindow().findViewById(
                                R.id.fourlinesmenu_LinearLayout2);
                TextView menu_tv2 = (TextView) dialog.getWindow()
                        .findViewById(R.id.menu_tv2);
                LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog
                        .getWindow().findViewById(
                                R.id.fourlinesmenu_LinearLayout3);
                TextView menu_tv3 = (TextView) dialog.getWindow()
                        .findViewById(R.id.menu_tv3);
                LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog
                        .getWindow().findViewById(
                                R.id.fourlinesmenu_LinearLayout4);
                TextView menu_tv4 = (TextView) dialog.getWindow()
                        .findViewById(R.id.menu_tv4);
                fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
                menu_tv1.setText("删除");
                fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
                menu_tv2.setText("设为商品主图");
                fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
                fourlinesmenu_LinearLayout4.setVisibility(View.GONE);

                // Declared final so the menu click handlers below can capture the id of the
                // long-pressed row.
                final String list_id = ((TextView) arg1
                        .findViewById(R.id.its_id)).getText().toString();

                fourlinesmenu_LinearLayout1
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The dialog is dismissed before the delete request starts; the
                                // request then reports its outcome with a toast and reloads on
                                // success.
                                Del_thisone(list_id);
                            }
                        });
                fourlinesmenu_LinearLayout2
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Same pattern as delete, but the server is asked to make this
                                // picture the goods cover.
                                Settocover_thisone(list_id);
                            }
                        });
                return true;
            }
        });

        // Initial load; the layout changes made above have to happen first so the handler finds
        // the waiting and tip panels in their starting state.
        FIRSTLOAD();
        System.out.println("进到翻译结果页面4……");
    }

    @Override
    public void onRefresh() {
        NEWREFRESH();
    }

    @Override
    public void onLoadMore() {
    }

    private void FIRSTLOAD() {
        Do_LoadData(FIRSTLOAD);
    }

    private void NEWREFRESH() {
        Do_LoadData(NEWREFRESH);
    }

    private void MORELOAD() {
        Do_LoadData(MORELOAD);
    }

    // Fetches the data on a background thread and hands the result to the handler
    private void Do_LoadData(final int what) {
        // A new thread is started for every call, so repeated taps can run several loads at once,
        // and each one posts its own message to the handler.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // Each load waits 700 ms before the request begins, so the loading animation
                    // always shows for at least that long.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg = handler.obtainMessage();
                msg.what = what;
                // getData does blocking network I/O, so it runs here on the worker thread; Android
                // refuses network calls on the main thread.
                msg.obj = getData(what);
                // The handler was created on the main thread, so handleMessage runs there and may
                // touch views safely.
                handler.sendMessage(msg);

            }
        }).start();

    }

    /**
     * Blocks until the POST of gid finishes and returns one map per picture. It never throws: on
     * any failure it returns what it parsed so far, often an empty list.
     */
    public ArrayList<HashMap<String, Object>> getData(int what) {

        ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();

        String target = "", results = "";
        target = "http://www.shop-server.example/app/p3/myfsettings/zzmall/php/get_goodpictureslist.php";
        System.out.println(target);
        System.out.println("路径正确");
        HttpPost httpRequest = new HttpPost(target);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gid", gid));
        try {
            // Any network or encoding exception is caught below and leaves results as an empty
            // string.
            httpRequest.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse httpResponse = new DefaultHttpClient()
                    .execute(httpRequest);
            HttpEntity entity = httpResponse.getEntity();
            InputStream inputStream = entity.getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    inputStream, "utf-8"));
            String line = "";
            System.out.println("6");
            // The body is read only on HTTP 200; any other status leaves results empty, so the
            // JSON step below fails and marks the load as "no".
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                System.out.println("get message");
                while ((line = br.readLine()) != null) {
                    results += line;
                }
                // The whole body is URL-decoded before JSON parsing, so a '+' in the reply becomes
                // a space and percent escapes are expanded.
                results = URLDecoder.decode(results, "utf-8");
                System.out.println("番译返回取值结果 " + results);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // Expects an object whose "lists" and "infos" fields are strings that themselves hold
            // JSON arrays, so each array is parsed in a second step.
            JSONObject jsonObject = new JSONObject(results);
            String list_response = jsonObject.getString("lists");
            String info_response = jsonObject.getString("infos");
            JSONArray listJsonArray = new JSONArray(list_response);
            System.out.println("结果长度listJsonArray.length()="
                    + listJsonArray.length());
            // Rows are added one by one, so a malformed entry at index 2 still leaves entries 0
            // and 1 in resultlist when the exception jumps to the catch below.
            for (int i = 0; i < listJsonArray.length(); i++) {
                JSONObject myjObject = listJsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("its_title", myjObject.getString("its_title"));
                map.put("its_desc", myjObject.getString("its_desc"));
                map.put("its_id", myjObject.getString("its_id"));
                map.put("its_iconpicurl",
                        myjObject.getString("its_iconpicurl"));
                resultlist.add(map);
            }
            // Only the first element of "infos" is read; it supplies the title and the overall
            // "yes" or other status.
            JSONArray infoJsonArray = new JSONArray(info_response);
            JSONObject infoObject = infoJsonArray.getJSONObject(0);
            hminfo.put("good_sortname", infoObject.getString("good_sortname"));
            hminfo.put("res_str", infoObject.getString("res_str"));
            return resultlist;
        } catch (JSONException e1) {
            // Any parse failure, including the empty reply left by a network error, marks the load
            // as failed so the handler shows the retry page; good_sortname keeps whatever it held
            // before.
            e1.printStackTrace();
            hminfo.put("res_str", "no");
        }

        // Reached only after a JSONException, returning the rows parsed before the failure, which
        // may be none.
        return resultlist;
    }

    /**
     * Asks the server to create a new picture entry for this goods item; the reply is expected as
     * a JSON array whose first object carries res_str.
     */
    private void add_newgoodpicture() {

        String url = "http://www.shop-server.example/app/p3/myfsettings/zzmall/php/addnew_goodpicture.php";
        AjaxParams params = new AjaxParams();
        params.put("my_uid", my_uid);
        params.put("gid", gid);
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                System.out.println("开始匹配帐户密码……");
            }

            @Override
            public void onSuccess(String t) {
                System.out.println("提交成功……");
                System.out.println(t);
                System.out.println("1111");
                try {
                    // Success is judged only by res_str equal to "yes"; any other value, or a
                    // reply that is not a JSON array, shows the same failure toast.
                    JSONArray jsonarray = new JSONArray(t);
                    JSONObject jsonObject = jsonarray.getJSONObject(0);
                    String ifdeleted = jsonObject.getString("res_str");
                    if (ifdeleted.equals("yes")) {
                        // On success the whole list is reloaded from the server instead of
                        // inserting the new row locally.
                        FIRSTLOAD();
                        Toast.makeText(
                                P3_fsetting_zzmallsortgoodpictureslist.this,
                                "添加数据成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                P3_fsetting_zzmallsortgoodpictureslist.this,
                                "添加数据失败!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(P3_fsetting_zzmallsortgoodpictureslist.this,
                            "添加数据失败!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(P3_fsetting_zzmallsortgoodpictureslist.this,
                        "添加数据失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the picture whose id was read from the long-pressed row, scoped to the current gid.
     */
    private void Del_thisone(String list_id) {

        String url = "http://www.shop-server.example/app/p3/myfsettings/zzmall/php/delthis_goodpicture.php";
        AjaxParams params = new AjaxParams();
        params.put("gid", gid);
        // The server identifies the picture by its_id together with gid, matching the "its_id"
        // field that getData stores for each row.
        params.put("its_id", list_id);
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                System.out.println("开始匹配帐户密码……");
            }

            @Override
            public void onSuccess(String t) {
                try {
                    JSONArray jsonarray = new JSONArray(t);
                    JSONObject jsonObject = jsonarray.getJSONObject(0);
                    String ifdeleted = jsonObject.getString("res_str");
                    if (ifdeleted.equals("yes")) {
                        // The deleted row disappears only after this reload returns; listItem is
                        // not edited locally.
                        FIRSTLOAD();
                        Toast.makeText(
                                P3_fsetting_zzmallsortgoodpictureslist.this,
                                "删除数据成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                P3_fsetting_zzmallsortgoodpictureslist.this,
                                "删除数据失败!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(P3_fsetting_zzmallsortgoodpictureslist.this,
                            "删除数据失败!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(P3_fsetting_zzmallsortgoodpictureslist.this,
                        "删除数据失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server to make the given picture the cover of the goods item; the reply format and
     * handling match Del_thisone.
     */
    private void Settocover_thisone(String list_id) {

        String url = "http://www.shop-server.example/app/p3/myfsettings/zzmall/php/settocover_goodpicture.php";
        AjaxParams params = new AjaxParams();
        params.put("gid", gid);
        params.put("its_id", list_id);
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                System.out.println("开始匹配帐户密码……");
            }

            @Override
            public void onSuccess(String t) {
                try {
                    JSONArray jsonarray = new JSONArray(t);
                    JSONObject jsonObject = jsonarray.getJSONObject(0);
                    String ifdeleted = jsonObject.getString("res_str");
                    if (ifdeleted.equals("yes")) {
                        // Reloading after a cover change refreshes the list from the server so it
                        // matches the new state.
                        FIRSTLOAD();
                        Toast.makeText(
                                P3_fsetting_zzmallsortgoodpictureslist.this,
                                "设置封面成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                P3_fsetting_zzmallsortgoodpictureslist.this,
                                "设置封面失败!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(P3_fsetting_zzmallsortgoodpictureslist.this,
                            "设置封面失败!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(P3_fsetting_zzmallsortgoodpictureslist.this,
                        "设置封面失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Receives finished loads from Do_LoadData, merges the rows into listItem according to
     * msg.what, and then picks which panels to show.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;

            // The header value chosen by the user on the pull gesture is read back from the list
            // view here.
            int GetHeadCondition = mListView.GetHeadCondition();
            Log.e("设定的头部条件=", GetHeadCondition + "");
            // FIRSTLOAD and NEWREFRESH both clear before adding, so a reload replaces the rows;
            // MORELOAD keeps the current rows and appends the new ones.
            switch (msg.what) {
                case FIRSTLOAD:
                    listItem.clear();
                    System.out.println("成功回调函数");
                    break;
                case NEWREFRESH:
                    listItem.clear();
                    System.out.println("成功回调函数");
                    break;
                case MORELOAD:
                    System.out.println("成功回调函数");
                    break;
                default:
                    break;
            }
            // result is never null because getData always returns a list, so addAll is always safe
            // to call here, even after a failed load.
            listItem.addAll(result);
            mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
            adapter.notifyDataSetChanged();
            // Ends the header's refreshing state whatever the outcome, including when the load
            // failed.
            mListView.stopRefresh();

            // An empty result shows the tip panel with an empty-state message in place of the
            // list, whether the server reported success or not.
            if (listItem.size() == 0) {
                list_loading.setMovieResource(R.drawable.zz_sunface);
                listcontainer_LinearLayout.setVisibility(View.GONE);
                tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
                loading_tip.setText("暂时没有图片数据");
            } else {
                listcontainer_LinearLayout.setVisibility(View.VISIBLE);
                tipcontainer_LinearLayout.setVisibility(View.GONE);
            }
            // Set from hminfo on every load, so after a failure the title keeps the last good
            // name, or null if no load has succeeded yet.
            show_Title.setText(hminfo.get("good_sortname"));
            // res_str is always present here, since getData sets it to "no" in its catch block
            // when parsing fails.
            if (hminfo.get("res_str").equals("yes")) {
                contain_Layout.setVisibility(View.VISIBLE);
                waitting_Layout.setVisibility(View.GONE);
            } else {
                zz_loading.setMovieResource(R.drawable.zz_failure);
                waitting_text.setText("获取数据失败,点击再次尝试");
                contain_Layout.setVisibility(View.GONE);
                waitting_Layout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Inner adapter that draws one row per map in listItem, showing title, description, a hidden
     * id and a rounded icon loaded from the server.
     */
    public class ComonListViewAdapter extends BaseAdapter {

        /**
         * Points to the activity's own listItem, so getCount follows every clear and addAll done
         * by the handler.
         */
        private ArrayList<HashMap<String, Object>> listItem;
        private Context context;
        DisplayImageOptions options;
        public ImageLoader imageLoader;

        public ComonListViewAdapter(Context context,
                                    ArrayList<HashMap<String, Object>> listItem) {
            super();
            this.listItem = listItem;
            this.context = context;
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            // Loading and error images are fixed here; a failed or empty picture URL shows
            // common_headicon, and images are cached in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.zz_waitting)
                    .showImageForEmptyUri(R.drawable.common_headicon)
                    .showImageOnFail(R.drawable.common_headicon)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20)) // rounded corners
                    .build();
        }

        /**
         * Returns the number of pictures only; the header and footer rows the activity's click
         * handlers skip are added by the list view itself.
         */
        @Override
        public int getCount() {
            return listItem.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Every value is read with toString, so each map must hold all four keys, which
            // getData always fills for every row it adds.
            HashMap<String, Object> map = listItem.get(position);
            View currentView = LayoutInflater.from(context).inflate(
                    R.layout.p3_fsetting_zzmallsortgoodpictureslistitem, null);
            TextView its_title = (TextView) currentView
                    .findViewById(R.id.its_title);
            its_title.setText(map.get("its_title").toString());
            TextView its_desc = (TextView) currentView
                    .findViewById(R.id.its_desc);
            its_desc.setText(map.get("its_desc").toString());
            TextView its_id = (TextView) currentView.findViewById(R.id.its_id);
            its_id.setText(map.get("its_id").toString());
            // its_iconpicurl is treated as a path relative to the server's app folder and is
            // joined to the fixed base address here.
            String picURL = "http://www.shop-server.example/app/"
                    + map.get("its_iconpicurl").toString();
            ImageView its_icon = (ImageView) currentView
                    .findViewById(R.id.its_icon);

            imageLoader.displayImage(picURL, its_icon, options);
            return currentView;
        }
    }

    /**
     * Only the edit screen is started for a result, always with ONLY_RETURN, so returning from it
     * always reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("resultCode是：" + resultCode);
        // A cancelled result is forced to request code 0, which equals ONLY_RETURN, so backing out
        // of the edit screen also reloads.
        if (resultCode == Activity.RESULT_CANCELED) {
            requestCode = 0;
        }
        switch (requestCode) {
            case ONLY_RETURN:
                System.out.println("啥也不干");
                FIRSTLOAD();
                break;
        }
    }

}
