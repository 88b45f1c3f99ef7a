/*
 * Runs a keyword search within one category and lists the results, opening a detail screen when a
 * row is tapped. The category code and title come from the launching intent's extras. Each load
 * (search button, tip tap, pull-down refresh, pull-up load more) starts a background thread that
 * posts the keyword and category to the server and parses the JSON array reply into maps. The
 * thread passes those maps through the main-thread handler, which replaces or extends the shared
 * listItem that the adapter also reads. onCreate must run before any load, because the handler
 * uses mListView, adapter and the containers that it sets up.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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
 * Implements the list view's listener so the list's pull-down and pull-up gestures call back into
 * onRefresh and onLoadMore below.
 */
public class P4_btn2commonsearch extends Activity implements Common_zztautoListView.IXListViewListener {

	private Button return_backBtn;
	private Button search_Btn;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;

	private AutoListView_P4btn32resultAdapter adapter; 
	
	private Common_zztautoListView mListView;
	String its_type,its_name;
	EditText input_text;
	private TextView show_Title;

	private List<ScanResult> list;
	private AlertDialog processDialog = null;
	private AlertDialog myDialog = null;


	/**
	 * Load modes, used both as the Message.what code and as the argument threaded through
	 * Do_LoadData into getData.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	private int requestCode;
	
    /**
     * The adapter is constructed with this same list instance, so the handler's clear and addAll
     * become visible once notifyDataSetChanged runs; assigning a new list to this field would
     * leave the adapter showing the old one.
     */
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();


	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views and listItem, which the loader threads never do directly.
	 */
	private Handler handler = new Handler() { 

		@Override
		public void handleMessage(Message msg) {

			// The loader thread always puts an ArrayList from getData in obj, possibly empty,
			// never null.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;

			int GetHeadCondition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=",GetHeadCondition+"");
			
			switch (msg.what) {


			// FIRSTLOAD and NEWREFRESH replace the list, while MORELOAD appends; e.g. 10 rows
			// shown and a load-more returning 10 gives a footer reading 20 records.
			case FIRSTLOAD:

				listItem.clear();
				System.out.println("成功回调函数");
				//add more date
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");

				//notify change
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();

				break;

			case NEWREFRESH:

				listItem.clear();
				System.out.println("成功回调函数");
				//add more date
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");

				//notify change
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;

			case MORELOAD:

				System.out.println("成功回调函数");
				//add more date
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				//notify change
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			
			// An empty result, including one caused by a network or parse failure, hides the list
			// and shows the tip container; tapping that container runs FIRSTLOAD again.
			if (listItem.size()==0)
			{
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("未搜索到相关数据");
			}
			else
			{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn2commonsearch);
		Bundle bundle = this.getIntent().getExtras();
		// its_type is sent to the server with the keyword and later picks which detail screen a
		// tapped row opens.
		its_type=bundle.getString("its_type");
		its_name=bundle.getString("its_name");

		show_Title=(TextView)findViewById(R.id.show_Title);
		show_Title.setText(its_name+"搜索");
		input_text=(EditText)findViewById(R.id.input_text);


		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P4_btn2commonsearch.this.finish();
			}
		});

