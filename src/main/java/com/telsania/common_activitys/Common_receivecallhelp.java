/*
 * Presents an incoming help request, showing the requester's head icon and remark name from intent
 * extras, and offers two choices. Both ignore and respond hand the chid back with result code 401
 * and finish. Respond also first starts P3_mycallhelptomelistshowdetail with the chid in a bundle.
 * The ImageLoader singleton is initialised here before the picture is displayed, and one drawable
 * covers loading, an empty URI and failure. Back and menu keys are consumed and outside taps do
 * not dismiss the screen, so the buttons are the way out.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.p3_activitys.P3_mycallhelptomelistshowdetail;

public class Common_receivecallhelp extends Activity{
	//全局定义的参数
		GlobalData gdata;
		private SharedPreferences shared;
		private SharedPreferences.Editor editor;
		private TextView logout_Btn;
		private Button return_backBtn;
		Bundle bundle = new Bundle();
		Button autograph_Btn;
		//求助参数
		String target_picurl,target_remarkname,chid;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		private AlertDialog processDialog = null;

		
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			this.setContentView (R.layout.common_receivecallhelp);
			//接受从activity传的值
			Intent intent = getIntent();
			target_picurl = intent.getStringExtra("target_picurl");
			target_remarkname=intent.getStringExtra("target_remarkname");
			chid=intent.getStringExtra("chid");
			//显示头像
			imageLoader =ImageLoader.getInstance();// Get singleton instance
			// init runs on the shared singleton each time this activity is created, before
			// displayImage below uses it.
			imageLoader.init(ImageLoaderConfiguration.createDefault(Common_receivecallhelp.this));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_headicon) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.common_headicon)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.common_headicon) // 设置图片加载或解码过程中发生错误显示的图片	
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build(); // 构建完成
			ImageView callhelp_targetpic = (ImageView) this.findViewById(R.id.callhelp_targetpic);
			TextView callhelp_targetname = (TextView) this.findViewById(R.id.callhelp_targetname);
 			// A null or unusable target_picurl shows common_headicon through the options above
 			// rather than leaving the view blank.
 			imageLoader.displayImage(target_picurl, callhelp_targetpic,options);
			callhelp_targetname.setText(target_remarkname);
			this.setFinishOnTouchOutside(false);
			
			//处理事件
			Button ignore_callhelp = (Button)this.findViewById(R.id.ignore_callhelp);
			ignore_callhelp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//把求助的chid传回
					Intent data = new Intent();
					data.putExtra("chid",chid);
					// Both buttons return the same 401 code and chid, so the caller cannot tell
					// ignore from respond by the result alone.
					setResult(401,data);
					Common_receivecallhelp.this.finish();
				}});
			
			Button respond_callhelp = (Button)this.findViewById(R.id.respond_callhelp);
			respond_callhelp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//跳转到求助回应界面界面
					 System.out.println("求助chid是:"+chid);
					 Intent intent = new Intent();                        
	                    intent.setClass( Common_receivecallhelp.this,P3_mycallhelptomelistshowdetail.class);
	                    Bundle bundle = new Bundle();
	                    bundle.putString("chid", chid);
	                    intent.putExtras(bundle);
	                    //开始跳转
	                    Common_receivecallhelp.this.startActivity(intent);
	                    //然后把求助的chid传回
						Intent data = new Intent();
						data.putExtra("chid",chid);
						setResult(401,data);
						Common_receivecallhelp.this.finish();
				}});
		
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			//屏蔽返回、菜单和主页键
			if (keyCode == event.KEYCODE_BACK||keyCode==event.KEYCODE_MENU||keyCode==event.KEYCODE_HOME) {
				// Consuming these keys keeps the request on screen until one of the two buttons is
				// pressed.
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}
	
}
