/*
 * Shows a map that follows the device's location and fills in the street address of whatever point
 * sits at the map centre. It also lets the user tap out a chain of points, which it joins with red
 * segments, distance labels and arrowheads, then closes into a polygon and reports its perimeter
 * and area. Three pieces of state hold the drawing: listmarkers keeps the ordered vertices,
 * listlines keeps the records of drawn lines, and lastmark/lastlatlng mark the tail of the chain.
 * Taps add vertices only while over is false. map_btn4 closes the shape and sets over, and
 * map_btn5 wipes everything back to an empty map.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.telsania.R;
import com.telsania.common_activitys.BaseAty;
import com.telsania.common_activitys.FirstModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the geocoder listener so that every reverse-geocode request sent through mSearch
 * reports back to onGetReverseGeoCodeResult in this activity.
 */
public class P4_btn4603 extends Activity implements
		OnGetGeoCoderResultListener {
	
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
	List<FirstModel> list;
	/**
	 * The one centre marker drawn with mIconMaker; addInfosOverlay removes it and adds a new one
	 * on each call, so only one exists at a time.
	 */
	Marker marker = null;
	/**
	 * Filled from the intent extras in onCreate and overwritten by every POI callback; the value
	 * is only read when the action is "getpost".
	 */
	private double latitude;
	private double longitude;
	private String action;

	private MapView mMapView = null;
	/**
	 * Receives the address text from the reverse-geocode callback, or an error message when the
	 * lookup fails.
	 */
	private TextView map_address;
	/**
	 * Shows the longitude and latitude of the map centre after each pan or zoom ends.
	 */
	private TextView map_lngAndlat;
	private BaiduMap mBaiduMap;
	// 是否第一次定位
	private volatile boolean isFristLocation = true;

	/**
	 * Built and started in initMyLocation; onStart restarts it and onStop stops it.
	 */
	private LocationClient mLocationClient;

	public MyLocationListener mMyLocationListener;

	/**
	 * Icon for the centre marker; onDestroy recycles it.
	 */
	private BitmapDescriptor mIconMaker;

	private float mCurrentAccracy;

	private int mXDirection;

	Button real_positionBtn;
	/**
	 * Plain icon for a vertex that has no incoming segment, which is the first tap of a chain or a
	 * head rebuilt after a deletion.
	 */
	BitmapDescriptor wl;
	private Button return_backBtn;
	private Button map_btn1, map_btn2, map_btn3, map_btn4, map_btn5;
	/**
	 * all_lengthtotal shows the perimeter and square_result shows the area; map_btn4 writes both
	 * and map_btn5 resets both.
	 */
	private TextView all_lengthtotal, square_result;
	/**
	 * String forms of the map centre, written each time a pan or zoom ends.
	 */
	String now_lat;
	String now_lng;
	/**
	 * Refreshed on every location fix. addArrow returns early while it is null, so no arrowheads
	 * are drawn before the first fix arrives.
	 */
	Projection projection;
	/**
	 * Ordered polygon vertices, each a map holding "latlng" and "marker". The list order defines
	 * the edges used by the perimeter loop and getPolygonArea, and index 0 is the head of the
	 * chain.
	 */
	ArrayList<HashMap<String, Object>> listmarkers = new ArrayList<HashMap<String, Object>>();
	/**
	 * Records with "firstmarker", "secondmarker" and "polygon". Each segment gets one record, and
	 * addArrow adds a second record for the same marker pair, so deleting a vertex removes the
	 * segment line and its arrowhead together.
	 */
	ArrayList<HashMap<String, Object>> listlines = new ArrayList<HashMap<String, Object>>();

	/**
	 * The tail of the chain; a null lastmark means the next tap starts a new chain with a plain
	 * vertex.
	 */
	LatLng lastlatlng;
	Marker lastmark;
	static final int MYPOSITION_GETLIST = 1;
	static final int POINTPOSITION_GETLIST = 2;
	/**
	 * 用于标识当前是哪一个定位的模式
	 * 
	 * */
	private double nCurrentLantitude = 0.0;
	/**
	 * Written together with nCurrentLantitude from the latest fix when map_btn1 or map_btn2 is
	 * pressed.
	 */
	private double nCurrentLongitude = 0.0;
	/**
	 * 当前定位的经纬度
	 */
	private double mCurrentLantitude = 0.0;
	/**
	 * Updated on every location fix and left at 0.0 until the first one, so map_btn1 pressed
	 * before any fix centres the map at 0,0.
	 */
	private double mCurrentLongitude = 0.0;
	/**
	 * Set to true once map_btn4 closes the polygon; map taps are ignored until map_btn5 sets it
	 * back to false.
	 */
	boolean over = false;

	LatLng mLoactionLatLng;

	Point mCenterPoint = null;

	int drag_flag = 0;// 判断是否在拖动过程中（是否出现错误地址）

	GeoCoder mSearch = null; // 搜索模块

	DistanceUtil distanceutil = new DistanceUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK has to be initialised before setContentView inflates the MapView in the
		// layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.p4_btn4603);
		
		map_address = (TextView) findViewById(R.id.map_address);
		map_lngAndlat = (TextView) findViewById(R.id.map_lngAndlat);
		map_lngAndlat.setText("你的坐标");
		wl = BitmapDescriptorFactory
				.fromResource(R.drawable.weilan_pos);
		isFristLocation = true;
		// 1.获取地图布局
		mMapView = (MapView) findViewById(R.id.map_View);
		// 2.获取地图控制对象
		mBaiduMap = mMapView.getMap();
		// 3.初始化定位点的图标
		mIconMaker = BitmapDescriptorFactory
				.fromResource(R.drawable.maker);
		// 4.地图的放大
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		// Starts the map at zoom level 15.
		mBaiduMap.setMapStatus(msu);

		// Results of reverse-geocode requests come back to this activity's
		// OnGetGeoCoderResultListener methods.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// Once a pan or zoom settles, the new centre becomes the marked point: its coordinates are
		// shown, the centre marker moves there, and its address is looked up.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				// 拖动开始
				drag_flag = 0;
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// mapStatus.target is the geographic point at the centre of the view.
				LatLng ll = mapStatus.target;
				double my_lat = ll.latitude;
				double my_lng = ll.longitude;

				map_lngAndlat.setText("经度" + my_lng + "/" + "纬度" + my_lat);

				addInfosOverlay(my_lat, my_lng);
				now_lng = my_lng + "";
				now_lat = my_lat + "";
				// Asynchronous; map_address is filled in later by onGetReverseGeoCodeResult.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				Log.d("map change", "sts ch fs:" + my_lat + "," + my_lng);

			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
				// 正在拖动，一直在回调

			}

		});

		// Each tap adds a vertex to the open chain. The first tap places a plain marker; every
		// later tap draws a segment from the tail, labels the new vertex with that segment's
		// length, and adds an arrowhead.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// After map_btn4 has closed the shape, taps do nothing.
				if (over == false) {
					// There is no tail yet, so no segment is drawn; the vertex only becomes the
					// head and the tail.
					if (lastmark == null) {
						// 封装的对象
						OverlayOptions ooA = new MarkerOptions().position(arg0)
								.icon(wl).zIndex(9);
						// 这种方式，就是把图标|对象，添加给ｍＢＤ
						// 在地图上添加Marker，并显示
						Marker wlMarker = (Marker) mBaiduMap.addOverlay(ooA);

						HashMap<String, Object> tmp_map1 = new HashMap<String, Object>();
						tmp_map1.put("latlng", arg0);
						tmp_map1.put("marker", wlMarker);
						listmarkers.add(tmp_map1);
						lastmark = wlMarker;
						lastlatlng = arg0;
					} else {
						System.out.println("1");
						System.out.println(lastmark);
						List<LatLng> points = new ArrayList<LatLng>();
						points.add(lastlatlng);
						points.add(arg0);

						// 构建折线的Option对象
						OverlayOptions plo = new PolylineOptions().width(5)
								.color(0xAAFF0000).points(points);
						// 在地图上添加折线Option，用于显示
						Polyline polygon = (Polyline) mBaiduMap.addOverlay(plo);

						// Distance in metres; for example, 123.6 becomes the label "124米" through
						// Math.round.
						double dist = DistanceUtil.getDistance(lastlatlng, arg0);

						// 封装的对象
						Marker wlMarker = addInfosOverlayForOther(
								arg0,
								Math.round(dist)
										+ "米");
						HashMap<String, Object> tmp_map1 = new HashMap<String, Object>();
						tmp_map1.put("latlng", arg0);
						tmp_map1.put("marker", wlMarker);
						listmarkers.add(tmp_map1);

						// Draws the arrowhead at the new vertex and adds its own listlines record
						// for the same marker pair.
						addArrow(20, 30, lastmark, wlMarker);

						// This segment record is what dltdialog and map_btn4 search later to find
						// a vertex's neighbours.
						HashMap<String, Object> tmp_map2 = new HashMap<String, Object>();
						tmp_map2.put("firstmarker", lastmark);
						tmp_map2.put("secondmarker", wlMarker);
						tmp_map2.put("polygon", polygon);

						listlines.add(tmp_map2);

						// The new vertex becomes the tail, so the next tap continues from it.
						lastmark = wlMarker;
						lastlatlng = arg0;
						System.out.println(lastmark);
					}
				}
			}
		});
		// Clicking any vertex marker opens the delete dialog, while the centre marker is not in
		// listmarkers and is ignored. Returning true marks every marker click as handled.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				for (int i = 0; i < listmarkers.size(); i++) {
					Marker mk3 = (Marker) listmarkers.get(i).get(
							"marker");
					if (mk3.equals(marker)) {
						dltdialog(marker);
						Log.e("marker", "bingo");

					}
				}
				return true;
			}
		});
		// Logs each touch that reaches the MapView's own listener; returning true reports it as
		// handled.
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Log.i("creasy", "ontouch");
				return true;
			}
		});
		
		Intent intent = getIntent();
		// Defaults are used when the extras are missing; these coordinates are only applied in the
		// "getpost" branch.
		latitude = intent.getDoubleExtra("latitude", 190);
		longitude = intent.getDoubleExtra("longitude", 10);
		action = intent.getStringExtra("action");
		// With "getpost", the map starts on the supplied point, and clearing isFristLocation stops
		// the first fix from pulling the view back to the device.
		if ("getpost".equals(action)) {
			isFristLocation = false;
			LatLng ll = new LatLng(latitude, longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
		// Location setup comes after the "getpost" check so that the first fix sees the cleared
		// flag.
		initMyLocation();
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		all_lengthtotal = (TextView) findViewById(R.id.all_lengthtotal);
		square_result = (TextView) findViewById(R.id.square_result);

		map_btn1 = (Button) findViewById(R.id.map_btn1);
		// Moves the view, the centre marker and the address lookup to the latest fix.
		map_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("realposition", " is start");
				LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				nCurrentLantitude = mCurrentLantitude;
				nCurrentLongitude = mCurrentLongitude;
				addInfosOverlay(mCurrentLantitude, mCurrentLongitude);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			}
		});
		map_btn2 = (Button) findViewById(R.id.map_btn2);
		map_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs at least three vertices. It animates to the first vertex and geocodes that
				// vertex, while the centre marker is placed at the current fix.
				if (listmarkers.size() >= 3) {
					HashMap<String, Object> tmp_map1;
					tmp_map1 = new HashMap<String, Object>();
					LatLng firstlatlng = (LatLng) listmarkers.get(0).get(
							"latlng");

					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(firstlatlng);
					mBaiduMap.animateMapStatus(u);
					nCurrentLantitude = mCurrentLantitude;
					nCurrentLongitude = mCurrentLongitude;
					addInfosOverlay(mCurrentLantitude, mCurrentLongitude);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(firstlatlng));
				}
			}
		});
		map_btn3 = (Button) findViewById(R.id.map_btn3);
		map_btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Closes the polygon and reports its perimeter and area; a second press only recomputes
		// the text.
		map_btn4 = (Button) findViewById(R.id.map_btn4);
		map_btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With fewer than three vertices there is no polygon, so the perimeter shows "-米"
				// and over stays false.
				if (listmarkers.size() < 3) {
					all_lengthtotal.setText("-米");
				} else {
					// First close: the head's plain marker is swapped for a label showing the
					// closing edge's length. The head's outgoing segment and arrow are then
					// redrawn from the new marker, and the closing edge is added.
					if (over == false) {
						HashMap<String, Object> lastpoint;
						lastpoint = new HashMap<String, Object>();

						lastpoint = listmarkers.get(listmarkers.size() - 1);
						Marker lastmark = (Marker) lastpoint
								.get("marker");
						LatLng lastlatlng = (LatLng) lastpoint
								.get("latlng");

						HashMap<String, Object> tmp_map1;

						HashMap<String, Object> tmp_firstpoint;
						tmp_firstpoint = new HashMap<String, Object>();
						tmp_firstpoint = listmarkers.get(0);
						Marker tmp_firstmarker = (Marker) tmp_firstpoint
								.get("marker");

						double distance;
						// Length of the closing edge from the last vertex back to the first, which
						// the head's new label shows.
						distance = DistanceUtil.getDistance(
								(LatLng) lastpoint.get("latlng"),
								(LatLng) tmp_firstpoint.get("latlng"));
						Marker firstmarker = addInfosOverlayForOther(
								(LatLng) tmp_firstpoint.get("latlng"),
								Math.round(distance) + "米");

						Marker bu2 = null;
						Iterator<HashMap<String, Object>> linesIter;
						HashMap<String, Object> tmp_listline;
						linesIter = listlines.iterator();
						// Removes every record that starts at the old head marker, which means the
						// first segment and its arrowhead. bu2 keeps the second vertex's marker so
						// that segment can be redrawn.
						while (linesIter.hasNext()) {
							tmp_listline = linesIter.next();
							Marker tmp_firstmarker1 = (Marker) tmp_listline
									.get("firstmarker");
							Marker tmp_secondmarker1 = (Marker) tmp_listline
									.get("secondmarker");
							Polyline tmp_polygon = (Polyline) tmp_listline
									.get("polygon");

							if (tmp_firstmarker1.equals(tmp_firstmarker)) {
								tmp_firstmarker.remove();
								bu2 = tmp_secondmarker1;
								tmp_polygon.remove();
								linesIter.remove();
							}
						}

						tmp_map1 = new HashMap<String, Object>();

						tmp_map1.put("latlng",
								(LatLng) tmp_firstpoint.get("latlng"));
						tmp_map1.put("marker", firstmarker);
						// The head keeps its position and index but now points to the labelled
						// marker.
						listmarkers.set(0, tmp_map1);

						LatLng firstlatlng = firstmarker.getPosition();

						// The closing edge runs from the tail back to the head, with its arrowhead
						// pointing at the head.
						List<LatLng> points = new ArrayList<LatLng>();
						points.add(lastlatlng);
						points.add(firstlatlng);

						// 构建折线的Option对象
						OverlayOptions plo = new PolylineOptions().width(5)
								.color(0xAAFF0000).points(points);
						// 在地图上添加折线Option，用于显示
						Polyline polygon = (Polyline) mBaiduMap.addOverlay(plo);

						addArrow(20, 30, lastmark, firstmarker);

						HashMap<String, Object> tmp_map2 = new HashMap<String, Object>();
						tmp_map2.put("firstmarker", lastmark);
						tmp_map2.put("secondmarker", firstmarker);
						tmp_map2.put("polygon", polygon);
						listlines.add(tmp_map2);

						// Redraws the head-to-second segment from the new head marker.
						List<LatLng> points1 = new ArrayList<LatLng>();
						points1.add(firstlatlng);
						points1.add(bu2.getPosition());

						// 构建折线的Option对象
						OverlayOptions plo1 = new PolylineOptions().width(5)
								.color(0xAAFF0000).points(points1);
						// 在地图上添加折线Option，用于显示
						Polyline polygon1 = (Polyline) mBaiduMap
								.addOverlay(plo1);

						addArrow(20, 30, firstmarker, bu2);

						HashMap<String, Object> tmp_map3 = new HashMap<String, Object>();
						tmp_map3.put("firstmarker", firstmarker);
						tmp_map3.put("secondmarker", bu2);
						tmp_map3.put("polygon", polygon1);
						listlines.add(tmp_map3);

						// The area is computed from listmarkers in list order, so the vertex order
						// decides which polygon is measured.
						double arae = getPolygonArea();
						square_strtoshow(arae);

						double alldistance = 0;
						double dist;
						LatLng startlatlng;
						startlatlng = (LatLng) listmarkers.get(0).get(
								"latlng");

						// At i = 0 the distance from vertex 0 to itself adds 0, and each later
						// step adds one edge. For a square with 100 m sides, the loop sums 300 and
						// the closing edge makes 400.
						for (int i = 0; i < listmarkers.size(); i++) {
							dist = DistanceUtil.getDistance(startlatlng,
									(LatLng) listmarkers.get(i).get(
											"latlng"));
							alldistance = alldistance + dist;
							startlatlng = (LatLng) listmarkers.get(i).get(
									"latlng");
						}
						// Adds the closing edge between the last and first vertices.
						alldistance = alldistance
								+ DistanceUtil.getDistance(
										(LatLng) listmarkers.get(0).get(
												"latlng"),
										(LatLng) listmarkers.get(
												listmarkers.size() - 1).get(
												"latlng"));
						all_lengthtotal.setText("周长:" + Math.round(alldistance)
								+ "米");

					} else {
						double alldistance = 0;
						double dist;
						LatLng startlatlng;
						startlatlng = (LatLng) listmarkers.get(0).get(
								"latlng");

						for (int i = 0; i < listmarkers.size(); i++) {
							dist = DistanceUtil.getDistance(startlatlng,
									(LatLng) listmarkers.get(i).get(
											"latlng"));
							alldistance = alldistance + dist;
							startlatlng = (LatLng) listmarkers.get(i).get(
									"latlng");
						}
						alldistance = alldistance
								+ DistanceUtil.getDistance(
										(LatLng) listmarkers.get(0).get(
												"latlng"),
										(LatLng) listmarkers.get(
												listmarkers.size() - 1).get(
												"latlng"));

						all_lengthtotal.setText("周长:" + Math.round(alldistance)
								+ "米");
						double arae = getPolygonArea();
						square_strtoshow(arae);
					}
					// Reached after either branch, so map taps stop adding vertices.
					over = true;
				}
			}
		});
		map_btn5 = (Button) findViewById(R.id.map_btn5);
		// mBaiduMap.clear() removes every overlay, including the centre marker, and the lists and
		// tail are reset so the next tap starts a new chain.
		map_btn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.clear();
				listmarkers.clear();
				listlines.clear();
				lastmark = null;
				lastlatlng = null;
				over = false;
				all_lengthtotal.setText("周长:0m");
				square_result.setText("面积:0㎡");
			}
		});
	}

	/**
	 * On confirm, the clicked vertex is removed along with every segment and arrow touching it.
	 * Its predecessor bu1 and successor bu2, if present, decide how the chain is repaired.
	 */
	protected void dltdialog(final Marker marker) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("要删除该锚点？");
		builder.setTitle("小智提问:");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Marker bu2 = null;
				Marker bu1 = null;

				System.out.println("1");
				System.out.println(marker);
				System.out.println(listlines);

				System.out.println(listmarkers);
				// Markers are distinct, so at most one entry matches and is removed from both the
				// list and the map.
				for (int i = 0; i < listmarkers.size(); i++) {
					HashMap<String, Object> tmp_listmarker = listmarkers.get(i);
					Marker tmp_marker = (Marker) tmp_listmarker
							.get("marker");
					if (tmp_marker.equals(marker)) {
						listmarkers.remove(i);
						tmp_marker.remove();
					}
				}

				System.out.println("2");

				Iterator<HashMap<String, Object>> linesIter;
				HashMap<String, Object> tmp_listline;
				linesIter = listlines.iterator();
				// A record that starts at the deleted marker names its successor, and one that
				// ends at it names its predecessor. The arrow records share the same pair, so they
				// are removed too.
				while (linesIter.hasNext()) {
					tmp_listline = linesIter.next();
					Marker tmp_firstmarker = (Marker) tmp_listline
							.get("firstmarker");
					Marker tmp_secondmarker = (Marker) tmp_listline
							.get("secondmarker");
					Polyline tmp_polygon = (Polyline) tmp_listline
							.get("polygon");

					if (tmp_firstmarker.equals(marker)) {
						tmp_polygon.remove();
						linesIter.remove();
						bu2 = tmp_secondmarker;
					}
					if (tmp_secondmarker.equals(marker)) {
						tmp_polygon.remove();
						linesIter.remove();
						bu1 = tmp_firstmarker;
					}
				}

				System.out.println("4");
				// The deleted vertex was inside the chain. bu1 is joined straight to bu2, and
				// bu2's label is rebuilt to show the new bu1-to-bu2 distance.
				if (bu1 != null && bu2 != null) {
					System.out.println(bu1);
					System.out.println(bu2);
					System.out.println(listlines);
					System.out.println("6");
					double dist;
					dist = DistanceUtil.getDistance(bu1.getPosition(),
							bu2.getPosition());

					// 封装的对象
					Marker wlMarker = addInfosOverlayForOther(bu2.getPosition(),
							Math.round(dist) + "米");
					HashMap<String, Object> tmp_map1 = new HashMap<String, Object>();
					tmp_map1.put("latlng", bu2.getPosition());
					tmp_map1.put("marker", wlMarker);
					// Inserting at bu2's current index puts the new marker directly in front of
					// bu2's entry, which is removed later, so the vertex order is kept.
					listmarkers.add(markerIndex(bu2), tmp_map1);

					int l = 0;
					// Records that started at bu2 now start at its replacement. l counts them, and
					// l == 0 means bu2 was the tail, so the replacement becomes the tail.
					for (int i = 0; i < listlines.size(); i++) {
						HashMap<String, Object> tmp_listline1 = listlines
								.get(i);
						if (tmp_listline1.get("firstmarker").equals(
								bu2)) {
							tmp_listline1.put("firstmarker",
									wlMarker);
							l = l + 1;
						}
					}
					if (l == 0) {
						System.out.println("i==0");
						lastmark = wlMarker;
						lastlatlng = wlMarker.getPosition();
					}

					List<LatLng> points1 = new ArrayList<LatLng>();
					points1.add(bu1.getPosition());
					points1.add(bu2.getPosition());

					// 构建折线的Option对象
					OverlayOptions plo = new PolylineOptions().width(5)
							.color(0xAAFF0000).points(points1);
					// 在地图上添加折线Option，用于显示
					Polyline polygon = (Polyline) mBaiduMap.addOverlay(plo);

					if (listmarkers.size() > 2) {
						addArrow(20, 30, bu1, wlMarker);
					}

					// Record for the new bu1-to-replacement segment, so a later deletion of either
					// end finds it.
					HashMap<String, Object> tmp_map2 = new HashMap<String, Object>();
					tmp_map2.put("firstmarker", bu1);
					tmp_map2.put("secondmarker", wlMarker);
					tmp_map2.put("polygon", polygon);

					listlines.add(tmp_map2);

					// Drops bu2's old entry and removes its marker from the map, now that the
					// replacement has taken its place.
					for (int k = 0; k < listmarkers.size(); k++) {
						if (listmarkers.get(k).get("marker")
								.equals(bu2)) {
							listmarkers.remove(k);
						}
					}
					bu2.remove();

					System.out.println(listlines);
				} else {
					// The tail was deleted, so its predecessor becomes the new tail.
					if (bu1 != null && bu2 == null) {
						System.out.println("7");
						lastmark = bu1;
						lastlatlng = bu1.getPosition();

					} else {
						// The head was deleted. The successor bu2 is redrawn with the plain icon
						// because no segment arrives at it any more. This only happens when other
						// records remain, so when the chain drops to one point bu2 keeps its
						// label.
						if (bu1 == null && bu2 != null) {
							System.out.println("8");
							if (listlines.size() > 0) {

								// 封装的对象
								OverlayOptions ooA = new MarkerOptions().position(
										bu2.getPosition()).icon(wl).zIndex(9);
								// 这种方式，就是把图标|对象，添加给ｍＢＤ
								// 在地图上添加Marker，并显示
								Marker wlMarker = (Marker) mBaiduMap.addOverlay(ooA);

								HashMap<String, Object> tmp_map1 = new HashMap<String, Object>();
								tmp_map1.put("latlng", bu2.getPosition());
								tmp_map1.put("marker", wlMarker);
								listmarkers.add(markerIndex(bu2), tmp_map1);

								for (int j = 0; j < listlines.size(); j++) {
									HashMap<String, Object> tmp_listline1 = listlines
											.get(j);
									if (tmp_listline1.get(
											"firstmarker").equals(
											bu2)) {
										tmp_listline1.put(
												"firstmarker",
												wlMarker);
									}
								}

								for (int k = 0; k < listmarkers.size(); k++) {
									if (listmarkers.get(k).get("marker")
											.equals(bu2)) {
										listmarkers.remove(k);
									}
								}
								bu2.remove();
							}
						} else {
							// The only vertex was deleted, so the chain is empty and the next tap
							// starts a new one.
							System.out.println("9");
							lastmark = null;
							lastlatlng = null;
						}
					}
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();

	}

	/**
	 * Returns the index of the entry holding mk, or listmarkers.size() when absent, so
	 * listmarkers.add at that index appends.
	 */
	private int markerIndex(Marker mk) {
		for (int k = 0; k < listmarkers.size(); k++) {
			if (listmarkers.get(k).get("marker").equals(mk)) {
				return k;
			}
		}
		return listmarkers.size();
	}

	/**
	 * Builds a marker whose icon is the common_p4mapshowmarker layout rendered with the given
	 * text. It returns null when mMapView is null, which is the case after onDestroy.
	 */
	public Marker addInfosOverlayForOther(LatLng latLng, String mapicon_toptext) {
		Marker marker = null;
		if (mMapView != null) {

			final LayoutInflater infalter = LayoutInflater.from(this
					.getApplicationContext());
			final View convertView = infalter.inflate(
					R.layout.common_p4mapshowmarker, null);
			final LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.map_marker_linearlayout);
			final TextView marker_textview = (TextView) convertView
					.findViewById(R.id.marker_textview);
			final ImageView view = (ImageView) convertView
					.findViewById(R.id.marker_icon);

			marker_textview.setText(mapicon_toptext);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX and getTextSize returns pixels, so the text
			// grows by one pixel.
			marker_textview
					.setTextSize(0, (int) marker_textview.getTextSize() + 1);
			marker_textview.setTextColor(Color.parseColor("#006600"));
			Bitmap tmp_bmp = getViewBitmap(convertView);
			BitmapDescriptor tmp_bdf = BitmapDescriptorFactory
					.fromBitmap(tmp_bmp);

			OverlayOptions overlayOptions = new MarkerOptions()
					.position(latLng).icon(tmp_bdf);
			if (mMapView != null) {
				marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			}
		}
		return marker;
	}

	/**
	 * The view was never attached to a window, so it is measured with UNSPECIFIED to get its
	 * natural size and laid out at 0,0 before its drawing cache can hold pixels.
	 */
	private Bitmap getViewBitmap(View addViewContent) {
		addViewContent.setDrawingCacheEnabled(true);

		addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));

		addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
				addViewContent.getMeasuredHeight());

		addViewContent.buildDrawingCache();
		Bitmap cacheBitmap = addViewContent.getDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		return bitmap;
	}

	/**
	 * Rounds to the nearest pixel: density 1.5 and 15dp give 22.5 + 0.5 = 23.0, which truncates to
	 * 23.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 添加定位图层
	 */
	private void initMyLocation() {
		// Requests GPS fixes every 1000 ms in bd09ll coordinates, the same system the map's LatLng
		// values use.
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setPoiNumber(20);
		option.setPoiDistance(1000);
		option.setPoiExtraInfo(false);
		mLocationClient.setLocOption(option);

		// 设置定位的图层
		mBaiduMap.setMyLocationEnabled(true);

		// onStart repeats the start, so the guard keeps an already running client from being
		// started twice.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
			mLocationClient.requestLocation();
			mLocationClient.requestPoi();
		}
	}

	/**
	 * 我的定位监听器
	 */
	public class MyLocationListener implements BDLocationListener {
		/**
		 * Each fix updates the location dot, the current coordinates and the projection. Only the
		 * first fix, and only when "getpost" did not clear the flag, also recentres the view,
		 * moves the centre marker and geocodes the position.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null && mMapView != null) {

				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(mXDirection)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mCurrentAccracy = location.getRadius();
				// 设置定位数据
				mBaiduMap.setMyLocationData(locData);
				mCurrentLantitude = location.getLatitude();
				mCurrentLongitude = location.getLongitude();

				projection = mBaiduMap.getProjection();

				if (isFristLocation) {
					isFristLocation = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					addInfosOverlay(location.getLatitude(),
							location.getLongitude());
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));
				}
			}
		}

		/**
		 * Copies the POI fix into latitude and longitude and shows its details in a toast and the
		 * log.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null) {
				latitude = poiLocation.getLatitude();
				longitude = poiLocation.getLongitude();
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
				// The address string is appended only for network-based fixes.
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
	}

	/**
	 * Keeps exactly one centre marker. zIndex 5 draws it under the vertex markers at zIndex 9, and
	 * setMapStatus centres the view immediately without animation.
	 */
	public void addInfosOverlay(double Latitude, double Longitude) {
		if (marker != null) {
			marker.remove();
		}
		LatLng latLng = new LatLng(Latitude, Longitude);

		OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
				.icon(mIconMaker).zIndex(5);
		marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.setMapStatus(u);
	}

	/**
	 * On success, the view recentres on the geocoded point and shows its address; a null or failed
	 * result shows a retry message instead.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			map_address.setText("没能映射到物理地址，请换个位置试试!");
		} else {
			if (mMapView != null) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
						.getLocation()));
				map_address.setText(result.getAddress()); // 获得逆地理编码的结果
			}
		}
	}

	/**
	 * Only the failure case is handled; a successful forward geocode changes nothing.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			map_lngAndlat.setText("未能搜到经纬度");
		}
	}

	/**
	 * Undoes onStop by turning the location layer back on and restarting the client.
	 */
	@Override
	protected void onStart() {
		mBaiduMap.setMyLocationEnabled(true);
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		super.onStop();
	}

	/**
	 * After mMapView is set to null, the null checks in addInfosOverlayForOther, addArrow and the
	 * location listener skip all map work.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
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

	/**
	 * 计算多边形的面积，可以是凸多边形也可以是凹多边形，但是不可以是自相交多边形
	 * 
	 * @return 多边形面积
	 */
	public double getPolygonArea() {

		// Area of a polygon on a sphere. The interior angle at each vertex is summed, and the area
		// is (angle sum − (n−2)π)·R². For example, an angle sum that exceeds (n−2)π by 1e-8
		// radians gives about 406,806 m².
		if (listmarkers.size() >= 3) {
			double Sum1 = 0.0;
			double Sum2 = 0.0;
			double Count2 = 0.0;
			double Count1 = 0.0;
			double Sum = 0.0;
			// Earth's equatorial radius in metres.
			double Radius = 6378137.0;
			int Count = listmarkers.size();
			for (int i = 0; i < Count; i++) {
				double LowX = 0.0;
				double LowY = 0.0;
				double MiddleX = 0.0;
				double MiddleY = 0.0;
				double HighX = 0.0;
				double HighY = 0.0;
				double AM = 0.0;
				double BM = 0.0;
				double CM = 0.0;
				double AL = 0.0;
				double BL = 0.0;
				double CL = 0.0;
				double AH = 0.0;
				double BH = 0.0;
				double CH = 0.0;
				double CoefficientL = 0.0;
				double CoefficientH = 0.0;
				double ALtangent = 0.0;
				double BLtangent = 0.0;
				double CLtangent = 0.0;
				double AHtangent = 0.0;
				double BHtangent = 0.0;
				double CHtangent = 0.0;
				double ANormalLine = 0.0;
				double BNormalLine = 0.0;
				double CNormalLine = 0.0;
				double OrientationValue = 0.0;
				double AngleCos = 0.0;

				HashMap<String, Object> tmp_map4;
				HashMap<String, Object> tmp_map5;
				HashMap<String, Object> tmp_map6;
				LatLng latlng1;
				LatLng latlng2;
				LatLng latlng3;
				// Neighbours wrap around: vertex 0 uses the last vertex as its previous point, and
				// the last vertex uses vertex 0 as its next point.
				if (i == 0) {
					tmp_map4 = listmarkers.get(Count - 1);
					latlng1 = (LatLng) tmp_map4.get("latlng");
					tmp_map5 = listmarkers.get(0);
					latlng2 = (LatLng) tmp_map5.get("latlng");
					tmp_map6 = listmarkers.get(1);
					latlng3 = (LatLng) tmp_map6.get("latlng");

					LowX = latlng1.longitude * Math.PI / 180;
					LowY = latlng1.latitude * Math.PI / 180;
					MiddleX = latlng2.longitude * Math.PI / 180;
					MiddleY = latlng2.latitude * Math.PI / 180;
					HighX = latlng3.longitude * Math.PI / 180;
					HighY = latlng3.latitude * Math.PI / 180;

				} else {
					if (i == Count - 1) {
						tmp_map4 = listmarkers.get(Count - 2);
						latlng1 = (LatLng) tmp_map4.get("latlng");
						tmp_map5 = listmarkers.get(Count - 1);
						latlng2 = (LatLng) tmp_map5.get("latlng");
						tmp_map6 = listmarkers.get(0);
						latlng3 = (LatLng) tmp_map6.get("latlng");

						LowX = latlng1.longitude * Math.PI / 180;
						LowY = latlng1.latitude * Math.PI / 180;
						MiddleX = latlng2.longitude * Math.PI / 180;
						MiddleY = latlng2.latitude * Math.PI / 180;
						HighX = latlng3.longitude * Math.PI / 180;
						HighY = latlng3.latitude * Math.PI / 180;
					} else {
						tmp_map4 = listmarkers.get(i - 1);
						latlng1 = (LatLng) tmp_map4.get("latlng");
						tmp_map5 = listmarkers.get(i);
						latlng2 = (LatLng) tmp_map5.get("latlng");
						tmp_map6 = listmarkers.get(i + 1);
						latlng3 = (LatLng) tmp_map6.get("latlng");

						LowX = latlng1.longitude * Math.PI / 180;
						LowY = latlng1.latitude * Math.PI / 180;
						MiddleX = latlng2.longitude * Math.PI / 180;
						MiddleY = latlng2.latitude * Math.PI / 180;
						HighX = latlng3.longitude * Math.PI / 180;
						HighY = latlng3.latitude * Math.PI / 180;
					}
				}

				// Turns each degree pair, already converted to radians, into a unit vector from
				// the sphere's centre.
				AM = Math.cos(MiddleY) * Math.cos(MiddleX);
				BM = Math.cos(MiddleY) * Math.sin(MiddleX);
				CM = Math.sin(MiddleY);
				AL = Math.cos(LowY) * Math.cos(LowX);
				BL = Math.cos(LowY) * Math.sin(LowX);
				CL = Math.sin(LowY);
				AH = Math.cos(HighY) * Math.cos(HighX);
				BH = Math.cos(HighY) * Math.sin(HighX);
				CH = Math.sin(HighY);

				// M·M is 1, so each coefficient is 1/(M·L) or 1/(M·H). Then M·(c·L − M) = c(M·L) −
				// 1 = 0, so the tangent vectors below lie in the plane that touches the sphere at
				// M.
				CoefficientL = (AM * AM + BM * BM + CM * CM)
						/ (AM * AL + BM * BL + CM * CL);
				CoefficientH = (AM * AM + BM * BM + CM * CM)
						/ (AM * AH + BM * BH + CM * CH);

				ALtangent = CoefficientL * AL - AM;
				BLtangent = CoefficientL * BL - BM;
				CLtangent = CoefficientL * CL - CM;
				AHtangent = CoefficientH * AH - AM;
				BHtangent = CoefficientH * BH - BM;
				CHtangent = CoefficientH * CH - CM;

				// The dot product of the two tangent vectors gives the cosine, and acos turns it
				// into an angle between 0 and π at the middle vertex.
				AngleCos = (AHtangent * ALtangent + BHtangent * BLtangent + CHtangent
						* CLtangent)
						/ (Math.sqrt(AHtangent * AHtangent + BHtangent
								* BHtangent + CHtangent * CHtangent) * Math
								.sqrt(ALtangent * ALtangent + BLtangent
										* BLtangent + CLtangent * CLtangent));
				AngleCos = Math.acos(AngleCos);

				// The cross product H×L is perpendicular to the tangent plane, so it is parallel
				// to M. Dividing by the first non-zero component of M gives a signed ratio whose
				// sign shows which way the path turns at this vertex.
				ANormalLine = BHtangent * CLtangent - CHtangent * BLtangent;
				BNormalLine = 0 - (AHtangent * CLtangent - CHtangent * ALtangent);
				CNormalLine = AHtangent * BLtangent - BHtangent * ALtangent;

				if (AM != 0) {
					OrientationValue = ANormalLine / AM;
				} else {
					if (BM != 0) {
						OrientationValue = BNormalLine / BM;
					} else {
						OrientationValue = CNormalLine / CM;
					}
				}

				// Angles are grouped by turn direction so the interior side can be chosen once
				// every vertex has been seen.
				if (OrientationValue > 0) {
					Sum1 = Sum1 + AngleCos;
					Count1 = Count1 + 1;
				} else {
					Sum2 = Sum2 + AngleCos;
					Count2 = Count2 + 1;
				}
			}

			double tempSum1;
			double tempSum2;
			// tempSum1 treats the positive-side angles as interior and replaces each other angle a
			// with 2π − a; tempSum2 makes the opposite choice.
			tempSum1 = Sum1 + (2 * Math.PI * Count2 - Sum2);
			tempSum2 = 2 * Math.PI * Count1 - Sum1 + Sum2;

			// Keeps the candidate whose excess over (n−2)π is under 1 radian, trying the side with
			// the larger sum first. For a small triangle with every angle on the positive side,
			// Sum2 is 0 and tempSum1 ≈ π is chosen.
			if (Sum1 > Sum2) {
				if ((tempSum1 - (Count - 2) * Math.PI) < 1) {
					Sum = tempSum1;
				} else {
					Sum = tempSum2;
				}
			} else {
				if ((tempSum2 - (Count - 2) * Math.PI) < 1) {
					Sum = tempSum2;
				} else {
					Sum = tempSum1;
				}
			}

			return (Sum - (Count - 2) * Math.PI) * Radius * Radius;
		} else {
			// With fewer than three vertices there is no area, so the result is 0.
			return 0;
		}
	}

	private void length_strtoshow(double length_total) {
		all_lengthtotal.setText("周长:0m");
	}

	/**
	 * Picks display units by size: at least 1e10 m² is shown in units of 10,000 km², at least 1e7
	 * m² in hectares and km², and anything smaller in m² and mu at 666.67 m² each. For example,
	 * 5000 m² is about 7.5 mu.
	 */
	private void square_strtoshow(double arae) {
		if (arae >= (1000.0 * 100 * 1000.0 * 100)) {

			double wpfgl = arae / (1000.0 * 100 * 1000.0 * 100);
			double wpfglstr = BaseAty.get2Double(wpfgl);
			square_result.setText("面积:" + wpfglstr + "万平方公里");
		} else {
			if (arae >= (1000.0 * 1000 * 10)) {

				double pfgl = arae / (1000.0 * 1000);
				double gj = arae / (10000);
				double pfglstr = BaseAty.get2Double(pfgl);
				double gjstr = BaseAty.get2Double(gj);
				square_result.setText("面积:" + gjstr + "公倾/" + pfglstr
						+ "平方公里");
			} else {
				if (arae >= (1000.0 * 1000 * 10)) {

					double gj = arae / (10000);
					double mu = arae / (666.67);
					double gjstr = BaseAty.get2Double(gj);
					double mustr = BaseAty.get2Double(mu);
					square_result.setText("面积:" + mustr + "亩/" + gjstr + "公倾");
				} else {
					double mu = arae / (666.67);
					double araestr = BaseAty.get2Double(arae);
					double mustr = BaseAty.get2Double(mu);
					square_result.setText("面积:" + araestr + "㎡/" + mustr + "亩");
				}
			}
		}
	}

	/**
	 * Draws a V-shaped arrowhead at destmark and records it in listlines under the same marker
	 * pair, so it is removed together with its segment. The shape is computed in screen pixels and
	 * then stored as LatLng points, so its size matches the zoom level at the moment it is drawn.
	 */
	public void addArrow(double length, double angleValue, Marker mymark,
			Marker destmark) {
		LatLng myLatLng = mymark.getPosition();
		LatLng destLatLng = destmark.getPosition();

		if (mBaiduMap != null && mMapView != null) {
			Log.e("addArrow", "addArrow");
			// No arrowhead is drawn until the first location fix has set the projection.
			if (projection == null || projection == null) {
				return;
			}

			projection = mBaiduMap.getProjection();
			try {
				Point pixelStart;
				pixelStart = projection.toScreenLocation(myLatLng);

				Point pixelEnd;
				pixelEnd = projection.toScreenLocation(destLatLng);

				double pixelX, pixelY, pixelX1, pixelY1;
				double pixelTemX, pixelTemY;
				// 箭头的角度
				double angle = Math.PI * angleValue / 180.0;
				// 箭头的边长
				double r = length;
				// Vertical segment: the base point is r pixels back along y, and the wings are
				// ±tan(angle)·r to each side. With angle 30° and r 20, that is about ±11.5 px.
				if (pixelEnd.x - pixelStart.x == 0) {

					pixelTemX = pixelEnd.x;
					if (pixelEnd.y > pixelStart.y) {
						pixelTemY = pixelEnd.y - r;
					} else {
						pixelTemY = pixelEnd.y + r;
					}
					pixelX = pixelTemX - Math.tan(angle) * r;
					pixelY = pixelTemY;
					pixelX1 = pixelTemX
							+ Math.tan(angle)
							* r;

					pixelY1 = pixelTemY;
				} else {
					// 斜率存在时
					double delta = (float) (pixelEnd.y - pixelStart.y)
							/ (pixelEnd.x - pixelStart.x);
					double param = Math.sqrt(delta * delta + 1);

					// The step goes back toward the start, so its sign depends on whether the
					// segment runs left or right. For a segment heading right with delta 0, the
					// base sits 20 px left of the end.
					if ((pixelEnd.x - pixelStart.x) < 0) {
						pixelTemX = pixelEnd.x + r / param;

						pixelTemY = pixelEnd.y + delta * r / param;

					} else {
						pixelTemX = pixelEnd.x - r / param;

						pixelTemY = pixelEnd.y - delta * r / param;
					}

					// (delta, −1)/param is a unit vector perpendicular to the segment, so the two
					// wings sit tan(angle)·r on either side of the base point.
					pixelX = pixelTemX + Math.tan(angle) * r * delta
							/ param;

					pixelY = pixelTemY - Math.tan(angle) * r / param;

					pixelX1 = pixelTemX - Math.tan(angle) * r * delta
							/ param;

					pixelY1 = pixelTemY + Math.tan(angle) * r / param;
				}

				// 获取新的点坐标
				LatLng pointArrow = projection.fromScreenLocation(new Point(
						(int) pixelX, (int) pixelY));
				LatLng pointArrow1 = projection.fromScreenLocation(new Point(
						(int) pixelX1, (int) pixelY1));

				List<LatLng> points = new ArrayList<LatLng>();
				points.add(pointArrow);
				points.add(destLatLng);
				points.add(pointArrow1);
				OverlayOptions ooPolyline = new PolylineOptions().width(5)
						.color(0xAAFF0000).points(points);
				// 添加覆盖物
				Polyline oopolygon = (Polyline) mBaiduMap
						.addOverlay(ooPolyline);
				Log.e("arror", "arror");
				HashMap<String, Object> tmp_map2 = new HashMap<String, Object>();
				tmp_map2.put("firstmarker", mymark);
				tmp_map2.put("secondmarker", destmark);
				tmp_map2.put("polygon", oopolygon);
				listlines.add(tmp_map2);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
