/*
 * Map picker activity. The chosen point lives in the lng, lat and address strings, which
 * choosePosition sets and the confirm button returns. A stored position in ShareConst is chosen
 * first; otherwise the first location fix chooses the device position, and map taps or the
 * position button choose again later. When a point comes without an address, a reverse geocode is
 * started, and onGetReverseGeoCodeResult fills address when it arrives. The location client keeps
 * updating the device position until onDestroy stops it.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telsania.R;

/**
 * 在地图上选一个位置:开始时为当前位置(ShareConst.CURRENT_*,定位后为定位点),点击地图改选,
 * 选中点经反向地理编码得到地址。确定后返回 lng、lat、address(字符串)。
 */
public class Common_getpositionmap extends Activity implements OnGetGeoCoderResultListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor mIconMaker;
	private Marker mMarker;
	private LocationClient mLocationClient;
	private GeoCoder mSearch;
	private TextView map_address, map_lngAndlat;
	/**
	 * Cleared by the first location fix, so later fixes never move the chosen point.
	 */
	private boolean isFristLocation = true;
	/**
	 * Latest device position, used by the position button; it is 0 until a stored position or a
	 * fix sets it.
	 */
	private double mCurrentLantitude, mCurrentLongitude;
	/**
	 * An empty lng means nothing has been chosen yet, and confirm relies on it.
	 */
	private String lng = "", lat = "", address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK is initialized before setContentView inflates the layout that holds the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.common_getpositionmap);
		map_address = (TextView) findViewById(R.id.map_address);
		map_lngAndlat = (TextView) findViewById(R.id.map_lngAndlat);
		mMapView = (MapView) findViewById(R.id.map_View);
		mBaiduMap = mMapView.getMap();
		mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.center_flag);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		// 点击地图选点
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				choosePosition(point, "");
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});

		// A stored position of exactly (0, 0) counts as none. The stored address is passed along,
		// so no reverse geocode is made for it.
		if (ShareConst.CURRENT_LNG != 0 || ShareConst.CURRENT_LAT != 0) {
			mCurrentLantitude = ShareConst.CURRENT_LAT;
			mCurrentLongitude = ShareConst.CURRENT_LNG;
			choosePosition(new LatLng(ShareConst.CURRENT_LAT, ShareConst.CURRENT_LNG), ShareConst.CURRENT_ADDRESS);
		}
		initMyLocation();

		Button mypos_Btn = (Button) findViewById(R.id.mypos_Btn);
		mypos_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePosition(new LatLng(mCurrentLantitude, mCurrentLongitude), "");
			}
		});
		Button confirm_Btn = (Button) findViewById(R.id.confirm_Btn);
		confirm_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lng.equals("")) {
					map_address.setText("请先在地图上点选位置");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("lng", lng);
				intent.putExtra("lat", lat);
				intent.putExtra("address", address);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		Button return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
		});
	}

	/** 选中一个点:放标记、移到中心;没有给出地址时查询地址 */
	private void choosePosition(LatLng point, String point_address) {
		lng = point.longitude + "";
		lat = point.latitude + "";
		address = point_address;
		// Only one marker exists at a time: the previous one is removed before the new one is
		// added.
		if (mMarker != null) {
			mMarker.remove();
		}
		mMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(mIconMaker).zIndex(5));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		map_lngAndlat.setText("经度:" + lng + " 纬度:" + lat);
		// An empty address starts a reverse geocode. Until the answer arrives, address stays
		// empty, so confirming in between returns an empty address.
		if (point_address.equals("")) {
			map_address.setText("正在获取地址……");
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
		} else {
			map_address.setText(point_address);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure address keeps the empty value set by choosePosition, so the point can still
		// be confirmed without an address.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			map_address.setText("没能映射到物理地址，请换个位置试试!");
			return;
		}
		address = result.getAddress();
		map_address.setText(address);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	private void initMyLocation() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// mMapView is null after onDestroy, so fixes that arrive late are dropped.
				if (location == null || mMapView == null) {
					return;
				}
				mCurrentLantitude = location.getLatitude();
				mCurrentLongitude = location.getLongitude();
				// 第一次定位且还没选点时,选中当前位置
				if (isFristLocation) {
					isFristLocation = false;
					if (lng.equals("")) {
						choosePosition(new LatLng(mCurrentLantitude, mCurrentLongitude), "");
					}
				}
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll coordinates match the map's coordinate system, so fixes go on the map directly;
		// the 5000 ms scan span keeps fixes coming every five seconds.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's resume, pause and destroy passed on to it.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped before the map is destroyed, and mMapView is nulled so
		// that callbacks still in flight return early.
		mLocationClient.stop();
		mMapView.onDestroy();
		mMapView = null;
		mIconMaker.recycle();
		super.onDestroy();
	}
}
