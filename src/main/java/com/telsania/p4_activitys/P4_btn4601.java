/*
 * Shows the device's current position and street address, and lets the user open a map at typed
 * coordinates. onCreate sets up the geocoder and views, then calls GetNew_infos, which builds a
 * fresh location client. The listener takes the first usable fix and writes it to the labels, the
 * input fields and ShareConst, then asks the geocoder for an address. onGetReverseGeoCodeResult
 * shows that address and stores it in ShareConst. The isFristLocation flag is shared between the
 * refresh path, which sets it, and the listener, which clears it.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.ShareConst;

public class P4_btn4601 extends Activity implements OnGetGeoCoderResultListener{

	private Button return_backBtn;
	private Button search_Btn;
	
	private TextView show_Title;
	
	private LinearLayout reflesh_LinearLayout;
	
	private TextView now_lng;
	private TextView now_lat;
	private TextView now_address;
	
	EditText input_lng;
	EditText input_lat;
	
	
	
	////////////////////////////////////////////定位的东西
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	
	private AlertDialog processDialog = null;
	/**
	 * Only the first fix fills the fields and starts reverse geocoding. Later fixes, arriving
	 * every 5000 ms, are ignored. GetNew_infos sets the flag back to true.
	 */
	private volatile boolean isFristLocation = true;
	
	double longitude ;
	double latitude;
	/////////////////////////百度地图模块
    
    GeoCoder mSearch = null; // 声明地址搜索模块
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn4601);
		
		// The SDK is initialised with the application context before GeoCoder.newInstance, so the
		// search module is created only after setup.
		SDKInitializer.initialize(getApplicationContext());
		mSearch = GeoCoder.newInstance(); // 地址搜索接口初始化（或方法可以用于客户端），一个应用中一般创建一个实例
        // The activity receives both geocoding callbacks, but only the reverse result is acted on.
        mSearch.setOnGetGeoCodeResultListener(this); // 设置监听器 

		return_backBtn=(Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
								public void onClick(View v) {
									finish();	
								}});
		
		show_Title = (TextView) this.findViewById(R.id.show_Title);
		// The title and the refresh area both restart location through GetNew_infos, so either tap
		// fetches a new first fix.
		show_Title.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				GetNew_infos();
			}});
		
		reflesh_LinearLayout=(LinearLayout) this.findViewById(R.id.reflesh_LinearLayout);
		reflesh_LinearLayout.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					GetNew_infos();
			}});
		
		now_lng=(TextView) this.findViewById(R.id.now_lng);
		now_lat=(TextView) this.findViewById(R.id.now_lat);
		now_address=(TextView) this.findViewById(R.id.now_address);
		
		input_lng=(EditText) this.findViewById(R.id.input_lng);
		input_lat=(EditText) this.findViewById(R.id.input_lat);
		
		
		// No fix has arrived yet, so these fields still hold the default double value and the
		// inputs show "0.0" until the listener overwrites them.
		input_lng.setText(longitude+"");
		input_lat.setText(latitude+"");
		
		search_Btn=(Button) this.findViewById(R.id.search_Btn);
		search_Btn.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				String its_lng=input_lng.getText().toString();
				String its_lat=input_lat.getText().toString();
				
				// The strings are only checked for being empty or the literal text "null", never
				// parsed, so input such as "abc" is passed on unchanged.
				if(!its_lng.isEmpty() && !its_lng.equals("null") && !its_lat.isEmpty() && !its_lat.equals("null")){
					Intent intent = new Intent();
					intent.setClass(P4_btn4601.this, Common_mapshowposition.class);  
					Bundle bundle = new Bundle();  
					intent.putExtra("its_lng", its_lng);
					intent.putExtra("its_lat", its_lat);
					intent.putExtra("its_type", "searchlngandlat");
					intent.putExtra("its_sid", "1");
					intent.putExtra("its_id", "1");
					// The title is built from the raw text, e.g. lng "116.4" and lat "39.9" give
					// "经度:116.4/纬度:39.9".
					intent.putExtra("its_title", "经度:"+its_lng+"/纬度:"+its_lat);
					startActivity(intent); 
				}
				else{
					Toast.makeText(P4_btn4601.this, "经纬度不能为空！", 1000).show();
				}
				
			}});
		
		GetNew_infos();
		
	}
	
	
	private void GetNew_infos() {
		
		// The flag is reset before the client is rebuilt so the new client's first fix is handled
		// again.
		isFristLocation = true;
		initMyLocation();//启动定位
    }
	////////////////////////////定位部分的东西//////////////////////////////
    private void initMyLocation() {

	// Each call stops the client built before, then builds a new one in the field that onStop stops.
	if (mLocationClient != null) {
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
	}
	mLocationClient = new LocationClient(this);
	mMyLocationListener = new MyLocationListener();
	mLocationClient.registerLocationListener(mMyLocationListener);
	// Options: GPS on, bd09ll coordinates, a request every 5000 ms, and up to 20 POIs within 1000
	// m without extra POI info.
	LocationClientOption option = new LocationClientOption();
	// 打开gps
	option.setOpenGps(true);
	// 设置坐标类型
	option.setCoorType("bd09ll");		
	// 设置发起定位请求的间隔时间为5000ms
	option.setScanSpan(5000);
	// 设置需要获得距离周围的POI
	option.setPoiNumber(20);
	option.setPoiDistance(1000);
	// 设置不需要POI额外信息
	option.setPoiExtraInfo(false);
	mLocationClient.setLocOption(option);
	// The client is started, then asked at once for a location and for POIs, so the first result
	// does not wait for the scan interval.
	if (!mLocationClient.isStarted()) {
		mLocationClient.start();
		mLocationClient.requestLocation();
		mLocationClient.requestPoi();
	}
    }
    @Override
	//实现反向地理编码查询的回调方法 
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On null or any error code, a fallback message is shown and ShareConst.CURRENT_ADDRESS
		// keeps its earlier value.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			now_address.setText("没能映射到物理地址，请换个位置试试!");	
			}
		else{
			now_address.setText(result.getAddress());	
			ShareConst.CURRENT_ADDRESS=result.getAddress();	//当前地址
			}
	}
    
    
    @Override
    //实现GeoCoder查询的回调方法 
	public void onGetGeoCodeResult(GeoCodeResult result) {
    	if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			} 
    	else{
			}
	}
    public class MyLocationListener implements BDLocationListener {
	@Override
	public void onReceiveLocation(BDLocation location) {

	    // Only GPS, network, offline and cached fixes are accepted. Any other type returns without
	    // clearing the flag, so the next fix 5000 ms later is tried again.
	    if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
	    		&& location.getLocType() != BDLocation.TypeNetWorkLocation
	    		&& location.getLocType() != BDLocation.TypeOffLineLocation
	    		&& location.getLocType() != BDLocation.TypeCacheLocation)) {
	    	return;
	    }
	    if (isFristLocation) {
			isFristLocation = false;
			// LatLng takes latitude first, then longitude.
			LatLng ll = new LatLng(location.getLatitude(), location
				.getLongitude());
			
			latitude=location.getLatitude();
			longitude=location.getLongitude();
			// The shared values are written first and then read back, so the labels show the same
			// numbers that ShareConst now holds.
			ShareConst.CURRENT_LNG=longitude;
			ShareConst.CURRENT_LAT=latitude;
			
			double new_longitude=ShareConst.CURRENT_LNG;
			double new_latitude=ShareConst.CURRENT_LAT;
			
			now_lng.setText(new_longitude+""); 
			now_lat.setText(new_latitude+"");	
			input_lng.setText(new_longitude+""); 
			input_lat.setText(new_latitude+"");	

			// The address comes back asynchronously through onGetReverseGeoCodeResult.
			mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(ll));
			
	    	}
	    	
			}

	    /**
	     * A POI result updates latitude and longitude but not the labels or ShareConst. Its
	     * details are gathered into a report that is logged and shown as a toast.
	     */
	    public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null) {
				latitude=poiLocation.getLatitude();
				longitude=poiLocation.getLongitude();
				
				StringBuffer sb = new StringBuffer(256);
				sb.append("Poi time : ");
				sb.append(poiLocation.getTime());	//获取time
				sb.append("\nerror code : ");
				sb.append(poiLocation.getLocType());	//获取error code
				sb.append("\nlatitude : ");
				sb.append(poiLocation.getLatitude());//获取latitude
				sb.append("\nlontitude : ");
				sb.append(poiLocation.getLongitude());	//获取lontitude
				sb.append("\nradius : ");
				sb.append(poiLocation.getRadius());	//获取radius
				// The address line is added only for network fixes.
				if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
					sb.append("\naddr : ");
					sb.append(poiLocation.getAddrStr());	//获取addr
					}
				if(poiLocation.hasPoi()){
					sb.append("\nPoi:");
					sb.append(poiLocation.getPoi());	
					}
				else{				
					sb.append("noPoi information");			
					}
				Toast.makeText(getApplicationContext(), "erewrwrwrwe", Toast.LENGTH_SHORT).show();
				
				Log.e("POI:",sb.toString());
				
				Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();			
				}
		}	
    }	 
    /**
     * This stops the client most recently built by initMyLocation. Returning to the screen does
     * not restart it unless the title or refresh area is tapped.
     */
    protected void onStop() {
	// 退出时停止定位
	mLocationClient.stop();
	super.onStop();
    }

}
