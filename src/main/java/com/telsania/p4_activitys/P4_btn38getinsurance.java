/*
 * Shows a grid of insurance entries fetched from a server and hands the tapped entry back to the
 * calling activity. onCreate binds an adapter to the shared listItem list, then starts a worker
 * thread that fills that list from a JSON array and posts HANDLER_INIT to a main-thread handler,
 * which tells the adapter to redraw. Each cell shows name, phone and id text plus an icon loaded
 * through Universal Image Loader. Tapping a cell finishes with RESULT_OK and those texts as
 * extras, while the return button or back key finishes with result code 0.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.FromDbGetJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn38getinsurance extends Activity {
	static final int HANDLER_INIT = 1;
	private Button return_backBtn;
	private Handler messageHandler;
	/**
	 * The adapter holds this same list instance, so filling it in do_getutillist and then
	 * notifying the adapter is what makes the new rows appear.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();//ListView 的信息集合
	//网格布局
	GridView gridview;
	//自定义的GridViewAdapter
	Bnt45ViewAdapter bnt45adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn38getinsurance);
		//初始化返回动作
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				// Result code 0 is the value of RESULT_CANCELED, and the intent carries no extras,
				// so the caller receives no selection.
				setResult(0, intent);
				finish();
			}
		});
		//初始化网格布局
		gridview=(GridView)findViewById(R.id.gridview);
		//新建适配器
        bnt45adapter = new Bnt45ViewAdapter(this, listItem);
		//将适配器与网格视图绑定
		gridview.setAdapter(bnt45adapter);
		//创建一个messageHandler对象
		messageHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Runs on the main thread, where the handler was created; only HANDLER_INIT
                // triggers a redraw and any other code is ignored.
                switch (msg.what) {
                case HANDLER_INIT:
                	bnt45adapter.notifyDataSetChanged();
                    break;
                 
 
                default:
                    break;
                }
            }
        };
		//用来从后台获取数据
		getutillist();
        //添加监听事件
        gridview.setOnItemClickListener(new ItemClickListener());
        // Logged right after the fetch thread is started, so it can report 0 because the worker
        // may not have added any rows yet.
        Log.e("lstImageItem len", listItem.size()+"");
	}
	/**
	 * 用来从服务器上获取数据信息
	 */
	private void getutillist() {
		// Network work runs off the main thread; the message is sent after do_getutillist returns
		// even when parsing failed, so the grid redraws with whatever rows were added.
		new Thread() {                
            public void run() {
            	do_getutillist();
            	Message msg=new Message();
				msg.what=HANDLER_INIT;
				messageHandler.sendMessage(msg);
                Log.d("Chataty","The worker thread id = " + Thread.currentThread().getId() + "/n");
                super.run();
            }
        }.start();
	}
	/**
	 * 用来从服务器上获取数据
	 */
	private void do_getutillist()
	{
		//服务器地址
		String url = "http://www.server.example/app/p4/btn3/p4_btn38/php/getbtn38icons_list.php";
		Log.i("getdata url", url);
		FromDbGetJson json =new FromDbGetJson();
		// No request parameters are put into this map.
		Map paramap=new HashMap();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result=json.GetJson();
		Log.i("json", result);
		// Old rows are dropped before parsing; if parsing fails partway, rows added before the
		// failure stay, e.g. with three objects where the second lacks "isid", only the first row
		// remains.
		listItem.clear();
		try {
			JSONArray chatJsonArray=new JSONArray(result);
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0775\u0133\ufffd\ufffd\u0223\ufffd"+chatJsonArray.length());
			//取list内容 放到对象中
			for (int i = 0; i < chatJsonArray.length(); i++) { 
				 JSONObject myjObject=chatJsonArray.getJSONObject(i);
				 //创建一个对象来添加数据
				 HashMap<String, Object> map = new HashMap<String, Object>(); 
				// getString throws JSONException when a key is missing, which ends the loop
				// through the catch below.
				map.put("insurance_icon", myjObject.getString("insurance_icon"));
				map.put("insurance_name", myjObject.getString("insurance_name"));
				map.put("insurance_phone", myjObject.getString("insurance_phone"));
				map.put("isid", myjObject.getString("isid"));
				listItem.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	       boolean handled = false;
	       // Only the first press (repeat count 0) closes the screen; repeats from a held key go
	       // to the default handling.
	       if (keyCode == KeyEvent.KEYCODE_BACK
	               && event.getRepeatCount() == 0) {
	       	Intent intent=new Intent();
			setResult(0, intent);
			finish();
	           handled = true;
	       } else {
	           handled = super.onKeyDown(keyCode, event);
	       }
	       return handled;
	   }
	/**
	 * 自定义按钮ViewAdapter
	 */
	 public class Bnt45ViewAdapter extends BaseAdapter{

		 private ArrayList<HashMap<String, Object>> coll;

		private Context ctx;

		private LayoutInflater mInflater;
		public ImageLoader imageLoader=null;
		DisplayImageOptions options;
		public Bnt45ViewAdapter(Context context,  ArrayList<HashMap<String, Object>> coll){
			ctx=context;
			// Stores the activity's listItem itself, so getCount and getView always see its
			// current contents.
			this.coll=coll;
			mInflater = LayoutInflater.from(context);
			//实例化imageloader
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Sets placeholders for loading, empty URI and failure, enables memory and disk
			// caching, and rounds corners with radius 20.
			options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zz_waitting)  // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.son)  // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.yeye)  //设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)  // 是否緩存都內存中
				.cacheOnDisc(true)  //是否緩存到sd卡上
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build(); // 创建配置过得DisplayImageOption对象
				
		}


		public int getCount() {
			return coll.size();//返回数组的长度
		}

		
		public Object getItem(int position) {
			return coll.get(position);
		}

		
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			//获取到HashMap中的数据，相当于获取到图片
			 HashMap<String, Object> entity=coll.get(position);
			 //设置要显示的项目布局
			 View view=mInflater.inflate(R.layout.p4_btn38getinsurancegridviewitem,  null);
			 //找到要设置值的对象
			 ImageView insurance_icon=(ImageView) view.findViewById(R.id.insurance_icon);
			 TextView insurance_name=(TextView) view.findViewById(R.id.insurance_name);
			 TextView insurance_phone=(TextView) view.findViewById(R.id.insurance_phone);
			 TextView isid=(TextView) view.findViewById(R.id.isid);
			 //设置项目中的值
			 insurance_name.setText(entity.get("insurance_name").toString());
			 insurance_phone.setText(entity.get("insurance_phone").toString());
			 // The id is written into a TextView so the click listener can read it back from the
			 // cell.
			 isid.setText(entity.get("isid").toString());
			 // The icon field holds a file name appended to the image folder path, e.g. "a.jpg"
			 // becomes that folder plus "a.jpg".
			 String iconPicurl="http://www.server.example/app/p4/btn3/p4_btn38/jpg/"+entity.get("insurance_icon").toString();
			 imageLoader.displayImage(iconPicurl, insurance_icon,options);//显示图片
			return view;
		}    

	}
	
	 class ItemClickListener implements AdapterView.OnItemClickListener {
	        
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 // Values are read from the tapped cell's TextViews rather than from listItem, so they
			 // are exactly the strings getView set.
			 String insurance_name=((TextView) view.findViewById(R.id.insurance_name)).getText().toString();
			 String insurance_phone=((TextView) view.findViewById(R.id.insurance_phone)).getText().toString();
			 String isid=((TextView) view.findViewById(R.id.isid)).getText().toString();
	    		
	        	Intent intent=new Intent();
	        	String returnstyle="insurancedata";
	        	// "insurancedata" tells the caller what kind of result these extras hold.
	        	intent.putExtra("returnstyle", returnstyle);
	        	intent.putExtra("insurance_name", insurance_name);
	        	intent.putExtra("insurance_phone", insurance_phone);
	        	intent.putExtra("isid", isid);
	        	setResult(RESULT_OK, intent);
	        	finish();
	        }

	    }
}
