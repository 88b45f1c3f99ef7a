/*
 * Fetches a list of download entries from a web endpoint on a background thread and shows them in
 * a grid with icons. Tapping an entry opens a dialog with a QR code of its URL, and tapping that
 * code saves a watermarked image to external storage and opens the URL in Common_iebrowser. Data
 * flows from Do_LoadData's worker thread through do_getutillist, which parses the JSON into row
 * maps and fills hminfo, to the Handler. The Handler copies the rows into listItem, the same list
 * the adapter reads, and switches layouts by row count and by res_str. The adapter must exist
 * before the first load, because the Handler notifies it.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_zztdownlloadlist extends Activity {

	GlobalData gdata;
	/**
	 * Replaced in onCreate by GlobalData's uid, turned into text by string concatenation.
	 */
	String my_uid = "0";
	/**
	 * A new dialog is built and assigned here on every grid tap.
	 */
	private AlertDialog carposqrdialog=null;
	
	GridView this_gridview;//展示下载列表控件
	//载入进来的资料列表
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Message tags for the three load kinds; the handler runs the same steps for each of them.
	 */
	static final int FIRSTLOAD=1; //首次加载信息列表
	static final int NEWREFRESH=2; //列表刷新用来刷新界面上的列表信息
	static final int MORELOAD=3; //读取新的信息
	
	CommonGridViewAdapter this_gridviewAdapter;
	private GifView list_loading;
	private TextView loading_tip;
	LinearLayout listcontainer_LinearLayout;//列表布局
	LinearLayout tipcontainer_LinearLayout;//读取信息提示布局
	private Button return_backBtn;
	private LinearLayout contain_Layout; // 主数据容器
	private LinearLayout waitting_Layout; //等待数据容器
	private TextView show_Title;
	private TextView waitting_text;
	private GifView zz_loading;
	/**
	 * Holds the most recently generated QR bitmap, which the dialog's click listener saves;
	 * setqrcode becomes true once one exists.
	 */
	Bitmap qrcode;
	boolean  setqrcode=false;
	
	/**
	 * Written on the worker thread by do_getutillist and read by the handler; keys are title_show
	 * and res_str.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	
	//信息获取后的回调函数调用
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
		@Override
        public void handleMessage(Message msg) {
        	
        	// msg.obj is the fresh list from do_getutillist; its contents are copied so the
        	// adapter's reference stays valid.
        	ArrayList<HashMap<String,Object>> obj = (ArrayList<HashMap<String,Object>>) msg.obj;
        	listItem.clear();
        	listItem.addAll(obj);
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
            
        	// An empty result shows the sun animation and a no-data text in the tappable tip area
        	// instead of the grid.
        	if(listItem.size()==0)	{
	  			list_loading.setMovieResource(R.drawable.zz_sunface);
	  			listcontainer_LinearLayout.setVisibility(View.GONE);//列表布局不可见
	  			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);//读取信息提示可见
	  			loading_tip.setText("暂时没有相关数据");
	  		} else {
	  			listcontainer_LinearLayout.setVisibility(View.VISIBLE); //列表布局可见
       			tipcontainer_LinearLayout.setVisibility(View.GONE);//读取信息提示不可见
	  			}
	        show_Title.setText(hminfo.get("title_show"));
	        // Only the value "yes" shows the content; anything else, such as the "no" written
	        // after a parse failure, shows the failure animation in the tappable waiting area.
	        if(hminfo.get("res_str").equals("yes")) {
	        	contain_Layout.setVisibility(View.VISIBLE);
   		        waitting_Layout.setVisibility(View.GONE);
	        }else {
	   		     zz_loading.setMovieResource(R.drawable.zz_failure);
		         waitting_text.setText("获取数据失败,点击再次尝试");
			     contain_Layout.setVisibility(View.GONE);
			     waitting_Layout.setVisibility(View.VISIBLE);
         	 }	

        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_zztdownlloadlist);
		// The cast works only if the app's Application class is GlobalData.
		gdata = (GlobalData)getApplicationContext();
		my_uid =gdata.getuid()+"";
		System.out.println("正常跳转到这里");
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//zz_loading是动画文件缓载区
		zz_loading=(GifView) findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text=(TextView) findViewById(R.id.waitting_text);
		//加载进入页面的时候显示等待获取信息的状态
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting area after a failure restarts the load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//加载进入页面的时候显示等待获取信息的状态
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title=(TextView) findViewById(R.id.show_Title);
		// Tapping the title hides the content, shows the waiting state and reloads.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					//加载进入页面的时候显示等待获取信息的状态
				    zz_loading.setMovieResource(R.drawable.zz_waitting);
				    waitting_text.setText("正在获取数据......");
		        //重新加载数据
	            FIRSTLOAD();
			}
		});
		
		
		listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		
		listcontainer_LinearLayout.setVisibility(View.GONE);//列表布局不可见
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);//读取信息提示可见
		// Tapping the no-data tip retries the load.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		this_gridview=(GridView) findViewById(R.id.this_gridview);
		// Created before FIRSTLOAD so the handler has an adapter to notify when data arrives.
		this_gridviewAdapter=new CommonGridViewAdapter(this,listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		FIRSTLOAD();//首次加载数据
		
		//创建单击响应事件
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
					 // Values are read back from the TextViews that getView filled in the tapped
					 // cell, not from listItem.
					 String this_sid = ((TextView) arg1.findViewById(R.id.this_sid))
								.getText().toString();
					 final String this_sortname = ((TextView) arg1.findViewById(R.id.this_sortname))
								.getText().toString();
					 final String this_url = ((TextView) arg1.findViewById(R.id.this_url))
								.getText().toString();
					 // The window's content view is replaced with the QR layout after show() has
					 // been called.
					 carposqrdialog=new AlertDialog.Builder(Common_zztdownlloadlist.this).create();
						carposqrdialog.setCancelable(true);
						carposqrdialog.show();
						Window window01 = carposqrdialog.getWindow();
						window01.setContentView(R.layout.common_qrdialog);
						TextView itsqr_title=(TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
						itsqr_title.setText("知至通"+this_sortname);
						ImageView itsqr_pic=(ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
					    String codeUrl = this_url;
					    QR_Encode qrencode=new QR_Encode();
						// Encodes the entry URL as a 500 by 500 bitmap and keeps it in the field
						// for the click listener.
						qrcode = qrencode.create2DCoderBitmap(codeUrl, 500, 500);
						itsqr_pic.setImageBitmap(qrcode);
						setqrcode=true;
		
						itsqr_pic.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							   if(setqrcode){
								   View view = View.inflate(Common_zztdownlloadlist.this,
											 R.layout.common_qrcode2bitmap, null); 
								   String content=this_sortname;
								    Log.e("tag", content);
									String type="up";
									// The image goes under external storage, named after the
									// entry's sort name plus ".jpg".
									String dir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzt/photos/qrcode/zztdownloads/";
									String filename=this_sortname+".jpg";
								   // A sort name that resolves outside dir skips the save. For
								   // example, "../x" becomes .../photos/qrcode/x.jpg, which lacks
								   // the zztdownloads/ prefix. The browser is still opened below.
								   if (isInsideDir(dir, filename)) {
								    BaseAty.qrcodewaterprint( view,  qrcode,
												 content,  type,  dir,
												  filename) ;
								   Toast.makeText(Common_zztdownlloadlist.this, "二维码生成并保存于："+dir, 1000).show();
								   }
								   // Runs whether or not the image was saved, passing the entry
								   // URL as its_url.
								   Intent intent=new Intent();
								   intent.setClass(Common_zztdownlloadlist.this, Common_iebrowser.class);
								   Bundle bundle=new Bundle();
								   bundle.putString("its_url", this_url);
							       intent.putExtras(bundle); 
							       startActivity(intent);
							   }
								
							}
						});	 
			
            }
        });
		
	}
	
	/**
	 * Resolves both paths canonically, which removes ".." and symlinks, then requires the target
	 * to start with base plus a separator. That rejects sibling folders such as zztdownloadsX and
	 * a target equal to base itself. An IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String filename) {
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, filename).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// 这里定义三个函数FIRSTLOAD(),NEWREFRESH(),MORELOAD()
	// 分别定义了首次打开，列表更新，读取信息三个时候的过程。
	//系统首次载入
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
	 * Each call starts a new thread for the blocking fetch. The Handler belongs to the main
	 * thread, which created it, so the UI updates run there. Overlapping calls each post a
	 * message, and the last one handled sets the list.
	 */
	private void Do_LoadData(final int what) {
		new Thread() {
            @Override
            public void run() {
            	Message msg = new Message();
            	msg.obj = do_getutillist();//获取更新数据
            	// The tag is set to 1, the value of FIRSTLOAD, so the handler takes that branch.
            	msg.what=1;
                handler.sendMessage(msg);
                Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
                super.run();
         }
		}.start();
	}
	
