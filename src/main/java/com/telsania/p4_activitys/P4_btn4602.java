/*
 * Lets the user plot a path on the map and shows its length, while tracking the device location
 * and the address at the map centre. Each map tap adds a marker; every marker after the first is
 * joined to the previous one by a line and an arrowhead, and is labelled with the rounded distance
 * between them. Markers are kept in tap order in listmarkers and line overlays in listlines, and
 * lastmark/lastlatlng hold the current end of the path. Tapping a marker offers to delete it, and
 * dltdialog rejoins its neighbours. Location fixes, map-centre changes and some buttons move one
 * default marker and start reverse geocoding, whose result fills the address label.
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
import com.telsania.common_activitys.FirstModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * * --标绘页面
 *
 */
public class P4_btn4602 extends Activity implements OnGetGeoCoderResultListener {
    static final int MYPOSITION_GETLIST = 1;
    static final int POINTPOSITION_GETLIST = 2;
    List<FirstModel> list;
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
    private LocationClient mLocationClient;
    /**
     * Registered with mLocationClient in initMyLocation; the location SDK delivers each fix to it.
     */
    public MyLocationListener mMyLocationListener;
    /**
     * 当前的精度
     */
    private float mCurrentAccracy;
    /**
     * 方向值
     */
    private int mXDirection;
    /**
     * 最新一次的经纬度
     */
    private double mCurrentLantitude = 0;
    private double mCurrentLongitude = 0;
    /**
     * 覆盖物相关
     */
    private BitmapDescriptor mIconMaker;
    private RelativeLayout mMarkerInfoLy;
    /**
     * The single default marker that addInfosOverlay moves around; each call removes the old
     * overlay before adding a new one.
     */
    Marker marker = null;
    /**
     * 用于显示地图状态的面板
     */
    private TextView map_address, map_lngAndlat, all_lengthtotal;
    private Button map_btn1, map_btn2, map_btn3, map_btn5;
    /**
     * 实时获取当前位置物理地址
     */
    Button real_positionBtn;

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * 是否首次定位
     */
    private volatile boolean isFristLocation = true;

    private String[] mStyles = new String[]{"", "",
            ""};
    private int mCurrentStyle = 0;

    LatLng mLoactionLatLng;
    /**
     * * 传递给活动的纬度、经度
     */
    private double latitude;
    /**
     * Set from the intent extras in onCreate and overwritten by onReceivePoi.
     */
    private double longitude;

    /**
     * 微蓝位置标识
     */
    BitmapDescriptor wl;

    private String action;
    private Button return_backBtn;//返回按钮

    /**
     * 地图投影
     */
    Projection projection;

    /**
     * 获取的中心点
     */
    Point mCenterPoint = null;

    int drag_flag = 0;

