/*
 * Shows a server-supplied list of categories in a pull-to-refresh list and returns the one the
 * user taps to the calling activity. onCreate builds the views and calls FIRSTLOAD. Do_LoadData
 * then runs getData on a worker thread, which POSTs idiom_sid, turns the "lists" array into row
 * maps and fills hminfo from "infos". The handler applies the rows to listItem on the UI thread
 * and switches between the waiting, tip and list layouts. hminfo is shared state: getData always
 * writes it before sendMessage, and the handler reads it only after. Tapping a row sets the
 * result, finishes, and posts the row's clk_sid through Save_updatetotalnum.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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
 * The list view calls back into this activity through onRefresh (pull down) and onLoadMore (pull
 * up).
 */
public class P4_btn34getlukuangstyle extends Activity implements Common_zztautoListView.IXListViewListener {
	
	private AlertDialog processDialog = null;
	
	AlertDialog dialog = null;
	 
	/**
	 * Result code sent when leaving without a choice; 0 is the same value as
	 * Activity.RESULT_CANCELED, so callers checking RESULT_OK treat it as no selection.
	 */
	private  final int  ONLY_RETURN =  0  ;
	
	private  Button return_backBtn;
	
    private Common_zztautoListView  mListView; 	
	//进入页面进行加载
    static final int FIRSTLOAD = 1;
    //刷新页面进行加载
    static final int NEWREFRESH = 2;
    //上拉加载更多 数据
    static final int MORELOAD = 3;
    private List<ScanResult> list;
    /**
     * Backing list shared by reference with the adapter, so clearing or adding here and then
     * calling notifyDataSetChanged redraws the list; it is changed only inside the handler, on the
     * UI thread.
     */
    public  ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
    private ComonListViewAdapter adapter;
    private TextView addnew_Btn;
	String my_uid = "0";
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;