//实现信息的简单获取
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String url = "http://www.appvendor.example/files/software/get_downloadlists.php";
		Log.i("getdata url", "" + url);
		FromDbGetJson json = new FromDbGetJson();
		Map paramap = new HashMap<String, String>();

		json.seturl(url); // 获取指定页面信息地址

		json.setparamenerl(paramap);

		String result = json.GetJson();

		Log.i("json", result);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()=" + listJsonArray.length());
			// Each row needs all four keys. A missing key throws, which stops the loop and keeps
			// the rows parsed so far. For example, a third row without this_url returns two rows
			// with res_str set to "no".
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon",
						myjObject.getString("this_sorticon"));
				map.put("this_sortname",
						myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				map.put("this_url", myjObject.getString("this_url"));
				listItem.add(map);
			}// for

			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of infos supplies the title and status.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));

		} catch (JSONException e) {
			e.printStackTrace();
			// On any parse failure only res_str is set, so title_show keeps its value from the
			// previous load, or null on the first one.
			hminfo.put("res_str", "no");
		}
		return listItem;
	}
	
	/**
	 * Reads the activity's listItem through coll, so the handler's in-place refill is what changes
	 * the grid.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
	    private ArrayList<HashMap<String, Object>> coll;//动态数组绑定adapter中
		private Context ctx;
		private LayoutInflater mInflater;
		public  ImageLoader imageLoader;
		DisplayImageOptions options;
	  
		public CommonGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			// Configures the shared ImageLoader singleton with defaults for this context each time
			// an adapter is built.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zz_waitting) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zzt_gridcommononfail)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
			    .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20))//是否设置为圆角，弧度为多少
				.build();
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
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> entity = coll.get(position);
			// Recycled cells are reused, and every field is set again below, so a reused cell
			// never keeps another entry's text.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.common_zztdownlloadlistitem, null);
			}  
				ImageView this_sorticon = 
						(ImageView) convertView.findViewById(R.id.this_sorticon);
				TextView this_sortname = 
						(TextView) convertView.findViewById(R.id.this_sortname);
				TextView this_sid = 
						(TextView) convertView.findViewById(R.id.this_sid);
				TextView this_url = 
						(TextView) convertView.findViewById(R.id.this_url);
				this_sortname.setText(entity.get("this_sortname").toString());
				this_sid.setText(entity.get("this_sid").toString());
				this_url.setText(entity.get("this_url").toString());
				
				// this_sorticon is a path relative to the server's files folder; while loading,
				// and on failure or an empty URI, the images set in options are shown.
				imageLoader.displayImage("http://www.appvendor.example/files/"+entity.get("this_sorticon").toString(), this_sorticon, options); 
			return convertView;
		}
    }

}
