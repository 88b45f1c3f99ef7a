/*
 * Runs a shake-to-match screen. A ShakeListener triggers a sound, a split-image animation and
 * vibration. Two seconds later it posts the selected category and the current uid to the server,
 * saves the first user returned through P1SqliteDB and shows that user in a dialog. Four buttons
 * act as a radio group that sets type, a SwitchButton toggles the sound setting kept in
 * GlobalData, and a SlidingDrawer hides the title and category buttons while it is open. The
 * listener is stopped on each shake and restarted by the delayed task, and onDestroy removes that
 * task and stops the listener.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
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

public class Common_shake extends Activity {

	SwitchButton wiperSwitch1;
	/**
	 * Sound setting copied from GlobalData: "open" plays the shake sample, "close" keeps it
	 * silent; it must not be null, because equals is called on it in onCreate and startAnim.
	 */
	String yaoyiyaovoice;
	
	/**
	 * Shake detector; it is stopped while one shake is handled and restarted by the delayed task,
	 * so one shake makes one request.
	 */
	ShakeListener mShakeListener = null;
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private RelativeLayout mTitle;
	LinearLayout common_shakebtns;
	
	private SlidingDrawer mDrawer;
	private Button mDrawerBtn;
	private Button return_backBtn;
	P1SqliteDB p1sqlitedb;
	LinearLayout recharge_Layout;
	LinearLayout zhaohu_Layout;
	
	// 有人摇一摇的音乐
	private SoundPool soundPool;
	Vibrator mVibrator;
	private GlobalData gdata;
	/**
	 * Current user's id as a string; it is sent with each request and passed to the greeting and
	 * history screens.
	 */
	String uid="";
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	private Button shake_btn1;
	private Button shake_btn2;
	private Button shake_btn3;
	private Button shake_btn4;
	
	private LinearLayout shake_btnContainer;
	private TextView shaketip_tv;
	
	/**
	 * Category sent with the request: zhiyou, music, voice or animal, set by the four buttons. It
	 * starts as zhiyou to match shake_btn1 being selected.
	 */
	private String type="zhiyou";
	private AlertDialog showdetailDialog = null;
	/**
	 * Created on the main thread, so the delayed task runs there and can show toasts and change
	 * views.
	 */
	private final Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_shake);

		gdata = (GlobalData) getApplicationContext();
		uid = gdata.getuid()+"";
		//点击返回按钮时执行退出
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		yaoyiyaovoice = gdata.getyaoyiyaovoice();
		// Allows up to 10 streams on the system audio stream; only one sample is loaded.
		soundPool =new SoundPool(10,AudioManager.STREAM_SYSTEM,5);  
		soundPool.load(this, R.raw.yaoyiyao_shakeing, 1);
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		mImgUp = (RelativeLayout)findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout)findViewById(R.id.shakeImgDown);
		mTitle = (RelativeLayout)findViewById(R.id.shake_title_bar);
		common_shakebtns = (LinearLayout)findViewById(R.id.common_shakebtns);
		p1sqlitedb = new P1SqliteDB(Common_shake.this);
		//摇一摇的历史记录。
		recharge_Layout = (LinearLayout)findViewById(R.id.recharge_Layout);
		//摇你摇招呼的跳转
		zhaohu_Layout = (LinearLayout)findViewById(R.id.zhaohu_Layout);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_onfail)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
		shake_btn1 = (Button)findViewById(R.id.shake_btn1);
		shake_btn2 = (Button)findViewById(R.id.shake_btn2);
		shake_btn3 = (Button)findViewById(R.id.shake_btn3);
		shake_btn4 = (Button)findViewById(R.id.shake_btn4);
		shake_btnContainer = (LinearLayout)findViewById(R.id.shake_btnContainer);
		shaketip_tv = (TextView)findViewById(R.id.shaketip_tv);
		// Matches the default type, so the button shown as selected and the value sent agree.
		shake_btn1.setSelected(true);
		
		// Each button selects itself and deselects the other three, like a radio group; only type
		// changes, and it is read when the next request is posted.
		shake_btn1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				shake_btn1.setSelected(true);
				shake_btn2.setSelected(false);
				shake_btn3.setSelected(false);
				shake_btn4.setSelected(false);
				type="zhiyou";
			}
			
		});
		shake_btn2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				shake_btn1.setSelected(false);
				shake_btn2.setSelected(true);
				shake_btn3.setSelected(false);
				shake_btn4.setSelected(false);
				type="music";
			}
		});
		shake_btn3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				shake_btn1.setSelected(false);
				shake_btn2.setSelected(false);
				shake_btn3.setSelected(true);
				shake_btn4.setSelected(false);
				type="voice";
			}
		});
		shake_btn4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				shake_btn1.setSelected(false);
				shake_btn2.setSelected(false);
				shake_btn3.setSelected(false);
				shake_btn4.setSelected(true);
				type="animal";
			}
		});
		
		zhaohu_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Common_shake.this,Common_helloyaoyiyao.class);
				intent.putExtra("uid",uid);
				startActivity(intent);
			}	
		});
		recharge_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Common_shake.this,Common_histyaoyiyao.class);
				intent.putExtra("uid",uid);
				startActivity(intent);
			}	
		});
		
		//改变按钮的状态。
		wiperSwitch1 = (SwitchButton) findViewById(R.id.wiperSwitch1);
		// The switch's flag is true when the sound is paused and false when it is open.
		if (yaoyiyaovoice.equals("close")) {
			wiperSwitch1.setFlage(true);
		} else {
			wiperSwitch1.setFlage(false);
		}
		wiperSwitch1.setOnChangeListener(new SwitchButton.OnChangeListener() {

			@Override
			public void onChange(SwitchButton main_wiperSwitch, boolean state) {
				// flage的true和false改变回来。
				boolean now_state;
				// now_state is the negation of the current flag, where true means sound on; the
				// flag is set again below from the stored string, so the switch and GlobalData
				// stay in step.
				if (main_wiperSwitch.getFlage()) {
					now_state = false;
				} else {
					now_state = true;
				}
				if (now_state) {
					Toast.makeText(Common_shake.this, "开放状态", 200).show();
					yaoyiyaovoice = "open";
				} else {
					Toast.makeText(Common_shake.this, "暂停状态", 200).show();
					yaoyiyaovoice = "close";
				}
				// Stored in GlobalData so the setting outlives this activity.
				gdata.setyaoyiyaovoice(yaoyiyaovoice);
				if (yaoyiyaovoice.equals("close")) {
					wiperSwitch1.setFlage(true);
				} else {
					wiperSwitch1.setFlage(false);
				}
			}
		});
		
		
	
		
		mDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawer1);
		mDrawerBtn = (Button)findViewById(R.id.handle);
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
										public void onDrawerOpened() {
												mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shake_report_dragger_down));
												// Slides the title bar up by its full height;
												// fillAfter keeps it hidden while the drawer stays
												// open.
												TranslateAnimation titleup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,  0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,   -1.0F);
												titleup.setDuration(200);  
												titleup.setFillAfter(true);
												mTitle.startAnimation(titleup);
												System.out.println("摇一摇1位置");
												// The category buttons are hidden while the drawer
												// is open and shown again when it closes.
												shake_btnContainer.setVisibility(View.GONE);
										}
		});
		
		
		
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
										 public void onDrawerClosed() {
										 	 	mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shake_report_dragger_up));
										 	 	// Moves back from one height above to its place;
										 	 	// fillAfter is false, so the view ends at its layout
										 	 	// position.
										 	 	TranslateAnimation titledn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,  0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF,   0.0F);
										 	 	titledn.setDuration(200);
										 	 	titledn.setFillAfter(false);
										 	 	mTitle.startAnimation(titledn);
										 	 	System.out.println("摇一摇2位置");
										 	 	shake_btnContainer.setVisibility(View.VISIBLE);
										 }
		});

		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				// Stopping the listener right after the animation starts keeps further shakes from
				// queueing more delayed tasks.
				startAnim(); // 开始 摇一摇 手掌动画
				mShakeListener.stop();
				startVibrato(); // 开始 震动
				
				// The 2000 ms delay equals the two one-second animation steps, so the search
				// starts after the halves have closed again.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						Toast mtoast = Toast.makeText(getApplicationContext(), "正在寻找同一时刻摇一摇的人",10);
						mtoast.show();
						// Cancels vibration, whose 1400 ms pattern has ended by now, and re-arms
						// shake detection before the request is sent.
						mVibrator.cancel();
						mShakeListener.start();

						System.out.println("摇一摇3位置");
						// 发送请求来进行获取响应的人的uid.
						String url="http://www.shakeapp.example/app/common/shake_phps/get_yaoyiyao.php";
						System.out.println(url);
						// Sent as form parameters: the selected category and the current user's
						// id.
						AjaxParams params = new AjaxParams();
						params.put("type", type);
						params.put("uid", uid);
							FinalHttp fh = new FinalHttp();
							fh.post(url, params, new AjaxCallBack<String>() {
							    @Override
							    public void onStart() {
							       System.out.println("开始匹配帐户密码……");
							    }
							    @Override
							    public void onSuccess(String t) {   
									System.out.println(t);
									JSONObject statusJson;
									try {
										// Only the first element of the response array is used. An
										// empty array, a body that is not an array, or a missing
										// key throws JSONException, which is caught, so no record
										// is saved and no dialog appears.
										statusJson = new JSONArray(t).getJSONObject(0);
										System.out.println("摇一摇有返回值!");
										// This local uid belongs to the matched user and shadows
										// the field holding the current user's id, so the record
										// and the dialog refer to the match.
										String uid = statusJson.getString("uid");
										String name = statusJson.getString("user_nickname");
										String icon = statusJson.getString("user_headicon");
										String distance = statusJson.getString("distance");
										// 将返回的数据保存到数据库中。
										p1sqlitedb.insertyaoyiyao(uid, name, icon, "", distance); 
										show_thismapicondetailinfos(uid,name,icon,distance);
									} catch (JSONException e) {
									}  
							    }        
							    @Override
							    public void onFailure(Throwable t, int errorNo, String strMsg) {

							    }
							});
						
					}
				}, 2000);

			}
		});
	}
	
	
	/**
	 * Builds a dialog for the matched user; clicking its body dismisses it and opens the history
	 * screen with the matched uid in a bundle.
	 */
	private void show_thismapicondetailinfos(final String uid,final String name,String icon,String distance){
		showdetailDialog = new AlertDialog.Builder(Common_shake.this).create();
		showdetailDialog.setCancelable(true);
		// The dialog is shown first because AlertDialog installs its own layout when shown, which
		// would replace any content set on the window earlier.
		showdetailDialog.show();
		showdetailDialog.getWindow().setContentView(R.layout.common_yaoyiyaodialog);
		LinearLayout yaoyiyaodiag_LinearLayout = (LinearLayout) showdetailDialog.getWindow().findViewById(R.id.yaoyiyaodiag_LinearLayout);
		TextView detail_title = (TextView) showdetailDialog.getWindow().findViewById(R.id.detail_title);
		TextView detail_voicetitle = (TextView) showdetailDialog.getWindow().findViewById(R.id.detail_voicetitle);
		TextView detail_address = (TextView) showdetailDialog.getWindow().findViewById(R.id.detail_address);
		ImageView yaoyiyao_icon = (ImageView) showdetailDialog.getWindow().findViewById(R.id.yaoyiyao_icon);
		// The returned icon is a path relative to the server base; the loader shows placeholder
		// images while loading, for an empty URI and on failure.
		String picURL = "http://www.shakeapp.example/app/"+icon;
		Log.e("picURL", picURL);
		imageLoader.displayImage(picURL, yaoyiyao_icon, options);
		yaoyiyaodiag_LinearLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showdetailDialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(Common_shake.this, Common_histyaoyiyao.class);
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		// Distance is shown as returned with an m suffix, so 120 becomes 120m; the icon path fills
		// the address field.
		detail_title.setText(distance+"m");
		detail_voicetitle.setText(name);
		detail_address.setText(icon);
	}

	/**
	 * 摇一摇动画。
	 */
	public void startAnim() {
		// Plays sample id 1, the one loaded in onCreate, at full left and right volume, priority
		// 0, no loop and normal rate.
		if (yaoyiyaovoice.equals("open")) {
			soundPool.play(1,1,1,0,0,1); 
		}
		// Each half runs two steps in one set. It moves by half its own height over the first
		// second, then, after a 1000 ms start offset, back by the same amount; the upper half goes
		// up and returns while the lower half mirrors it downward.
		AnimationSet animup = new AnimationSet(true);
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimup0.setDuration(1000);
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimup1.setDuration(1000);
        mytranslateanimup1.setStartOffset(1000);
        animup.addAnimation(mytranslateanimup0);
        animup.addAnimation(mytranslateanimup1);
        mImgUp.startAnimation(animup);
        System.out.println("摇一摇4位置");
        
        
        AnimationSet animdn = new AnimationSet(true);
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimdn0.setDuration(1000);
        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimdn1.setDuration(1000);
        mytranslateanimdn1.setStartOffset(1000);
        animdn.addAnimation(mytranslateanimdn0);
        animdn.addAnimation(mytranslateanimdn1);
        mImgDn.startAnimation(animdn);
	}

	/**
	 * 手机震动。
	 */
	public void startVibrato() {
		// The first value is a wait: 500 ms off, 200 ms on, 500 ms off, 200 ms on, 1400 ms in all;
		// -1 means the pattern does not repeat.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); 
	}
	
    /**
     * Takes a View so it can be bound as a click handler; it only closes the screen.
     */
    public void shake_activity_back(View v)  
    {  
        finish();  
    }  
	
	/**
	 * Plays the shake sound and animation with no vibration, no request, and without stopping the
	 * listener.
	 */
	public void linshi(View v){    
		startAnim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending task keeps a shake just before closing from sending a request or
		// opening a dialog on a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		// The null check covers onCreate failing before the listener was created.
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

}
