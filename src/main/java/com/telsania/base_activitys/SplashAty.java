/*
 * Shows a launch screen, warms up shared state and then hands off to MainActivity. onCreate reads
 * stored login values, loads the face text on a background thread, inflates the layout and starts
 * MyThread. MyThread posts a position from 0 to 5 every 180 ms, and the handler lights three
 * adjacent dots around that position. A message of 100, sent after 15 seconds, clears the shared
 * flag that keeps MyThread looping. Separately, a 3-second fade-in calls redirectto when it ends,
 * which opens MainActivity and finishes this screen.
 */
package com.telsania.base_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.BaseAty;
import com.telsania.common_activitys.Common_soundplayer;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p1_activitys.CommonChat_FaceConversionUtil;

public class SplashAty extends Activity {
	private String isRun = "1";
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	String name;
	String password;
	String my_uid;
	GlobalData gdata;
	boolean iflogin_backgroud = false;
	private TextView welcome_TV;
	private TextView welcomestarting_TV;
	MyThread myThread;

	/**
	 * Written on the main thread by the handler and read by MyThread's loop; while true the loop
	 * keeps posting dot positions.
	 */
	boolean flag;
	// 声明布局文件中的ImageView控件
	ImageView dotBtn1;
	ImageView dotBtn2;
	ImageView dotBtn3;
	// 首个控件position
	int position1;
	// 中间控件position
	int position2;
	// 末尾控件position
	int position3;
	// 声明并初始化线程指示器的ImageView数组
	int progress_dot_array[] = { R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4,
			R.id.dot5, R.id.dot6, };

	/** 背景音乐 播放器对象 */
	Common_soundplayer mMPlayer = null;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 判断网络
		gdata = (GlobalData) getApplicationContext();
		gdata.setIfnetwork(SplashAty.this);

		shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		name = shared.getString("00000000000", "");
		password = shared.getString("password", "");
		Log.e("getSharedPreferences", "name " + name);

		// 源字符 就是一些表情
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonChat_FaceConversionUtil.getInstace().getFileText(
						getApplication());
			}
		}).start();

		View startView = View.inflate(this, R.layout.common_splash, null);
		setContentView(startView);

		// 初始化
		welcomestarting_TV = (TextView) startView
				.findViewById(R.id.welcomestarting_TV);
		welcome_TV = (TextView) startView.findViewById(R.id.welcome_TV);
		welcome_TV.setText("");
		welcomestarting_TV.setText("启动中……");

		// Appending "" turns the uid into a String, so the user check below runs only when that
		// text is non-empty.
		my_uid = gdata.getuid() + "";

		if (!my_uid.equals("")) {
			BaseAty.checkuser_infos(my_uid);
		}

		// 初始化dot图片
		flag = true;
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// The what value is either a dot position from 0 to 5 or the stop code 100.
				int position = (Integer) msg.what;
				if (position == 100) {
					flag = false;
				} else {
					// 应该点亮的三个球的ID
					// 推算出首个点亮的数组
					position1 = position - 1;
					// 前一块点亮控件
					position2 = position;
					// 下一块点亮控件
					position3 = position + 1;

					// 检查边界
					if (position1 == -1) {
						// Wraps backward, so position 0 lights dots 5, 0 and 1.
						position1 = 5;
					}
					if (position3 == 6) {
						// Wraps forward, so position 5 lights dots 4, 5 and 0.
						position3 = 0;
					}

					dotBtn1 = (ImageView) findViewById(progress_dot_array[position1]);
					dotBtn2 = (ImageView) findViewById(progress_dot_array[position2]);
					dotBtn3 = (ImageView) findViewById(progress_dot_array[position3]);

					dotBtn1.setBackgroundResource(R.drawable.initdot1);
					dotBtn2.setBackgroundResource(R.drawable.initdot2);
					dotBtn3.setBackgroundResource(R.drawable.initdot3);
				}
			}
		};

		myThread = this.new MyThread(handler);
		myThread.start();
		// After 15 seconds this makes the handler set flag to false, which ends MyThread's loop.
		handler.sendEmptyMessageDelayed(100, 15000);

		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(3000);
		startView.setAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The hand-off depends only on the 3-second animation ending, not on the dot
				// thread or the 15-second stop message.
				redirectto();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
	}

	/** 页面跳转 */
	private void redirectto() {
		String um_account = shared.getString("account", "");

		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 启动进度点线程，三个点滚动
	 */
	class MyThread extends Thread {

		Handler handler;
		// 从5算起
		int key;

		public MyThread(Handler handler) {
			this.handler = handler;
			// Starting at 5 makes the first message light dots 4, 5 and 0.
			key = 5;
		}

		@Override
		public void run() {
			while (flag) {
				// Resets the key before sending, so every posted position stays within the
				// six-entry dot array.
				if (key == 6) {
					key = 0;
				}
				handler.sendEmptyMessage(key);

				try {
					// 线程休眠180ms
					Thread.sleep(180);
				} catch (Exception e) {

				}
				key++;
			}
		}
	}

}
