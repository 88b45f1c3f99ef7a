/*
 * Base activity for screens that scan a single code and hand it back. onCreate sets up the camera
 * manager and views. onResume opens the camera either at once or, if there is no preview surface
 * yet, from surfaceCreated, and opening the camera creates the capture handler. onPause stops the
 * handler and closes the camera. Every decoded code reaches handleDecode, which beeps, vibrates
 * and passes the text to the subclass. The subclass either calls returnResult, which sets
 * RESULT_OK and finishes the screen, or shows a tip; back paths return RESULT_CANCELED.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telsania.QRcode.QR_CameraManager;
import com.telsania.QRcode.QR_InactivityTimer;
import com.telsania.QRcode.QR_ViewfinderView;
import com.telsania.QRcode.SYS_CaptureActivityHandler;
import com.telsania.R;

import java.io.IOException;
import java.util.Vector;

/**
 * 只取回一个码的扫描界面(添加好友、支付订单、注册介绍人、群组查找等)共用的部分,
 * 与 P4_btn31mycarpositionscan 相同:相机预览、取景框、提示音与震动。
 * 子类在 handleResult 中判断扫描结果,用 returnResult 把数据交回调用者。
 */
public abstract class Common_qrscanbase extends Activity implements SurfaceHolder.Callback {
	/**
	 * Beep volume for both channels, on MediaPlayer's 0 to 1 scale.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Non-null only between a successful camera open and the next onPause. It is cleared there,
	 * and initCamera builds a fresh one.
	 */
	private SYS_CaptureActivityHandler handler;
	private QR_ViewfinderView viewfinderView;
	private QR_InactivityTimer inactivityTimer;
	/**
	 * Tells onResume whether it can open the camera now or must wait for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * decodeFormats and characterSet are never assigned here, so the handler always receives null
	 * for both.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on every resume. It is false unless the ringer mode is normal, and vibration
	 * happens either way.
	 */
	private boolean playBeep;
	protected TextView show_Title;

	/** 标题与取景框下的提示文字 */
	protected abstract String scanTitle();

	protected abstract String scanTiptext();

	/** 处理扫到的文字;不是所需的码时提示并继续扫描 */
	protected abstract void handleResult(String result_str);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_qrscan);
		// The camera manager must exist before a surface callback can reach openDriver through
		// initCamera.
		QR_CameraManager.init(getApplication(), "qrcode");
		QR_CameraManager.get().settype("qrcode");
		viewfinderView = (QR_ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setScan_tiptext(scanTiptext());
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setText(scanTitle());
		Button return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same result as the back key: RESULT_CANCELED with an empty Intent.
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
		});
		hasSurface = false;
		inactivityTimer = new QR_InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// After a pause the surface can survive, and surfaceCreated won't fire again, so the
		// camera is opened directly. Otherwise the camera opens from the callback.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the handler makes the next initCamera create a new one for the reopened camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		QR_CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		// Nulling the player keeps a late playBeepSoundAndVibrate from touching a released player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/** 没有摄像头(或无权限)时停在界面上,不解码 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// On either failure a toast is shown and no handler is created. The screen stays up
		// without decoding, and only the back paths leave it.
		try {
			QR_CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			return;
		} catch (RuntimeException e) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			return;
		}
		// Keeps one handler per camera session, so a second open in the same session doesn't stack
		// handlers.
		if (handler == null) {
			handler = new SYS_CaptureActivityHandler(this, decodeFormats, characterSet, "qrcode");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first callback opens the camera, so repeated surfaceCreated calls can't open it
		// twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then waits for surfaceCreated instead of opening the camera on a dead
		// surface.
		hasSurface = false;
	}

	public QR_ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Every decode resets the inactivity timer and beeps before the subclass decides. A rejected
	 * code therefore still beeps and vibrates.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		handleResult(result.getText());
	}

	/**
	 * 本应用的码形如 hzzzt|类型|扫描类型|编号:类型相符时给出编号;不是本应用的码时原样给出;
	 * 其他类型的本应用码给出 null。
	 */
	protected String codevalue(String result_str, String its_type) {
		// Example: "hzzzt|order|pay|A7" with its_type "order" gives "A7". "hzzzt|audio|x|5" with
		// the same its_type gives null, and "hello" gives "hello". The third part is never
		// checked.
		if (!result_str.startsWith("hzzzt")) {
			return result_str;
		}
		String[] type_arr = result_str.split("\\|");
		// split drops trailing empty strings, so "hzzzt|order|pay|" has only three parts and gives
		// null.
		if (type_arr.length < 4 || !type_arr[1].equals(its_type)) {
			return null;
		}
		return type_arr[3];
	}

	protected void returnResult(Intent intent) {
		setResult(RESULT_OK, intent);
		finish();
	}

	protected void showTip(String tip) {
		Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
	}

	private void initBeepSound() {
		// The player is built only once. If the ringer is silent at first, it is built on a later
		// resume when the ringer is normal.
		if (playBeep && mediaPlayer == null) {
			// While this screen is shown, the volume keys adjust the music stream the beep plays
			// on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					// Rewinding after each play lets the next start() play the beep from the
					// beginning.
					player.seekTo(0);
				}
			});
			try {
				AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor may be closed once setDataSource returns.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// With no player, scans still vibrate but never beep.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibration runs for 200 ms whatever the ringer mode.
		vibrator.vibrate(VIBRATE_DURATION);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press cancels. Key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
