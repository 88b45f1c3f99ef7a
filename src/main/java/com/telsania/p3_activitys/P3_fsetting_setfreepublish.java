/*
 * Shows the current user's published items in a pull-to-refresh list and opens a detail screen for
 * a tapped row. Each load runs on a new background thread that POSTs the user id, parses the JSON
 * reply into row maps and a status block, and posts the rows to the UI-thread handler. The handler
 * replaces the rows (first load or refresh) or appends them, then switches between loading/tip
 * panels and the list. The activity and adapter share one listItem instance, while hminfo is
 * written by the worker thread and read afterwards by the handler.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.Common_zztautoListView;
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
 * The pull-to-refresh callback comes through IXListViewListener; the list's header and footer rows
 * shift item positions by one, which the click handler allows for.
 */
public class P3_fsetting_setfreepublish extends Activity implements Common_zztautoListView.IXListViewListener {
    private 	LinearLayout listcontainer_LinearLayout;
    private 	LinearLayout tipcontainer_LinearLayout;
    private  	GifView  zz_loading,list_loading;

    private 	LinearLayout contain_Layout;
    private 	LinearLayout waitting_Layout;
    private     TextView  waitting_text,loading_tip;

    private     ImageView position_Btn;
    private 	TextView show_Title;
    private     Button return_backBtn;

	private Common_zztautoListView mListView;
	/**
	 * Row data shared by reference with the adapter, so it must only be changed on the UI thread
	 * (inside the handler) before notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private List<ScanResult> list;
	private ComonListViewAdapter adapter;
	/**
	 * Load modes carried in Message.what so the handler knows whether to replace or append the
	 * rows.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	GlobalData gdata;
	String  my_uid="0";


	/**
	 * Status block from the last reply: "title_show" feeds the title bar and "res_str" equal to
	 * "yes" marks success; getData sets "no" when the reply cannot be parsed.
	 */
	private HashMap<String,String>    hminfo=new  HashMap<String, String>();


    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
          	super.onCreate(savedInstanceState);
	        setContentView(R.layout.p3_fsetting_setfreepublish);

			// The Application object is expected to be GlobalData; the uid becomes a string
			// because it is sent as a form value and passed on to the map screen.
			gdata=(GlobalData) getApplicationContext();
			my_uid=gdata.getuid()+"";

            return_backBtn=(Button) findViewById(R.id.return_backBtn);
            return_backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            position_Btn=(ImageView) findViewById(R.id.position_Btn);
          // Hidden until the handler finds at least one row, so the map screen is reachable only
          // when there is something to show.
          position_Btn.setVisibility(View.GONE);
            position_Btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                     intent.setClass(P3_fsetting_setfreepublish.this, Common_mapshow.class);
                    Bundle bundle = new Bundle();
                         bundle.putString("this_type", "myfreepublish");
                    bundle.putString("this_sid",my_uid);
                    bundle.putString("show_maptitle","我的信息发布");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        System.out.println("进到翻译结果页面2……");
           mListView=(Common_zztautoListView) findViewById(R.id.this_listview) ;
           mListView.ShowMode=2;

