/*
 * Shows a group's notice page: onCreate reads the group id from the launching intent, shows a
 * waiting layout, and get_groupinfos posts gid and the current user id to the server. The JSON
 * reply fills the text views and head icon, swaps the waiting layout for the content, and enables
 * the base-info and description rows only when the reply grants setting qualification. Each entry
 * row opens a child screen with the same gid under request code 0, and onActivityResult reloads
 * the data when it returns. Tapping the head icon shows a QR code built from the displayed group
 * number; the back button and back key both finish with result code 0.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//群公告页面,有设置资格者可修改群基本信息和群描述
public class P2_groupnotice extends Activity{

	private Button return_backBtn;
	private AlertDialog processDialog = null;
	private AlertDialog carposqrdialog = null;
	/**
	 * Result code handed back to the caller on both exit paths, the back button and the back key.
	 */
	private final int ONLY_RETURN = 0;
	private TextView show_Title;
	GlobalData gdata;
	String my_uid;
	ImageView group_headicon;
	//等待加载,错误重载
    private GifView zz_loading;
    private LinearLayout contain_Layout,waitting_Layout;
    private TextView waitting_text;
    /**
     * Read once from the intent extras, then sent with every server request and passed as the
     * "gid" extra to every child screen.
     */
    String gid;
    
    
    private LinearLayout baseinfos_LinearLayout;
    private LinearLayout grouddesc_LinearLayout;
    private LinearLayout showposition_LinearLayout;
    private LinearLayout autograph_LinearLayout;
    private LinearLayout abnormal_LinearLayout;
    private LinearLayout attention_LinearLayout;
    private LinearLayout schedule_LinearLayout;
    
    //群信息显示
    private TextView group_name, group_number,group_remark,group_desc,group_goalname,
             group_goaladdress,group_goallng,group_goallat;

	public ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Stays empty until a server reply supplies the icon path.
	 */
	String headicon_url = "";
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupnotice);
		
		Bundle bundle = this.getIntent().getExtras();    	
    	// The launching intent must carry a "gid" string extra, because every later request and
    	// child screen depends on it.
    	gid = bundle.getString("gid");
    	System.out.println("接收gid:"+gid);
    	
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with "" turns the uid from GlobalData into the string form sent as the
		// "my_uid" parameter.
		my_uid = gdata.getuid()+"";
		
		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(ONLY_RETURN, intent); // 我只是为了返回意外，不会处理的任何进程
				finish();
			}
		});
		
		//等待/失败提示布局,获取数据期间或失败时显示
        zz_loading = (GifView) this.findViewById(R.id.zz_loading);
        contain_Layout = (LinearLayout)this.findViewById(R.id.contain_Layout);
        waitting_Layout = (LinearLayout)this.findViewById(R.id.waitting_Layout);
        waitting_text = (TextView)this.findViewById(R.id.waitting_text);
        zz_loading.setMovieResource(R.drawable.zz_waitting);
        waitting_text.setText("正在获取数据......");
        // Content stays hidden until a reply parses successfully, so half-filled views are never
        // shown.
        contain_Layout.setVisibility(View.GONE);
        waitting_Layout.setVisibility(View.VISIBLE);
        // The waiting layout is also the retry button: after a failure, tapping it resets the
        // animation and text and refetches.
        waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
		        waitting_text.setText("正在获取数据......");
		        get_groupinfos();
			}
		});
        
        show_Title = (TextView)this.findViewById(R.id.show_Title);
        // Tapping the title refetches too, so a user can refresh data already on screen.
        show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
		        waitting_text.setText("正在获取数据......");
		        get_groupinfos();
			}
		});  
        
        
        
        group_headicon = (ImageView)this.findViewById(R.id.group_headicon);
        group_headicon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new dialog is built on every tap; because it is cancelable, touching outside
				// or pressing back dismisses it.
				carposqrdialog = new AlertDialog.Builder(P2_groupnotice.this).create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				Window window = carposqrdialog.getWindow();
				// 设置窗口的内容页面,common_qrdialog.xml文件中定义view内容
				window.setContentView(R.layout.common_qrdialog);
				 
				TextView itsqr_title = (TextView)carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
				itsqr_title.setText(group_name.getText().toString());
				ImageView itsqr_pic = (ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
				
				// The QR payload uses whatever group_number currently shows, so before the first
				// reply it encodes the layout's default text.
				String codeUrl = "hzzzt|group|show|"+group_number.getText().toString();
				
				QR_Encode encode = new QR_Encode();
				// The bitmap is always 210 by 210, whatever the length of the payload.
				Bitmap bmp = encode.create2DCoderBitmap(codeUrl, 210, 210);
				itsqr_pic.setImageBitmap(bmp);
			}
		});
        imageLoader=ImageLoader.getInstance();
    	// The shared singleton must be initialized before displayImage, which is called just below
    	// and again in the reply handler.
    	imageLoader.init(ImageLoaderConfiguration.createDefault(P2_groupnotice.this));
        options = new DisplayImageOptions.Builder()  
	    .showImageOnLoading(R.drawable.common_headicon) // 设置图片在下载期间显示的图片  
	    .showImageForEmptyUri(R.drawable.common_headicon)// 设置图片Uri为空或是错误的时候显示的图片  
	    .showImageOnFail(R.drawable.common_headicon)     // 设置图片加载/解码过程中错误时候显示的图片  
	    .cacheInMemory(true)                            // 设置下载的图片是否缓存在内存中  
	    .cacheOnDisc(true)                              // 设置下载的图片是否缓存在SD卡中  
	    .considerExifParams(true)                       // 是否考虑JPEG图像EXIF参数（旋转，翻转）  
	    .build();     
    	// This runs before any reply, so the placeholder from options shows until onSuccess calls
    	// displayImage again with the server icon URL.
    	imageLoader.displayImage(headicon_url,group_headicon,options);
        
        baseinfos_LinearLayout = (LinearLayout)this.findViewById(R.id.baseinfos_LinearLayout);
        // Starts disabled and is enabled only when a reply grants qualification. A disabled view
        // does not pass touch clicks to its listener, so this row cannot be opened before then.
        baseinfos_LinearLayout.setEnabled(false);
        baseinfos_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("gid", gid);
				intent.setClass(P2_groupnotice.this, P2_groupnoticesetingbaseinfos.class);
				// Every child screen here starts with request code 0, so onActivityResult reloads
				// this page whenever any of them returns.
				P2_groupnotice.this.startActivityForResult(intent, 0);
			}
		});  
        
        grouddesc_LinearLayout = (LinearLayout)this.findViewById(R.id.grouddesc_LinearLayout);
        // The description row is gated the same way as the base-info row above.
        grouddesc_LinearLayout.setEnabled(false);
        grouddesc_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("gid", gid);
				intent.setClass(P2_groupnotice.this, P2_groupnoticesetingdesc.class);
				P2_groupnotice.this.startActivityForResult(intent, 0);
			}
		});  
        
        // Unlike the two settings rows, this and the four rows below are never disabled, so any
        // user can open them.
        showposition_LinearLayout = (LinearLayout)this.findViewById(R.id.showposition_LinearLayout);
        showposition_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("gid", gid);
				intent.setClass(P2_groupnotice.this, P2_groupnoticegoalslist.class);
				P2_groupnotice.this.startActivityForResult(intent, 0);
			}
		});
        
        autograph_LinearLayout = (LinearLayout)this.findViewById(R.id.autograph_LinearLayout);
        autograph_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("gid", gid);
				intent.setClass(P2_groupnotice.this, P2_groupnoticeautographlist.class);
				P2_groupnotice.this.startActivityForResult(intent, 0);
			}
		});
        
        abnormal_LinearLayout = (LinearLayout)this.findViewById(R.id.abnormal_LinearLayout);
        abnormal_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("gid", gid);
				intent.setClass(P2_groupnotice.this, P2_groupnoticeabnormalslist.class);
				P2_groupnotice.this.startActivityForResult(intent, 0);
			}
		});
        
        attention_LinearLayout = (LinearLayout)this.findViewById(R.id.attention_LinearLayout);
        attention_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("gid", gid);
				intent.setClass(P2_groupnotice.this, P2_groupnoticeattentions.class);
				P2_groupnotice.this.startActivityForResult(intent, 0);
			}
		});
        
        schedule_LinearLayout= (LinearLayout)this.findViewById(R.id.schedule_LinearLayout);
        schedule_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("gid", gid);
				intent.setClass(P2_groupnotice.this, P2_groupnoticeschedulelist.class);
				P2_groupnotice.this.startActivityForResult(intent, 0);
			}
		});
        
        group_name = (TextView)this.findViewById(R.id.group_name);
        group_number = (TextView)this.findViewById(R.id.group_number);
        group_remark = (TextView)this.findViewById(R.id.group_remark);
        group_desc = (TextView)this.findViewById(R.id.group_desc);
        group_goalname = (TextView)this.findViewById(R.id.group_goalname);
        group_goaladdress = (TextView)this.findViewById(R.id.group_goaladdress);
        group_goallng = (TextView)this.findViewById(R.id.group_goallng);
        group_goallat = (TextView)this.findViewById(R.id.group_goallat);
        
        get_groupinfos();        
	}
	
	//从服务器获取群公告信息
	private void get_groupinfos(){
		String url = "http://www.location-app.example/zzt/p2/groups/php/get_groupnoticeinfos.php";
		System.out.println(url);
		
		AjaxParams params = new AjaxParams();
		params.put("gid", gid);
		params.put("my_uid", my_uid);
		
		FinalHttp fh = new FinalHttp(); 
		// The callbacks update the views directly, and the waiting and content layouts are swapped
		// only on success, a parse failure, or a network failure.
		fh.post(url, params,new AjaxCallBack<String>()
		{
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			
			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				JSONArray jsonarr;
				JSONObject statusJson;
				try {
					// The reply must be a JSON array whose first element holds every field read
					// below. An empty array such as "[]", text that is not JSON, or any missing
					// key throws JSONException and goes to the failure layout.
					jsonarr = new JSONArray(t);					
					statusJson = jsonarr.getJSONObject(0);
					System.out.println("成功运行到这里3");
					
					group_name.setText(statusJson.getString("group_name"));
					group_number.setText(statusJson.getString("group_numberstr"));
					group_remark.setText(statusJson.getString("group_remark"));
					group_desc.setText(statusJson.getString("group_desc"));
					group_goalname.setText(statusJson.getString("group_goalname"));
					group_goaladdress.setText(statusJson.getString("group_goaladdress"));
					group_goallng.setText(statusJson.getString("group_goallng"));
					group_goallat.setText(statusJson.getString("group_goallat"));
					
					
				    // The icon URL joins the fixed site prefix with the relative path from the
				    // reply and replaces the placeholder in the head ImageView.
				    headicon_url = "http://www.location-app.example/zzt/"+statusJson.getString("groupicon_picurl");
                    imageLoader.displayImage(headicon_url,group_headicon,options);
					
					//显示内容
			        contain_Layout.setVisibility(View.VISIBLE);
			        waitting_Layout.setVisibility(View.GONE);
			        
			        //是否有修改基本信息和描述的资格,由服务器端判断
			        if(statusJson.getString("my_settingqualification").equals("yes"))
			        {
			        	// Only the exact string "yes" enables editing; any other value takes the
			        	// else branch.
			        	baseinfos_LinearLayout.setEnabled(true);
			        	grouddesc_LinearLayout.setEnabled(true);
			        }
			        else
			        {
			        	// Disabling again on every refresh means qualification withdrawn on the
			        	// server takes effect on the next reload.
			        	baseinfos_LinearLayout.setEnabled(false);
			        	grouddesc_LinearLayout.setEnabled(false);
			        }			        
				} 
				catch (JSONException e)
				{
					// A parse failure shows the same retry state as a network failure, and a tap
					// on the waiting layout fetches again.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("柳取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}				
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// With the content hidden and the waiting layout shown, the user's only way
				// forward is tapping it to call get_groupinfos again.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
		        contain_Layout.setVisibility(View.GONE);
		        waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
		
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		System.out.println("resultCode是："+resultCode);
		// When resultCode is 0 the switch value is forced to 0; otherwise requestCode is used. All
		// launches here use request code 0, so both ways reach case 0. For example, resultCode -1
		// with requestCode 0 gives 0 and a reload.
		switch (resultCode == 0 ? 0 : requestCode) {
		case 0:
			System.out.println("啥也不干");
			// Refetching after a child screen returns shows any edits it made to the group's
			// information.
			get_groupinfos();
			break;
		default:
			break;
		}
	}
		
	
	// 按返回键时设置结果并关闭当前activity
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first back event, with repeat count 0, is handled here, giving the same result
	    // code and finish as the back button. Held-down repeats and every other key go to the
	    // superclass.
	    boolean isExit = false;                                                           
		// 表示按返回键
		if (keyCode == KeyEvent.KEYCODE_BACK	                 
				&& event.getRepeatCount() == 0) {	
			
			Intent intent = new Intent();
			setResult(ONLY_RETURN, intent); // 我只是为了返回意外，不会处理的任何进程
			finish();
			isExit =  true;
			
		} else {						 
			isExit =  super.onKeyDown(keyCode, event);		
		}
		return isExit;
	}
}
