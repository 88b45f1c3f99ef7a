/*
 * Push-to-talk screen: a long press on the control button records the microphone to a fixed AMR-NB
 * 3GP file, and releasing it stops recording and plays a random clip. The clips are the ".3gpp"
 * files found under "zzt/sound_recorder" on external storage, the fixed recording file if it
 * existed at start, and every raw resource; both lists are filled once in onCreate. The long-click
 * and touch listeners share the can_recorder flag, so a release only stops a recording that
 * actually started. updateVUMeterView turns recorder amplitude into an 11-segment meter and
 * reposts itself through mUpdateVUMetur.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/*
 * 以手机存储器录音
 */
public class Common_soundindex extends Activity {
	private static final String LOG_TAG = "AudioRecordTest";
	/**
	 * Output path for each recording; every recording overwrites this one file.
	 */
	private String FileName = null;

	MediaDialog mediadialog = null;
	
	// 录音按钮
	private Button startRecord, stopRecord;
	// 播放按钮
	private Button startPlay, stopPlay;
	private Button return_backBtn;
	// 提示文字
	private TextView tip_tv;
	private LinearLayout mVUMeterLayout;
	private Button control_button;
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	/**
	 * Peak-hold segment index for the meter, kept between redraws.
	 */
	private int mPreviousVUMax;
	/**
	 * When true the runnable skips the redraw, and since the redraw is what reposts it, updates
	 * stop.
	 */
	private boolean mStopUiUpdate;
	private final Handler mHandler = new Handler();
	private Runnable mUpdateVUMetur = new Runnable() {
		public void run() {
			if (!mStopUiUpdate) {
				updateVUMeterView();
			}
		}
	};

	private int NOW_STATE = 0;// 录制状态
	static final int RECORDING_RECORDING = 0;// 开始录制
	static final int RECORDING_STOP = 1;// 停止录制

