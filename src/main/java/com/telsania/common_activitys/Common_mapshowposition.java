/*
 * Shows one target place on a Baidu map together with the device's live position, the distance
 * between them and a detail dialog for the place. onCreate reads the target's coordinates and ids
 * from the intent, opens the detail dialog (which posts the ids and fills itself from the reply),
 * then sets up the map, the geocoder and the location client. Each location fix stores the current
 * coordinates and projection, redraws every overlay through addInfosOverlay and addArrow, and
 * refreshes the distance text. Map moves and button taps start reverse geocoding, whose callback
 * writes the address line. The fix handler, the buttons and the overlay code all share
 * mCurrentLantitude/mCurrentLongitude, projection, hmarker and isFristLocation.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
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
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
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
import com.telsania.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that registers itself as the GeoCoder's result listener, so both geocoding callbacks
 * below run against this activity's views and map.
 */
public class Common_mapshowposition extends Activity implements OnGetGeoCoderResultListener {

	// ===================external==========
	private double mCurrentLantitude;
	/**
	 * With mCurrentLantitude, holds the device position from the latest fix. Both stay 0.0 until
	 * the first fix, and the distance code treats 0 as "no fix yet".
	 */
	private double mCurrentLongitude;

	private Button return_backBtn;

	private Button mypos_Btn;

	private TextView map_address;
	private TextView map_lngAndlat;

	private Button itspos_Btn;

	/**
	 * The target coordinates arrive as text and are parsed with Double.parseDouble in onCreate, in
	 * the target button and on every fix. Each must be parseable decimal text, or parseDouble
	 * throws.
	 */
	String this_lng = "";
	String this_lat = "";
	String this_type = "";
	String this_sid = "";
	String this_id = "";
	String this_title = "";

	// ===================Vars==========
	/** MapView 是地图主控件 */
	private MapView mMapView = null;

	// ---Location----
	/** 当前地点击点 */
	LatLng mLoactionLatLng;

	// ---Marker自定义图标----
	private BitmapDescriptor mypositionMaker;
	private BitmapDescriptor positionMaker;
	private BitmapDescriptor mIconMaker;

	// ---地图更新相关----
	/** 控制是否首次更新地图 */
	private volatile boolean isFristLocation = true;

	/** 上次请求的纬度 */
	private double nCurrentLantitude = 0;
	/** 上次请求的经度 */
	private double nCurrentLongitude = 0;

	/**
	 * Radius of the latest fix, copied from BDLocation.getRadius().
	 */
	private float mCurrentAccracy;

	/** 地图模式 */
	private int mCurrentStyle = 0;

	/** 定位服务的客户端。宿主程序在客户端声明此类，并调用，目前只支持在主线程中启动 */
	private LocationClient mLocationClient;
	/** 监听函数，有更新位置的时候，格式化成字符串，输出到屏幕中 */
	public MyLocationListener mMyLocationListener;

	/** 方向传感器监听相关 */
	private int mXDirection;

	private RelativeLayout mMarkerInfoLy;

	private ListView lstv;

	private TextView showresult_Distance;

	private BaiduMap mBaiduMap;

	List<FirstModel> list;

	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();

	public ImageLoader imageLoader;
	DisplayImageOptions options;

	private double longitude, latitude;

	private String action; // intent's action
	Button real_positionBtn;

	private AlertDialog showdetailDialog = null;
	/**
	 * Replaced on every location fix. addArrow draws nothing while it is still null.
	 */
	Projection projection;
	private String now_lng, now_lat;

	Point mCenterPoint = null;
	int drag_flag = 0;
	Polyline polyline = null;
	/** 目标位置的自定义Marker */
	Marker hmarker = null;

	// ===================define==========
	static final int MYPOSITION_GETLIST = 1;
	static final int POINTPOSITION_GETLIST = 2;

