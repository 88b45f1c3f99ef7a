/*
 * Shows a grid of categories fetched from a server and opens a map of nearby places for the tapped
 * one. onCreate builds two overlays, a full-screen wait layout and a list tip area, binds a
 * CommonGridViewAdapter to the shared listItem, and starts a load. Each load runs do_getutillist
 * on a new thread, which refills listItem and hminfo from JSON and then posts a message to
 * handler. handler runs on the main thread and uses listItem's size and hminfo's res_str to decide
 * which overlay or content to show. The adapter loads each category icon from a URL through
 * ImageLoader.
 */
package com.telsania.p4_activitys;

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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.Common_zztpricesublist;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 通用Grild列表框与Adapter
 */
public class P4_btn110 extends Activity {	
	private Button return_backBtn;	
	private LinearLayout contain_Layout,waitting_Layout;//主框架
	private TextView waitting_text;//等待状态显示文字
	private GifView zz_loading;   // 等待动画
	/**
	 * Login id as text; the initial "0", along with "" and "null", counts as not logged in for the
	 * title click.
	 */
	String my_uid = "0";
	GlobalData gdata;
	private TextView  show_Title;//显示框
	
	/**
	 * Backing list shared by reference with the adapter: the worker fills it and the handler only
	 * signals the change.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds title_show and res_str from loads; it is never cleared, so keys persist from one load
	 * to the next.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	GridView this_gridview;//Grid框主体
	CommonGridViewAdapter  this_gridviewAdapter;//调用Adapter
	private GifView list_loading ;//提示gif
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout;//列表提示区域
	private TextView loading_tip;//等待状态显示文字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn110);
		gdata = ((GlobalData) getApplicationContext());
		my_uid=gdata.getuid()+"";
		//返回按钮
		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);  
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		//等待框等待显示
		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) this
				.findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) this
				.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) this.findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden until handler sees res_str equal to yes.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed load this layout shows a retry message, so a tap resets the animation and
		// text and loads again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		//显示标题
		show_Title = (TextView) this.findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//转入通用服务列表页
				if (my_uid.equals("") || my_uid.equals("null") || my_uid.equals("0")) {
					Toast.makeText(P4_btn110.this,
							"登录后点击标题可快速开通服务！", 1000)
							.show();
					//重新开启此页面
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}else{
					//转入通用列表页
					Intent intent = new Intent();
					intent.setClass(P4_btn110.this, Common_zztpricesublist.class); 
					Bundle bundle = new Bundle();
					// Hard-coded id for this screen's service list.
					bundle.putString("this_sid", "5");//上传此处id，给服务器去读相应数据
					intent.putExtras(bundle);
			    	P4_btn110.this.startActivity(intent); 	
			    	
				}
			}
		});
		listcontainer_LinearLayout = (LinearLayout) this
				.findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) this
				.findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) this
				.findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading= (GifView) this.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// The grid stays hidden behind the tip area until handler finds at least one item.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		this_gridview = (GridView) this.findViewById(R.id.this_gridview);
		// The adapter keeps this same listItem reference, so clear and add calls on listItem
		// change what the grid shows once it is notified.
		this_gridviewAdapter =new CommonGridViewAdapter(P4_btn110.this,listItem);
		//添加并且显示
		this_gridview.setAdapter(this_gridviewAdapter);
		// The first load starts before the item click listener is set; results arrive later
		// through handler.
		FIRSTLOAD();
	    this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // arg2表示所点击项在GridView中的位置
                //调用地图搜索结果
        		//获取grid的相应信息
            	String this_sid = ((TextView)arg1.findViewById(R.id.this_sid)).getText().toString();
            	String this_sortname = ((TextView)arg1.findViewById(R.id.this_sortname)).getText().toString();
        		//跳转到地图模式
        			Intent intent = new Intent();
        			intent.setClass(P4_btn110.this, Common_mapshow.class); 
        			Bundle bundle = new Bundle();
        			bundle.putString("this_type", "scenicspot");//传递地图模式
					bundle.putString("this_sid", this_sid);//上传此处分类id，给服务器去读相应数据
					// The map title is the nearby prefix followed by the category name.
					bundle.putString("show_maptitle", "附近的"+this_sortname);//传递地图标题
					intent.putExtras(bundle);
					P4_btn110.this.startActivity(intent);
            } 
	    });
		
		
	}	

    /**
     * The three loaders differ only in the code they pass on, and Do_LoadData does not read that
     * code.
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
       
    //FIRSTLOAD Start
    static final int FIRSTLOAD = 1;    
    static final int NEWREFRESH = 2;    
    static final int MORELOAD = 3;
    //FIRSTLOAD End 
    
    private Handler handler = new Handler() {
        // Built as a field while the activity is constructed on the main thread, so the
        // no-argument Handler is bound to the main looper and handleMessage may touch views.
        @Override
        public void handleMessage(Message msg) {
            ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>)msg.obj;
            // Every case does the same thing, and Do_LoadData always sends FIRSTLOAD.
            switch (msg.what) {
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
                default:
                    break;
            }
            // The empty check runs after the adapter is notified: zero items swaps in the no-data
            // animation and text and keeps the grid hidden.
            if(listItem.size()==0){
    			//没有数据
    			list_loading.setMovieResource(R.drawable.zz_sunface);
                listcontainer_LinearLayout.setVisibility(View.GONE);
                tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
    			loading_tip.setText("暂时没有相关数据");				
    		}else{
    			//有数据
    			listcontainer_LinearLayout.setVisibility(View.VISIBLE);
                tipcontainer_LinearLayout.setVisibility(View.GONE);
    		}
            //判断获取标题，
			show_Title.setText(hminfo.get("title_show"));//主页显示标题
			//数据的成功与失败处理
			if (hminfo.get("res_str").equals("yes")) {				
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				//获取失败
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
        }
    };
    //刷新：挂载线程获取数据，回调函数更新界面
    private void Do_LoadData(int what){
        // Each call starts its own thread, so the network fetch and parsing run off the main
        // thread.
        new Thread(){
        @Override
        public void run() {
            //获取数据加载并回调
           do_getutillist();
            Message msg = new Message();
            // The message always carries FIRSTLOAD and no data, whatever what was passed; results
            // travel through listItem and hminfo instead.
            msg.what = FIRSTLOAD;
            handler.sendMessage(msg);
            Log.d("Chataty", "The worker thread id = "
                    + Thread.currentThread().getId() + "/n");
            
            // This Thread has no Runnable target, so super.run() does nothing.
            super.run();
        }
    }.start();
    }
    //1 getutillist获取数据，加载到listItem
    private void do_getutillist() {
    	//上传读取数据
    	String url = "http://www.location.example/zzt/p4/btn1/p4_btn110/php/get_btn110list.php";    	
    			

		Log.i("getdata url", url);
		
		FromDbGetJson json = new FromDbGetJson();
		// Empty map, so the request carries no parameters.
		Map paramap = new HashMap();
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);

		// Cleared before parsing, so a failed parse leaves the list empty or holding only the
		// entries read before the error.
		listItem.clear();
		// 解析当前页
		try {					
				JSONObject jsonObject = new JSONObject(result);
				//根据返回数组，对各数组相应名称解析 Start				
				String  list_response = jsonObject.getString("lists");
				String  info_response = jsonObject.getString("infos");
				//list 相关处理 Start
				JSONArray  listJsonArray = new JSONArray(list_response);
				System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
				for (int j2 = 0; j2 < listJsonArray.length(); j2++) {
						JSONObject myjObject = listJsonArray.getJSONObject(j2);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("this_sorticon", myjObject.getString("this_sorticon"));//分类图标
						map.put("this_sortname", myjObject.getString("this_sortname"));//分类名称
						map.put("this_sid", myjObject.getString("this_sid"));//分类id
						listItem.add(map);//加载分类主体数据
					}
				//info 相关处理 Start				
				JSONArray  infoJsonArray = new JSONArray(info_response);
				// Only the first infos element is read; an empty array throws and ends in the
				// catch.
				JSONObject  infoObject = infoJsonArray.getJSONObject(0);				
				hminfo.put("title_show", infoObject.getString("title_show"));//显示标题
				hminfo.put("res_str", infoObject.getString("res_str"));			
			} catch (JSONException e) {
				e.printStackTrace();
				// Only res_str is overwritten here; title_show keeps its earlier value, or stays
				// absent on the first load.
				hminfo.put("res_str", "no");
			}			
	}

    /**
     * 通用列表Adapter,需要item有名称,图标,条目编号几个tag
     * 只需代入Arraylist数组,相应设计对应名称HashMap,相对应地方调用
     */
    
