/*
 * Searches a server for shares matching a typed code and lists the shared pictures and positions
 * it returns. The search button, pull-down refresh and pull-up load all go through Do_LoadData. It
 * waits 700 ms on a worker thread, runs getData there, and posts the parsed rows to handler. On
 * the UI thread, handler replaces listItem and switches between the list container and the tip
 * container. Tapping a row opens a picture dialog with a self-destruct countdown, or a map screen
 * for a position. Long-pressing one of your own rows offers deletion. listItem is shared by
 * reference with the adapter, so it is changed only on the UI thread and followed by
 * notifyDataSetChanged.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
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

public class P4_btn41 extends Activity implements Common_zztautoListView.IXListViewListener {
	private Button  return_backBtn;
	private TextView show_Title;
	private TextView addnew_tvBtn;
	/**
	 * The application object cast to GlobalData. my_uid is its uid as a string, and the long-press
	 * handler compares it with each row's spuid.
	 */
	GlobalData gdata;
	String my_uid;
	// 实例化一个对话框
	AlertDialog dialog = null;
	/**
	 * Message codes carried in msg.what from Do_LoadData to handler. They share their names with
	 * the private methods that start each kind of load.
	 */
	static final int FIRSTLOAD = 0x01;
	static final int NEWREFRESH = 0x02;
	static final int MORELOAD = 0x03;

	private EditText input_keyword;
	private Button   search_Btn;
	/**
	 * Set only when the search button is pressed. getData reads it on the worker thread, so
	 * refresh and load-more resend the last searched code rather than whatever is typed now.
	 */
	String keyword;
	/**
	 * Only one of these two containers is visible at a time. The tip container holds search_tip
	 * and the list_loading animation.
	 */
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	TextView search_tip;
	private GifView list_loading;
	/*
	 * 界面布局、加载、控制参数
	 */
	private Common_zztautoListView mListView;// listview的定义
	private AutoListView_P4btn41Adapter adapter;
	private List<ScanResult> list;
	/**
	 * Backing rows for the list, also held by the adapter. Each map carries the nine keys that
	 * getData fills.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Display options used for the large picture in the detail dialog.
	 */
	DisplayImageOptions options;
	public ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn41);
		show_Title=(TextView) findViewById(R.id.show_Title);
         
		   // The cast only succeeds when the app's Application class is GlobalData. Prefixing with
		   // "" turns the uid into a string for the equals check on long press.
		   gdata=(GlobalData)getApplicationContext();
		   my_uid=""+gdata.getuid();

		   
        return_backBtn=(Button) findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				P4_btn41.this.finish();
			}
        });
        
        //初始化imageloader
        imageLoader = ImageLoader.getInstance();
        //初始化
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));     
        //设置显示imageloader的一些基本参数
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.common_waitting)//设置图片在下载期间显示的图片
        .showImageForEmptyUri(R.drawable.common_empty)//设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.common_onfail)//设置图片加载/解码过程中错误时候显示的图片
        .cacheInMemory(true)//设置下载的图片是否缓存在内存中
        .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
        .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
        .build();
		
        addnew_tvBtn=(TextView) findViewById(R.id.addnew_tvBtn);
        addnew_tvBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn41.this, P4_btn41sharepicture.class);
				startActivity(intent);				
			}
        }); 
        
 
        input_keyword=(EditText)findViewById(R.id.input_keyword);
        input_keyword.addTextChangedListener(textWatcher);
		search_Btn=(Button) findViewById(R.id.search_Btn);
		search_Btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only the text captured here is ever sent to the server. Empty input and the
				// literal text "null" are both rejected with a toast.
				keyword=input_keyword.getText().toString();
				if(!keyword.equals("")&&!keyword.equals("null")){
					// Hide the list and show the waiting animation until handler decides which
					// container to show for the results.
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					list_loading.setMovieResource(R.drawable.zz_waitting);
					search_tip.setText("正在搜索数据……");
					FIRSTLOAD();
				}else{
					Toast.makeText(P4_btn41.this,"还没有输入分享代码！",1000).show();
				}
			}
		});
		
		

		System.out.println("进到翻译结果页面2……");
		// 1、控件绑定
		mListView = (Common_zztautoListView) findViewById(R.id.p4_btn41listview);
		mListView.ShowMode = 2;

		listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout); 
		tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout); 
		// The screen starts with the list hidden and a prompt in the tip container.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		search_tip=(TextView) findViewById(R.id.search_tip);
		list_loading = (GifView) findViewById(R.id.list_loading);

		list_loading.setMovieResource(R.drawable.zz_sunface);
		search_tip.setText("输入代码即可搜索"); 
		// Setting even a no-op listener makes the container clickable, so taps on it are consumed
		// there.
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {    }
		});
		
		System.out.println("进到翻译结果页面3……");
		adapter = new AutoListView_P4btn41Adapter(P4_btn41.this, listItem);
		mListView.setAdapter(adapter);

		// Keys and labels are paired by index, so the two arrays must stay the same length. The
		// LinkedHashMap keeps the order given here.
		String[] headerCondition 
		= new String[] { "1", "2", "3", "500", "1000", "2000","5000","10000","30000"};//表头搜索条件
		String[] headerConditionShow 
		= new String[] { "往下拉……", "使劲拉……", "再使点劲……", "500米范围内", "1km范围内", "2km范围内","5km范围内","10km范围内","30km范围内"};//表头搜索条件的显示文字
		LinkedHashMap<String, String> inputheadlist 
		= new LinkedHashMap<String,String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		
		// Same pairing rule as the header arrays: the footer keys and labels must match one to
		// one.
		String[] footerCondition = new String[] { "10", "20", "30", "40"};//脚部搜索条件
		String[] footerConditionShow 
		= new String[] { "再加载10个医院", "再加载20个医院", "再加载30个医院", "再加载40个医院"};//脚部搜索条件的显示文字
		LinkedHashMap<String, String> inputfootlist 
		= new LinkedHashMap<String,String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {// 点击设置项目入口
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
						// Positions 0 and listItem.size()+1 are treated as the non-data rows
						// around the items. For example, with 3 items only taps at positions 1 to
						// 3 act, and taps at 0 or 4 do nothing.
						if (arg2 != 0 && arg2 != listItem.size() + 1) {
							// Type and id are read back from hidden TextViews that getView filled,
							// not from listItem.
							TextView share_type = (TextView)arg1.findViewById(R.id.share_type);
							String its_type = share_type.getText().toString(); 
							
							TextView id = (TextView)arg1.findViewById(R.id.spid);
							String its_id  = id.getText().toString(); 
							
							if(its_type.equals("picture")){	
								showthispicdetailinfos(its_id);
							}else if(its_type.equals("position")){
								TextView its_lng = (TextView)arg1.findViewById(R.id.its_lng);
								String Str_lng  = its_lng.getText().toString(); 
								TextView its_lat = (TextView)arg1.findViewById(R.id.its_lat);
								String Str_lat  = its_lat.getText().toString();
								
								// The map screen receives the type rewritten as "shareposition"
								// and a fixed its_sid of "1", together with the row's coordinates,
								// id and title.
								its_type = "shareposition";
								String its_sid = "1";
								TextView textview_its_title = (TextView)arg1.findViewById(R.id.share_title);
								String its_title  = textview_its_title.getText().toString();	
								System.out.println(Str_lng+"/"+Str_lat);
								Intent intent = new Intent();
								intent.setClass(P4_btn41.this, Common_mapshowposition.class);
								Bundle mbundle = new Bundle(); 	
								intent.putExtra("its_lng", Str_lng);
								intent.putExtra("its_lat", Str_lat);
								intent.putExtra("its_type", its_type);
								intent.putExtra("its_sid", its_sid);
								intent.putExtra("its_id", its_id);
								intent.putExtra("its_title", its_title);
								startActivity(intent);
							}		
						}
					}
		});
		
		
		
		
		
		
		
		
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {// 长按设置项目还是删除项目
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
						// Returning true consumes the long press, so a normal click is not fired
						// afterwards, even for ignored rows.
						if (arg2 == 0 || arg2 == listItem.size() + 1) return true;
						TextView id = (TextView)arg1.findViewById(R.id.spid);
						final String spid = id.getText().toString(); 
						
						TextView userid = (TextView)arg1.findViewById(R.id.spuid);
						String spuid = userid.getText().toString(); 				    
						 
						// Only rows whose spuid equals the current user's uid get the menu. Other
						// users' rows are silently consumed.
						if (!my_uid.equals(spuid)) return true;  
								// The dialog is shown first so its window exists, then its content
								// is replaced with the four-line menu layout.
								dialog = new AlertDialog.Builder(P4_btn41.this).create();
								dialog.setCancelable(true);
								dialog.show();
								dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
								LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
								TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
								LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
								TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
								LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
								TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
								LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
								TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
								// Only the first menu line is used, labelled as delete; the other
								// three are hidden.
								fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
								menu_tv1.setText("删除");							  
								fourlinesmenu_LinearLayout2.setVisibility(View.GONE);								
								fourlinesmenu_LinearLayout3.setVisibility(View.GONE);	
								fourlinesmenu_LinearLayout4.setVisibility(View.GONE);							
								
								// spid is final so this inner listener can pass it to Del_thisone
								// after the dialog closes.
								fourlinesmenu_LinearLayout1.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {	
								        dialog.dismiss();
								        Del_thisone(spid);
									}
					             });
					            return true;						
					}
		});	
 
		
		
		

	}
	 /**
	  * Only afterTextChanged acts. When the field becomes empty it hides the list and shows a
	  * prompt, but listItem keeps its old rows.
	  */
	 private TextWatcher textWatcher=new TextWatcher(){  
	        @Override  
	        public void onTextChanged(CharSequence s,int start,int befor,int count) {  
	            System.out.println("-1-onTextChanged-->");  
	        }  
	        @Override  
	        public void beforeTextChanged(CharSequence s,int start,int count,int after) {  
	            System.out.println("-2-beforeTextChanged-->");  
	        }  
	        @Override  
	        public void afterTextChanged(Editable s) {  
	            System.out.println("-3-afterTextChanged-->");  
	            if( input_keyword.getText().toString().equals("")){
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					search_tip.setText("请输入代码搜索"); 	 
	            }
	        }  
	    };  
	 

	/**
	 * Called by the list view on a pull-down. onLoadMore is called on a pull-up.
	 */
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}
	@Override
	public void onLoadMore() {
		mListView.setFooter_infos("监听上提成功！");
		MORELOAD();
	}

	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH() {
		// The chosen header condition is only logged. getData sends the keyword alone, so the
		// selected range does not change the request.
		int HeadCondition = mListView.GetHeadCondition();
		Log.e("设定的头部条件=", "" + HeadCondition);
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD() {// 第一次上拉
		Do_LoadData(MORELOAD);
	}

	/**
	 * Each call starts a new thread and nothing cancels earlier ones. Overlapping calls post their
	 * messages in completion order, and the last message handled sets the list.
	 */
	private void Do_LoadData(final int what) {// 执行后台加载
		// 开启一个后台线程，加载数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Fixed delay before the request. If the thread is interrupted, the stack
					// trace is printed and the load still proceeds.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// The network call runs here because Android does not allow network I/O on the
				// main thread. The parsed list travels to handler in msg.obj.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Posts the keyword as a UTF-8 form field, joins the response lines without newlines,
	 * URL-decodes the text and parses it as a JSON array. A network error or a non-200 status
	 * leaves results empty. Parsing that empty text throws JSONException, which is caught, so the
	 * method returns an empty list and never null.
	 */
	public ArrayList<HashMap<String, Object>> getData(int searchmode) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		// 访问 PHP程序，获取转码结果
		String target_url = "http://www.share-server.example/app/p4/btn4/p4_btn41/php/get_btn41list.php";
		System.out.println(target_url);
		HttpPost httpRequest;
		System.out.println("路径正确2");
		httpRequest = new HttpPost(target_url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("keyword", keyword));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while (true) {
					String l = br.readLine();
					if (l == null) {
						break;
					}
					results += l;
				}
				// URL decoding turns "+" into a space and %XX sequences into characters, so the
				// server's body must be form-encoded JSON.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//取得jSON对象中的指定值
		try {
			// A missing field throws at that item and stops the loop, keeping only the rows built
			// before it. For example, if the third of five objects lacks spuid, two rows are
			// returned.
			JSONArray myJsonArray = new JSONArray(results);
			System.out.println("结果长度myJsonArray.length()="+myJsonArray.length());
			for (int i=0; i<myJsonArray.length();i++){				
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("share_title", myjObject.getString("share_title"));
				map.put("share_desc", myjObject.getString("share_desc"));
				map.put("share_jpg", myjObject.getString("share_jpg"));
				// Server fields target_lng and target_lat are stored under its_lng and its_lat,
				// the keys getView and the click handler use.
				map.put("its_lng", myjObject.getString("target_lng"));
				map.put("its_lat", myjObject.getString("target_lat"));
				map.put("share_type", myjObject.getString("share_type"));
				map.put("share_typestr", myjObject.getString("share_typestr"));
				map.put("spid", myjObject.getString("spid"));
				map.put("spuid", myjObject.getString("spuid"));
				resultlist.add(map);
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return resultlist;
	}
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it. This one is created
	 * with the activity on the main thread, so handleMessage can touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int HeadCondition = mListView.GetHeadCondition();// 获得设定的头部条件
			Log.e("设定的头部条件=", "" + HeadCondition);
			switch (msg.what) {
			case FIRSTLOAD: {
				// In every case the rows are replaced, not appended, and then the footer shows the
				// new count.
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);// 加载最新的数据
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged(); // 更新数据列表
				mListView.stopRefresh();// 停止刷新
				break;
			}
			case NEWREFRESH: {
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);// 加载最新的数据
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged(); // 更新数据列表
				mListView.stopRefresh();// 停止刷新
				break;
			}
			case MORELOAD: {// 上拉加载更多的操作
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);// 加载最新的数据
				mListView.setFooter_infos("已经显示" + listItem.size() + "条记录");
				adapter.notifyDataSetChanged(); // 更新数据列表
				mListView.stopRefresh();// 停止刷新
				break;
			}
			default:
				break;
			}
		
			// After any message, an empty result shows the tip container with a no-match text, and
			// a non-empty one shows the list.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				search_tip.setText("未搜索到相符数据"); 
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE); 
			}
		}
	};
 

	//自定义列表适配器
	public class AutoListView_P4btn41Adapter extends BaseAdapter {
		/**
		 * The same ArrayList instance as the activity's listItem. Clearing and refilling it there,
		 * then calling notifyDataSetChanged, is all that is needed to refresh the rows.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public  ImageLoader imageLoader;
		DisplayImageOptions options;
		public AutoListView_P4btn41Adapter(Context mcontext,ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = mcontext;
	        //初始化imageloader
	        imageLoader = ImageLoader.getInstance();
	        //初始化
	        imageLoader.init(ImageLoaderConfiguration.createDefault(mcontext));     
	        //设置显示imageloader的一些基本参数
	        options = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.loading_waiting)//设置图片在下载期间显示的图片
	        .showImageForEmptyUri(R.drawable.zzt_gridcommononfail)//设置图片Uri为空或是错误的时候显示的图片
	        .showImageOnFail(R.drawable.zzt_gridcommononfail)//设置图片加载/解码过程中错误时候显示的图片
	        .cacheInMemory(true)//设置下载的图片是否缓存在内存中
	        .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
	        .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
	        .build();
		}
		@Override
		public int getCount() {
			// Counts data rows only. The click handlers account for the extra row before and after
			// them.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			HashMap<String, Object> itemdata = listItem.get(position);
			View listitem_view = LayoutInflater.from(context).inflate(R.layout.p4_btn41listitem, null);
			
				// Hidden TextViews keep spid, spuid, share_type and the coordinates in the row so
				// the click listeners can read them back from the clicked view. Every key must be
				// present, or toString throws; getData always puts all nine.
				TextView spid = (TextView) listitem_view.findViewById(R.id.spid);
				spid.setText(itemdata.get("spid").toString());
				
				TextView spuid = (TextView) listitem_view.findViewById(R.id.spuid);
				spuid.setText(itemdata.get("spuid").toString());
				
				TextView share_type = (TextView) listitem_view.findViewById(R.id.share_type);
				share_type.setText(itemdata.get("share_type").toString());
				
				TextView share_title = (TextView) listitem_view.findViewById(R.id.share_title);
				share_title.setText(itemdata.get("share_title").toString());
			
				TextView share_desc = (TextView) listitem_view.findViewById(R.id.share_desc);
				share_desc.setText(itemdata.get("share_desc").toString());
				
				TextView its_lng = (TextView) listitem_view.findViewById(R.id.its_lng);
				its_lng.setText(itemdata.get("its_lng").toString());
				
				TextView its_lat = (TextView) listitem_view.findViewById(R.id.its_lat);
				its_lat.setText(itemdata.get("its_lat").toString());
				
				// The full picture address is built from the fixed pictures folder plus share_jpg
				// and stored in the row. Only a type icon is displayed, not the picture itself.
				String picURL = "http://www.share-server.example/app/p4/btn4/p4_btn41/sharepictures/"+itemdata.get("share_jpg").toString();
				TextView textview_picURL = (TextView) listitem_view.findViewById(R.id.picURL);
				textview_picURL.setText(picURL);
				
				ImageView share_icon = (ImageView) listitem_view.findViewById(R.id.share_icon);
				// Types other than "position" and "picture" keep whatever image the row layout
				// provides.
				if(itemdata.get("share_type").toString().equals("position")){
					 share_icon.setImageDrawable(getResources().getDrawable(R.drawable.default_mapicon));
				}else if(itemdata.get("share_type").toString().equals("picture")){
					 share_icon.setImageDrawable(getResources().getDrawable(R.drawable.default_picture));
				}
				
		   	 
			return listitem_view;

		}
	}
	/**
	 * Kept in a field so the nested countdown callback can dismiss the dialog after the picture is
	 * destroyed.
	 */
	private AlertDialog showdetailDialog = null;
	/**
	 * Fetches one picture's details by spid. It opens the dialog only when share_effectivesecond
	 * is nonzero and share_state is "effective"; otherwise it shows an expired toast.
	 */
	private void showthispicdetailinfos(final String spid) {
		String url = "http://www.share-server.example/app/p4/btn4/p4_btn41/php/get_pictureinfos.php?spid="+spid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("连接到这里正常1");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {				
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("准备获得照片数据");
				System.out.println(t);
				try {
					JSONArray  statusArray;
					statusArray = new JSONArray(t);
					JSONObject statusJson = statusArray.getJSONObject(0);
					System.out.println("成功运行到这里3");
					int remainseconds = Integer.parseInt(statusJson.getString("share_effectivesecond"));
						if(remainseconds!=0&&statusJson.getString("share_state").equals("effective")){
						showdetailDialog = new AlertDialog.Builder(P4_btn41.this).create();
						showdetailDialog.setCancelable(true);
						showdetailDialog.show();
						showdetailDialog.getWindow().setContentView(R.layout.p4_btn41showpicdialog);
						final TextView detail_state  = (TextView) showdetailDialog.getWindow().findViewById(R.id.detail_state);
						TextView detail_title= (TextView) showdetailDialog.getWindow().findViewById(R.id.detail_title);
						detail_title.setText(statusJson.getString("share_title")); 
						// detail_state works as a flag: "1" while the countdown runs and "0" after
						// expiry. The picture opens the full viewer only while it reads "1".
						detail_state.setText("1");
						final String detail_picURL="http://www.share-server.example/app/p4/btn4/p4_btn41/sharepictures/"+statusJson.getString("share_jpg");
						ImageView detail_pic = (ImageView) showdetailDialog.getWindow().findViewById(R.id.detail_pic);
						imageLoader.displayImage(detail_picURL,detail_pic,options);
						detail_pic.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								if(Integer.parseInt(detail_state.getText().toString())==1){
							        String type = "common";
							        Intent intent = new Intent();
					                intent.setClass(P4_btn41.this, Common_showpicture.class);
					                Bundle bundle = new Bundle();
					                bundle.putString("picurl", detail_picURL);
					                bundle.putString("type", type);
					                intent.putExtras(bundle);
					                startActivity(intent);  
								}
							}
						});
						
						final TextView detail_remaintime= (TextView) showdetailDialog.getWindow().findViewById(R.id.detail_remaintime);
						final String remainTime=statusJson.getString("share_effectivesecond");
						// The countdown reposts itself every second. With remainTime 3, it shows
						// "3秒", "2秒" and "1秒" at 1, 2 and 3 seconds after the dialog opens. At 4
						// seconds reclen is 0, so it asks the server to destroy the picture.
						final Handler handler1 = new Handler();
						// 每秒倒计时一次，时间到后通知服务器销毁照片
						Runnable runnable = new Runnable() {
							int reclen = Integer.parseInt(remainTime);
							public void run() {
								if (reclen > 0) {
									detail_remaintime.setText(reclen+"秒");
									handler1.postDelayed(this, 1000); 
									reclen--;
								}else{
									detail_remaintime.setText("尝试销毁照片……");
									detail_state.setText("0");
									
									// The spid is sent both in the query string and as a posted
									// form field.
									String url = "http://www.share-server.example/app/p4/btn4/p4_btn41/php/update_pictureinfos.php?spid="+spid;
									System.out.println(url);
									AjaxParams params = new AjaxParams();
									params.put("spid",spid);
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
												JSONArray  statusArray;
												statusArray = new JSONArray(t);
												JSONObject statusJson = statusArray.getJSONObject(0);
												String succeed = statusJson.getString("succeed");
												  Log.e("Json ", statusJson.toString());
										          // On "1", the dialog closes and FIRSTLOAD reruns the
										          // last keyword search, so the destroyed picture
										          // drops out of the list.
										          if (succeed.equals("1")) {
										        	  detail_remaintime.setText("销毁照片成功！");
										        	  listcontainer_LinearLayout.setVisibility(View.GONE);
										      		  tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
										        	  showdetailDialog.dismiss();
										        	  FIRSTLOAD();
										          } else {
										        	  detail_remaintime.setText("销毁照片数据失败！"); 
										          }
									        } catch (JSONException e1) {
									        	detail_remaintime.setText("销毁照片线程失败！"); 
											}
									    }
									    @Override
									    public void onFailure(Throwable t, int errorNo, String strMsg) {
									    	detail_remaintime.setText("销毁照片程序失败！"); 
									    }
									});
									
								}
							}
						};
						handler1.postDelayed(runnable, 1000);
						
					}else{
						Toast.makeText(P4_btn41.this,"照片已失效",1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(P4_btn41.this,"线程溢出，无法确认照片是否有效！",1000).show();
				}									
			}
			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				Toast.makeText(P4_btn41.this,"获取照片信息失败！",1000).show();
			}
		});
	}
	
    private AlertDialog processDialog = null;
	// 删除一条数据
	private void Del_thisone(String list_id) {
		System.out.println("要删除这个文件！" + list_id);
		processDialog = new AlertDialog.Builder(P4_btn41.this).create();
		processDialog.setCancelable(false);
		processDialog.show();								
		processDialog.getWindow().setContentView(R.layout.common_processdialog);	
		final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting); 
		final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");
		processtext_TV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				processDialog.dismiss();			
			}
		});
		
		Date team = new Date(System.currentTimeMillis());
		String url = "http://www.share-server.example/app/p4/btn4/p4_btn41/php/delthis_share.php?spid="+list_id;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<String>() {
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
					JSONArray  statusArray;
					statusArray = new JSONArray(t);
					JSONObject statusJson = statusArray.getJSONObject(0);
					String res_str  = statusJson.getString("res_str");
					System.out.println("res_str:"+res_str);
					process_GIF.setMovieResource(R.drawable.zz_right);
					processtext_TV.setText("删除成功！");

					FIRSTLOAD();
					// res_str "yes" counts as deleted. Any other value, a JSON error or a request
					// failure dismisses the dialog with a failure toast.
					if(res_str.equals("yes")){
						FIRSTLOAD();
						processDialog.dismiss();						
						Toast.makeText(P4_btn41.this,"删除成功！",1000).show();
					}else{
						processDialog.dismiss();
						Toast.makeText(P4_btn41.this,"删除失败！",1000).show();
					}												
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P4_btn41.this,"删除失败！",1000).show();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P4_btn41.this,"删除失败！",1000).show();
			}
		});

	}


}
