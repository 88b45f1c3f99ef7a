/*
 * Application object for the process. On creation it opens the "userInfo" preferences, builds the
 * music and lyric folder paths, applies a user-chosen locale, and starts the media database, audio
 * cache and reader libraries, then hands on to the base class. Afterwards it serves as a global
 * store. Static fields hold shared player and payment state, and the static accessors expose the
 * application context. The instance accessors either keep values in memory or read and write the
 * preferences on each call. The preference-backed members need onCreate to have run first, because
 * the preferences and editor they use are set there.
 */
package com.telsania.common_activitys;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solroria.abase.core.AApp;
import com.solroria.abase.kit.IntentKit;
import com.telsania.music.model.MusicInfo;
import com.telsania.music.service.ServiceManager;
import com.telsania.p1_activitys.CommonChat_FaceConversionUtil;
import com.telsania.reader.model.db.Book;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.sqliteconfig.ZLSQLiteConfig;
import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageManager;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;
import org.videolan.vlc.MediaDatabase;
import org.videolan.vlc.gui.audio.AudioUtil;
import org.videolan.vlc.util.BitmapCache;

public class GlobalData extends AApp {
	public static final String TAG = "VLC/VLCApplication";
	public static final String SLEEP_INTENT = "org.videolan.vlc.SleepIntent";

	/**
	 * Set near the end of onCreate, so getAppContext and getAppResources see null until then.
	 */
	private static GlobalData instance;

	public static Thread update_thread = null;
	public static boolean update_pause = false;
	public static int index;
	public static boolean mIsSleepClockSetting = false;
	/**
	 * Null until initmServiceManager runs.
	 */
	public static ServiceManager mServiceManager = null;
	/**
	 * Relative until initPath prefixes the storage root, and lrcPath is then built from the
	 * prefixed value.
	 */
	private static String rootPath = "/mymusic";
	public static String lrcPath = "/lrc";

	public static ServiceConnection mServiceConnection = null;
	public static boolean playmusicinfo = false;
	public static MusicInfo musicinfo = null;

	public static String orderid, recharge_money,
			recharge_style, tradeno;

	public static ArrayList<String> autographlist = new ArrayList<String>();
	public static ArrayList<String> helplist = new ArrayList<String>();

	@Override
	public void onCreate() {

		// Mode 0 keeps the file private to the app. The single editor created here is reused by
		// every setter, and each setter commits synchronously.
		shared = getSharedPreferences("userInfo", 0);
		editor = shared.edit();

		// Runs first so the static paths are absolute before any other start-up work.
		initPath();

		sContext = getApplicationContext();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// An empty or missing setting leaves the system locale untouched.
		String language = pref.getString("set_locale", "");
		if (language != null && !language.equals("")) {
			Locale locale;
			// zh-TW must be tested before the general zh prefix, or it would fall into the
			// simplified Chinese branch.
			if (language.equals("zh-TW"))
				locale = Locale.TRADITIONAL_CHINESE;
			else if (language.startsWith("zh"))
				locale = Locale.CHINA;
			else if (language.equals("pt-BR"))
				locale = new Locale("pt", "BR");
			else if (language.equals("bn-IN") || language.startsWith("bn"))
				locale = new Locale("bn", "IN");
			else {
				// Any other tag keeps only its language part, so "en-GB" becomes "en" and "fr"
				// stays "fr".
				if (language.contains("-")) {
					language = language.substring(0, language.indexOf('-'));
				}
				locale = new Locale(language);
			}
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			// Pushes the chosen locale into the base context's resources so strings load in that
			// language.
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
		instance = this;
		MediaDatabase.getInstance();
		AudioUtil.prepareCacheFolder(this);

		new ZLSQLiteConfig(this);
		new ZLAndroidImageManager();
		new ZLAndroidLibrary(this);

		// The base class's own start-up runs last, after all of the above.
		super.onCreate();
	}

	private static Context sContext;

	/**
	 * Returns the application context captured in onCreate rather than this object. Before
	 * onCreate it logs an error and still returns null.
	 */
	public static Context FegetAppContext() {
		if (sContext == null) {
			Log.e(TAG, "Global context not set");
		}
		return sContext;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.w(TAG, "System is running low on memory");

		// Dropping cached bitmaps is the only memory released here.
		BitmapCache.getInstance().clear();
	}

	public static Context getAppContext() {
		return instance;
	}

	public static Resources getAppResources() {
		// Returns null rather than throwing when called before onCreate.
		return instance == null ? null : instance.getResources();
	}

	public static void openBook(Context context, Book book) {

		// The book is stored before the reader starts so getNowReadBook can hand it back from
		// inside the reader. Its path and a true goto_position flag go as extras.
		GlobalData.setObject("book", book);
		IntentKit.startSubIntent(context, FBReader.class,
				new String[] { "fbreader.book", "goto_position" }, new Object[] { book.path, true });

	}

	public static Book getNowReadBook() {
		// Returns whatever was last stored under "book", cast back to Book.
		return (Book) GlobalData.getObject("book");
	}

	public static void initmServiceManager() {
		// Passes getAppContext, so this must run after onCreate or the manager receives a null
		// context.
		mServiceManager = new ServiceManager(GlobalData.getAppContext());
	}

	private void initPath() {
		String ROOT = "";

		// Without mounted external storage, ROOT stays empty and the folders land under "/mymusic"
		// at the file-system root.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 存在这样的文件夹，外部存储器，也就是sd卡
			ROOT = Environment.getExternalStorageDirectory().getPath();// 获得外部存储器
		}
		// The static paths are prefixed in place, so this relies on running once per process,
		// since a second call would add the root again. With storage at /sdcard the result is
		// "/sdcard/mymusic/lrc".
		rootPath = ROOT + rootPath;

		lrcPath = rootPath + lrcPath;

		File temp = new File(lrcPath);
		if (!temp.exists()) {
			// Also creates any missing parent folders; the result is not checked.
			temp.mkdirs();
		}

	}

	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	/**
	 * Kept in memory only and lost on restart, like the location pairs below, which start at 0.0.
	 */
	private int saoyisaotype;