	/**
	 * Steps run in order: read the extras, open the detail dialog, initialise the SDK, inflate the
	 * layout, then wire up the map, the geocoder, the location client and the buttons. Anything
	 * that touches the MapView must come after SDKInitializer and setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// getExtras() returns null when the intent carries no extras, so the caller must always
		// pass the its_* strings.
		Bundle bundle = getIntent().getExtras();
		this_lng = bundle.getString("its_lng");
		this_lat = bundle.getString("its_lat");
		this_type = bundle.getString("its_type");
		this_sid = bundle.getString("");
		this_id = bundle.getString("its_id");
		this_title = bundle.getString("its_title");
		System.out.println("" + this_lng + "this_lat：" + this_lat);
		System.out.println("" + this_type + "" + this_sid + "this_id:"
				+ this_id);
		
		// The detail request is asynchronous. Its dialog opens now and fills in when the reply
		// arrives.
		show_thismapicondetailinfos(this_type, this_sid, this_id);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/**
		 * 使用SDK各组件之前初始化context信息，传入ApplicationContext 注意该方法要再setContentView方法之前实现
		 */
		SDKInitializer.initialize(getApplicationContext());

		setContentView(R.layout.common_mapshowposition);
		// Note the argument order, latitude first and then longitude. Target strings that are not
		// numeric already fail here, during creation.
		LatLng point = new LatLng(Double.parseDouble(this_lat),
				Double.parseDouble(this_lng));

		map_address = (TextView) findViewById(R.id.map_address);
		map_lngAndlat = (TextView) findViewById(R.id.map_lngAndlat);
		map_lngAndlat.setText("");