        zz_loading=(GifView) findViewById(R.id.zz_loading);
        contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
        waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
        waitting_text=(TextView) findViewById(R.id.waitting_text);
        // Two independent loading panels exist: waitting_Layout/contain_Layout reflect overall
        // success of the request, while tipcontainer/listcontainer reflect whether any rows came
        // back.
        zz_loading.setMovieResource(R.drawable.zz_waitting);
        waitting_text.setText("正在获取数据......");
        contain_Layout.setVisibility(View.GONE);
        waitting_Layout.setVisibility(View.VISIBLE);
        // Tapping the waiting panel retries a first load; it is the retry path once the handler
        // has shown the failure state.
        waitting_Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                zz_loading.setMovieResource(R.drawable.zz_waitting);
                waitting_text.setText("正在获取数据......");
                FIRSTLOAD();
            }
         });

        show_Title=(TextView) findViewById(R.id.show_Title);
        // Tapping the title forces a full reload and first puts the screen back into the waiting
        // state.
        show_Title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                zz_loading.setMovieResource(R.drawable.zz_waitting);
                waitting_text.setText("正在获取数据......");
                 contain_Layout.setVisibility(View.GONE);
                  waitting_Layout.setVisibility(View.VISIBLE);
                FIRSTLOAD();
            }
        });
        listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
        tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
        loading_tip=(TextView) findViewById(R.id.loading_tip);
        loading_tip.setText("正在获取数据……");
        list_loading=(GifView) findViewById(R.id.list_loading);
        list_loading.setMovieResource(R.drawable.zz_waitting);
        listcontainer_LinearLayout.setVisibility(View.GONE);
        tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
        // Tapping the tip panel (shown when no rows arrived) retries a first load.
        tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loading_tip.setText("正在获取数据……");
                list_loading.setMovieResource(R.drawable.zz_waitting);
                FIRSTLOAD();
            }
        });



        // The adapter receives the same listItem instance, so later clear/addAll calls are seen by
        // it without re-creating the adapter.
        adapter = new ComonListViewAdapter(this,listItem);
		mListView.setAdapter(adapter);

		// Refresh conditions are paired with their labels by index, so the label array must be at
		// least as long as the key array or the loop below throws.
		String[]  headerCondition={"1","2","3","100","200","300","400","500","600"};
        String[]  headerConditionShow={"往下拉……","使劲拉……","再使点劲……" ,"100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
        // LinkedHashMap keeps the insertion order, so the options reach the list view in the order
        // of the arrays.
        LinkedHashMap<String,String> inputheadlist=new LinkedHashMap<String,String>();
        int j;
		for(j=0;j<headerCondition.length;j++)
		{
			inputheadlist.put(headerCondition[j],headerConditionShow[j]);
		}
		// Footer load options are built the same way, pairing each count key with its label by
		// index.
		String[]  footerCondition={"10","20","30","40"};
        String[]  footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录" ,"再加载40条记录"};
        LinkedHashMap<String,String> inputfootlist=new LinkedHashMap<String,String>();
        for(j=0;j<footerCondition.length;j++)
		{
			inputfootlist.put(footerCondition[j],footerConditionShow[j]);
		}

		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		   public   void  onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
            // position 0 is the header row, listItem.size()+1 the footer row
            if((arg2==0)||(arg2==(listItem.size()+1))){}
            else {
                // Item rows occupy positions 1 to listItem.size(); the id is taken from the row's
                // its_id TextView, which getView filled from the row map.
                String its_sid=((TextView)arg1.findViewById(R.id.its_id)).getText().toString();
                Intent intent = new Intent();
                intent.setClass(P3_fsetting_setfreepublish.this, P3_fsetting_setfreepublishcommonlist.class);
                Bundle bundle = new Bundle();
                bundle.putString("its_sid", its_sid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
             }
			});


		// Starts the initial fetch; until the handler runs, both the waiting panel and the tip
		// panel stay visible.
		FIRSTLOAD();

        System.out.println("进到翻译结果页面4……");

    }

	@Override
	public void onRefresh() {
		// A pull-down refresh reloads everything and replaces the current rows.
		NEWREFRESH();
	}
	@Override
	public void onLoadMore() {
	}

    private void FIRSTLOAD()
    { Do_LoadData(FIRSTLOAD);}

    private void NEWREFRESH()
    { Do_LoadData(NEWREFRESH);}

    private void MORELOAD()
    { Do_LoadData(MORELOAD);}

/**
 * Spawns a fresh thread per call, so getData's network I/O stays off the UI thread; the mode is
 * passed through unchanged to the handler.
 */