	public void setsaoyisaotype(int saoyisaotype) {
		this.saoyisaotype = saoyisaotype;
	}

	public int getsaoyisaotype() {
		return saoyisaotype;
	}

	private double currLongitude;
	private double currLatitude;

	public void setcurrLongitude(double currLongitude) {
		this.currLongitude = currLongitude;
	}

	public double getcurrLongitude() {
		return currLongitude;
	}

	public void setcurrLatitude(double currLatitude) {
		this.currLatitude = currLatitude;
	}

	public double getcurrLatitude() {
		return currLatitude;
	}

	private double chooLongitude;
	private double chooLatitude;

	public void setchooLongitude(double chooLongitude) {
		this.chooLongitude = chooLongitude;
	}

	public double getchooLongitude() {
		return chooLongitude;
	}

	public void setchooLatitude(double chooLatitude) {
		this.chooLatitude = chooLatitude;
	}

	public double getchooLatitude() {
		return chooLatitude;
	}

	/**
	 * These fields only cache the last value a getter read. The setters write straight to
	 * preferences and leave the fields unchanged.
	 */
	private int uid;
	private String unread;
	private String voice = "yes";
	private String shake = "yes";
	private String mention = "yes";
	private String rid = "";

	// 设置uid
	public void setuid(int uid) {
		editor.putInt("uid", uid);
		editor.commit();
	}

	public void setunread(String unread) {
		// Unlike its neighbours, unread is held in memory only and not persisted.
		this.unread = unread;
	}

	public void setvoice(String voice) {
		editor.putString("voice", voice);
		editor.commit();
	}

	public void setshake(String shake) {
		editor.putString("shake", shake);
		editor.commit();
	}

	public void setrid(String str) {
		editor.putString("rid", str);
		editor.commit();
	}

	public void setmention(String str) {
		editor.putString("mention", str);
		editor.commit();
	}

	public String getunread() {
		return unread;
	}

	private String firsttime;

	public void setfirsttime(String time) {
		editor.putString("firsttime", time);
		editor.commit();
	}

	public String getfirsttime() {
		return shared.getString("firsttime", "");
	}
	
	public void setusername(String str) {
		editor.putString("user_truename", str);
		editor.commit();
	}

	public void setusermobile(String str) {
		editor.putString("user_registmobile", str);
		editor.commit();
	}

	/**
	 * The argument is not used. The value comes from the stored mobile number, or an empty string
	 * if none was saved.
	 */
	public String getusermobile(String str) {
		return shared.getString("user_registmobile", "");
	}

	public String getmention() {
		try {
			// Defaults to "yes" when the key is missing. If the read throws, the previously cached
			// field value is returned instead; getvoice and getshake work the same way.
			mention = shared.getString("mention", "yes");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mention;
	}

	public String getvoice() {
		try {
			voice = shared.getString("voice", "yes");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return voice;
	}

	public String getshake() {
		try {
			shake = shared.getString("shake", "yes");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shake;
	}

	public int getuid() {
		try {
			// A missing uid reads as 0, while rid below defaults to "0".
			uid = shared.getInt("uid", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uid;
	}

	public String getrid() {
		try {
			rid = shared.getString("rid", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rid;
	}

	private String username;

	public String getusername() {
		return shared.getString("user_truename", "");
	}

	private boolean Iflogin;

	public boolean getIflogin() {
		// Reads the stored flag, not the Iflogin field, so the value survives restarts.
		return shared.getBoolean("Iflogin", false);
	}

	public void setIflogin(boolean Iflogin) {
		this.Iflogin = Iflogin;
		editor.putBoolean("Iflogin", Iflogin);
		editor.commit();
	}

	private String icon;

	public String geticon() {
		return shared.getString("user_iconstr", "");
	}

	public void seticon(String icon) {
		editor.putString("user_iconstr", icon);
		editor.commit();
	}

	private String yaoyiyaovoice;

	public String getyaoyiyaovoice() {
		return shared.getString("yaoyiyaovoice", "");
	}

	public void setyaoyiyaovoice(String key) {
		editor.putString("yaoyiyaovoice", key);
		editor.commit();
	}

	private boolean Ifnetwork;

	public boolean getIfnetwork() {
		// Cached result of the last setIfnetwork call, and false until one has run.
		return Ifnetwork;
	}

	public void setIfnetwork(Context context) {
		this.Ifnetwork = isNetworkAvailable(context);
	}

	public static CommonChat_FaceConversionUtil mFaceConversionUtil;

	/**
	 * Returns true as soon as any reported network is in the CONNECTED state. A missing
	 * connectivity service or a null or empty list gives false. Each entry's state and type name
	 * are printed to standard output as it is checked.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					System.out.println(i + "===状态===" + networkInfo[i].getState());
					System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
