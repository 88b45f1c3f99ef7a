/*
 * Runs a QR scanner screen that reads parking-space codes and lets a logged-in user look up and
 * save that space. The camera preview surface drives startup: surfaceCreated, or onResume when the
 * surface already exists, opens the camera through QR_CameraManager and builds a
 * SYS_CaptureActivityHandler, which is given this activity and whose results arrive in
 * handleDecode. A matching code fills its_scantype and its_id. Taps on the result panels then post
 * those values to the server, first to fetch details into the detail panel and then to save the
 * parking record. A successful save returns RESULT_OK to the caller, while the return button and
 * the back key return RESULT_CANCELED.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsania.QRcode.QR_CameraManager;
import com.telsania.QRcode.QR_InactivityTimer;
import com.telsania.QRcode.QR_ViewfinderView;
import com.telsania.QRcode.SYS_CaptureActivityHandler;
import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.RegularExpression;

import java.io.IOException;
import java.util.Vector;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn31mycarpositionscan extends Activity implements SurfaceHolder.Callback {
	private QR_InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on every onResume from the ringer mode, so the beep follows the current sound
	 * settings.
	 */
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private Button return_backBtn;

	/**
	 * The screen switches between four panels: the scan prompt, the waiting or failure animation,
	 * the detail view, and the save button panel.
	 */
	private LinearLayout rs_LinearLayout, waittingpic_LinearLayout,
			detail_LinearLayout, saoyisaors_LinearLayout,
			saoyisaorstip_LinearLayout;
	private TextView saoyisao_rstv, saoyisao_rstiptv, show_Title,
			detail_title, detail_voicetitle, detail_address, detail_remark,
			loading_tip;
	private GifView detail_waittingpic;
	private Vector<BarcodeFormat> decodeFormats;
	private SYS_CaptureActivityHandler handler;
	private boolean hasSurface;
	private android.app.AlertDialog showdetailDialog = null;

	DisplayImageOptions options;
	public ImageLoader imageLoader;
	RegularExpression re;
	private GlobalData gdata;
	String uid;
	/**
	 * The values below hold the last accepted code; empty strings mean nothing has been scanned
	 * yet, and every click listener checks for that before sending a request.
	 */
	String qrcode_type = "";
	String scanresult_str = "";
	String its_type = "";
	String its_scantype = "";
	String its_id = "";
	String its_picurl = "";
	/**
	 * Holds the most recent error dialog so the timer thread started in show_wrongmsg can dismiss
	 * it.
	 */
	private AlertDialog processDialog = null;
	private static final long VIBRATE_DURATION = 200L;
	private QR_ViewfinderView viewfinderView;

	private String characterSet;
	private SoundPool soundPool;
	private String scan_tiptext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn31mycarpositionscan);
		// The camera manager must be initialised before the handler below is built and before
		// initCamera calls QR_CameraManager.get().
		QR_CameraManager.init(getApplication(), "qrcode");
		viewfinderView = (QR_ViewfinderView) findViewById(R.id.viewfinder_view);
		scan_tiptext = "请将取景框对准车位旁边的二维码";
		viewfinderView.setScan_tiptext(scan_tiptext);

		gdata = (GlobalData) P4_btn31mycarpositionscan.this
				.getApplicationContext();
		// Appending an empty string turns whatever getuid returns into a String, and a null
		// reference becomes "null"; parkcar_update treats "", "null" and "0" as not logged in.
		uid = gdata.getuid() + "";
		re = new RegularExpression();
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		hasSurface = false;
		inactivityTimer = new QR_InactivityTimer(this);
		QR_CameraManager.get().settype("qrcode");
		ImageView saoyisao_rspic = (ImageView) findViewById(R.id.saoyisao_rspic);
		show_Title = (TextView) findViewById(R.id.show_Title);
		// This first handler is built while decodeFormats and characterSet are still null;
		// initCamera quits it and creates a new one once the camera driver opens.
		handler = new SYS_CaptureActivityHandler(this, decodeFormats,
				characterSet, "qrcode");

		saoyisaors_LinearLayout = (LinearLayout) findViewById(R.id.saoyisaors_LinearLayout);
		saoyisao_rstv = (TextView) findViewById(R.id.saoyisao_rstv);
		saoyisao_rstiptv = (TextView) findViewById(R.id.saoyisao_rstiptv);
		saoyisaorstip_LinearLayout = (LinearLayout) findViewById(R.id.saoyisaorstip_LinearLayout);
		rs_LinearLayout = (LinearLayout) findViewById(R.id.rs_LinearLayout);
		waittingpic_LinearLayout = (LinearLayout) findViewById(R.id.waittingpic_LinearLayout);
		detail_waittingpic = (GifView) findViewById(R.id.detail_waittingpic);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		detail_LinearLayout = (LinearLayout) findViewById(R.id.detail_LinearLayout);
		detail_title = (TextView) findViewById(R.id.detail_title);
		detail_voicetitle = (TextView) findViewById(R.id.detail_voicetitle);
		detail_address = (TextView) findViewById(R.id.detail_address);
		detail_remark = (TextView) findViewById(R.id.detail_remark);
		// Starting state: only the scan prompt is visible, and the detail and save panels stay
		// hidden until a fetch succeeds.
		rs_LinearLayout.setVisibility(View.VISIBLE);
		waittingpic_LinearLayout.setVisibility(View.GONE);
		detail_LinearLayout.setVisibility(View.GONE);
		saoyisaorstip_LinearLayout.setVisibility(View.GONE);
		saoyisao_rstv.setText("停好车扫一扫,记住车位没烦恼");
		// Tapping the prompt fetches details, but only after a scanned code has supplied both a
		// scan type and an id.
		rs_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("this_scantype:" + its_scantype);
				System.out.println("this_id:" + its_id);
				if (!its_scantype.equals("") && !its_id.equals("")) {
					get_thiscarpositioninfos();

				}

			}
		});
		// The waiting panel also shows the failure animation, so tapping it after a failed fetch
		// sends the same request again.
		waittingpic_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("this_scantype:" + its_scantype);
				System.out.println("this_id:" + its_id);
				if (!its_scantype.equals("") && !its_id.equals("")) {
					get_thiscarpositioninfos();

				}

			}
		});
		// The save button panel appears only after the server answered "yes" to the detail fetch;
		// tapping it posts the parking record.
		saoyisaorstip_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("this_scantype:" + its_scantype);
				System.out.println("this_id:" + its_id);
				if (!its_scantype.equals("") && !its_id.equals("")) {
					parkcar_update();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived from before, the camera can open at once; otherwise opening
		// waits for surfaceCreated. SURFACE_TYPE_PUSH_BUFFERS is what older Android versions need
		// for a camera preview.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes suppress only the sound; vibration is switched on again
		// below regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the decode loop and nulling the handler makes getHandler return null until
		// initCamera builds a new one. Closing the driver releases the camera while the screen is
		// paused.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}

		QR_CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Every decoded code gives feedback, but only codes with the expected prefix change the scan
	 * state; other codes leave the previous result in place.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String result_str = result.getText();
		if (result_str.startsWith("hzzzt")) { // hzzzt|carposition|new|0

			saoyisao_resultinfos(result_str);
		}
	}

	private void saoyisao_resultinfos(String result_str) {
		// For the example code, the split on "|" gives four parts: type "carposition", scan type
		// "new" and id "0".
		String[] type_arr = result_str.split("\\|");
		// ignore codes that lack the type, scan type and id parts
		if (type_arr.length < 4) {
			return;
		}
		// Scan type and id are stored even when the type is not "carposition". In that case the
		// panels do not change, but a later tap still sends the new values.
		qrcode_type = "hzzzt";
		its_type = type_arr[1];
		its_scantype = type_arr[2];
		its_id = type_arr[3];
		if (its_type.equals("carposition")) {
			waittingpic_LinearLayout.setVisibility(View.GONE);
			saoyisaorstip_LinearLayout.setVisibility(View.GONE);
			detail_LinearLayout.setVisibility(View.GONE);
			saoyisao_rstv.setText("停好车扫一扫,记住车位没烦恼");
			rs_LinearLayout.setVisibility(View.VISIBLE);
			// Scan types other than "new" and "moveto" keep the generic prompt text but can still
			// be fetched by tapping.
			if (its_scantype.equals("new")) {
				saoyisao_rstv.setText("扫到了该车位的信息,请点击");
			} else if (its_scantype.equals("moveto")) {
				saoyisao_rstv.setText("扫到了转移车位的信息,请点击");
			}
		}
	}

	/**
	 * Shows the waiting animation, then posts the scan type and id. The reply must be a JSON array
	 * whose first object holds res_str and the detail fields.
	 */
	private void get_thiscarpositioninfos() {
		rs_LinearLayout.setVisibility(View.GONE);
		waittingpic_LinearLayout.setVisibility(View.VISIBLE);
		detail_waittingpic.setMovieResource(R.drawable.zz_waitting);
		loading_tip.setText("正在获取详细信息……");
		detail_LinearLayout.setVisibility(View.GONE);

		String url = "http://www.carpark-app.example/app/p4/btn3/p4_btn31/php/get_thiscarpositioninfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("this_scantype", its_scantype);
		params.put("this_id", its_id);
		System.out.println("this_scantype:" + its_scantype);
		System.out.println("this_id:" + its_id);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				/*
				 * 1、回调参数 t就是返回的数据 2、直接更新UI restr["res_str"]:成功(yes)/失败(no)
				 */
				System.out.println("成功到这里2");
				System.out.println(t);
				try {
					JSONArray res = new JSONArray(t);
					JSONObject row = res.getJSONObject(0);
					System.out.println("成功运行到这里3");

					String res_str = row.getString("res_str");

					// "yes" shows the save button and "no" hides it; any other value leaves that
					// panel as it was.
					if (res_str.equals("yes")) {
						saoyisaorstip_LinearLayout.setVisibility(View.VISIBLE);
					} else if (res_str.equals("no")) {
						saoyisaorstip_LinearLayout.setVisibility(View.GONE);
					}
					// The save button's label depends on the scan type: saving a new record or
					// receiving a moved one.
					if (its_scantype.equals("new")) {
						saoyisao_rstiptv.setText("立即保存停车信息");
					} else if (its_scantype.equals("moveto")) {
						saoyisao_rstiptv.setText("我要接收该停车信息");
					}
					rs_LinearLayout.setVisibility(View.GONE);
					waittingpic_LinearLayout.setVisibility(View.GONE);
					detail_LinearLayout.setVisibility(View.VISIBLE);

					// A missing key throws JSONException, and the catch below replaces any panel
					// changes made so far with the failure state.
					detail_title.setText(row.getString("detail_title"));
					detail_voicetitle.setText(row.getString("detail_voicetitle"));
					detail_address.setText(row.getString("detail_address"));
					detail_remark.setText(row.getString("detail_remark"));
					its_picurl = row.getString("detail_picurl");
					// The server returns a relative picture path, which is made absolute here by
					// prefixing the site's base path.
					its_picurl = "http://www.carpark-app.example/app/" + its_picurl;
				} catch (JSONException e) {
					rs_LinearLayout.setVisibility(View.GONE);
					waittingpic_LinearLayout.setVisibility(View.VISIBLE);
					detail_LinearLayout.setVisibility(View.GONE);
					detail_waittingpic
							.setMovieResource(R.drawable.zz_failure);
					loading_tip.setText("获取详情失败,请检查网络");
					saoyisaorstip_LinearLayout.setVisibility(View.GONE);
					return;
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure produces the same failure state as a malformed reply, so a tap
				// on the waiting panel can retry.
				rs_LinearLayout.setVisibility(View.GONE);
				waittingpic_LinearLayout.setVisibility(View.VISIBLE);
				detail_LinearLayout.setVisibility(View.GONE);
				detail_waittingpic.setMovieResource(R.drawable.zz_failure);
				loading_tip.setText("获取详情失败,请检查网络");
				saoyisaorstip_LinearLayout.setVisibility(View.GONE);
			}
		});
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If opening the driver fails, no new handler is built, so decoding stays off until the
		// next resume or surface creation.
		try {
			QR_CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The old handler is stopped first so that two decode loops never run at once.
		if (handler != null) {
			handler.quitSynchronously();
		}
		handler = new SYS_CaptureActivityHandler(this, decodeFormats,
				characterSet, "qrcode");
		Log.e("initCamera", "qrcode");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e("hasSurface", hasSurface + "");
		// hasSurface keeps a repeated callback from opening the camera twice. surfaceDestroyed
		// clears it so onResume waits for the next creation.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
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

	private void initBeepSound() {
		// The player is created once and reused across resumes, and only when beeps are allowed.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed after setDataSource, which has already taken the data
				// source. The volume is set low, at 0.10 on both channels.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// With a null player, playBeepSoundAndVibrate skips the sound but still vibrates.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	private void playBeepSoundAndVibrate() {
		// The completion listener rewinds the player, so each start plays the beep from the
		// beginning. Vibration lasts 200 ms.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private void show_wrongmsg(String show_msg) {
		// Each call creates a new dialog that cannot be cancelled by the user. A background thread
		// closes it after about one second.
		processDialog = new android.app.AlertDialog.Builder(
				P4_btn31mycarpositionscan.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow()
				.setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow()
				.findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();
			}
		}.start();
	}

	private void parkcar_update() {
		// The login check runs before any request, so a user who is not logged in only sees the
		// error dialog.
		if (uid.equals("") || uid.equals("null") || uid.equals("0")) {
			show_wrongmsg("你尚未登录......");
			return;
		}
		String url = "http://www.carpark-app.example/app/p4/btn3/p4_btn31/php/parkcar_update.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		// The scan type is sent under the key its_type.
		params.put("its_type", its_scantype);
		params.put("its_id", its_id);

		System.out.println("uid:" + uid);
		System.out.println("its_type:" + its_scantype);
		System.out.println("its_id:" + its_id);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					JSONArray res = new JSONArray(t);
					JSONObject row = res.getJSONObject(0);
					String res_str = row.getString("res_str");
					// Only "yes" ends the screen with RESULT_OK. Any other answer, a malformed
					// reply or a network failure shows the same error message and keeps the user
					// on the screen.
					if (res_str.equals("yes")) {
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();

					} else {
						show_wrongmsg("操作失败......");
					}
				} catch (JSONException e) {
					show_wrongmsg("操作失败......");
					return;
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				show_wrongmsg("操作失败......");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key press is handled, with a repeat count of 0; it cancels just like
		// the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
