/*
 * Toggles microphone recording with one button. A non-null recorder is the single sign that a
 * recording is running, and startRecording and stopRecording are the only places that set and
 * clear it. A Handler ticker updates the elapsed-time text once a second while a recording runs.
 */
package net.calrorex.soundrecorder;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音机：用话筒录成 .3gpp 存到 /zzt/sound_recorder/，录音列表(Sounrecorder_resultslist)列出并播放。
 */
public class Sounrecorder_SoundRecorder extends Activity {
	/**
	 * Non-null only between a successful start and the next stop.
	 */
	private MediaRecorder recorder;
	private String recordPath;
	private long startTime;
	private Button record_Btn;
	private TextView recordtime_tv;
	private final Handler handler = new Handler();
	/**
	 * Formats the elapsed seconds as hours, minutes and seconds; for example, 3725 s gives
	 * 3725/3600=1, 3725/60%60=2 and 3725%60=5, shown as "01:02:05".
	 */
	private final Runnable ticker = new Runnable() {
		public void run() {
			long s = (System.currentTimeMillis() - startTime) / 1000;
			recordtime_tv.setText(String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
			// The ticker reposts itself every second until stopRecording removes it.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sounrecorder_soundrecorder);
		recordtime_tv = (TextView) findViewById(R.id.recordtime_tv);
		record_Btn = (Button) findViewById(R.id.record_Btn);
		record_Btn.setText("开始录音");
		record_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button starts or stops, depending on whether a recorder exists.
				if (recorder == null) {
					startRecording();
				} else {
					stopRecording();
				}
			}
		});
		((Button) findViewById(R.id.recordlist_Btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping first keeps a recording from running while the list screen is open; it
				// does nothing when idle.
				stopRecording();
				startActivity(new Intent(Sounrecorder_SoundRecorder.this, Sounrecorder_resultslist.class));
			}
		});
		((Button) findViewById(R.id.return_backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void startRecording() {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zzt/sound_recorder/");
		// mkdirs creates any missing parent folders and does nothing if they already exist.
		dir.mkdirs();
		// The file name comes from the current date and time to the second, with the .3gpp
		// extension.
		recordPath = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".3gpp").getAbsolutePath();
		recorder = new MediaRecorder();
		// MediaRecorder needs this order: source, output format, encoder, output file, prepare,
		// start; calling them out of order throws IllegalStateException.
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordPath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is released and cleared, so the button stays ready to start.
			recorder.release();
			recorder = null;
			Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		// The clock starts only after start succeeds, so the displayed time begins at zero.
		startTime = System.currentTimeMillis();
		handler.post(ticker);
		record_Btn.setText("停止录音");
	}

	private void stopRecording() {
		if (recorder == null) {
			return;
		}
		// The ticker is stopped first so the time display freezes before the recorder stops.
		handler.removeCallbacks(ticker);
		try {
			recorder.stop();
			Toast.makeText(this, "录音已保存：" + recordPath, Toast.LENGTH_SHORT).show();
		} catch (RuntimeException e) {
			// 录得太短时 stop 会失败，文件无效
			new File(recordPath).delete();
		}
		// Release runs whether or not stop succeeded, which frees the microphone.
		recorder.release();
		recorder = null;
		record_Btn.setText("开始录音");
	}

	@Override
	protected void onDestroy() {
		// A recording still running when the screen is destroyed is stopped and released here.
		stopRecording();
		super.onDestroy();
	}
}
