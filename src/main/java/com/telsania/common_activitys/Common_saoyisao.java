/*
 * Runs a camera scan screen with five modes (codes, text, faces, plates, objects), turns each
 * decoded result into a short on-screen verdict, and can fetch and open details for it.
 * QR_CameraManager and SYS_CaptureActivityHandler do the capture and call back handleDecode, which
 * beeps, shows the captured bitmap and passes the text to saoyisao_resultinfos. That method
 * classifies the text and fills the shared fields qrcode_type, scanresult_str and the its_* group,
 * which every later click handler reads. Tapping the tip panel posts those fields to the server
 * through saoyisao_getitsdetailinfos or do_getitsinfos, which fill the detail panel. Tapping the
 * detail panel calls saoyisao_jumptoshowdetail, which opens a matching detail activity or records
 * a parking entry. The camera opens only once a preview surface exists, either at once from
 * onResume or later from surfaceCreated, and onPause stops the handler before it closes the
 * camera.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.QRcode.QR_CameraManager;
import com.telsania.QRcode.QR_InactivityTimer;
import com.telsania.QRcode.QR_ViewfinderView;
import com.telsania.QRcode.SYS_CaptureActivityHandler;
import com.telsania.R;
import com.telsania.p4_activitys.P4_btn110showdetail;
import com.telsania.p4_activitys.P4_btn111showdetail;
import com.telsania.p4_activitys.P4_btn112showdetail;
import com.telsania.p4_activitys.P4_btn113showdetail;
import com.telsania.p4_activitys.P4_btn115showdetail;
import com.telsania.p4_activitys.P4_btn1303showdetail;
import com.telsania.p4_activitys.P4_btn1306showdetail;
import com.telsania.p4_activitys.P4_btn1307showdetail;
import com.telsania.p4_activitys.P4_btn1308showdetail;
import com.telsania.p4_activitys.P4_btn1309showdetail;
import com.telsania.p4_activitys.P4_btn1310showdetail;
import com.telsania.p4_activitys.P4_btn1311showdetail;
import com.telsania.p4_activitys.P4_btn1312showdetail;
import com.telsania.p4_activitys.P4_btn1313showdetail;
import com.telsania.p4_activitys.P4_btn16showdetail;
import com.telsania.p4_activitys.P4_btn17showdetail;
import com.telsania.p4_activitys.P4_btn18showdetail;
import com.telsania.p4_activitys.P4_btn19showdetail;
import com.telsania.p4_activitys.P4_btn21showdetail;
import com.telsania.p4_activitys.P4_btn22showdetail;
import com.telsania.p4_activitys.P4_btn23showdetail;
import com.telsania.p4_activitys.P4_btn24showdetail;
import com.telsania.p4_activitys.P4_btn25showdetail;
import com.telsania.p4_activitys.P4_btn26showdetail;
import com.telsania.p4_activitys.P4_btn27showdetail;
import com.telsania.p4_activitys.P4_btn28gooddetail;
import com.telsania.p4_activitys.P4_btn29showdetail;
import com.telsania.p4_activitys.P4_btn310showdetail;
import com.telsania.p4_activitys.P4_btn31mycarposition;
import com.telsania.p4_activitys.P4_btn31showdetail;
import com.telsania.p4_activitys.P4_btn35showdetail;
import com.telsania.p4_activitys.P4_btn36showdetail;
import com.telsania.p4_activitys.P4_btn37showdetail;
import com.telsania.p4_activitys.P4_btn38showdetail;
import com.telsania.p4_activitys.P4_btn39showdetail;
import com.telsania.p4_activitys.P4_btn5showdetail;
import com.telsania.p4_activitys.P4_btn6showdetail;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the preview surface's lifecycle can drive when the camera
 * is opened and when hasSurface is reset.
 */
public class Common_saoyisao extends Activity implements Callback {
	private Common_saoyisao context;//上下文
	private QR_ViewfinderView viewfinderView;
	/**
	 * True only between surfaceCreated and surfaceDestroyed; onResume and the translate button
	 * read it to decide whether initCamera can run now or must wait for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Passed to every new SYS_CaptureActivityHandler; onResume sets it to null, but only after any
	 * immediate initCamera call, so a handler built there gets the earlier value.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	/**
	 * Replaced whenever a mode button is pressed or initCamera succeeds, and set to null in
	 * onPause after quitSynchronously, so getHandler returns null while the screen is paused.
	 */
	private SYS_CaptureActivityHandler handler;
	/**
	 * Set to "utf-8" in onCreate, then cleared to null on every onResume after the possible
	 * immediate initCamera call; handlers built later from surfaceCreated or a mode button receive
	 * null.
	 */
	private String characterSet;

	/**
	 * Recomputed on every resume: starts true and drops to false unless the ringer is in normal
	 * mode, so silent and vibrate-only phones get no beep.
	 */
	private boolean playBeep;
	/**
	 * Set to true on every resume and cleared nowhere in this class, so each decode vibrates.
	 */
	private boolean vibrate;
	/**
	 * Built once by initBeepSound and reused across resumes; it stays null when preparing the
	 * sound fails, and playBeepSoundAndVibrate then skips the sound.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Told of activity on each decode in handleDecode and shut down in onDestroy.
	 */
	private QR_InactivityTimer inactivityTimer;
	/**	 * When the beep has finished playing, rewind to queue up another one.	 */
	private final OnCompletionListener beepListener = new OnCompletionListener() {		public void onCompletion(MediaPlayer mediaPlayer) {			mediaPlayer.seekTo(0);		}	};
	/**
	 * Milliseconds passed to Vibrator.vibrate on each decode.
	 */
	private static final long VIBRATE_DURATION = 200L;//震动
	/**
	 * Applied to both the left and right channels; MediaPlayer volumes run from 0 to 1, so this is
	 * a tenth of full stream volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;//音效
	private SoundPool soundPool;
	/**
	 * Application object cast in onCreate; it supplies the user id and stores the numeric mode
	 * code set by the saoyisao_* mode methods.
	 */
	private GlobalData gdata;
	/**
	 * uid is gdata.getuid() turned into a string, so parkcar_update treats "", "null" and "0" as
	 * not logged in; type holds the current mode, one of "qrcode", "word", "face", "carnumber" or
	 * "good", and picks the branch in handleDecode and in both panel click handlers.
	 */
	String uid,type;
	/**
	 * Pushed to viewfinderView on start and on every mode switch so the hint inside the frame
	 * matches the mode.
	 */
	private String scan_tiptext;
	private ImageView saoyisao_rspic;//结果图片
	private TextView show_Title,saoyisao_rstv,saoyisao_rstiptv;//标题,结果信息文字可点击,结果提示文字可点击
	/**
	 * After a request starts, exactly one of rs_LinearLayout, waittingpic_LinearLayout and
	 * detail_LinearLayout is made visible; the methods below switch between them as results
	 * arrive.
	 */
	private LinearLayout 
	saoyisaors_LinearLayout,//结果整体
	saoyisaorstip_LinearLayout,//结果提示整体
	rs_LinearLayout,waittingpic_LinearLayout,//结果，正在处理
	detail_LinearLayout;//搜索到结果的详细信息
	/**
	 * Each button switches the mode; global_button remembers the last one pressed, so a second tap
	 * on the same button runs that mode's extra action.
	 */
	Button 
	saoyisao_btn1,//数字编码
	saoyisao_btn2,//语言编码
	saoyisao_btn3,//面容编码
	saoyisao_btn4,//车牌编码
	saoyisao_btn5;//物品编码
	Button global_button;//系统全局button
	//下面是过程弹框
	private  AlertDialog showdetailDialog=null;// 展示弹框
	private  AlertDialog processDialog=null;
	/**
	 * The shared ImageLoader instance, set up with the library's default configuration in
	 * onCreate; options sets one placeholder drawable for loading, empty and failed images and
	 * turns on memory and disk caching.
	 */
	public ImageLoader imageLoader ;//加载器创建
	DisplayImageOptions options;
	