	/**
	 * Files that can be played back; indexes below list.size() in the random pick refer here.
	 */
	List<File> list = new ArrayList<File>();
	/**
	 * Raw resource ids that can be played back; they follow the files in the random pick's range.
	 */
	List<Integer> rawlist = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_soundindex);

		// Clips are searched for under "zzt/sound_recorder", which is not the ".zzt" folder the
		// recording goes to.
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/zzt/sound_recorder/";

		FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		FileName += "/.zzt/audiorecordtest.3gp";
		// Tools.makeSDpath gets the same folder name that the recording path uses.
		Tools.makeSDpath(".zzt");
		File temFile = new File(path);
		// findAll reads FileName, so FileName must be set before this call.
		findAll(temFile);
		findrawAll();


		// One player and one recorder serve the whole screen; each use resets them first.
		mPlayer = new MediaPlayer();
		mRecorder = new MediaRecorder();

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		tip_tv = (TextView) findViewById(R.id.tip_tv);
		tip_tv.setText("小智在等你发话");

		mVUMeterLayout = (LinearLayout) findViewById(R.id.vumeter_layout);

		control_button = (Button) findViewById(R.id.control_button);

		control_button.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// can_recorder blocks a second start while a recording runs. It is set back in
				// the release handler, or here when prepare fails.
				if (can_recorder) {
					Log.e(LOG_TAG, "press");
					can_recorder = false;
					tip_tv.setText("您正在说话……");
					/**
					 * 开始按钮按下时
					 */
					mRecorder.reset();
					mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					mRecorder.setOutputFile(FileName);
					mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					try {
						mRecorder.prepare();
					} catch (IOException e1) {
						Log.e(LOG_TAG, "prepare() failed");
						can_recorder = true;
						return false;
					}
					mRecorder.start();
				}
				return false;
			}

		});

		// Returning false lets the button handle the events itself, which is what makes its
		// long-click detection fire.
		control_button.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 松开按钮的时候
				int the_action = event.getAction();
				switch (the_action) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					Log.e(LOG_TAG, "up");
					// can_recorder is false only after a successful start, so a release without a
					// running recording does nothing.
					if (!can_recorder) {
						/**
						 * 结束录音
						 */
						mRecorder.stop();
						try {
							tip_tv.setText("小智正在说话……");
							mPlayer.reset();
							Log.e(LOG_TAG, "播放");
							int listsize = list.size();
							int rawsize = rawlist.size();

							// The file list and raw list form one range. Example: 2 files and 3
							// raw clips with random 57 give 57 % 5 = 2, which is past the files
							// and picks raw index 0.
							int random = (int) (Math.random() * 100);
							int i = random % (listsize + rawsize);

							Log.e("random", random + "");
							Log.e("list.size()", list.size() + "");
							Log.e("i", i + "");

							if (i < listsize) {
								String FileName = list.get(i).getAbsolutePath();
								mPlayer.setDataSource(FileName);
							} else {
								int rawint = rawlist.get(i - listsize);
								AssetFileDescriptor fileDesc = getResources()
										.openRawResourceFd(rawint);
								// The raw resource is a slice of the package file, so its offset
								// and length are passed; the descriptor is closed once the player
								// has it.
								mPlayer.setDataSource(
										fileDesc.getFileDescriptor(),
										fileDesc.getStartOffset(),
										fileDesc.getLength());
								// 注意释放资源
								fileDesc.close();
							}

							mPlayer.prepare();
							mPlayer.start();

						} catch (IOException e) {
							Log.e(LOG_TAG, "播放失败");
						}
						// Set on every release, replacing the previous listener; it resets the
						// prompt when playback ends.
						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer arg0) {
								try {
									tip_tv.setText("请您说话……");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						// Recording is allowed again whether or not playback started.
						can_recorder = true;
					}
					break;
				}
				return false;
			}

		});
	}

	public int get_nowstate() {
		return NOW_STATE;
	}

	/**
	 * True while no recording runs; the long-click handler clears it and the release handler sets
	 * it again.
	 */
	boolean can_recorder = true;

	/**
	 * Maps the recorder's peak amplitude to a segment from 0 to 10, lights every segment up to it,
	 * plus the peak-hold segment, and rebuilds the 11 segment views. The peak rises at once and
	 * falls one segment per call. It redraws and reposts itself every 100 ms only while the meter
	 * layout is visible.
	 */
	private void updateVUMeterView() {
		boolean[] mVUArray = new boolean[11];
		int vu;

		if (mVUMeterLayout.getVisibility() == View.VISIBLE) {
			// getMaxAmplitude gives the peak since the last call, at most 32767. Example: 16384 *
			// 11 / 32768 = 5, so segments 0 to 5 light.
			vu = mRecorder.getMaxAmplitude() * 11 / 32768;
			if (vu >= 11)
				vu = 10;
			if (vu >= mPreviousVUMax)
				mPreviousVUMax = vu;
			else if (mPreviousVUMax > 0)
				mPreviousVUMax--;
			// 假设为11色
			for (int i = 0; i < 11; i++) {
				if (i <= vu) {
					mVUArray[i] = true;
				} else if (i == mPreviousVUMax) {
					mVUArray[i] = true;
				} else {
					mVUArray[i] = false;
				}
			}
			mHandler.postDelayed(mUpdateVUMetur, 100);
		} else if (mVUMeterLayout.getVisibility() == View.VISIBLE) {
			mPreviousVUMax = 0;
			for (int i = 0; i < 11; i++) {
				mVUArray[i] = false;
			}

		}

		if (mVUMeterLayout.getVisibility() == View.VISIBLE) {
			// 设备背景设置
			mVUMeterLayout.removeAllViews();
			for (boolean lit : mVUArray) {
				ImageView imageView = new ImageView(Common_soundindex.this);
				imageView
						.setBackgroundResource(R.drawable.soundrecordbackground_vumeter);
				if (lit) {
					imageView
							.setImageResource(R.drawable.soundrecordicon_vumeter);
				}
				imageView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				mVUMeterLayout.addView(imageView);
			}
		}
	}

	/**
	 * Walks the directory tree recursively and collects files whose names end in ".3gpp". After
	 * the scan it appends the recording file if it exists, so the newest take is playable because
	 * it keeps overwriting that path.
	 */
	private void findAll(File temFile) {

		// A missing or unreadable directory gives null, and nothing is added from it.
		File[] files = temFile.listFiles();
		if (files != null) {
			for (File file : files) {

				if (file.isFile()
						&& file.getName().endsWith(".3gpp")) {

					Log.e("", file.getName());
					list.add(file);
				} else if (file.isDirectory()) {
					findAll(file);
				}
			}
		}

		if (Tools.fileIsExists(FileName)) {
			File file0 = new File(FileName);
			list.add(file0);
		}
	}

	/**
	 * Reads every public static field of R.raw by reflection; each one is a resource id, so every
	 * raw clip becomes a playback candidate, including the hello clip.
	 */
	private void findrawAll() {
		Field[] fields = R.raw.class.getFields();
		for (Field f : fields) {
			try {
				rawlist.add(f.getInt(R.raw.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Full-screen dialog with no title whose single button shows the given text on a blue
	 * background.
	 */
	public class MediaDialog extends Dialog {

		private Context context;
		private Button lyss;
		private String ly;

		public MediaDialog(Context context, String string) {
			super(context);
			this.context = context;
			this.ly = string;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The title feature has to be requested before setContentView.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉信息栏

			this.setContentView(R.layout.common_soundindex_dialog);
			lyss = (Button) findViewById(R.id.voice_diaglog_btn);
			lyss.setText(ly);
			lyss.setBackgroundColor(Color.BLUE);

		}

	}

}