	/**
	 * Sent as the only POST parameter in getData.
	 */
	String  idiom_sid = "0";
	/**
	 * Holds "title_show" and "res_str" from the last response; res_str decides in the handler
	 * whether content or the failure screen is shown.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	private TextView show_Title;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout ;
	private TextView loading_tip;
	private GifView list_loading;
	GlobalData gdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn34getlukuangstyle);		
		// The application object must be a GlobalData, or this cast throws when the activity
		// starts.
		gdata = ((GlobalData) getApplicationContext());  
		//获取此页面的UID
		 my_uid = gdata.getuid()+"";
		
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(ONLY_RETURN, intent);
				finish();	
			}
		});

	   System.out.println("进到翻译结果页面2……");		
		mListView = (Common_zztautoListView)findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout= (LinearLayout)findViewById(R.id.waitting_Layout);
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		//开启等待为旋转模式
 
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		 
		// Content stays hidden behind the waiting animation until the first response reaches the
		// handler.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure the handler leaves this layout visible with a retry prompt, so tapping
		// it starts a fresh first load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();	
			}
		});
		show_Title = (TextView)findViewById(R.id.show_Title);
		// Tapping the title hides the content and reloads from scratch, just like the first load.
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();	
			}
		});
		
		listcontainer_LinearLayout = (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		
		// 0 is View.VISIBLE and 8 is View.GONE; the tip stays visible until the handler finds at
		// least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(0);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();						
			}
		});
        adapter = new ComonListViewAdapter(this,listItem);
		mListView.setAdapter(adapter);
 
        // Keys are paired with labels by index, and the loop runs over headerCondition, so both
        // arrays must keep the same length; for example i=3 maps "100" to its 100-metre label.
        // LinkedHashMap keeps this insertion order for the list view.
        String  headerCondition[] = {"1","2","3","100","200","300","400","500","600"};
        String headerConditionShow[] = {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
        LinkedHashMap< String,String> inputheadlist = new LinkedHashMap< String,String>();
 
        for(int i = 0 ; i <  headerCondition.length ;  i ++  ){
        	  inputheadlist.put(headerCondition[i], headerConditionShow[i]);
        }
        
        
        // Same pairing for the pull-up footer, e.g. "10" with the load-10-more label.
        String  footerCondition[] = {"10","20","30","40"};
        String footerConditionShow[] = {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
        LinkedHashMap< String,String> inputfootlist = new LinkedHashMap< String,String>();
 
        for(int i = 0 ; i <  footerCondition.length ;  i ++  ){
        	  inputfootlist.put(footerCondition[i], footerConditionShow[i]);        	
        }
        
        
        mListView.setRefreshCondition(inputheadlist);
        mListView.setLoadCondition(inputfootlist);
        mListView.setXListViewListener(this);	
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    			@Override
	    	  public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 跳过列表头部和尾部
				if (position != 0 && position != listItem.size()+1 ){
					
					// Values are read back from the row's TextViews rather than from the adapter,
					// whose getItem returns null; clk_sid comes from a TextView in the row layout.
					String carlukuang_sortname = ((TextView) view.findViewById(R.id.carlukuang_sortname)).getText().toString();
						String carlukuang_inputtitle = ((TextView) view.findViewById(R.id.carlukuang_inputtitle)).getText().toString();
						String clk_sid = ((TextView) view.findViewById(R.id.clk_sid)).getText().toString();
						System.out.println("回传违章名：："+carlukuang_sortname);
						Intent intent = new Intent();
						intent.putExtra("carlukuang_sortname", carlukuang_sortname);
						intent.putExtra("carlukuang_inputtitle", carlukuang_inputtitle);
						intent.putExtra("clk_sid", clk_sid);
						setResult(RESULT_OK, intent);
						finish();
						// finish() only schedules the close, so this call still runs and starts
						// the asynchronous post for the chosen clk_sid.
						Save_updatetotalnum(clk_sid);
					}					
					}
                     });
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
	
	/**
	 * All three loaders go through Do_LoadData with their own code, which comes back as msg.what
	 * for the handler's switch.
	 */
	private void FIRSTLOAD(){
		Do_LoadData( FIRSTLOAD );
	}

    private void NEWREFRESH(){
    	Do_LoadData( NEWREFRESH );
    }
	
	private void MORELOAD(){
		Do_LoadData( MORELOAD );
	}
	
	// 数据到达后，通知界面更新
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
				// The chosen header condition is only logged; it does not change the request.
				int GetHeadCondition = mListView.GetHeadCondition();
				Log.e("设定的头部条件=", GetHeadCondition + "");
				switch (msg.what) {
				// FIRSTLOAD and NEWREFRESH replace the rows, while MORELOAD appends; each case
				// updates the footer count and ends the refresh animation.
				case FIRSTLOAD:	
					listItem.clear();
					System.out.println("成功回调函数");
			    	listItem.addAll(result);
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;						
				case NEWREFRESH:
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;
				case MORELOAD:
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;
				}
				
				// An empty result swaps the list for the tip with the no-data text, whether the
				// request succeeded or failed.
				if(listItem.size() == 0) {
					list_loading.setMovieResource(R.drawable.zz_sunface);
					listcontainer_LinearLayout.setVisibility(8);
					tipcontainer_LinearLayout.setVisibility(0);
					loading_tip.setText("暂时没有相关数据");
				    }else{
					listcontainer_LinearLayout.setVisibility(0);
					tipcontainer_LinearLayout.setVisibility(8);
				}
				
