/*
 * Lets the user pick one category from a list fetched from a server, and returns that category's
 * id and name to the calling activity. onCreate sets up the views and calls FIRSTLOAD. Do_LoadData
 * then runs getData on a worker thread, which posts a form request, parses the JSON reply into row
 * maps and fills hminfo. It hands the rows to handler, which runs on the UI thread, updates
 * listItem in place and chooses which layouts to show. listItem is shared with the adapter, and
 * hminfo is written by the worker thread before the message is sent and read by the handler
 * afterwards.
 */
package com.telsania.common_activitys;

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
 * 类别选择列表
 *
 */
public class Common_membertypeslist extends Activity implements  Common_zztautoListView.IXListViewListener {
	//用于ListView的数据绑定
	private Common_zztautoListView mListView;
	/**
	 * Holds the same list object as listItem, so the handler's in-place changes followed by
	 * notifyDataSetChanged are enough to redraw the rows.
	 */
	private  ComonListViewAdapter adapter;
	private List<ScanResult> list;//描述一个可用的接入点
	
	/*
	 * 本页面使用的常量
	 */
	private final int ONLY_RETURN = 0;
	
	/*
	 *得到全局变量
	 */
	GlobalData gdata;

	/*
	 * 根据服务端的响应改变显示
	 */
	private LinearLayout contain_Layout,waitting_Layout;
	private GifView zz_loading;//等待样式图标
	private TextView waitting_text;
	
 	private TextView loading_tip;
	private GifView list_loading;//更换为等待提示的图标
	private TextView show_Title;//自适应修改返回显示的文字
	LinearLayout listcontainer_LinearLayout;//用于在获取消息成功和消息为0之间不同的显示  (100显示，0不显示)
	LinearLayout tipcontainer_LinearLayout;//用于在获取消息成功和消息为0之间不同的显示  (100不显示，0显示)
	
	private Button return_backBtn;//返回上一层按钮

	
	private AlertDialog processDialog = null;
	