    /**
     * BDLocationListener是一个接口，您实现这个接口用于接收定位结果及错误信息。
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Called for each fix. It updates the location layer, the last known coordinates and
         * projection. mMapView is null after onDestroy, so a fix that arrives late is ignored.
         */
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null) {
                return;
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mXDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            mCurrentAccracy = location.getRadius();
            mBaiduMap.setMyLocationData(locData);
            // 记录当前位置
            mCurrentLantitude = location.getLatitude();
            mCurrentLongitude = location.getLongitude();
            // addArrow returns without drawing while projection is still null, so no arrowheads
            // are drawn before the first fix arrives.
            projection = mBaiduMap.getProjection();
            // Runs only for the first fix: it centres the map, places the default marker and looks
            // up the address. In "getpost" mode onCreate has already cleared the flag, so the map
            // stays on the coordinates passed in.
            if (isFristLocation) {
                isFristLocation = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);

                addInfosOverlay(location.getLatitude(), location.getLongitude());
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(ll));
            }
        }

        /**
         * Copies the fix into latitude/longitude and builds a multi-line report. The address line
         * is added only for network fixes. The report is logged and shown as a toast.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation == null) {
                return;
            }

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

            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
            Log.e("", sb.toString());
            Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Created in onCreate. Its reverse-geocode results come back to this activity through
     * onGetReverseGeoCodeResult.
     */
    GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用

    DistanceUtil distanceutil = new DistanceUtil();//计算两点间距离

    /**
     * Marker最后一点坐标，未打点的话是null
     */
    Marker lastmark;
    /**
     * Position of lastmark. Both are null before the first tap and after clearing, and the next
     * tap is joined to this point.
     */
    LatLng lastlatlng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.p4_btn4602);

        map_address = (TextView) findViewById(R.id.map_address);
        map_lngAndlat = (TextView) findViewById(R.id.map_lngAndlat);//显示经纬度
        map_lngAndlat.setText("");
        wl = BitmapDescriptorFactory.fromResource(R.drawable.weilan_pos);//创建weilan坐标
        // Reset on every creation so the first fix centres the map, unless pick mode clears it
        // again below.
        isFristLocation = true;

        mMapView = (MapView) findViewById(R.id.map_View);
        mBaiduMap = mMapView.getMap();
        mIconMaker = BitmapDescriptorFactory
                .fromResource(R.drawable.maker);//marker的样式

        // Sets zoom 15 before any fix, so later newLatLng updates only pan and keep this zoom.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);


        mSearch = GeoCoder.newInstance();//获取地理编码检索实例
        mSearch.setOnGetGeoCodeResultListener(this);//设置地理编码检索监听者

        mBaiduMap
                .setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                    @Override
                    /**
                     * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
                     * @param status 地图状态改变开始时的地图状态
                     */
                    public void onMapStatusChangeStart(MapStatus status) {
                        drag_flag = 0;
                    }

                    // Runs once the map stops moving. It shows the new centre, moves the default
                    // marker there, keeps the centre as strings in now_lng/now_lat and starts a
                    // reverse geocode, whose answer sets map_address.
                    public void onMapStatusChangeFinish(MapStatus status) {
                        LatLng ll = status.target;
                        //纬度
                        double my_lat = ll.latitude;
                        //经度
                        double my_lng = ll.longitude;

                        map_lngAndlat.setText("" + my_lng + "" + my_lat);//设置显示经纬度
                        addInfosOverlay(my_lat, my_lng);//添加覆盖物
                        now_lng = my_lng + "";
                        now_lat = my_lat + "";
                        ReverseGeoCodeOption reverse = new ReverseGeoCodeOption();
                        mSearch.reverseGeoCode(reverse.location(ll));//发起地质查询逆编码
                        Log.d("map change", "" + my_lat + "," + my_lng);
                    }

                    @Override
                    /**
                     * 手势操作地图，设置地图状态等操作导致地图状态发生变化。
                     * @param status 当前地图状态
                     */
                    public void onMapStatusChange(MapStatus arg0) {
                    }
                });
        // Each tap extends the plotted path by one point.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                // First point of a path: a plain icon marker with no distance label, which becomes
                // the end of the path.
                if (lastmark==null){
                    OverlayOptions ooA;
                    ooA = (new MarkerOptions()).position(point).icon(wl)
                                .zIndex(9);
                    Marker wlMarker = (Marker) (mBaiduMap.addOverlay(ooA));
                    HashMap<String,Object> tmp_map1= new HashMap<String, Object>();
                    tmp_map1.put("latlng",point);
                    tmp_map1.put("marker",wlMarker);
                    listmarkers.add(tmp_map1);
                    lastmark=wlMarker;
                    lastlatlng=point;

                }else {
                    System.out.println("1");
                    System.out.println(lastmark);
                    // Later points: a line from the current end to the tap, a marker labelled with
                    // the segment length, then an arrowhead at the new point.
                    List<LatLng> points = new ArrayList<>();
                    points.add(lastlatlng);
                    points.add(point);
                    OverlayOptions plo = new PolylineOptions().width(5).color(0xAAFF0000).points(points);
                    Polyline polygon = (Polyline) mBaiduMap.addOverlay(plo);
                    double dist = distanceutil.getDistance(lastlatlng, point);
                    // The label is the rounded distance from the previous point; for example 123.6
                    // gives "124".
                    Marker wlMarker = addInfosOverlayForOther(point, Math.round(dist) + "");
                    HashMap<String,Object> tmp_map1= new HashMap<String, Object>();
                    tmp_map1.put("latlng",point);
                    tmp_map1.put("marker",wlMarker);
                    listmarkers.add(tmp_map1);
                    // Drawn after the new marker exists because addArrow reads both markers'
                    // positions. addArrow also adds its own entry to listlines.
                    addArrow(20.0, 30.0, lastmark, wlMarker);
                    HashMap<String,Object> tmp_map2= new HashMap<String, Object>();
                    tmp_map2.put("firstmarker",lastmark);
                    tmp_map2.put("secondmarker",wlMarker);
                    tmp_map2.put("polygon",polygon);
                    // The segment is recorded by its two end markers so that dltdialog can find
                    // and remove the polyline when either end is deleted.
                    listlines.add(tmp_map2);
                    lastmark=wlMarker;
                    lastlatlng=point;
                    System.out.println(lastmark);
                    // The total is recomputed from listmarkers in tap order, not from listlines.
                    all_lengthtotal.setText(Math.round(calalllong()) + "");
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });


        // Opens the delete dialog only for markers found in listmarkers. Returning true marks the
        // click as handled in every case, including for the default marker.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                for (int i = 0; i < listmarkers.size(); i++) {
                    Marker mk3= (Marker) listmarkers.get(i).get("marker");
                    if (mk3.equals(marker)) {
                        dltdialog(marker);
                        Log.e("marker", "bingo");
                    }
                }
                return true;
            }
        });

        // Returning true reports every touch on the map view as handled to the view framework.
        mMapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("creasy", "ontouch");
                return true;
            }
        });


        // Coordinates and mode come from the starting intent; the second arguments are used when
        // an extra is absent.
        Intent intent = getIntent();
        latitude = intent.getDoubleExtra("latitude", 190.0);
        longitude = intent.getDoubleExtra("longitude", 10.0);
        action = intent.getStringExtra("action");
        //如果是拾取模式，则不需要定位到用户的位置，要将地图定位到传入参数的经纬度位置
        if ("getpost".equals(action)) {
            isFristLocation = false;
            LatLng ll = new LatLng(latitude, longitude);
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }


        // Called after mBaiduMap and mSearch are set, because the location listener uses both.
        initMyLocation();

        return_backBtn = (Button) findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Looked up after the click listener that writes to it, which is fine because taps are
        // handled only after onCreate returns.
        all_lengthtotal = (TextView) findViewById(R.id.all_lengthtotal);
        all_lengthtotal.setText("");


        map_btn1 = (Button) findViewById(R.id.map_btn1);
        map_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("realposition", " is start");
                // Uses the last fix. Before any fix both values are still 0.
                LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                nCurrentLantitude = mCurrentLantitude;
                nCurrentLongitude = mCurrentLongitude;
                addInfosOverlay(mCurrentLantitude, mCurrentLongitude);//添加覆盖物
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(ll));
            }
        });
        map_btn2 = (Button) findViewById(R.id.map_btn2);
        map_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only once at least three points are plotted. It pans to the first plotted
                // point, but the default marker goes to the current location.
                if (listmarkers.size()>=3){
                    HashMap<String,Object> firstlatlng=new HashMap<String,Object>();
                    LatLng ll = (LatLng) listmarkers.get(0).get("latlng");
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                    nCurrentLantitude = mCurrentLantitude;
                    nCurrentLongitude = mCurrentLongitude;
                    addInfosOverlay(mCurrentLantitude, mCurrentLongitude);//添加覆盖物
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(ll));
                }
            }
        });
        map_btn3 = (Button) findViewById(R.id.map_btn3);
        map_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        map_btn5 = (Button) findViewById(R.id.map_btn5);
        map_btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() removes every overlay, including lines, arrowheads and the default
                // marker. The lists and the path end are then reset to match.
                if (listmarkers.size()>=1){
                    mBaiduMap.clear();
                    listmarkers.clear();
                    listlines.clear();
                    lastmark=null;
                    lastlatlng=null;
                    all_lengthtotal.setText("");
                }

            }
        });

    }

    /**
     * Asks for confirmation, then removes the marker and every line touching it, and rejoins the
     * path. bu1 is the marker before the deleted one and bu2 the marker after it.
     */
    protected void dltdialog(final Marker marker) {
        AlertDialog.Builder builder = new AlertDialog.Builder(P4_btn4602.this);
        builder.setMessage("要删除该锚点？");
        builder.setTitle("");
        builder.setPositiveButton("", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Marker bu1 = null;
                Marker bu2 = null;
                HashMap<String,Object> tmp_listline;
                HashMap<String,Object> tmp_listmarker;
                Iterator<HashMap<String,Object>> listLineItr=listlines.iterator();
                System.out.println("1");
                System.out.println(marker);
                System.out.println(listlines);
                // Removes the chosen marker from listmarkers and from the map.
                for (int i = 0; i < listmarkers.size(); i++) {
                    tmp_listmarker=listmarkers.get(i);
                    Marker tmp_marker=(Marker)tmp_listmarker.get("marker");
                    if (tmp_marker.equals(marker)) {
                        listmarkers.remove(i);
                        tmp_marker.remove();
                    }
                }

                System.out.println("2");
                // Removes each listlines entry, segment or arrowhead, that has the deleted marker
                // as an end. The other end of each such entry is kept as a neighbour.
                while (listLineItr.hasNext()) {
                    tmp_listline=listLineItr.next();
                    Marker tmp_firstmarker=(Marker)tmp_listline.get("firstmarker");
                    Marker tmp_secondmarker=(Marker)tmp_listline.get("secondmarker");
                    Polyline tmp_polygon=(Polyline)tmp_listline.get("polygon");
                    // The deleted marker starts this line, so its other end follows it in the
                    // path.
                    if (tmp_firstmarker.equals(marker)) {
                        tmp_polygon.remove();
                        listLineItr.remove();
                        bu2 = tmp_secondmarker;
                    }
                    // The deleted marker ends this line, so its other end comes before it in the
                    // path.
                    if (tmp_secondmarker.equals(marker)) {
                        tmp_polygon.remove();
                        listLineItr.remove();
                        bu1 = tmp_firstmarker;
                    }

                }


                System.out.println("4");
                // A middle point was deleted: bu1 and bu2 are joined directly.
                if (!(bu1 == null) && !(bu2 == null)) {
                    System.out.println(bu1);
                    System.out.println(bu2);
                    System.out.println(listlines);
                    System.out.println("6");
                    double dist = distanceutil.getDistance(bu1.getPosition(), bu2.getPosition());
                    // bu2's old label measured from the deleted point, so a new marker at bu2's
                    // position is labelled with the distance from bu1. For example, with A–B 100
                    // and B–C 50, deleting B gives C a label of A–C.
                    Marker wlMarker = addInfosOverlayForOther(bu2.getPosition(), Math.round(dist) + "");
                    HashMap<String,Object> tmp_map1= new HashMap<String,Object>();
                    tmp_map1.put("latlng",bu2.getPosition());
                    tmp_map1.put("marker",wlMarker);
                    int l = 0;
                    // Lines that started at bu2 are repointed to the replacement marker. If none
                    // did (l stays 0), bu2 was the end of the path, so the replacement becomes the
                    // new end.
                    for (int i = 0; i < listlines.size(); i++) {
                        tmp_listline=listlines.get(i);
                        if (tmp_listline.get("firstmarker").equals(bu2)){
                            tmp_listline.put("firstmarker",wlMarker);
                            l = l + 1;
                        }
                    }
                    if (l == 0) {
                        System.out.println("");
                        lastmark=wlMarker;
                        lastlatlng=wlMarker.getPosition();
                    }
                    List<LatLng> points1 = new ArrayList<LatLng>();
                    points1.add(bu1.getPosition());
                    points1.add(bu2.getPosition());
                    OverlayOptions plo = new PolylineOptions().width(5).color(0xAAFF0000).points(points1);
                    Polyline polygon = (Polyline) mBaiduMap.addOverlay(plo);
                    addArrow(20.0, 30.0, bu1, wlMarker);
                    HashMap<String,Object> tmp_map2= new HashMap<String,Object>();
                    tmp_map2.put("firstmarker",bu1);
                    tmp_map2.put("secondmarker",wlMarker);
                    tmp_map2.put("polygon",polygon);
                    listlines.add(tmp_map2);
                    // Replaces bu2's entry in place so that the tap order calalllong relies on is
                    // kept.
                    for (int k = 0; k < listmarkers.size(); k++) {
                        HashMap<String,Object> j=listmarkers.get(k);
                        if (j.get("marker").equals(bu2)) {
                            listmarkers.set(k, tmp_map1);

                        }
                    }
                    // The old bu2 overlay is removed only after every reference to it has been
                    // swapped.
                    bu2.remove();
                    all_lengthtotal.setText(Math.round(calalllong()) + "");
                    System.out.println(listlines);
                } else {
                    // Only a predecessor exists, so the deleted point was the end of the path and
                    // bu1 becomes the new end.
                    if (!(bu1 == null) && (bu2 == null)) {
                        System.out.println("7");
                        lastmark = bu1;
                        lastlatlng=bu1.getPosition();
                        all_lengthtotal.setText(Math.round(calalllong()) + "");
                    } else {
                        // Only a successor exists, so the deleted point was the start. If any
                        // lines remain, bu2 is redrawn with the plain start icon and no distance
                        // label, and its references are swapped.
                        if ((bu1 == null) && !(bu2 == null)) {
                            System.out.println("8");
                            if (listlines.size() > 0) {

                                OverlayOptions ooA;
                                ooA = (new MarkerOptions()).position(bu2.getPosition()).icon(wl)
                                            .zIndex(9);
                                Marker wlMarker = (Marker) (mBaiduMap.addOverlay(ooA));
                                HashMap<String,Object> tmp_map1= new HashMap<String,Object>();
                                tmp_map1.put("latlng",bu2.getPosition());
                                tmp_map1.put("marker",wlMarker);

                                for (int j = 0; j < listlines.size(); j++) {
                                    tmp_listline=listlines.get(j);
                                    if (tmp_listline.get("firstmarker").equals(bu2)){
                                        tmp_listline.put("firstmarker",wlMarker);
                                    }
                                }

                                for (int k = 0; k < listmarkers.size(); k++) {
                                    HashMap<String,Object> j=listmarkers.get(k);
                                    if (j.get("marker").equals(bu2)) {
                                        listmarkers.set(k, tmp_map1);
                                    }
                                }
                                bu2.remove();
                            }
                            all_lengthtotal.setText(Math.round(calalllong()) + "");
                        } else {
                            // No neighbours: a lone point was deleted, so the path is reset and
                            // the next tap starts a new one.
                            System.out.println("9");
                            lastmark=null;
                            lastlatlng=null;
                        }
                    }
                }
            }
        });
        builder.setNegativeButton("", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }


    /**
     * Builds a marker whose icon is an inflated layout showing the given text above an image,
     * drawn as a bitmap. Returns null when mMapView is null.
     */
    public Marker addInfosOverlayForOther(LatLng latLng, String mapicon_toptext) {
        Marker marker = null;
        if (mMapView != null) {
            View convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_p4mapshowmarker, null);
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.map_marker_linearlayout);
            TextView marker_textview = (TextView) convertView.findViewById(R.id.marker_textview);
            ImageView view = (ImageView) convertView.findViewById(R.id.marker_icon);

            marker_textview.setText(mapicon_toptext);

            //设置图标内文字大小
            marker_textview.setTextSize(0, (int) marker_textview.getTextSize() + 1);
            marker_textview.setTextColor(Color.parseColor("#006600"));

            //将Marker加载进图标中
            Bitmap tmp_bmp = getViewBitmap(convertView);
            BitmapDescriptor tmp_bdf = BitmapDescriptorFactory.fromBitmap(tmp_bmp);

            // No zIndex is set, unlike the start-point markers, which use 9.
            OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(tmp_bdf);
            //地图显示Marker
            if (mMapView != null) {
                marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
            }
        }

        return marker;
    }

    /**
     * UNSPECIFIED measure specs let the view take its natural size, and layout at the origin gives
     * it that size before the drawing cache is built.
     */
    private Bitmap getViewBitmap(View addViewContent) {
        addViewContent.setDrawingCacheEnabled(true);

        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();

        // A bitmap is made from the cache with Bitmap.createBitmap before it is returned.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        return bitmap;
    }


    /**
     * 将dp值转换为像素值
     *
     * @param context（上下文）
     * @param dpValue（dp值）
     * @return int
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel; for example 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 保存屏幕当前位置坐标
     */
    private double nCurrentLantitude = 0.0;
    private double nCurrentLongitude = 0.0;

    /**
     * Sets up the location client and turns on the location layer. The listener is registered
     * before start so that no fix is missed.
     */
    private void initMyLocation() {

        mLocationClient = new LocationClient(this);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();//设置地图定位参数如获取坐标方式等
        option.setOpenGps(true);//设置是否打开gps
        option.setCoorType("");//设置坐标类型
        // With a 1000 ms span a fix is requested about every second, and each one reaches
        // onReceiveLocation.
        option.setScanSpan(1000);//设置发起定位请求的间隔时间。
        option.setPoiNumber(20);//设置默认多少个poi数目
        option.setPoiDistance(1000);//设置poi查询距离
        option.setPoiExtraInfo(false);//设置是否需要POI得其他信息
        mLocationClient.setLocOption(option);


        mBaiduMap.setMyLocationEnabled(true);//开启定位图层
        // Requests a fix and POI data right away only if the client was not already running.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
            mLocationClient.requestLocation();
            mLocationClient.requestPoi();
        }
    }

    /**
     * 增加默认地图覆盖物
     *
     * @param Latitude
     * @param Longitude
     */
    public void addInfosOverlay(double Latitude, double Longitude) {

        // Removing the previous default marker keeps only one of them on the map.
        if (marker != null) {
            marker.remove();
        }
        LatLng latLng = new LatLng(Latitude, Longitude);

        OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
                .icon(mIconMaker).zIndex(5);
        marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));

        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(latLng);
        // setMapStatus recentres at once, without animation.
        mBaiduMap.setMapStatus(u);
    }


    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null or failed result shows an error message in the address label instead of an
        // address.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            map_address.setText("没能映射到物理地址，请换个位置试试!");
            return;
        }
        // mMapView is set to null in onDestroy, so a result that arrives later changes nothing.
        if (mMapView != null) {
            mBaiduMap
                    .setMapStatus(MapStatusUpdateFactory.newLatLng(result
                            .getLocation()));//设置地图状态通过newLatLng
            map_address
                    .setText(result.getAddress());//显示地址
        }
    }

    /**
     * Text forms of the last map-centre coordinates, set in onMapStatusChangeFinish; null until
     * the map first stops moving.
     */
    String now_lat;
    String now_lng;


    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {// 详细地址有误或无效
            map_lngAndlat.setText("未能搜到经纬度");
            return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mBaiduMap.setMyLocationEnabled(true);
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    protected void onStop() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
        super.onStop();
    }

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
     * One entry per plotted point in tap order, mapping "latlng" to its LatLng and "marker" to its
     * Marker.
     */
    ArrayList<HashMap<String,Object>> listmarkers=new ArrayList<HashMap<String,Object>>();
    /**
     * One entry per segment or arrowhead polyline, mapping "firstmarker" and "secondmarker" to its
     * ends and "polygon" to the Polyline.
     */
    ArrayList<HashMap<String,Object>> listlines=new ArrayList<HashMap<String,Object>>();
    /**
     * Sums distances between consecutive points in listmarkers. The first pass measures point 0
     * against itself and adds 0; for A, B, C with A–B 100 and B–C 50 the total is 0 + 100 + 50 =
     * 150. Fewer than two points gives 0.
     */
    public double calalllong(){
        double alldistance;
        if (listmarkers.size()<2){
            alldistance= 0;
        }else {
            alldistance= 0;
            LatLng startlatlng;
            startlatlng= (LatLng) listmarkers.get(0).get("latlng");
            for (int i = 0; i < listmarkers.size(); i++) {
                double dist = distanceutil.getDistance(startlatlng, (LatLng) listmarkers.get(i).get("latlng"));
                alldistance = alldistance + dist;
                startlatlng= (LatLng) listmarkers.get(i).get("latlng");
            }
        }
        return alldistance;
    }


    /**
     * Draws an arrowhead at destmark that points away from mymark. length is the head length in
     * screen pixels and angleValue is the half-angle in degrees. The head is converted back to map
     * coordinates, drawn as a three-point polyline and recorded in listlines.
     */
    public void addArrow(double length, double angleValue, Marker mymark, Marker destmark){
        LatLng myLatLng=mymark.getPosition();
        LatLng destLatLng=destmark.getPosition();
        if(mBaiduMap == null || mMapView == null){
            return;
        }
        Log.e("addArrow", "addArrow");
        if(projection == null || projection == null){
            return;
        }
        // Fetched again so the pixel positions match the current camera.
        projection = mBaiduMap.getProjection();
        try {
            Point pixelStart = projection.toScreenLocation(myLatLng);
            Point pixelEnd = projection.toScreenLocation(destLatLng);

            // Degrees become radians. With r = 20 and 30°, tan ≈ 0.577, so each barb sits about
            // 11.5 px from the line.
            double angle = Math.PI * angleValue / 180.0;
            double r = length;
            double pixelTemX, pixelTemY;
            double pixelX, pixelY, pixelX1, pixelY1;
            // A vertical line has no finite slope. The base point is r pixels back along y, and
            // the barbs are offset along x; for example, from (100,100) to (100,200) the base is
            // (100,180) and the barbs are x ≈ 88 and 111.
            if (pixelEnd.x - pixelStart.x == 0) {
                pixelTemX = pixelEnd.x;
                if (pixelEnd.y > pixelStart.y) {
                    pixelTemY = pixelEnd.y - r;
                } else {
                    pixelTemY = pixelEnd.y + r;
                }
                pixelX = pixelTemX - Math.tan(angle) * r;
                pixelY = pixelTemY;
                pixelX1 = pixelTemX + Math.tan(angle) * r;
                pixelY1 = pixelTemY;
            } else {
                // delta is the slope dy/dx. Dividing by param = sqrt(delta² + 1) splits r into its
                // x and y parts along the line.
                double delta = (float) (pixelEnd.y - pixelStart.y)
                        / (float) (pixelEnd.x - pixelStart.x);
                double param = Math.sqrt(delta * delta + 1);

                // The base is stepped back toward the start, so the sign of the step follows the
                // line's direction.
                if ((pixelEnd.x - pixelStart.x) < 0) {
                    pixelTemX = pixelEnd.x + r / param;
                    pixelTemY = pixelEnd.y + delta * r / param;
                } else {
                    pixelTemX = pixelEnd.x - r / param;
                    pixelTemY = pixelEnd.y - delta * r / param;
                }

                // Perpendicular offsets for the two barbs. From (0,0) to (100,0): delta 0, base
                // (80,0), barbs (80,−11.5) and (80,11.5).
                pixelX = pixelTemX + Math.tan(angle) * r * delta / param;
                pixelY = pixelTemY - Math.tan(angle) * r / param;

                pixelX1 = pixelTemX - Math.tan(angle) * r * delta / param;
                pixelY1 = pixelTemY + Math.tan(angle) * r / param;
            }

            // The int casts truncate toward zero, so the 11.5 offsets above become 11 and −11.
            Point pointArrow = new Point((int) pixelX, (int) pixelY);
            Point pointArrow1 = new Point((int) pixelX1, (int) pixelY1);

            // Stored in map coordinates, so the arrowhead scales with the map after zooming rather
            // than keeping its pixel size.
            LatLng pointArrowLatLng = projection.fromScreenLocation(pointArrow);
            LatLng pointArrow1LatLng = projection.fromScreenLocation(pointArrow1);

            List<LatLng> points = new ArrayList<LatLng>();
            points.add(pointArrowLatLng);
            points.add(destLatLng);
            points.add(pointArrow1LatLng);
            OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0xAAFF0000).points(points);
            Polyline oopolygon = (Polyline) mBaiduMap.addOverlay(ooPolyline);
            Log.e("arror","arror");
            // Recorded with the same keys as a segment, so dltdialog removes the arrowhead along
            // with the segment when either end is deleted.
            HashMap<String,Object> tmp_map2= new HashMap<String,Object>();
            tmp_map2.put("firstmarker",mymark);
            tmp_map2.put("secondmarker",destmark);
            tmp_map2.put("polygon",oopolygon);
            listlines.add(tmp_map2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
