/*
 * Runs the main tabbed screen: a ViewPager of four fragments driven by four bottom buttons, each
 * with a red badge, plus a popup menu, a torch toggle, a version-check dialog and an advert
 * dialog. After login, onCreate opens P1SqliteDB for the user and starts a 15-second timer whose
 * task polls server endpoints for new and deleted data, help requests, sign-ins, blacklist status
 * and alerts. Poll results are written to the local database and announced to the pages, chat and
 * group screens as broadcasts carrying a "mainjson" extra. Result codes from screens started here
 * clear unread state, refresh the badges or stop looping sounds. A location client feeds reverse
 * geocoding, whose address is stored in ShareConst and sent to the server.
 */
package com.telsania.base_activitys;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.download.downloadprovider.DownloadProviderFromUrlActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.AgentApplication;
import com.telsania.common_activitys.BaseAty;
import com.telsania.common_activitys.Common_SendToWXActivity;
import com.telsania.common_activitys.Common_addnewtarget;
import com.telsania.common_activitys.Common_blacklistalert;
import com.telsania.common_activitys.Common_callhelp;
import com.telsania.common_activitys.Common_iebrowser;
import com.telsania.common_activitys.Common_nearbylist;
import com.telsania.common_activitys.Common_paymain;
import com.telsania.common_activitys.Common_receivealert;
import com.telsania.common_activitys.Common_receiveautograph;
import com.telsania.common_activitys.Common_receivecallhelp;
import com.telsania.common_activitys.Common_saoyisao;
import com.telsania.common_activitys.Common_screenlock;
import com.telsania.common_activitys.Common_shake;
import com.telsania.common_activitys.Common_soundindex;
import com.telsania.common_activitys.Common_soundplayer;
import com.telsania.common_activitys.Common_zztdownlloadlist;
import com.telsania.common_activitys.Download_Marker;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.P1SqliteDB;
import com.telsania.common_activitys.ShareConst;
import com.telsania.common_activitys.SwitchButton;
import com.telsania.common_activitys.Tools;
import com.telsania.p2_activitys.P2_groupnotice;
import com.telsania.p2_activitys.P2_groupsearch;
import com.telsania.p3_activitys.P3_aboutzzt;
import com.telsania.p3_activitys.P3_aboutzzthistorydetail;
import com.telsania.p3_activitys.P3_mynoticeslist;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the GeoCoder result listener, so every reverse-geocode request
 * made from MyLocationListener returns to onGetReverseGeoCodeResult below.
 */
public class MainActivity extends FragmentActivity implements OnGetGeoCoderResultListener{
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	GeoCoder mSearch;
	/**
	 * Broadcast actions for the first, second and third pages; receivers tell what changed from
	 * the "mainjson" string extra, such as "relation", "message", "p2alert" or "p3newscenter".
	 */
	private static final String INTENAL_ACTION_TO1 = "com.telsania.main2f1";
	private static final String INTENAL_ACTION_TO2 = "com.telsania.main2f2";
	private static final String INTENAL_ACTION_TO3 = "com.telsania.main2f3";

	/**
	 * Actions for the chat, group list and group chat screens, sent per incoming message so open
	 * conversations can refresh themselves.
	 */
	private static final String INTENAL_ACTION_TOCHAT = "com.telsania.main2chat";
	private static final String INTENAL_ACTION_TOGROUPLIST = "com.telsania.main2grouplist";
	private static final String INTENAL_ACTION_TOGROUPCHAT = "com.telsania.main2groupchat";
	/**
	 * Request code for the scanner screen started from the popup menu.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	NotificationManager mnotiManager; 
    private TextView btn1_redcircletip;
    private TextView btn2_redcircletip;
    private TextView btn3_redcircletip;
    private TextView btn4_redcircletip;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * The one action BroadcastRec listens for; other screens use it to make this activity recount
	 * page-one unread items.
	 */
	private static final String INTENAL_ACTION_TOMAIN = "com.telsania.f12main";
	private GlobalData gdata;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	LinearLayout mTabBtn1;
	private AlertDialog showcallhelpDialog = null;
	private AlertDialog callhelpshowdialog = null;
	private AlertDialog common_weixinsharechoicedialog = null;
	private AlertDialog processDialog = null;
    private ViewPager mPager;                                            //页卡内容
    /**
     * Starts on the fourth page (index 3) unless the launching intent carries "pageid";
     * InitViewPager also passes it as the pager's offscreen limit, and onPageSelected uses it as
     * the previous index.
     */
    private int currIndex = 3;                                           //当前页卡编号 
    private int offset = 0;                                              //动画图片偏移量 
    private int bottomLineWidth;                                         //动画图片宽度
    private int position_one;                                                         //页卡1 -> 页卡2 偏移量
    private int position_two;                                                         //页卡1 -> 页卡3 偏移量
    private int position_three;  
    private ArrayList<Fragment> fragmentsList = null;
    /**
     * Created with the activity and cancelled in onDestroy; a cancelled Timer cannot schedule
     * again, so a new activity instance always gets a fresh one.
     */
    private Timer maintimer = new Timer();
    private TimerTask maintask;
    private FragmentManager fragmentManager;
    private FirstFragment firstFragment;
	private SecondFragment SecondFragment;
	private ThirdFragment thirdFragment;
	private FourthFragment fourthFragment;
	private TextView mainaddmenu_Btn;
	private TextView tab_barTitle;
	private TextView callhelp_Btn;
	private TextView checkversion_Btn;
	private TextView tools_Btn;
	private PopupWindow popupwindow;				
	private String his_uid="";
	private String his_name ;
	private String his_icon ;
	private String my_uid = "";
	private int count = 0;
	private int btn1_count=0;
	private AlertDialog choiceDialog = null;
	private AlertDialog exitzztDialog = null;  
	private AlertDialog VersioncheckDialog = null;  
	private AlertDialog welcomedialog = null; 
	P1SqliteDB p1sqlitedb;
	/**
	 * Tracks whether the torch is on; the tools dialog reads it to set the switch, and onDestroy
	 * clears it after releasing the camera.
	 */
	boolean handlight = false;
	private double mCurrentLantitude = 0.0;
	private double mCurrentLongitude = 0.0;
    private volatile boolean isFristLocation = true;
    private Camera m_Camera;//硬件摄像头
    /**
     * Sound ids returned by SoundPool.load in onCreate; they name loaded samples, not playing
     * streams.
     */
    int sign_soundid,newmessage_soundid,newhelp_soundid,newalert_soundid;
    Vibrator mVibrator;
	Location location;
	private LocationManager locationManager;
	/**
	 * Stream ids returned by SoundPool.play for the sign-in and help sounds, kept so
	 * onActivityResult can stop them on result codes 400 and 401; -1 until a sound has played.
	 */
	int play_sign_soundid = -1;
	int play_help_soundid = -1;
	BroadcastRec mainrec;
    private SoundPool soundPool;
    /**
     * p3newscenter and p3newversion are combined with OR to decide the page-three badge: either
     * flag true shows it, both false hide it.
     */
    boolean mainp3unread = false;
    boolean p3newscenter=false;
    boolean p3newversion=false;
    Common_soundplayer mMPlayer = null;
    int noti_autoincr_id = 0;
    /**
     * Compares only the top activity of the most recent task with the given class name, so the
     * result is true only when that activity is in front; an empty task list gives false.
     */
    public static boolean isActivityRunning(Context mContext,String activityClassName){  
        ActivityManager activityManager = (ActivityManager) mContext  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        List<RunningTaskInfo> info = activityManager.getRunningTasks(1);  
        if (info != null && info.size() > 0) {  
            ComponentName component = info.get(0).topActivity;  
            if (activityClassName.equals(component.getClassName())) {  
                return true;  
            }  
        }  
        return false;  
    }  
	