    AlertDialog dialog = null;   


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_membertypeslist);

		//得到全局变量
		gdata = (GlobalData) getApplicationContext();
		my_uid =""+gdata.getuid();
		

		//返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);//返回按钮
		// Result code 0 means the screen was left without a choice, the same result the hardware
		// back key gives in onKeyDown.
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				setResult(0,intent); 
				finish();
			}
		});


		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);//内容主列表
		mListView.ShowMode = 2;
		zz_loading = (GifView) findViewById(R.id.zz_loading);//进入前等待提示的图标
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The whole content stays hidden behind the waiting layout until the handler sees res_str
		// equal to "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		//等待提示时的点击，再加载一次初始化
		waitting_Layout.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据......");
						// contain_Layout and waitting_Layout are always switched together, so
						// while this layout can be clicked the content is already hidden and only
						// the animation and text need resetting.
						FIRSTLOAD();
					}});
		show_Title = (TextView) findViewById(R.id.show_Title);
		//点击标题，再加载一次初始化
		show_Title.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据......");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
						// Unlike the waiting-layout retry, the title can be clicked while the list
						// is showing, so the content is first swapped back to the waiting screen.
						FIRSTLOAD();
					}});

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);//更换为等待提示的图标
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// This inner pair is switched by the handler on listItem.size(): the list is shown for a
		// non-empty result and the tip for an empty one.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		//等待提示时的点击，再加载一次初始化
		tipcontainer_LinearLayout.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loading_tip.setText("正在获取翻译数据……");
						list_loading.setMovieResource(R.drawable.zz_waitting);
						FIRSTLOAD();
					}});

		//内容主列表开始
		
		/***********************************************主ListView数据绑定开始**********************************************/
		adapter = new ComonListViewAdapter(this,listItem);
		mListView.setAdapter(adapter);

		// Keys and labels are paired by index, and LinkedHashMap keeps them in insertion order for
		// the list view's pull-down states.
		String[] headerCondition = {"1","2","3","100",	"200",	"300",	"400",	"500",	"600"};
		String[] headerConditionShow = {"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};		
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for(int i = 0;i < headerCondition.length ;i++ )
		{inputheadlist.put(headerCondition[i] ,headerConditionShow[i]);}

		// Footer conditions are registered even though onLoadMore does nothing, because the list
		// is not paged.
		String[] footerCondition = {"10","20","30","40"};
		String[] footerConditionShow = {"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for(int i = 0;i < footerCondition.length ;i++ )
		{inputfootlist.put(footerCondition[i] ,footerConditionShow[i]);}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// 跳过头部和尾部
				if (position != 0 && position != (listItem.size() + 1)) {

					//得到这一个类别的识别码和类别名称字符串
					String its_id =((TextView)view.findViewById(R.id.its_id)).getText().toString(); 
					String its_name =((TextView)view.findViewById(R.id.its_title)).getText().toString(); 

					Intent intent=new Intent();
					intent.putExtra("its_name", its_name);
					intent.putExtra("its_id", its_id);
					// -1 is Activity.RESULT_OK, so the caller sees a selection, with its_name and
					// its_id as extras.
					setResult(-1,intent); 
					finish();
				}

			}
		});

		//主ListView数据绑定结束

		//开始调用首次为加载
		FIRSTLOAD();

		System.out.println("进到翻译结果页面4……");
				
	}

	/*********************************列表数据绑定的监听************************************/
	@Override
	public void onRefresh() {
		// A pull-down refetches the whole list and replaces the current rows.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
		//不分页，上拉不加载

	}

	/**
	 * 分别对应着FIRSTLOAD、NEWREFRESH、MORELOAD的数据获取功能
	 */

	static final int FIRSTLOAD = 1;//新获取数据
	/**
	 * These values double as Message.what codes, so the handler knows whether to replace the rows
	 * or append to them.
	 */
	static final int NEWREFRESH = 2;//下拉刷新
	static final int MORELOAD = 3;//上拉载入更多
	/**
	 * Created while the activity is constructed, so it is bound to the UI thread's looper and may
	 * safely touch views and listItem.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what)
			{
			case FIRSTLOAD:
			{
				// FIRSTLOAD and NEWREFRESH clear the list before adding, while MORELOAD below
				// appends to the existing rows.
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}

			case NEWREFRESH:
			{
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}

			case MORELOAD:
			{
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			}
			// Runs after any of the three cases, so an empty result always leads to the tip with
			// its "no data" face.
			if (listItem.size() == 0){
				//显示没有数据的提示
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			}else{
				//显示列表
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			// hminfo was filled before sendMessage; when parsing failed, title_show keeps its
			// value from the previous load and res_str is "no".
			show_Title.setText(hminfo.get("title_show"));
			if (hminfo.get("res_str").equals("yes"))
			{
				//关闭等待窗口
				//2.显示提示
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}else{
				//1.切换图标
				zz_loading.setMovieResource(R.drawable.zz_failure);
				//2.显示提示
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}


		}
	};
	private void FIRSTLOAD()
	{
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH()
	{
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD()
	{
		Do_LoadData(MORELOAD);
	}

	/**
	 * idiom_sid is the only value getData posts, and nothing in this class changes it from "0".
	 */
	String my_uid="0",idiom_sid = "0";  //请求参数
	public ArrayList<HashMap<String, Object> > listItem = new ArrayList<HashMap<String, Object>>();//listview的内容集合



	/**
	 * The network call must not run on the UI thread, so the fetch runs on a new thread and its
	 * result comes back through handler.
	 */
	private void Do_LoadData(final int what)
	{
		// 这里必须用子线程 否则无效
		new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					// Delays each fetch by 700 ms before the request starts; an interrupt only
					// skips the rest of the delay.
					Thread.sleep(700);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				Message msg = handler.obtainMessage();
				msg.what = what;
				// Blocks this worker thread until the request and parsing finish.
				msg.obj = getData(what);
				// 发送消息到Handler
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 从服务器获取列表数据，该函数被刷新和加载调用
	 */
	public ArrayList<HashMap<String, Object> > getData(int something)
	{ 	

		// Rows are gathered here, so a failed request or parse returns an empty or partly filled
		// list instead of throwing.
		ArrayList<HashMap<String, Object> > resultlist = new ArrayList<HashMap<String, Object>>();

		//获取网络数据，根据返回结果写临时列表的数值
		String results="";//返回结果
		//1.第一步添加请求参数
		String target="http://www.server.example/app/common/get_membertypeslist.php";
		System.out.println(target);
		HttpPost httpRequest=new HttpPost(target);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// The request body is one form field, encoded as application/x-www-form-urlencoded.
		params.add(new BasicNameValuePair("idiom_sid",idiom_sid));  //里面的东西相当于post发过去的东西对应着服务器的$_post[]
		try{
			//2.第二步这是用于编码
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			//3.第三步执行请求，返回结果
			HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8")); 
			System.out.println("6");
			//4.第四步处理返回的数据
			if(httpResponse.getStatusLine().getStatusCode()==200)
			{
				System.out.println("get message");
				String line = null;  
				while((line = br.readLine())!=null)
				{
					results = results + line;  
				} 
				// Lines are joined without separators, and the joined text is URL-decoded as UTF-8
				// before parsing.
				results = URLDecoder.decode(results,"utf-8");
				System.out.println("番译返回取值结果 "+results);
			}
		}catch(
				Exception e  
				) {
			e.printStackTrace();
		}

		//数据获取完毕，对数据进行解析处理
		try {
			// Expects an object whose "lists" and "infos" values are both strings that hold JSON
			// array text; only the first element of infos is read.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				// 数据放入listview	
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_id", myjObject.getString("its_id"));
				map.put("its_iconpicurl", myjObject.getString("its_iconpicurl"));

				// Rows added before a later parse error stay in the list, so a bad "infos" part
				// still returns every row from "lists".
				resultlist.add(map);
			}
			
			
			JSONArray infoJsonArray = new JSONArray(info_response);
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			

		} catch (JSONException e1) {
			e1.printStackTrace();
			// The handler treats any value other than "yes" as a failure and shows the retry
			// screen.
			hminfo.put("res_str", "no");
		}	



		return resultlist;
	}

	//得到相关标题信息
	private HashMap<String, String> hminfo = new HashMap<String, String>();


	/**
	 * 从其他页面返回时重新加载
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data){
			super.onActivityResult(requestCode, resultCode, data);			
			System.out.println("resultCode是："+resultCode);
			// A result code of 0 always maps to ONLY_RETURN; any other code switches on
			// requestCode, so a non-zero result reloads only when requestCode is 0.
			switch(resultCode==0?ONLY_RETURN:requestCode){

			case ONLY_RETURN:
			{
				System.out.println("啥也不干");
				FIRSTLOAD();
			}
			break;

			}

		}
	//设置返回键效果
	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Checking getRepeatCount() == 0 means only the first down event of a held back key
			// finishes the screen.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Intent intent=new Intent();
				setResult(0,intent); 
				finish();
				return true;

			}
			return super.onKeyDown(keyCode, event);
		}

	/*********************************************ComonListViewAdapter********************************************************************************************************************************/

	public class ComonListViewAdapter extends BaseAdapter  {
		/**
		 * Shadows the activity's listItem but holds the same list object, passed in by the
		 * constructor.
		 */
		private ArrayList<HashMap<String, Object> > listItem = null; 
		private Context context;
		public ImageLoader imageLoader ;
		DisplayImageOptions options ;

		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object> > listItem) {
			this.listItem = listItem;
			this.context=context;

			imageLoader = ImageLoader.getInstance();    // 将图片装载到ImageView
			// Sets up the shared ImageLoader singleton with a default configuration each time an
			// adapter is built.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
			options = new DisplayImageOptions.Builder()  
			.showImageOnLoading(R.drawable.zz_waitting) 	// 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.common_headicon) 	// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.common_headicon) 			// 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)       				// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)							// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)  
			.displayer(new RoundedBitmapDisplayer(20))	// 设置成圆角图片
			.build();									// 构建完成
		}

		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			View view =  LayoutInflater.from(context).inflate(R.layout.common_membertypeslistitem, null);
			(	(TextView)(view.findViewById(R.id.its_title))).setText(map.get("its_title").toString());
			((TextView)(view.findViewById(R.id.its_id))).setText(map.get("its_id").toString());

			//使用ImageLoad引图
			String picURL="http://www.server.example/app/" + map.get("its_iconpicurl").toString();
			ImageView its_icon = (ImageView) view.findViewById(R.id.its_icon);
			// Shows the loading animation while the icon downloads, the default head icon for an
			// empty URI or a failed load, and draws the icon with corners rounded to a radius of
			// 20.
			imageLoader.displayImage(picURL,its_icon, options);//引图结束


			return view;
		}


	}

}
