/*
 * Shows a grid of sorts fetched from a web service and returns the one the user taps to the
 * calling activity. onCreate wires the views and the adapter, then FIRSTLOAD starts Do_LoadData,
 * whose worker thread calls do_getutillist and hands the parsed rows to the handler on the thread
 * that built the activity. The handler copies them into listItem, the same list object
 * Bnt13ViewAdapter reads, refreshes the grid and swaps the waiting panel for the content panel. A
 * grid tap returns RESULT_OK with the row's sid and name; the back button and back key return
 * result code 0 with no extras.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_rightsmanager_parksadminparksettinggetsortslist extends Activity{

	
	//声明控件
	   GridView gridview; 
		private TextView show_Title;
		private Button return_backBtn;
		//图片加载
	     public ImageLoader imageLoader;
	     DisplayImageOptions options;
	     Bnt13ViewAdapter bnt13adapter;
			/**
			 * contain_Layout stays hidden and waitting_Layout shows the loading animation and text
			 * until the handler flips them.
			 */
			private LinearLayout contain_Layout,waitting_Layout;
			private TextView waitting_text;
			private GifView zz_loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.p3_fsetting_rightsmanager_parksadminparksettinggetsortslist);
		 
		//返回上一页
			return_backBtn = (Button) findViewById(R.id.return_backBtn);
			// Finishes with result code 0, which equals RESULT_CANCELED, and an Intent without
			// extras, so the caller gets no sort.
			return_backBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
				    Intent mIntent = new Intent();  
				     //设置结果，并进行传送  
				    P3_fsetting_rightsmanager_parksadminparksettinggetsortslist.this.setResult(0, mIntent); 
					finish();
				}
				
			});
		//定义标题栏，点击重新加载
			show_Title = (TextView) findViewById(R.id.show_Title);
			// Tapping the title refetches the list; the waiting panel is not shown again, so the
			// current rows stay visible until the handler replaces them.
			show_Title.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				FIRSTLOAD();
				}
			});
		      //初始化imageload
				imageLoader = ImageLoader.getInstance();
					// The grid cells are drawn with the options built in Bnt13ViewAdapter, which
					// add rounded corners, not with the options built here.
					imageLoader.init(ImageLoaderConfiguration.createDefault(this));
					//初始化图片设置
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.common_waitting)  //设置图片在下载期间显示的图片
						.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)  //设置图片em不到URI是，显示的图片
						.showImageOnFail(R.drawable.zzt_gridcommononfail) //设置图片加载、解码过程中的错误时显示的图片
						.cacheInMemory(true)  //设置下载的图片是否缓存在内存中
						.cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
						.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转、照）
						.build(); //构建显示的对象
		//动画展示，加载中...
				zz_loading = (GifView) findViewById(R.id.zz_loading);
				zz_loading.setMovieResource(R.drawable.zz_loading);
				//加载中布局
				contain_Layout =(LinearLayout)findViewById(R.id.contain_Layout);
				waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
				waitting_text = (TextView)findViewById(R.id.waitting_text);
				waitting_text.setText("\u6b63\u5728\u4e3a\u60a8\u83b7\u5f97\u5206\u7c7b\u5217\u8868\u2026\u2026");
				// getTextSize returns pixels, so the new size is set with COMPLEX_UNIT_PX to avoid
				// a second sp scaling; for example 24px becomes 25px.
				int size=(int) waitting_text.getTextSize()+1;
				waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
				waitting_text.setTextColor(Color.parseColor("#006600")); 
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			//网格模式加载		
			gridview = (GridView) findViewById(R.id.gridview);
			//创建适配器
			bnt13adapter= new Bnt13ViewAdapter(this,listItem);
		      //绑定到适配器上
			gridview.setAdapter(bnt13adapter); 
			 // The adapter holds listItem, which its field initializer creates before onCreate
			 // runs, so rows the handler adds later show up without rebinding the grid.
			 FIRSTLOAD();
	//点击事件监听器，返回所选分类				
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		  public void onItemClick(AdapterView<?> parent, View view,  
                  int position, long id) {
			  // The result is read back from the TextViews getView filled for this cell, not from
			  // listItem, so those views must keep holding the sid and name.
			  String its_sid=((TextView)view.findViewById(R.id.its_sid)).getText().toString();
			  String its_sortname=((TextView)view.findViewById(R.id.its_sortname)).getText().toString();
			  Intent mIntent = new Intent();  
			     //设置结果，并进行传送  
			    mIntent.putExtra("update_sid", its_sid);
			    mIntent.putExtra("update_sortname", its_sortname);
			    // The caller receives RESULT_OK with the extras update_sid and update_sortname.
			    P3_fsetting_rightsmanager_parksadminparksettinggetsortslist.this.setResult(RESULT_OK, mIntent); 
				finish();
	      }
	 });
}
	   /*
	    * 创建表格内容
	    */
	     //动态数组
	     ArrayList<HashMap<String,Object>> listItem  = new  ArrayList<HashMap<String,Object>>();
	     //首次加载
			static final int FIRSTLOAD=1;
			//新的加载
			static final int NEWREFRESH=2;
			//更多加载
			static final int MORELOAD=3;
	       //第一次加载
			private void FIRSTLOAD() {
				// In the call, FIRSTLOAD names the int constant, not this method, since a method
				// reference needs parentheses.
				Do_LoadData(FIRSTLOAD);
					      }
			 //刷新加载
			private void NEWREFRESH() {
					Do_LoadData(NEWREFRESH);
						      }
			//更多加载
			private void MORELOAD() {
				Do_LoadData(MORELOAD);
					      }
			    //创建数据加载对象
				private void Do_LoadData(final int direction){
							// Network access and parsing run off the main thread; the rows reach
							// the UI only through handler.sendMessage, because views may be
							// touched only on the thread that created them.
							new Thread() {
		                	@Override
		                	public void run() {
		                		ArrayList<HashMap<String,Object>> rows=do_getutillist();
									//构建信息
									Message msg=new Message();
									msg.what=FIRSTLOAD;
									// msg.obj carries the parsed row list; handleMessage casts it
									// back to the row type.
									msg.obj=rows;
									//传递消息
									handler.sendMessage(msg);
									Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
		                	super.run();
		                	}
		                }.start();
		    }
			/**
			 * Created with no Looper argument, the Handler binds to the looper of the thread that
			 * constructs the activity, the main thread, so handleMessage runs there.
			 */
			private Handler handler = new Handler() {
			    @SuppressWarnings("unchecked")
				@Override
			    //定义一个接受消息（异步通讯）
			    public void handleMessage(Message msg) {
			    ArrayList<String> obj=(ArrayList<String>) msg.obj;
			    // Clearing and refilling listItem in place, instead of assigning a new list, keeps
			    // the adapter's coll pointing at the current rows; a new list would leave the grid
			    // showing the old data.
			    listItem.clear();
			    listItem.addAll((ArrayList<HashMap<String,Object>>) msg.obj);
			    // Each case only refreshes the grid; with what set to FIRSTLOAD by Do_LoadData,
			    // the first case runs.
			    switch (msg.what){
						case FIRSTLOAD:
							System.out.println("\u6210\u529f\u56de\u8c03\u51fd\u6570");
							        bnt13adapter.notifyDataSetChanged();	
						  
							break;
						case NEWREFRESH:
						System.out.println("\u6210\u529f\u56de\u8c03\u51fd\u6570");
						 bnt13adapter.notifyDataSetChanged();	//更新列表
							
							break;
						case MORELOAD:
							System.out.println("\u6210\u529f\u56de\u8c03\u51fd\u6570");
							  bnt13adapter.notifyDataSetChanged();	//更新列表
								
								break;
			   }
			    // Both branches end with the grid panel shown and the waiting panel hidden, so an
			    // empty result simply shows an empty grid.
			    if(listItem.size()==0){
			    	contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
			    }
			    else{
			        bnt13adapter.notifyDataSetChanged();	//更新列表
			        contain_Layout.setVisibility(View.VISIBLE);
			        waitting_Layout.setVisibility(View.GONE);
			        }}};
			//从数据库获取数据  
			     private ArrayList<HashMap<String,Object>> do_getutillist() {
			    	 String url = "http://www.parking-host.example/zzt/p4/btn3/p4_btn31/php/get_updateparkinglotsortlist.php";
				        	Log.i("getdata url", url);
				        	System.out.println("\u5f00\u59cb" + url);
				        	// Called only from the worker thread in Do_LoadData; GetJson is sent
				        	// an empty parameter map.
				        	FromDbGetJson json = new FromDbGetJson();
				            //动态编辑参数
				        	Map<String, String> paramap = new HashMap<String, String>();
				
				        	json.seturl(url);
				        	json.setparamenerl(paramap);
				        	String result = json.GetJson();
				        	Log.i("json", result);
				        	//新建获取数据集
				        	ArrayList<HashMap<String,Object>> listItem=new ArrayList<HashMap<String,Object>>();
				        	try { 
					    		// Expects a JSON array of objects, each with its_sorticon,
					    		// its_sortname and its_sid; getString throws if a key is missing,
					    		// so every row added has all three keys, which getView relies on.
					    		JSONArray chatJsonArray = new JSONArray(result); 
					    		System.out.println("\u8fd4\u56de\u503c\u957f\u5ea6"+chatJsonArray.length());
					    		for (int i = 0; i < chatJsonArray.length(); i++) { 
					    			JSONObject myjObject = chatJsonArray.getJSONObject(i); 
					    			// 创建新的HashMap对象，扔给GridView
					    			HashMap<String, Object> map = new HashMap<String, Object>();
					    			// 保存数据到HashMap
					    			map.put("its_sorticon",myjObject.getString("its_sorticon")); 
					    			map.put("its_sortname", myjObject.getString("its_sortname")); 
					    			map.put("its_sid", myjObject.getString("its_sid"));  					    	        
					    			// 往GridView中添加数据
					    			listItem.add(map);  
					    		} 
					    		} catch (JSONException e) { 
					    			// On a parse error the rows added before it are returned, so a
					    			// reply that is not an array gives an empty list and a bad
					    			// third object gives two rows.
					    			e.printStackTrace(); 
					    		} 
				        	return listItem;
			     }	
			     
			     /**
			 	 * 创建分类列表适配器
			 	 */
			 	 public class Bnt13ViewAdapter extends BaseAdapter {
			 	        /**
			 	         * coll is the activity's listItem itself, so the adapter sees every change
			 	         * the handler makes to it.
			 	         */
			 	        private LayoutInflater mInflater;
			 	        private Context ctx;
			 	        //数据内容
			 	        private ArrayList<HashMap<String,Object>> coll;
			 	        //图片加载
			 	        public ImageLoader imageLoader;
			 	        DisplayImageOptions options;
			 	        //得到上下文和数据集
			 	        public Bnt13ViewAdapter(Context context,ArrayList<HashMap<String,Object>> coll) {
			 	            ctx = context;
			 	            this.coll = coll;
			 	            mInflater = LayoutInflater.from(context);
			 	            	//初始化图片加载
			 	    		imageLoader = ImageLoader.getInstance();
			 	    			// These options add RoundedBitmapDisplayer(20), rounding each
			 	    			// icon's corners with a 20 pixel radius.
			 	    			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			 	    			//初始化图片设置
			 	    		options = new DisplayImageOptions.Builder()
			 	    				.showImageOnLoading(R.drawable.zz_waitting)  //设置图片在下载期间显示的图片
			 	    				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)  //设置图片em不到URI是，显示的图片
			 	    				.showImageOnFail(R.drawable.zzt_gridcommononfail) //设置图片加载、解码过程中的错误时显示的图片
			 	    				.cacheInMemory(true)  //设置下载的图片是否缓存在内存中
			 	    				.cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
			 	    				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转、照）
			 	    				.displayer(new RoundedBitmapDisplayer(20))  //设置圆角显示
			 	    					.build(); //构建显示的对象
			 	        }
			 	        public int getCount() {
			 	            return coll.size();
			 	        }

			 	        public Object getItem(int position) {
			 	            return coll.get(position);
			 	        }

			 	        public long getItemId(int position) {
			 	            // The position doubles as the id, which onItemClick receives but does
			 	            // not read.
			 	            return position;
			 	        }

			 	        public View getView(int position, View convertView, ViewGroup parent) {
			 	        	HashMap<String,Object> entity =coll.get(position);
			 	            // Each call inflates a fresh cell; its its_sid and its_sortname
			 	            // TextViews are what the click listener reads to build the result.
			 	            View view = mInflater.inflate( R.layout.p3_fsetting_rightsmanager_parksadminparksettinggetsortslistitem,null);
			 	         //分类图标
							ImageView ItemImage = (ImageView)view.findViewById(R.id.ItemImage);
							//分类名称
							TextView its_sortname= (TextView)view.findViewById(R.id.its_sortname);
							//分类编号
							TextView its_sid= (TextView)view.findViewById(R.id.its_sid);
									its_sortname.setText(entity.get("its_sortname").toString());
									its_sid.setText(entity.get("its_sid").toString());
									//设置图片
										imageLoader.displayImage("http://www.parking-host.example/zzt/"+entity.get("its_sorticon").toString(),ItemImage,options);
			 	            return view;
			 	        
			 	    }
			 	    

			 	    }
			     //逻辑键返回上一层页面
			 	@Override 
			 	public boolean onKeyDown(int keyCode, KeyEvent event) { 
			    	boolean callSuper = true;  
			 	    // Only the first back-key event, with repeat count 0, is handled; it finishes
			 	    // with result code 0 like the back button and returns true so the system does
			 	    // not handle it too. Other keys and repeats go to super.
			 	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			 	     	Intent mIntent = new Intent();  
					     //设置结果，并进行传送  
					    P3_fsetting_rightsmanager_parksadminparksettinggetsortslist.this.setResult(0, mIntent); 
						finish();      
			 	    }else 
			 	       { callSuper = super.onKeyDown(keyCode, event); }  
			 	     return callSuper; 
			 	   }
}
