/*
 * Searches users by a phone-number keyword and adds a picked one to the set of people who may see
 * the record passed in as mpid. onCreate wires the views and shows an idle prompt; a valid search
 * starts Do_LoadData, whose worker thread calls do_getutillist to fetch and parse the server list
 * and fill hminfo, then posts the rows to handler. The handler runs on the main thread, copies the
 * rows into listItem, which the grid adapter reads, and switches between the result grid, the
 * empty tip and the failure panel. Tapping a cell posts that user's id with mpid through
 * add_thisusertoshowlist and, on success, reruns the same search.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.content.Context;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//可见人员搜索添加
public class P2_mymarknameupdatesetshowusers extends Activity {
	
	private Button return_backBtn;//返回按钮
	private TextView show_Title;//页面标题
	//加载等待页面
	private GifView zz_loading;//加载是的gif
	private LinearLayout contain_Layout;//中间主体内容
	private LinearLayout waitting_Layout;//加载等待页面容器
	private TextView waitting_text;//获取状态显示标签
	GlobalData gdata;		
	/**
	 * Set in onCreate from the global user id; no shown code reads it afterwards.
	 */
	String my_uid="0";
	
	//主体内容
	private Button search_Btn;//搜索按钮
	EditText input_keyword;//搜索关键字
	
	
	//列表内容加载
	private GifView list_loading;//列表加载的gif
	LinearLayout listcontainer_LinearLayout;//生成的list容器
	LinearLayout tipcontainer_LinearLayout;//列表加载容器
	private TextView loading_tip;
	
	
	//内容
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;//适配器
	/**
	 * Stays "0" until a search; only input that matches the phone pattern replaces it, and it is
	 * sent as the keyword parameter.
	 */
	String keyword="0";
	/**
	 * The adapter holds this exact list by reference, so it is only changed in place, on the main
	 * thread, followed by notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by the worker thread with title_show and res_str before the message is sent, then
	 * read by the handler.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	
	
	
	//完成数据加载后的回调方法
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Built during field setup on the main thread, so handleMessage runs on the UI thread and may
	 * touch views.
	 */
	private Handler handler = new Handler() { 
		public void handleMessage(Message msg) 
		{ 
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>)msg.obj;
			// Clear and addAll rather than reassigning the field, because the adapter keeps the
			// original list reference.
			listItem.clear();
			listItem.addAll(obj);
			// All three codes run the same refresh, so the code a message carries does not change
			// what is shown.
			switch (msg.what) 
			{ 
			case FIRSTLOAD:
				System.out.println("成功回调函数");
				//刷新列表
				this_gridviewAdapter.notifyDataSetChanged();
			break;
			
			case NEWREFRESH:
				System.out.println("成功回调函数");
				//刷新列表
				this_gridviewAdapter.notifyDataSetChanged();
			break;
			
			case MORELOAD:
				System.out.println("成功回调函数");
				//刷新列表
				this_gridviewAdapter.notifyDataSetChanged();
			break;

			}
			//如果没有数据则提示
			if(listItem.size()==0)
			{
				//没数据的情况则提示数据为空
				list_loading.setMovieResource(R.drawable.zz_sunface);
				//隐藏容器
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");			
			}else {
				//隐藏容器
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);				
				}
			
			
			
			//标题显示
			show_Title.setText(hminfo.get("title_show"));
			
			// Anything but "yes", including the "no" set when parsing fails, hides the body and
			// shows the failure panel.
			if(hminfo.get("res_str").equals("yes"))
			{
				//隐藏容器
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);				
			}else{
				//显示容器
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				//隐藏容器
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				}
			
			
		} 
	};
	
	String mpid="0";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_mymarknameupdatesetshowusers);
		//访问全局变量
		gdata = (GlobalData)getApplicationContext();
		my_uid = gdata.getuid()+"";
		//接收参数
		Bundle bundle = this.getIntent().getExtras(); // 接收传递对象信息的类。
		// The starting intent must carry an extras bundle with mpid; it is sent with every add
		// request.
		mpid =bundle.getString("mpid");
		System.out.println("接收mpid:"+mpid);
		
		
		//返回按钮
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		//当前页面标题
		show_Title = (TextView)findViewById(R.id.show_Title);
		
		//输入框
		input_keyword = (EditText)findViewById(R.id.input_keyword);
		//搜索按钮
		search_Btn = (Button)findViewById(R.id.search_Btn);
		search_Btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				String number = input_keyword.getText().toString();
				// Only a match updates keyword and starts a load; anything else just shows a
				// format toast.
				if(number.matches(ShareConst.telRegex)){
					keyword = input_keyword.getText().toString();
					list_loading.setMovieResource(R.drawable.zz_waitting);
					//隐藏容器
					listcontainer_LinearLayout.setVisibility(View.GONE);
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					//加载初始数据
					FIRSTLOAD();
				}else {
					Toast.makeText(P2_mymarknameupdatesetshowusers.this, "手机格式错误！", 1000).show();
					}
			}
		});
		
		//加载中
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		//主体内容容器
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		//获取状态显示标签
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		// Starting state: the body is hidden and the waiting panel shows the search prompt until
		// the first result arrives.
		zz_loading.setMovieResource(R.drawable.zz_sunface);
		waitting_text.setText("搜索可以添加可见人员");
		//隐藏容器
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		
		//列表加载失败或者无内容
		//生成的list容器
		listcontainer_LinearLayout = (LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		//列表加载容器
		tipcontainer_LinearLayout = (LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		//列表加载失败或者无结果的描述
		loading_tip = (TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("搜索可以添加可见人员");
		//列表加载的gif
		list_loading = (GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_sunface);
		//隐藏容器
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		
				
		//列表
		this_gridview=(GridView) findViewById(R.id.this_gridview);
		//添加并且显示  
		this_gridviewAdapter = new CommonGridViewAdapter(P2_mymarknameupdatesetshowusers.this,listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,long arg3) {
				// Reads the id back from the this_sid TextView that getView filled, so each cell
				// carries its own row's id.
				String uid =((TextView) v.findViewById(R.id.this_sid)).getText().toString();
				String sortname  =((TextView) v.findViewById(R.id.this_sortname)).getText().toString();
				
				add_thisusertoshowlist(uid);
				
			}});
		
	}
	
	
	/**
	 * These three wrappers differ only in the code they pass to Do_LoadData.
	 */
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}
	
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}
	
	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}
	
	/**
	 * Runs the blocking network fetch on a new thread and hands the parsed rows to handler as
	 * msg.obj.
	 */
	private void Do_LoadData(int what) {
		new Thread() {  
	        @SuppressWarnings("unchecked")
			public void run(){
	        	//获取网络数据
	        	Message msg = new Message();
	        	msg.obj = do_getutillist();
				// what is set to FIRSTLOAD whatever code was passed in; the handler treats all
				// codes the same.
				msg.what = FIRSTLOAD;
				handler.sendMessage(msg);
	        	Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
	        	super.run();
	         }
	    }.start();
	}
	
	
	//获取可添加人员的搜索列表
	private ArrayList<HashMap<String, Object>> do_getutillist(){
		
		String url = "http://www.location-app.example/svc/common/mymarkposition_phps/get_setshowusersearchlist.php";
        Log.i("getdata url", url);
        FromDbGetJson json = new FromDbGetJson();
        Map<String,String> paramap = new HashMap<String,String>();
        //参数调用
        paramap.put("keyword", keyword);
        
        json.seturl(url);//调用http访问类  
        json.setparamenerl(paramap);//设置参数
        // GetJson blocks until the reply arrives, which is why this method runs on the worker
        // thread.
        String result = json.GetJson(); 
        Log.i("json", result);
        //解析数据
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        try {
        	// Expects an object whose "lists" and "infos" hold arrays; getString returns an
        	// array's JSON text, which is parsed again below. Example:
        	// {"lists":[{"this_sorticon":"a.png","this_sortname":"name","this_sid":"12"}],"infos":[{"title_show":"t","res_str":"yes"}]}
        	// yields one row with id "12" and res_str "yes".
        	JSONObject jsonObject = new JSONObject(result);	      
	        String list_response = jsonObject.getString("lists");
	        String info_response = jsonObject.getString("infos");      
	        
	        JSONArray listJsonArray = new JSONArray(list_response);
	        System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			// Each entry becomes a map with the three keys getView reads; a missing key throws and
			// lands in the catch.
			for(int i=0;i<listJsonArray.length();i++){
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				listItem.add(map);
			}
			
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of infos is used.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
		    hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));      
	        
		} catch (JSONException e) {
			e.printStackTrace();
			// Rows parsed before the error are still returned, but with res_str "no" the handler
			// shows the failure panel instead of them.
			hminfo.put("res_str", "no");
		}
		// Returns the local list, not the field; the handler copies it into the field on the main
		// thread.
		return listItem;
	}
	
	
	//自定义的GridView适配器
	 public class CommonGridViewAdapter extends BaseAdapter {
		 //内容
		 private ArrayList<HashMap<String, Object>> coll;
		 private LayoutInflater mInflater;
		 private Context ctx;
		   //ImageLoader 异步
		 	public ImageLoader imageLoader;	
			DisplayImageOptions options;//配置选项
						
		 
		/**
		 * Keeps the caller's list itself, so the handler's in-place changes appear after
		 * notifyDataSetChanged.
		 */
		public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll) {
			  this.ctx = context;
		      this.coll = coll;
		      mInflater = LayoutInflater.from(context);
		      
			//创建异步加载实例
			imageLoader = ImageLoader.getInstance();
			//初始化类对象
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));			
			//显示配置
			options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zz_waitting) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zzt_gridcommononfail) // 设置图片加载或解码过程中发生错误显示的图片			
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少			
				.build(); // 构建完成
		}
		public int getCount() {
			return coll.size();
		}
		public Object getItem(int position) {
			return coll.get(position);
		}
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}
		
	    public View getView(int position, View convertView, ViewGroup parent) {  	       	          
	    	HashMap<String, Object>  entity = coll.get(position);
	    	View v = convertView;
	    	// A recycled view still shows an older row, so every field below is rebound on each
	    	// call; inflation only happens when no view is recycled.
	    	if (convertView == null) {
				v = mInflater.inflate(R.layout.p4_btn16listitem, null); 				
	    	 }  
	    	
	    	//标题
	    	ImageView this_sorticon = ((ImageView)v.findViewById(R.id.this_sorticon));
	    	TextView this_sortname = ((TextView)v.findViewById(R.id.this_sortname));
	    	TextView  this_sid = ((TextView)v.findViewById(R.id.this_sid));
	    	
	    	//插入数据
	    	this_sortname.setText(entity.get("this_sortname").toString());
	    	this_sid.setText(entity.get("this_sid").toString());
	    	
	        //异步加载头像
		 	imageLoader.displayImage("http://www.location-app.example/svc/"+entity.get("this_sorticon").toString(), this_sorticon,options);
		 	
	        return v; 
	      
	        } 
	    
	    }
	
	
	
	//添加该用户到可见人员列表
	private void add_thisusertoshowlist(String uid){
		String url = "http://www.location-app.example/svc/common/mymarkposition_phps/add_thisusertoshowlist.php";
		System.out.println(url);
		
        // Sends the picked user's uid and this page's mpid as POST form fields through FinalHttp's
        // asynchronous post.
        AjaxParams params = new AjaxParams();
        //uid用户id   mpid要设置可见人员关系的mpid id
        params.put("uid", uid);
        params.put("mpid",mpid);
       
        FinalHttp fh = new FinalHttp(); 
        fh.post(url, params, new AjaxCallBack<String>(){
            @Override
            public void onStart() {
            	System.out.println("开始匹配帐户密码……");
            }
            @Override
            public void onSuccess(String t) {
                System.out.println("提交成功……");
                System.out.println(t);
                //根据json返回判断是否添加成功
                try {
                	// The reply must be a JSON array whose first object carries res_str; only
                	// "yes" counts as added.
                	JSONArray jsonArray = new JSONArray(t);
                	JSONObject jsonObject = jsonArray.getJSONObject(0);
                	String res_str = jsonObject.getString("res_str");
                	if (res_str.equals("yes")) {
                		//添加成功则刷新列表
                		FIRSTLOAD();
                		Toast.makeText(P2_mymarknameupdatesetshowusers.this, "添加成功！", 1000).show();
                	}else{
                		Toast.makeText(P2_mymarknameupdatesetshowusers.this, "添加失败！", 1000).show();
                	}
				} catch (JSONException e) {
					// A reply that cannot be parsed gets the same failure message as a refusal.
					Toast.makeText(P2_mymarknameupdatesetshowusers.this, "添加失败！", 1000).show();
				}
            }
            @Override
            public void onFailure(Throwable t,int errorNo, String strMsg) {
            	// A request that fails outright also shows the same failure message.
            	Toast.makeText(P2_mymarknameupdatesetshowusers.this, "添加失败！", 1000).show();
            }
        });	
	}
	
	
}