		imageLoader = ImageLoader.getInstance();
		// The single ImageLoader must be initialised before the dialog's success callback calls
		// displayImage with these options.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));// 单例初始化

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zzt_gridcommononfail)
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
				.showImageOnFail(R.drawable.zzt_gridcommononfail)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();

		// 地图初始化
		isFristLocation = true;
		mMapView = (MapView) findViewById(R.id.map_View);
		mBaiduMap = mMapView.getMap();

		// 图标初始化
		mIconMaker = BitmapDescriptorFactory
				.fromResource(R.drawable.center_flag);

		positionMaker = BitmapDescriptorFactory
				.fromResource(R.drawable.position_redflag);

		mypositionMaker = BitmapDescriptorFactory
				.fromResource(R.drawable.myposition_flag);

		// Zoom level 15 is applied before any fix arrives, so the later animations only move the
		// centre.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);

		// 对Marker的点击
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				// hmarker is replaced on every redraw, so this identity check always compares
				// against the latest labelled marker. Returning true marks the click as handled.
				if (marker == hmarker) {
					show_thismapicondetailinfos(this_type, this_sid, this_id);
				}
				return true;
			}
		});

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Results come back through onGetReverseGeoCodeResult and onGetGeoCodeResult on this
		// activity.
		mSearch.setOnGetGeoCodeResultListener(this);

		// 拖动地图自动添加经纬度

		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				drag_flag = 0;
			}

			// Also fires after the code's own animateMapStatus calls, so the address line follows
			// whatever point ends up at the map centre.
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// 得到地图中心坐标
				LatLng ll = arg0.target;
				double my_lat = ll.latitude;
				double my_lng = ll.longitude;
				map_lngAndlat.setText("" + my_lng + "" + my_lat);

				// The new centre is kept as text in now_lng/now_lat.
				now_lng = my_lng + "";
				now_lat = my_lat + "";

				mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(ll));
				// 根据地图坐标获取经纬度,根据经纬度查询实际地址
				Log.d("map change", my_lat + "," + my_lng);
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});

		mMapView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("creasy", "ontouch");
				// Returning true consumes every touch, so the MapView's own gesture handling never
				// sees it. The map moves only through the code's animateMapStatus calls.
				return true;// 拦截所有监听事件
			}
		});

		Intent intent = this.getIntent();

		// 获取传来的参数
		latitude = intent.getDoubleExtra("latitude", 190.0);
		// The defaults 190.0 and 10.0 apply when the extras are missing. These values are only
		// used in the "getpost" branch below.
		longitude = intent.getDoubleExtra("longitude", 10.0);
		action = intent.getStringExtra("action");

		// In "getpost" mode the map centres on the passed point. Clearing isFristLocation here
		// makes the first fix skip re-centring on the target and skip its automatic reverse
		// geocode.
		if ("getpost".equals(action)) {

			isFristLocation = false;
			LatLng ll = new LatLng(latitude, longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}

		// Starts periodic fixes. The overlays and the distance first appear when
		// MyLocationListener receives one.
		initMyLocation();
		showresult_Distance = (TextView) this.findViewById(R.id.showresult_Distance);

		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		mypos_Btn = (Button) this.findViewById(R.id.mypos_Btn);
		mypos_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("realposition", " is start");

				// 以我的位置为中心点
				LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

				// 刷新位置，并更新nCurrentLantitude，nCurrentLongitude的值（经纬度）
				nCurrentLantitude = mCurrentLantitude;
				nCurrentLongitude = mCurrentLongitude;

				// Reverse geocoding of the device position. The result replaces map_address.
				mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(ll));

				String lat1Str = this_lat;
				String lng1Str = this_lng;
				String lat2Str = mCurrentLantitude + "";
				String lng2Str = mCurrentLongitude + "";
				// A double concatenated with "" is never empty or "null", so in practice only the
				// target strings decide this branch. When the branch fails, the distance text is
				// cleared at 25 px. Otherwise it is shown at 45 px.
				if (lng1Str.equals("") || lng1Str.equals("null")
						|| lat1Str.equals("") || lat1Str.equals("null")
						|| lng2Str.equals("") || lng2Str.equals("null")
						|| lat2Str.equals("") || lat2Str.equals("null")) {
					showresult_Distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0f);
					showresult_Distance.setText("");
				} else {
					// Arguments go as lat1, lng1, lat2, lng2, here target first and device second.
					// The returned value is shown as text.
					String distance = BaseAty.getDistance(lat1Str,lng1Str, lat2Str,lng2Str);
					showresult_Distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.0f);
					showresult_Distance.setText(distance + "");
				}

			}
		});

		itspos_Btn = (Button) findViewById(R.id.itspos_Btn);
		itspos_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 以目标位置为中心
				LatLng ll = new LatLng(Double.parseDouble(this_lat),
						Double.parseDouble(this_lng));
				// Centres on the target and reverse-geocodes it, so the address line describes the
				// target again.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

				mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(ll));
			}
		});
	}

	/**
	 * Converts dp to whole pixels using the display density.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 10 dp at density 2.0 gives 20.5 and becomes 20, while 7 dp at density 1.5 gives 11.0 and
		// becomes 11.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Registers a map click listener whose handlers do nothing. POI clicks return false.
	 */
	private void initMapClickEvent() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
			}
		});
	}

	/**
	 * 初始化定位相关代码
	 */
	private void initMyLocation() {
		// 定位初始化
		mLocationClient = new LocationClient(this);
		// The same listener instance receives both onReceiveLocation and onReceivePoi callbacks.
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		option.setCoorType("");
		// A scan span of 5000 ms makes the client deliver a fix roughly every five seconds, and
		// each fix redraws all overlays.
		option.setScanSpan(5000);
		option.setPoiNumber(20);
		option.setPoiDistance(1000);
		option.setPoiExtraInfo(false);// 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
		// The my-location layer must be enabled for setMyLocationData to show anything. onStop
		// disables it again.
		mBaiduMap.setMyLocationEnabled(true);

		// The client is started only once. requestLocation and requestPoi ask for an immediate fix
		// and POI result instead of waiting for the first scan period.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
			mLocationClient.requestLocation();
			mLocationClient.requestPoi();

		}
	}

	/**
	 * 添加覆盖物：中心Marker、目标位置的自定义Marker、我的位置Marker及连线
	 */

	public void addInfosOverlay(double Latitude, double Longitude,
			double this_lat, double this_lng) {
		// mBaiduMap.clear() removes every overlay first, including any marker placed by
		// onGetGeoCodeResult, so each call (one per fix) redraws from scratch. The first
		// coordinate pair places the markers and the second ends the line. Both callers pass the
		// target for both pairs.
		if (mMapView != null) {
			// 如果要多次生成覆盖物，就要先清空地图中的覆盖物
			mBaiduMap.clear();
			Polyline polyline = null;
			// Marker中心的精准定位
			LatLng latLng = new LatLng(Latitude, Longitude);
			// Centre flag at zIndex 5 on the target point.
			OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
					.icon(mIconMaker).zIndex(5);
			Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			LatLng target_latlng = new LatLng(this_lat, this_lng);

			// 使用自定义的View改变Marker
			View convertView = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.common_mapshowpositionmarker, null);
			// A layout is inflated off-screen only to be turned into the labelled marker's icon: a
			// red flag plus the target title.
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.map_marker_linearlayout);
			TextView marker_textview = (TextView) convertView
					.findViewById(R.id.marker_textview);

			ImageView marker_icon = (ImageView) convertView
					.findViewById(R.id.marker_icon);
			marker_icon.setImageResource(R.drawable.position_redflag);

			marker_textview.setText(this_title);
			// getTextSize() is in pixels and the cast truncates, so a 30.6 px label becomes 31 px.
			int tv_size2 = (int)marker_textview.getTextSize() + 1;
			marker_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_size2);

			// The view must be measured and laid out before it can be drawn, which getViewBitmap
			// does.
			Bitmap tmp_bmp = getViewBitmap(convertView);
			BitmapDescriptor tmp_bdf = BitmapDescriptorFactory
					.fromBitmap(tmp_bmp);

			// 添加响应Marker
			OverlayOptions hoverlayOptions = new MarkerOptions()
					.position(latLng).icon(tmp_bdf);
			// The labelled marker uses no zIndex and sits at the same point as the centre flag.
			// Storing it in hmarker lets the marker click listener reopen the detail dialog.
			hmarker = (Marker) mBaiduMap.addOverlay(hoverlayOptions);

			// 显示路径导航
			LatLng my_latlng = new LatLng(mCurrentLantitude, mCurrentLongitude);

			if (my_latlng != null && !my_latlng.equals("")
					&& target_latlng != null && !target_latlng.equals("")) {

				// Device marker at the latest fix. Before the first fix this is 0,0.
				OverlayOptions myoverlayOptions = new MarkerOptions()
						.position(my_latlng).icon(mypositionMaker).zIndex(5);
				Marker marker1 = (Marker) mBaiduMap.addOverlay(myoverlayOptions);
				// The arrowhead is 20 screen pixels long, with sides at 30 degrees to the line.
				addArrow(polyline, 20, 30, my_latlng, target_latlng);

			}

		}
	}

	// 反地理编码搜索请求后的回调

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Null or failed results show a "no address found" message instead of keeping the previous
		// address.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			map_address.setText("没能映射到物理地址，请换个位置试试!");
			return;
		}
		map_address.setText(result.getAddress());
	}

	/**
	 * Created in onCreate before any listener that uses it can fire.
	 */
	GeoCoder mSearch = null;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Forward-geocode callback. On success it clears all overlays, drops a centre flag at the
		// found point, centres the map there, and prints the coordinates with %f. For example,
		// 34.242652 prints as "34.242652".
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			map_lngAndlat.setText("未能搜到经纬度");
			return;
		}
		mBaiduMap.clear();

		// 选中移动
		MarkerOptions ooA = new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.center_flag));
		mBaiduMap.addOverlay(ooA);

		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));

		String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude,
				result.getLocation().longitude);

		map_lngAndlat.setText(strInfo);
	}

	/**
	 * 
	 * 将View转为bitmap的方法
	 * 
	 * 
	 * 
	 * @param addViewContent
	 * 
	 * @return
	 */

	private Bitmap getViewBitmap(View addViewContent) {

		// Renders a view that was never attached to a window into a bitmap usable as a marker
		// icon.
		addViewContent.setDrawingCacheEnabled(true);

		// UNSPECIFIED specs let the view take exactly the size its content asks for.
		addViewContent.measure(

		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),

		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		// Layout must follow measure, or the view has zero size and the drawing cache is empty.
		addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
				addViewContent.getMeasuredHeight());

		addViewContent.buildDrawingCache();

		Bitmap cacheBitmap = addViewContent.getDrawingCache();

		// Wraps the cache bitmap for BitmapDescriptorFactory.fromBitmap.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		return bitmap;

	}

	/**
	 * 以折线逼近的方式，添加箭头指向
	 * 
	 * @param polyline
	 * @param length
	 *            箭头的长度
	 * @param angleValue
	 *            箭头线与源线的夹角
	 * @param myLatLng
	 *            我当前所在的经纬度
	 * @param destLatLng
	 *            目标位置的经纬度
	 */
	public void addArrow(Polyline polyline, double length, double angleValue,
			LatLng myLatLng, LatLng destLatLng) {

		// 获取屏幕中两点
		if (projection != null && !projection.equals("")) {

			// Converts both ends to screen pixels with the projection stored by the latest fix.
			// The arrow geometry is computed in pixels and mapped back to coordinates afterwards.
			Point pixelStart = projection.toScreenLocation(myLatLng);
			Point pixelEnd = projection.toScreenLocation(destLatLng);

			// 将角度转换为弧度
			double angle = (Math.PI * angleValue) / 180;

			// 箭头的长度
			double r = length;

			double pixelTemX;
			double pixelTemY;

			double pixelX;
			double pixelX1;

			double pixelY;
			double pixelY1;

			// 根据勾股定理求得:tan(a) = y / x
			if ((pixelEnd.x - (double) pixelStart.x) == 0) {
				// Vertical line: the arrow base sits r pixels back from the end along y, and the
				// two side points sit round(tan(angle)·r) pixels to either side. With end
				// (100,300), a start above it, r=20 and 30°, the base is (100,280) and the sides
				// are (88,280) and (112,280).
				pixelTemX = pixelEnd.x;

				if (pixelEnd.y > pixelStart.y) {
					pixelTemY = pixelEnd.y - r;
				} else {
					pixelTemY = pixelEnd.y + r;
				}

				// tan(30°)·20 ≈ 11.55, which Math.round makes 12.
				pixelX = pixelTemX - (Math.round(Math.tan(angle) * r));
				pixelY = pixelTemY;
				pixelX1 = pixelTemX + (Math.round(Math.tan(angle) * r));
				pixelY1 = pixelTemY;

			} else {
				// Slope of the line on screen. For example, dx=40 and dy=80 give lineK=2.
				double lineK = (pixelEnd.y - pixelStart.y)
						/ (pixelEnd.x - pixelStart.x);
				// 箭头长度在x方向上的分量：r/根号下(1+k^2),k是已知线的斜率
				double y = r / Math.sqrt(1 + lineK * lineK);

				// 默认pixelTemX,pixelTemY是加的情况
				if ((pixelEnd.x - (double) pixelStart.x) < 0) {

					// Going right to left, the base point moves back toward the start by adding to
					// x.
					pixelTemX = pixelEnd.x + y;
					pixelTemY = pixelEnd.y + lineK * y;

				} else {

					// Going left to right, it subtracts instead. With lineK=2 and r=20, the step
					// is 20/√5 ≈ 8.94 in x and 17.89 in y.
					pixelTemX = pixelEnd.x - y;
					pixelTemY = pixelEnd.y - lineK * y;

				}

				// Equal to the x-step above: the arrow length projected onto x.
				double H = r / Math.sqrt(1 + lineK * lineK);

				// The offsets follow the perpendicular direction (k, −1). With lineK=2, H≈8.94 and
				// 30°, round(2·0.577·8.94)=10 and round(0.577·8.94)=5, giving side points at
				// base+(10,−5) and base−(10,−5).
				pixelX = pixelTemX + (Math.round(lineK * Math.tan(angle) * H));
				pixelY = pixelTemY - (Math.round(Math.tan(angle) * H));
				pixelX1 = pixelTemX
						- (Math.round(lineK * Math.tan(angle) * H));
				pixelY1 = pixelTemY + (Math.round(Math.tan(angle) * H));

			}

			// 将屏幕中的点转换为经纬点
			LatLng pointArrow = mBaiduMap.getProjection().fromScreenLocation(
					new Point((int) pixelX, (int) pixelY));
			// Uses the map's current projection, not the stored field, to convert the side points
			// back to coordinates.
			LatLng pointArrow1 = mBaiduMap.getProjection().fromScreenLocation(
					new Point((int) pixelX1, (int) pixelY1));

			// 生成新的覆盖物折线
			List<LatLng> linepoints = new ArrayList<LatLng>();
			linepoints.add(myLatLng);
			linepoints.add(destLatLng);
			// A 5 px line from the device position to the target.
			OverlayOptions linePolyline = new PolylineOptions().width(5)
					.color(0xAAFF0000).points(linepoints);
			mBaiduMap.addOverlay(linePolyline);

			// 箭头的折线点
			List<LatLng> points = new ArrayList<LatLng>();
			points.add(pointArrow);
			points.add(destLatLng);
			points.add(pointArrow1);

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Disables the my-location layer and stops fixes while the activity is not visible.
	 */
	@Override
	protected void onStop() {
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		super.onStop();
	}

	/**
	 * Setting mMapView to null makes onReceiveLocation ignore any fix delivered after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		mMapView.onDestroy();
		mIconMaker.recycle();
		mMapView = null;
	}

	/**
	 * The Baidu MapView must receive the activity's resume and pause events.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * Pauses the MapView together with the activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Runs once per fix. It feeds the my-location layer, stores the coordinates and
		 * projection, redraws the overlays and updates the distance text.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(mXDirection).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// The radius is also passed above as the accuracy of the location dot.
			mCurrentAccracy = location.getRadius();

			mBaiduMap.setMyLocationData(locData);

			// 更新当前经纬度
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();

			// 地图窗口更新
			LatLng ll;
			// 获取最新的projection
			projection = mBaiduMap.getProjection();

			// Only the first fix after creation, and only once a projection exists, centres on the
			// target and starts a reverse geocode. Because the flag is cleared first, later fixes
			// take the else branch, which only redraws.
			if (isFristLocation && projection != null) {

				isFristLocation = false;

				// 以目标位置为中心点
				ll = new LatLng(Double.parseDouble(this_lat), Double.parseDouble(this_lng));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				if (mMapView != null) {
					addInfosOverlay(Double.parseDouble(this_lat), Double.parseDouble(this_lng),
							Double.parseDouble(this_lat),
							Double.parseDouble(this_lng));
				}
				
				// 定位后自动搜索
				mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(ll));

			} else {
				// Redraws on every later fix, so the device marker and line track movement every
				// few seconds.
				if (mMapView != null) {
					addInfosOverlay(Double.parseDouble(this_lat), Double.parseDouble(this_lng),
							Double.parseDouble(this_lat),
							Double.parseDouble(this_lng));
				}

			}

			// 到目的地的距离计算
			if (mCurrentLantitude != 0 && mCurrentLongitude != 0 && !this_lat.equals("") && !this_lat.equals("null") && !this_lng.equals("") && !this_lng.equals("null")) {
				// A latitude or longitude of exactly 0 counts as no fix. Here the device position
				// goes first and the target second.
				String distance = BaseAty.getDistance(mCurrentLantitude+"",mCurrentLongitude+"",this_lat,this_lng);
				showresult_Distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.0f);
				showresult_Distance.setText(distance + "");
			}else{
				showresult_Distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0f);
				showresult_Distance.setText("");
			}

		}

		/**
		 * POI results overwrite the latitude/longitude fields and are shown as a multi-line toast
		 * and log entry.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}

			// These are the same fields onCreate filled from the intent extras.
			latitude = poiLocation.getLatitude();
			longitude = poiLocation.getLongitude();

			StringBuffer sb = new StringBuffer(256);
			sb.append("");
			sb.append(poiLocation.getTime());
			sb.append("\nerror code : ");
			sb.append(poiLocation.getLocType());
			sb.append("\nlatitude : ");
			sb.append(poiLocation.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(poiLocation.getLongitude());
			sb.append("\nradius : ");
			sb.append(poiLocation.getRadius());
			// Only network-based fixes append the address string.
			if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(poiLocation.getAddrStr());
			}
			if (poiLocation.hasPoi()) {
				sb.append("");
				sb.append(poiLocation.getPoi());
			} else {
				sb.append("noPoi information");
			}
			// Shows an empty toast, then the report toast.
			Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
			Log.e("", sb.toString());
			Toast.makeText(getApplicationContext(), sb.toString(),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Serializable value holder for one point: coordinates, image id, name, distance text and a
	 * zan count. Being a non-static inner class, it can only be created from an activity instance.
	 */
	public class Info implements Serializable {

		private final static long serialVersionUID = -758459502806858414L;
		private double latitude;
		private double longitude;
		private int imgId;
		private String name;
		private String distance;
		private int zan;
		/**
		 * Each instance owns its own list. Only the no-argument constructor fills it.
		 */
		public List<Info> infos = new ArrayList<Info>();

		/**
		 * Copies the six values and leaves infos empty, so the sample entries built below do not
		 * recurse.
		 */
		public Info(double latitudep, double longitudep, int ImgIdp, String namep,

		String distancep, int zanp) {

			latitude = latitudep;
			longitude = longitudep;
			imgId = ImgIdp;
			name = namep;
			distance = distancep;
			zan = zanp;

		}

		/**
		 * Builds four sample points near one another, each with the same image, empty name and
		 * distance, and zan counts of 1456 or 456.
		 */
		public Info() {

			infos.add(new Info(34.242652, 108.971171, R.drawable.yeye,

			"", "", 1456));

			infos.add(new Info(34.242952, 108.972171, R.drawable.yeye,

			"", "", 456));

			infos.add(new Info(34.242852, 108.973171, R.drawable.yeye,

			"", "", 1456));

			infos.add(new Info(34.242152, 108.971971, R.drawable.yeye,

			"", "", 1456));

		}

		public double getLatitude() {

			return latitude;

		}

		public void setLatitude(double latitude) {

			this.latitude = latitude;

		}

		public double getLongitude() {

			return longitude;

		}

		public void setLongitude(double longitude) {

			this.longitude = longitude;

		}

		public String getName() {

			return name;

		}

		public int getImgId() {

			return imgId;

		}

		public void setImgId(int imgId) {

			this.imgId = imgId;

		}

		public void setName(String name) {

			this.name = name;

		}

		public String getDistance() {

			return distance;

		}

		public void setDistance(String distance) {

			this.distance = distance;

		}

		public int getZan() {

			return zan;

		}

		public void setZan(int zan) {

			this.zan = zan;

		}

	}

	/**
	 * Holds four views for one displayed item: name, distance, zan and image.
	 */
	private class ViewHolder {

		TextView infoName;

		TextView infoDistance;

		TextView infoZan;

		ImageView infoImg;

	}

	/**
	 * Opens the detail dialog in a waiting state, posts the three values, and switches the dialog
	 * to the details when a parsable reply arrives. The parameters shadow the fields of the same
	 * names.
	 */
	private void show_thismapicondetailinfos(String this_type, String this_sid,
			String this_id) {

		// 显示详细覆盖物信息

		showdetailDialog = new AlertDialog.Builder(this).create();

		// Tapping outside the dialog or pressing back closes it.
		showdetailDialog.setCancelable(true);

		// show() comes first, so the dialog's own layout is already in place when the window
		// content is swapped for the custom layout on the next line.
		showdetailDialog.show();

		showdetailDialog.getWindow().setContentView(
				R.layout.common_mapshowdetaildialog);

		final TextView detail_title = (TextView) showdetailDialog.getWindow()
				.findViewById(R.id.detail_title);
		final TextView detail_voicetitle = (TextView) showdetailDialog
				.getWindow().findViewById(R.id.detail_voicetitle);
		final TextView detail_address = (TextView) showdetailDialog.getWindow()
				.findViewById(R.id.detail_address);

		final LinearLayout detailpic_LinearLayout = (LinearLayout) showdetailDialog
				.getWindow().findViewById(R.id.detailpic_LinearLayout);
		// Initial state: the picture and detail panes are hidden, and the waiting panes are
		// visible.
		detailpic_LinearLayout.setVisibility(View.GONE);

		final LinearLayout waittingpic_LinearLayout = (LinearLayout) showdetailDialog
				.getWindow().findViewById(R.id.waittingpic_LinearLayout);
		waittingpic_LinearLayout.setVisibility(View.VISIBLE);

		final LinearLayout detail_LinearLayout = (LinearLayout) showdetailDialog
				.getWindow().findViewById(R.id.detail_LinearLayout);
		detail_LinearLayout.setVisibility(View.GONE);

		final LinearLayout waitting_LinearLayout = (LinearLayout) showdetailDialog
				.getWindow().findViewById(R.id.waitting_LinearLayout);
		final TextView detail_waitting = (TextView) showdetailDialog.getWindow()
				.findViewById(R.id.detail_waitting);
		waitting_LinearLayout.setVisibility(View.VISIBLE);
		detail_waitting.setText("正在获取数据……");

		// The waiting animation resource is later swapped for zz_right on success.
		final GifView detail_waittingpic = (GifView) showdetailDialog
				.getWindow().findViewById(R.id.detail_waittingpic);
		detail_waittingpic.setMovieResource(R.drawable.zz_waitting);

		final ImageView detail_pic = (ImageView) showdetailDialog.getWindow()
				.findViewById(R.id.detail_pic);

		// 执行请求获取详细信息
		String url = "";
		System.out.println(url);

		// The parameters are form fields keyed by name.
		AjaxParams params = new AjaxParams(); // AjaxParams为请求参数封装类
		params.put("this_type", this_type);
		params.put("", this_sid);
		params.put("this_id", this_id);

		System.out.println("this_type:" + this_type);
		System.out.println("" + this_sid);
		System.out.println("this_id:" + this_id);

		// 以下提交参数给服务器，并同时定义两个函数，用于接收成功和失败返回的数据
		FinalHttp fh = new FinalHttp();

		// FinalHttp reports back through this AjaxCallBack, so the dialog views captured as finals
		// are updated from its callbacks.
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override

			public void onStart() {
				System.out.println("");
			}

			// The reply must be a JSON array whose first object has detail_picurl, detail_title,
			// detail_voicetitle and detail_address. A non-array reply or any missing key throws
			// JSONException, which is caught, so the dialog stays in its waiting state.
			@Override
			public void onSuccess(String t) {
				System.out.println("");
				System.out.println(t);
				try {
					JSONArray jsonarray = new JSONArray(t);
					JSONObject statusJson = jsonarray.getJSONObject(0);

					System.out.println("成功运行到这里3");

					// 以下为页面逻辑
					detail_LinearLayout.setVisibility(View.VISIBLE);
					// Swaps the waiting panes for the detail panes.
					waitting_LinearLayout.setVisibility(View.GONE);
					detailpic_LinearLayout.setVisibility(View.VISIBLE);
					waittingpic_LinearLayout.setVisibility(View.GONE);
					detail_waittingpic
							.setMovieResource(R.drawable.zz_right);
					detail_waitting.setText("获取数据成功！");

					// 只是个为了进入大图浏览用一下
					//获取网络图片
					final String picURL = "" + statusJson.getString("detail_picurl");
					// While the image loads, or if it fails or the URL is empty, the options show
					// zzt_gridcommononfail.
					imageLoader.displayImage(picURL, detail_pic,options);

					detail_title.setText(statusJson.getString("detail_title"));
					detail_voicetitle.setText(statusJson
							.getString("detail_voicetitle"));
					detail_address.setText(statusJson
							.getString("detail_address"));
					
					// 大图浏览逻辑
					final String pic_state = statusJson.getString("detail_picurl");
					detail_pic.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// org.json's getString returns "null" for a JSON null, so both
									// "" and "null" mean there is no picture to enlarge.
									if (!pic_state.equals("") && !pic_state.equals("null")) {
										
										String type = "common";
										Intent intent = new Intent();
										intent.setClass(
												Common_mapshowposition.this,
												Common_showpicture.class);
										Bundle bundle = new Bundle();
										bundle.putString("picurl", picURL);
										// 区分公司还是语音来的
										bundle.putString("type", type);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								}
							});

					// 以下为页面逻辑
					detail_LinearLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							//有冲突，未解决问题：是关闭还是点击
						}
					});
				} catch (JSONException e) {
				}

			}

			// Failures leave the dialog in its waiting state, with its message and animation
			// unchanged.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

			}
		});

	}

}