private void   Do_LoadData(final   int  what)
   { new Thread(new Runnable() {
    public void run() {
    try {
    // Waits 700 ms before the request; an interruption is only logged and the load continues.
    Thread.sleep(700);
    } catch (InterruptedException e) {
    e.printStackTrace();
    }
    Message msg = handler.obtainMessage();
     msg.what = what;
     // getData also writes hminfo on this worker thread before the message is sent, so the handler
     // sees the matching status block.
     msg.obj = getData(what);
     handler.sendMessage(msg);
    }
    }).start();  }


    /**
     * Created during activity construction on the main thread, so the no-arg Handler binds to the
     * main looper and handleMessage may touch views.
     */
    private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
    // The list view's chosen head condition is only logged here; it does not affect the request.
    int GetHeadCondition=mListView.GetHeadCondition();
    Log.e("设定的头部条件=", GetHeadCondition+"");
    switch (msg.what) {
           case FIRSTLOAD:
            {
            // First load and refresh discard old rows before adding the new batch, e.g. 8 old rows
            // plus a 5-row reply leave 5 rows and the footer reports 5.
            listItem.clear();
     System.out.println("成功回调函数");
                listItem.addAll((ArrayList<HashMap<String, Object>>)msg.obj);
                mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
                adapter.notifyDataSetChanged();
            mListView.stopRefresh();
            break;
            }
            case NEWREFRESH:
            {
            listItem.clear();
     System.out.println("成功回调函数");
                listItem.addAll((ArrayList<HashMap<String, Object>>)msg.obj);
                mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
                adapter.notifyDataSetChanged();
            mListView.stopRefresh();
            break;
            }
            case MORELOAD:
            {
             System.out.println("成功回调函数");
                // Appends without clearing, so 8 existing rows plus a 5-row batch give 13 rows and
                // the footer reports 13.
                listItem.addAll((ArrayList<HashMap<String, Object>>)msg.obj);
                mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
                adapter.notifyDataSetChanged();
            mListView.stopRefresh();
            break;
            }

         }

        // Decided from the row count after the switch, so an empty reply shows the tip panel with
        // its no-data message and hides the map button.
        if(listItem.size()==0)
           {     list_loading.setMovieResource(R.drawable.zz_sunface);
                listcontainer_LinearLayout.setVisibility(View.GONE);
                tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
                loading_tip.setText("暂时没有数据");
                 position_Btn.setVisibility(View.GONE);
           }
        else
         {
                  position_Btn.setVisibility(View.VISIBLE);
               listcontainer_LinearLayout.setVisibility(View.VISIBLE);
                tipcontainer_LinearLayout.setVisibility(View.GONE);
           }


	      // Reads hminfo written by the matching getData call; a reply parsed before an error may
	      // still carry the previous title.
	      show_Title.setText(hminfo.get("title_show")) ;
            // "res_str" is always present once getData has run, because the parse-error path
            // stores "no"; only the exact string "yes" counts as success.
            if(hminfo.get("res_str").equals("yes"))
            { contain_Layout.setVisibility(View.VISIBLE);
              waitting_Layout.setVisibility(View.GONE);
            }
            else
            {
                zz_loading.setMovieResource(R.drawable.zz_failure);
                waitting_text.setText("获取数据失败,点击再次尝试");
                contain_Layout.setVisibility(View.GONE);
                waitting_Layout.setVisibility(View.VISIBLE);
            }

     };
    };



    /**
     * POSTs my_uid as a form field, collects the body only for HTTP 200, URL-decodes it and parses
     * it into row maps, also refreshing hminfo as a side effect.
     */
    public  ArrayList<HashMap<String, Object>>  getData(int  what){
            ArrayList<HashMap<String, Object>>    resultlist=new ArrayList<HashMap<String, Object>>();
            String results = "";
		    String target="http://www.locationapp.example/zzt/p3/myfsettings/freepublishs/php/get_sortslist.php";
		    System.out.println(target);
		    System.out.println("路径正确");
            HttpPost httpRequest = new HttpPost(target);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("my_uid", my_uid));
		    try
                {
                    // Network or I/O errors are only logged, leaving results empty so the JSON
                    // step below fails and marks the request as failed.
                    httpRequest.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
                    HttpEntity entity = httpResponse.getEntity();
             InputStream inputStream = entity.getContent();
             BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
                     System.out.println("6");
                     if(httpResponse.getStatusLine().getStatusCode()==200)
                             {
                             System.out.println("get message");
                             String line = null;
                                    while((line = br.readLine()) != null)
                                         {
                                           results+= line;
                                         }
                               // The whole body is URL-decoded before JSON parsing, so any '+' in
                               // the text becomes a space and %XX sequences become characters.
                               results= URLDecoder.decode(results, "utf-8");
                            System.out.println("番译返回取值结果 "+results);
                            }
                 }
		    catch (Exception e) {
                 e.printStackTrace();
      }
         try {
         // The reply must be an object whose "lists" and "infos" hold JSON arrays (getString also
         // returns array text, which is re-parsed); an empty or non-200 body throws here.
         JSONObject jsonObject = new JSONObject(results);
         String list_response= jsonObject.getString("lists");
         String info_response= jsonObject.getString("infos");

         JSONArray listJsonArray=new JSONArray(list_response);
         System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
         int i;
         for(i=0;i<listJsonArray.length();i++)
           {
               // Each list element must carry all four fields or getString throws; rows added
               // before that element are still returned.
               JSONObject myjObject=listJsonArray.getJSONObject(i);
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("its_title", myjObject.getString("its_title"));
               map.put("its_desc", myjObject.getString("its_desc"));
               map.put("its_id", myjObject.getString("its_id"));
                    map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));
               resultlist.add(map);
            }

          JSONArray infoJsonArray=new JSONArray(info_response);
          // Only the first element of "infos" is read; it supplies the title and the success flag.
          JSONObject infoObject=infoJsonArray.getJSONObject(0);

          hminfo.put("title_show", infoObject.getString("title_show"));
          hminfo.put("res_str",infoObject.getString("res_str"));

         } catch (JSONException e) {
         e.printStackTrace();
        // Any parse failure marks the request as failed, which the handler turns into the retry
        // prompt.
        hminfo.put("res_str","no");
       }

            // Returns an empty list when nothing could be parsed, which the handler shows as the
            // no-data tip.
            return  resultlist;
     }




	  /**
	   * Renders each row map into a list item and loads its icon asynchronously through Universal
	   * Image Loader.
	   */
	  public class ComonListViewAdapter extends BaseAdapter {
             private  Context context;
             /**
              * Same instance as the activity's listItem, so getCount tracks the activity's
              * changes.
              */
             private ArrayList<HashMap<String, Object>> listItem;
              public ImageLoader imageLoader ;
	 DisplayImageOptions options;


             public ComonListViewAdapter (Context context, ArrayList<HashMap<String, Object>> listItem) {
	             this.listItem=listItem;
				 this.context=context;
	              // Initialises the library-wide ImageLoader singleton with default settings when
	              // the adapter is built.
	              imageLoader=ImageLoader.getInstance();
                 imageLoader.init(
 	              ImageLoaderConfiguration.createDefault(context));
	               // Shows the waiting image while loading, the default head icon for an empty or
	               // failed URL, caches in memory and on disk, and rounds corners with radius 20.
	               options = new DisplayImageOptions.Builder()
                                         .showImageOnLoading(R.drawable.zz_waitting)
                                        .showImageForEmptyUri(R.drawable.common_headicon)
                                       .showImageOnFail(R.drawable.common_headicon)
                                       .cacheInMemory(true)
                                       .cacheOnDisc(true)
                                       .considerExifParams(true)
                                       .displayer(new RoundedBitmapDisplayer(20))
                                       .build();
             }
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
                          // Inflates a new row view for every call; each map is guaranteed all
                          // four keys by getData, so the toString calls get strings.
                          HashMap<String, Object> map = listItem.get(position) ;
                          View view=LayoutInflater.from(context).inflate(R.layout.p3_fsetting_setfreepublishlistitem, null);
                          TextView its_title=(TextView)view.findViewById(R.id.its_title) ;
                          its_title.setText(map.get("its_title").toString());

                          TextView its_desc=(TextView)view.findViewById(R.id.its_desc) ;
                          its_desc.setText(map.get("its_desc").toString());

                           // The id stored here is what the activity's click listener reads back
                           // to open the detail screen.
                           TextView its_id=(TextView)view.findViewById(R.id.its_id) ;
                           its_id.setText(map.get("its_id").toString());

	                       // The stored icon path is relative and is appended to the server base
	                       // path, so "icons/a.png" becomes that base followed by "icons/a.png".
	                       String picURL="http://www.locationapp.example/zzt/"+map.get("its_iconpicurl").toString();
	                       ImageView its_icon = (ImageView) view.findViewById(R.id.its_icon);
	                       imageLoader.displayImage(picURL, its_icon, options);
                          return view;
              }
    }

}
