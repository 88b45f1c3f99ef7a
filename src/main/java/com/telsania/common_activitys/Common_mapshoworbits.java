/*
 * Shows a series of target points on a Baidu map, drawn as labelled markers joined by red arrowed
 * lines, and lists the same targets under the map. onCreate wires up the views and listeners and
 * starts a background load through MYPOSITION_GETLIST and Do_LoadData. The load calls getData,
 * which posts the type, id, current map centre and an optional keyword to the server. The JSON
 * reply is then turned into overlays and rows of listTargets on the UI thread, after which handler
 * refreshes the list or shows an empty-result tip. The map centre
 * (nCurrentLantitude/nCurrentLongitude) is updated by the first location fix, by map pans and by
 * the my-position button, and every such move also triggers a reverse geocode. That geocode fills
 * the address bar through onGetReverseGeoCodeResult. listTargets is shared by getData,
 * GMTargetAdapter and handler, so it must only be changed on the UI thread.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGetGeoCoderResultListener because mSearch reports its reverse-geocode results back
 * to this activity.
 */
public class Common_mapshoworbits extends Activity implements
		OnGetGeoCoderResultListener {
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private ListView lstv; // 地图列表界面
	private Dialog search_dialog = null;

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor mIconMaker;
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private Button map_btn5, map_btn1, map_btn2;
	Button real_positionBtn;
	private ImageView search_Btn;
	/**
	 * While true, the next location fix recentres the map and places the own-position marker. It
	 * is cleared by that first fix, or up front when the intent action is "getpost", so that a
	 * passed-in centre is not overridden. It is volatile because the location callback and the UI
	 * both touch it.
	 */
	private volatile boolean isFristLocation = true;
	private float mCurrentAccracy;
	private Button centerposition_Btn, return_backBtn;
	/**
	 * mCurrentLantitude/mCurrentLongitude hold the last device fix.
	 * nCurrentLantitude/nCurrentLongitude below hold the map centre that getData sends as lat/lng.
	 * All four stay 0 until a fix or pan sets them.
	 */
	private double mCurrentLantitude = 0;
	private double mCurrentLongitude = 0;
	private double nCurrentLantitude = 0;
	private double nCurrentLongitude = 0;
	private LinearLayout common_maplinear;
	LinearLayout tipcontainer_LinearLayout, listcontainer_LinearLayout;
	private LinearLayout mapview_LinearLayout;// 地图布局

	private AlertDialog showdetailDialog = null;
	private View mPopupView;
	private List<HashMap<String, Object>> listMarkers;
	/**
	 * listtargetMarkers gets one entry per drawn target marker, holding the Marker plus its
	 * fields; the marker click listener searches it. listtargetLines gets one entry per drawn
	 * arrow.
	 */
	private List<HashMap<String, Object>> listtargetLines,
			listtargetMarkers;
	Polyline polyline = null;
	android.graphics.Point mCenterPoint = null;
	int drag_flag = 0;
	/** 当前界面类型 **/
	private String action;
	/** 用户纬度 **/
	private double latitude;
	/** 用户经度 **/
	private double longitude;
	/** 动态地图覆盖物 **/
	private Marker mMarker, mMarkerMine;
	/** 动态地图覆盖物信息窗口的布局 **/
	private RelativeLayout mMarkerInfoLy;

	/** 当前界面类型 **/
	String this_id, this_type, show_maptitle, zs_id;
	DisplayImageOptions options;
	List<FirstModel> list;
	/** 地址语义化搜索 **/
	GeoCoder mSearch = null;
	private final Timer timer = new Timer();
	int show_flag = 1;
	String zs_lat, zs_lng; // 中心坐标
	Drawable defaultMarkerDrawable;
	String targeturl = "";
	/**
	 * Either "default" or "input". In "input" mode getData sends input_keyword, and handler picks
	 * the keyword wording for its empty-result tip.
	 */
	String list_style = "default";
	String input_keyword = "";
	/**
	 * Counts map_btn2 clicks; only its parity matters to the click handler.
	 */
	int count_btn2 = 0;

	private TextView show_Title;
	public ImageLoader imageLoader;
	private TextView map_address, loading_tip;
	private TextView maptip_tv;
	private GifView list_loading;
	/**
	 * Set on each location fix. addArrow draws nothing while this is null, so arrows appear only
	 * once at least one fix has arrived.
	 */
	Projection projection;
	LatLng mLoactionLatLng;
	private int mXDirection;
	/**
	 * Backing list of GMTargetAdapter, passed by reference, so changes made in getData show after
	 * notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> listTargets;
	private GMTargetAdapter targetdapter;// 自定义适配器
	private TimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK has to be initialised before setContentView inflates the layout, because
		// that layout contains the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.common_mapshoworbits);
		show_Title = (TextView) this.findViewById(R.id.show_Title);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zzt_gridcommononfail)
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
				.showImageOnFail(R.drawable.zzt_gridcommononfail)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		GlobalData applicationContext = (GlobalData) getApplicationContext();

		listMarkers = new ArrayList();

		Bundle bundle = getIntent().getExtras();
		this_type = bundle.getString("this_type");
		this_id = bundle.getString("this_id");
		zs_lng = new StringBuilder(String.valueOf(ShareConst.CHOICE_LNG))
				.toString();
		zs_lat = new StringBuilder(String.valueOf(ShareConst.CHOICE_LAT))
				.toString();
		show_maptitle = bundle.getString("show_maptitle");
		show_Title.setText(show_maptitle);

		map_address = (TextView) this.findViewById(R.id.map_address);// z最上方的地址显示框
		maptip_tv = (TextView) findViewById(R.id.maptip_tv);
		maptip_tv.setText(show_maptitle + "列表" + ":");// 覆盖物列表提示

		defaultMarkerDrawable = new BitmapDrawable(this.getResources(),
				BitmapFactory.decodeResource(getResources(),
						R.drawable.default_mapicon));
		// Runs asynchronously; any marker icon it finds only replaces defaultMarkerDrawable later,
		// while the map keeps loading.
		get_mapiconfilename(this_type, this_id);
		listTargets = new ArrayList();
		listtargetLines = new ArrayList();
		listtargetMarkers = new ArrayList();
		isFristLocation = true;
		mMapView = (MapView) findViewById(R.id.map_View);
		mBaiduMap = mMapView.getMap();
		mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.maker); // 获得Marker
		// Starts at zoom level 15; the list row click later zooms to 17.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo((float) 15);
		mBaiduMap.setMapStatus(msu);

		lstv = (ListView) this.findViewById(R.id.common_maplistview);
		targetdapter = new GMTargetAdapter(this, listTargets);
		lstv.setAdapter(targetdapter);
		targetdapter.notifyDataSetChanged();

		// Loads the targets on a background thread; the result reaches the UI through runOnUiThread and handler.
		MYPOSITION_GETLIST(MYPOSITION_GETLIST, this_type, this_id);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {

				// Searches the stored entries for the one whose Marker equals the clicked one and
				// opens the detail dialog with the values stored under that entry.
				for (int i = 0; i < listtargetMarkers.size(); i++) {
					HashMap<String, Object> tmp_map = listtargetMarkers.get(i);
					if (tmp_map.get("marker").equals(marker)) {
						String gmid = (String) tmp_map.get("gmid");
						String uid = (String) tmp_map.get("uid");
						String goal_headicon = (String) tmp_map
								.get("goal_headicon");
						String goal_address = (String) tmp_map
								.get("goal_address");
						String goal_name = (String) tmp_map.get("goal_name");
						String goal_mobile = (String) tmp_map
								.get("goal_mobile");
						show_thismapicondetailinfos(goal_name, goal_address,
								goal_headicon, gmid, uid, goal_mobile);// 显示覆盖物详细信息
					}
				}

				// Returning true marks the click as handled, so the map does not run its own
				// default marker behaviour.
				return true;
			}
		});
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				drag_flag = 0;

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Storing the new centre here means the next getData request searches around
				// wherever the user panned to.
				LatLng ll = arg0.target;
				final double my_lat = ll.latitude;
				final double my_lng = ll.longitude;
				nCurrentLantitude = ll.latitude;
				nCurrentLongitude = ll.longitude;
				Log.e("nCurrentLantitude", nCurrentLantitude + "");
				// 显示所有覆盖物
				for (int i = 0; i < listMarkers.size(); i++) {
					((Marker) listMarkers.get(i).get("marker"))
							.setVisible(true);
				}
				// Only starts the lookup; the address text is set later in
				// onGetReverseGeoCodeResult.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				Log.d("map change", "sts ch fs:" + my_lat + "," + my_lng);
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});

		// Returning true marks every touch on the map view as consumed by this listener.
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("creasy", "ontouch");
				return true;
			}
		});
		Intent intent = getIntent();
		// The defaults of 190 and 10 are only read when the action is "getpost", which is the only
		// case that uses latitude/longitude here.
		latitude = intent.getDoubleExtra("latitude", 190);
		longitude = intent.getDoubleExtra("longitude", 10);

		action = intent.getStringExtra("action");
		// 假如有传入经纬度，就设置为中心点
		if ("getpost".equals(action)) {
			// Clearing the flag stops the first location fix from moving the map away from the
			// passed-in point.
			isFristLocation = false;
			LatLng ll = new LatLng(latitude, longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}

		/** 开启本人定位 **/
		initMyLocation();

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在搜索" + show_maptitle + "……");

		// The loading tip stays up until handler decides, after the first load, whether there are
		// targets to list.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		list_loading = (GifView) this.findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});
		// 我的位置按钮
		map_btn1 = (Button) findViewById(R.id.map_btn1);
		map_btn1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 初始化我的位置
				Log.i("realposition", " is start");
				// Before the first fix mCurrentLantitude and mCurrentLongitude are still 0, so a
				// click then centres the map on latitude 0, longitude 0.
				LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				nCurrentLantitude = mCurrentLantitude;
				nCurrentLongitude = mCurrentLongitude;
				if (mMapView != null) {
					addInfosOverlay(mCurrentLantitude, mCurrentLongitude);
				}
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			}
		});

		// 切换列表显示
		map_btn2 = (Button) this.findViewById(R.id.map_btn2);
		map_btn2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				count_btn2++;
				// Odd counts hide the list and even counts show it. For example, the first click
				// (count 1) hides it and the second (count 2) shows it again.
				if ((count_btn2 % 2) == 0) {
					if (common_maplinear.getVisibility() == View.GONE) {
						common_maplinear.setVisibility(View.VISIBLE);
					}
				}
				if ((count_btn2 % 2) == 1) {
					common_maplinear.setVisibility(View.GONE);
				}
			}
		});
		common_maplinear = (LinearLayout) this
				.findViewById(R.id.common_maplinear);
		mapview_LinearLayout = (LinearLayout) this
				.findViewById(R.id.mapview_LinearLayout);
		common_maplinear.setVisibility(View.VISIBLE);

		// 切换列表显示
		map_btn5 = (Button) this.findViewById(R.id.map_btn5);
		// Toggles the list and adjusts the map's bottom margin, 0 when the list is hidden and 300
		// when shown. The margin is in raw pixels because setMargins does no dp conversion.
		map_btn5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (common_maplinear.getVisibility() == View.VISIBLE) {
					common_maplinear.setVisibility(View.GONE);
					setMargins(mapview_LinearLayout, 0, 0, 0, 0);
				} else if (common_maplinear.getVisibility() == View.GONE) {
					common_maplinear.setVisibility(View.VISIBLE);
					setMargins(mapview_LinearLayout, 0, 0, 0, 300);
				} else if (common_maplinear.getVisibility() == View.INVISIBLE) {
					common_maplinear.setVisibility(View.VISIBLE);
					setMargins(mapview_LinearLayout, 0, 0, 0, 300);
				}
			}
		});

		search_Btn = (ImageView) this.findViewById(R.id.search_Btn);

		search_Btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// In "input" mode the button acts as cancel: it restores the default titles and
				// mode, but does not reload the list.
				if (list_style.equals("input")) {
					// 取消搜索按钮
					search_Btn.setImageDrawable(getResources().getDrawable(
							R.drawable.searchinput_btn));
					maptip_tv.setText(show_maptitle + "列表:");
					show_Title.setText(show_maptitle);
					list_style = "default";
					common_maplinear.setVisibility(View.VISIBLE);
					mapview_LinearLayout.getLayoutParams().height = dip2px(
							getApplicationContext(), 300);
				} else {
					// Each click builds a new dialog; the keyword field is pre-filled with the
					// last keyword used.
					search_dialog = new Dialog(Common_mapshoworbits.this,
							R.style.dialog);
					search_dialog.setCancelable(true);
					search_dialog.show();
					search_dialog.getWindow().setContentView(
							R.layout.p4_btn29searchdialog);
					TextView search_title = (TextView) search_dialog
							.getWindow().findViewById(R.id.search_title);
					final TextView search_tip = (TextView) search_dialog
							.getWindow().findViewById(R.id.search_tip);
					final EditText search_keyword = (EditText) search_dialog
							.getWindow().findViewById(R.id.search_keyword);
					search_keyword.setText(input_keyword);
					search_title.setText("");

					Button dialogsearch_Btn = (Button) search_dialog
							.getWindow().findViewById(R.id.search_Btn);
					dialogsearch_Btn.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							input_keyword = search_keyword.getText().toString();
							// An empty keyword keeps the dialog open and only shows the tip,
							// without changing the mode or reloading.
							if (input_keyword.equals("")) {
								search_tip.setText("关键字不能为空!");
							} else {
								// 取消搜索按钮
								search_Btn
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.searchdefault_btn));
								// Switching to "input" makes getData send the keyword.
								list_style = "input";
								maptip_tv.setText("附近符合关键字'"
										+ input_keyword + "'的列表:");
								show_Title.setText("附近符合关键字的同类");
								search_dialog.dismiss();
								// Reloads with the keyword; list_style must already be "input"
								// here, since getData reads it on the worker thread.
								MYPOSITION_GETLIST(MYPOSITION_GETLIST, this_type, this_id);
								common_maplinear.setVisibility(View.VISIBLE);

								mapview_LinearLayout.getLayoutParams().height = dip2px(
										getApplicationContext(), 300);
							}
						}
					});
				}
			}
		});

		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void get_mapiconfilename(String this_type, String this_id) {
		// Plain GET; the reply is expected to be a JSON array of objects that each carry a
		// map_iconname.
		String url = "http://api.mapservice.example/app/common/map_phps/"
				+ "get_mapiconsname.php?this_type=" + this_type + "&"
				+ "this_id=" + this_id;
		System.out.println("\u83b7\u966c\u56fe\u6807\u6587\u4ef6\uff1a" + url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("get_mapiconfilename 开始");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("get_mapiconfilename 返回正确");
				System.out.println(t);
				try {
					JSONArray json = new JSONArray(t);
					for (int i = 0; i < json.length(); i++) {
						String marker_filename = json.getJSONObject(i)
								.getString("map_iconname");
						// Skips any name that is not a bare file name, so the name can be appended
						// to the marker directory as it stands.
						if (!isPlainFileName(marker_filename)) {
							continue;
						}
						// With several entries each one overwrites defaultMarkerDrawable, so the
						// last usable entry decides the icon.
						if (Tools.fileIsExists(Tools.getMarkerpath()
								+ marker_filename)) {
							System.out.println("图标文件存在："
									+ Tools.getMarkerpath() + marker_filename
									+ " is exist");
							Bitmap bitmap = BitmapFactory.decodeFile(Tools
									.getMarkerpath() + marker_filename, null);
							defaultMarkerDrawable = new BitmapDrawable(bitmap);
						} else {
							Bitmap bitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.default_mapicon);
							defaultMarkerDrawable = new BitmapDrawable(
									getBaseContext().getResources(), bitmap);
							System.out.println("图标文件未存在："
									+ Tools.getMarkerpath() + marker_filename
									+ " is not exist");
							System.out.println("路径及图标："
									+ Tools.getMarkerpath() + marker_filename);
							// Downloads the missing file; when it finishes, the callback in
							// get_thismapiconfile replaces the default drawable.
							get_thismapiconfile(marker_filename);
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}

	/**
	 * Accepts only a non-empty name without path parts. For example "pin.png" passes, while
	 * "a/pin.png" fails because File.getName() returns "pin.png", and "." and ".." are rejected
	 * explicitly.
	 */
	private static boolean isPlainFileName(String name) {
		return name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& new File(name).getName().equals(name);
	}

	/** 屏幕适配 **/
	public static int dip2px(Context context, float dpValue) {
		// Converts dp to pixels, rounding to the nearest whole pixel. For example, at density 2.0,
		// 300 dp gives 300*2.0+0.5 = 600.5, which becomes 600; at density 1.5 it gives 450.5,
		// which becomes 450.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Registers MyLocationListener for "bd09ll" coordinates, enables the my-location layer and
	 * starts the client. Fixes then arrive in onReceiveLocation, and onStop stops the client
	 * again.
	 */
	private void initMyLocation() {
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		// 注册定位监听
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		// 开启Gps
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		// 设置发起定位请求的间隔
		option.setScanSpan(20);
		option.setPoiNumber(20);
		option.setPoiDistance(1000);
		option.setPoiExtraInfo(false);
		// 设置定位参数
		mLocationClient.setLocOption(option);
		// 显示图层
		mBaiduMap.setMyLocationEnabled(true);
		// Starting only when the client is not running avoids a second start; the requests ask for
		// an immediate fix and nearby places.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
			mLocationClient.requestLocation();
			mLocationClient.requestPoi();
		}
	}

	public void addInfosOverlay(double Latitude, double Longitude) {
		// Removes the previous own-position marker, so at most one of them exists at a time.
		if (mMarkerMine != null) {
			// 移除我的位置图标
			mMarkerMine.remove();
		}
		if (mMapView != null) {
			LatLng latLng = new LatLng(Latitude, Longitude);
			OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
					.icon(mIconMaker).zIndex(5);
			// zIndex 5 draws the own-position marker above target markers added without a zIndex.
			// The map then jumps to the point without animation.
			mMarkerMine = (Marker) (mBaiduMap.addOverlay(overlayOptions));
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.setMapStatus(u);

		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code shows a fallback message instead of an address.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			map_address.setText("没能映射到物理地址，请换个位置试试!");
		} else {
			if (mMapView != null) {
				// Recentres the map on the geocoded location, which is how a list row click ends
				// up moving the map to its target.
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
						.getLocation()));
				map_address.setText(result.getAddress());
			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Forward geocoding is not requested anywhere in this class, so this only returns.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(mXDirection)// xx.x
																			// 这个是设置方向值
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mCurrentAccracy = location.getRadius();

			mBaiduMap.setMyLocationData(locData);
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			// The first fix sets projection, which lets addArrow start drawing.
			projection = mBaiduMap.getProjection();

			// Only the first fix recentres, marks and geocodes; later fixes just update the
			// location layer and mCurrentLantitude/mCurrentLongitude.
			if (isFristLocation) {
				isFristLocation = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				nCurrentLantitude = location.getLatitude();
				nCurrentLongitude = location.getLongitude();
				Log.e("nCurrentLantitude", nCurrentLantitude + "");
				if (mMapView != null) {
					addInfosOverlay(location.getLatitude(),
							location.getLongitude());
				}
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// Stores the place fix in latitude/longitude and logs and toasts a summary; it does
			// not move the map.
			if (poiLocation == null) {
				return;
			} else {
				latitude = poiLocation.getLatitude();
				longitude = poiLocation.getLongitude();
			}
			StringBuffer sb = new StringBuffer(256);
			sb.append("Poi time : ");
			sb.append(poiLocation.getTime());
			sb.append("\nerror code : ");
			sb.append(poiLocation.getLocType());
			sb.append("\nlatitude : ");
			sb.append(poiLocation.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(poiLocation.getLongitude());
			sb.append("\nradius : ");
			sb.append(poiLocation.getRadius());
			if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(poiLocation.getAddrStr());
			}

			if (poiLocation.hasPoi()) {
				sb.append("\nPoi:");
				sb.append(poiLocation.getPoi());
			} else {
				sb.append("noPoi information");
			}
			Toast.makeText(getApplicationContext(), "erewrwrwrwe",
					Toast.LENGTH_SHORT).show();
			Log.e("POI:", sb.toString());
			Toast.makeText(getApplicationContext(), sb.toString(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Message code that handler recognises as "target list loaded".
	 */
	static final int MYPOSITION_GETLIST = 1;

	/**
	 * Thin wrapper that forwards the message code, type and id to Do_LoadData.
	 */
	private void MYPOSITION_GETLIST(int what, String this_type, String this_id) {
		// 执行线程，获取网络数据
		Do_LoadData(what, this_type, this_id);
	}

	/**
	 * 执行线程请求，获取网络数据
	 */

	private void Do_LoadData(final int what, final String this_type,
			final String this_id) {
		// The HTTP request in getData blocks, so it runs on a new thread; every call starts
		// another thread.
		new Thread(new Runnable() {

			public void run() {
				try {
					// Waits 700 ms before the request; an interrupt only prints the trace and
					// continues.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;

				// 获取网络数据（json格式）
				msg.obj = getData(this_type, this_id, "init");
				// getData has already run by this point and posted its UI work. msg.obj is the
				// empty list it returns, and the real data travel through listTargets.
				handler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * 获取轨迹目标点数据，并绘制到地图上
	 */
	public ArrayList<HashMap<String, Object>> getData(String this_type,
			String this_id, String status) {
		// resultlist is returned empty; the targets reach the screen through the overlays and
		// listTargets filled in the runOnUiThread block.
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		targeturl = "http://api.mapservice.example/app/common/map_phps/get_mapshoworbits.php";

		System.out.println(targeturl);
		HttpPost httpRequest = new HttpPost(targeturl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("this_type", this_type));
		params.add(new BasicNameValuePair("this_id", this_id));
		// The map centre is read on the worker thread, so a pan that happens during the 700 ms
		// delay is included.
		params.add(new BasicNameValuePair("lng", new StringBuilder(String
				.valueOf(nCurrentLongitude)).toString()));
		params.add(new BasicNameValuePair("lat", new StringBuilder(String
				.valueOf(nCurrentLantitude)).toString()));

		System.out.println("this_type:" + this_type);
		System.out.println("this_id:" + this_id);
		System.out.println("lng:" + nCurrentLongitude);
		System.out.println("lat:" + nCurrentLantitude);
		System.out.println("input_keyword:" + input_keyword);

		// The keyword is sent only in "input" mode; in "default" mode the server gets just type,
		// id and position.
		if (list_style.equals("input")) {
			params.add(new BasicNameValuePair("input_keyword", input_keyword));
		}
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			InputStream inputStream = httpResponse.getEntity().getContent();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			// A non-200 reply leaves results empty, which then takes the same path as a failed
			// request.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				String line = "";
				while (true) {
					line = br.readLine();
					if (line == null) {
						// The whole body is URL-decoded once at the end, after all lines have been
						// joined.
						results = URLDecoder.decode(results, "utf-8");
						System.out.println("番译返回取值结果 " + results);
						break;
					}
					// Lines are joined with no separator, so any line breaks in the reply are
					// dropped before parsing.
					results += line;

				}
			}
		} catch (Exception e) {
			// On any failure results stays "", new JSONArray("") then throws, and the catch below
			// leaves the map and list exactly as they were.
			e.printStackTrace();
		}

		final String answer = results;
		// The targets are drawn and listed on the UI thread, before handler tells the list.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONArray myJsonArray = new JSONArray(answer);
					System.out.println("结果长度myJsonArray.length()="
							+ myJsonArray.length());
					// The map and list are cleared only when the reply has at least one target, so
					// an empty array keeps the previous targets. The clear also removes the
					// own-position marker.
					if (myJsonArray.length() > 0) {
						if (mMapView != null && mBaiduMap != null) {
							mBaiduMap.clear();
						}
					}
					if (myJsonArray.length() > 0) {
						listTargets.clear();
					}
					for (int i = 0; i < myJsonArray.length(); i++) {
						JSONObject myjObject = myJsonArray.getJSONObject(i);
						final double goal_lat = Double.parseDouble(myjObject
								.getString("goal_lat"));
						final double goal_lng = Double.parseDouble(myjObject
								.getString("goal_lng"));
						final String goal_address = myjObject.getString("goal_address")
								.toString();
						final String goal_name = myjObject.getString("goal_name")
								.toString();
						final String goal_state = myjObject.getString("goal_state")
								.toString();
						final String goal_order = myjObject.getString("goal_order")
								.toString();

						// addTargetOverlay draws a marker only for the states finish, next and
						// planing.
						addTargetOverlay(goal_lat, goal_lng, mMarker, goal_name,
								goal_state, goal_order, goal_address);
						HashMap<String, Object> tmp_map = new HashMap<String, Object>();
						tmp_map.put("goal_lat", goal_lat);
						tmp_map.put("goal_lng", goal_lng);
						tmp_map.put("goal_name", goal_name);
						tmp_map.put("goal_state", goal_state);
						tmp_map.put("goal_address", goal_address);
						tmp_map.put("goal_order", goal_order);
						// Each target is listed whatever its state, so a target with another state
						// appears in the list and in the arrow chain but has no marker.
						listTargets.add(tmp_map);
					}
					// 自定义轨迹线
					LatLng source_latlng = null, target_latlng = null;
					// Chains arrows in reply order: the first target only seeds source_latlng, and
					// each later one gets an arrow from the previous one. For example, targets A,
					// B, C give arrows A to B and B to C.
					for (int i = 0; i < listTargets.size(); i++) {
						HashMap<String, Object> tmp_map = listTargets.get(i);
						if (i == 0) {
							final double goal_lat = Double.parseDouble(tmp_map.get(
									"goal_lat").toString());
							final double goal_lng = Double.parseDouble(tmp_map.get(
									"goal_lng").toString());
							source_latlng = new LatLng(goal_lat, goal_lng);
							target_latlng = new LatLng(goal_lat, goal_lng);
						} else {
							final double goal_lat = Double.parseDouble(tmp_map.get(
									"goal_lat").toString());
							final double goal_lng = Double.parseDouble(tmp_map.get(
									"goal_lng").toString());
							final String goal_name = tmp_map.get("goal_name")
									.toString();
							final String goal_state = tmp_map.get("goal_state")
									.toString();
							target_latlng = new LatLng(goal_lat, goal_lng);
							// Arrow length 20 px, wing angle 30 degrees, drawn in red.
							addArrow(polyline, 20, 30, source_latlng, target_latlng,
									goal_state, "", "#FF0000");
							source_latlng = target_latlng;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return resultlist;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) msg.obj;
			switch (msg.what) {
			case MYPOSITION_GETLIST:
				targetdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// 判断是否有目标数据
			if (listTargets.size() == 0) {
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				list_loading.setMovieResource(R.drawable.zz_sunface);
				if (list_style.equals("default")) {
					loading_tip.setText("未搜索到" + show_maptitle);
				} else {
					loading_tip.setText("未搜索到符合关键字的数据");
				}
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Renders a view that has no parent into a Bitmap so it can be used as a marker icon.
	 */
	private Bitmap getViewBitmap(View addViewContent) {
		addViewContent.setDrawingCacheEnabled(true);

		// UNSPECIFIED specs let the detached view take its natural size, which then bounds the
		// layout and the cached drawing.
		addViewContent.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
				addViewContent.getMeasuredHeight());

		addViewContent.buildDrawingCache();
		Bitmap cacheBitmap = addViewContent.getDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		return bitmap;
	}

	/**
	 * Downloads a marker icon into the marker directory under the same name. On success it decodes
	 * the file into defaultMarkerDrawable.
	 */
	private void get_thismapiconfile(final String marker_name) {
		String url = "http://api.mapservice.example/app/common/map_phps/get_mapicons.php?"
				+ "file_name=" + marker_name;
		System.out.println("下载图标文件：" + url);
		Download_Marker_v2 download_marker = new Download_Marker_v2(this, url,
				Tools.getMarkerpath(), marker_name);
		// 回调
		download_marker
				.setFinishListener(new Download_Marker_v2.DataFinishListener() {

					@Override
					public void dataFinishSuccessfully(Object data) {
						// The callback data is treated as success only when its text ends in "1";
						// anything else leaves the drawable unchanged.
						if (data.toString().endsWith("1")) {
							Bitmap bitmap = BitmapFactory.decodeFile(Tools
									.getMarkerpath() + marker_name);
							defaultMarkerDrawable = new BitmapDrawable(
									getBaseContext().getResources(), bitmap);
						}
					}
				});
		download_marker.startdownload();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Turns off the location layer and stops location updates whenever the activity leaves the
		// screen.
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view is destroyed and nulled after super.onDestroy(); the null is what the
		// mMapView checks in the callbacks rely on.
		mMapView.onDestroy();
		// 回收 bitmap 资源
		mIconMaker.recycle();
		mMapView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	private void show_thismapicondetailinfos(String goal_name,
			String goal_address, String goal_headicon, String gmid,
			final String this_id, String goal_mobile) {
		// Opens a detail dialog for one target, showing its name, address and mobile number, and
		// loads its head icon through imageLoader.
		showdetailDialog = new AlertDialog.Builder(Common_mapshoworbits.this)
				.create();
		showdetailDialog.setCancelable(true);
		showdetailDialog.show();
		// The layout is set after show(), because showing an AlertDialog installs its own content,
		// which would replace a layout set earlier.
		showdetailDialog.getWindow().setContentView(
				R.layout.common_mapshowdetaildialog);
		TextView detail_title = (TextView) showdetailDialog
				.getWindow().findViewById(R.id.detail_title);
		ImageView detail_pic = (ImageView) showdetailDialog
				.getWindow().findViewById(R.id.detail_pic);
		TextView detail_address = (TextView) showdetailDialog
				.getWindow().findViewById(R.id.detail_address);
		TextView detail_voicetitle = (TextView) showdetailDialog
				.getWindow().findViewById(R.id.detail_voicetitle);
		TextView detail_mobile = (TextView) showdetailDialog
				.getWindow().findViewById(R.id.detail_mobile);
		detail_mobile.setText(goal_mobile);
		detail_title.setText(goal_name);
		detail_address.setText(goal_address);
		detail_voicetitle.setText("");
		imageLoader.displayImage(goal_headicon, detail_pic, options);
	}

	/**
	 * Sets margins in raw pixels and requests a new layout. It does nothing when the view's layout
	 * params carry no margins.
	 */
	public static void setMargins(View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	/**
	 * Builds a label-and-icon view for one target, renders it to a bitmap and adds it as a marker.
	 * The marker and target fields are recorded in listtargetMarkers for click lookup.
	 */
	public void addTargetOverlay(double Latitude, double Longitude,
			Marker mMarker, String goal_name, String goal_state,
			String goal_order, String goal_address) {
		if (mBaiduMap != null) {
			final LatLng latLng = new LatLng(Latitude, Longitude);
			View convertView = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.common_target_marker, null);

			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.map_marker_linearlayout);
			TextView marker_textview2 = (TextView) convertView
					.findViewById(R.id.marker_textview2);
			TextView marker_textview1 = (TextView) convertView
					.findViewById(R.id.marker_textview1);
			ImageView marker_icon = (ImageView) convertView
					.findViewById(R.id.marker_icon);
			// marker_textview1 receives the label and larger size, but its text is cleared again
			// below, so only marker_textview2 shows "#" + order + name. For example, order "3" and
			// name "Depot" give "#3Depot".
			marker_textview1.setText("#" + goal_order + goal_name);
			// Unit 0 is pixels, so each label grows by one pixel over the layout's size.
			marker_textview1.setTextSize(0,
					((int) marker_textview2.getTextSize() + 1));
			marker_textview1.setTextColor(Color.parseColor("#006600"));

			marker_textview2.setText("#" + goal_order + goal_name);

			marker_textview1.setText("");
			int tv_size2 = (int) marker_textview2.getTextSize() + 1;
			marker_textview2.setTextSize(0, tv_size2);
			marker_textview2.setTextColor(Color.parseColor("#006600"));

			marker_icon.setImageResource(R.drawable.mapicon_parkinglot);
			// All three known states use the same icon; any other state returns here, before a
			// marker or record is made.
			if (goal_state.equals("finish")) {
				marker_icon.setImageResource(R.drawable.default_mapicon);
			} else if (goal_state.equals("next")) {
				marker_icon.setImageResource(R.drawable.default_mapicon);
			} else if (goal_state.equals("planing")) {
				marker_icon.setImageResource(R.drawable.default_mapicon);
			} else {
				return;
			}

			// 转换成bitmap
			Bitmap tmp_bmp = getViewBitmap(convertView);
			BitmapDescriptor tmp_bdf = BitmapDescriptorFactory
					.fromBitmap(tmp_bmp);

			OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
					.icon(tmp_bdf);

			if (mBaiduMap != null && mMapView != null) {
				// mMarker here is the parameter, which shadows the field, so the field keeps its
				// old value.
				mMarker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
				// 保存覆盖物信息
				HashMap<String, Object> tmp_map = new HashMap<String, Object>();
				tmp_map.put("type", "target");
				tmp_map.put("marker", mMarker);
				tmp_map.put("goal_name", goal_name);
				tmp_map.put("Latitude", Latitude);
				tmp_map.put("Longitude", Longitude);
				tmp_map.put("goal_state", goal_state);
				tmp_map.put("goal_order", goal_order);
				tmp_map.put("goal_address", goal_address);
				listtargetMarkers.add(tmp_map);
			}
		}
	}

	/**
	 * 添加航线箭头
	 */
	public void addArrow(Polyline polyline, double length, double angleValue,
			LatLng myLatLng, LatLng destLatLng, String goal_state, String uid,
			String color) {
		// Draws a line from myLatLng to destLatLng plus a two-winged arrowhead at destLatLng. The
		// arrowhead is worked out in screen pixels at the current zoom, so its size in map units
		// is fixed when it is drawn and changes on screen as the user zooms.
		if (mBaiduMap != null && mMapView != null && projection != null) {
			if (projection != null) {
				// Refreshes the projection so the pixel maths matches the map as it is now.
				projection = mBaiduMap.getProjection();
				try {
					android.graphics.Point pixelStart = projection
							.toScreenLocation(myLatLng);
					android.graphics.Point pixelEnd = projection
							.toScreenLocation(destLatLng);

					LatLng pointArrow, pointArrow1;
					// Converts the wing angle to radians. At 30 degrees, tan is about 0.577, so
					// with length 20 each wing sits Math.round(11.547) = 12 px off the line.
					double angle = Math.PI * angleValue / 180.0;
					double r = length, delta, param, pixelX, pixelY, pixelX1, pixelY1, pixelTemX, pixelTemY;

					// Vertical line: steps back r pixels from the end toward the start, then
					// offsets 12 px left and right. For example, start (100,100) and end (100,200)
					// give a base of (100,180) and wings at (88,180) and (112,180).
					if ((pixelEnd.x - pixelStart.x) == 0) {
						pixelTemX = pixelEnd.x;
						if (pixelEnd.y > pixelStart.y)
							pixelTemY = pixelEnd.y - r;
						else
							pixelTemY = pixelEnd.y + r;
						pixelX = pixelTemX - Math.round(Math.tan(angle) * r);
						pixelY = pixelTemY;
						pixelX1 = pixelTemX + Math.round(Math.tan(angle) * r);
						pixelY1 = pixelTemY;
					} else {
						// delta is the slope and param = sqrt(delta^2+1), so r/param and
						// delta*r/param are the x and y parts of a step of r along the line.
						delta = (float) (pixelEnd.y - pixelStart.y)
								/ (float) (pixelEnd.x - pixelStart.x);
						param = Math.sqrt(delta * delta + 1);

						// The step goes back toward the start, so its sign follows the direction
						// of travel along x.
						if ((pixelEnd.x - pixelStart.x) < 0) {
							pixelTemX = pixelEnd.x + r / param;
							pixelTemY = pixelEnd.y + delta * r / param;
						} else {
							pixelTemX = pixelEnd.x - r / param;
							pixelTemY = pixelEnd.y - delta * r / param;
						}

						// The wings are offset along the perpendicular (delta, -1)/param. For
						// example, start (0,0) and end (100,0) give delta 0 and base (80,0), with
						// wings at (80,-12) and (80,12).
						pixelX = pixelTemX
								+ Math.round(Math.tan(angle) * r * delta
										/ param);
						pixelY = pixelTemY - Math.round(Math.tan(angle) * r
								/ param);
						pixelX1 = pixelTemX
								- Math.round(Math.tan(angle) * r * delta
										/ param);
						pixelY1 = pixelTemY + Math.round(Math.tan(angle) * r
								/ param);
					}
					// Wing pixels are truncated to int and mapped back to coordinates, so the
					// arrowhead becomes a set of map points.
					pointArrow = projection
							.fromScreenLocation(new android.graphics.Point(
									(int) pixelX, (int) pixelY));
					pointArrow1 = projection
							.fromScreenLocation(new android.graphics.Point(
									(int) pixelX1, (int) pixelY1));

					// 根据经纬度显示
					List<LatLng> linepoints = new ArrayList<LatLng>();
					linepoints.add(myLatLng);
					linepoints.add(destLatLng);

					// 载入新的路线图层
					OverlayOptions linePolyline = new PolylineOptions().width(6)
							.color(Color.parseColor(color)).points(linepoints);

					// The shaft is its own 6 px polyline in the given colour.
					Polyline tmp_polyline = (Polyline) (mBaiduMap
							.addOverlay(linePolyline));

					// The arrowhead is one polyline running from one wing through the tip to the
					// other wing.
					List<LatLng> points = new ArrayList<LatLng>();
					points.add(pointArrow);
					points.add(destLatLng);
					points.add(pointArrow1);

					// 载入新的路线图层
					OverlayOptions ooPolyline = new PolylineOptions().width(6)
							.color(Color.parseColor(color)).points(points);

					Polyline tmp_oopolyline = (Polyline) (mBaiduMap
							.addOverlay(ooPolyline));

					// Keeps both polylines so the drawn arrows can be found later.
					HashMap<String, Object> tmp_map = new HashMap<String, Object>();
					tmp_map.put("type", "target");
					tmp_map.put("linePolyline", tmp_polyline);
					tmp_map.put("oolinePolyline", tmp_oopolyline);
					listtargetLines.add(tmp_map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Lists the targets under the map. The list it holds is listTargets itself, so it shows
	 * whatever getData last put there once notifyDataSetChanged runs.
	 */
	public class GMTargetAdapter extends BaseAdapter {
		private List<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		@SuppressWarnings("unchecked")
		public GMTargetAdapter(Context context, List<HashMap<String, Object>> list) {
			this.listItem = list;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_waitting)
					.showImageForEmptyUri(R.drawable.common_empty)
					.showImageOnFail(R.drawable.common_onfail).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		// 获取总数据条目
		public int getCount() {
			return this.listItem.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a fresh row on every call, without reusing convertView, and fills it from the
		 * target's map.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = this.listItem.get(position);
			View view1 = LayoutInflater.from(this.context).inflate(
					R.layout.common_mapshoworbitslistitem, null);
			HashMap tmp_map = listTargets.get(position);
			((TextView) view1.findViewById(R.id.lat)).setText(map
					.get("goal_lat").toString());
			((TextView) view1.findViewById(R.id.lng)).setText(map
					.get("goal_lng").toString());
			((TextView) view1.findViewById(R.id.maplist_title)).setText(map
					.get("goal_name").toString());
			((TextView) view1.findViewById(R.id.maplist_address)).setText(map
					.get("goal_address").toString());
			((TextView) view1.findViewById(R.id.state)).setText(map.get(
					"goal_state").toString());
			((TextView) view1.findViewById(R.id.order)).setText(map.get(
					"goal_order").toString());
			// The click reads the coordinates back from the row's hidden lat/lng text views, since
			// the listener keeps no reference to the map entry.
			view1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					String lat = ((TextView) view.findViewById(R.id.lat))
							.getText().toString();
					String lng = ((TextView) view.findViewById(R.id.lng))
							.getText().toString();
					LatLng ll = new LatLng(Double.valueOf(lat), Double
							.valueOf(lng));
					// Only the zoom changes here; the move to the target comes from the
					// reverse-geocode result, which recentres the map on its location.
					mBaiduMap
							.setMapStatus(MapStatusUpdateFactory.zoomTo(17.0f));
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));
				}
			});
			return view1;
		}
	}

	/**
	 * Adapter for rows keyed by maplist_title, maplist_address and maplist_distance; it is not
	 * attached to any list in this class.
	 */
	public class Common_mapListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public Common_mapListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> list) {
			this.listItem = list;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_waitting)
					.showImageForEmptyUri(R.drawable.common_empty)
					.showImageOnFail(R.drawable.common_onfail).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		public int getCount() {
			return this.listItem.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = this.listItem.get(position);
			View view = LayoutInflater.from(this.context).inflate(
					R.layout.common_mapshoworbitslistitem, null);

			((TextView) view.findViewById(R.id.maplist_title)).setText(map.get(
					"maplist_title").toString());
			((TextView) view.findViewById(R.id.maplist_address)).setText(map
					.get("maplist_address").toString());
			String distance = "";
			double maplist_distance = Double.parseDouble(map.get(
					"maplist_distance").toString());
			// The distance is taken as metres. Values above 1000 show whole kilometres, truncated:
			// 2500.7 becomes 2500, and 2500 / 1000 gives "2公里". Exactly 1000 still shows "1000米".
			if (maplist_distance > 1000) {
				distance = (int) maplist_distance / 1000 + "公里";
			} else {
				distance = (int) maplist_distance + "米";
			}

			((TextView) view.findViewById(R.id.maplist_distance))
					.setText(distance);
			return view;
		}
	}
}
