/*
 * Shows the schedule entries stored for one user and one day, both taken from the intent extras.
 * Each load runs on a new worker thread. The thread waits 700 ms, reads entries through
 * ScheduleDAO and turns each into a map. It posts the maps to the handler, which replaces or
 * appends listItem, refreshes the adapter and switches between the waiting, empty-tip and list
 * panels. Adding and editing open ScheduleView. Deleting and finishing happen here and then reload
 * the list. Whether editing is allowed is decided once in onCreate and stored as the add button's
 * visibility.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calendar.activity.ScheduleView;
import com.calendar.dao.ScheduleDAO;
import com.calendar.vo.ScheduleVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Receives pull-to-refresh and load-more callbacks from the custom list view through
 * IXListViewListener.
 */
public class P2_myschedule extends Activity implements Common_zztautoListView.IXListViewListener{
	private Common_zztautoListView mListView;//使用自动刷新的list
	private Button return_backBtn;
	private TextView show_Title,addnew_btn;

	/**
	 * These codes travel as Message.what so the handler knows how to merge results: FIRSTLOAD and
	 * NEWREFRESH replace the list, MORELOAD appends to it.
	 */
	static final int FIRSTLOAD = 1;// 首次加载
	static final int NEWREFRESH = 2;// 新下拉刷新
	static final int MORELOAD = 3;// 加载更多
	private LinearLayout contain_Layout;
	private  ComonListViewAdapter adapter;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private GifView list_loading;
	private TextView loading_tip; 
	private AlertDialog processDialog = null;
	/**
	 * Created by the adapter's constructor and reused by every long click, so it stays null until
	 * the adapter exists.
	 */
	AlertDialog dialog = null;
	private final int ONLY_RETURN=0;
	private AlertDialog showDialog=null;
	/**
	 * The adapter holds this same list object, so handler changes followed by notifyDataSetChanged
	 * show on screen; it is changed only on the main thread, inside the handler.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;
	GlobalData gdata;
	 String my_uid="0";
	 int scheduleYear;
	 int scheduleMonth;
	int scheduleDay;
	String scheduleWeek;
	private ScheduleDAO dao=null;
	private ScheduleVO scheduleVO=null;  
	/**
	 * Reassigned by getScheduleAll on the worker thread and read immediately afterwards by getData
	 * on that same thread.
	 */
	ArrayList<ScheduleVO> schList=new ArrayList<ScheduleVO>();
	private List<ScanResult> list;
	String titlestr="";
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_myschedule);
		// getExtras returns null when the intent carries no extras, and the next line would then
		// throw; missing int keys read as 0.
		Bundle bundle = getIntent().getExtras();  
		my_uid=bundle.getString("my_uid");	 
		scheduleYear = bundle.getInt("scheduleYear");
		scheduleMonth = bundle.getInt("scheduleMonth");
		scheduleDay = bundle.getInt("scheduleDay");	  
		scheduleWeek = bundle.getString("scheduleWeek"); 
	    dao=new ScheduleDAO(this);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); 		
			}
		});  
		System.out.println("进到翻译结果页面2……"); 
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);  
	    mListView.ShowMode=2;
		zz_loading = (GifView)findViewById(R.id.zz_loading);  
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout); 	     
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout); 
		waitting_text = (TextView)findViewById(R.id.waitting_text); 	
		zz_loading.setMovieResource(R.drawable.zz_waitting );  
		waitting_text.setText("正在获取数据......");   
		// The full-screen waiting panel stays up until the first handler callback hides it.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {		 
				zz_loading.setMovieResource(R.drawable.zz_waitting);  
				waitting_text.setText("正在获取数据......");  
				FIRSTLOAD();
			}
		}); 
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new android.view.View.OnClickListener() { //点了抬头，就是重新加载

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);  
				waitting_text.setText("正在获取数据......");  
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
	
				FIRSTLOAD();
			}
		  
		}); 
		// Month and day are not zero-padded here, matching the "yyyy-M-d" pattern used for the
		// edit check below.
		titlestr= scheduleYear + "/" + scheduleMonth + "/" + scheduleDay + "(" + scheduleWeek + ")"+"日程安排";
		show_Title.setText(titlestr); 
		
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout); 
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);  
		loading_tip = (TextView) findViewById(R.id.loading_tip);  
		loading_tip.setText("正在获取翻译数据……");     
		list_loading = (GifView)findViewById(R.id.list_loading);   
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE );
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE );	
		tipcontainer_LinearLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				loading_tip.setText("正在获取数据……");     
				list_loading.setMovieResource(R.drawable.zz_waitting); 
			    FIRSTLOAD();
			}
		}); 
		addnew_btn=(TextView)findViewById(R.id.addnew_btn);
		addnew_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The date parts go to ScheduleView as strings in the order year, month, day,
				// week; the edit option sends them in the same order.
				ArrayList<String> scheduleDate=new ArrayList<String>();				
				scheduleDate.add(scheduleYear+""); 
				scheduleDate.add(scheduleMonth+"");
				scheduleDate.add(scheduleDay+"");
				scheduleDate.add(scheduleWeek); 
				   
			    Intent intent = new Intent(); 
			    intent.putStringArrayListExtra("scheduleDate", scheduleDate);
			    Log.e("scheduleDate",scheduleDate.toString());			    
			    intent.setClass(P2_myschedule.this, ScheduleView.class);//这句话就写明了我要从A到B，这个很重要
			    startActivity(intent);
			}
	    }); 
		//如果要安排的日程在过去时间，则取消编辑权
		Date date= new Date();    
	    Date scheduleDate= new Date();   
 	    // The day is parsed at 23:59:59, so the whole of the current day still counts as editable.
 	    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-M-d HH:mm:ss");
 	    try {
 	    	scheduleDate= sdf.parse(scheduleYear+"-"+scheduleMonth+"-"+scheduleDay+" 23:59:59");	 	    	     	    
 	    } catch (ParseException e) {
 	    	// If parsing fails, scheduleDate keeps the instant it was constructed with, which is
 	    	// not earlier than date, so the add button stays visible.
 	    	e.printStackTrace();  
 	    }    
 	    // The long-click dialog later reads this visibility as the edit permission, so this check
 	    // decides both adding and editing.
 	    if(date.before(scheduleDate)||date.equals(scheduleDate)){
 	    	addnew_btn.setVisibility(View.VISIBLE);
 	    }else{
 	    	addnew_btn.setVisibility(View.GONE);
 	    	}	 
		/*  
		 * 使用自定义的Adapter来装载数据*/
		adapter = new ComonListViewAdapter(P2_myschedule.this, listItem);
		mListView.setAdapter(adapter); 
		
		//设置刷新显示的条件 
		String[] headerCondition = { "1","2","3","100","200","300","400","500","600" };
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围","300米范围","400米范围","500米范围","600米范围" };
		LinkedHashMap<String ,String> inputheadlist=new LinkedHashMap<String ,String>();
		for( int i=0;i<headerCondition.length;i++ ){
			inputheadlist.put(headerCondition[i],headerConditionShow[i]); 
		} 
		//设置加载显示的条件
		String[] footerCondition = { "10","20","30","40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录", "再加载40条记录" };
		LinkedHashMap<String ,String> inputfootlist=new LinkedHashMap<String ,String>();
		for( int i=0;i<footerCondition.length;i++ ){
			inputfootlist.put(footerCondition[i],footerConditionShow[i]); 
		} 
		
		mListView.setRefreshCondition(inputheadlist); 
		mListView.setLoadCondition(inputfootlist); 
		
		mListView.setXListViewListener(this);			
		// Both branches are empty, so tapping a row does nothing; rows respond only to long
		// clicks.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,	long arg3) {  		
				//第一项点了没用
				if (position == 0) {}   
				else if (position <= listItem.size()) {
				}
				}
			}); 
		  
		FIRSTLOAD();    

		System.out.println("进到翻译结果页面4……"); 
	 }
	 
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the whole day and replaces the list.
		NEWREFRESH();		 
	}  
	@Override
	public void onLoadMore() {
	}	   
	
	/** 
	 *  首次加载
	 */
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD); 	
	}
	/** 
	 *  刷新
	 */
	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH); 	
	}
	/** 
	 *  加载更多
	 */
	private void MORELOAD() {		 	
			Do_LoadData(MORELOAD);  
	}
	/** 
	 * 处理各种情况下的数据加载
	 */
	private void Do_LoadData(final int what)
	{   
		 // Every call starts its own thread. Overlapping loads, such as onRestart together with a
		 // dialog action, each post their own message. Because replacing loads clear the list
		 // first, the last message to arrive decides what is shown.
		 new Thread(new Runnable(){
		    	@Override
				public void run() {   
		    		try {
		    			// An interrupt during the pause is only printed, and the load still goes
		    			// ahead.
		    			Thread.sleep(700);
		    		} catch (InterruptedException e) {
		    			e.printStackTrace();
		    		}		 
		    		// 将结果汇报给handler
					Message message = handler.obtainMessage(); 
					message.what = what; //更新结果给出call back函数使用来区分不同的处理流程
					// getData runs here on the worker thread, so the database read stays off the
					// main thread; only the finished list is handed to the handler.
					message.obj = getData(what);					 
					handler.sendMessage(message);
		    	}		    	
		    }
		).start();		          
	} 
	   
	//准备加载的数据
	public ArrayList<HashMap<String, Object>> getData(int what) {	  
		ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
	
		// Fills the schList field as a side effect; the loop below reads that field.
		getScheduleAll(scheduleYear,scheduleMonth,scheduleDay,my_uid);	
		for (ScheduleVO vo : schList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// its_title and its_date both hold the date string; the adapter shows its_desc as the
			// row title and its_title as the description.
			map.put("its_title",vo.getScheduleDate().toString());     
			map.put("its_date", vo.getScheduleDate().toString()); 
			map.put("its_desc", vo.getScheduleContent().toString()); 
			// The id is stored as text; the long-click actions read it back from the row's
			// TextView with Integer.parseInt.
			map.put("its_id", vo.getScheduleID()+""); 
			// The status is stored as returned; the adapter calls toString on it, so a null status
			// would throw there.
			map.put("its_status", vo.getstatus());  
			resultlist.add(map); 
			}	  		
		 return resultlist;
	}	 
	/*
	 * 定义一个Handler，刷新显示
	 * */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){ 		
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>)msg.obj;
			// The head condition is only logged and does not change how results are merged.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition+"");
		 	switch (msg.what) {
			case FIRSTLOAD:{							
			 					listItem.clear();//清空列表			 					
								System.out.println("成功回调函数");
								listItem.addAll(result);   										 					 					
								mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
			 	 				adapter.notifyDataSetChanged();	
	 	 				
							    mListView.stopRefresh();
			 	 	    break;
			   	      }
			case NEWREFRESH:{								 					 					
			 				    listItem.clear();//清空列表 
								System.out.println("成功回调函数");
								listItem.addAll(result); 	 					 					
								mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
			 	 				adapter.notifyDataSetChanged();//通知adapter刷新
							    mListView.stopRefresh();
			 	 	    break;
			   	       }
			// Appends without clearing; with 5 rows shown and 3 more arriving, the footer reads
			// "已经显示8条记录".
			case MORELOAD:{ 
								System.out.println("成功回调函数");
								listItem.addAll(result); 
								mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
			 	 				adapter.notifyDataSetChanged();	
	 	 				
							    mListView.stopRefresh();
			 	 	    break;
			   	    } 
			default:
				break; 
			}
			  
			// An empty result shows the tip panel with the sun-face animation; tapping that panel
			// runs FIRSTLOAD again.
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);   
				listcontainer_LinearLayout.setVisibility(View.GONE);
			 	tipcontainer_LinearLayout.setVisibility(View.VISIBLE);	
			 	loading_tip.setText("没有日程安排数据");  		 	 
			 }else{
				  listcontainer_LinearLayout.setVisibility(View.VISIBLE );
				  tipcontainer_LinearLayout.setVisibility(View.GONE);	
			   }		   
			// The outer waiting panel is hidden on every callback, whether or not the result is
			// empty.
			contain_Layout.setVisibility(View.VISIBLE);
			waitting_Layout.setVisibility(View.GONE);
		}
	};
	 
 /*************************************
   *处理onActivityResult收到的信息
   * */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  	super.onActivityResult(requestCode, resultCode, data);
  
  	System.out.println("resultCode是："+resultCode); 
  	// Always reloads once. A second FIRSTLOAD follows when tag ends as 0: resultCode 0 gives tag
  	// 0, and a non-zero resultCode with requestCode 0 also gives 0. A non-zero requestCode with a
  	// non-zero resultCode reloads only once.
  	FIRSTLOAD();
	    int tag=0;
	     switch(resultCode){
	   	  case 0:	    
	    	    break;
	   	  default:
	   	       	tag=requestCode;
	   	    }  
	  	switch(tag){
	  		case 0: 
	  			  System.out.println("啥也不干");
	    		      FIRSTLOAD();
	    		 break;	
	  		default:
	  			break;
	  		} 
     }
   
	/**
	 * 读取指定日期的日程
	 */  
	@SuppressWarnings("unchecked") 
	public  void getScheduleAll(int year,int month,int day,String my_uid){ 
		// A null result from the DAO is replaced by an empty list so the loop in getData can still
		// iterate.
		schList=dao.getAllSchedule(year,month,day,my_uid);
		if(schList==null){
			schList=new ArrayList<ScheduleVO>();
		} 
		Log.e("getScheduleAll", schList.size()+"");
		}
	
	/**
	 * Reloads when the user comes back from ScheduleView, so added or edited entries appear.
	 */
	@Override
	public void onRestart() {	  		
		//在获取其他页面的数据之后，刷新，并继续显示
		FIRSTLOAD();
		super.onRestart(); 
}       
/*
ListView对应的Adapter：
ComonListViewAdapter 
 * */
	 public class ComonListViewAdapter extends BaseAdapter {
		/**
		 * Holds the activity's own listItem, not a copy, so getCount follows the handler's
		 * changes.
		 */
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
		    // Initialises the shared ImageLoader singleton with its default configuration every
		    // time an adapter is built.
		    imageLoader = ImageLoader.getInstance();  
		    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		    //使用DisplayImageOptions.Builder()创建DisplayImageOptions   
		    options = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.zz_waitting) // 设置图片下载期间的图片   
		    .showImageForEmptyUri(R.drawable.common_headicon) // 设置图片Uri为空或是错误的时候显示的图片  
		    .showImageOnFail(R.drawable.common_headicon) // 设置图片加载或解码过程中发生错误显示的图片       
		    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中      
		    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中    
		    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）           
		    .displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片   
		    .build(); // 构建完成  
		    
		    // Assigns the outer activity's dialog field, which every long click shows and cancels.
		    dialog = new  AlertDialog.Builder(context).create();
			}

		@Override
		public int getCount() { 
			return listItem.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		} 
		public View getView(final int position, View convertView, ViewGroup parent) { 
			HashMap<String, Object> Item = listItem.get(position); 			
			LayoutInflater inflater = LayoutInflater.from(context);
			View view;
			// A new row is inflated on every call.
			view = inflater.inflate(R.layout.p2_myschedulelistitem, null); 	
			// 标题栏显示日程内容，描述栏显示日期
			TextView its_title= (TextView) view.findViewById(R.id.its_title);
			its_title.setText(Item.get("its_desc").toString());
			TextView its_desc= (TextView) view.findViewById(R.id.its_desc);
			its_desc.setText(Item.get("its_title").toString());
			// This hidden id text is where each long-click action reads the entry's id from.
			TextView its_id= (TextView) view.findViewById(R.id.its_id);
			its_id.setText(Item.get("its_id").toString());
			ImageView its_icon=	 (ImageView)view.findViewById(R.id.its_icon);
			Log.e("its_status", Item.get("its_status").toString());
			// "finish" shows a check mark and "plan" shows the edit icon; any other status leaves
			// the layout's default image.
			if(Item.get("its_status").toString().equals("finish")){
				its_icon.setImageResource(R.drawable.check_yes);
			}			
			if(Item.get("its_status").toString().equals("plan")){
				its_icon.setImageResource(R.drawable.bianjian);				 
			}
			// The long-press listener receives the row view, so it can read that row's id later.
			view.setOnLongClickListener(new ContentOnLongClick());
			return view;
		}					
	}
	 /**
	  * Shows the shared dialog with the action layout. When the add button is hidden because the
	  * day has passed, it hides the edit and finish options. Each remaining action reads the entry
	  * id from the pressed row.
	  */
	 private class ContentOnLongClick implements View.OnLongClickListener {    
			@Override
			public boolean onLongClick(View view) {
		 // show() comes first so the custom layout set on the window afterwards replaces the
		 // dialog's default content.
		 dialog.show();
			Window window = dialog.getWindow();
			// 设置窗口的内容页面
			window.setContentView(R.layout.p2_myschedulelongclick_dialog);
		//如果没有修改权，则隐藏修改和完成两项
			 if(addnew_btn.getVisibility()!=View.VISIBLE){
				 (window.findViewById(R.id.tv_item2)).setVisibility(View.GONE);//修改权文字不显示
				 (window.findViewById(R.id.tv_item3)).setVisibility(View.GONE);//修改权划钩不显示
				 (window.findViewById(R.id.view_item2)).setVisibility(View.GONE);//修改权文字不显示
				 (window.findViewById(R.id.view_item3)).setVisibility(View.GONE);//修改权划钩不显示			 
			   }
			// Delete: parse the row's id, remove the entry through the DAO, reload the whole list,
			// then close the dialog.
			TextView shanchu = (TextView) window.findViewById(R.id.tv_item1);		
			shanchu.setOnClickListener(new View.OnClickListener() {    
				@Override
				public void onClick(View v) { 
					Log.e("content","tv_item1");    
	    		    TextView its_id=(TextView)view.findViewById(R.id.its_id);
	    		    int id=Integer.parseInt(its_id.getText().toString());
	    		    dao.delete(id);
					FIRSTLOAD();
					dialog.cancel();
				}
			});              
		
			// Edit: opens ScheduleView with type "update", the entry id as "sid" and the same date
			// list the add button sends.
			TextView bianji = (TextView) window.findViewById(R.id.tv_item2);  
			bianji.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) { 
				TextView its_id=(TextView)view.findViewById(R.id.its_id);
	    		int id=Integer.parseInt(its_id.getText().toString());
				Log.e("content", "tv_item1"+":"+ id);				
		        Intent intent = new Intent();
		        intent.setClass(P2_myschedule.this, ScheduleView.class);//这句话就写明了我要从A到B，这个很重要
		        intent.putExtra("type","update");
		        intent.putExtra("sid", id);
		        ArrayList<String> scheduleDate=new ArrayList<String>();
				
				scheduleDate.add(scheduleYear+""); 
				scheduleDate.add(scheduleMonth+"");
				scheduleDate.add(scheduleDay+"");
				scheduleDate.add(scheduleWeek);
			    intent.putStringArrayListExtra("scheduleDate", scheduleDate);	
		        startActivity(intent);
		        dialog.cancel(); 
				}
			});		
			// Finish: marks the entry as done through the DAO and reloads, so the row's icon
			// changes to the check mark.
			TextView userinfo = (TextView) window.findViewById(R.id.tv_item3);  
			userinfo.setOnClickListener(new View.OnClickListener() {
				@Override 
				public void onClick(View v) {
				TextView its_id=(TextView)view.findViewById(R.id.its_id);
	    		int id=Integer.parseInt(its_id.getText().toString());
				Log.e("content", id+"");					
				dao.finish(id);
				FIRSTLOAD();
				dialog.cancel();
			}
		});				
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
		}			
	}
}