				show_Title.setText(hminfo.get("title_show"));
				// Only the exact string "yes" reveals the content; getData stores "no" when the
				// response cannot be parsed, so this branch then shows the failure animation and
				// retry text.
				if (hminfo.get("res_str").equals("yes")){
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}else{
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}

			}
 
		};
	
	
	/**
	 * Runs getData off the UI thread so the network call never blocks it. The 700 ms sleep comes
	 * first, so the loading animation shows for at least that long before any result.
	 */
	private void Do_LoadData(final int what) {
		// 开线程更新
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);	//睡上0.7秒  
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
				Message msg = handler.obtainMessage();
				msg.what = what;
		 
				// getData finishes, including its writes to hminfo, before the message is sent,
				// which gives the handler a complete hminfo.
				msg.obj = getData(what);
		 
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Sends a blocking HTTP POST and must therefore run off the UI thread. It returns one map per
	 * "lists" entry and stores the "infos" fields in hminfo.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.app-server.example/app/p4/btn3/p4_btn34/php/get_btn34getlukuangstyleslist.php";
	    System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
        //POST 参数用 NameValuePair 列表保存
        List <NameValuePair>  params = new ArrayList<NameValuePair>();  
	    params.add(new BasicNameValuePair("idiom_sid", idiom_sid));	 
        try {
            // Any network or encoding exception is only printed, so results stays empty and
            // parsing below fails.
            httpRequest.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
            HttpEntity entity = httpResponse.getEntity();
            InputStream inputStream = entity.getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
            String line = null;
             System.out.println("6");
            // The body is read only for status 200; otherwise results stays "" and new
            // JSONObject("") throws, which sets res_str to "no" and returns an empty list.
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                System.out.println("get message");
                while((line=br.readLine()) != null){                	                     
                   results +=line;
                }
 
                   // The whole body is URL-decoded before JSON parsing, so %xx sequences become
                   // characters and '+' becomes a space.
                   results  = URLDecoder.decode(results,"utf-8");
                
                System.out.println("番译返回取值结果 "+results);
            }
        } catch (Exception e) {                        
            e.printStackTrace();
        }
	
        try {
			
 
			   //从返回的字符串中创建JSONObject对象
			   JSONObject jsonObject = new JSONObject(results);
	 
			   String list_response =  jsonObject.getString("lists");//为JSONObject对应的属性
			   String info_response =  jsonObject.getString("infos");//为JSONObject对应的属性						
			   //创建JSONArray 数组对象
			   JSONArray listJsonArray = new JSONArray(list_response);
			   System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			   // Every entry must carry all five keys; a missing one makes getString throw, and
			   // the rows already added are still returned with res_str set to "no".
			   for (int i = 0 ; i<listJsonArray.length(); i++){
			    //获取JSONArray中每个子项	
  
			   JSONObject myjObject = listJsonArray.getJSONObject(i);
			   HashMap<String, Object> map = new HashMap<String, Object>();  
			   map.put("carlukuang_sortname", myjObject.getString("carlukuang_sortname"));
			   map.put("carlukuang_sortdesc", myjObject.getString("carlukuang_sortdesc"));
			   map.put("carlukuang_inputtitle", myjObject.getString("carlukuang_inputtitle"));
			   map.put("carlukuang_sorticon", myjObject.getString("carlukuang_sorticon"));
			   map.put("clk_sid", myjObject.getString("clk_sid"));
 

			   resultlist.add(map);
			  	}
			   
				JSONArray infoJsonArray = new JSONArray(info_response);			   				
				// Only the first "infos" element is used; an empty array throws and gives the "no"
				// path.
				JSONObject infoObject = infoJsonArray.getJSONObject(0);
				
				hminfo.put("title_show", infoObject.getString("title_show"));	
				hminfo.put("res_str", infoObject.getString("res_str"));	
  
				return resultlist;
			  } 
			  catch (JSONException e) 	{
			  e.printStackTrace();
			  hminfo.put("res_str", "no");
			  
			  }	
		return resultlist;
	}

	/**
	 * Draws each row from the same listItem instance the activity fills, and loads the row icon
	 * from the server.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
   	 
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		/*
		 * 通过构造方法来初始化此适配器所包含的数据
		 */
		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {

			this.listItem = listItem;// 进行数据初始化
			this.context = context;
			imageLoader = ImageLoader.getInstance();  
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			
		    // Icons show the waiting image while loading and the head icon when the URI is empty
		    // or loading fails. They are cached in memory and on disc and drawn with corners of
		    // radius 20.
		    options =
		    		  new DisplayImageOptions.Builder()
		    		
		    		    .showImageOnLoading(R.drawable.zz_waitting) // 设置图片下载期间显示的图片
		    		    .showImageForEmptyUri(R.drawable.common_headicon) // 设置图片Uri为空或是错误的时候显示的图片
		    		    .showImageOnFail(R.drawable.common_headicon) // 设置图片加载或解码过程中发生错误显示的图片      
		    		    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		    		    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		    		    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		    		    .displayer(new RoundedBitmapDisplayer(20)) // 设置是否显示为圆角，不显示为普通图片
		    		    .build();
			
		}

		@Override
		public int getCount() {

			// Counts data rows only; the list view adds its own header and footer around them.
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
			// A new row is inflated on every call and convertView is not reused. Each of the five
			// map values must be non-null, because toString is called on it.
			HashMap<String, Object> map = listItem.get(position);// 得到此与此位置相关的数据
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(
					R.layout.p4_btn34getlukuangstylelistitem, null);// 实例化一个布局文件
			//此段代码根据布局文件实例views
           
			TextView carlukuang_sortname = ((TextView) convertView
					.findViewById(R.id.carlukuang_sortname));					
			TextView carlukuang_inputtitle = ((TextView) convertView
					.findViewById(R.id.carlukuang_inputtitle));		
		 
			TextView carlukuang_sortdesc = ((TextView) convertView
					.findViewById(R.id.carlukuang_sortdesc));
			 
			TextView clk_sid = ((TextView) convertView
					.findViewById(R.id.clk_sid));		
			 
			carlukuang_sortname.setText(map.get("carlukuang_sortname").toString());			 
			carlukuang_inputtitle.setText(map.get("carlukuang_inputtitle").toString());			
			carlukuang_sortdesc.setText(map.get("carlukuang_sortdesc").toString());		
			clk_sid.setText(map.get("clk_sid").toString());			
			
				ImageView carlukuang_sorticon=  (ImageView) convertView
						.findViewById(R.id.carlukuang_sorticon);
				// The server sends a relative icon path, which is appended to the app base URL.
				String picURL = "http://www.app-server.example/app/"+map.get("carlukuang_sorticon").toString();
			
				imageLoader.displayImage(picURL, carlukuang_sorticon, options);
			
			return convertView;
		}
	}
	/**
	 * Posts clk_sid asynchronously through FinalHttp, so it can be called from the UI thread. The
	 * reply is expected as a JSON array whose first object has "succeed", but that value is only
	 * read and logged, and parse errors are swallowed.
	 */
	public void Save_updatetotalnum(String clk_sid) {
	 
		String url =   "http://www.app-server.example/app/p4/btn3/p4_btn34/php/Save_updatetotalnum.php";
		System.out.println(url);
		AjaxParams params  = new AjaxParams();
		 params.put("clk_sid", clk_sid);
		FinalHttp fh = new FinalHttp();
	
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("即将开始保存程序");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				System.out.println("1111");
				JSONObject statusJson;
 				try {			        			     
					JSONArray statusJsons = new JSONArray(t);
					statusJson = statusJsons.getJSONObject(0); 
					statusJson.getString("succeed");
					
					Log.e("Json ",statusJson.toString());
				} catch (JSONException e) {}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure a thread is started that only sleeps for 5 seconds and then ends;
				// nothing else is done.
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();


			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//本程序直接简单返回，不进行提醒，用户可以重新回来录入数据
		boolean flag = false;
		// The first back press leaves with ONLY_RETURN and an empty intent; auto-repeat events
		// from a held key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {	
			Intent intent = new Intent();
			setResult(ONLY_RETURN, intent);
			finish();
			return true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	} 
}
