/*
 * Shows the details of one help call, named by the "chid" intent extra, and lets the user respond
 * to it. onCreate binds the views and buttons, then calls callhelp_respondgetinfos, which posts
 * chid and the user's id. If the first object in the JSON array reply has res_str "yes", the name,
 * picture, count, times and address are filled in, chmid is stored and chid is removed from
 * GlobalData.helplist. The respond button disables itself, switches the GIF and calls
 * respond_callhelp, which posts chid with that stored chmid. A network failure re-enables the
 * button and shows the failure animation.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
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
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.Iterator;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name 呼救Activity类
 */
public class P3_mycallhelptomelistshowdetail extends Activity{
	
	/**
	 * Application object from getApplicationContext, used here only to read the current user's id.
	 */
	GlobalData gdata;												//全局变量
	private Button return_backBtn;									//返回按钮
	private Button callhelp_Btn;									//响应按钮
	private LinearLayout waitting_Layout;							//等待按钮容器
	private LinearLayout contain_Layout;							//正常布局容器
	private GifView zz_loading;                                     //动态GIF加载图片
	private TextView callhelp_targetname;//被治疗人姓名
	private ImageView callhelp_targetpic;//被治疗人头像url
	TextView callhelp_num;//治疗次数
	TextView callhelp_addtime;//治疗的最后一次时间
	TextView callhelp_lasttime;//求助的最后一次时间
	TextView callhelp_address;//求助的地址
	public ImageLoader imageLoader;//加载头像
	DisplayImageOptions options;
	static final int FIRSTLOAD = 1;//初次加载
	static final int NEWREFRESH = 2;//新上滑刷新
	static final int MORELOAD = 3;//点击下载更多
	/**
	 * Id of the help call, read from the intent extras and sent with both requests.
	 */
	String chid="";
	/**
	 * Set only when the details reply has res_str "yes", and sent back by respond_callhelp.
	 */
	String chmid="";
	/**
	 * The user's id as text, built from gdata.getuid() by appending "" so it can be put as a
	 * request parameter.
	 */
	String my_uid="0";//我的id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_mycallhelptomelistshowdetail);
		// The cast requires the app's application class to be GlobalData, otherwise it throws
		// ClassCastException.
		gdata = (GlobalData)getApplicationContext();
		my_uid  = gdata.getuid()+"";
		// getExtras() is null when the starting intent has no extras, so callers must put a "chid"
		// string.
		chid=this.getIntent().getExtras().getString("chid");
		//初始化配置imageLoder
		imageLoader=ImageLoader.getInstance();
		// The shared ImageLoader is initialised with the default configuration here, before
		// onSuccess calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	    // Every case (loading, empty URI, decode failure) shows the default head icon, and
	    // downloaded images are cached in memory and on disk.
	    options = new DisplayImageOptions.Builder()
	    	//设置图片在下载期间显示的图片
	        	.showImageOnLoading(R.drawable.common_headicon)
	        	//设置图片Uri为空或是错误的时候显示的图片
	        	.showImageForEmptyUri(R.drawable.common_headicon)  
	        	//设置图片加载/解码过程中错误时候显示的图片
	        	.showImageOnFail(R.drawable.common_headicon)  
	        	//设置下载的图片是否缓存在内存中
	        	.cacheInMemory(true)
	        	//设置下载的图片是否缓存在SD卡中  
	        	.cacheOnDisc(true)  
	        	.considerExifParams(true) 
	        	//构建完成  
	        	.build();
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//返回按钮
				finish();
			}
		});
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		callhelp_Btn=(Button) findViewById(R.id.callhelp_Btn);
		callhelp_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Disabling the button before the request stops repeated taps from sending several
				// responses. Only the failure callbacks enable it again.
				callhelp_Btn.setEnabled(false);
				callhelp_Btn.setSelected(true);
				zz_loading.setMovieResource(R.drawable.signal_send);
				respond_callhelp();
			}
		});
		callhelp_targetname=(TextView) findViewById(R.id.callhelp_targetname);
		callhelp_targetpic=(ImageView) findViewById(R.id.callhelp_targetpic);
		callhelp_num=(TextView) findViewById(R.id.callhelp_num);
		callhelp_addtime=(TextView) findViewById(R.id.callhelp_addtime);
		callhelp_lasttime=(TextView) findViewById(R.id.callhelp_lasttime);
		callhelp_address=(TextView) findViewById(R.id.callhelp_address);
		// Details are requested only after every view is looked up, because onSuccess writes
		// straight into those fields.
		callhelp_respondgetinfos();
	}
	/**
	 * 获得求助详细数据
	 */
	
	private void callhelp_respondgetinfos(){
		String url="http://www.service-host.example/app/common/php/callhelp_respondgetinfos.php";
		AjaxParams params;
		System.out.println(url);
		// 构造参数
	    params = new AjaxParams();
	    params.put("chid", chid);
	    params.put("my_uid", my_uid);
		FinalHttp fh = new FinalHttp(); 
		//发起post请求
		fh.post(url,params,new  AjaxCallBack<String>() {
	          @Override
	          /**
	        	  * 请求开始
	        	  */
	          public void onStart() {
	                System.out.println("开始匹配帐户密码……");
	          }
	          @Override
	          /**
	        	  *成功返回信息处理
	        	  */
	          public void onSuccess(String t) {
	                System.out.println("成功到这里2");
	                System.out.println(t);
	                //得到一个JSONObject对象
	                JSONObject statusJson;
	                try {
	                	JSONArray js_array=new JSONArray(t);
	                	// Only the first array element is read. A reply that is not an array, an
	                	// empty array or a missing key throws JSONException, which is caught
	                	// below.
	                	statusJson = js_array.getJSONObject(0);
	                	System.out.println("成功运行到这里3");
	                    System.out.println("签到结果："+statusJson.getString("res_str"));
	                    if(statusJson.getString("res_str").equals("yes")){
	                    	//签到成功，开始改变参数
	                    	 Iterator<String> iter = GlobalData.helplist.iterator();
							    while(iter.hasNext()) {
							        if(iter.next().equals(chid)) {
							            iter.remove();
							            break;
							        }
							    }
							 chmid=statusJson.getString("chmid");
							 System.out.println("获得chmid："+statusJson.getString("chmid"));
							 callhelp_targetname.setText(statusJson.getString("callhelp_targetname"));
							 // The server returns a path relative to the app folder, so it is
							 // joined to the base address before loading.
							 String target_picurl="http://www.service-host.example/app/"+statusJson.getString("target_picurl");
							 imageLoader.displayImage(target_picurl, callhelp_targetpic, options);
							 callhelp_num.setText(statusJson.getString("callhelp_num"));
							 callhelp_addtime.setText(statusJson.getString("callhelp_addtime"));
							 callhelp_lasttime.setText(statusJson.getString("callhelp_lasttime"));
							 callhelp_address.setText(statusJson.getString("callhelp_address"));
                	}
                } catch (JSONException e) {
                	// A reply that cannot be parsed enables the respond button again.
                	callhelp_Btn.setEnabled(true);
                }
	          }
	          @Override
	          /**
	        	  *失败处理
	        	  */
	          public void onFailure(Throwable t, int errorNo,String strMsg) {
	        	  // A network failure on the details request also enables the respond button.
	        	  callhelp_Btn.setEnabled(true);
	          }
		});
	}
	/**
	 * 响应求助
	 */
	
	private void respond_callhelp(){
		String url="http://www.service-host.example/app/common/php/callhelp_respond.php";
		AjaxParams params;
		System.out.println(url);
		// 构造参数
	    params = new AjaxParams();
	    params.put("chid", chid);
	    // chmid comes from the details reply, so it has a value only after that request has
	    // succeeded.
	    params.put("chmid", chmid);
		FinalHttp fh = new FinalHttp(); 
		//发起post请求
		fh.post(url,params,new  AjaxCallBack<String>() {
	          @Override
	          /**
	        	  * 请求开始
	        	  */
	          public void onStart() {
	                System.out.println("开始匹配帐户密码……");
	          }
	          @Override
	          /**
	        	  *成功返回信息处理
	        	  */
	          public void onSuccess(String t) {
	                System.out.println("成功到这里2");
	                System.out.println(t);
	                //得到一个JSONObject对象
	                JSONObject statusJson;
	                try {
	                	JSONArray js_array=new JSONArray(t);
	                	statusJson = js_array.getJSONObject(0);
	                	System.out.println("成功运行到这里3");
	                    System.out.println("签到结果："+statusJson.getString("res_str"));
	                    statusJson.getString("res_str").equals("yes");
                } catch (JSONException e) {
                }
	          }
	          @Override
	          /**
	        	  *失败处理
	        	  */
	          public void onFailure(Throwable t, int errorNo,String strMsg) {
	        	  // Puts the button back to enabled and unselected and swaps in the failure
	        	  // animation, so the user can tap again.
	        	  callhelp_Btn.setEnabled(true);
	        	  callhelp_Btn.setSelected(false);
	        	  zz_loading.setMovieResource(R.drawable.zz_failure);
	          }
		});
	}
}
