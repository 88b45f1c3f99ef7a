/*
 * Shows the details of one group found by search and lets the user ask to join it. onCreate reads
 * the "gid" and "picurl" extras, sets up the image loader and shows the waiting panel, then calls
 * get_groupinfos. That method posts to the server and fills the text views, and the reply's
 * this_state field decides whether the details or a status message is shown. The join button opens
 * a dialog whose send button posts the request text. A "yes" reply finishes with RESULT_OK, while
 * the back button and back key finish with ONLY_RETURN.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupsearchdetail extends Activity 
{

	private Button return_backBtn;  
	private TextView show_Title;
	private Button addnew_Btn;
	private ImageView group_icon;
	private TextView group_name;
	private TextView group_number;
	private TextView group_addname;
	private TextView group_desc;
	
	/**
	 * A new dialog is built on every tap of the join button, so this holds only the latest one.
	 */
	private Dialog common_addnewrequestdialog = null;
	private AlertDialog processDialog = null;
	String user_nowlng = "";
	String user_nowlat = "";
	String ttid = "";
	/**
	 * String form of the GlobalData uid, sent as my_uid in both the info request and the join
	 * request.
	 */
	String my_uid;
	/**
	 * Set once from the extras and reused by every reload and by the join request.
	 */
	String gid;
	String his_icon;
	/**
	 * Starts as the passed-in URL and is replaced by the server's path with the base address
	 * prefixed once group info arrives.
	 */
	String icon_picurl;
	GlobalData gdata;
	
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout contain_Layout;
	
	
    /**
     * Value 0, the same number as Activity.RESULT_CANCELED, so the caller can tell that no join
     * request was sent.
     */
    private final int ONLY_RETURN = 0x00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupsearchdetail);
		//取传入的参数
		Bundle bundle = this.getIntent().getExtras(); // 得到传过来的bundle
		// The launching intent must carry extras, because the bundle is used without a null check.
		gid = bundle.getString("gid"); 
		//记录头像地址
		icon_picurl = bundle.getString("picurl"); 
		
		// The cast needs the application object to be a GlobalData.
		gdata= (GlobalData)getApplicationContext();  
	    my_uid = gdata.getuid()+"";
	    
	    
	    // imageLoader and options are fields declared at the end of the class; they must be set
	    // here before the displayImage call further down.
	    imageLoader= ImageLoader.getInstance();
		//把默认配置传给imageLoader
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		//设置图片显示属性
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
		//设置是否考虑JPEG图像EXIF参数（旋转，翻转）
		.considerExifParams(true)	
		.build();
		
		// 返回
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				
				P2_groupsearchdetail.this.setResult(ONLY_RETURN, intent);
				P2_groupsearchdetail.this.finish();
			}
		});
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		//展示部分
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The details stay hidden behind the waiting panel until get_groupinfos gets this_state
		// "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure the panel asks to be tapped, so a tap retries; contents are already
		// hidden whenever this panel is visible.
		waitting_Layout.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_groupinfos(gid);
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a full reload, hiding the details first so stale values are not
		// shown meanwhile.
		show_Title.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_groupinfos(gid);
			}
		});
		//群组的头像等内容
		group_icon = (ImageView) findViewById(R.id.group_icon);
		//加载头像
		imageLoader.displayImage(icon_picurl, group_icon, options);
		//申请加入群组
		addnew_Btn = (Button) findViewById(R.id.addnew_Btn);
		addnew_Btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Cancelable, so back or an outside tap dismisses the dialog without sending
				// anything.
				common_addnewrequestdialog = new Dialog(P2_groupsearchdetail.this, R.style.dialog);
				common_addnewrequestdialog.setCancelable(true);
				common_addnewrequestdialog.show();
				// The content view is set after show() and the dialog's views are then looked up
				// through its window.
				common_addnewrequestdialog.getWindow()
						.setContentView(R.layout.common_addnewrequestdialog);
				
				final EditText request_word = (EditText) common_addnewrequestdialog
						.getWindow().findViewById(R.id.request_word);

				final Button sendRequest_Btn = (Button) common_addnewrequestdialog
						.getWindow().findViewById(R.id.sendRequest_Btn);
				
				TextView result_tipmsg = (TextView) common_addnewrequestdialog
						.getWindow().findViewById(R.id.result_tipmsg);
				
				sendRequest_Btn.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabled on tap so that one tap sends one request while the post is in
						// flight.
						sendRequest_Btn.setEnabled(false);
						
						String url = "http://www.groupserver.example/app/p2/groups/php/Save_sendRequest.php";
						System.out.println(url);//打印请求地址
				        AjaxParams params= new AjaxParams();
				        params.put("my_uid", my_uid);//当前用户的ID
				        params.put("gid", gid);
				        // The text is sent as typed and may be empty.
				        params.put("request_word", request_word.getText().toString());
				        //实例化
					    FinalHttp fh= new FinalHttp();
					    //发送post请求，并处理返回结果
					    fh.post(url, params, new AjaxCallBack<String>() {
					    @Override
					        public void onStart() {
					       System.out.println("开始匹配帐户密码……");
					    }
					    @Override
					     public void onSuccess(String t) 
					    {
					    	
					     System.out.println("提交成功……");
					     try {
					    	 // Expects an array whose first object holds result_str, e.g.
					    	 // [{"result_str":"yes"}]. Malformed JSON or a missing key throws and
					    	 // takes the catch branch below.
					    	 String result_str = new JSONArray(t).getJSONObject(0).getString("result_str");
							 System.out.println("返回值：" + result_str);
				             // Any value other than "yes" counts as a refusal, and the user stays
				             // in the dialog to try again.
				             if (result_str.equals("yes"))
				             {
				    	        Toast.makeText(P2_groupsearchdetail.this, "发送请求成功！", 1000).show();
				    	        addnew_Btn.setEnabled(true);
				    	        Intent intent = new Intent(); //创建意图对象
			            	    // RESULT_OK tells the caller that a request went out before this
			            	    // screen closes.
			            	    P2_groupsearchdetail.this.setResult(RESULT_OK, intent); //发送请求成功
			            	    P2_groupsearchdetail.this.finish();
			            	    
				    	     }
				             else
				             {
				    	        Toast.makeText(P2_groupsearchdetail.this, "发送请求失败,请再试一次！", 1000).show();
				    	        addnew_Btn.setEnabled(true);
				             }
						} catch (JSONException e) 
						{
							Toast.makeText(P2_groupsearchdetail.this, "发送请求失败,请再试一次！", 1000).show();
				    	    addnew_Btn.setEnabled(true);
						}
					     }
					     @Override
					     public void onFailure(Throwable t, int errorNo, String strMsg) {
					    	 Toast.makeText(P2_groupsearchdetail.this, "发送请求失败,请再试一次！", 1000).show();
				    	     addnew_Btn.setEnabled(true);
					     }
					    });
					}
				});	
				
			}
		});
		group_name = (TextView) findViewById(R.id.group_name);
		group_number = (TextView) findViewById(R.id.group_number);
		group_addname = (TextView) findViewById(R.id.group_addname);
		group_desc = (TextView) findViewById(R.id.group_desc);
		
		//获取群组信息
		get_groupinfos(gid);
	}
	
	/**
	 * Called from onCreate and from both retry listeners; gid goes both in the query string and in
	 * the POST body.
	 */
	private void get_groupinfos(String gid)
	{
		String url = "http://www.groupserver.example/app/p2/groups/php/get_addnewgroupinfos.php?gid="+gid;
		System.out.println(url);//打印请求地址
        AjaxParams params= new AjaxParams();
        params.put("my_uid", my_uid);//当前用户的ID
        params.put("gid", gid);
	    //实例化
		FinalHttp fh= new FinalHttp();
	    //发送post请求，并处理返回结果
	    fh.post(url, params, new AjaxCallBack<String>() {
	    @Override
	        public void onStart() {
	       System.out.println("开始匹配帐户密码……");
	    }
	    @Override
	     public void onSuccess(String t) 
	    {
	     System.out.println("22222");
	     System.out.println(t);
	     try {
	    	 
	    	 //解析返回的Json值
	    	 JSONArray jsonarr= new JSONArray(t);
		     JSONObject statusJson= jsonarr.getJSONObject(0);
		     System.out.println("222");
		     group_name.setText(statusJson.getString("group_name"));
		     group_number.setText(statusJson.getString("group_number"));
		     group_addname.setText(statusJson.getString("group_addname"));
		     group_desc.setText(statusJson.getString("group_desc"));
		     //头像
		     icon_picurl = "http://www.groupserver.example/app/"+statusJson.getString("icon_picurl");
		     imageLoader.displayImage(icon_picurl, group_icon, options);
		     
		     // "yes" shows the details and enables joining. "inmylist" means already a member and
		     // "haverequest" means a request is pending. Any other value leaves the waiting panel
		     // with its loading text unchanged.
		     if (statusJson.getString("this_state").equals("yes"))
		     {
		    	 addnew_Btn.setEnabled(true);
		    	 contain_Layout.setVisibility(View.VISIBLE);
             	 waitting_Layout.setVisibility(View.GONE);
		     }
		     else
		     {
		    	 if (statusJson.getString("this_state").equals("inmylist"))
		    	 {
		    		 zz_loading.setMovieResource(R.drawable.zz_sunface);
		    		 waitting_text.setText("你已经加入该群组");
		    		 contain_Layout.setVisibility(View.GONE);
	             	 waitting_Layout.setVisibility(View.VISIBLE);
		    	 }
		    	 else if (statusJson.getString("this_state").equals("haverequest"))
		    	 {
		    		 zz_loading.setMovieResource(R.drawable.zz_sunface);
		    		 waitting_text.setText("加入群组已发出");
		    		 contain_Layout.setVisibility(View.GONE);
	             	 waitting_Layout.setVisibility(View.VISIBLE);
		    	 }
		     }
		} catch (JSONException e) 
		{
			// A parse failure shows the failure animation and a retry prompt; tapping the waiting
			// panel calls this method again.
			zz_loading.setMovieResource(R.drawable.zz_failure);
			waitting_text.setText("获取数据失败,点击再次尝试");
			contain_Layout.setVisibility(View.GONE);
         	waitting_Layout.setVisibility(View.VISIBLE);
		}
	 }
	     //失败返回信息的执行
	  @Override
	  public void onFailure(Throwable t, int errorNo, String strMsg) 
	  {
		  // Network failure is handled exactly like a parse failure, so the user can retry by
		  // tapping.
		  zz_loading.setMovieResource(R.drawable.zz_failure);
		  waitting_text.setText("获取数据失败,点击再次尝试");
		  contain_Layout.setVisibility(View.GONE);
       	  waitting_Layout.setVisibility(View.VISIBLE);
	  }
	  });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Acts only on the first back event and ignores auto-repeats; it leaves with ONLY_RETURN,
	    // like the back button.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        Intent intent = new Intent();
	        
	        this.setResult(ONLY_RETURN, intent);
	        this.finish();
	        return true;
	    }else {
	        // All other keys keep their default handling.
	        return super.onKeyDown(keyCode, event);
	    }
	}
	
	public ImageLoader imageLoader;
	DisplayImageOptions options;
}
