/*
 * Shows another user's profile for the his_uid extra: the picurl extra appears as the head icon at
 * once, then a server reply supplies the texts and a new icon. A waiting panel with a GIF stands
 * in for the content until the reply is parsed. A network or parse failure shows a failure GIF and
 * a retry prompt, and tapping that panel or the title requests again. Tapping the icon opens
 * Common_showpicture with the current picture URL.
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

public class Common_mynewtargetsenduserinfos extends Activity {
	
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
	
	
	
	/**
	 * his_uid starts as "0", but onCreate overwrites it from the extras and it becomes null if
	 * that key is absent. headicon_picurl holds the extra until a successful reply replaces it
	 * with the server-built URL that icon taps then use.
	 */
	String his_uid="0",my_uid,headicon_picurl;
	GlobalData gdata;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	String his_icon;
	String user_nowlng="",user_nowlat="";
	
	String ttid="";
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_mynewtargetsenduserinfos);
		
		Bundle bundle = this.getIntent().getExtras();  
		// The launching intent must carry extras, since getExtras returns null when there are none
		// and this line would then throw.
		his_uid = bundle.getString("his_uid");
		headicon_picurl = bundle.getString("picurl");
		
		gdata=(GlobalData)getApplicationContext();
		my_uid=gdata.getuid()+"";
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// The default head icon covers loading, a null or empty URL, and a failed load; images are
		// cached in memory and on disk and rotated by their EXIF data.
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
			Common_mynewtargetsenduserinfos.this.setResult(0, intent);  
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

		// The panel only receives taps while visible, so a retry just resets the GIF and text and
		// requests again without touching visibility.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_targetinfos();
				
		}});
		
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Unlike the panel retry, a title tap can come while the content is shown, so it hides the
		// content and shows the loading panel first.
		show_Title.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据......");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			get_targetinfos();
				
		}});
		
		target_headicon=(ImageView)findViewById(R.id.target_headicon);
		target_headicon.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {

			String type="common";
			Intent intent = new Intent();
			intent.putExtra("picurl",headicon_picurl);	
			intent.putExtra("type",type);	
			intent.setClass(Common_mynewtargetsenduserinfos.this,Common_showpicture.class);
			startActivity(intent);
				
		}});
		
		
		imageLoader.displayImage(headicon_picurl, target_headicon, options);
		
		target_remarkname=(TextView)findViewById(R.id.target_remarkname);
		target_remark=(TextView)findViewById(R.id.target_remark);
		target_signature=(TextView)findViewById(R.id.target_signature);
		
		// The text views are looked up above, before the first request is sent, because the reply
		// writes into them.
		get_targetinfos();
		
	}
	
	/**
	 * Posts his_uid and my_uid as form fields and expects a JSON array whose first object carries
	 * target_remarkname, target_remark, target_signature and headicon_picurl.
	 */
	private void get_targetinfos(){
        String url = "http://www.locator.example/app/common/php/addnewtarget/get_mynewtargetsenduserinfos.php";
        
        AjaxParams params = new AjaxParams();
        params.put("his_uid", his_uid);
        params.put("my_uid", my_uid);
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
					// An empty array makes this throw, so a reply of "[]" ends in the catch and
					// shows the failure panel; a missing key does the same.
					JSONObject statusJson = array.getJSONObject(0);
					
					System.out.println("222");
					
					// The texts are set one by one, so if a later key is missing the earlier views
					// keep their new text while the failure panel covers them.
					target_remarkname.setText(statusJson.getString("target_remarkname"));
					target_remark.setText(statusJson.getString("target_remark"));
					target_signature.setText(statusJson.getString("target_signature"));
					
					// The server sends a relative path, which is prefixed with the app base so
					// that both the display and later icon taps use an absolute URL.
					headicon_picurl="http://www.locator.example/app/"+statusJson.getString("headicon_picurl");
					imageLoader.displayImage(headicon_picurl,target_headicon, options);
					
					
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);				

				} catch (JSONException e) {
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
	
	    // Checking the repeat count handles only the first event of a held key.
	    if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getRepeatCount() == 0) {
	    	isbacktrue=false;
	    	Intent intent = new Intent();
			Common_mynewtargetsenduserinfos.this.setResult(0, intent);  	
	        finish();        
	
        }
	
    return isbacktrue ? super.onKeyDown(keyCode, event) : true;

	}
	
}
