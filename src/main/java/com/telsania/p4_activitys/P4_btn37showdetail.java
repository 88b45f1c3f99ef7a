/*
 * Shows the detail of one record picked by the "cbjid" extra and lets the user open its picture or
 * its position on a map. The picture passed in is shown at once, then get_infos fetches a JSON
 * array from the server and fills the title, time, address and picture from its first object. The
 * same fetch stores longitude, latitude, ids and picture URL in fields that the photo and position
 * click handlers later forward to other activities, so both taps do nothing useful until a fetch
 * succeeds. get_infos runs on create, when the title is tapped, and again when a started activity
 * returns with resultCode 0. Each fetch is covered by a modal progress dialog, and any failure
 * closes the screen after three seconds.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn37showdetail  extends Activity {
	private TextView show_Title;
	String cbjid;
	GlobalData gdata;
	String uid;
	String his_uid;
	private Button return_backBtn;
	private ImageView setting_Btn;//设置按钮
	private TextView carbaojing_title;
	private TextView its_address;
	private ImageView carbaojing_front;//车辆照片
	String picurl;
	private TextView detail_addtime;
	public ImageLoader imageLoader=null;
	private TextView loading_tip;
	LinearLayout maininfoscontainer_LinearLayout;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout showposition_LinearLayout;//显示对应位置的布局
	
	//对话框
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog=null;
	
	private List<ScanResult> list; 
	private Common_zztautoListView	 mListView;            //自定义的ListView
	 static final int FIRSTLOAD = 1;
	 static final int NEWREFRESH = 2;
	 static final int MORELOAD = 3;
	 //处理选择后返回结果的状态
	 private final int ONLY_RETURN=0;
	 DisplayImageOptions options;
	 public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();//ListView 的信息集合
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.p4_btn37showdetail);
		// show_style replaces the field default "issue"; together with the server's check_rights
		// it decides whether the settings button is shown.
		Bundle bundle = this.getIntent().getExtras();
		cbjid =bundle.getString("cbjid");
		picurl=bundle.getString("picurl");
		// Seeding this_picurl with the passed URL lets the photo be opened before the fetch
		// returns; onSuccess later replaces it with the server's icon URL.
		this_picurl=picurl;
		show_style=bundle.getString("show_style");
        
        System.out.println("传过来的ID号:"+cbjid);
        System.out.println("传过来的picurl号:"+picurl);
		
		//初始化顶部信息栏
		show_Title = (TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {	
    		@Override
    		public void onClick(View v) {
    			get_infos();
    		}
    	});
		
		//获取当前用户ID
		gdata=(GlobalData)getApplicationContext(); 
		// Concatenating with "" turns whatever getuid returns into the string that is sent as the
		// uid query parameter.
		uid=gdata.getuid()+"";
		
		//初始化返回按钮
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//实例化imageloader
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// The three drawables cover loading, an empty URI and a failed load, and images are cached
		// in memory and on disc so the reload in onSuccess can reuse them.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.common_waitting)  // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.common_empty)  // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.common_onfail)  //设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true)  // 是否緩存都內存中
			.cacheOnDisc(true)  //是否緩存到sd卡上
			.considerExifParams(true)
			.build(); // 创建配置过得DisplayImageOption对象
		//初始化车辆照片
		carbaojing_front=(ImageView)findViewById(R.id.carbaojing_front);
		
		// This first display is replaced when onSuccess calls displayImage again with the server's
		// icon URL.
		imageLoader.displayImage(picurl, carbaojing_front,options);
		
		//初始化车辆title
		carbaojing_title=(TextView)findViewById(R.id.carbaojing_title);
		//初始化地址
		its_address=(TextView)findViewById(R.id.its_address);
		detail_addtime=(TextView)findViewById(R.id.detail_addtime);
		setting_Btn=(ImageView)findViewById(R.id.setting_Btn);
		//为车辆照片添加事件
		carbaojing_front.setOnClickListener(new View.OnClickListener() {	
            @Override
            public void onClick(View v) {
                // The viewer only opens while this_picurl is non-empty, and it always receives
                // type "common".
                if(!this_picurl.equals("")&&!this_picurl.equals(""))
                {
                String type="common";
                Intent intent=new Intent();
                intent.setClass(P4_btn37showdetail.this, Common_showpicture.class);
                Bundle bundle = new Bundle();
                bundle.putString("picurl", this_picurl);  
                bundle.putString("type", type); 
                intent.putExtras(bundle);
                startActivity(intent);
                }
            }
        });
		
		//显示位置的内容
		showposition_LinearLayout=(LinearLayout)findViewById(R.id.showposition_LinearLayout);
		showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				System.out.println("经度："+its_lng+"纬度："+its_lat);
				// Coordinates are the raw strings saved by onSuccess, so this rejects "", the text
				// "null" and a longitude of "0.000000". Before the first successful fetch both are
				// "", and the tap does nothing.
				if(!its_lng.isEmpty()&&!its_lng.equals("null")&&!its_lng.equals("0.000000")&&!its_lat.isEmpty()&&!its_lat.equals("null"))
				{
					Intent intent=new Intent();
					intent.setClass(P4_btn37showdetail.this, Common_mapshowposition.class);
					Bundle bundle = new Bundle();
					intent.putExtra("its_lng", its_lng);
					intent.putExtra("its_lat", its_lat);
					intent.putExtra("its_type", its_type);
					intent.putExtra("its_sid", its_cbjid);
					intent.putExtra("its_id", its_id);
					intent.putExtra("its_title", its_title);
					startActivity(intent);
				}
			}
		});	
		get_infos();
	}
	/**
	 * These fields stay "" until onSuccess fills them; the click handlers above read them at tap
	 * time, not at creation time.
	 */
	String this_picurl="";
	String its_lng="";
	String its_lat="";
	String its_type="";
	String its_cbjid="";
	String its_id="";
	String its_title="";
	//此方法用来从服务器获取详细信息
	private void get_infos()
	{
		// A new dialog is built on every call and made non-cancelable, so the screen is blocked
		// until one of the threads below dismisses it.
		processDialog = new AlertDialog.Builder(P4_btn37showdetail.this).create();
		processDialog.setCancelable(false);
        processDialog.show();
        processDialog.getWindow().setContentView(R.layout.common_processdialog);
        GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
        process_GIF.setMovieResource(R.drawable.zz_waitting);
        TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
        processtext_TV.setText("正在获取数据……");
		// The query carries the record id from the intent and the current user id.
		String url = "http://www.server.example/app/p4/btn2/p4_btn37/php/get_detailinfos.php?cbjid="+cbjid+"&uid="+uid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {

			}
			
			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					// The reply must be a JSON array, and only its first element is used. A
					// missing key or a non-array body throws JSONException and goes to the failure
					// branch below.
					JSONObject statusJson= new JSONArray(t).getJSONObject(0);
					System.out.println("获取版本信息成功");
					
					show_Title.setText(statusJson.getString("show_Title"));
					carbaojing_title.setText(statusJson.getString("supply_title"));
					detail_addtime.setText(statusJson.getString("update_timestr"));
					its_address.setText(statusJson.getString("lastline7"));
					// supply_icon holds a relative path, which is appended to the app base URL.
					String now_picurl="http://www.server.example/app/"+statusJson.getString("supply_icon");
					this_picurl=now_picurl;
					System.out.println("图片路径："+now_picurl);
					//获取图片资源
					imageLoader.displayImage(now_picurl, carbaojing_front,options);
					his_uid=statusJson.getString("uid");
					System.out.println("uid:"+uid);
					System.out.println("check_rights:"+statusJson.getString("check_rights"));
					// The settings button is visible only when check_rights is exactly "yes" and
					// show_style is "issue"; any other combination hides it with GONE.
					if(statusJson.getString("check_rights").equals("yes")&&show_style.equals("issue"))
					{
						setting_Btn.setVisibility(View.VISIBLE);
					}
					else
					{
						setting_Btn.setVisibility(View.GONE);
					}
					//获取位置的相关信息
					its_lng=statusJson.getString("supply_lng");
					its_lat=statusJson.getString("supply_lat");
					// The map screen receives a fixed type "carbaojing", supply_cbjid as its_sid
					// and the record's own cbjid as its_id.
					its_type="carbaojing";
					its_cbjid=statusJson.getString("supply_cbjid");
					its_id=statusJson.getString("cbjid");
					its_title=statusJson.getString("supply_title");
					 process_GIF.setMovieResource(R.drawable.zz_right);
			         processtext_TV.setText("获取数据成功");
			          // On success the dialog shows the success icon for 500 ms before a
			          // background thread dismisses it.
			          new Thread() {
				        	@Override
				        	public void run() {
				             try {
				            	 sleep(500);
				             } catch (InterruptedException e) {
				                 e.printStackTrace();
				             }
				             processDialog.dismiss();   
				 
				         	}
				         }.start();
				} catch (JSONException e) {
					 // On a parse failure the failure icon stays for 3000 ms, then the dialog is
					 // dismissed and the activity finishes.
					 process_GIF.setMovieResource(R.drawable.zz_failure);
			         processtext_TV.setText("获取数据失败");
			          new Thread() {
				        	@Override
				        	public void run() {
				             try {
				            	 sleep(3000);
				             } catch (InterruptedException e) {
				                 e.printStackTrace();
				             }
				             processDialog.dismiss(); 
				             finish();
				 
				         	}
				         }.start();
				}
			
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				 // A network failure is handled the same way as a parse failure: the dialog waits
				 // 3 s and then the activity closes.
				 process_GIF.setMovieResource(R.drawable.zz_failure);
		         processtext_TV.setText("获取数据失败");
		          new Thread() {
			        	@Override
			        	public void run() {
			             try {
			            	 sleep(3000);
			             } catch (InterruptedException e) {
			                 e.printStackTrace();
			             }
			             processDialog.dismiss(); 
			             finish();
			 
			         	}
			         }.start();
			}
		});
	}
	 String show_style="issue";
	//获得子Activity返回的结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//获取子Activity结果
		System.out.println("resultCode是："+resultCode);
		// Result code 0 always maps to case 0, so any child returning 0 triggers a refetch.
		// Otherwise requestCode is switched on. For example, resultCode -1 with requestCode 0 also
		// refetches, while resultCode -1 with requestCode 3 does nothing.
		switch (resultCode==0?0:requestCode) {
		case 0:
			System.out.println("啥也不干");
			get_infos();
			break;

		default:
			break;
		}
	};
}