    public class CommonGridViewAdapter extends BaseAdapter {
        /**
         * coll is the list passed in, not a copy, so the adapter reflects listItem's current
         * contents.
         */
        private ArrayList<HashMap<String, Object>> coll;
        private Context ctx;
        private LayoutInflater mInflater;
        public ImageLoader imageLoader ;
        DisplayImageOptions options;

        public CommonGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> coll) {
            ctx = context;
            this.coll = coll;
            mInflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance();
            // Initializes the shared ImageLoader singleton with default settings each time an
            // adapter is constructed.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context)); // 初始化
           //设置图片显示选项
   		options = new DisplayImageOptions.Builder()
   				.showImageOnLoading(R.drawable.zz_waitting) // 设置图片下载期间显示的图片
   				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // 设置图片Uri为空或是错误的时候显示的图片
   				.showImageOnFail(R.drawable.zzt_gridcommononfail) // 设置图片加载或解码过程中发生错误显示的图片
   				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
   				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
   				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
   				.displayer(new RoundedBitmapDisplayer(20))  // 设置成圆角图片
   				.build(); // 创建配置过得DisplayImageOption对象
        }

        @Override
        public int getCount() {
            return coll.size();
        }

        @Override
        public Object getItem(int position) {
            return coll.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since items carry no numeric id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, Object> entity = coll.get(position);
            // A recycled row is reused when offered; a new one is inflated without a parent, so
            // the XML root's layout params are not applied.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.p4_btn110listitem, null);
            }
            //数组加载参考布局 Start
            ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);          
            TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
            TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);
            //数组加载参考布局 End

  
            //数组加载设置 Start
            this_sortname.setText(entity.get("this_sortname").toString());
        	this_sid.setText(entity.get("this_sid").toString());
            //插入图片
            String this_sorticon_str = entity.get("this_sorticon").toString();
            //添加指定网址图片
            String url1 = "http://www.location.example/zzt/"+this_sorticon_str;
    	    imageLoader.displayImage(url1, this_sorticon,options);
            //数组加载设置 End
            return convertView;
        }

    }
   
}
