/*
 * Turns a camera scan of a table's QR code into a chosen table id for the calling screen. The
 * preview surface callbacks and onResume open the camera and build the capture handler.
 * handleDecode receives each decoded text and splits it into the its_* fields. The prompt panel's
 * click listeners read those fields to POST for the table's details, then to confirm the table.
 * Confirming stores the id in ShareConst.catering_tid and finishes with RESULT_OK, while the back
 * button or back key finishes with RESULT_CANCELED.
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
import com.telsania.common_activitys.ShareConst;

import java.io.IOException;
import java.util.Vector;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the camera is opened only once the preview surface really
 * exists, through surfaceCreated.
 */
public class P4_btn18tablescan extends Activity  implements SurfaceHolder.Callback {

	private SYS_CaptureActivityHandler handler;
	private QR_ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera at once or waiting for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats; 
	private String characterSet;
	private QR_InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private SoundPool soundPool;
	/**
	 * Recomputed on every onResume: true only while the ringer mode is normal.
	 */
	private boolean playBeep;
	/**
	 * Applied to both the left and right channels of the beep player.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	private Button return_backBtn; //返回按钮
	private TextView show_Title; //显示title
	
	//扫码目标、结果
	String qrcode_type=""; //扫码类型
	String scanresult_str=""; //扫码结果
	//扫码、点菜相关
	private String scan_tiptext;
	private LinearLayout saoyisaors_LinearLayout;
	private TextView saoyisao_rstv;
	private TextView saoyisao_rstiptv;
	private LinearLayout saoyisaorstip_LinearLayout;
	private LinearLayout rs_LinearLayout;
	private AlertDialog showdetailDialog = null;
	RegularExpression re;
	String uid;
	private GlobalData gdata;
	private LinearLayout waittingpic_LinearLayout; //等待动画区域
	private GifView detail_waittingpic; //等待动画区域
	private TextView loading_tip; //等待文字
	private LinearLayout detail_LinearLayout; //详细信息区域
	private TextView detail_title; //标题显示
	private TextView detail_voicetitle; //副标题
	private TextView detail_address; //地址
	private TextView detail_remark; //服务项
	/**
	 * The three scanned fields stay empty until a valid scan arrives, and the click listeners
	 * check for that, so taps before a scan do nothing.
	 */
	String its_type=""; 
	String its_scantype="";
	String its_id="";
	String its_picurl="";
	/**
	 * Overwritten in onCreate from the intent extra; the value "0" blocks the final ordering
	 * confirmation and is also sent to the server.
	 */
	String cid="0";
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	private AlertDialog processDialog = null; //操作提示对话框
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn18tablescan);
		//处理扫描
		 QR_CameraManager.init(getApplication(),"qrcode"); //初始化摄像头扫描框管理器
		 viewfinderView = (QR_ViewfinderView) findViewById(R.id.viewfinder_view);
		 //扫描提示文字
		 scan_tiptext="请将取景框对准餐桌上的二维码";
		 viewfinderView.setScan_tiptext(scan_tiptext);
		//获取相互关联列表ID
		 cid=this.getIntent().getExtras().getString("cid");
		//全局变量
		 gdata = (GlobalData) getApplicationContext();  
		 uid=gdata.getuid()+"";
		 //正则表达式对象
		 re=new RegularExpression();
		 
		//返回按钮事件
		 return_backBtn=(Button)findViewById(R.id.return_backBtn);
		 // Same result as the hardware back key in onKeyDown: RESULT_CANCELED with an empty
		 // intent.
		 return_backBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();  
						P4_btn18tablescan.this.setResult(RESULT_CANCELED, intent);  
						P4_btn18tablescan.this.finish();
					}});
		 hasSurface = false;
		 inactivityTimer = new QR_InactivityTimer(this);
		 QR_CameraManager.get().settype("qrcode");  
		 ImageView saoyisao_rspic=(ImageView)findViewById(R.id.saoyisao_rspic);
		 show_Title=(TextView)findViewById(R.id.show_Title); //标题显示
		 // A handler exists even before the camera opens; onPause quits and nulls it, and
		 // initCamera builds a fresh one.
		 handler = new SYS_CaptureActivityHandler(this, decodeFormats, 
				  characterSet,"qrcode");
		 //扫码结果与点菜相关
		 saoyisaors_LinearLayout=(LinearLayout)findViewById(R.id.saoyisaors_LinearLayout); //二维码扫码结构区域
		 saoyisao_rstv=(TextView)findViewById(R.id.saoyisao_rstv); 
		 saoyisao_rstiptv=(TextView)findViewById(R.id.saoyisao_rstiptv); 
		 saoyisaorstip_LinearLayout=(LinearLayout)findViewById(R.id.saoyisaorstip_LinearLayout); 
		 rs_LinearLayout=(LinearLayout)findViewById(R.id.rs_LinearLayout); 
		 //等待动画区域
		 waittingpic_LinearLayout=(LinearLayout)findViewById(R.id.waittingpic_LinearLayout); 
		 detail_waittingpic=(GifView)findViewById(R.id.detail_waittingpic); 
		 loading_tip=(TextView)findViewById(R.id.loading_tip); 
		 //详细信息
		 detail_LinearLayout=(LinearLayout)findViewById(R.id.detail_LinearLayout); 
		 detail_title=(TextView)findViewById(R.id.detail_title); 
		 detail_voicetitle=(TextView)findViewById(R.id.detail_voicetitle); 
		 detail_address=(TextView)findViewById(R.id.detail_address); 
		 detail_remark=(TextView)findViewById(R.id.detail_remark); 
		 
	    //控制显示
		rs_LinearLayout.setVisibility(View.VISIBLE); //餐桌信息区域
		waittingpic_LinearLayout.setVisibility(View.GONE); //等待动画区域
		detail_LinearLayout.setVisibility(View.GONE); //餐桌详细信息显示区域
		saoyisaorstip_LinearLayout.setVisibility(View.GONE);
		saoyisao_rstv.setText("餐桌扫一扫,服务员忙自己点菜没烦恼");
		//查看餐桌详情
		rs_LinearLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					System.out.println("this_scantype:"+its_scantype);
				    System.out.println("this_id:"+its_id);
				    if (its_scantype.equals("table")&&!its_id.equals(""))
				    {
                       get_thistableinfos();
				    }
				}});
		// After a failed fetch this panel shows the failure message, and tapping it retries;
		// unlike the prompt panel it accepts any non-empty kind.
		waittingpic_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				System.out.println("this_scantype:"+its_scantype);
			    System.out.println("this_id:"+its_id);
			    if (!its_scantype.equals("")&&!its_id.equals(""))
			    {
                  get_thistableinfos();
			    }
			}});
		// Confirms the table only when the kind is "table", an id exists and cid is not "0"; for
		// example id "12" sets catering_tid to 12. parseInt throws on a non-numeric id.
		saoyisaorstip_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				System.out.println("this_scantype:"+its_scantype);
			    System.out.println("this_id:"+its_id);
			    if (its_scantype.equals("table")&&!its_id.equals("")&&!cid.equals("0"))
			    {
			    	ShareConst.catering_tid=Integer.parseInt(its_id);
					Intent intent = new Intent();  
					P4_btn18tablescan.this.setResult(RESULT_OK, intent);  
					P4_btn18tablescan.this.finish();
			    }
			}});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// On a resume without the surface being destroyed, the camera opens directly; otherwise
		// this activity registers for the surface callbacks.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Legacy surface type used by camera previews on older Android versions.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Builds the beep player only once, because initBeepSound skips when a player already
		// exists.
		initBeepSound();
		vibrate = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Quitting and nulling the handler stops decoding before the camera closes; initCamera
		// creates a new one on the next open.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		// Releases the camera while paused so the next resume can reopen it.
		QR_CameraManager.get().closeDriver();
	}
	@Override
	protected void onDestroy() 
	{
		inactivityTimer.shutdown();
		super.onDestroy();
	}
	/*扫码执行函数*/
	public void handleDecode(Result result, Bitmap barcode) 
	{
		inactivityTimer.onActivity(); 
		playBeepSoundAndVibrate(); //扫码成功提示音与震动
		String result_str= result.getText();  //获取扫码结果
		//检测扫码内容是什么并分类处理
		if (result_str.startsWith("hzzzt") && result_str.split("\\|").length > 3)
		{
	       this.saoyisao_resultinfos(result_str);
		}
	}
	//根据扫码结果展示
	private void saoyisao_resultinfos(String result_str)
	{
		// The pipe is escaped because split takes a regex; only fields 1 to 3 are used.
		String[] type_arr=result_str.split("\\|");
		qrcode_type="hzzzt";
		its_type=type_arr[1];  //扫描所属
		its_scantype=type_arr[2]; //扫描种类
		its_id=type_arr[3]; //要显示的信息ID
		//控制显示区域
		if (its_type.equals("catering"))
		{
			//控制显示区域
			waittingpic_LinearLayout.setVisibility(View.GONE); //等待动画区域
			saoyisaorstip_LinearLayout.setVisibility(View.GONE);
			detail_LinearLayout.setVisibility(View.GONE); //餐桌详细信息显示区域
			saoyisao_rstv.setText("餐桌扫一扫,服务员忙自己点菜没烦恼");
			rs_LinearLayout.setVisibility(View.VISIBLE); //餐桌信息区域
			//是否为餐桌二维码
			if (its_scantype.equals("table"))
			{
				saoyisao_rstv.setText("扫到餐桌了,点击看看桌号对不对吧!");
			}else{
				saoyisao_rstv.setText("这不是示例餐馆用户的餐桌二维码!");
			}
		}
	}
	//获取餐桌详情信息
	private void get_thistableinfos()
	{
		// Switches to the loading state before the request, so the prompt panel cannot be tapped
		// again while it runs.
		rs_LinearLayout.setVisibility(View.GONE);
		waittingpic_LinearLayout.setVisibility(View.VISIBLE); //等待动画区域
		detail_waittingpic.setMovieResource( R.drawable.zz_waitting);
		loading_tip.setText("正在获取详细信息……");
		detail_LinearLayout.setVisibility(View.GONE); //餐桌详细信息显示区域
		String url ="http://www.ordering.example/app/p4/btn1/p4_btn18/php/get_thistableinfos.php"; //获取餐桌详情
		System.out.println(url);
		AjaxParams params = new AjaxParams(); //实例化Ajax参数对象
		// The server identifies the table from scan kind, id and cid.
		params.put("this_scantype", its_scantype);
		params.put("this_id", its_id);
		params.put("cid", cid);
		System.out.println("this_scantype:"+its_scantype);
		System.out.println("this_id:"+its_id);
		System.out.println("cid:"+cid);
		FinalHttp fh = new FinalHttp();//提交		
		fh.post(url, params, new AjaxCallBack<String>() {			
	            @Override
				public void onStart() {
	                 System.out.println("开始匹配帐户密码……");
	             }	 			
	            @Override
				public void onSuccess(String t) 
	            {
	            	System.out.println("成功到这里2");
            System.out.println(t);
            try {						 
            	// Expects a JSON array whose first object holds res_str and the detail_* keys; any
            	// missing key throws JSONException and leads to the failure state.
            	JSONArray jsonobjarr = new JSONArray(t); //转JSON对象
        		JSONObject jsonobj = jsonobjarr.getJSONObject(0); 
        		System.out.println("成功运行到这里3");
        		String res_str=jsonobj.getString("res_str"); // 获取返回数据
        		// Only a "yes" reply shows the confirm panel; the details are shown either way.
        		if (res_str.equals("yes"))
        		{
        			saoyisaorstip_LinearLayout.setVisibility(View.VISIBLE);
        		}else{
        			saoyisaorstip_LinearLayout.setVisibility(View.GONE);
        		}
        		saoyisao_rstiptv.setText("立即开始点菜");
        		rs_LinearLayout.setVisibility(View.GONE);
        		waittingpic_LinearLayout.setVisibility(View.GONE); //等待动画区域
        		detail_LinearLayout.setVisibility(View.VISIBLE); //餐桌详细信息显示区域
        		detail_title.setText(jsonobj.getString("detail_title"));
        		detail_voicetitle.setText(jsonobj.getString("detail_voicetitle"));
        		detail_address.setText(jsonobj.getString("detail_address"));
        		detail_remark.setText(jsonobj.getString("detail_remark"));
        		// The response supplies a relative picture path that is joined to the site base.
        		its_picurl="http://www.ordering.example/app/"+jsonobj.getString("detail_picurl"); 			 
        	    } catch (JSONException e) {
        	    	// A bad reply looks the same as a network failure, leaving the waiting panel
        	    	// tappable for a retry.
        	    	rs_LinearLayout.setVisibility(View.GONE);
            		waittingpic_LinearLayout.setVisibility(View.VISIBLE); //等待动画区域
            		detail_LinearLayout.setVisibility(View.GONE); //餐桌详细信息显示区域
            		detail_waittingpic.setMovieResource( R.drawable.zz_failure);
            		loading_tip.setText("获取详情失败,请检查网络"); 
            		saoyisaorstip_LinearLayout.setVisibility(View.GONE);
              }
	          }	    		
	          @Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
	        	  rs_LinearLayout.setVisibility(View.GONE);
	          		waittingpic_LinearLayout.setVisibility(View.VISIBLE); //等待动画区域
	          		detail_LinearLayout.setVisibility(View.GONE); //餐桌详细信息显示区域
	          		detail_waittingpic.setMovieResource( R.drawable.zz_failure);
	          		loading_tip.setText("获取详情失败,请检查网络");
	          		saoyisaorstip_LinearLayout.setVisibility(View.GONE);
	          }	
		});
      }
	
	private void initCamera(SurfaceHolder surfaceHolder) 
	{
		try {
			// If opening fails, the method returns before creating a handler, so no decoding takes
			// place until the next successful open.
			QR_CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		 handler = new SYS_CaptureActivityHandler(this, decodeFormats, 
				  characterSet,"qrcode");
		 Log.e("initCamera","qrcode");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) 
	{
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e("hasSurface",hasSurface+"");
		// Guards against opening the camera twice if the callback repeats.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for surfaceCreated instead of opening a missing
		// surface.
		hasSurface = false;
	}
	public QR_ViewfinderView getViewfinderView() {
		return viewfinderView;
	}
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() 
	{
		viewfinderView.drawViewfinder();
	}
	private void initBeepSound() {
		// Routes the hardware volume keys to the music stream that the beep plays on.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			// The raw beep resource is read through its file descriptor with an offset and length,
			// and the descriptor is closed once the data source is set.
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A failed load leaves the player null, so playBeepSoundAndVibrate then only
				// vibrates.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		// Sound needs both a normal ringer mode and a prepared player.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms after each accepted or ignored scan.
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) 
		{
			// Rewinding on completion lets the next start play the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};
	//显示操作错误信息
		private void show_wrongmsg(String show_msg)
		{
			// Shows an error dialog that the user cannot cancel; a background thread dismisses it
			// after about one second.
			processDialog = new AlertDialog.Builder(this).create();
			processDialog.setCancelable(false); // 用户不可以取消
			processDialog.show();
			processDialog.getWindow().setContentView(R.layout.common_processdialog);
			GifView process_GIF= (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
			TextView processtext_TV=(TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
			process_GIF.setMovieResource(R.drawable.zz_wrong);
			processtext_TV.setText(show_msg); 
			new Thread(){public void run(){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					processDialog.dismiss();
			}}.start();
		}
		 //捕获返回事件按钮    
	    @Override    
	    public boolean onKeyDown(int keyCode, KeyEvent event) 
	    {    	 if (keyCode == KeyEvent.KEYCODE_BACK
	    				&& event.getRepeatCount() == 0) 
	        {    
	        	Intent intent = new Intent();  
				P4_btn18tablescan.this.setResult(RESULT_CANCELED, intent);  
				P4_btn18tablescan.this.finish();
	    		return true;
	        }    
	        return super.onKeyDown(keyCode, event);    
	    }   
}