	// 正在处理
	private GifView detail_waittingpic;
    private TextView detail_title,detail_voicetitle,detail_address,detail_remark;//详细标题信息,语音播报,地址信息,备注信息
    //最基础的参数
    RegularExpression re;
    /**
     * Set only by saoyisao_resultinfos: for codes it is "hzzzt", "weixin", "barcode",
     * "includewebsite" or "onlywords"; in other modes it holds a mode word. Both are cleared at
     * the start of every result.
     */
    String qrcode_type="",scanresult_str="";//扫描到的结果类型和内容
    /**
     * For app codes these hold fields 1 to 3 of the split text; other kinds fill them with
     * placeholder words so the non-empty guard on the detail panel passes. its_picurl is replaced
     * with a server image path after a detail fetch.
     */
    String its_type="",its_scantype="",its_id="",its_picurl="";//取得到的内容的实体类型,实体扫描类型,实体ID号,实体头像地址
	/*
	 ************************************************以下是覆写的方法
	 */
	/**
	 * ********************system系统事件********************
	 */
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_saoyisao);
		// Must run before any QR_CameraManager.get() call below, including the settype call during
		// this method.
		QR_CameraManager.init(getApplication(),"qrcode");//init多个类型
		viewfinderView = (QR_ViewfinderView) findViewById(R.id.viewfinder_view);
		// The application class must be GlobalData or this cast throws at startup.
		gdata=(GlobalData)getApplicationContext();
		uid=gdata.getuid()+"";
		scan_tiptext="请将取景框对准二维码或条形码";
		viewfinderView.setScan_tiptext(scan_tiptext);
		
		context=this;
		re=new RegularExpression();
		characterSet="utf-8";
		//创建图片加载器实例
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));        
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zzt_gridcommononfail)
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail).showImageOnFail(R.drawable.zzt_gridcommononfail)
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
		
		Button return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {@Override public void onClick(View v) {finish();}});

		// Starts false so the first onResume registers the surface callback instead of opening the
		// camera with no surface.
		hasSurface = false;
		inactivityTimer = new QR_InactivityTimer(this);
        //三种结果的状态区域
        
		saoyisao_rspic=(ImageView)findViewById(R.id.saoyisao_rspic);
		show_Title=(TextView)findViewById(R.id.show_Title);
		
		saoyisaors_LinearLayout=(LinearLayout)findViewById(R.id.saoyisaors_LinearLayout);
		saoyisao_rstv=(TextView)findViewById(R.id.saoyisao_rstv);//结果内容
		saoyisao_rstiptv=(TextView)findViewById(R.id.saoyisao_rstiptv);
		saoyisaorstip_LinearLayout=(LinearLayout)findViewById(R.id.saoyisaorstip_LinearLayout);
		rs_LinearLayout=(LinearLayout)findViewById(R.id.rs_LinearLayout);
		
		waittingpic_LinearLayout=(LinearLayout)findViewById(R.id.waittingpic_LinearLayout);
		detail_waittingpic= (GifView) findViewById(R.id.detail_waittingpic);
		loading_tip= (TextView) findViewById(R.id.loading_tip);
		
		detail_LinearLayout=(LinearLayout)findViewById(R.id.detail_LinearLayout);
		detail_title=(TextView)findViewById(R.id.detail_title);
		detail_voicetitle=(TextView)findViewById(R.id.detail_voicetitle);
		detail_address=(TextView)findViewById(R.id.detail_address);
		detail_remark=(TextView)findViewById(R.id.detail_remark);
		
		// All result panels stay hidden until the first decode calls saoyisao_resultinfos.
		saoyisaors_LinearLayout.setVisibility(View.GONE);
		rs_LinearLayout.setVisibility(View.GONE);
		waittingpic_LinearLayout.setVisibility(View.GONE);
		detail_LinearLayout.setVisibility(View.GONE);
		// A tap on the tip panel starts a server request based on the last result. In code mode,
		// an app code that has a type and an id is looked up by id; other code kinds send their
		// category and raw text. For example, "hzzzt|hotel|s|7" leads to
		// saoyisao_getitsdetailinfos("hotel","7").
		saoyisaorstip_LinearLayout.setOnClickListener(new OnClickListener() {@Override public void onClick(View arg0) {
			if(type.equals("qrcode")){
		          //判断是何种实体
				if(qrcode_type.equals("hzzzt")&&!its_type.equals("")&&!its_id.equals("")){
					saoyisao_getitsdetailinfos(its_type,its_id);
				}else{
					//判断具体的类型
					if(qrcode_type.equals("weixin")){
						do_getitsinfos("weixin",scanresult_str);
					  }else if(qrcode_type.equals("barcode")){
						  do_getitsinfos("barcode",scanresult_str); 
					  }else if(qrcode_type.equals("includewebsite")){
						  do_getitsinfos("includewebsite",scanresult_str); 
					  }else if(qrcode_type.equals("onlywords")){
						  do_getitsinfos("onlywords",scanresult_str); 
					  }
				}
			} else if(type.equals("word")||type.equals("face")||type.equals("carnumber")||type.equals("good")){
				// These modes send only the mode word with empty text, so the server gets no
				// scanned content from them.
				do_getitsinfos(type,"");//目前是在线非实体数据,所以只需提供当前扫描类型即可搜索
			}
		}});
		// A detail-panel tap needs all six strings to be non-empty; the placeholder values from
		// saoyisao_resultinfos satisfy this for every category, so the guard only blocks taps
		// before the first result.
		detail_LinearLayout.setOnClickListener(new OnClickListener() {@Override public void onClick(View arg0) {
			if(!type.equals("")&&!qrcode_type.equals("")&&!scanresult_str.equals("")&&!its_type.equals("")&&!its_id.equals("")){
				saoyisao_jumptoshowdetail(type,qrcode_type,scanresult_str,its_type,its_id,its_picurl);
			}
		}});
		
		// Setting a listener that does nothing makes the view clickable, so taps on the viewfinder
		// are consumed here and go no further.
		viewfinderView.setOnClickListener(new OnClickListener() {@Override public void onClick(View v) {}});

		saoyisao_btn1=(Button)findViewById(R.id.saoyisao_btn1);
		saoyisao_btn2=(Button)findViewById(R.id.saoyisao_btn2);
		saoyisao_btn3=(Button)findViewById(R.id.saoyisao_btn3);
		saoyisao_btn4=(Button)findViewById(R.id.saoyisao_btn4);
		saoyisao_btn5=(Button)findViewById(R.id.saoyisao_btn5);
		// Starts on the code button so the selection matches the initial type of "qrcode".
		global_button=saoyisao_btn1;
		global_button.setSelected(true);
		saoyisao_btn2.setSelected(false);
		saoyisao_btn3.setSelected(false);
		saoyisao_btn4.setSelected(false);
		saoyisao_btn5.setSelected(false);
		
		type="qrcode";
		// The camera manager is told the mode before the camera can be opened from onResume or
		// surfaceCreated.
		QR_CameraManager.get().settype(type);
		// Switching to code mode clears the result area, updates the title, hint and button
		// states, tells the camera manager, and builds a new handler with the new type. This
		// button has no repeat-tap action.
		saoyisao_btn1.setOnClickListener(new OnClickListener() {@Override public void onClick(View v) {
			saoyisaors_LinearLayout.setVisibility(View.GONE);
			show_Title.setText("数字编码扫描");
			saoyisao_rstiptv.setText("");
			scan_tiptext="请将取景框对准二维码或条形码";
			viewfinderView.setScan_tiptext(scan_tiptext);
			saoyisao_btn1.setSelected(true);saoyisao_btn2.setSelected(false);saoyisao_btn3.setSelected(false);saoyisao_btn4.setSelected(false);saoyisao_btn5.setSelected(false);
			setcamera_aperture(120,50,80);
			
			QR_CameraManager.get().settype("qrcode");
			type="qrcode";
			// The handler reference is replaced so later decodes are handled for the newly chosen
			// mode.
			handler = new SYS_CaptureActivityHandler(Common_saoyisao.this, decodeFormats, characterSet,type);
			global_button=saoyisao_btn1;
		}});
		
		saoyisao_btn2.setOnClickListener(new OnClickListener() {@Override public void onClick(View v) {
			saoyisaors_LinearLayout.setVisibility(View.GONE);
			
			// Unlike the other buttons, this one also makes sure the camera is running: it opens
			// the camera now if the surface exists, or registers for surfaceCreated. The handler
			// built there is then replaced again a few lines below.
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		    SurfaceHolder surfaceHolder = surfaceView.getHolder();
		    if (hasSurface) {
		      initCamera(surfaceHolder);//加载Camera
		    } else {
		      surfaceHolder.addCallback(Common_saoyisao.this);//回调
		      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		    }
			show_Title.setText("语言翻译");
			saoyisao_rstiptv.setText("");
			scan_tiptext="请将取景框对准将要翻译的文字";
			viewfinderView.setScan_tiptext(scan_tiptext);
			saoyisao_btn1.setSelected(false);saoyisao_btn2.setSelected(true);saoyisao_btn3.setSelected(false);saoyisao_btn4.setSelected(false);saoyisao_btn5.setSelected(false);
			setcamera_aperture(150,70,80);
			
			QR_CameraManager.get().settype("word");
			type="word";
			Log.e("Common_saoyisao set type","word");
			handler = new SYS_CaptureActivityHandler(Common_saoyisao.this, decodeFormats, characterSet,type);
			// Only a second tap while translate mode is already selected calls
			// saoyisao_translator; the first tap just switches mode.
			if(global_button.equals(saoyisao_btn2)){
				saoyisao_translator();
			}
			global_button=saoyisao_btn2;
		}});
		
		// Face mode follows the same steps as the code button: reset the result area, update
		// title, hint, selection and camera type, and rebuild the handler.
		saoyisao_btn3.setOnClickListener(new OnClickListener() {@Override public void onClick(View v) {
			saoyisaors_LinearLayout.setVisibility(View.GONE);
			show_Title.setText("人脸识别");
			saoyisao_rstiptv.setText("");
			scan_tiptext="请将取景框对准将要扫描的人脸";
			viewfinderView.setScan_tiptext(scan_tiptext);
			saoyisao_btn1.setSelected(false);saoyisao_btn2.setSelected(false);saoyisao_btn3.setSelected(true);saoyisao_btn4.setSelected(false);saoyisao_btn5.setSelected(false);
			setcamera_aperture(120,120,80);
			QR_CameraManager.get().settype("face");
			type="face";
			handler = new SYS_CaptureActivityHandler(Common_saoyisao.this, decodeFormats, characterSet,type);
			// A repeat tap records face mode in gdata through saoyisao_face.
			if(global_button.equals(saoyisao_btn3)){
				saoyisao_face();
			}
			global_button=saoyisao_btn3;
		}});
		// Plate mode skips setcamera_aperture but otherwise switches mode the same way.
		saoyisao_btn4.setOnClickListener(new OnClickListener() {@Override public void onClick(View v) {
			saoyisaors_LinearLayout.setVisibility(View.GONE);
			show_Title.setText("车牌查询");
			saoyisao_rstiptv.setText("");
			scan_tiptext="请将取景框对准将要查询的车牌";
			viewfinderView.setScan_tiptext(scan_tiptext);
			saoyisao_btn1.setSelected(false);saoyisao_btn2.setSelected(false);saoyisao_btn3.setSelected(false);saoyisao_btn4.setSelected(true);saoyisao_btn5.setSelected(false);
			QR_CameraManager.get().settype("carnumber");
			type="carnumber";
			handler = new SYS_CaptureActivityHandler(Common_saoyisao.this, decodeFormats, characterSet,type);
			// A repeat tap records plate mode through saoyisao_licenseplate.
			if(global_button.equals(saoyisao_btn4)){
				saoyisao_licenseplate();
			}
			global_button=saoyisao_btn4;
		}});
		
		saoyisao_btn5.setOnClickListener(new OnClickListener() {@Override public void onClick(View v) {
			saoyisaors_LinearLayout.setVisibility(View.GONE);
			show_Title.setText("物体识别");
			saoyisao_rstiptv.setText("");
			scan_tiptext="请将取景框对准将要识别的物体";
			viewfinderView.setScan_tiptext(scan_tiptext);
			saoyisao_btn1.setSelected(false);saoyisao_btn2.setSelected(false);saoyisao_btn3.setSelected(false);saoyisao_btn4.setSelected(false);saoyisao_btn5.setSelected(true);
			QR_CameraManager.get().settype("good");
			type="good";
			handler = new SYS_CaptureActivityHandler(Common_saoyisao.this, decodeFormats, characterSet,type);
			// A repeat tap records object mode through saoyisao_qoods.
			if(global_button.equals(saoyisao_btn5)){
				saoyisao_qoods();
			}
			global_button=saoyisao_btn5;
		}});
		
		// The listener does nothing; the tip panel's own listener handles the tap that starts a
		// request.
		saoyisao_rstiptv.setOnClickListener(new  OnClickListener() {@Override public void onClick(View v) {}});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If the surface survived the pause, the camera can open at once; otherwise this activity
		// waits for surfaceCreated. The push-buffers type is what older Android versions need for
		// a camera preview surface.
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
	    SurfaceHolder surfaceHolder = surfaceView.getHolder();
	    if (hasSurface) {
	      initCamera(surfaceHolder);//加载Camera
	    } else {
	      surfaceHolder.addCallback(Common_saoyisao.this);//回调
	      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    }
	    // These resets run after any immediate initCamera above, so only handlers built later see
	    // the null values.
	    decodeFormats = null;
	    characterSet = null;
	    playBeep = true;
	    AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
	    if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {playBeep = false;}
	    // Runs after playBeep is decided, so no player is built when the ringer is not in normal
	    // mode.
	    initBeepSound();//初始化提示音
	    vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decoding handler is stopped before the camera closes so no decode runs against a
		// released camera; clearing the reference makes getHandler return null until a new one is
		// built.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		QR_CameraManager.get().closeDriver();//关闭相机
	}

	@Override
	protected void onDestroy() {
		// Stops the inactivity timer before the activity is torn down.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/** 最终的回调*/
	public void handleDecode(Result result, final Bitmap barcode) {
		// Each decode first reports activity to the timer and gives sound and vibration feedback,
		// even when the text turns out to be empty.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		// An empty result only shows a toast and leaves the panels and shared fields as they were.
		if (resultString.equals("")) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			Log.e("resultString",resultString);
			@SuppressWarnings("unused")
			int wh=barcode.getWidth()*barcode.getHeight();
			// The bitmap parameter is final so the click listener can keep it and show it enlarged
			// later.
			saoyisao_rspic.setImageBitmap(barcode);
			saoyisao_rspic.setOnClickListener(new OnClickListener() {@Override public void onClick(View arg0) {
				show_thismapicondetailinfos(barcode);
			}});
      
			// Only one branch can match because type holds a single mode; each passes its own mode
			// word to the classifier.
			if(type.equals("word")){saoyisao_resultinfos("word",resultString);}
			if(type.equals("face")){saoyisao_resultinfos("face",resultString);}
			if(type.equals("carnumber")){saoyisao_resultinfos("carnumber",resultString);}
			if(type.equals("good")){saoyisao_resultinfos("good",resultString);}
			if(type.equals("qrcode")){
				saoyisao_resultinfos("qrcode",resultString);
			}
		}
	}
	/**
	 * Opens the camera on the given surface and only then builds a handler for the current type;
	 * an IOException or RuntimeException from openDriver returns early, so no new handler is
	 * created.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			QR_CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {return;}
		handler = new SYS_CaptureActivityHandler(Common_saoyisao.this, decodeFormats, characterSet,type);
		Log.e("initCamera",type);
	}
	@Override public void surfaceChanged(SurfaceHolder holder, int format,int width, int height) {}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e("hasSurface",hasSurface+"");
	    // Only the first surfaceCreated after a destroy opens the camera, which keeps it from
	    // being opened twice.
	    if (!hasSurface) {
	      hasSurface = true;
	      initCamera(holder);
	    }
	}

	/**
	 * Resetting the flag makes the next onResume wait for a new surface instead of opening the
	 * camera on one that is gone.
	 */
	@Override public void surfaceDestroyed(SurfaceHolder holder) {hasSurface = false;}

	public QR_ViewfinderView getViewfinderView() {return viewfinderView;}

	/**
	 * Returns null while paused, or before the camera has opened for the first time.
	 */
	public Handler getHandler() {return handler;}

	public void drawViewfinder() {viewfinderView.drawViewfinder();}

	/**
	 * Builds the player once; if preparing fails the field is set back to null, so the next resume
	 * tries again. Volume keys are tied to the music stream, the same stream the beep plays on.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				// The raw resource sits inside the package file, so the descriptor's start offset
				// and length are needed to play only that part; the descriptor is closed once the
				// player holds the data.
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Plays the prepared beep (the completion listener rewinds it so it can play again) and then
	 * vibrates; each part is skipped on its own flag.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
	/*
	 ************************************************以下是调用的方法
	 */
	/** 
	 * 设置取景框大小(目前不做处理)
	 */
	private void setcamera_aperture(int per_width,int per_height,int margintop){
	}
	
	/**
	 * These five methods store a mode code in gdata, 1 to 5 in button order; the buttons call
	 * codes 2 to 5 only on a repeat tap.
	 */
	private void saoyisao_qrcode(){
		gdata.setsaoyisaotype(1);
	}
	
	private void saoyisao_translator(){
		gdata.setsaoyisaotype(2);
	}
	
	private void saoyisao_face(){
		gdata.setsaoyisaotype(3);
	}
	
	private void saoyisao_licenseplate(){
		gdata.setsaoyisaotype(4);
	}
	
	private void saoyisao_qoods(){
		gdata.setsaoyisaotype(5);
	}
	
	private void saoyisao_resultinfos(String type,String result_str){
		// Shows the result area and clears every shared result field and both texts first, so
		// values from the last scan cannot reach the click handlers.
		saoyisaors_LinearLayout.setVisibility(View.VISIBLE);
		rs_LinearLayout.setVisibility(View.VISIBLE);
		qrcode_type="";scanresult_str="";//扫描到的结果类型和内容
		its_type="";its_scantype="";its_id="";its_picurl="";//取得到的内容的实体类型,实体扫描类型,实体ID号,实体头像地址
		saoyisao_rstv.setText("");
		saoyisao_rstiptv.setText("");
		if(type.equals("qrcode")){
			//取前5位，判断是否是本应用生成的二维码
            String check_word;
            // substring(0,5) would throw on shorter text, so text of five characters or fewer is
            // compared whole; "hzzzt" alone passes the prefix test but splits into one part and
            // fails the count check.
            if(result_str.length()>5){
		      check_word=result_str.substring(0, 5);
            }else{
            	check_word=result_str;
            }
            System.out.println("前五位的值:"+check_word);
            // The pipe is escaped because split takes a regular expression. At least four parts
            // are needed: marker, entity type, scan subtype, id. For "hzzzt|carposition|new|15"
            // this gives its_type "carposition", its_scantype "new" and its_id "15". Any parts
            // after the fourth are ignored.
            if(check_word.equals("hzzzt")&&result_str.split("\\|").length>3){
            	String [] type_arr=result_str.split("\\|");
            	qrcode_type="hzzzt";
            	its_type=type_arr[1];
    			its_scantype=type_arr[2];
    			its_id=type_arr[3];
            	scanresult_str=result_str;
            	// Each known entity type sets a description and a "view details" tip; parking
            	// entries also depend on the subtype ("new" or "moveto"). An unknown type leaves
            	// both texts blank, but the fields are still set, so the tip panel still fetches
            	// by id.
            	if(its_type.equals("hospital")){saoyisao_rstv.setText("初步判断这是一家医疗相关的机构");saoyisao_rstiptv.setText("点击查看详情");}//医院
        		else if(its_type.equals("resthome")){saoyisao_rstv.setText("初步判断这是一家养老相关的机构");saoyisao_rstiptv.setText("点击查看详情");}//老人院
        		else if(its_type.equals("catering")){saoyisao_rstv.setText("初步判断这是一家餐饮类商户");saoyisao_rstiptv.setText("点击查看详情");}//餐饮
        		else if(its_type.equals("hotel")){saoyisao_rstv.setText("初步判断这是一个酒店旅馆");saoyisao_rstiptv.setText("点击查看详情");}//旅馆
        		else if(its_type.equals("scenicspot")){saoyisao_rstv.setText("初步判断这是一个景区玩点");saoyisao_rstiptv.setText("点击查看详情");}//景区
        		else if(its_type.equals("enterprise")){saoyisao_rstv.setText("初步判断这是一个网点型商户");saoyisao_rstiptv.setText("点击查看详情");}//网点型商户
        		else if(its_type.equals("business")){saoyisao_rstv.setText("这是一个行业型形型户");saoyisao_rstiptv.setText("点击查看详情");}//行业型
        		else if(its_type.equals("government")){saoyisao_rstv.setText("这是一个政府机构");saoyisao_rstiptv.setText("点击查看详情");}//政府
        		else if(its_type.equals("chain")){saoyisao_rstv.setText("这是一个多点企业");saoyisao_rstiptv.setText("点击查看详情");}//多点
        		else if(its_type.equals("vendor")){saoyisao_rstv.setText("这是一个流动摊贩");saoyisao_rstiptv.setText("点击查看详情");}//流动摊贩
        		else if(its_type.equals("zhiyou")){saoyisao_rstv.setText("初步判断这是一个知友");saoyisao_rstiptv.setText("点击查看详情");}//知友
        		else if(its_type.equals("advert")){saoyisao_rstv.setText("初步判断这是一个广告信息");saoyisao_rstiptv.setText("点击查看详情");}//广告信息
        		else if(its_type.equals("supply")){saoyisao_rstv.setText("初步判断这是一个供应信息");saoyisao_rstiptv.setText("点击查看详情");}//供应信息
        		else if(its_type.equals("demand")){saoyisao_rstv.setText("初步判断这是一个需求信息");saoyisao_rstiptv.setText("点击查看详情");}//需求信息
        		else if(its_type.equals("second")){saoyisao_rstv.setText("初步判断这是一个二手货信息");saoyisao_rstiptv.setText("点击查看详情");}//二手信息
        		else if(its_type.equals("free")){saoyisao_rstv.setText("初步判断这是一个免费赠品信息");saoyisao_rstiptv.setText("点击查看详情");}//免费赠品
        		else if(its_type.equals("charity")){saoyisao_rstv.setText("初步判断这是一个爱心信息");saoyisao_rstiptv.setText("点击查看详情");}//爱心信息
        		else if(its_type.equals("ricenoodle")){saoyisao_rstv.setText("初步判断这是一个墙上米粉信息");saoyisao_rstiptv.setText("点击查看详情");}//墙上米粉信息
        		else if(its_type.equals("goods")){saoyisao_rstv.setText("初步判断这是一个特产信息");saoyisao_rstiptv.setText("点击查看详情");}//特产信息
        		else if(its_type.equals("parkinglot")){saoyisao_rstv.setText("初步判断这是一个停车场");saoyisao_rstiptv.setText("点击查看详情");}//停车场
        		else if(its_type.equals("carwash")){saoyisao_rstv.setText("初步判断这是一个汽车美容店");saoyisao_rstiptv.setText("点击查看详情");}//汽车美容店
        		else if(its_type.equals("carfix")){saoyisao_rstv.setText("初步判断这是一个汽车修理店");saoyisao_rstiptv.setText("点击查看详情");}//汽车维修点
        		else if(its_type.equals("carjvbao")){saoyisao_rstv.setText("初步判断这是一个违章举报信息");saoyisao_rstiptv.setText("点击查看详情");}//汽车举报员信息
        		else if(its_type.equals("carlukuang")){saoyisao_rstv.setText("初步判断这是一个路况分享信息");saoyisao_rstiptv.setText("点击查看详情");}//路况分享者信息
        		else if(its_type.equals("carbaoxian")){saoyisao_rstv.setText("初步判断这是一个车柄报险信息");saoyisao_rstiptv.setText("点击查看详情");}//车柄报险信息
        		else if(its_type.equals("carbaoxian")){saoyisao_rstv.setText("初步判断这是一个车柄报险信息");saoyisao_rstiptv.setText("点击查看详情");}//车柄报险信息
        		else if(its_type.equals("carbaojing")){saoyisao_rstv.setText("初步判断这是一个车柄报警信息");saoyisao_rstiptv.setText("点击查看详情");}//车柄报警信息
        		else if(its_type.equals("carhire")){saoyisao_rstv.setText("初步判断这是一个车辆租赁商户");saoyisao_rstiptv.setText("点击查看详情");}//车辆租赁
        		else if(its_type.equals("carschool")){saoyisao_rstv.setText("初步判断这是一个车输驾培机构");saoyisao_rstiptv.setText("点击查看详情");}//车输驾培
        		else if(its_type.equals("knowledgearticle")){saoyisao_rstv.setText("美文欣赏");saoyisao_rstiptv.setText("点击查看详情");}//美文欣赏
        		else if(its_type.equals("knowledgenovel")){saoyisao_rstv.setText("多回体或连载小说");saoyisao_rstiptv.setText("点击查看详情");}//小说
        		else if(its_type.equals("knowledgejoke")){saoyisao_rstv.setText("幽默笑话");saoyisao_rstiptv.setText("点击查看详情");}//笑话
        		else if(its_type.equals("knowledgenature")){saoyisao_rstv.setText("自然世界");saoyisao_rstiptv.setText("点击查看详情");}//自然世界
        		else if(its_type.equals("knowledgemedicine")){saoyisao_rstv.setText("医学病理");saoyisao_rstiptv.setText("点击查看详情");}//病例
        		else if(its_type.equals("knowledgecookbook")){saoyisao_rstv.setText("家常菜谱");saoyisao_rstiptv.setText("点击查看详情");}//菜谱
        		else if(its_type.equals("knowledgebase")){saoyisao_rstv.setText("必知知识");saoyisao_rstiptv.setText("点击查看详情");}//必知知识
        		else if(its_type.equals("knowledgelife")){saoyisao_rstv.setText("人生阶段");saoyisao_rstiptv.setText("点击查看详情");}//人生阶段
        		else if(its_type.equals("knowledgepicture")){saoyisao_rstv.setText("图片欣赏");saoyisao_rstiptv.setText("点击查看详情");}//图片欣赏
        		else if(its_type.equals("users")){saoyisao_rstv.setText("初步判断这是本平台用户");saoyisao_rstiptv.setText("点击查看详情");}//平台用户
        		else if(its_type.equals("carposition")&&its_scantype.equals("new")){saoyisao_rstv.setText("这是一个空车位,如果要停车请查看详情");saoyisao_rstiptv.setText("查看车位详情");}//保存新的车位信息
        		else if(its_type.equals("carposition")&&its_scantype.equals("new")){saoyisao_rstv.setText("这是一个空车位,如果要停车请查看详情");saoyisao_rstiptv.setText("查看车位详情");}//保存新的车位信息
        		else if(its_type.equals("carposition")&&its_scantype.equals("moveto")){saoyisao_rstv.setText("这是一条转移车位信息,如要接收请查看详情");saoyisao_rstiptv.setText("查看车位详情");}//转移车位信息
            }else{
            	// Text that is not an app code is tested in a fixed order: chat-account check,
            	// then plain code characters, then a link, and plain text last. The first match
            	// wins.
            	re.getString(result_str);
            	// Both the literal substring "weixin" and the RegularExpression check on the text
            	// must hold.
            	if(result_str.contains("weixin")&&re.checkweixin()){
            		qrcode_type="weixin";
            		scanresult_str=result_str;
            		saoyisao_rstv.setText(result_str);
            		saoyisao_rstiptv.setText("检测微信号安全性");
            		its_type="weixin";its_scantype="weixin";its_id="weixin";its_picurl="winxin";
            	}else{
            		
            		// matches tests the whole string, so "6901234567892" or "AB_12" counts as a
            		// barcode, while any space or punctuation sends the text on to the link check.
            		if(result_str.matches("[A-Za-z0-9_]+")){
                		qrcode_type="barcode";
                		scanresult_str=result_str;
                		saoyisao_rstv.setText("条形码:\n"+result_str);
                		saoyisao_rstiptv.setText("查询该条形码信息");
                		its_type="barcode";its_scantype="barcode";its_id="barcode";its_picurl="barcode";
                	}else{
                		// checkurl returns an empty map when no link is found; otherwise it gives
                		// the link text as "rest" and its character offsets as "start" and "end".
                		HashMap<String,String> url_res=re.checkurl();//url的检测结果
                		if(url_res.size()>0){
                    		String rest=url_res.get("rest");
                    		int start=Integer.parseInt(url_res.get("start")),end=Integer.parseInt(url_res.get("end"));
                            Log.e("start", start+"");
                            Log.e("end", end+"");
                            Log.e("rest", rest);
                    		// The text is split around the link. For "ab LINK cd" with start 3 and
                    		// end 7: front is "ab ", rest is "LINK", rear is " cd", and the span
                    		// covers positions 0 to 4 of rest. This assumes rest is exactly the
                    		// text between start and end.
                    		String front=result_str.substring(0, start);
                    		SpannableString sp_rest = new SpannableString(rest);
                    		String rear=result_str.substring(end, result_str.length());
                    		ClickableSpan clickttt = new ShuoMClickableSpan(rest,this);
    						sp_rest.setSpan(clickttt, 0, end-start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    						saoyisao_rstv.setText(front);saoyisao_rstv.append(sp_rest);saoyisao_rstv.append(rear);
    						// Without LinkMovementMethod the TextView would not pass touches to
    						// the ClickableSpan, and the link could not be tapped.
    						saoyisao_rstv.setMovementMethod(LinkMovementMethod.getInstance());
    						saoyisao_rstiptv.setText("结果包含网址链接,根据需要请谨慎点击");
    						qrcode_type="includewebsite";
    						scanresult_str=result_str;
    						its_type="compine";its_scantype="compine";its_id="compine";its_picurl="compine";
                    	}else{
                    		re.getString(result_str);
            				saoyisao_rstv.setText(result_str);
            				saoyisao_rstiptv.setText("结果为纯文字信息或加密信息");
            				qrcode_type="onlywords";
            				scanresult_str=result_str;
            				its_type="compine";its_scantype="compine";its_id="compine";its_picurl="compine";
                    	}
                	}
            	}
            }
		}else if(type.equals("word")){
			// Every non-code mode stores the raw text in scanresult_str and fills all its_* fields
			// with a fixed word, so the detail-panel guard passes. Face mode stores "code", while
			// plate and object modes store their own mode word.
			saoyisaors_LinearLayout.setVisibility(View.VISIBLE);
			rs_LinearLayout.setVisibility(View.VISIBLE);
			qrcode_type="word";
			scanresult_str=result_str;
			its_type="word";its_scantype="word";its_id="word";its_picurl="word";
			saoyisao_rstv.setText("初步判断这是地球的一种语言");
			saoyisao_rstiptv.setText("点击尝试翻译");
		}else if(type.equals("face")){
			saoyisaors_LinearLayout.setVisibility(View.VISIBLE);
			rs_LinearLayout.setVisibility(View.VISIBLE);
			qrcode_type="code";
			scanresult_str=result_str;
			its_type="code";its_scantype="code";its_id="code";its_picurl="code";
			saoyisao_rstv.setText("初步判断这是人类可能的面孔形态");
			saoyisao_rstiptv.setText("点击尝试识别");
		}else if(type.equals("carnumber")){
			saoyisaors_LinearLayout.setVisibility(View.VISIBLE);
			rs_LinearLayout.setVisibility(View.VISIBLE);
			qrcode_type="carnumber";
			scanresult_str=result_str;
			its_type="carnumber";its_scantype="carnumber";its_id="carnumber";its_picurl="carnumber";
			saoyisao_rstv.setText("初步判断这是某种车牌");
			saoyisao_rstiptv.setText("点击尝试识别");
		}else if(type.equals("good")){
			saoyisaors_LinearLayout.setVisibility(View.VISIBLE);
			rs_LinearLayout.setVisibility(View.VISIBLE);
			qrcode_type="good";
			scanresult_str=result_str;
			its_type="good";its_scantype="good";its_id="good";its_picurl="good";
			saoyisao_rstv.setText("初步判断这是地球上的某种物体");
			saoyisao_rstiptv.setText("点击尝试识别");
		}
	}

	/**
	 * 显示图片详情
	 * 
	 */
	private void show_thismapicondetailinfos(Bitmap barcode) {
		// 展示图片
		showdetailDialog =new AlertDialog.Builder(this).create();
		// The custom layout is set on the dialog's window after show(), so it replaces the default
		// dialog content; the image view is then looked up in that window.
		showdetailDialog.setCancelable(true);
		showdetailDialog.show();
		showdetailDialog.getWindow().setContentView(R.layout.common_saoyisaopicshowdailog);
		ImageView show_picture=(ImageView) showdetailDialog.getWindow().findViewById(R.id.show_picture);
		
		 int width=barcode.getWidth();
		 int  height=barcode.getHeight();
		 Log.e("wh",width+"|"+height);
		 ViewGroup.LayoutParams para;
		 para = show_picture.getLayoutParams();
		 // The view is sized to the bitmap's pixel size; a 400x300 capture gets a 400x300 px view
		 // with no scaling to the screen.
		 para.height=height;//设置高  
		 para.width=width;//设置宽  
    	 show_picture.setLayoutParams(para);  
    	 
    	 show_picture.setImageBitmap(barcode);
	}
	
	/**
	 * 通过路由获取详细信息
	 * 
	 */
	//正在处理
	private TextView loading_tip;//正在处理的提示词
	/**
	 * Switches to the waiting state, then posts the entity type and id together with the field
	 * its_scantype (not a parameter) and the user id. The reply fills the detail panel, or the
	 * failure animation is shown.
	 */
	private void saoyisao_getitsdetailinfos(String this_type,String this_id) {
		rs_LinearLayout.setVisibility(View.GONE);
		waittingpic_LinearLayout.setVisibility(View.VISIBLE);
		detail_waittingpic.setMovieResource(R.drawable.zz_waitting);// 设置gif动画文件
		loading_tip.setText("正在获取详细信息……");
		detail_LinearLayout.setVisibility(View.GONE);
		
		// These look up the same views that onCreate already stored; detail_remark is not looked
		// up again here.
		detail_title=(TextView)findViewById(R.id.detail_title);//详情标题
		detail_voicetitle=(TextView)findViewById(R.id.detail_voicetitle);//语音播报
		detail_address=(TextView)findViewById(R.id.detail_address);//详细地址
		
		
		String url="http://www.scanapp.example/site/common/sao_phps/get_thisdetailinfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("my_uid", uid);
		params.put("this_type",this_type);  
		params.put("this_scantype",its_scantype);//2个类型 	
		params.put("this_id",this_id);  
		System.out.println("this_type:"+this_type);  
		System.out.println("this_id:"+this_id);  
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {System.out.println("开始匹配帐户密码……");}

			@Override
			@SuppressWarnings("deprecation")
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				JSONObject statusJson;
				try {
					// The reply must be a JSON array whose first object has detail_title,
					// detail_voicetitle, detail_address, detail_remark and detail_picurl.
					// Malformed JSON or a missing key goes to the catch and shows the same failure
					// state as a network error, which hides the detail panel again.
					statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("成功运行到这里3");
					rs_LinearLayout.setVisibility(View.GONE);
					waittingpic_LinearLayout.setVisibility(View.GONE);
					detail_LinearLayout.setVisibility(View.VISIBLE);
					detail_title.setText(statusJson.getString("detail_title"));
					detail_voicetitle.setText(statusJson.getString("detail_voicetitle"));
					detail_address.setText(statusJson.getString("detail_address"));
					detail_remark.setText(statusJson.getString("detail_remark"));
					// The returned picture path is relative and is appended to the site base
					// address before it is stored for the detail screens.
					its_picurl="http://www.scanapp.example/site/"+statusJson.getString("detail_picurl");
				} catch (JSONException e) {
					rs_LinearLayout.setVisibility(View.GONE);
				    waittingpic_LinearLayout.setVisibility(View.VISIBLE);
					detail_LinearLayout.setVisibility(View.GONE);
					detail_waittingpic.setMovieResource(R.drawable.zz_failure);// 设置gif动画文件
					loading_tip.setText("获取详情失败,请检查网络");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				rs_LinearLayout.setVisibility(View.GONE);
			    waittingpic_LinearLayout.setVisibility(View.VISIBLE);
				detail_LinearLayout.setVisibility(View.GONE);
				detail_waittingpic.setMovieResource(R.drawable.zz_failure);// 设置gif动画文件
				loading_tip.setText("获取详情失败,请检查网络");
			}
		});
	}
	
	/**
	 * 通过路由获取详细信息
	 * 
	 */
	private void do_getitsinfos(String type,String res_str) {
		// Same waiting, success and failure handling as saoyisao_getitsdetailinfos, but it sends
		// the category and raw scanned text instead of an entity id, and it reads the same five
		// reply keys.
		rs_LinearLayout.setVisibility(View.GONE);
		waittingpic_LinearLayout.setVisibility(View.VISIBLE);
		detail_waittingpic.setMovieResource(R.drawable.zz_waitting);// 设置gif动画文件
		loading_tip.setText("正在获取详细信息……");
		detail_LinearLayout.setVisibility(View.GONE);
		
		String url="http://www.scanapp.example/site/common/sao_phps/do_getitsinfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("my_uid", uid);
		params.put("this_type",type);  
		params.put("this_str",res_str);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {System.out.println("开始匹配帐户密码……");}
			@Override
			@SuppressWarnings("deprecation")
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				JSONObject statusJson;
				try {
					statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("成功运行到这里3");
					rs_LinearLayout.setVisibility(View.GONE);
					waittingpic_LinearLayout.setVisibility(View.GONE);
					detail_LinearLayout.setVisibility(View.VISIBLE);
					detail_title.setText(statusJson.getString("detail_title"));
					detail_voicetitle.setText(statusJson.getString("detail_voicetitle"));
					detail_address.setText(statusJson.getString("detail_address"));
					detail_remark.setText(statusJson.getString("detail_remark"));
					its_picurl="http://www.scanapp.example/site/"+statusJson.getString("detail_picurl");
				} catch (JSONException e) {
					rs_LinearLayout.setVisibility(View.GONE);
				    waittingpic_LinearLayout.setVisibility(View.VISIBLE);
					detail_LinearLayout.setVisibility(View.GONE);
					detail_waittingpic.setMovieResource(R.drawable.zz_failure);// 设置gif动画文件
					loading_tip.setText("获取详情失败,请检查网络");
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				rs_LinearLayout.setVisibility(View.GONE);
			    waittingpic_LinearLayout.setVisibility(View.VISIBLE);
				detail_LinearLayout.setVisibility(View.GONE);
				detail_waittingpic.setMovieResource(R.drawable.zz_failure);// 设置gif动画文件
				loading_tip.setText("获取详情失败,请检查网络");
			}
		});
	}
	
	
	/**
	 * 点击信息跳到信息展示界面
	 * 
	 */
	private void saoyisao_jumptoshowdetail(String type,String qrscan_type,String finalres_str,String this_type,String this_id,String picURL){
		//生成结果信息的界面
		if(type.equals("word")){System.out.println("跳到翻译主页:"+type+"/"+qrscan_type+"/"+finalres_str);}
		if(type.equals("face")){System.out.println("跳到人脸识别主页:"+type+"/"+qrscan_type+"/"+finalres_str);}
		if(type.equals("carnumber")){System.out.println("跳到车牌识别主页:"+type+"/"+qrscan_type+"/"+finalres_str);}
		if(type.equals("good")){System.out.println("跳到物体识别主页:"+type+"/"+qrscan_type+"/"+finalres_str);}
		else if(type.equals("qrcode")){
			if(qrscan_type.equals("weixin")){System.out.println("跳到微信详情识别主页:"+type+"/"+qrscan_type+"/"+finalres_str);
			}else if(qrscan_type.equals("barcode")){System.out.println("跳到条形码详情主页:"+type+"/"+qrscan_type+"/"+finalres_str);
			}else if(qrscan_type.equals("includewebsite")){System.out.println("跳到网页分析主页:"+type+"/"+qrscan_type+"/"+finalres_str);rs_LinearLayout.setVisibility(View.VISIBLE);detail_LinearLayout.setVisibility(View.GONE);
			}else if(qrscan_type.equals("onlywords")){System.out.println("跳到解密主页:"+type+"/"+qrscan_type+"/"+finalres_str);rs_LinearLayout.setVisibility(View.VISIBLE);detail_LinearLayout.setVisibility(View.GONE);
			}else if(qrscan_type.equals("hzzzt")&&!this_type.equals("whishing")){
				if(this_type.equals("hospital")){
				  // For example, its_type "hotel" with id "7" opens P4_btn19showdetail with hid
				  // set to "7".
				  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn16showdetail.class);
				  Bundle bundle =new Bundle();bundle.putString("hid", this_id); 
				  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
				  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("resthome")){//老人院
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn17showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("rid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("catering")){//餐饮
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn18showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("cid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("hotel")){//旅馆
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn19showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("hid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("scenicspot")){//景区
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn110showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("ssid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("enterprise")){//网点型商户
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn111showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("swid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("business")){//行业型
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn112showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("bid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("government")){//政府
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn113showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("gid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("chain")){//多点
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn5showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("cid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("vendor")){//流动摊贩
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn6showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("vid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("company")){//多点项下公司招聘
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn115showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("cid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("zhiyou")){//知友
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn21showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("zid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("advert")){//广告栏
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn22showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("aid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("supply")){//供货
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn23showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("sid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("demand")){//求购
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn24showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("did", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("second")){//二手
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn25showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("sid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("free")){//免费赠品
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn26showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("fid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("charity")){//爱心
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn27showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("cid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("ricenoodle")){//墙上米粉
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn28gooddetail.class);
					  Bundle bundle =new Bundle();bundle.putString("gid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("goods")){//特产
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn29showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("sid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
				}else if(this_type.equals("parkinglot")){//停车场
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn31showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("plid", this_id);
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
			  }else if(this_type.equals("carjvbao")||this_type.equals("carlukuang")){//违章举报和路况分享不跳转
				  
			  }else if(this_type.equals("carwash")){//汽车美容
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn35showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("cwid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
			  }else if(this_type.equals("carfix")){//汽车修理
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn36showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("cfid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
			  }else if(this_type.equals("carbaojing")){//车柄报警
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn37showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("cbjid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
			  }else if(this_type.equals("carbaoxian")){//车柄报险
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn38showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("cbxid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
			  }else if(this_type.equals("carhire")){//车柄租赁
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn39showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("chid", this_id); 
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
			  }else if(this_type.equals("carschool")){//车输驾培
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn310showdetail.class);
					  Bundle bundle =new Bundle();bundle.putString("csid", this_id);
					  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
					  intent.putExtras(bundle);startActivity(intent);
			  }else if(this_type.equals("knowledgearticle")){//美文欣赏
					  // Knowledge entries send only the id under a key set by each screen, with no
					  // picture or display style.
					  Intent intent=new Intent();
					  intent.setClass(Common_saoyisao.this,P4_btn1303showdetail.class);
					  Bundle bundle =new Bundle();
					  bundle.putString("aid", this_id);
					  intent.putExtras(bundle);
					  startActivity(intent);
			  }else if(this_type.equals("knowledgenovel")){//小说
					  Intent intent=new Intent();
					  intent.setClass(Common_saoyisao.this,P4_btn1306showdetail.class);
					  Bundle bundle =new Bundle();
					  bundle.putString("nid", this_id);
					  intent.putExtras(bundle);
					  startActivity(intent);
			  }else if(this_type.equals("knowledgejoke")){//笑话
					  Intent intent=new Intent();
					  intent.setClass(Common_saoyisao.this,P4_btn1307showdetail.class);
					  Bundle bundle =new Bundle();
					  bundle.putString("jid", this_id);
					  intent.putExtras(bundle);
					  startActivity(intent);
			  }else if(this_type.equals("knowledgenature")){//自然世界
					  Intent intent=new Intent();
					  intent.setClass(Common_saoyisao.this,P4_btn1308showdetail.class);
					  Bundle bundle =new Bundle();
					  bundle.putString("nid", this_id);
					  intent.putExtras(bundle);
					  startActivity(intent);
			  }else if(this_type.equals("knowledgemedicine")){//病例
					  Intent intent=new Intent();
					  intent.setClass(Common_saoyisao.this,P4_btn1309showdetail.class);
					  Bundle bundle =new Bundle();
					  bundle.putString("mid", this_id);
					  intent.putExtras(bundle);
					  startActivity(intent);
			  }else if(this_type.equals("knowledgecookbook")){//菜谱
					  Intent intent=new Intent();
					  intent.setClass(Common_saoyisao.this,P4_btn1310showdetail.class);
					  Bundle bundle =new Bundle();
					  bundle.putString("cid", this_id);
					  intent.putExtras(bundle);
					  startActivity(intent);
			  }else if(this_type.equals("knowledgebase")){//必知知识
					  Intent intent=new Intent();
					  intent.setClass(Common_saoyisao.this,P4_btn1311showdetail.class);
					  Bundle bundle =new Bundle();
					  bundle.putString("bid", this_id);
					  intent.putExtras(bundle);
					  startActivity(intent);
			  }else if(this_type.equals("knowledgelife")){//人生阶段
					  Intent intent=new Intent();
					  intent.setClass(Common_saoyisao.this,P4_btn1312showdetail.class);
					  Bundle bundle =new Bundle();
					  bundle.putString("lid", this_id);
					  intent.putExtras(bundle);
					  startActivity(intent);
			  }else if(this_type.equals("knowledgepicture")){//图片欣赏
					  Intent intent=new Intent();
					  intent.setClass(Common_saoyisao.this,P4_btn1313showdetail.class);
					  Bundle bundle =new Bundle();
					  bundle.putString("pid", this_id);
					  intent.putExtras(bundle);
					  startActivity(intent);
			  }else if(this_type.equals("users")){//平台用户
				  // A platform user is opened in Common_addnewtargetinfos, with the id under
				  // his_uid.
				  Intent intent=new Intent();
				  intent.setClass(Common_saoyisao.this,Common_addnewtargetinfos.class);
				  Bundle bundle =new Bundle();
				  bundle.putString("his_uid", this_id);
				  bundle.putString("picurl", picURL);bundle.putString("show_style", "issue");
				  intent.putExtras(bundle);
				  startActivity(intent);
			  }else if(this_type.equals("carposition")){//停车
				  	// Parking codes do not open a screen directly; they post a parking record
				  	// using the its_scantype and its_id fields that were set when the code was
				  	// decoded.
				  	parkcar_update();
			  }
		}
	}
	}
	/**
	 * 提交停车记录
	 */
	private void parkcar_update() {
		// Stops with a not-logged-in toast when uid is empty, the text "null" or "0", so no
		// request is sent without a user.
		if(uid.equals("")||uid.equals("null")||uid.equals("0")){
			Toast myToast = Toast.makeText(this,"你尚未登录......", 1000);myToast.show();return;
		}
		String url="http://www.scanapp.example/site/p4/btn3/p4_btn31/php/parkcar_update.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		// The scan subtype, such as "new" or "moveto", is sent under its_type, and the entity id
		// under its_id.
		params.put("its_type", its_scantype);//表的类型
		params.put("its_id", its_id);//表的ID
		System.out.println("uid:"+uid);  
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {System.out.println("开始匹配帐户密码……");}
			@Override
			@SuppressWarnings("deprecation")
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					// Only res_str equal to "yes" opens the user's parking screen, with an empty
					// bundle; any other value asks the user to retry, and malformed JSON or a
					// missing key shows the network-error toast.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					String res_str=statusJson.getString("res_str");
					if(res_str.equals("yes")){
					  Intent intent=new Intent();intent.setClass(Common_saoyisao.this,P4_btn31mycarposition.class);
					  Bundle bundle =new Bundle();intent.putExtras(bundle);startActivity(intent);
					}else{Toast myToast = Toast.makeText(Common_saoyisao.this, "泊车写入记录失败,请再试一次", 1000);myToast.show();}
				} catch (JSONException e) {Toast myToast = Toast.makeText(Common_saoyisao.this, "泊车写入记录失败,请检查网络!", 1000);myToast.show();}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			         Toast myToast = Toast.makeText(Common_saoyisao.this, "泊车写入记录失败,请检查网络!", 1000);myToast.show();
			}
		});
	}
	/**
	 * 点击搜索的链接触发的类型
	 */
	public class ShuoMClickableSpan extends ClickableSpan {
		/**
		 * An inner class, so it can reach the activity's re object and start activities from the
		 * activity itself; it holds the link text and a context.
		 */
		String string;
		Context context;
		public ShuoMClickableSpan(String value,Context context) {
			string = value;
			this.context=context;
		}
	
		@Override
		public void updateDrawState(TextPaint ds) {
			// Overrides the default drawing without calling super, so the link is drawn blue and
			// the default link color and underline are not applied.
			ds.setColor(Color.BLUE);
		}
	
		@Override
		public void onClick(View widget) {
			// checkbarcode tests the text last passed to re.getString, which is the whole scanned
			// text, not just this link; if it passes, the tap is only logged, otherwise the link
			// text opens in Common_iebrowser under its_url.
			if(re.checkbarcode()){
				Log.e("ShuoMClickableSpan", string);
			}else{
			    String its_url=string;
			    Intent intent=new Intent();intent.setClass(Common_saoyisao.this,Common_iebrowser.class);
			    Bundle bundle =new Bundle();bundle.putString("its_url", its_url);
			    intent.putExtras(bundle);startActivity(intent);
			}
		}
	}
}
