/*
 * Shows the current user's team members in a grid and opens a member's detail screen when one is
 * tapped. FIRSTLOAD and its siblings start a background thread that runs do_getutillist. That
 * method posts my_uid to the server and refills the shared listItem and hminfo. A message to
 * handler then switches the page between the waiting, empty-list and grid states on the UI thread.
 * The grid adapter reads listItem directly, so the list must be refilled before
 * notifyDataSetChanged runs. Tapping the waiting area, the title or the empty-list tip repeats the
 * load.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_myteammemberslist extends Activity
{
	/**声明*/
	/**页面组件***/
	private Button return_backBtn;
	private TextView show_Title;
	private ImageView search_Btn;
	/**
	 * There are two levels of placeholder: waitting_Layout covers the whole page until hminfo
	 * reports success, while tipcontainer_LinearLayout stands in for the grid only when the list
	 * is empty.
	 */
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;

	/**中间层控制***/
	private GifView list_loading;
	private TextView loading_tip;
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout listcontainer_LinearLayout;  
	GridView this_gridview;
	CommonGridViewAdapter this_gridviewAdapter;

	/**动态数据***/
	String my_uid="0";
	/**
	 * Shared with CommonGridViewAdapter by reference: do_getutillist clears and refills this same
	 * instance instead of replacing it, so the adapter keeps seeing the current rows. Each map
	 * holds this_sorticon, this_sortname, this_position and this_sid as strings.
	 */
	ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String,Object>>(); //自定义适配器传递信息数据包
	/**
	 * Holds title_show and res_str from the infos part of the reply; res_str is set to "no" when
	 * the reply cannot be parsed.
	 */
	private HashMap<String,String> hminfo=new HashMap<String,String>();//基本信息的数据包

	/**获取到的全局程序数据**/
	GlobalData gdata;

	/**加载方式**/
	static final int FIRSTLOAD=1;
	/**
	 * Load kinds passed to Do_LoadData; they double as the Message.what codes that handler
	 * switches on.
	 */
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;

	/**
	 * 创建处理子线程的处理函数
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) {

			//获取当前对象
			ArrayList<HashMap<String, Object>> listItemResp = (ArrayList<HashMap<String, Object>>)msg.obj;	

			// All three load kinds refresh the grid the same way; the page state chosen below
			// depends only on listItem and hminfo.
			switch(msg.what){
			case FIRSTLOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			}	//end of switch

			// An empty list swaps the grid for the tip area with a different animation and a
			// no-data text; tapping the tip then calls FIRSTLOAD again.
			if(listItem.size()==0)
			{
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");    	
			}
			else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

			/**显示信息描述**/	    
			show_Title.setText(hminfo.get("title_show"));

			/**检查获取的参数信息是否成功**/
			if(hminfo.get("res_str").equals("yes"))
			{
				// Only a res_str of exactly "yes" reaches this branch, which reveals the search
				// button and the content.
				search_Btn.setVisibility(View.VISIBLE);
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			}
			else
			{		
				/**获取失败，点击可重试**/
				search_Btn.setVisibility(View.GONE);
				// Any other res_str, including the "no" set on a parse error, shows the failure
				// animation; tapping waitting_Layout then retries with FIRSTLOAD.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}	

		}//end of handleMessage
	};//end of private Handler handler 


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_myteammemberslist);

		/***获取用户ID**/
		gdata=(GlobalData)getApplicationContext();
		// The uid is appended to an empty string to get the text sent as the my_uid parameter; it
		// is read only once, here in onCreate.
		my_uid=gdata.getuid()+"";

		/**返回**/
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		/**等待**/
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The page starts in the waiting state and stays there until handler sees a successful
		// reply.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");	
				FIRSTLOAD();		                  
			}
		});//end of waitting_Layout.setOnClickListener(new OnClickListener()


		/**显示信息描述**/	    
		show_Title=(TextView)findViewById(R.id.show_Title);	
		show_Title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {	
				// Unlike the waitting_Layout listener, a tap on the title first hides the content
				// and shows the waiting state before reloading.
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");		
				FIRSTLOAD();		                  
			}
		});//end of show_Title.setOnClickListener(new OnClickListener()

		/**开始加载后的反馈信息**/

		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);	
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);	
		loading_tip=(TextView)findViewById(R.id.loading_tip);		
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);	
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {	
				loading_tip.setText("正在获取数据……");  
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();	              
			}
		});//end of tipcontainer_LinearLayout.setOnClickListener(new OnClickListener()

		/**搜索**/
		search_Btn=(ImageView)findViewById(R.id.search_Btn);
		// Hidden until a load succeeds, so search is offered only after the list has arrived.
		search_Btn.setVisibility(View.GONE);
		search_Btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {	

				Intent intent=new Intent();
				intent.setClass(P3_fsetting_myteammemberslist.this,P3_fsetting_rightsmanager_membersearch.class);
				Bundle pBundle=new Bundle();
				// The bundle is empty, so the search screen receives no extras from here.
				intent.putExtras(pBundle);						
				startActivity(intent);	               
			}
		});




		/*******GRIDVIEW主体部分*******/
		this_gridview=(GridView)findViewById(R.id.this_gridview);
		// The adapter must exist before FIRSTLOAD runs, because handler calls notifyDataSetChanged
		// on it.
		this_gridviewAdapter=new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter); 

		FIRSTLOAD();

		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {		

				// The member id is read from the this_sid view that getView filled, not from
				// listItem. It is sent as the his_uid extra, which the detail screen reads from
				// getExtras.
				TextView this_sid=(TextView)view.findViewById(R.id.this_sid);	

				Intent intent=new Intent();
				intent.setClass(P3_fsetting_myteammemberslist.this,P3_fsetting_myteammemberslistdetail.class);
				intent.putExtra("his_uid", this_sid.getText().toString());
				startActivity(intent);	

			}//end of onItemClick()
		});//end of this_gridview.setOnItemClickListener(new OnItemClickListener()  


	}//end of public void onCreate(Bundle savedInstanceState)


	private void FIRSTLOAD(){	
		Do_LoadData(FIRSTLOAD);			 
	}
	private void NEWREFRESH(){	
		Do_LoadData(NEWREFRESH);			 
	}
	private void MORELOAD(){	
		Do_LoadData(MORELOAD);			 
	}
	/**
	 * Does the fetch off the UI thread and reports back through handler, so every view change
	 * happens in handleMessage.
	 */
	private void Do_LoadData(final int what){//定义了一个方法，你设置一个线程发送一个消息,在子线程中	    			 
		new Thread()
		{

			public void run() {  

				do_getutillist(); 
				
				Message msg = new Message();
				msg.what =FIRSTLOAD;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId()+ "/n");  
				super.run();
			}
		}.start();
	}


	/**获取团队成员列表**/
	private void do_getutillist()
	{

		String url ="http://www.teamserver.example/zzt/p3/php/fsetting/rightsmanager/get_myteammemberslist.php";
		Log.i("getdata url",url);
		//实例化获取json对象
		FromDbGetJson json=new FromDbGetJson();
		// The only parameter is my_uid. The reply is expected to be a JSON object whose lists and
		// infos fields each hold a JSON array.
		Map paramap=new HashMap();
		paramap.put("my_uid",my_uid);
		json.seturl(url);
		json.setparamenerl(paramap);
		String result= json.GetJson();
		Log.i("json",result);
		// Cleared before parsing, so a reply that fails to parse leaves the grid empty rather than
		// showing stale rows.
		listItem.clear();

		try {

			JSONObject jsonObject = new JSONObject(result);

			// Both fields are read as strings and parsed again as arrays, so the server may send
			// them either as nested arrays or as quoted JSON text.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray=new JSONArray(list_response); 
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			// A row missing any of the four keys throws and ends the loop, keeping the rows
			// already added and marking the load as failed.
			for(int i=0;i<listJsonArray.length();i++)
			{
				JSONObject myjObject=listJsonArray.getJSONObject(i);	
				HashMap<String, Object> map = new HashMap<String, Object>();	
				map.put("this_sorticon",myjObject.getString("this_sorticon"));	
				map.put("this_sortname",myjObject.getString("this_sortname"));
				map.put("this_position",myjObject.getString("this_position"));
				map.put("this_sid",myjObject.getString("this_sid"));					
				listItem.add(map);					
			}//end of for(int i=0;i<listJsonArray.length();i++)

			JSONArray infoListJsonArray=new JSONArray(info_response);
			// Only the first infos entry is used; an empty infos array throws and sets res_str to
			// "no".
			JSONObject infoObject=infoListJsonArray.getJSONObject(0);
			hminfo.put("title_show",infoObject.getString("title_show"));
			hminfo.put("res_str",infoObject.getString("res_str"));

		} catch (JSONException e) {						
			e.printStackTrace();
			hminfo.put("res_str","no");
		}//end of catch							


	}//end of private void do_getutillist()




	/*************CommonGridView列表方法**************/
	public class CommonGridViewAdapter extends BaseAdapter {
		/**
		 * The adapter reads coll, which is the activity's listItem, by reference, so getCount
		 * follows whatever do_getutillist last stored.
		 */
		private Context ctx;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> coll;

		public ImageLoader imageLoader;
		DisplayImageOptions options;    

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			ctx = context;
			coll = listItem;
			mInflater = LayoutInflater.from(context);

			imageLoader=ImageLoader.getInstance();		
			// Initialises the shared ImageLoader singleton with default settings each time an
			// adapter is built.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			/**图片加载**/		
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting)
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
			.showImageOnFail(R.drawable.zzt_gridcommononfail)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build(); 


		}

		public int getCount() {
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			View v;	

			// Recycled cells are reused as they are. Every child view is rewritten below, so no
			// earlier row's text or icon stays behind.
			if (convertView == null) {
				v = mInflater.inflate(R.layout.p3_fsetting_myteammemberslistitem, null);
			} else {
				v = convertView;
			}

			/**获取图片**/
			ImageView this_sorticon=(ImageView) v.findViewById(R.id.this_sorticon);

			/**底下的名称**/
			TextView this_sortname=(TextView)v.findViewById(R.id.this_sortname);
			TextView this_sid=(TextView)v.findViewById(R.id.this_sid);

			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			// this_sorticon is a path relative to the server base. Empty or failed loads show
			// zzt_gridcommononfail, and the image is drawn with rounded corners of radius 20.
			imageLoader.displayImage("http://www.teamserver.example/zzt/"+entity.get("this_sorticon").toString(), this_sorticon, options);

			ImageView this_typeicon=(ImageView) v.findViewById(R.id.this_typeicon);

			// voiceleader, topsales and promoter all get check_yes. Any other value gets
			// check_empty; the match is exact and case-sensitive.
			if(entity.get("this_position").toString().equals("voiceleader"))
			{
				this_typeicon.setImageDrawable(getResources().getDrawable(R.drawable.check_yes));
			}
			else if(entity.get("this_position").toString().equals("topsales"))
			{
				this_typeicon.setImageDrawable(getResources().getDrawable(R.drawable.check_yes));
			}
			else if(entity.get("this_position").toString().equals("promoter"))
			{
				this_typeicon.setImageDrawable(getResources().getDrawable(R.drawable.check_yes));
			}					
			else
			{
				this_typeicon.setImageDrawable(getResources().getDrawable(R.drawable.check_empty));				 
			}

			return v;				


		}//end public View getView(int position, View convertView, ViewGroup parent)
	}//end public class CommonGridViewAdapter extends BaseAdapter








}
