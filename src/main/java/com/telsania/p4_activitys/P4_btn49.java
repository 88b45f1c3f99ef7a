/*
 * Simulates a remote control. The search button runs a timed fake device search on the main-thread
 * handler, while the arrow buttons step a channel number (up/down, 1 to 60) and a volume number
 * (left/right, 1 to 10). Both numbers wrap at their ends and appear in res_str, with the mode
 * label in stylename_str. onDestroy clears the handler, so pending search ticks stop when the
 * screen closes.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsania.R;

public class P4_btn49 extends Activity {
	private Button search_btn, up_Btn, down_Btn, left_Btn, right_Btn,
			return_backBtn;
	private TextView up_nametv, down_nametv, left_nametv, right_nametv,
			res_str, stylename_str;
	ProgressBar pb;
	/**
	 * Current channel and its upper limit; the lower limit is 1.
	 */
	int updown=1;
	int updownmax=60;
	/**
	 * Current volume and its upper limit; the lower limit is 1.
	 */
	int leftright=1;
	int leftrightmax=10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn49);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				finish();
			}
		});

		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);

		search_btn = (Button) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Bound to the main thread, so the runnable may update views. Each click starts
				// its own runnable with its own counter and cancels any earlier one.
				final Handler handler = P4_btn49.this.handler;
				handler.removeCallbacksAndMessages(null);

				// simulated device search: advance the progress 5% per second
				Runnable runnable = new Runnable() {
					int i = 0;

					@Override
					public void run() {
						// After 20 ticks of 5 (20 seconds) i reaches 100 and stops growing. The
						// next tick hides the bar, shows 100% with the not-found text and stops.
						if (i >= 100) {
							pb.setVisibility(View.GONE);
							stylename_str.setText("没有找到可控设备!");
						}
						else{
							pb.setVisibility(View.VISIBLE);
							i += 5;
							stylename_str.setText("正在搜索知至通设备......");
							handler.postDelayed(this, 1000);
						}
						// Progress and percentage update on every tick, including the last one
						// that stops the search.
						pb.setProgress(i);
						res_str.setText(new StringBuilder(String.valueOf(i))
								.append("%").toString());
					}
				};
				stylename_str.setText("正在搜索知至通设备......");
				res_str.setText("0%");
				// The first tick comes after one second, so the display holds at 0% for that
				// second.
				handler.postDelayed(runnable, 1000);
			}

		});

		up_Btn = (Button) findViewById(R.id.up_Btn);
		up_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updown("up");
			}

		});

		down_Btn = (Button) findViewById(R.id.down_Btn);
		down_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updown("down");
			}

		});

		left_Btn = (Button) findViewById(R.id.left_Btn);
		left_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftright("left");
			}

		});

		right_Btn = (Button) findViewById(R.id.right_Btn);
		right_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftright("right");
			}

		});

		up_nametv = (TextView) findViewById(R.id.up_nametv);
		down_nametv = (TextView) findViewById(R.id.down_nametv);
		left_nametv = (TextView) findViewById(R.id.left_nametv);
		right_nametv = (TextView) findViewById(R.id.right_nametv);
		res_str = (TextView) findViewById(R.id.res_str);
		stylename_str = (TextView) findViewById(R.id.stylename_str);
	}

	/**
	 * Its switch has no cases; the handler is used only to post the search runnable.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {

				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any queued search tick so none runs against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * "up" raises and "down" lowers the channel, wrapping at the ends: up from 60 gives 61, which
	 * resets to 1, and down from 1 gives 0, which becomes 60. Any other text leaves the number
	 * unchanged but still redraws it.
	 */
	private void updown(String type) {
		stylename_str.setText("频道");
		if (type.equals("up")) {
			updown++;
		} else if (type.equals("down")) {
			updown--;
		}

		if (updown > updownmax) {
			updown = 1;
		}
		if (updown < 1) {
			updown = updownmax;
		}
		res_str.setText(new StringBuilder(String.valueOf(updown)).toString());
	}

	/**
	 * "right" raises and "left" lowers the volume, wrapping the same way: right from 10 becomes 1,
	 * and left from 1 becomes 10.
	 */
	private void leftright(String type) {
		stylename_str.setText("音量");
		if (type.equals("right")) {
			leftright++;
		} else if (type.equals("left")) {
			leftright--;
		}

		if (leftright > leftrightmax) {
			leftright = 1;
		}
		if (leftright < 1) {
			leftright = leftrightmax;
		}
		res_str.setText(new StringBuilder(String.valueOf(leftright)).toString());
	}
}
