/*
 * Runs a keyword search over a user's marked positions and shows the matches in a pull-to-refresh
 * list. Any of four tappable views reads the keyword and starts a load. do_LoadData runs getData
 * on a worker thread, which posts the user id and keyword to a server and parses the JSON reply
 * into row maps plus status fields in hminfo. The main-thread handler then merges the rows into
 * listItem according to the load mode and switches between the list, tip and waiting layouts.
 * Tapping a row opens the detail screen with that row's id.
 */
package com.telsania.p2_activitys;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class P2_mymarkpositionsearch  extends Activity implements Common_zztautoListView.IXListViewListener {
	private TextView addnew_Btn;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private Button return_backBtn;
	private Button search_Btn;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	GlobalData gdata;
	/**
	 * Load modes, sent as Message.what so the handler knows whether to replace the rows (first
	 * load, refresh) or append them (more load).
	 */
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	private  List<ScanResult> list;
	private AlertDialog processDialog=null;
	AlertDialog dialog = null;
	private final int  ONLY_RETURN = 0;
	private  AlertDialog showDialog;
	private Common_zztautoListView mListView;
	private TextView show_Title;
	/**
	 * Shared with the adapter as the same list object, so the handler's clear and addAll calls
	 * change what the adapter shows once notifyDataSetChanged runs.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String,Object>>();
	private ComonListViewAdapter adapter;
	String my_uid="0";
	/**
	 * Holds the last submitted keyword, not the live text, so a pull-to-refresh repeats the
	 * previous search even if the box has been edited since.
	 */
	String keyword="";
	/**
	 * Filled by getData on the worker thread with title_show and res_str and read by the handler;
	 * the writes finish before sendMessage, so the handler sees them.
	 */
	private HashMap<String,String> hminfo=new HashMap<String,String>();
	EditText input_keyword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_mymarkpositionsearch);
		Intent intent = getIntent();
		Bundle myBundle=intent.getExtras();
		// The caller must pass my_uid in the extras; it is sent with every search request.
		my_uid=myBundle.getString("my_uid");
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		input_keyword = (EditText) findViewById(R.id.input_keyword);
		
		System.out.println("进到翻译结果页2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		zz_loading=(GifView) findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text=(TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_sunface);
		waitting_text.setText("请输入关键字搜索");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// This and the three listeners below all run the same check: an empty keyword only shows a
		// toast, otherwise the tip text and animation are reset and a first load starts. They use
		// loading_tip and list_loading, which are assigned further down, but clicks only arrive
		// after onCreate returns, so those fields are set by then.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyword=input_keyword.getText().toString();
				if(keyword.equals("")){
					Toast.makeText(P2_mymarkpositionsearch.this, "还没有输入关键字!", Toast.LENGTH_SHORT).show();
					return;
				}
			    loading_tip.setText("正在搜索标记数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		show_Title=(TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyword=input_keyword.getText().toString();
				if(keyword.equals("")){
					Toast.makeText(P2_mymarkpositionsearch.this, "还没有输入关键字!", Toast.LENGTH_SHORT).show();
					return;
				}
			    loading_tip.setText("正在搜索标记数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		search_Btn=(Button) findViewById(R.id.search_Btn);
		search_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyword=input_keyword.getText().toString();
				if(keyword.equals("")){
					Toast.makeText(P2_mymarkpositionsearch.this, "还没有输入关键字!", Toast.LENGTH_SHORT).show();
					return;
				}
			    loading_tip.setText("正在搜索标记数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在搜索标记数据……");
		list_loading=(GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyword=input_keyword.getText().toString();
				if(keyword.equals("")){
					Toast.makeText(P2_mymarkpositionsearch.this, "还没有输入关键字!", Toast.LENGTH_SHORT).show();
					return;
				}
			    loading_tip.setText("正在搜索标记数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		adapter=new ComonListViewAdapter(this, listItem);
		mListView.setAdapter(adapter);
		// Header conditions map a key to its label, e.g. "100" to the 100 metre range text;
		// LinkedHashMap keeps the entries in array order, so the list view gets them in this
		// sequence.
		String[] headerCondition={"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		LinkedHashMap<String,String> inputheadlist= new LinkedHashMap<String,String>();
		for(int i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		
		// Footer conditions pair each record count with its label, e.g. "20" with the text for
		// loading 20 more records.
		String[] footerCondition={"10","20","30","40"};
		String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String,String> inputfootlist= new LinkedHashMap<String,String>();
		for(int i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		//设置监听器
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
					// 跳过头部和尾部
					if(arg2!=0 && arg2!=(listItem.size()+1)){
						// The id comes from the row's its_id view, which getView fills from the
						// row map.
						String mpid=((TextView)arg1.findViewById(R.id.its_id)).getText().toString();
						Intent intent = new Intent();  
						intent.setClass(P2_mymarkpositionsearch.this, P2_mymarkpositionsdetail.class);
						Bundle bundle=new Bundle();
						bundle.putString("mpid", mpid);
						intent.putExtras(bundle);
				        startActivity(intent);  
					}
				
			}

			});	
		System.out.println("进到翻译结果页4……");
	}
	/**
	 * Renders each listItem map into one row; it keeps the very same list it was given, so the
	 * activity's updates reach it.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String,Object>>();
    	private Context context=null;
    	public ImageLoader imageLoader;
    	DisplayImageOptions options;
    	public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
    		this.listItem=listItem;
    		this.context = context;
    		imageLoader = ImageLoader.getInstance();
    		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    		// Image options use a waiting drawable while loading, the head icon for empty or
    		// failed images, memory and disc caching, and corners rounded with radius 20.
    		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zz_waitting) // resource or drawable
    	     .showImageForEmptyUri(R.drawable.common_headicon) // resource or drawable
    	     .showImageOnFail(R.drawable.common_headicon) // resource or drawable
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
			// Each map must hold its_title, its_desc and its_id; getData always puts all three,
			// taken from the JSON.
			HashMap<String, Object> map=listItem.get(position);
			LayoutInflater inflater=LayoutInflater.from(this.context);
			// A new row is inflated on every call; convertView is not reused.
			View gridViewItem = inflater.inflate(R.layout.p2_mymarkpositionsearchlistitem, null);
			((TextView)gridViewItem.findViewById(R.id.its_title)).setText(map.get("its_title").toString());
			((TextView)gridViewItem.findViewById(R.id.its_desc)).setText(map.get("its_desc").toString());
			((TextView)gridViewItem.findViewById(R.id.its_id)).setText(map.get("its_id").toString());
			
			
			return gridViewItem;
		}
    	
    
    	
    }
	
	
	
	
	
	  /**
	   * Pull-down refresh reloads with the stored keyword and replaces the current rows.
	   */
	  @Override  
	    public void onRefresh() {  
	      //ShowMode不变
				NEWREFRESH();
	        
	    }  
	  @Override  
	    public void onLoadMore() {  
	  
	    }  
	   private void FIRSTLOAD(){//初始信息
   		do_LoadData(FIRSTLOAD);
	    }
	    private void NEWREFRESH(){//加载最新数据
	    	do_LoadData(NEWREFRESH);
	    }
	    private void MORELOAD(){
	    	do_LoadData(MORELOAD);
	    }
	   //通用通用对于数据的访问主线程和子线程
	   private void do_LoadData(final int what){
		 // getData does network I/O, so it runs here off the main thread; the result goes back
		 // through handler, which touches the views.
		 new Thread(new Runnable() {
			@Override
			public void run() {
					try {
						// A fixed 700 ms pause comes before every request; an interrupt only
						// prints the stack trace and the load goes on.
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg=handler.obtainMessage();
					msg.what=what;
					msg.obj=getData(what);//更新记录
					handler.sendMessage(msg);
					
		 }
		}).start();
	      }
	    /**
	     * Created on the main thread during activity construction, so handleMessage runs on the UI
	     * thread.
	     */
	    private Handler handler=new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		ArrayList<HashMap<String,Object>> result=(ArrayList<HashMap<String,Object>>)msg.obj;//读取当前记录
	    		int headcondition=mListView.GetHeadCondition();
	    		Log.e("设定的头部条件=", headcondition+"");
	    		switch(msg.what){
	    		case FIRSTLOAD:
	    				// A first load or refresh discards the old rows before adding the new
	    				// ones, e.g. 5 old and 3 new rows leave 3 and a footer count of 3.
	    				listItem.clear();
	    			System.out.println("成功回调函数");
	    			listItem.addAll(result);//刷新记录
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");//注意传递信息要为字符串
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break;
	    		case NEWREFRESH:
	    				listItem.clear();
	    				System.out.println("成功回调函数");
	    				listItem.addAll(result);//刷新记录
	    				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");//注意传递信息要为字符串
	    				adapter.notifyDataSetChanged();
	    				mListView.stopRefresh();
	    				break;
	    		case MORELOAD:
	    				System.out.println("成功回调函数");
	    				// A more load keeps the old rows and appends, e.g. 5 old and 3 new give a
	    				// footer count of 8.
	    				listItem.addAll(result);//追加记录
	    				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");//注意传递信息要为字符串
	    				adapter.notifyDataSetChanged();
	    				mListView.stopRefresh();
	    				break;
	    		}
	    		//设定转转反馈
				
				if(listItem.size()==0){
					list_loading.setMovieResource(R.drawable.zz_sunface);
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);;
					loading_tip.setText("没有搜索到符合的数据");
				}else{
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);
					tipcontainer_LinearLayout.setVisibility(View.GONE);
				}
				
				show_Title.setText(hminfo.get("title_show"));
				// res_str is "yes" only when the server says so; getData stores "no" on a parse
				// failure, which shows the failure view whose tap retries the search.
				if(hminfo.get("res_str").equals("yes")){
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
     public ArrayList<HashMap<String, Object>> getData(int what){
	       
	    		// Returns the parsed rows and, as a side effect, writes title_show and res_str
	    		// into hminfo.
	    		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String,Object>>();
		    	  String results="";
		    	  String target="http://service.example/app/common/mymarkposition_phps/get_marksearchlist.php";
					System.out.println(target);
					HttpPost httpRequest =new HttpPost(target);
					
					List <NameValuePair> params = new ArrayList<NameValuePair>();
			        //往httppost里面装数据 
					params.add(new BasicNameValuePair("my_uid",my_uid ));
					// Both fields go in a UTF-8 form-encoded POST body.
					params.add(new BasicNameValuePair("keyword",keyword ));
		           
					
					try {
			           	//发出http请求	
							httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); //请求httppost对象
							HttpResponse  httpResponse = new DefaultHttpClient().execute(httpRequest); 
							//获取返回的数据
							HttpEntity entity = httpResponse.getEntity();	 		
							InputStream inputStream = entity.getContent();  
							 BufferedReader br = 
				        		    new BufferedReader(new InputStreamReader(inputStream,"utf-8")); 
				        	 System.out.println("6");
							// The body is read only on HTTP 200; on any other status results stays
							// empty.
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								System.out.println("get message");
							
				        	    String line = "";
				        	    while (null!=(line=br.readLine())) { 
				        	      // Lines are joined without separators, and the whole body is
				        	      // then URL-decoded before JSON parsing.
				        	      results=results+line; 
				        	    }
				        	    
				        	    results=URLDecoder.decode(results,"utf-8");
				        	    System.out.println("番译返回取值结果 "+results);
							}	
			        	    
						}catch (Exception e) {
							
							// A network or I/O failure only prints the trace; the empty results
							// string then fails JSON parsing below, so the error surfaces as
							// res_str "no" and an empty list.
							e.printStackTrace();
							
						}
							
							
						   
			            
			        	   // The reply must be an object whose lists and infos values are strings
			        	   // holding JSON arrays; each lists element gives one row map.
			        	   try{ JSONObject jsonObject = new JSONObject(results);
			            	    String list_response = jsonObject.getString("lists");
			            	    String info_response = jsonObject.getString("infos");						
			            	      JSONArray listJsonArray = new JSONArray(list_response);
			            	      System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			            	      for(int i=0;i<((listJsonArray.length()));i++){
			            	    	  JSONObject myjObject = listJsonArray.getJSONObject(i);
			            	    	  HashMap<String, Object> map = new HashMap<String, Object>();
			            		      map.put("its_title", myjObject.getString("its_title"));
			            		      map.put("its_desc", myjObject.getString("its_desc"));
			            		      map.put("its_id", myjObject.getString("its_id"));
				            	      resultlist.add(map);
			            	      
			            	      }
			            	      JSONArray infoJsonArray = new JSONArray(info_response);
			            	      // Only the first infos element is read; it supplies the title
			            	      // and the yes or no status.
			            	      JSONObject infoObject =infoJsonArray.getJSONObject(0);
			            	      hminfo.put("title_show", infoObject.getString("title_show"));
			            	      hminfo.put("res_str", infoObject.getString("res_str"));
			            	      
							} catch (JSONException e) {
								// On a parse error, rows already parsed stay in resultlist and
								// title_show keeps its earlier value, if it had one.
								hminfo.put("res_str", "no");
								e.printStackTrace();
							}
			            
				
			return resultlist;	    
	       }
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("resultCode是："+resultCode);
			// A result code of 0 forces request code 0, so any returning activity with result 0
			// triggers a reload; other result codes reload only when the request code was 0.
			if(resultCode==0){requestCode=0;}
			switch(requestCode){
				case 0:
					System.out.println("啥也不干");
		    		FIRSTLOAD();
		    		break;
			}
			
			}
}
