/*
 * Shows an incoming add request, identified by the ntid extra, and lets the current user accept
 * it. The details come from a server script that also returns this_state: only "yes" reveals the
 * content and enables the accept button, while the other known states leave the waiting panel up
 * with a notice. Accepting posts ntid and my_uid to a second script. A "yes" answer reloads the
 * details, so the page moves to whatever state the server now reports, and any other outcome
 * re-enables the button.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_mynewtargetuserinfos extends Activity {
	
	private LinearLayout contain_Layout;
	private Button return_backBtn;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private GifView zz_loading;
	private TextView show_Title;
	private ImageView target_headicon;
	private TextView target_remarkname;
	private TextView target_remark;
	private TextView target_signature;
	
	private Button addnew_Btn;
	
	
	/**
	 * ntid comes only from the extras and is sent with both the fetch and the accept request.
	 * headicon_picurl starts as the picurl extra and is replaced by the server's URL after a
	 * successful fetch.
	 */
	String ntid,my_uid,headicon_picurl;
	GlobalData gdata;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	String his_icon;
	String user_nowlng="",user_nowlat="";
	
	String ttid="";
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_mynewtargetuserinfos);
		
		Bundle bundle = this.getIntent().getExtras();  
		// The launching intent must carry extras, since getExtras returns null otherwise.
		ntid = bundle.getString("ntid");
		headicon_picurl = bundle.getString("picurl");
		
		gdata=(GlobalData)getApplicationContext();
		my_uid=gdata.getuid()+"";
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// The default head icon covers loading, an empty URL and a failed load, and images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.common_headicon)
		.showImageForEmptyUri(R.drawable.common_headicon)
		.showImageOnFail(R.drawable.common_headicon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true).build();
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {

			Intent intent = new Intent();
			Common_mynewtargetuserinfos.this.setResult(0, intent);  
			finish();
				
		}});
		
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// Tapping the panel repeats the fetch, whether it shows the failure prompt or one of the
		// state notices.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_targetinfos(ntid);
				
		}});
		
		show_Title=(TextView)findViewById(R.id.show_Title);
		// A title tap can come while the content is shown, so it hides the content before fetching
		// again.
		show_Title.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据......");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			get_targetinfos(ntid);
				
		}});
		
		target_headicon=(ImageView)findViewById(R.id.target_headicon);
		target_headicon.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {

			String type="common";
			Intent intent = new Intent();
			// This is either the extra's URL or, after a successful fetch, the absolute URL built
			// from the reply.
			intent.putExtra("picurl",headicon_picurl);	
			intent.putExtra("type",type);	
			intent.setClass(Common_mynewtargetuserinfos.this,Common_showpicture.class);
			startActivity(intent);
				
		}});
		
		
		imageLoader.displayImage(headicon_picurl, target_headicon, options);
		
		addnew_Btn=(Button)findViewById(R.id.addnew_Btn);
		// The button stays disabled until a fetch reports this_state "yes", so an accept cannot be
		// sent before the request is confirmed as pending.
		addnew_Btn.setEnabled(false);
		// The click does not disable the button; every failure path enables it again so the user
		// can retry.
		addnew_Btn.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
				String url = "http://www.locator.example/app/common/php/addnewtarget/Agree_userRequest.php";
				System.out.println(url);
				AjaxParams params = new AjaxParams();
				 params.put("ntid", ntid);
				 params.put("my_uid", my_uid);
				 FinalHttp fh = new FinalHttp();
			        fh.post(url, params,new AjaxCallBack<String>() {
			            @Override
			            public void onStart() {
			            	System.out.println("开始匹配帐户密码……");
			            }
			            @Override
			            public void onSuccess(String t)
			            {
			            	System.out.println("提交成功……");

			            	try {
								JSONArray array = new JSONArray(t);
								// An empty array, or a missing res_str key below, throws and is
								// handled as a failed accept.
								JSONObject statusJson = array.getJSONObject(0);
								
								String res_str=statusJson.getString("res_str");
								System.out.println("返回值："+res_str);
								
								// Only the exact string "yes" counts as accepted; any other value,
								// including an empty one, takes the failure branch.
								if(res_str.equals("yes")){
									// Refetching lets the server decide what to show next; a state
									// other than "yes" hides the content, and the button with it.
									get_targetinfos(ntid);
									Toast.makeText(Common_mynewtargetuserinfos.this, "你已成功添加该对象！",1000).show();
								}else{
									Toast.makeText(Common_mynewtargetuserinfos.this, "添加失败,请再试一次！",1000).show();
									addnew_Btn.setEnabled(true);
								}
								

							} catch (JSONException e) {
								Toast.makeText(Common_mynewtargetuserinfos.this, "添加失败,请再试一次！",1000).show();
								addnew_Btn.setEnabled(true);
							}

			            }
			            @Override
			            public void onFailure(Throwable t, int errorNo, String strMsg) {
			            	Toast.makeText(Common_mynewtargetuserinfos.this, "添加失败,请再试一次！",1000).show();
							addnew_Btn.setEnabled(true);
			            }
			        });
				
		}});
		
		target_remarkname=(TextView)findViewById(R.id.target_remarkname);
		target_remark=(TextView)findViewById(R.id.target_remark);
		target_signature=(TextView)findViewById(R.id.target_signature);
		
		// The text views and the button are looked up above, before the first fetch, since its
		// reply writes into them.
		get_targetinfos(ntid);
		
	}
	
	/**
	 * The parameter shadows the field of the same name, and every caller passes that field. Posts
	 * ntid and my_uid and expects a JSON array whose first object holds the three texts,
	 * headicon_picurl and this_state.
	 */
	private void get_targetinfos(String ntid){
        String url = "http://www.locator.example/app/common/php/addnewtarget/get_confirmtargetinfos.php";
        
        AjaxParams params = new AjaxParams();
        params.put("ntid", ntid);
        params.put("my_uid", my_uid);
        System.out.println("ntid:"+ntid);
        System.out.println("my_uid:"+my_uid);
        FinalHttp fh = new FinalHttp();
        fh.post(url, params,new AjaxCallBack<String>() {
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
					JSONArray array = new JSONArray(t);
					// A reply of "[]" makes this throw and lands in the catch with the failure
					// panel.
					JSONObject statusJson = array.getJSONObject(0);
					
					System.out.println("222");
					
					// The texts and the icon are filled before the state check, so they are ready
					// if the content is shown and otherwise stay hidden.
					target_remarkname.setText(statusJson.getString("target_remarkname"));
					target_remark.setText(statusJson.getString("target_remark"));
					target_signature.setText(statusJson.getString("target_signature"));
					
					// The server's path is relative, so the app base is prefixed; later icon taps
					// open this URL.
					headicon_picurl="http://www.locator.example/app/"+statusJson.getString("headicon_picurl");
					imageLoader.displayImage(headicon_picurl,target_headicon, options);
					
					// Only a pending request can be accepted; other states just show a notice
					if(statusJson.getString("this_state").equals("yes")){
						addnew_Btn.setEnabled(true);
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					}else{
						
						// These three states share one GIF and differ only in the notice text, and
						// the content stays hidden in each.
						if(statusJson.getString("this_state").equals("inmylist")){
							zz_loading.setMovieResource(R.drawable.zz_sunface);
							waitting_text.setText("该对象已经在你的列表中");
							contain_Layout.setVisibility(View.GONE);
							waitting_Layout.setVisibility(View.VISIBLE);
						}else if(statusJson.getString("this_state").equals("haverequest")){
							zz_loading.setMovieResource(R.drawable.zz_sunface);
							waitting_text.setText("添加请求已发出");
							contain_Layout.setVisibility(View.GONE);
							waitting_Layout.setVisibility(View.VISIBLE);
						}else if(statusJson.getString("this_state").equals("noexsite")){
							zz_loading.setMovieResource(R.drawable.zz_sunface);
							waitting_text.setText("该请求已被处理完成");
							contain_Layout.setVisibility(View.GONE);
							waitting_Layout.setVisibility(View.VISIBLE);
						}
					}
					

				} catch (JSONException e) {
					// A parse failure and a network failure below leave the page in the same retry
					// state.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);	
				}
             
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);	
            	
            }
        });
   }
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back key closes the page with result code 0 and consumes the event
	boolean isbacktrue = true;
	
	    // Only the first event of a held back key is handled, through the repeat count check.
	    if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getRepeatCount() == 0) {
	    	isbacktrue=false;
	    	Intent intent = new Intent();
			Common_mynewtargetuserinfos.this.setResult(0, intent);  	
	        finish();        
	
        }
	
    return isbacktrue ? super.onKeyDown(keyCode, event) : true;

	}
	
}