		search_Btn = (Button)findViewById(R.id.search_Btn);
		search_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FIRSTLOAD();
			}
		});


		System.out.println("进到翻译结果页面2……");

		mListView = (Common_zztautoListView) findViewById(R.id.p4_btn32rslistview);		
		mListView.ShowMode=1;


		listcontainer_LinearLayout = (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		// Starts with the tip container visible until the first search result arrives.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FIRSTLOAD();
			}
		});


		System.out.println("进到翻译结果页面3……");

		adapter=new AutoListView_P4btn32resultAdapter(this,listItem);
		mListView.setAdapter(adapter);



		//添加mListView 头部有条件的提示栏
		String[] headerCondition = { "1", "2", "3","500","1000","2000","5000" ,"10000" ,"30000"};
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……","500米范围内","1km范围内","2km范围内","5km范围内" ,"10km范围内" ,"30km范围内"};

		LinkedHashMap<String,String> inputheadlist=new LinkedHashMap<String,String>();

		// Pairs each key with the label at the same index; the loop indexes both arrays by the
		// first array's length, so the arrays must stay equal in length, and LinkedHashMap keeps
		// the listed order.
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		//添加mListView 底部有条件的提示栏
		String[] footerCondition = { "10", "20", "30", "40"};
		String[] footerConditionShow = { "再加载10个医院", "再加载20个医院", "再加载30个医院","再加载40个医院"};
		LinkedHashMap<String,String> inputfootlist=new LinkedHashMap<String,String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}

		// Hands the header and footer choices to the list view, which displays the labels.
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);

		//设置点击列表的响应事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击头部、底部栏无效,所以添加判断 
				//一定要先判断是否为头部，先判断位置；否则在到ID去判断就空指针了
				//因为headerView.findViewById后，对于数据显示部分的就不能再findViewById了。
				if(position==0||position==listItem.size()+1){
					;
				}
				else{

					//得到所选择项的对应的ID号
					String list_id=((TextView)view.findViewById(R.id.list_id)).getText().toString();
					String picurl=((TextView)view.findViewById(R.id.listicon_url)).getText().toString();

					System.out.println("its_type:"+its_type+"ID号"+list_id);
					// Each category opens its own detail activity and uses its own extra key for
					// the id (zid, aid, sid, did, fid, cid, gid), with picurl shared by all; an
					// unmatched its_type makes the tap do nothing.
					if(its_type.equals("zhiyou"))
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(P4_btn2commonsearch.this, P4_btn21showdetail.class);
						bundle.putString("zid", list_id);
						bundle.putString("picurl", picurl);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else if(its_type.equals("advert")){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(P4_btn2commonsearch.this, P4_btn22showdetail.class);
						bundle.putString("aid", list_id);
						bundle.putString("picurl", picurl);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else if(its_type.equals("supply")){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(P4_btn2commonsearch.this, P4_btn23showdetail.class);
						bundle.putString("sid", list_id);
						bundle.putString("picurl", picurl);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else if(its_type.equals("demand"))
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(P4_btn2commonsearch.this, P4_btn24showdetail.class);
						bundle.putString("did", list_id);
						bundle.putString("picurl", picurl);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else if(its_type.equals("second")){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(P4_btn2commonsearch.this, P4_btn25showdetail.class);
						bundle.putString("sid", list_id);
						bundle.putString("picurl", picurl);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else if(its_type.equals("free"))
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(P4_btn2commonsearch.this, P4_btn26showdetail.class);
						bundle.putString("fid", list_id);
						bundle.putString("picurl", picurl);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else if(its_type.equals("charity")){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(P4_btn2commonsearch.this, P4_btn27showdetail.class);
						bundle.putString("cid", list_id);
						bundle.putString("picurl", picurl);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else if(its_type.equals("ricenoodle"))
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(P4_btn2commonsearch.this, P4_btn28gooddetail.class);
						bundle.putString("gid", list_id);
						bundle.putString("picurl", picurl);
						intent.putExtras(bundle);
						startActivity(intent);
					}

				}
			}
		}); 

		System.out.println("进到翻译结果页面4……");


	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
		//提示栏提醒用户已经开始加载
		mListView.setFooter_infos("监听上提成功！");

		// 上拉加载更多数据
		MORELOAD();
	}

	private void FIRSTLOAD() {
		// Only the first search checks for an empty keyword; refresh and load-more send whatever
		// text is in the box, even empty.
		if(input_text.getText().toString().equals("")){
			show_wrongmsg("你还没有输入关键字！");
		}else{
		Do_LoadData(FIRSTLOAD);
		}
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
		


	/**
	 * 异步加载数据
	 * 
	 */
	private void Do_LoadData(final int what) {		
		// Each call starts a new thread, so overlapping calls each post their own result, and the
		// handler applies them in arrival order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//设置加载的延迟效果
				try{
					// Fixed 700 ms pause before the request so the loading state stays visible
					// briefly.
					Thread.sleep(700);
				} catch (InterruptedException e){
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// The network call and JSON parsing run here on the background thread; only the
				// finished list crosses to the UI thread.
				msg.obj = getData(what);

				handler.sendMessage(msg); 
			}
		}).start();
	}

	/**
	 * 获取数据
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {

		// Starts empty and is returned as is when the request or the parse fails, so callers
		// always receive a list.
		ArrayList<HashMap<String, Object>> resultlist =new ArrayList<HashMap<String,Object>>() ;

		String results="";

		//从地址获得数据
		String target="http://www.searchsite.example/site/common/php/P2_btn2commonsearch.php";

		System.out.println(target);
		System.out.println("路径正确2");

		HttpPost httpRequest=new HttpPost(target);

		//Post运作传送变数必须用NameValuePair[]阵列储存
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// Keyword and category are sent as a UTF-8 form body, matching the UTF-8 decoding of the
		// reply.
		params.add(new BasicNameValuePair("input_text",input_text.getText().toString()));
		params.add(new BasicNameValuePair("its_type",its_type));

		System.out.println("传入的参数："+input_text.getText().toString());
		System.out.println("传入的参数："+its_type);

		try

		{
			//发出HTTP request
			httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));

			//取得相应对象
			HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();

			InputStream inputStream=entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"UTF-8")); 


			System.out.println("6");

			//若状态值为200 ok
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				System.out.println("get message");
				String line =null;
				// Lines are joined with no separator, then the whole body is URL-decoded as UTF-8
				// before being parsed as JSON.
				while((line=br.readLine())!=null){
					results+=line; 
				}
				results= URLDecoder.decode(results, "utf-8"); 

				System.out.println("番译返回取值结果 "+results);

			}

		}catch (Exception e)
		{
			e.printStackTrace();
		}

		//进行对返回的JSON内容的解析。
		try {

			//建立JSON数据格式
			JSONArray myJsonArray= new JSONArray(results);

			System.out.println("结果长度myJsonArray.length()="+myJsonArray.length());

			for (int i=0;i<myJsonArray.length();i++)
			{

				// getString throws if any of the six keys is missing, which stops the loop; rows
				// already added are still returned.
				JSONObject myjObject = myJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("list_title", myjObject.getString("list_title"));
				map.put("list_addtime", myjObject.getString("list_addtime"));
				map.put("list_address", myjObject.getString("list_address"));
				map.put("list_id", myjObject.getString("list_id"));
				map.put("list_icon", myjObject.getString("list_icon"));
				map.put("list_statestr", myjObject.getString("list_statestr"));


				resultlist.add(map);

			}


		} catch (JSONException e) {
			e.printStackTrace();


		}


		return resultlist;

	}


	
	
	

	private void show_wrongmsg(String show_msg){
		
		// A new non-cancelable dialog is built on every call and reuses the processDialog field.
		processDialog = new AlertDialog.Builder(P4_btn2commonsearch.this).create();
	    processDialog.setCancelable(false);// 不可以用“返回键”取消
	    processDialog.show();
	    processDialog.getWindow().setContentView(R.layout.common_processdialog);
	    GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
        TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
	    
			// Shows the error animation and message, then a background thread closes the dialog
			// about one second later.
			process_GIF.setMovieResource(R.drawable.zz_wrong);
			processtext_TV.setText(show_msg);
			
			new Thread()
			{  // 调用线程类
				@Override
				public void run()
				{   //重写了run函数
					try
					{
						sleep(1000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					processDialog.dismiss();// 取消进度显示
				}
			}.start();//必须调用start方法，这个线程才会执行
			
			
	
		
		
	}
	 /**
	  * Reads the whole stream as text, defaulting to UTF-8 when encode is null or empty; every
	  * line, including the last, is followed by a newline, and an unsupported encoding returns the
	  * empty string.
	  */
	 public static String Inputstr2Str_Reader(InputStream in, String encode)  { 
	        String str = ""; 
	        try { 
	          if (encode == null || encode.equals("")) { 
	            // 默认以utf-8形式 
	            encode = "utf-8"; 
	          }
	          BufferedReader reader = new BufferedReader(new InputStreamReader(in, encode)); 
	          StringBuffer sb = new StringBuffer(); 
	          while ((str = reader.readLine()) != null) { 
	            sb.append(str).append("\n"); 
	          } 
	          str = sb.toString(); 
	        } catch (UnsupportedEncodingException e) { 
	          e.printStackTrace(); 
	        } catch (IOException e) { 
	          e.printStackTrace(); 
	        } 
	        return str; 
	      }

	
	


	//页面显示结果列表的适配器	
	public class AutoListView_P4btn32resultAdapter extends BaseAdapter { 

		private Context context;// 运行上下文
		private ArrayList<HashMap<String, Object>> listItem;// 信息集合
		public ImageLoader imageLoader=null;
		DisplayImageOptions options;

		// 构造函数
		public AutoListView_P4btn32resultAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
			this.listItem =listItem;// 信息
			this.context = context;// 上下文

			// 关于imageloader的操作
		
			imageLoader=ImageLoader.getInstance();
			// Uses the image loader's single shared instance and initialises it with default
			// settings for this context.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context)) ;
			//setting options
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting) //镓载过程中的图片
			.showImageForEmptyUri(R.drawable.zz_waitting) //空时的图片
			.showImageOnFail(R.drawable.common_empty) //发生错误的图片
			.cacheInMemory(true) //开启内存缓存
			.cacheOnDisc(true) //开启硬盘缓存
			.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
			.displayer(new RoundedBitmapDisplayer(20)) //是否设置为圆角，弧度为多少
			.build(); //构建完成
			
		}

		@Override
		public int getCount() {
			// 获取信息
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
			// 创建convertView对象
			// 获取数据
			HashMap<String, Object> map = listItem.get(position);

			// 创建控件集合
			convertView = LayoutInflater.from(context).inflate(R.layout.p4_btn2commonsearchlistitem,
					null);
			// 设置textview的值
			((TextView)convertView.findViewById(R.id.list_id)).setText(map.get("list_id").toString());
			((TextView)convertView.findViewById(R.id.list_title)).setText(map.get("list_title").toString());
			((TextView)convertView.findViewById(R.id.list_addtime)).setText(map.get("list_addtime").toString());
			((TextView)convertView.findViewById(R.id.list_address)).setText(map.get("list_address").toString());			
			((TextView)convertView.findViewById(R.id.list_statestr)).setText(map.get("list_statestr").toString());

			// Builds the absolute image URL by prefixing the site base to the server's relative
			// list_icon path, e.g. a path like img/a.jpg becomes the base followed by img/a.jpg.
			String picURL="http://www.searchsite.example/site/"+map.get("list_icon").toString();
			((TextView)convertView.findViewById(R.id.listicon_url)).setText(picURL);
			
			
			//获取ImageView的id,为新ImageView对象
			ImageView list_icon = (ImageView)convertView.findViewById(R.id.list_icon);
			
			// 将URL传递给ImageView
			imageLoader.displayImage(picURL, list_icon,options);

			// 放回转换后的值
			return convertView;
		}


	}

}