	/**
	 * Setup order: views and listeners first, then the receiver, location and sound setup, then
	 * the pager and first-page selection, the version check and advert requests, and finally, only
	 * when logged in, the database, initial message sync and polling timer; map icon downloads run
	 * in either case.
	 */
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_main);
    	Intent intent = this.getIntent();
 		if(intent!=null){
 			// Notification intents built by makeIntentP1 set "pageid" to 0, so tapping a chat
 			// notification opens the first page instead of the default fourth.
 			currIndex = intent.getIntExtra("pageid", 3);
 		}
	    imageLoader = ImageLoader.getInstance();
	    // Every image shown through imageLoader with these options falls back to the head icon
	    // while loading, for an empty URI and on failure, and is cached in memory and on disk.
	    imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	    options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_headicon)
				.showImageForEmptyUri(R.drawable.common_headicon)
				.showImageOnFail(R.drawable.common_headicon)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		fragmentManager = getSupportFragmentManager();
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		
		// Each listener carries its page index 0 to 3, matching the order fragments are added in
		// InitViewPager.
		btn1.setOnClickListener(new MyOnClickListener(0));
		btn2.setOnClickListener(new MyOnClickListener(1));
		btn3.setOnClickListener(new MyOnClickListener(2));
		btn4.setOnClickListener(new MyOnClickListener(3));
		
		btn1_redcircletip = (TextView) findViewById(R.id.btn1_redcircletip);
		btn2_redcircletip = (TextView) findViewById(R.id.btn2_redcircletip);
		btn3_redcircletip = (TextView) findViewById(R.id.btn3_redcircletip);
		btn4_redcircletip = (TextView) findViewById(R.id.btn4_redcircletip);
		// All four badges start hidden; the unread counts below and the poll results decide when
		// each one is shown.
		btn1_redcircletip.setVisibility(View.GONE);
		btn2_redcircletip.setVisibility(View.GONE);
		btn3_redcircletip.setVisibility(View.GONE);
		btn4_redcircletip.setVisibility(View.GONE);
		// The receiver registered here is unregistered in onDestroy; the two must stay paired or
		// the activity leaks the receiver.
		mainrec = new BroadcastRec();
		IntentFilter filter=new IntentFilter();
	    filter.addAction(INTENAL_ACTION_TOMAIN);
	    this.registerReceiver(mainrec, filter);
		// The map SDK has to be initialized with the application context before
		// GeoCoder.newInstance is called on the next line.
		SDKInitializer.initialize(getApplicationContext());
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	 	// The application object is cast to GlobalData, so the app's Application class must be
	 	// GlobalData or this line throws.
	 	gdata = (GlobalData)getApplicationContext();
	 	gdata.setIfnetwork(this);
	 	// A SoundPool with a maximum of one stream plays one sound at a time; starting another
	 	// sound while one plays can end the current stream.
	 	soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM,5);
	 	newalert_soundid = soundPool.load(this, R.raw.alert, 1);
	 	sign_soundid = soundPool.load(this, R.raw.sign, 1);
	 	newhelp_soundid = soundPool.load(this, R.raw.help, 1);
	 	
	 	soundPool.setLoop(sign_soundid, -1);
	 	soundPool.setLoop(newhelp_soundid, -1);
	    mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE); 
	    mnotiManager = (NotificationManager)this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		mainaddmenu_Btn = (TextView) findViewById(R.id.mainaddmenu_Btn);
		// The menu button toggles the popup: a showing popup is dismissed, otherwise a new popup
		// is built by initmPopupWindowView and shown centred.
		mainaddmenu_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(popupwindow!=null&&popupwindow.isShowing()
						){
					popupwindow.dismiss();
				}else{
					initmPopupWindowView();
					popupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);	
				}
			}			
		});
		
    	tab_barTitle=(TextView)findViewById(R.id.tab_barTitle); 
    	// Tapping the title runs the same lock-screen checks as at login, so it either opens the
    	// lock screen or shows a toast explaining why not.
    	tab_barTitle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				check_lockscreen();
			}
    	});
    
		callhelp_Btn = (TextView) findViewById(R.id.callhelp_Btn);
		callhelp_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
                intent.setClass(MainActivity.this, Common_callhelp.class);  
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);  
                MainActivity.this.startActivity(intent); 
			}
    	});
		
		checkversion_Btn = (TextView) findViewById(R.id.checkversion_Btn);
		// The manual check passes "check", which makes get_newversioninfos show its dialog even
		// when the installed version is already the newest.
		checkversion_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.e("checkversion_Btn","click");
				get_newversioninfos("check");
			}
    	});
		
		tools_Btn = (TextView) findViewById(R.id.tools_Btn);
		tools_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The tools button stays disabled while its dialog is open and is re-enabled only
				// by the dialog's cancel button, so repeated taps cannot stack dialogs.
				tools_Btn.setEnabled(false);
				choiceDialog = new AlertDialog.Builder(MainActivity.this)
    			.create();
    			choiceDialog.setCancelable(false);
    			choiceDialog.show();
    			choiceDialog.getWindow().setContentView(R.layout.common_handlightdialog);
    			TextView cancel_Btn = (TextView)choiceDialog.getWindow()
    					.findViewById(R.id.cancel_Btn);
    			cancel_Btn.setOnClickListener(new View.OnClickListener(){
    				@Override
    				public void onClick(View v) {
    					choiceDialog.dismiss();
    					tools_Btn.setEnabled(true);
    				}
    			});
    			
    			ImageView soundindex_Btn = (ImageView)choiceDialog.getWindow()
    					.findViewById(R.id.soundindex_Btn);
    			soundindex_Btn.setOnClickListener(new View.OnClickListener(){
    				@Override
    				public void onClick(View v) {
    					Intent intent = new Intent();  
    	                intent.setClass(MainActivity.this, Common_soundindex.class);  
    	                MainActivity.this.startActivity(intent); 
    				}
    			});
    			
    			SwitchButton handlight_switch = (SwitchButton)choiceDialog.getWindow()
    					.findViewById(R.id.handlight_switch);
    			// Keeps the screen on while the tools dialog is showing, so the torch view is not
    			// interrupted by the screen timing out.
    			choiceDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    			// The switch flag is the inverse of handlight: a true flag shows the torch as off,
    			// and the listener below turns the torch on when it reads a false flag.
    			if(handlight){
    				handlight_switch.setFlage(false);
    			}else{
    				handlight_switch.setFlage(true);
    			}
    			System.out.println("正 常状态:"+handlight);
    			handlight_switch.setOnChangeListener(new SwitchButton.OnChangeListener() {
    				@Override
    				public void onChange(SwitchButton switchButton, boolean state) {
    					boolean handlight_state = true;
    					if(switchButton.getFlage()){
    						handlight_state = false;
    					}else{
    						handlight_state = true;
    					}
    					System.out.println("手电筒状态:"+handlight);
    					System.out.println("手电筒开关:"+handlight_state);
    					if(handlight_state){
    						// The camera is opened only when the device reports the flash feature,
    						// and is reused if already open; torch mode is set and preview started
    						// to light the flash. handlight is set to true after the loop either
    						// way.
    						PackageManager pm = getApplicationContext().getPackageManager();
    					    FeatureInfo[] features = pm.getSystemAvailableFeatures();
    					    for (FeatureInfo f : features) {
    					        if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) 
    					        { 
    					        	if(m_Camera == null){
    					        		 m_Camera = Camera.open();
	    					        }
    					        	Parameters parameters = m_Camera.getParameters();
    					        	// 打开
    					        	parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
    					        	m_Camera.setParameters(parameters);
    					        	m_Camera.startPreview();
    					        }
    					    }
    					    handlight = true;
    					}else{
    						// Stopping preview and releasing the camera turns the torch off and
    						// frees the camera for other apps; nulling the field lets the next
    						// switch-on reopen it.
    						if (m_Camera != null) { 
    							// 关闭 
    							m_Camera.stopPreview();
    							m_Camera.release();
    							m_Camera = null;
    							 } 
    						System.out.println("关手电筒:"+handlight);
    						handlight = false;
    					}
    				}
    			});
				}
    	});
	    // InitViewPager must run before witchonClick and before any page change, since the pager
	    // and its listener are created there.
	    InitViewPager();
	    witchonClick(currIndex);
	    initMyLocation();
	    // "auto" keeps the version check silent when the server's newest id equals
	    // ShareConst.version_id; any other answer opens the version dialog.
	    get_newversioninfos("auto");
	    show_mainadvertdialog();
		Toast toast1=Toast.makeText(getApplicationContext(), "欢迎使用知知通",
				Toast.LENGTH_SHORT);
		toast1.show();
		// Only a logged-in user gets my_uid, the database and the polling timer; p1sqlitedb stays
		// null otherwise, so every method that touches it relies on the user being logged in.
		if(!gdata.getIflogin()){

		}else{
			my_uid = gdata.getuid()+"";
			p1sqlitedb = new P1SqliteDB(this,my_uid);
			p1sqlitedb.createtables(my_uid);
			BaseAty.checkuser_infos(my_uid);
	 		check_lockscreen();
			Toast toast21=Toast.makeText(getApplicationContext(), "欢迎登录使用知知通",
					Toast.LENGTH_SHORT);
			toast21.show();
			// The "init" request asks the server for the user's data on start; the local unread
			// count then sets the first badge without waiting for the response.
			getmessagedata("init");
			getinitmessagedata();
			// The task runs on the Timer's own thread, sleeps 3 seconds, then fires six requests
			// in turn: new data, deletions, help requests, sign-ins, blacklist check and alerts.
			maintask = new TimerTask() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 	
					System.out.println("maintask");
					getmessagedata("new");
					deletemessagedata("delete"); 
					show_mycallhelpinfos();
					show_mygroupautographs();
					checkbacklist_infos();
					show_myalerts();
				}
		};
		// First run 15 seconds after start, then every 15 seconds; with the 3-second sleep inside
		// the task, requests go out at about 18, 33, 48 seconds and so on.
		maintimer.schedule(maintask, 15000, 15000);
		}
		Log.e("ifnetwork","chatactivity ifnetwork "+gdata.getIfnetwork()+"");
	    // Map marker icons are synced whether or not the user is logged in.
	    get_commonmapicons();
	    get_targetmapicons();
	}

	/**
	 * Sets the first badge from the local unread count: 3 unread shows "3", 0 or less hides the
	 * badge.
	 */
	private void getinitmessagedata(){
		int p1unread = p1sqlitedb.getunreadcount(my_uid);
		if(p1unread>0){
			btn1_redcircletip.setVisibility(View.VISIBLE);
			btn1_redcircletip.setText(p1unread+"");
		}else{
			
			btn1_redcircletip.setVisibility(View.GONE);
		}
	}
	/**
	 * Fetches pending data for my_uid with the given action ("init" at start, "new" from the
	 * timer); nothing is sent when logged out. The response is a JSON array of objects, each with
	 * a "msgtype" and a "data" string that is itself a JSON array, and each msgtype has its own
	 * branch below.
	 */
	private void getmessagedata(final String action){
		if(!gdata.getIflogin()){

		}else{
			String url1 = "http://server.example/common/get_newmessage.php?uid="+my_uid+"&action="+action;
			Log.e("getmessagedata",url1);
			FinalHttp fh=new FinalHttp();
			final String update_msg = "正在获取信息";
			System.out.println(update_msg);
			
			fh.get(url1, new AjaxCallBack<String>(){
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(String t) {
					System.out.println("getmessagedata:");
					System.out.println(t);
					try{
						JSONArray json = new JSONArray(t);
						for(int i= 0;i<json.length();i++){
							JSONObject statusJson=json.getJSONObject(i);
							// A relation list replaces the local one: all relations for the user
							// are deleted, then each entry is inserted or updated by rid. The
							// local my_uid and his_uid read from each entry shadow the fields
							// inside this loop.
							if(statusJson.get("msgtype").toString().equals("relation")){
								String data = statusJson.get("data").toString();
								JSONArray datajson = new JSONArray(data);
								p1sqlitedb.deleteall(my_uid);
								for(int k=0 ;k <datajson.length();k++){
									JSONObject kjson=datajson.getJSONObject(k);
									String rid = kjson.get("rid").toString();
									String my_uid = kjson.get("my_uid").toString();
									String his_uid = kjson.get("his_uid").toString();
									String remark_nickname = kjson.get("remark_nickname").toString();
									String rid_headaddress = kjson.get("rid_headaddress").toString();
									String his_ttid = kjson.get("his_ttid").toString();
									// Upsert by rid: a lookup returning no rows means insert,
									// otherwise only the head address and remark name are updated.
									if(p1sqlitedb.getrelation(rid).getCount()==0){
										Log.e("rid insert",my_uid);
										p1sqlitedb.insertrelation(my_uid, his_uid, rid, rid_headaddress, remark_nickname,"",his_ttid);
									}else{
										p1sqlitedb.updaterelation(rid, rid_headaddress, remark_nickname);
									}
								}
								Log.e("sendBroadcast","relation");
								Intent intent = new Intent(INTENAL_ACTION_TO1);
								Bundle bundle = new Bundle();
								bundle.putString("mainjson", "relation");
								intent.putExtras(bundle);
								sendBroadcast(intent);
							}	
							
							// Each message is stored, gives its relation an unread mark and a
							// preview, raises a notification, and triggers a chat broadcast; after
							// the loop a single page-one broadcast is sent and the first badge
							// recounted.
							if(statusJson.get("msgtype").toString().equals("message")){
								String data = statusJson.get("data").toString();
								 JSONArray datajson = new JSONArray(data);
								for(int k = 0;k<datajson.length();k++){
									JSONObject kjson=datajson.getJSONObject(k);
									String cid = kjson.get("cid").toString();
									String send_uid = kjson.get("send_uid").toString();
									String receive_uid = kjson.get("receive_uid").toString();
									String rid= kjson.get("rid").toString();
									String msg_type = kjson.get("msgType").toString();
									String msg_addtime = kjson.get("msg_addtime").toString();
									String msg_content = kjson.get("msg_content").toString();
									String data_extent1 = kjson.get("data_extent1").toString();
									p1sqlitedb.insertmessage(cid, send_uid, receive_uid, rid,  msg_content, data_extent1, msg_type, msg_addtime,"");
									String content = "";
									// The type checks are not exclusive, so a later match
									// overrides an earlier one; a type matching none leaves the
									// preview empty.
									if(msg_type.contains("word")){
										content = msg_content;
									}
									if(msg_type.contains("picture")){
										content =  "[图片]";
									}
									if(msg_type.contains("voice")){
										content =  "[语音]";
									}
									if(msg_type.contains("loc")){
										content =  "[位置]";
									}
									if(msg_type.contains("card")){
										content =  "[名片]";
									}
									p1sqlitedb.updateunread(rid, content,msg_addtime,1);
									String hisuid;
									// The other party is the receiver when this user sent the
									// message, otherwise the sender; this branch reads the field
									// my_uid, not an entry value.
									if(send_uid.equals(my_uid)){
										hisuid = receive_uid;
									}else{
										hisuid = send_uid;
									}
									// The notification passes msgType as its type, so "word",
									// "picture" or "voice" messages open page one, while other
									// types such as "loc" or "card" fall through to the default
									// notices back stack.
									showNotification("新消息", msg_addtime, msg_content, rid,msg_type);
									Log.e("sendBroadcast","message");
									Intent intent = new Intent(INTENAL_ACTION_TOCHAT);
									Bundle bundle = new Bundle();
									bundle.putString("hisuid", hisuid);
									bundle.putString("rid", rid);
									intent.putExtras(bundle);
									sendBroadcast(intent);
								}
								Log.e("sendBroadcast","message");
								Intent intent = new Intent(INTENAL_ACTION_TO1);
								Bundle bundle = new Bundle();
								bundle.putString("mainjson", "message");
								intent.putExtras(bundle);
								sendBroadcast(intent);
								int p1unread = p1sqlitedb.getunreadcount(my_uid);
								if(p1unread>0){
									btn1_redcircletip.setVisibility(View.VISIBLE);
									btn1_redcircletip.setText(p1unread+"");
								}else{
									
									btn1_redcircletip.setVisibility(View.GONE);
								}
							}
							// Relation alerts play the alert sound and vibrate only when the
							// mention setting is "yes" and the matching voice or shake setting is
							// "yes"; each alert marks its relation unread and shows the second
							// badge, then page two is told once.
							if(statusJson.get("msgtype").toString().equals("relationalert")){
								String data = statusJson.get("data").toString();
								 JSONArray datajson = new JSONArray(data);
								for(int k = 0;k<datajson.length();k++){
									JSONObject kjson=datajson.getJSONObject(k);
									String rid= kjson.get("rid").toString();
									String my_uid = kjson.get("my_uid").toString();
									String at_des = kjson.get("at_des").toString();
									String alert_addtime = kjson.get("alert_addtime").toString();
									if(gdata.getmention().equals("yes")){
										if(gdata.getvoice().equals("yes")){
											soundPool.play(newalert_soundid, 1.0f, .5f, 1, 0, 1.0f); 
										}
										if(gdata.getshake().equals("yes")){
											startVibrato();
										}
									}
									// The type "alert" matches none of the specific cases in
									// showNotification, so it is posted with id 0 and opens the
									// notices list over the main screen.
									showNotification("新告警", alert_addtime, at_des, rid,"alert");
									p1sqlitedb.updaterelationalertunread(rid, 1);
									btn2_redcircletip.setVisibility(View.VISIBLE);
								}
								Log.e("sendBroadcast","message");
								Intent intent = new Intent(INTENAL_ACTION_TO2);
								Bundle bundle = new Bundle();
								bundle.putString("mainjson", "p2alert");
								intent.putExtras(bundle);
								sendBroadcast(intent);
							}
							
							// Target alerts only notify, with id 1 and the notices back stack; no
							// broadcast and no badge change follow.
							if(statusJson.get("msgtype").toString().equals("targetalert")){
								String data = statusJson.get("data").toString();
								 JSONArray datajson = new JSONArray(data);
								for(int k = 0;k<datajson.length();k++){
									JSONObject kjson=datajson.getJSONObject(k);
									String eid= kjson.get("eid").toString();
									String event_name = kjson.get("event_name").toString();
									String event_content = kjson.get("event_content").toString();
									String event_addtime = kjson.get("event_addtime").toString();
									if(gdata.getmention().equals("yes")){
										if(gdata.getvoice().equals("yes")){
											soundPool.play(newalert_soundid, 1.0f, .5f, 1, 0, 1.0f); 
										}
										if(gdata.getshake().equals("yes")){
											startVibrato();
										}
									}
									showNotification(event_name, event_addtime, event_content, eid,"targetalert");
								}
							}
							
							// Group alerts pass the group id where showNotification expects rid,
							// which makeIntentGroupAlert then puts in the group notice intent as
							// "gid"; notifications use id 2.
							if(statusJson.get("msgtype").toString().equals("groupalert")){
								String data = statusJson.get("data").toString();
								 JSONArray datajson = new JSONArray(data);
								for(int k = 0;k<datajson.length();k++){
									JSONObject kjson=datajson.getJSONObject(k);
									String eid= kjson.get("eid").toString();
									String gid = kjson.get("gid").toString();
									String event_name = kjson.get("event_name").toString();
									String event_content = kjson.get("event_content").toString();
									String event_addtime = kjson.get("event_addtime").toString();
									if(gdata.getmention().equals("yes")){
										if(gdata.getvoice().equals("yes")){
											soundPool.play(newalert_soundid, 1.0f, .5f, 1, 0, 1.0f); 
										}
										if(gdata.getshake().equals("yes")){
											startVibrato();
										}
									}
									showNotification(event_name, event_addtime, event_content, gid,"groupalert");
								}
								Log.e("sendBroadcast","message");
								Intent intent = new Intent(INTENAL_ACTION_TO2);
								Bundle bundle = new Bundle();
								bundle.putString("mainjson", "p2alert");
								intent.putExtras(bundle);
								sendBroadcast(intent);
							}
							// Terminal types are upserted by ttid, then page two is told with "p2"
							// to reload them.
							if(statusJson.get("msgtype").toString().equals("terminaltype")){
								String data = statusJson.get("data").toString();
								 JSONArray datajson = new JSONArray(data);
								for(int k = 0;k<datajson.length();k++){
									JSONObject kjson=datajson.getJSONObject(k);
									String ttid = kjson.get("ttid").toString();
									String terminal_name = kjson.get("terminal_name").toString();
									String terminal_icon = kjson.get("terminal_icon").toString();

									if(p1sqlitedb.getterminaltypefromttid(ttid).getCount()==0){
										p1sqlitedb.insertterminaltype(ttid, terminal_name, terminal_icon);
									}else{
										p1sqlitedb.updateterminaltype(ttid, terminal_name, terminal_icon);
									}
								}
								Log.e("sendBroadcast","message");
								Intent intent = new Intent(INTENAL_ACTION_TO2);
								Bundle bundle = new Bundle();
								bundle.putString("mainjson", "p2");
								intent.putExtras(bundle);
								sendBroadcast(intent);
							}	
							
							// Groups are upserted by gid; inserts are tagged with the field
							// my_uid, since no local copy exists in this branch.
							if(statusJson.get("msgtype").toString().equals("group")){
								String data = statusJson.get("data").toString();
								 JSONArray datajson = new JSONArray(data);
								for(int k = 0;k<datajson.length();k++){
									JSONObject kjson=datajson.getJSONObject(k);
									String gid = kjson.get("gid").toString();
									String group_name = kjson.get("group_name").toString();
									String group_desc = kjson.get("group_desc").toString();
									String group_icon = kjson.get("group_icon").toString();
									String group_addtime = kjson.get("group_addtime").toString();
									if(p1sqlitedb.getgroupfromgid(gid).getCount()==0){
										p1sqlitedb.insertgroup(my_uid, gid, group_name, group_desc, group_icon);
									}else{
										p1sqlitedb.updategroup(gid, group_name, group_desc, group_icon);
									}
								}
								Log.e("sendBroadcast","group");
								Intent intent = new Intent(INTENAL_ACTION_TO2);
								Bundle bundle = new Bundle();
								bundle.putString("mainjson", "p2main");
								intent.putExtras(bundle);
								sendBroadcast(intent);
							}	
							
							// Members are upserted by gmid, so a repeated member record updates
							// every stored field instead of adding a row.
							if(statusJson.get("msgtype").toString().equals("groupmember")){
								String data = statusJson.get("data").toString();
								 JSONArray datajson = new JSONArray(data);
								for(int k = 0;k<datajson.length();k++){
									JSONObject kjson=datajson.getJSONObject(k);
									String gid = kjson.get("gid").toString();
									String groupmember_name = kjson.get("groupmember_name").toString();
									String gmid = kjson.get("gmid").toString();
									String groupmember_headicon = kjson.get("groupmember_headicon").toString();
									String groupmember_remark = kjson.get("groupmember_remark").toString();
									String groupmember_addtime = kjson.get("groupmember_addtime").toString();
									String groupmember_id= kjson.get("groupmember_id").toString();
									Log.e("groupmember gmid",gmid);
									Log.e("groupmember gid",gid);
									Log.e("groupmember groupmember_name",groupmember_name);
									Log.e("groupmember groupmember_id",groupmember_id);
									Log.e("groupmember groupmember_headicon",groupmember_headicon);
									Log.e("groupmember groupmember_addtime",groupmember_addtime);
									if(p1sqlitedb.getgroupmemberfromgmid(gmid).getCount()==0){
										p1sqlitedb.insertgroupmember(gmid, gid, groupmember_name, groupmember_headicon, groupmember_remark, groupmember_addtime,groupmember_id);
									}else{
										p1sqlitedb.updategroupmember(gmid, gid, groupmember_name, groupmember_headicon, groupmember_remark, groupmember_addtime,groupmember_id);
									}
								}
								Log.e("sendBroadcast","groupmember");
								Intent intent = new Intent(INTENAL_ACTION_TO2);
								Bundle bundle = new Bundle();
								bundle.putString("mainjson", "p2main");
								intent.putExtras(bundle);
								sendBroadcast(intent);
							}		
							
							// Each group message is stored, raises its group's unread count and
							// sends three broadcasts, to page two, the group list and the group
							// chat. The content comes from "msg_contents", and the local my_uid
							// shadows the field.
							if(statusJson.get("msgtype").toString().equals("groupmessage")){
								String data = statusJson.get("data").toString();
								 JSONArray datajson = new JSONArray(data);
								for(int k = 0;k<datajson.length();k++){
									JSONObject kjson=datajson.getJSONObject(k);
									String mid = kjson.get("mid").toString();
									String my_uid = kjson.get("my_uid").toString();
									String gid= kjson.get("gid").toString();
									String msg_type = kjson.get("msgType").toString();
									String msg_addtime = kjson.get("msg_addtime").toString();
									String msg_content = kjson.get("msg_contents").toString();
									String data_extent1 = kjson.get("data_extent1").toString();
									String groupmember_id= kjson.get("groupmember_id").toString();
									String groupmember_name= kjson.get("groupmember_name").toString();
									String groupmember_position= kjson.get("groupmember_position").toString();
									String groupmember_headicon= kjson.get("groupmember_headicon").toString();
									Log.e("groupmessage mid",mid);
									Log.e("groupmessage gid",gid);
									Log.e("groupmessage my_uid",my_uid);
									Log.e("groupmessage msg_content",msg_content);
									Log.e("groupmessage msg_addtime", msg_addtime);
									Log.e("groupmessage msg_type",msg_type);
									p1sqlitedb.insertgroupmessage(mid, my_uid, gid, msg_content, data_extent1, msg_type, msg_addtime,"",groupmember_id,groupmember_name,groupmember_position,groupmember_headicon);	
									p1sqlitedb.updategroupunread(gid);
									Log.e("sendBroadcast","groupmessage");
									Intent intent = new Intent(INTENAL_ACTION_TO2);
									Bundle bundle = new Bundle();
									bundle.putString("mainjson", "p2groupmessage");
									intent.putExtras(bundle);
									sendBroadcast(intent);
									Intent intent1 = new Intent(INTENAL_ACTION_TOGROUPLIST);
									Bundle bundle1 = new Bundle();
									bundle1.putString("mainjson", "p2groupmessage");
									intent1.putExtras(bundle1);
									sendBroadcast(intent1);
									Intent intent31 = new Intent(INTENAL_ACTION_TOGROUPCHAT);
									Bundle bundle3 = new Bundle();
									bundle3.putString("mainjson", "p2groupmessage");
									intent31.putExtras(bundle3);
									sendBroadcast(intent31);
								}
								btn2_redcircletip.setVisibility(View.VISIBLE);
							}		
							
							// News keeps one unread row per user: the first item inserts it with
							// 1, later ones set it back to 1.
							if(statusJson.get("msgtype").toString().equals("news")){
								if(p1sqlitedb.selectnewsfromuid(my_uid).getCount()==0){
									p1sqlitedb.insertnewsfromuid(my_uid, 1);
								}else{
									p1sqlitedb.updatenewsunreadfromuid(my_uid, 1);
								}
									Log.e("sendBroadcast","message");
									Intent intent = new Intent(INTENAL_ACTION_TO2);
									Bundle bundle = new Bundle();
									bundle.putString("mainjson", "p2news");
									intent.putExtras(bundle);
									sendBroadcast(intent);
									btn2_redcircletip.setVisibility(View.VISIBLE);
									
							}			
							// The flag stays true until result code 301 clears it; the badge rule
							// below is the same OR used for new versions.
							if(statusJson.get("msgtype").toString().equals("newscenter")){
								p3newscenter = true;
								Log.e("sendBroadcast","message");
								Intent intent = new Intent(INTENAL_ACTION_TO3);
								Bundle bundle = new Bundle();
								bundle.putString("mainjson", "p3newscenter");
								bundle.putString("action", "new");
								intent.putExtras(bundle);
								sendBroadcast(intent);
								if(p3newscenter == true||p3newversion==true){
									btn3_redcircletip.setVisibility(View.VISIBLE);
								}else{
									btn3_redcircletip.setVisibility(View.GONE);
								}
							}	
							if(statusJson.get("msgtype").toString().equals("newversion")){
								p3newversion = true;
								Log.e("sendBroadcast","message");
								Intent intent = new Intent(INTENAL_ACTION_TO3);
								Bundle bundle = new Bundle();
								bundle.putString("mainjson", "p3newversion");
								intent.putExtras(bundle);
								sendBroadcast(intent);
								if(p3newscenter == true||p3newversion==true){
									btn3_redcircletip.setVisibility(View.VISIBLE);
								}else{
									btn3_redcircletip.setVisibility(View.GONE);
								}
							}			
						}
					}catch(JSONException e){
						e.printStackTrace();
					} 
				}	
				// A failed poll only re-enables the version-check button; the next timer tick
				// makes the next request.
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					checkversion_Btn.setEnabled(true);
				}
			});
		}
	}
	

	/**
	 * Asks the server which items were deleted for my_uid and removes them locally, using the same
	 * msgtype and data shape as getmessagedata: relations by rid, groups with their members by
	 * gid, and single members by gmid.
	 */
	private void deletemessagedata(final String action){
		if(!gdata.getIflogin()){

		}else{
			String url1 = "http://server.example/common/get_deletenewmessage.php?uid="+my_uid+"&action="+action;
			Log.e("getmessagedata",url1);
			FinalHttp fh=new FinalHttp();
			final String update_msg = "正在获取信息";
			System.out.println(update_msg);
			
			fh.get(url1, new AjaxCallBack<String>(){
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(String t) {
					System.out.println("getmessagedata:");
					System.out.println(t);
					try{
						JSONArray json = new JSONArray(t);
						for(int i= 0;i<json.length();i++){
							JSONObject statusJson=json.getJSONObject(i);
							if(statusJson.get("msgtype").toString().equals("relation")){
								String data = statusJson.get("data").toString();
								JSONArray datajson = new JSONArray(data);
								for(int k=0 ;k <datajson.length();k++){
									JSONObject kjson=datajson.getJSONObject(k);
									String rid = kjson.get("rid").toString();
									p1sqlitedb.deleterelation(rid);
								}
								Log.e("sendBroadcast","relation");
								Intent intent = new Intent(INTENAL_ACTION_TO1);
								Bundle bundle = new Bundle();
								bundle.putString("mainjson", "relation");
								intent.putExtras(bundle);
								sendBroadcast(intent);
							}
							if(statusJson.get("msgtype").toString().equals("group")){
								String data = statusJson.get("data").toString();
								 JSONArray datajson = new JSONArray(data);
								for(int k = 0;k<datajson.length();k++){
									JSONObject kjson=datajson.getJSONObject(k);
									String gid = kjson.get("gid").toString();
									// Deleting a group also removes its members, so no member rows
									// remain for a deleted gid.
									p1sqlitedb.deletegroup(gid);
									p1sqlitedb.deletegroupmember(gid);
								}
								Log.e("sendBroadcast","group");
								Intent intent = new Intent(INTENAL_ACTION_TO2);
								Bundle bundle = new Bundle();
								bundle.putString("mainjson", "p2main");
								intent.putExtras(bundle);
								sendBroadcast(intent);
							}	
							
							if(statusJson.get("msgtype").toString().equals("groupmember")){
								String data = statusJson.get("data").toString();
								 JSONArray datajson = new JSONArray(data);
								for(int k = 0;k<datajson.length();k++){
									JSONObject kjson=datajson.getJSONObject(k);
									String gmid = kjson.get("gmid").toString();
									p1sqlitedb.deletegroupmemberfromgmid(gmid);
								}
								Log.e("sendBroadcast","groupmember");
								Intent intent = new Intent(INTENAL_ACTION_TO2);
								Bundle bundle = new Bundle();
								bundle.putString("mainjson", "p2main");
								intent.putExtras(bundle);
								sendBroadcast(intent);
							}		
								
						}
					}catch(JSONException e){
						e.printStackTrace();
					} 
				}	
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					checkversion_Btn.setEnabled(true);
				}
			});
		}
	}

	  /**
	   * Dispatches on resultCode rather than requestCode: 100 clears a chat's unread count, 200 a
	   * relation alert, 202 a group's messages, 203 news, 301 the news-center flag, 304 the
	   * new-version flag, and 400 and 401 stop the sign-in and help sounds. Codes 100, 200 and 202
	   * read "rid" from the returned intent.
	   */
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
          super.onActivityResult(requestCode, resultCode, data);
          if(resultCode == 100){
  			String rid = data.getStringExtra("rid");
  			p1sqlitedb.updateunreadcount(rid, 0);
  			Log.e("sendBroadcast","message");
			Intent intent = new Intent(INTENAL_ACTION_TO1);
			Bundle bundle = new Bundle();
			bundle.putString("mainjson", "message");
			intent.putExtras(bundle);
			sendBroadcast(intent);
			int p1unread = p1sqlitedb.getunreadcount(my_uid);
			if(p1unread>0){
				btn1_redcircletip.setVisibility(View.VISIBLE);
				btn1_redcircletip.setText(p1unread+"");
			}else{
				
				btn1_redcircletip.setVisibility(View.GONE);
			}
          }
          if(resultCode == 200){
        	  String rid = data.getStringExtra("rid");
    		  p1sqlitedb.updaterelationalertunread(rid, 0);
    		  Log.e("get setresult","200");
    		  //刷新
				Intent intent = new Intent(INTENAL_ACTION_TO1);
				Bundle bundle = new Bundle();
				bundle.putString("mainjson", "message");
				intent.putExtras(bundle);
				sendBroadcast(intent);
				//刷新
				Intent intent11 = new Intent(INTENAL_ACTION_TO2);
				Bundle bundle1 = new Bundle();
				bundle1.putString("mainjson", "target");
				intent11.putExtras(bundle1);
				sendBroadcast(intent11);
			// The second badge is hidden only when news, group and alert unread counts are all
			// zero or less; any one positive count keeps it visible.
			if(p1sqlitedb.getnewsunreadfromuid(my_uid)<=0&&p1sqlitedb.getgroupunreadfromuid(my_uid)<=0&&p1sqlitedb.getalertunreadcount(my_uid)<=0){
    			btn2_redcircletip.setVisibility(View.GONE);
       		}else{
            	Log.e("1", p1sqlitedb.getnewsunreadfromuid(my_uid)+"");
            	Log.e("1", p1sqlitedb.getgroupunreadfromuid(my_uid)+"");
            	Log.e("1", p1sqlitedb.getalertunreadcount(my_uid)+"");
    			btn2_redcircletip.setVisibility(View.VISIBLE);
       		}
          }
          if(resultCode == 202){
        	  String rid = data.getStringExtra("rid");
        	  p1sqlitedb.updateunreadcount(rid, 0);
        	  Log.e("get setresult","202");
        	  //刷新
        	  Intent intent = new Intent(INTENAL_ACTION_TO2);
			  Bundle bundle = new Bundle();
			  bundle.putString("mainjson", "p2groupmessage");
			  intent.putExtras(bundle);
			  sendBroadcast(intent);
		     if(p1sqlitedb.getnewsunreadfromuid(my_uid)<=0&&p1sqlitedb.getgroupunreadfromuid(my_uid)<=0&&p1sqlitedb.getalertunreadcount(my_uid)<=0){
     			btn2_redcircletip.setVisibility(View.GONE);
        	 }else{
     			btn2_redcircletip.setVisibility(View.VISIBLE);
        	 }
          }
          
          if(resultCode == 203){
        	  p1sqlitedb.updatenewsunreadfromuid(my_uid, 0);
        	  Log.e("get setresult","203");
        	  //刷新
        	  Intent intent = new Intent(INTENAL_ACTION_TO2);
			  Bundle bundle = new Bundle();
			  bundle.putString("mainjson", "p2news");
			  intent.putExtras(bundle);
			  sendBroadcast(intent);
			  if(p1sqlitedb.getnewsunreadfromuid(my_uid)<=0&&p1sqlitedb.getgroupunreadfromuid(my_uid)<=0&&p1sqlitedb.getalertunreadcount(my_uid)<=0){
      			btn2_redcircletip.setVisibility(View.GONE);
         	 }else{
      			btn2_redcircletip.setVisibility(View.VISIBLE);
         	 }
          }
          if(resultCode == 301){
        	  p3newscenter = false;
  			  if(p3newscenter == true||p3newversion==true){
  				btn3_redcircletip.setVisibility(View.VISIBLE);
  			  }else{
  				btn3_redcircletip.setVisibility(View.GONE);
  			  }
  			//刷新
				Intent intent = new Intent(INTENAL_ACTION_TO3);
				Bundle bundle = new Bundle();
				bundle.putString("mainjson", "p3newscenter");
				bundle.putString("action", "clear");
				intent.putExtras(bundle);
				sendBroadcast(intent);
          }
          if(resultCode == 304){
        	  p3newversion = false;
  			  if(p3newscenter == true||p3newversion==true){
  				btn3_redcircletip.setVisibility(View.VISIBLE);
  			  }else{
  				btn3_redcircletip.setVisibility(View.GONE);
  			  }
  			//刷新
 			  Intent intent = new Intent(INTENAL_ACTION_TO3);
 			  Bundle bundle = new Bundle();
 			  bundle.putString("mainjson", "p3newversion");
 			  bundle.putString("action", "clear");
 			  intent.putExtras(bundle);
 			  sendBroadcast(intent);
          }
          // SoundPool.stop takes the stream id saved when the sound was played; before any play it
          // is still -1.
          if(resultCode == 400){
        		soundPool.stop(play_sign_soundid);
          }
          if(resultCode == 401){
      		soundPool.stop(play_help_soundid);
        }
	  } 

	/**
	 * Posts my_uid to the blacklist check and reads only the first array element. On "yes" the
	 * user is logged out in memory, in prefs and in ShareConst, this activity restarts, and the
	 * blacklist alert shows the server's reason; any other answer sets ShareConst.blacklist_flag
	 * to "no".
	 */
	private void checkbacklist_infos(){
		String url = "http://server.example/common/backlist_phps/check_backlist.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("my_uid", my_uid);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>(){
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				try{
					JSONArray json = new JSONArray(t);
					JSONObject statusJson=json.getJSONObject(0);
					System.out.println("成功运行到这里3");
					System.out.println("签到结果："+statusJson.getString("res_str"));
					String res_str = statusJson.getString("res_str");
					// The reason is read before res_str is tested, so a response without this key
					// ends in the empty catch and no action is taken.
					String blacklist_addreason = statusJson.getString("blacklist_addreason");
					if(res_str.equals("yes")){
				    	final GlobalData gdata = (GlobalData) MainActivity.this.getApplicationContext();
				    	gdata.setIflogin(false);
				    	gdata.setuid(0);

						shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						editor = shared.edit();
						editor.putBoolean("Iflogin", false);
						editor.commit();
						ShareConst.ISLOGIN = false;
						ShareConst.ISEXITZZT = false;
				       Toast.makeText(MainActivity.this,"已经退出登录并清除了缓存！",1000).show();
				       // Finishing and starting a new MainActivity rebuilds the screen in
				       // logged-out state; the alert is started after it, so it appears on top.
				       MainActivity.this.finish();
				       MainActivity.this.startActivity(new Intent(MainActivity.this,MainActivity.class));
  		    			Intent intent = new Intent(MainActivity.this, Common_blacklistalert.class);
  		    			Bundle bundle = new Bundle();
  		    			bundle.putString("blacklist_addreason", blacklist_addreason);
  		    			intent.putExtras(bundle);
  		    			MainActivity.this.startActivity(intent);
					}else{
						ShareConst.blacklist_flag = "no";
					}
				}catch(JSONException e){

				} 
			}	

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}
	/**
	 * Checks for a new help request; on "yes" it plays the help sound and vibrates per settings,
	 * then opens the incoming help screen with the target's picture, remark name and request id.
	 */
	private void show_mycallhelpinfos(){
		String url = "http://server.example/common/callhelp_phps/check_newcallhelp.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("my_uid", my_uid);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>(){
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				try{
					JSONArray json = new JSONArray(t);
					JSONObject statusJson=json.getJSONObject(0);
					System.out.println("成功运行到这里3");
					System.out.println("签到结果："+statusJson.getString("res_str"));
					String res_str = statusJson.getString("res_str");
					String target_picurl = statusJson.getString("target_picurl");
					String target_remarkname = statusJson.getString("target_remarkname");
					String chid = statusJson.getString("chid");
					if(res_str.equals("yes")){
						System.out.println("测试弹出的求助");

						if(gdata.getmention().equals("yes")){

							if(gdata.getvoice().equals("yes")){
								// The stream id is saved so that result code 401 from the help
								// screen can stop this sound.
								play_help_soundid = soundPool.play(newhelp_soundid, 1.0f, .5f, 1, 0, 1.0f); 
							}
							if(gdata.getshake().equals("yes")){
								startVibrato();
							}
						}
						Intent intent = new Intent(MainActivity.this, Common_receivecallhelp.class);
						Bundle bundle = new Bundle();
						bundle.putString("target_picurl", target_picurl);
						bundle.putString("target_remarkname", target_remarkname);
						bundle.putString("chid", chid);
						intent.putExtras(bundle);
						MainActivity.this.startActivityForResult(intent, 401);
					}
				}catch(JSONException e){

				} 
			}	

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}
	/**
	 * Checks for new sign-ins; each "yes" entry is shown once per process, because its aid is
	 * recorded in the static GlobalData.autographlist and matched on later polls.
	 */
	private void show_mygroupautographs(){
		String url = "http://server.example/common/autograph_phps/check_newautograph.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("my_uid", my_uid);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>(){
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				try{
					JSONArray json = new JSONArray(t);
					for (int i = 0; i < json.length(); i++){
					    JSONObject statusJson=json.getJSONObject(i);
					    System.out.println("成功运行到这里3");
					    String res_str = statusJson.getString("res_str");
					    String aid = statusJson.getString("aid");
					    String gmid = statusJson.getString("gmid");
					    String autographaddtime = statusJson.getString("autographaddtime");
					    String groupname = statusJson.getString("groupname");
					    String autographtimes = statusJson.getString("autographtimes");
						System.out.println("签到结果55："+statusJson.getString("res_str"));
						if(res_str.equals("yes")){
							boolean flag = false;
							// Linear search of the shown aids: if aid "7" was already shown by an
							// earlier poll, flag becomes true and the entry is skipped.
							Iterator iter = GlobalData.autographlist.iterator();
							while (iter.hasNext()) {
							  if(iter.next().equals(aid)){
								  flag = true;
								  break;
							  }
							}
							if(!flag){
								GlobalData.autographlist .add(aid);
								if(gdata.getmention().equals("yes")){
									if(gdata.getvoice().equals("yes")){
										play_sign_soundid = soundPool.play(sign_soundid, 1.0f, .5f, 1, 0, 1.0f); 
									}
									if(gdata.getshake().equals("yes")){
										startVibrato();
									}
								}
								Intent intent = new Intent(MainActivity.this, Common_receiveautograph.class);
								Bundle bundle = new Bundle();
								bundle.putString("aid", aid);
								bundle.putString("gmid", gmid);
								bundle.putString("autographaddtime", autographaddtime);
								bundle.putString("groupname", groupname);
								bundle.putString("autographtimes", autographtimes);
								intent.putExtras(bundle);
								// Result code 400 from the sign-in screen stops the sign-in sound
								// through play_sign_soundid.
								MainActivity.this.startActivityForResult(intent, 400);
							}
						}
					}
				}catch(JSONException e){

				} 
			}	

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}
	/**
	 * Checks for new alerts and opens the alert screen for every "yes" entry; there is no record
	 * of shown alerts here, so the server decides whether an alert is returned again.
	 */
	private void show_myalerts(){
		String url = "http://server.example/common/alert_phps/check_newalert.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("my_uid", my_uid);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>(){
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				try{
					JSONArray json = new JSONArray(t);
					for (int i = 0; i < json.length(); i++){
					    JSONObject statusJson=json.getJSONObject(i);
					    System.out.println("成功运行到这里3");
					    String res_str = statusJson.getString("res_str");
					    String alerttype = statusJson.getString("alerttype");
					    String alertaddtime = statusJson.getString("alertaddtime");
					    String alertname = statusJson.getString("alertname");
					    String alertdesc = statusJson.getString("alertdesc");
					    String alertid = statusJson.getString("alertid");
					    
						System.out.println("签到结果55："+statusJson.getString("res_str"));
						if(res_str.equals("yes")){
							Intent intent = new Intent(MainActivity.this, Common_receivealert.class);
							Bundle bundle = new Bundle();
							bundle.putString("alertid", alertid);
							bundle.putString("alerttype", alerttype);
							bundle.putString("alertaddtime", alertaddtime);
							bundle.putString("alertname", alertname);
							bundle.putString("alertdesc", alertdesc);
							intent.putExtras(bundle);
							MainActivity.this.startActivity(intent);
						}
					}
				}catch(JSONException e){

				} 
			}	

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}
	/**
	 * Sets up the location client: GPS on, the coordinate type string as given, a fix every 60,000
	 * ms and POI search limits; start and the first requests run only if the client is not already
	 * running.
	 */
	private void initMyLocation(){
        mLocationClient = new LocationClient(this);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000*60);
        option.setPoiNumber(20);
        option.setPoiDistance(1000);
        option.setPoiExtraInfo(false); 
        mLocationClient.setLocOption(option);
        if(!mLocationClient.isStarted()) {
        	mLocationClient.start();
        	mLocationClient.requestLocation();
        	mLocationClient.requestPoi();
        }
	}
    /**
     * Each fix stores the raw coordinates and asks the GeoCoder for an address; the address
     * arrives later in onGetReverseGeoCodeResult.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }

		/**
		 * A null fix is ignored, leaving the last coordinates in place.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			
            Log.e("12311", mCurrentLantitude+"");
            Log.e("12311", mCurrentLongitude+"");
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			
		}
    }
    
    /**
     * Errors only log. On success the position is sent to the server only when latitude is nonzero
     * and the address is not empty, while ShareConst's current and chosen position are overwritten
     * on every successful result, so a chosen place is reset to the device position on each fix.
     */
    @Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
			Log.e("12311", "没能映谢到物理地址1，请换个位置试试!");
		}else{
			Log.e("main gps",result.getAddress());
			if(result.getLocation().latitude!=0.0&&!result.getAddress().equals("")){
				BaseAty.updateAndSaveMyLoc(my_uid, result.getLocation().latitude, result.getLocation().longitude,result.getAddress());
			}
			ShareConst.CURRENT_LNG = result.getLocation().longitude;
			ShareConst.CURRENT_LAT = result.getLocation().latitude;
			ShareConst.CURRENT_ADDRESS = result.getAddress();
		    ShareConst.CHOICE_LNG = result.getLocation().longitude;
		    ShareConst.CHOICE_LAT = result.getLocation().latitude;
		    ShareConst.CHOICE_ADDRESS = result.getAddress();

		}
	}
	/**
	 * Forward geocoding results are only checked for failure and logged.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null ||result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.e("12311", "未能搜到经纬度");
		}
	}
    
	/**
	 * Marks exactly one of the four tab buttons selected for indexes 0 to 3; any other value
	 * leaves the selection unchanged.
	 */
	public void witchonClick(int v){
		switch(v){
		case 0:
			btn1.setSelected(true);
	        btn2.setSelected(false);
	        btn3.setSelected(false);
	        btn4.setSelected(false);
			break;
		case 1:
			btn1.setSelected(false);
	        btn2.setSelected(true);
	        btn3.setSelected(false);
	        btn4.setSelected(false);
			break;
		case 2:
			btn1.setSelected(false);
	        btn2.setSelected(false);
	        btn3.setSelected(true);
	        btn4.setSelected(false);
			break;
		case 3:
			btn1.setSelected(false);
	        btn2.setSelected(false);
	        btn3.setSelected(false);
	        btn4.setSelected(true);
			break;
		}
	}
    /**
     * Lists common map markers and downloads each file that is missing locally; a name is used
     * only if it resolves inside the marker folder, so a listed name that points elsewhere is
     * skipped.
     */
    private void get_commonmapicons(){
   String url = "http://server.example/p2/get_markerslist.php";
   System.out.println(url);
   FinalHttp fh=new FinalHttp();
   fh.get(url, new AjaxCallBack<String>(){
	@Override
	public void onStart() {
		System.out.println("开始下载地图图标");
	}
	@Override
	public void onSuccess(String t) {
		System.out.println("正确");
		System.out.println(t);
		try{
			JSONArray json = new JSONArray(t);
			for(int i= 0;i<json.length();i++){
				JSONObject statusJson=json.getJSONObject(i);
				String marker_filename = statusJson.getString("marker_filename");
				if(isInMarkerFolder(Tools.getMarkerpath(), marker_filename)&&!Tools.fileIsExists(Tools.getMarkerpath()+marker_filename)){
					String url1 = "http://server.example/p2/get_marker.php?file_name="+marker_filename;
					Log.e("get markers url",url1);
					Download_Marker download_marker = new Download_Marker(MainActivity.this,url1,Tools.getMarkerpath(),marker_filename);
					download_marker.startdownload();
				}
			}
		}catch(JSONException e){

		} 
	}	
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
   });
}
    /**
     * Same sync as get_commonmapicons, but reads the name from "mapicon_typeicon" and downloads
     * through the target marker endpoint into the same folder.
     */
    private void get_targetmapicons(){
 	   String url = "http://server.example/p2/get_targetmapiconslist.php";
 	   System.out.println(url);
 	   FinalHttp fh=new FinalHttp();
 	   fh.get(url, new AjaxCallBack<String>(){
 		@Override
 		public void onStart() {
 			System.out.println("get_targetmapiconslist 开始下载地图图标");
 		}
 		@Override
 		public void onSuccess(String t) {
 			System.out.println("get_targetmapiconslist 正确");
 			System.out.println(t);
 			try{
 				JSONArray json = new JSONArray(t);
 				for(int i= 0;i<json.length();i++){
 					JSONObject statusJson=json.getJSONObject(i);
 					String marker_filename = statusJson.getString("mapicon_typeicon");
 					if(isInMarkerFolder(Tools.getMarkerpath(), marker_filename)&&!Tools.fileIsExists(Tools.getMarkerpath()+marker_filename)){
 						String url1 = "http://server.example/p2/get_targetmarker.php?file_name="+marker_filename;
 						Log.e("get markers url",url1);
 						Download_Marker download_marker = new Download_Marker(MainActivity.this,url1,Tools.getMarkerpath(),marker_filename);
 						download_marker.startdownload();
 					}
 				}
 			}catch(JSONException e){

 			} 
 		}	
 		@Override
 		public void onFailure(Throwable t, int errorNo, String strMsg) {
 		}
 	   });
 	}
    
    /**
     * Same marker sync shape as get_commonmapicons, using a different list endpoint.
     */
    private void get_messagefromserver(){
    	String url = "http://server.example/common/get_markerslist.php";
        System.out.println(url);
        FinalHttp fh=new FinalHttp();
        fh.get(url, new AjaxCallBack<String>(){
     	@Override
     	public void onStart() {
     		System.out.println("开始下载地图图标");
     	}
     	@Override
     	public void onSuccess(String t) {
     		System.out.println("正确");
     		System.out.println(t);
     		try{
     			JSONArray json = new JSONArray(t);
     			for(int i= 0;i<json.length();i++){
     				JSONObject statusJson=json.getJSONObject(i);
     				String marker_filename = statusJson.getString("marker_filename");
     				if(isInMarkerFolder(Tools.getMarkerpath(), marker_filename)&&!Tools.fileIsExists(Tools.getMarkerpath()+marker_filename)){
     					String url1 = "http://server.example/p2/get_marker.php?file_name="+marker_filename;
     					Log.e("get markers url",url1);
     					Download_Marker download_marker = new Download_Marker(MainActivity.this,url1,Tools.getMarkerpath(),marker_filename);
     					download_marker.startdownload();
     				}
     			}
     		}catch(JSONException e){

     		} 
     	}	
     	@Override
     	public void onFailure(Throwable t, int errorNo, String strMsg) {
     	}
        });
    }

    /**
     * Builds the four fragments in the order of the button indexes, so button n shows page n. The
     * pager is positioned before its page change listener is set, so the initial page does not run
     * onPageSelected.
     */
    private void InitViewPager() {  
        mPager = (ViewPager) findViewById(R.id.vPager);        
        fragmentsList = new ArrayList<Fragment>();          
        FirstFragment firstFragment = new FirstFragment();  
        SecondFragment SecondFragment = new SecondFragment();
        ThirdFragment thirdFragment = new ThirdFragment();  
        FourthFragment fourthFragment = new FourthFragment();
        mTabBtn1 = (LinearLayout) findViewById(R.id.dh); 
        fragmentsList.add(firstFragment);  
        fragmentsList.add(SecondFragment);  
        fragmentsList.add(thirdFragment);  
        fragmentsList.add(fourthFragment);
        // The offscreen limit follows currIndex: 3 keeps all four pages alive, while a "pageid" of
        // 0 is below the ViewPager minimum of 1 and is raised to 1 by the pager.
        mPager.setOffscreenPageLimit(currIndex);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),  
        		mPager,fragmentsList);  
        adapter.setOnExtraPageChangeListener(new MyFragmentPagerAdapter.OnExtraPageChangeListener() {  
                    public void onExtraPageSelected(int i) {  
                        System.out.println("Extra...i: " + i);  
                    }  
                });  
         
        mPager.setCurrentItem(currIndex);  
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());  
    } 
    
    /**
     * Both paths are made canonical, resolving "..", so a name like "../x.png" resolves outside
     * and gives false. The separator added to the prefix keeps a sibling such as "/markers2/a.png"
     * from matching "/markers"; an IOException also gives false.
     */
    private static boolean isInMarkerFolder(String folder, String fileName){
    	try {
    		File base = new File(folder).getCanonicalFile();
    		File target = new File(base, fileName).getCanonicalFile();
    		String basePath = base.getPath();
    		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    		return target.getPath().startsWith(prefix);
    	} catch (IOException e) {
    		return false;
    	}
    }

    /**
     * Rebuilds the pager and its fragments from scratch, using the current currIndex as start page
     * and offscreen limit.
     */
    private void RestartMainActivity(){
    	InitViewPager();
    }
 
    public void btnmainright(View v){

    }
    
    /**
     * Adds a hide for each fragment field that is not null to the given transaction; the caller
     * must commit it.
     */
    private void hideFragments(FragmentTransaction transaction) {
		if (firstFragment != null) {
			transaction.hide(firstFragment);
		}
		if (SecondFragment != null) {
			transaction.hide(SecondFragment);
		}
		if (thirdFragment != null) {
			transaction.hide(thirdFragment);
		}
		if (fourthFragment != null) {
			transaction.hide(fourthFragment);
		}
	}
    
    /**
     * Moving the pager and setting the buttons are both needed: a page change through
     * onPageSelected also sets the buttons, but witchonClick makes the selection immediate.
     */
    public class MyOnClickListener implements View.OnClickListener {  
        private int index = 0;  
          
        public MyOnClickListener(int i) {  
            index = i;  
        }  
        @Override  
        public void onClick(View v) {  
            mPager.setCurrentItem(index);
            witchonClick(index);
        }  
    };  
    
    /**
     * Picks a horizontal TranslateAnimation from the previous tab's offset to the new one's, marks
     * the new tab's button, then stores the new index. Example: from page 3 to page 1 gives an
     * animation from position_three to position_one.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  
        @Override  
        public void onPageSelected(int arg0) {   
            Animation animation = null;  
            // Reducing currIndex modulo 4 keeps it within the four pages the cases compare
            // against.
            currIndex %=4;
            switch (arg0%4) {  
                case 0: 
                if (currIndex == 1) {  
                    animation = new TranslateAnimation(position_one, 0, 0, 0);  
                } else if (currIndex == 2) {  
                    animation = new TranslateAnimation(position_two, 0, 0, 0);  
                }else if(currIndex == 3){
                    animation = new TranslateAnimation(position_three, 0, 0, 0);
                }
                btn1.setSelected(true);
                btn2.setSelected(false);
                btn3.setSelected(false);
                btn4.setSelected(false);
                break;
                case 1:  
                if (currIndex == 0) {  
                    animation = new TranslateAnimation(0, position_one, 0, 0);  
                } else if (currIndex == 2) {  
                    animation = new TranslateAnimation(position_two, position_one, 0, 0);  
                }else if(currIndex == 3){
                    animation = new TranslateAnimation(position_three, position_one, 0, 0);
                }
                btn1.setSelected(false);
                btn2.setSelected(true);
                btn3.setSelected(false);
                btn4.setSelected(false);
                break;
                case 2:  
                	if (currIndex == 0) {  
                        animation = new TranslateAnimation(0, position_two, 0, 0);  
                    } else if (currIndex == 1) {  
                        animation = new TranslateAnimation(position_one, position_two, 0, 0);  
                    }else if(currIndex == 3){
                        animation = new TranslateAnimation(position_three, position_two, 0, 0);
                    }
                btn1.setSelected(false);
                btn2.setSelected(false);
                btn3.setSelected(true);
                btn4.setSelected(false);
                break;
                case 3:  
                	if (currIndex == 0) {  
                        animation = new TranslateAnimation(0, position_three, 0, 0);  
                    } else if (currIndex == 1) {  
                        animation = new TranslateAnimation(position_one, position_three, 0, 0);  
                    }else if(currIndex == 2){
                        animation = new TranslateAnimation(position_two, position_three, 0, 0);
                    }
                btn1.setSelected(false);
                btn2.setSelected(false);
                btn3.setSelected(false);
                btn4.setSelected(true);
                break;
            }  
            currIndex = arg0;  
            animation.setFillAfter(true);// True:图片停在动画结束位置  
            animation.setDuration(300);  
        }  
          
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
              
        }  
          
        @Override  
        public void onPageScrollStateChanged(int arg0) {  
              
        }  
    } 
    
    /**
     * Back needs two presses within 3 seconds to finish: the first sets isExit, shows a toast and
     * posts a message that clears isExit after 3000 ms; a second press in that window finishes.
     * Other keys go to the default handling.
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean ret = true;       
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            if (isExit == false) { 
                isExit = true;  
                String exi = "再按一次退出知知通！";  
                Toast.makeText(getApplicationContext(),exi,Toast.LENGTH_SHORT).show();  
                handler.sendEmptyMessageDelayed(0, 3000); 
            }else{ 
                finish(); 
                ret =  false;
            } 
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret; 
}
     
    /**
     * Scans from the last character and returns false at the first one outside '0' to '9', so
     * "12a" fails on 'a'. An empty string skips the loop and returns true.
     */
    public static boolean isNumeric(String str){  
    	int  i = str.length();
    	boolean result = true;
        while(--i>=0){
        	int chr=str.charAt(i);
            if(chr<48 || chr>57){
                return false;
            }else{
            	result =  true;
            }
        }
        return result;
    }  
    
    
    /**
     * isExit is shared by onKeyDown and the handler; any message to the handler resets it, ending
     * the double-press window.
     */
    private boolean isExit = false;  
    Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            isExit = false;  
        }  
    };  
	/**
	 * Creates a new full-screen, focusable popup from the menu layout on each open. Items that
	 * need an account (add target, group search, payment, nearby) are hidden when logged out, and
	 * the exit item opens a dialog whose options depend on login state.
	 */
	public void initmPopupWindowView() {         
        // 获取自定义布局文件的视图  
        View customView = getLayoutInflater().inflate(R.layout.common_mainmenu, null,  
                false);  
        // 创建全屏的PopupWindow实例  
        popupwindow = new PopupWindow(customView, FrameLayout.LayoutParams.MATCH_PARENT,  
        		 FrameLayout.LayoutParams.MATCH_PARENT, true);  
        popupwindow.setAnimationStyle(R.style.AnimationFade);  
        // The alpha of 0x000000 is 0, so the background is transparent; setting a background
        // drawable lets the popup be dismissed by back and outside touches.
        ColorDrawable dw = new ColorDrawable(0x000000);  
        popupwindow.setBackgroundDrawable(dw);
        popupwindow.update();
        
        // Touches that no menu item handles reach this root listener and dismiss the popup;
        // returning false leaves the event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
	 			if(popupwindow!=null&&popupwindow.isShowing()){
	 				popupwindow.dismiss();
	 			}
				return false;
			}
		});
        LinearLayout searchnewtarget_Btn = (LinearLayout) customView.findViewById(R.id.searchnewtarget_Btn);
        if(!gdata.getIflogin()){
        	searchnewtarget_Btn.setVisibility(View.GONE);
        }
        searchnewtarget_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
        		MainActivity.this.startActivity(new Intent(MainActivity.this,Common_addnewtarget.class));
			}
		});
        LinearLayout searchnewgroup_Btn = (LinearLayout) customView.findViewById(R.id.searchnewgroup_Btn);
        if(!gdata.getIflogin()){
        	searchnewgroup_Btn.setVisibility(View.GONE);
        }
        searchnewgroup_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
      		  MainActivity.this.startActivity(new Intent(MainActivity.this,P2_groupsearch.class));
			}
		});
        LinearLayout paymain_Btn = (LinearLayout) customView.findViewById(R.id.paymain_Btn);
        if(!gdata.getIflogin()){
        	paymain_Btn.setVisibility(View.GONE);
        }
        paymain_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
      		  MainActivity.this.startActivity(new Intent(MainActivity.this,Common_paymain.class));
			}
		});
        LinearLayout shake_Btn = (LinearLayout) customView.findViewById(R.id.shake_Btn);
        shake_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
      		  MainActivity.this.startActivity(new Intent(MainActivity.this,Common_shake.class));
			}
		});
        
        LinearLayout saoyisao_Btn = (LinearLayout) customView.findViewById(R.id.saoyisao_Btn);
        saoyisao_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
                intent.setClass(MainActivity.this, Common_saoyisao.class);  
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing scanner instance in
                // the task, so repeated scans reuse it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
                MainActivity.this.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
		});
        LinearLayout nearby_Btn = (LinearLayout) customView.findViewById(R.id.nearby_Btn);
        if(!gdata.getIflogin()){
        	nearby_Btn.setVisibility(View.GONE);
        }
        
        nearby_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
      		  MainActivity.this.startActivity(new Intent(MainActivity.this,Common_nearbylist.class));
			}
		});
        
        LinearLayout aboutzzt_Btn = (LinearLayout) customView.findViewById(R.id.aboutzzt_Btn);
        aboutzzt_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
      		  MainActivity.this.startActivity(new Intent(MainActivity.this,P3_aboutzzt.class));
			}
		});
        
        LinearLayout shoutdown_Btn = (LinearLayout) customView.findViewById(R.id.shoutdown_Btn);
        shoutdown_Btn.setOnClickListener(new View.OnClickListener(){
        	
			@Override
			public void onClick(View v) {
				exitzztDialog = new AlertDialog.Builder(MainActivity.this).create();      
	    		 exitzztDialog.setCancelable(true);
	    		 exitzztDialog.show();
	    		 exitzztDialog.getWindow().setContentView(R.layout.common_exitzztdialog);
	    		 LinearLayout exitzzt_Btn = (LinearLayout)exitzztDialog.getWindow().findViewById(R.id.exitzzt_Btn);
	    		 LinearLayout loginout_Btn = (LinearLayout)exitzztDialog.getWindow().findViewById(R.id.loginout_Btn);
	    		 // Logged-in users get two options, log out and close; logged-out users only get
	    		 // close, which leaves stored prefs untouched.
	    		 if(gdata.getIflogin()){
	    			 loginout_Btn.setVisibility(View.VISIBLE);
	    			 loginout_Btn.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
					    		 	choiceDialog = new AlertDialog.Builder(MainActivity.this).create();      
					    			choiceDialog.setCancelable(true);
					    			choiceDialog.show();
					    			choiceDialog.getWindow().setContentView(R.layout.common_choicedialog);
					    			TextView dialogtip_TV = (TextView) choiceDialog.getWindow().findViewById(R.id.dialogtip_TV);
		    		                dialogtip_TV.setText("退出当前帐号后不会删除任何历史数据，下次登录依然可以使用本帐号.");
		    		                dialogtip_TV.setTextColor(Color.parseColor("#272727"));
					    			TextView choice1_BTNTV = (TextView) choiceDialog.getWindow().findViewById(R.id.choice1_BTNTV);
					    			TextView choice2_BTNTV = (TextView) choiceDialog.getWindow().findViewById(R.id.choice2_BTNTV);
					    			choice1_BTNTV.setText("取消");
					    			// getTextSize returns pixels, so setting it back with
					    			// COMPLEX_UNIT_PX enlarges the text by one pixel; a size of
					    			// 42.0 becomes 43.
					    			int size1 = (int)choice1_BTNTV.getTextSize()+1;
					    			choice1_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
					    			choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
					    			choice1_BTNTV.setOnClickListener(new View.OnClickListener(){
										@Override
										public void onClick(View v) {
											choiceDialog.dismiss();
										}
									});
					    			choice2_BTNTV.setText("退出");
					    			int size2 = (int)choice2_BTNTV.getTextSize()+1;
					    			choice2_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
					    			choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
					    			choice2_BTNTV.setOnClickListener(new View.OnClickListener(){
										@Override
										public void onClick(View v) {
									    	final GlobalData gdata = (GlobalData) MainActivity.this.getApplicationContext();
									    	gdata.setIflogin(false);
									    	gdata.setuid(0);

											shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
											editor = shared.edit();
											editor.putBoolean("Iflogin", false);
											editor.commit();
											ShareConst.ISLOGIN = false;
											ShareConst.ISEXITZZT = false;
											// Ids 0, 1 and 2 are the only ids showNotification
											// posts under, so cancelling them clears every
											// notification this activity raised.
											mnotiManager.cancel(0);
											mnotiManager.cancel(1);
											mnotiManager.cancel(2);
									       MainActivity.this.finish();
									       // Restarting MainActivity after finish rebuilds the
									       // screen in logged-out state without leaving the app.
									       MainActivity.this.startActivity(new Intent(MainActivity.this,MainActivity.class));
										}
									});
							}
						});
	    			 exitzzt_Btn.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
						    		 	choiceDialog = new AlertDialog.Builder(MainActivity.this).create();      
						    			choiceDialog.setCancelable(true);
						    			choiceDialog.show();
						    			choiceDialog.getWindow().setContentView(R.layout.common_choicedialog);
						    			TextView dialogtip_TV = (TextView) choiceDialog.getWindow().findViewById(R.id.dialogtip_TV);
						    			if(!ShareConst.ISLOGIN){
						    				dialogtip_TV.setText("关闭后，您将失去与知知通服务器的连接而错过精彩！注册登录后，您可以看到更多精彩的知知通功能。");
						    			}else{
						    				dialogtip_TV.setText("关闭后，您的对象可能无法及时与您通信，对象设备的信号可能无法及时送达造成部分事件的拖延处理。");
						    			}
			    		                dialogtip_TV.setTextColor(Color.parseColor("#272727"));
						    			TextView choice1_BTNTV = (TextView) choiceDialog.getWindow().findViewById(R.id.choice1_BTNTV);
						    			TextView choice2_BTNTV = (TextView) choiceDialog.getWindow().findViewById(R.id.choice2_BTNTV);
						    			choice1_BTNTV.setText("取消");
						    			int size1 = (int)choice1_BTNTV.getTextSize()+1;
						    			choice1_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
						    			choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
						    			choice1_BTNTV.setOnClickListener(new View.OnClickListener(){
											@Override
											public void onClick(View v) {
												choiceDialog.dismiss();
											}
										});
						    			choice2_BTNTV.setText("关闭");
						    			int size2 = (int)choice2_BTNTV.getTextSize()+1;
						    			choice2_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
						    			choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
						    			choice2_BTNTV.setOnClickListener(new View.OnClickListener(){
											@Override
											public void onClick(View v) {
										    	// Closing while logged in also blanks the stored
										    	// credential, name and icon keys in "userInfo"
										    	// before finishing, so the next start has no saved
										    	// login.
										    	final GlobalData gdata = (GlobalData) MainActivity.this.getApplicationContext();
										       	gdata.setIflogin(false);
										       	gdata.setuid(0);
												shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
										       	editor = shared.edit();
										       	editor.putString("13000000000", "");
										       	editor.putString("password", "");
										    	editor.putBoolean("Iflogin", false);
										    	editor.putString("name", "");
										    	editor.putString("icon", "");
										    	editor.commit();
										    	ShareConst.ISLOGIN = false;
										    	ShareConst.ISEXITZZT = false;
										       	mnotiManager.cancel(0);
										    	mnotiManager.cancel(1);
										    	mnotiManager.cancel(2);
											    MainActivity.this.finish();
											    AgentApplication AgentApplication = new AgentApplication();
											    AgentApplication.onTerminate();	
											}
										});
								}
							});
	    		 	 }else{
	    		 		loginout_Btn.setVisibility(View.GONE);
	    		 		exitzzt_Btn.setOnClickListener(new View.OnClickListener(){
	    					@Override
	    					public void onClick(View v) {
	    						choiceDialog = new AlertDialog.Builder(MainActivity.this).create();      
	    		    			choiceDialog.setCancelable(true);
	    		    			choiceDialog.show();
	    		    			choiceDialog.getWindow().setContentView(R.layout.common_choicedialog);
	    		    			TextView dialogtip_TV = (TextView) choiceDialog.getWindow().findViewById(R.id.dialogtip_TV);
	    		    			if(!ShareConst.ISLOGIN){
	    		    				dialogtip_TV.setText("关闭后，您将失去与知知通服务器的连接而错过精彩！注册登录后，您可以看到更多精彩的知知通功能。");
	    		    			}else{
	    		    				dialogtip_TV.setText("关闭后，您的对象可能无法及时与您通信，对象设备的信号可能无法及时送达造成部分事件的拖延处理。");
	    		    			}
	    		                dialogtip_TV.setTextColor(Color.parseColor("#272727"));
	    		    			TextView choice1_BTNTV = (TextView) choiceDialog.getWindow().findViewById(R.id.choice1_BTNTV);
	    		    			TextView choice2_BTNTV = (TextView) choiceDialog.getWindow().findViewById(R.id.choice2_BTNTV);
	    		    			choice1_BTNTV.setText("取消");
	    		    			int size1 = (int)choice1_BTNTV.getTextSize()+1;
	    		    			choice1_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
	    		    			choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
	    		    			choice1_BTNTV.setOnClickListener(new View.OnClickListener(){
	    							@Override
	    							public void onClick(View v) {
	    								choiceDialog.dismiss();
	    							}
	    						});
	    		    			choice2_BTNTV.setText("关闭");
	    		    			int size2 = (int)choice2_BTNTV.getTextSize()+1;
	    		    			choice2_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
	    		    			choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
	    		    			choice2_BTNTV.setOnClickListener(new View.OnClickListener(){
	    							@Override
	    							public void onClick(View v) {
	    								// Closing while logged out only resets the ShareConst
	    								// flags and finishes, with no change to prefs or
	    								// notifications.
	    								ShareConst.ISLOGIN = false;
	    								ShareConst.ISEXITZZT = false;
	    								MainActivity.this.finish();
	    							    AgentApplication AgentApplication = new AgentApplication();
	    							    AgentApplication.onTerminate();
	    							}
	    						});
	    					}
	    				});
	    		 	}
			}
		});
    }
    
    /**
     * Builds a two-level back stack: makeRestartActivityTask clears the task and puts MainActivity
     * at its root, with the notices list on top, so back from the list returns to the main screen.
     */
    Intent[] makeIntentStack(Context context) { //建立后退栈。
        Intent[] intents = new Intent[2];
        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context,MainActivity.class));
        intents[1] = new Intent(context,P3_mynoticeslist.class);
        return intents;
    }
    
    /**
     * A single intent that opens MainActivity on its first page through the "pageid" extra of 0.
     */
    Intent[] makeIntentP1(Context context) {
        Intent[] intents = new Intent[1];
        Intent intent = new Intent(context,MainActivity.class);
        intent.putExtra("pageid", 0);
        intents[0] = intent;
        return intents;
    }
    /**
     * Same stack as makeIntentStack; target alert notifications open the notices list over a fresh
     * main screen.
     */
    Intent[] makeIntentTargetAlert(Context context) { //建立后退栈。
        Intent[] intents = new Intent[2];
        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context,MainActivity.class));
        intents[1] = new Intent(context,P3_mynoticeslist.class);
        return intents;
    }
    /**
     * Opens the group notice screen for the given gid over a freshly rooted MainActivity.
     */
    Intent[] makeIntentGroupAlert(Context context,String gid) { //建立后退栈。
        Intent[] intents = new Intent[2];
        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context,MainActivity.class));
        Intent intent = new Intent(context,P2_groupnotice.class);
    	intent.putExtra("gid", gid);
        intents[1] = intent;
        return intents;
    }
    
    /**
     * Both removeNotification and releaseNotification cancel only id 0, the id used for chat and
     * generic alert notifications.
     */
    private void removeNotification() {
    	NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationMgr.cancel(0);
    }
    private void releaseNotification() {
        NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(0);
    }
    /**
     * Posts an empty request; when the first element says "yes", a cancelable dialog shows the
     * advert picture through imageLoader and closes when the picture is tapped. advert_type and
     * advert_id are only logged.
     */
    private void show_mainadvertdialog(){
    	String url = "http://server.example/common/main_advert/get_mainadvertinfos.php";
    	System.out.println("获取首页广告图片:"+url);
    	AjaxParams params = new AjaxParams();
		FinalHttp fh=new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>(){
		@Override
		public void onStart() {
			System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try{
					JSONArray json = new JSONArray(t);

					JSONObject statusJson=json.getJSONObject(0);
					String res_str = statusJson.getString("res_str");
					System.out.println("广告返回结果:"+res_str);
					if(res_str.equals("yes")){
						String advert_picurl = statusJson.getString("advert_picurl");
						System.out.println("广告图片:"+advert_picurl);
						welcomedialog = new AlertDialog.Builder(MainActivity.this).create();
						welcomedialog.setCancelable(true);
						welcomedialog.show();
						welcomedialog.getWindow().setContentView(R.layout.common_welcomdialog);
						ImageView welcome_pic = (ImageView)welcomedialog.getWindow().findViewById(R.id.welcome_pic);
						imageLoader.displayImage(advert_picurl, welcome_pic, options);
						String advert_type = statusJson.getString("advert_type");
						String advert_id = statusJson.getString("advert_id");
						System.out.println("type/id:"+advert_type+advert_id);
						welcome_pic.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								welcomedialog.dismiss();
							}
						});
					}
				}catch(JSONException e){

				} 
			}
		
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}

		});
    }
    /**
     * Disables the check button until a response arrives, then compares the server's max_id with
     * ShareConst.version_id. In "auto" mode equal ids end silently; otherwise a dialog shows a 210
     * by 210 QR code of the download URL plus share, download and history links.
     */
    private void get_newversioninfos(final String type){
    	int vid = ShareConst.version_id;
    	checkversion_Btn.setEnabled(false);
		String url1 = "https://server.example/p3/php/aboutzzt/get_versioninfos.php?vid="+vid;
		System.out.println(url1);
		FinalHttp fh=new FinalHttp();
		final String update_msg = "正在获取信息";
		System.out.println(update_msg);
		
		fh.get(url1, new AjaxCallBack<String>(){
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try{
					JSONArray json = new JSONArray(t);
					
					JSONObject statusJson=json.getJSONObject(0);
					System.out.println("获取版本信息成功");
					final int max_id = statusJson.getInt("max_id"); 
					// Only the auto case with matching ids skips the dialog; a manual "check" with
					// matching ids still shows it, with a note that this is the latest version.
					if(type.equals("auto")&&max_id==vid){
						checkversion_Btn.setEnabled(true);
					}else{ 
						System.out.println("1");
		                VersioncheckDialog = new AlertDialog.Builder(MainActivity.this).create();
		                VersioncheckDialog.setCancelable(true);
		                VersioncheckDialog.show();
		                VersioncheckDialog.getWindow().setContentView(R.layout.common_versioncheckdialog);
		                TextView version_addtime = ((TextView)VersioncheckDialog.getWindow().findViewById(R.id.version_addtime));
		                version_addtime.setText(statusJson.getString("version_time"));
		                version_addtime.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								VersioncheckDialog.dismiss();
			        			Intent intent = new Intent(MainActivity.this, Common_zztdownlloadlist.class);
			        			Bundle bundle = new Bundle();
			        			MainActivity.this.startActivity(intent);
							}});
		                ImageView qrcode_pic = (ImageView) VersioncheckDialog.getWindow().findViewById(R.id.qrcode_pic);
		                TextView cancel_Btn = (TextView)VersioncheckDialog.getWindow().findViewById(R.id.cancel_Btn);
		                cancel_Btn.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								VersioncheckDialog.dismiss();
							}
						});
		                LinearLayout empty_LinearLayout = (LinearLayout)VersioncheckDialog.getWindow().findViewById(R.id.empty_LinearLayout);
		                empty_LinearLayout.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								VersioncheckDialog.dismiss();
							}
						});
		                final String instruction_url = statusJson.getString("instruction_url");
		                final String codeUrl = statusJson.getString("version_loadingurl");
		                QR_Encode f = new QR_Encode();
				  		Bitmap qrcode = QR_Encode.create2DCoderBitmap(
				  				codeUrl,//编码后的字符串 
				  				210,//生成的二维码的宽 
				  				210);//生成的二维码的高 
				        qrcode_pic.setImageBitmap(qrcode); 
				        qrcode_pic.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
				      			Intent intent = new Intent();  
				  				intent.setClass(MainActivity.this, Common_iebrowser.class);  
				  				Bundle bundle = new Bundle();
				  				bundle.putString("its_url",instruction_url);
				  				intent.putExtras(bundle); 
				  				MainActivity.this.startActivity(intent); 
							}
				        });
				        LinearLayout sharetoweixin_LinearLayout = (LinearLayout)VersioncheckDialog.getWindow().findViewById(R.id.sharetoweixin_LinearLayout);
				        sharetoweixin_LinearLayout.setOnClickListener(new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									   VersioncheckDialog.dismiss();
					                   common_weixinsharechoicedialog = new AlertDialog.Builder(MainActivity.this).create();
					                   common_weixinsharechoicedialog.setCancelable(true);
					                   common_weixinsharechoicedialog.show();
					                   common_weixinsharechoicedialog.getWindow().setContentView(R.layout.common_weixinsharechoicedialog);
					                   Button shareto_weixinfriend = (Button)common_weixinsharechoicedialog.getWindow().findViewById(R.id.shareto_weixinfriend);
					                   shareto_weixinfriend.setOnClickListener(new View.OnClickListener(){
											@Override
											public void onClick(View v) {
										    	String share_url = instruction_url;
										    	String share_title = "知知通简介";
										    	String share_desc = "精彩你的生活,便捷你的生活,智慧你的生活!";
						    	     			Intent intent = new Intent(MainActivity.this, Common_SendToWXActivity.class);  
						    	     			Bundle bundle = new Bundle();
						    	     			bundle.putInt("share_type", 1);
						    	     			bundle.putString("share_url", share_url);
						    	     			bundle.putString("share_title", share_title);
						    	     			bundle.putString("share_desc", share_desc);
						    	     			intent.putExtras(bundle); 
						    	     			MainActivity.this.startActivity(intent);
											}
					                   });
					                   
					                   Button shareto_weixingroup = (Button)common_weixinsharechoicedialog.getWindow().findViewById(R.id.shareto_weixingroup);
					                   shareto_weixingroup.setOnClickListener(new View.OnClickListener(){
											@Override
											public void onClick(View v) {
										    	String share_url = instruction_url;
										    	String share_title = "知知通简介";
										    	String share_desc = "精彩你的生活,便捷你的生活,智慧你的生活!";
						    	     			Intent intent = new Intent(MainActivity.this, Common_SendToWXActivity.class);  
						    	     			Bundle bundle = new Bundle();
						    	     			bundle.putInt("share_type", 0);
						    	     			bundle.putString("share_url", share_url);
						    	     			bundle.putString("share_title", share_title);
						    	     			bundle.putString("share_desc", share_desc);
						    	     			intent.putExtras(bundle); 
						    	     			MainActivity.this.startActivity(intent);
											}
					                   });
								}});
				        LinearLayout download_LinearLayout = (LinearLayout)VersioncheckDialog.getWindow().findViewById(R.id.download_LinearLayout);
				        download_LinearLayout.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
				      			Intent intent = new Intent(MainActivity.this, DownloadProviderFromUrlActivity.class);
			      				Bundle bundle = new Bundle();
			      				bundle.putString("download_type","zzt_newversion");
			      				bundle.putString("codeUrl",codeUrl);
			      				intent.putExtras(bundle); 
			      				Log.e("codeUrl",codeUrl);
			      				MainActivity.this.startActivity(intent); 
							}
				        });
		                TextView qrcode_signature = (TextView) VersioncheckDialog.getWindow().findViewById(R.id.qrcode_signature);
		                TextView version_name = (TextView) VersioncheckDialog.getWindow().findViewById(R.id.version_name);
		                TextView version_desc = (TextView) VersioncheckDialog.getWindow().findViewById(R.id.version_desc);
		                TextView version_terminal = (TextView) VersioncheckDialog.getWindow().findViewById(R.id.version_terminal);
		                checkversion_Btn.setEnabled(true);
						System.out.println("2");
						System.out.println(vid);
						System.out.println(max_id);
						// Three cases by id: equal shows the current version's details with no
						// download; vid 5 against max_id 7 shows the newer version's name, type,
						// description and download; vid 8 against 7 hides the QR code and details
						// and shows the version error text.
						if(vid == max_id){
							System.out.println("你已经是最新版本");
							download_LinearLayout.setVisibility(View.GONE);
							qrcode_signature.setText("你已经是最新版本");
							qrcode_signature.setVisibility(View.VISIBLE);
							download_LinearLayout.setVisibility(View.GONE);	
							version_name.setText(statusJson.getString("version_version"));
							version_terminal.setText(statusJson.getString("version_type"));
							String Desc = statusJson.getString("version_desc");
							// Descriptions use '|' as a line separator, so "fix A|fix B" is shown
							// on two lines.
							version_desc.setText(Desc.replace("|","\n"));
							version_desc.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.putExtra("vid", vid+"");
									System.out.println("传入的参数vid:："+vid);
									intent.setClass(MainActivity.this,P3_aboutzzthistorydetail.class);
									MainActivity.this.startActivity(intent);
								}
							});
						}else{
							if(vid < max_id){
								System.out.println("max_id："+max_id);	
								version_name.setText(statusJson.getString("newversion_name"));
								// This second setText replaces the one above, so the newer
								// version's version string is what shows.
								version_name.setText(statusJson.getString("newversion_version"));
								version_terminal.setText(statusJson.getString("newversion_type"));
								String Desc = statusJson.getString("newversion_desc");
								version_desc.setText(Desc.replace("|","\n"));
								download_LinearLayout.setVisibility(View.VISIBLE);
								qrcode_signature.setVisibility(View.GONE);
								version_terminal.setVisibility(View.VISIBLE);	
								// Set to GONE and then VISIBLE in the same pass, so the signature
								// line ends visible in the newer-version case.
								qrcode_signature.setVisibility(View.VISIBLE);
								download_LinearLayout.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(MainActivity.this, DownloadProviderFromUrlActivity.class);
					      				Bundle bundle = new Bundle();
					      				bundle.putString("download_type","zzt_newversion");
					      				bundle.putString("codeUrl",codeUrl);
					      				intent.putExtras(bundle); 
					      				Log.e("codeUrl",codeUrl);
					      				MainActivity.this.startActivity(intent);
									}
								});
								version_desc.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										
										Intent intent = new Intent();
										intent.putExtra("vid", max_id+"");
										System.out.println("传入的参数max_id:："+max_id);
										intent.setClass(MainActivity.this,P3_aboutzzthistorydetail.class);
										MainActivity.this.startActivity(intent);
									}
								});
							}else{
						    	System.out.println("3");
						    	qrcode_pic.setVisibility(View.GONE);
						    	version_name.setVisibility(View.GONE);
						    	download_LinearLayout.setVisibility(View.GONE);
						    	version_terminal.setVisibility(View.GONE);	
						    	qrcode_signature.setVisibility(View.VISIBLE);
						    	qrcode_signature.setText("版本号错误！");
							}
						}
						System.out.println("4");
					}
				}catch(JSONException e){
			    	// A parse error only re-enables the button; if it happens after the dialog was
			    	// built, the partly filled dialog stays open.
			    	checkversion_Btn.setEnabled(true); 
				} 
			}
		
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				checkversion_Btn.setEnabled(true);
			}
		});
    }
    /**
     * Opens the lock screen only when logged in, locking is enabled in ShareConst.ISLOCK and a
     * password other than "" or "null" is stored; each failed condition shows its own toast.
     */
    private void check_lockscreen(){
    	if(gdata.getIflogin()){
            if(ShareConst.ISLOCK){
           	 if(!ShareConst.My_password.equals("")&&!ShareConst.My_password.equals("null")){
          		 Intent intent = new Intent(MainActivity.this, Common_screenlock.class);  
          		 MainActivity.this.startActivity(intent);
           	 }else{
                	String nolockt_tip = "您还没有设定密码！";  
                	Toast.makeText(getApplicationContext(),nolockt_tip,Toast.LENGTH_SHORT).show();  
           	 }
             }else{
	           	String nolockt_tip = "您还没有开通锁屏功能！";  
	        	Toast.makeText(getApplicationContext(),nolockt_tip,Toast.LENGTH_SHORT).show();
             }
    	}else{
    		String nolockt_tip = "登录后可以设置密码快速锁屏！";  
        	Toast.makeText(getApplicationContext(),nolockt_tip,Toast.LENGTH_SHORT).show();
    	}

		
    }
    /**
     * Releases everything onCreate acquired: the receiver, the polling timer, the sound pool, the
     * location client and, if open, the camera used for the torch.
     */
    @Override
    protected void onDestroy() {
            this.unregisterReceiver(mainrec);     //取消广播监听
            maintimer.cancel();
        	soundPool.release();
	        if(mLocationClient!=null){
	        	mLocationClient.stop();
	        }
	        if(m_Camera != null){
	        	m_Camera.stopPreview();
	        	m_Camera.release();
	        	m_Camera = null;
	        	handlight = false;
	        }
            super.onDestroy();
    }
  //震动引擎
    public void startVibrato(){                               //定义震动
          // The pattern alternates wait and vibrate: 500 ms wait, 200 ms on, 500 ms wait, 200 ms
          // on, run once for about 1.4 seconds.
          mVibrator.vibrate( new long[]{500,200,500,200} , -1); //第一个｛｝里面是节奏数组， 第二个参数是重复起始下标，-1为不重复
    }
	/**
	 * Builds a custom-layout notification and routes it by type: types containing "word",
	 * "picture" or "voice" post as id 0 opening page one; "targetalert" posts as id 1;
	 * "groupalert" posts as id 2 opening the group notice for rid; anything else, such as "alert"
	 * or "loc", posts as id 0 opening the notices stack.
	 */
	public void showNotification(String notice_title,String notice_addtime,String notice_content,String rid,String type) {
		   String name = "";
		   // Cancelling id 0 first means a new notification never sits beside an older id 0 one;
		   // ids 1 and 2 are replaced by notify under the same id.
		   mnotiManager.cancel(0);
    	   int icon = R.drawable.zzticon; 
    	   long when = System.currentTimeMillis();   
    	   // The sender's display name comes from the local relation with this rid, and is placed
    	   // before the content and time in the ticker text.
    	   name = p1sqlitedb.getnamefromrid(rid);
    	   Notification noti = new Notification();  
    	   noti.flags = Notification.FLAG_INSISTENT; //设置flag    
    	   noti.icon = icon; //设置icon    
    	   // The timestamp is set ten seconds after the current time.
    	   noti.when = when + 1000 * 10; //设置时间    
    	   CharSequence cs = name+": "+notice_content+"  "+notice_addtime;

    	   noti.tickerText = cs; //设置提示文字    
    	 //自定义布局 ，通知栏样式    
    	   RemoteViews remoteView = new RemoteViews(getPackageName(),R.layout.common_notification);
    	   remoteView.setImageViewResource(R.id.notice_icon, R.drawable.zzticon); 
    	   remoteView.setTextViewText(R.id.detail_title, notice_title);	   
    	   remoteView.setTextViewText(R.id.detail_addtime, notice_addtime);
    	   remoteView.setTextViewText(R.id.detail_content, notice_content);
    	   noti.contentView = remoteView;
	   	   if(type.contains("word")||type.contains("picture")||type.contains("voice")){
                PendingIntent contentIntent = PendingIntent.getActivities(
              		   this, 
              		   0, 
              		   makeIntentP1(this), 
              		   0
              		   ); 
                noti.contentIntent = contentIntent;
	   		   mnotiManager.notify(0, noti);  
	   	   }else{
	   		   if(type.contains("targetalert")){
	   			   Log.e("noti","targetalert");
	                PendingIntent contentIntent = PendingIntent.getActivities(
	              		   this, 
	              		   0, 
	              		   makeIntentTargetAlert(this), 
	              		   0
	              		   ); 
	                noti.contentIntent = contentIntent;
		   		   mnotiManager.notify(1, noti);  
	   		   }else{
		   		   if(type.contains("groupalert")){
		                PendingIntent contentIntent = PendingIntent.getActivities(
		              		   this, 
		              		   0, 
		              		   makeIntentGroupAlert(this,rid), 
		              		   0
		              		   ); 
		                noti.contentIntent = contentIntent;
		                mnotiManager.notify(2, noti);  
		   		   }else{
		   			   
		                PendingIntent contentIntent = PendingIntent.getActivities(
		              		   this, 
		              		   0, 
		              		   makeIntentStack(this), 
		              		   0
		              		   ); 
		                noti.contentIntent = contentIntent;
			   		    mnotiManager.notify(0, noti);  
		   		   }
	   		   }
	   	   }
	   }
	/**
	 * Reacts only to INTENAL_ACTION_TOMAIN; a "mainjson" of null or "p1" is ignored, and any other
	 * value recounts page-one unread items and sets the first badge, so 2 unread shows "2" and 0
	 * hides it.
	 */
	public class BroadcastRec extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String mainjson = intent.getStringExtra("mainjson");
			Log.e("p1 mainjson=",mainjson+"");
			if (action.equals(INTENAL_ACTION_TOMAIN)){
				 if(mainjson == null||mainjson.equals("p1")){

				}else{
		    			// The recount reads p1sqlitedb, which exists only after a login in
		    			// onCreate.
		    			int p1unread = p1sqlitedb.getunreadcount(my_uid);
		    			if(p1unread>0){
		    				btn1_redcircletip.setVisibility(View.VISIBLE);
		    				btn1_redcircletip.setText(p1unread+"");
		    			}else{
		    				
		    				btn1_redcircletip.setVisibility(View.GONE);
		    			}
		    	}
			}

       }
	  }

}
