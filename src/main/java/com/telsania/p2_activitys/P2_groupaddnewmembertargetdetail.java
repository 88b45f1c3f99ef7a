/*
 * Shows the profile of a user who can be invited into a group and lets the current user send that
 * invitation. onCreate reads his_uid, gid and picurl from the intent extras and my_uid from the
 * application's GlobalData. It then calls get_targetinfos, which posts the three ids and fills the
 * name, remark, signature and head icon from the first object of the returned JSON array. Its
 * this_state value decides whether addnew_Btn is enabled, and that button opens a dialog that
 * posts a request word and refetches the profile after a "yes" result. While a fetch runs or after
 * it fails, waitting_Layout replaces contain_Layout, and tapping it retries.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupaddnewmembertargetdetail extends Activity {

	
	private Button return_backBtn;
	/**
	 * Starts disabled and is enabled only when get_targetinfos reads a this_state of "yes".
	 */
	private Button addnew_Btn;
	
	private TextView show_Title;
	private ImageView target_headicon;
	private TextView target_remarkname;
	private TextView target_remark;
	private TextView target_signature;
	/**
	 * Tells the user, in green or red, whether an invitation can be sent, based on this_state.
	 */
	private TextView getresult_tipmsg;
	
	
	String my_uid;
	String his_uid;
	String his_icon;
	String gid;
	
	/**
	 * contain_Layout and waitting_Layout are switched together, so one of them is visible at a
	 * time.
	 */
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	
	/**
	 * Starts as the "picurl" extra and is replaced with the server's path after each successful
	 * fetch, so the full-screen viewer opened from the head icon gets the latest value.
	 */
	String headicon_picurl;
	
	/**
	 * Rebuilt on every tap of addnew_Btn; the send callback dismisses it through this field after
	 * a "yes" result.
	 */
	private Dialog common_addnewrequestdialog = null;
	private AlertDialog processDialog = null;
	GlobalData gdata;
	
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	String user_nowlng = "";
	String user_nowlat = "";
	String ttid  = "";
	/**
	 * Result code 0 handed to the caller by the back button and the back key; onActivityResult
	 * also treats it as the cue to refetch.
	 */
	private final int ONLY_RETURN = 0;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.p2_groupaddnewmembertargetdetail);
        // The extras must carry his_uid, gid and picurl; getExtras returns null when there are
        // none, and the next line would then throw.
        Bundle bundle = this.getIntent().getExtras();
        his_uid = bundle.getString("his_uid");
        gid=bundle.getString("gid");
        headicon_picurl =  bundle.getString("picurl");
        gdata = (GlobalData)getApplicationContext();
        my_uid = ""+gdata.getuid();
        imageLoader = ImageLoader.getInstance();
    	imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    
    	// The default head icon is shown while loading, for an empty URL and on failure; images
    	// are cached in memory and on disk.
    	options = new DisplayImageOptions.Builder()
    	.showImageOnLoading(R.drawable.common_headicon)
    	.showImageForEmptyUri(R.drawable.common_headicon)
    	.showImageOnFail(R.drawable.common_headicon)
    	.cacheInMemory(true)
    	.cacheOnDisc(true)
    	.considerExifParams(true)
    	.build();
        
        zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text  = (TextView)findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Starts in the waiting state; the get_targetinfos call at the end of onCreate either
		// shows the content or the failure message.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// Retry path after a failure: the waiting layout is already visible, so only the animation
		// and text are reset before fetching again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_targetinfos(his_uid);
			}
		});
        
        show_Title = (TextView)findViewById(R.id.show_Title);
        // Tapping the title forces a reload and hides the content while it runs.
        show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				
				contain_Layout.setVisibility(View.GONE);
			    waitting_Layout.setVisibility(View.VISIBLE);
				get_targetinfos(his_uid);
			}
		});
        return_backBtn = (Button)findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(ONLY_RETURN, intent);
				finish();
			}
		});
        
        target_headicon = (ImageView)findViewById(R.id.target_headicon);
        target_headicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = "common";
				Intent intent = new Intent();
				intent.putExtra("picurl", headicon_picurl);
				intent.putExtra("type", type);
				intent.setClass(P2_groupaddnewmembertargetdetail.this, Common_showpicture.class);
				startActivity(intent);
			}
		});
        // Shows the passed-in picurl at once; a successful fetch replaces it with the server's
        // path.
        imageLoader.displayImage(headicon_picurl,target_headicon,options);
        getresult_tipmsg = (TextView)findViewById(R.id.getresult_tipmsg);
        addnew_Btn = (Button)findViewById(R.id.addnew_Btn);
        // Stays disabled until the server state is known, so no request can be sent before the
        // first fetch succeeds.
        addnew_Btn.setEnabled(false);
        addnew_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				common_addnewrequestdialog = new Dialog(P2_groupaddnewmembertargetdetail.this , R.style.dialog);
				common_addnewrequestdialog.setCancelable(true);
				common_addnewrequestdialog.show();
				common_addnewrequestdialog.getWindow().setContentView(R.layout.common_addnewrequestdialog);
				final EditText request_word =(EditText)common_addnewrequestdialog.getWindow().findViewById(R.id.request_word);
				final Button sendRequest_Btn = (Button)common_addnewrequestdialog.getWindow().findViewById(R.id.sendRequest_Btn);
				final TextView result_tipmsg =(TextView)common_addnewrequestdialog.getWindow().findViewById(R.id.result_tipmsg);
				sendRequest_Btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabled while the post is in flight, so one tap sends one request;
						// every failure path enables it again.
						sendRequest_Btn.setEnabled(false);
						String url="http://www.groups-server.example/app/p2/groups/php/Save_groupsearchtargetrequest.php";
						System.out.println(url);
						AjaxParams params=new AjaxParams();
						params.put("my_uid",my_uid);
						params.put("his_uid",his_uid);
						params.put("gid", gid);
						params.put("request_word",request_word.getText().toString());
						FinalHttp fh=new FinalHttp();
								fh.post(url, params, new AjaxCallBack<String>() {
									@Override
									public void onStart() {
										 System.out.println("开始匹配帐户密码……");
									}

					
									@Override
									public void onSuccess(String t) {
									    System.out.println("提交成功……");
									    // The response is expected to be a JSON array whose first
									    // object holds result_str; only "yes" counts as success.
									    String result_str = "yes";
										JSONArray status=null;
										try {
											status =new JSONArray(t);
											JSONObject statusJson=status.getJSONObject(0);
											
											result_str = statusJson.getString("result_str");
											System.out.println("返回值："+result_str);
											if(result_str.equals("yes")){
												result_tipmsg.setTextColor(Color.parseColor("#006600"));
												result_tipmsg.setText("发送请求成功！");
												// The profile is refetched so that this_state, and
												// with it addnew_Btn, reflects the request just
												// sent.
												common_addnewrequestdialog.dismiss();
												get_targetinfos(his_uid);
												
											}else{
												result_tipmsg.setTextColor(Color.parseColor("#CC3333"));
												result_tipmsg.setText("发送请求失败,请再试一次！");
												sendRequest_Btn.setEnabled(true);
											}
										} catch (JSONException e) {
											result_tipmsg.setTextColor(Color.parseColor("#CC3333"));
											result_tipmsg.setText("发送请求失败,请再试一次！");
											sendRequest_Btn.setEnabled(true);	
										}		
									}

									@Override
									public void onFailure(Throwable t, int errorNo,String strMsg) {
										result_tipmsg.setTextColor(Color.parseColor("#CC3333"));
										result_tipmsg.setText("发送请求失败,请再试一次！");
										sendRequest_Btn.setEnabled(true);
									}
								});
							}
						});
			}
		});
        
        
        
		target_remarkname=(TextView)findViewById(R.id.target_remarkname);
		target_remark=(TextView)findViewById(R.id.target_remark);
		target_signature=(TextView)findViewById(R.id.target_signature);
    	get_targetinfos(his_uid);
    }
    
	/**
	 * Posts the his_uid, my_uid and gid fields. The first object of the returned array must hold
	 * target_remarkname, target_remark, target_signature, headicon_picurl and this_state; a
	 * missing key throws JSONException and brings up the retry screen.
	 */
	private void get_targetinfos(String uid){
		
		String url="http://www.groups-server.example/app/p2/groups/php/get_groupsearchtargetdetailinfos.php";
		AjaxParams params=new AjaxParams();
		params.put("his_uid", his_uid);
		params.put("my_uid", my_uid);
		params.put("gid", gid);
		System.out.println("his_uid:" + his_uid);
		System.out.println("my_uid:" + my_uid);
		System.out.println("gid:" + gid);

		FinalHttp fh=new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

		 @Override
		 public void onSuccess(String t) {

			System.out.println("22222");
			System.out.println(t);
			JSONArray status=null;
			try {
				 status =new JSONArray(t);
				 JSONObject statusJson=status.getJSONObject(0);
				 System.out.println("222");
				 target_remarkname.setText(statusJson.getString("target_remarkname"));
				 target_remark.setText(statusJson.getString("target_remark"));
				 target_signature.setText(statusJson.getString("target_signature"));
				 // The server returns a path relative to the app directory, which is prefixed
				 // here; for example "pic/1.jpg" becomes that directory's URL followed by
				 // pic/1.jpg.
				 headicon_picurl="http://www.groups-server.example/app/"+statusJson.getString("headicon_picurl");
				 imageLoader.displayImage(headicon_picurl,target_headicon,options);
				 // "yes" enables inviting with a green tip, while "inmylist" and "haverequest"
				 // disable the button with a red tip; any other value leaves the button and tip as
				 // they were.
				 if(statusJson.getString("this_state").equals("yes")){
					 addnew_Btn.setEnabled(true);
					 getresult_tipmsg.setText("点击邀请他加入群！");
					 getresult_tipmsg.setTextColor(Color.parseColor("#006600"));
				 }else if(statusJson.getString("this_state").equals("inmylist")){
					 addnew_Btn.setEnabled(false);
					 getresult_tipmsg.setText("该对象已经在本群中！");
					 getresult_tipmsg.setTextColor(Color.parseColor("#CC3333"));
				 }else if(statusJson.getString("this_state").equals("haverequest")){
					 addnew_Btn.setEnabled(false);
					 getresult_tipmsg.setText("邀请已经发送！");
					 getresult_tipmsg.setTextColor(Color.parseColor("#CC3333"));
				 }
				 // The content is revealed only after every field above was read, because an
				 // exception skips straight to the catch.
				 contain_Layout.setVisibility(View.VISIBLE);
				 waitting_Layout.setVisibility(View.GONE);
				 } catch (JSONException e) {
					// Parse failures and network failures show the same failure animation and
					// text, and waitting_Layout stays as the tap target for a retry.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				 }
			}
				 
			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				}
		 });
		
	}
	
	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data){  
         super.onActivityResult(requestCode, resultCode, data);  
         System.out.println("resultCode是："+resultCode);
         if(resultCode == ONLY_RETURN){
        	 requestCode = ONLY_RETURN;
         }  

     switch (requestCode){    
        case ONLY_RETURN:  
             System.out.println("啥也不干");
        		get_targetinfos(his_uid);
             break;    
     }    
    } 
    
	 /**
	  * The first back press (repeat count 0) finishes with ONLY_RETURN, just like return_backBtn;
	  * key repeats and all other keys get the default handling.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = false;

			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getRepeatCount() == 0) {
				Intent intent = new Intent();
				setResult(ONLY_RETURN, intent);
				finish();
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			return flag;
		}  
}
