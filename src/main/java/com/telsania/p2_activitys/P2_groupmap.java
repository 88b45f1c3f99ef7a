/*
 * Shows one group on a map: each member's last reported position, the group's ordered goals joined
 * by arrowed lines, and a fence polygon the user draws by tapping the map. onCreate wires up the
 * map, the buttons and the location client. The map-loaded callback fetches members and goals, a
 * Timer refreshes member positions, and the first location fix loads the nearby list and the
 * stored fence on worker threads that report back through handler. Overlays live in lists of
 * HashMaps that pair each Marker or Polyline with its data, so each layer can be cleared and
 * redrawn on its own. Arrow heads need projection, which only a location fix sets.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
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
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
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
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.BaseAty;
import com.telsania.common_activitys.FirstModel;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.Tools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGetGeoCoderResultListener itself so that mSearch can hand its results straight to
 * onGetReverseGeoCodeResult and onGetGeoCodeResult on this activity.
 */
public class P2_groupmap extends Activity implements OnGetGeoCoderResultListener {
	private Button map_btn1;//回我的位置中心
	private Button map_btn2;//成员
	private Button map_btn3;//目标
	private Button map_btn4;//围栏
	private Button map_btn5;//清除
	Button real_positionBtn;
	LinearLayout common_maplinear;
	private boolean flag_btn1,flag_btn2,flag_btn3,flag_btn4,flag_btn5;
	private String action;
	private Button return_backBtn;
	private ListView lstv;
	List<FirstModel> list;
	private GMViewAdapter gmadapter;
	private GMTargetAdapter targetdapter;
	GlobalData gdata;
	/**
	 * Counts taps on the members button. An odd count shows the list panel and an even count hides
	 * it, so the panel toggles with each tap of that button.
	 */
	int count_btn2=0;
	private BitmapDescriptor position_redflag,position_greenflag,position_nextflag;
	private BitmapDescriptor gmIconMaker;
	public ImageLoader imageLoader ;
	DisplayImageOptions options;
	private TextView map_address;
	private TextView map_lngAndlat;
	BitmapDescriptor wl;
	private TextView square_result,abnormal_tip;
	TextView all_lengthtotal;
    /**
     * Member rows parsed by the first member fetch, keyed by groupmember_lat, groupmember_lng,
     * uid, gmid and the text fields. The members panel and addgroupmemberall both read from it.
     * The periodic refresh moves markers on the map but does not update these rows.
     */
    private List<HashMap<String, Object>> listMembers;
    /**
     * Goal rows in the order the server returned them. Consecutive entries are joined by arrows,
     * so this order is the route order drawn on the map.
     */
    private List<HashMap<String, Object>> listTargets;
    /**
     * Member-to-goal arrow overlays, one entry per drawn arrow holding linePolyline,
     * oolinePolyline and uid. The refresh looks entries up here by uid when a member moves.
     */
    private List<HashMap<String, Object>> listGMLines;
    /**
     * Member markers together with the member data the marker-click dialog needs. The click
     * handler uses the first entry whose marker equals the tapped one.
     */
    private List<HashMap<String, Object>> listGMMarkers;
    /**
     * Goal line and arrow overlays, each tagged with type target so deletetargetall can remove
     * them.
     */
    private List<HashMap<String, Object>> listtargetLines;
    /**
     * Goal markers with their name, state, order and address, read back when a goal marker is
     * tapped.
     */
    private List<HashMap<String, Object>> listtargetMarkers;
    /**
     * Holds the last list that handler received from the nearby-list fetch. Each MYPOSITION or
     * POINTPOSITION message replaces the contents instead of appending to them.
     */
    public ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
	/**
	 * Set to null in onDestroy. The overlay helpers test it, so callbacks that arrive later add
	 * nothing to a destroyed map.
	 */
	private MapView mMapView = null;
	OverlayOptions ooPolygon;
	LatLng mLoactionLatLng;
	Polygon polygon;
	LatLng llInfo;
	LatLng llll;
	InfoWindow mInfoWindow;
	//注:BaiduMap是地图的总控制器，MapView只是view
	private BaiduMap mBaiduMap;
	// 设置图标对象
	BitmapDescriptor bd;
    // 定位相关
	// 初始化全局地图 bitmap 信息，不用时及时 recycle
	private BitmapDescriptor mIconMaker;
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private float mCurrentAccracy;
    private double latitude;
    private double longitude;

	/**
	 * True until the first location fix arrives. The listener clears it, so the centring and the
	 * one-time loads of the nearby list and the fence run once per creation.
	 */
	private volatile boolean isFristLocation = true;
	private int mXDirection;
	/**
	 * Taken from the map on every location fix. addArrow and weilanaddArrow draw nothing while it
	 * is null, and they refresh it from the map before each use.
	 */
	Projection projection;
	private View mPopupView;
	private Marker mMarker;
	private Marker mMarkerMine;
	private RelativeLayout mMarkerInfoLy;
	/**
	 * mCurrent* hold the latest location fix and stay 0,0 until one arrives. nCurrent* hold the
	 * point last centred on, whether by a fix, the position button or the end of a map move.
	 */
	private double mCurrentLantitude=0,mCurrentLongitude=0;
	private double nCurrentLantitude=0,nCurrentLongitude=0;
	/**
	 * Tail of the fence chain being tapped: the point and marker that the next segment starts
	 * from. When both are null, the next tap starts a new chain.
	 */
	LatLng lastlatlng;
	Marker lastmark;
	/**
	 * Message codes for handler's what field. The worker threads send one of them along with the
	 * fetched list.
	 */
	static final int MYPOSITION_GETLIST = 1;
	static final int POINTPOSITION_GETLIST = 2;
	static final int REALPARKNUM_GETLIST = 3;
	static final int WEILAN_GETLIST = 4;
	private AlertDialog showdetailDialog=null;
	SpatialRelationUtil maputil=new SpatialRelationUtil();
	  private int mCurrentStyle = 0; 
	  Point mCenterPoint = null;
	  Point p;
	  int drag_flag=0;
	  
	  GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	  
	  /**
	   * Runs the member refresh task from GetRealGMBData on its own background thread.
	   */
	  private  final Timer timer = new Timer();
	  private TimerTask task;
	  int show_flag=1;
	  String gid;
	  /**
	   * Plain copy of the fence vertices in drawing order. This copy is what gets uploaded, what
	   * the containment tests use, and what addweilanall redraws from after the vertex overlays
	   * are cleared. sync_weilanfromlistmarkers rebuilds it from listmarkers.
	   */
	  List<LatLng> weilan=new ArrayList<LatLng>();
	  /**
	   * True while the fence is open and map taps add vertices. It becomes false once the fence is
	   * closed with the fence button or loaded from the server; after that, taps show a refusal
	   * toast and member fetches test positions against weilan.
	   */
	  boolean weilan_flag=true;
	  /**
	   * Position of the goal whose goal_state is next. Member arrows point here, and they are
	   * skipped while it is null.
	   */
	  private LatLng  nowtargetlatlng=null;
	  /**
	   * Fence vertices in order, each entry holding latlng and marker. Index 0 is the first point
	   * tapped and the last entry is the current tail.
	   */
	  ArrayList<HashMap<String, Object>> listmarkers=new ArrayList<HashMap<String, Object>>();
	  /**
	   * Fence drawing pieces, each entry holding firstmarker, secondmarker and polygon. A segment
	   * is stored twice: once with its line and once, through weilanaddArrow, with its arrow head,
	   * both under the same marker pair. Searching by marker therefore finds and removes both.
	   */
	  ArrayList<HashMap<String, Object>> listlines=new ArrayList<HashMap<String, Object>>();
	  Polyline polyline=null;
	  String my_uid;
	  boolean gettarget_flag=false;
	  boolean getmember_flag=false;
	  DistanceUtil distanceutil=new DistanceUtil();
	   /**
	    * Tap count of the goals button. It is kept separately from count_btn2, so each button
	    * toggles the panel on its own parity.
	    */
	   int btn3_click_nums=0;
	   int btn4_click_nums=0;
	   int gm_click_nums=0;
	   /**
	    * Created on the thread that builds the activity, so handleMessage runs there and may touch
	    * views. The worker threads in Do_LoadData and Do_LoadWLData post their results here, with
	    * a what code and the returned list in obj.
	    */
	   private Handler handler = new Handler() {
		   @Override
		   public void handleMessage(Message msg) {
			   // Every case casts obj first, so a sender must always put an ArrayList of HashMaps
			   // there, even for WEILAN_GETLIST, whose list is not read.
			   ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			   switch (msg.what) {
			   case MYPOSITION_GETLIST:
				   listItem.clear();
				   listItem.addAll(result);
				   break;
			   case POINTPOSITION_GETLIST:
				   listItem.clear();
				   listItem.addAll(result);
				   break;
			   // Compares every incoming row with every listItem row, so the work grows with the
			   // product of the two sizes. Where both parkinglot_lng and parkinglot_lat parse to
			   // equal doubles, the incoming parkinglot_emptyspacenum is copied onto the existing
			   // row. A row that lacks one of these keys throws on toString.
			   case REALPARKNUM_GETLIST:
				   //按停车点坐标更新空余车位数
				   for(int j=0;j<result.size();j++){
					   HashMap<String, Object> jtmp_map=result.get(j);
					   for(int i=0;i<listItem.size();i++){
						   HashMap<String, Object> tmp_map=listItem.get(i);
						   if(!jtmp_map.get("parkinglot_lng").toString().isEmpty()
								   && jtmp_map.get("parkinglot_lng").toString()!="null"
								   && !jtmp_map.get("parkinglot_lat").toString().isEmpty()
								   && jtmp_map.get("parkinglot_lat").toString()!="null"
								   && Double.valueOf(jtmp_map.get("parkinglot_lng").toString())==Double.valueOf(tmp_map.get("parkinglot_lng").toString())
								   && Double.valueOf(jtmp_map.get("parkinglot_lat").toString())==Double.valueOf(tmp_map.get("parkinglot_lat").toString())){
							   tmp_map.put("parkinglot_emptyspacenum", jtmp_map.get("parkinglot_emptyspacenum"));
							   listItem.set(i, tmp_map);
						   }
					   }
				   }
				   break;
			   // The list itself is not read here. getwlData has already filled weilan and, when
			   // there are three or more points, drawn the fence into listmarkers, so perimeter
			   // and area are recomputed from listmarkers. With fewer than three points both come
			   // out as 0.
			   case WEILAN_GETLIST:
				   all_lengthtotal.setText("围栏周长:"+Math.round(getalldistance())+"米");
				   double arae=getPolygonArea();
				   square_strtoshow(arae);
				   break;
			   default:
				   break;
			   }
		   }
	   };
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    // Has to come before setContentView; requesting a window feature after the content is
		    // set throws.
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 使用地图sdk前需先初始化
            SDKInitializer.initialize(getApplicationContext());
		    // Inflating this layout creates the MapView, which is why SDKInitializer.initialize
		    // has to run before it.
		    setContentView(R.layout.p2_groupmap);
		    // The application object must be a GlobalData, or this cast fails. The uid is turned
		    // into text because it goes into request URLs.
		    gdata = (GlobalData) getApplicationContext();
	        my_uid=gdata.getuid()+"";
		    // Group id taken from the launching Intent. It is concatenated into every request URL,
		    // so an absent extra appears there as the text null.
		    gid = getIntent().getStringExtra("gid");
			listMembers = new ArrayList<HashMap<String, Object>>();
	    	listTargets = new ArrayList<HashMap<String, Object>>();
	    	listGMLines = new ArrayList<HashMap<String, Object>>();
	    	listGMMarkers = new ArrayList<HashMap<String, Object>>();
	    	listtargetLines = new ArrayList<HashMap<String, Object>>();
	    	listtargetMarkers = new ArrayList<HashMap<String, Object>>();
		    map_address=(TextView)findViewById(R.id.map_address);
		    map_lngAndlat=(TextView)findViewById(R.id.map_lngAndlat);
		    map_lngAndlat.setText("你的坐标");
		    // Plain icon for the first fence vertex tapped. Later vertices get a label bitmap that
		    // shows a distance instead.
		    wl = BitmapDescriptorFactory.fromResource(R.drawable.weilan_pos);
		    weilan.clear();
		    isFristLocation=true;
			 mMapView = (MapView) findViewById(R.id.map_View);
			 mBaiduMap = mMapView.getMap();
		  mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.maker);
		  gmIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.addressicon);
		  position_redflag=BitmapDescriptorFactory.fromResource(R.drawable.position_redflag);
		  position_nextflag=BitmapDescriptorFactory.fromResource(R.drawable.position_nextflag);
		  position_greenflag=BitmapDescriptorFactory.fromResource(R.drawable.position_greenflag);
		  common_maplinear=(LinearLayout)findViewById(R.id.common_maplinear);
		  all_lengthtotal=(TextView)findViewById(R.id.all_lengthtotal);
		  square_result=(TextView)findViewById(R.id.square_result);
		  abnormal_tip=(TextView)findViewById(R.id.abnormal_tip);
		  flag_btn2=false;
		  flag_btn4=false;
		  flag_btn3=false;
		  flag_btn5=false;
		  
		  lstv=(ListView)findViewById(R.id.common_maplistview);
		  // The adapters wrap the same list objects that the fetches fill, but they are only
		  // attached to lstv when one of the list buttons is tapped.
		  gmadapter = new GMViewAdapter(P2_groupmap.this, listMembers);
		  targetdapter = new GMTargetAdapter(P2_groupmap.this, listTargets);
		  imageLoader = ImageLoader.getInstance();
		  imageLoader.init(ImageLoaderConfiguration.createDefault(P2_groupmap.this));
			
		  options = new DisplayImageOptions.Builder()
  			.showImageOnLoading(R.drawable.zzt_gridcommononfail)
  			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)//设置图片Uri为空或是错误的时候显示的图片
  			.showImageOnFail(R.drawable.zzt_gridcommononfail)//设置图片加载/解码过程中错误时候显示的图片
  			.cacheInMemory(true)//设置下载的图片是否缓存在内存中
  			.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
  			.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
  			.build();
            
            // Starting zoom. At 14 and above, addArrow and weilanaddArrow use their largest arrow
            // head of 20 px.
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
            mBaiduMap.setMapStatus(msu);
            
            // The member and goal fetches wait until the map has finished loading, so their
            // overlays have a map to go onto. Both use type init, which appends rows to
            // listMembers and listTargets.
            mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
			    public void onMapLoaded() {
			    	// Both requests run at once and either may answer first. If members answer
			    	// first, nowtargetlatlng is still null, so the goal handler draws the member
			    	// arrows later. If goals answer first, listMembers is empty there and
			    	// addgroupmemberall draws the arrows. In the normal order, each member
			    	// therefore gets one arrow.
			    	Do_GetGMBData(gid,"init");
			    	Do_GetTaegetData(gid,"init");
			    }
			});
            // Starts the periodic member refresh right away; the first refresh request goes out
            // about 35 s later.
            GetRealGMBData(gid);
		 
		  mBaiduMap.setOnMapClickListener(new OnMapClickListener() 
	        {
                 @Override
                 public boolean onMapPoiClick(MapPoi arg0) {
                 return false;
                 }

                 @Override
                 public void onMapClick(LatLng arg0) {
                     // Closed fence: taps no longer add vertices until the fence is cleared with
                     // the clear button or through the delete-all dialog.
                     if(weilan_flag==false){
                    	 Toast.makeText(getApplicationContext(),"围栏已经闭合，不能添加节点" ,Toast.LENGTH_SHORT).show();
                     }else{
                    	 // First vertex of a new chain. Only a marker is added, because there is
                    	 // no previous point to join it to.
                    	 if(lastmark==null){
                    		 OverlayOptions ooA = new MarkerOptions().position(arg0).icon(wl).zIndex(9);
                             Marker wlMarker = (Marker) mBaiduMap.addOverlay(ooA);
                             HashMap<String, Object> tmp_map1 = new HashMap<String, Object>();
                  		     tmp_map1.put("latlng", arg0);
                  		     tmp_map1.put("marker", wlMarker);
                  			 listmarkers.add(tmp_map1);
                  		     lastmark=wlMarker;
                			lastlatlng=arg0;
                    	 }else{
                    		 System.out.println("1");
            					System.out.println(lastmark);
            					  List<LatLng> points = new ArrayList<LatLng>();
            				        points.add(lastlatlng);
            				        points.add(arg0);
            				        OverlayOptions plo = new PolylineOptions().width(5).color(0XAAFF0000).points(points);
            				        Polyline polygon = (Polyline) mBaiduMap.addOverlay(plo);
            				        double dist=DistanceUtil.getDistance(lastlatlng, arg0);

                             Marker wlMarker=addInfosOverlayForOther(arg0,Math.round(dist)+"米");
                             HashMap<String, Object> tmp_map1 = new HashMap<String, Object>();
                  		     tmp_map1.put("latlng", arg0);
                  		     tmp_map1.put("marker", wlMarker);
                  			 listmarkers.add(tmp_map1);
                  		 // Records the arrow head as its own listlines entry with the same marker
                  		 // pair, ahead of the line entry added below.
                  		 weilanaddArrow(20, 30,lastmark, wlMarker);
		            	        HashMap<String, Object> tmp_map2 = new HashMap<String, Object>();
		 				 		tmp_map2.put("firstmarker", lastmark);
		 				 		tmp_map2.put("secondmarker", wlMarker);
		 				 		tmp_map2.put("polygon", polygon);
		 				 		listlines.add(tmp_map2);
            					// The tapped point becomes the tail, so the next tap continues the
            					// chain from here.
            					lastmark=wlMarker;
                			lastlatlng=arg0;
            					System.out.println(lastmark );
                    	 }
                     }
                 }
                 });
		  // Checks members first, then fence vertices, then goals; the first list that holds the
		  // tapped marker handles the tap. Every path returns true, marking the click as handled,
		  // including taps on markers that are in none of the lists.
		  mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {  
			  public boolean onMarkerClick(final Marker marker) {  
				 for(int i=0;i<listGMMarkers.size();i++){
					HashMap<String, Object> tmp_map3=listGMMarkers.get(i);
				 	Marker mk3 =(Marker)tmp_map3.get("marker");
				 	if(mk3.equals(marker)){
				 		String gmid=(String)tmp_map3.get("gmid");
				 		String uid=(String)tmp_map3.get("uid");
				 		String groupmember_headicon=(String)tmp_map3.get("groupmember_headicon");
				 		String groupmember_address=(String)tmp_map3.get("groupmember_address");
				 		String groupmember_name=(String)tmp_map3.get("groupmember_name");
				 		String groupmember_mobile=(String)tmp_map3.get("groupmember_mobile");
				 		show_thismapicondetailinfos(groupmember_name,groupmember_address,groupmember_headicon,gmid,uid,groupmember_mobile);
				 		return true;
				 	}
                   }
				 
				 for(int i=0;i<listmarkers.size();i++){
                     	HashMap<String, Object> tmp_map3=listmarkers.get(i);
                     	Marker mk3 =(Marker)tmp_map3.get("marker");
                     	if(mk3.equals(marker)){
                     		//锚点多于4个时只删除当前锚点，否则询问是否清除整个围栏
                     		if(listmarkers.size()>4){
                     			dltdialog(marker);
                     		}else{
                     			dltalldialog(marker);
                     		}
                     		return true;
				 	}
                 }
                
                for(int j=0;j<listtargetMarkers.size();j++){
                	HashMap<String, Object> tmp_map3=listtargetMarkers.get(j);
    			 	Marker mk3 =(Marker)tmp_map3.get("marker");
    			 	if(mk3.equals(marker)){
    			 		String goal_order=(String)tmp_map3.get("goal_order");
    			 		String goal_address=(String)tmp_map3.get("goal_address");
    			 		String targetrname=(String)tmp_map3.get("targetrname");
                    	// Goals reuse the member dialog: the goal name becomes the title,
                    	// goal_order is passed in the gmid slot, and picture, uid and mobile are
                    	// left empty.
                    	show_thismapicondetailinfos(targetrname,goal_address,"",goal_order,"","");
                    	return true;
    			 	}
                }
		          return true;  
		    }  
		});
		//初始化搜索模块，注册搜索事件监听
        mSearch = GeoCoder.newInstance();
        // One GeoCoder serves every reverse-geocode request on this screen, and its results come
        // back to this activity's two onGet*Result methods.
        mSearch.setOnGetGeoCodeResultListener(this);
        
        mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
 
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				drag_flag=0;
			}
			
			public void onMapStatusChange(MapStatus arg0) {
			}
			
			// Runs at the end of every pan or zoom, whether it came from a gesture or from code
			// such as animateMapStatus. It records the new centre, moves the own-position marker,
			// and starts both a nearby-list fetch and a reverse geocode. Each finished move
			// therefore costs one worker thread and two requests.
			public void onMapStatusChangeFinish(MapStatus sts) {
                LatLng ll = sts.target;
				double my_lat = ll.latitude;
				double my_lng = ll.longitude;
				nCurrentLantitude=ll.latitude;
				nCurrentLongitude=ll.longitude;
				map_lngAndlat.setText("经度"+my_lng+"/"+"纬度"+my_lat);
                addInfosOverlay(my_lat,my_lng);
                
                MYPOSITION_GETLIST(MYPOSITION_GETLIST, my_lat, my_lng);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll)); 
                Log.d("map change", "sts ch fs:"+my_lat+","+my_lng); 
			}
		});
        mMapView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("creasy", "ontouch");
				return true;
			}
		});
        // Location tracking starts only after all the map listeners are in place.
        initMyLocation();
        map_btn1= (Button)findViewById(R.id.map_btn1);
		map_btn1.setOnClickListener(new OnClickListener(){
		public void onClick(View arg0) {	
			Log.i("realposition"," is start");  
			 // Recentres on the latest fix. Before any fix has arrived the coordinates are still
			 // 0,0, and the map moves there.
			 LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
		     MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		     mBaiduMap.animateMapStatus(u);	
		     nCurrentLantitude=mCurrentLantitude;
		     nCurrentLongitude=mCurrentLongitude;
		     addInfosOverlay(mCurrentLantitude,mCurrentLongitude);
             mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll)); 
		    }
		   });
		 map_btn2= (Button)findViewById(R.id.map_btn2);
			map_btn2.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {	
				// Switches to the members view. The fence and all goal overlays are removed; then
				// the members, their arrows and only the goal marked next are drawn.
				// deleteweilanall also empties listmarkers and listlines, but weilan keeps the
				// vertices, so the fence button can redraw them.
				deleteweilanall();
				deletetargetall();
				addgroupmemberall();
				addnowtarget();
		        // A fresh adapter over listMembers is attached on every tap, replacing the goals
		        // adapter if that one was showing.
		        gmadapter = new GMViewAdapter(P2_groupmap.this, listMembers);
		        lstv.setAdapter(gmadapter);
		        gmadapter.notifyDataSetChanged();
		        count_btn2=count_btn2+1;
				// The parity of the tap count decides visibility: tap 1 shows the panel, tap 2
				// hides it, and tap 3 shows it again.
				if(count_btn2%2==1){
					if( common_maplinear.getVisibility()==View.GONE){
						common_maplinear.setVisibility(View.VISIBLE);
					}
				}else{
					common_maplinear.setVisibility(View.GONE);
				}
			  }
			});
			map_btn3= (Button)findViewById(R.id.map_btn3);
			map_btn3.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {	
		        // Switches to the goals view. The goals adapter replaces whatever list was
		        // showing, fence and member overlays are taken off the map, and every goal is
		        // drawn with its connecting arrows.
		        targetdapter = new GMTargetAdapter(P2_groupmap.this, listTargets);
		        lstv.setAdapter(targetdapter);
		        targetdapter.notifyDataSetChanged();
		        deleteweilanall();
		        deletegroupmemberall();
			    addtargetall();
			    btn3_click_nums++;
			    if(btn3_click_nums%2==1){
					if( common_maplinear.getVisibility()==View.GONE){
						common_maplinear.setVisibility(View.VISIBLE);
					}
				}else{
					common_maplinear.setVisibility(View.GONE);
				}
				
			  }
			});
			map_btn4= (Button)findViewById(R.id.map_btn4);
			map_btn4.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {	
				 // Closes an open fence that has three or more vertices. Apart from the too-few
				 // early return, every tap then redraws the fence, goals and members from their
				 // lists. On a fence that is already closed, only the redraw happens.
				 btn4_click_nums++;
				if(weilan_flag==true){
					if(listmarkers.size()<3){
						  Toast.makeText(getApplicationContext(), "少于三个点",Toast.LENGTH_SHORT).show();
						  return;
					}else{
						 // Closing replaces the first vertex's marker with a labelled one. Its
						 // text is the length of the closing edge, measured from the tail back to
						 // the first point.
						 LatLng lnglat=(LatLng) listmarkers.get(0).get("latlng");
						 Marker tmp_firstmarker=(Marker)listmarkers.get(0).get("marker");
						 MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(lnglat);
						 mBaiduMap.animateMapStatus(u);
						
						 LatLng lastll=(LatLng) listmarkers.get(listmarkers.size() -1).get("latlng");
						 double dist=DistanceUtil.getDistance(lastll, lnglat);
						 
						 Marker wlMarker=addInfosOverlayForOther(lnglat,Math.round(dist)+"米");
	            		 HashMap<String, Object> tmp_map1 = new HashMap<String, Object>();
	              		 tmp_map1.put("latlng", lnglat);
	              		 tmp_map1.put("marker", wlMarker);
	        			 
	              		listmarkers.set(0, tmp_map1);
	              		 Marker bu2 = null;
	          			// Removes the old first marker and every listlines entry that starts at
	          			// it; these are the line and arrow of the first segment. The second
	          			// vertex's marker is kept in bu2 so that segment can be redrawn from the
	          			// new marker.
	          			for(Iterator<HashMap<String, Object>> linesIter = listlines.iterator(); linesIter.hasNext();){
                              HashMap<String, Object> tmp_listline=linesIter.next();
                              Marker tmp_firstmarker1=(Marker)tmp_listline.get("firstmarker");
                              Marker tmp_secondmarker1=(Marker)tmp_listline.get("secondmarker");
                              Polyline tmp_polygon=(Polyline)tmp_listline.get("polygon");
                              if(tmp_firstmarker1.equals(tmp_firstmarker)){
                            	  tmp_firstmarker.remove();
                            	  bu2=tmp_secondmarker1;
                            	  tmp_polygon.remove();
                            	  linesIter.remove();
                              }
	          			}
	          			// Redraws the first segment from the new first marker, with its arrow head
	          			// and a new line entry.
	          			List<LatLng> points1 = new ArrayList<LatLng>();
            				        points1.add(lnglat);
            				        points1.add(bu2.getPosition());
            				        OverlayOptions plo1 = new PolylineOptions().width(5).color(0XAAFF0000).points(points1);
            				        Polyline polygon1 = (Polyline) mBaiduMap.addOverlay(plo1);
            				        
	          			   weilanaddArrow(20, 30,wlMarker, bu2);
	          			   HashMap<String, Object> tmp_map3 = new HashMap<String, Object>();
	 				 		tmp_map3.put("firstmarker", wlMarker);
	 				 		tmp_map3.put("secondmarker", bu2);
	 				 		tmp_map3.put("polygon", polygon1);
	 				 		listlines.add(tmp_map3);
		            	  
		            	  // Draws the closing edge from the tail back to the first vertex and
		            	  // records it like any other segment.
		            	  List<LatLng> points = new ArrayList<LatLng>();
		            	  points.add((LatLng) listmarkers.get(listmarkers.size() -1).get("latlng"));
		            	  points.add(lnglat);
		            	  OverlayOptions plo = new PolylineOptions().width(5).color(0XAAFF0000).points(points);
		            	  Polyline polygon = (Polyline) mBaiduMap.addOverlay(plo);
		            	  HashMap<String, Object> tmp_map4 = new HashMap<String, Object>();
		            	  tmp_map4.put("firstmarker", (Marker) listmarkers.get(listmarkers.size() -1).get("marker"));
		            	  tmp_map4.put("secondmarker", wlMarker);
		            	  tmp_map4.put("polygon", polygon);
		            	  listlines.add(tmp_map4);
		            	  weilanaddArrow(20, 30,(Marker) listmarkers.get(listmarkers.size() -1).get("marker"), wlMarker);
		            		 
	        			// The vertex list is copied to weilan and uploaded only once it is final.
	        			sync_weilanfromlistmarkers();
	        			Do_INSWLData();
	        			// Sums the consecutive edges and then adds the closing edge. The loop's
	        			// first step measures the first point against itself, adding 0. For a
	        			// square A B C D with 100 m sides: 0 + 100 + 100 + 100, then D back to A
	        			// adds 100, giving 400米.
	        			double alldistance=0;
            			LatLng startlatlng=(LatLng) listmarkers.get(0).get("latlng");
            			for(int i=0;i<listmarkers.size();i++){
            				 double distdist=DistanceUtil.getDistance(startlatlng, (LatLng) listmarkers.get(i).get("latlng"));
            				 alldistance=alldistance+distdist;
            				 startlatlng=(LatLng) listmarkers.get(i).get("latlng");
            			}
            			alldistance=alldistance+DistanceUtil.getDistance((LatLng) listmarkers.get(0).get("latlng"), (LatLng) listmarkers.get(listmarkers.size() -1).get("latlng"));
            			all_lengthtotal.setText("围栏周长:"+Math.round(alldistance)+"米");
            			double arae=getPolygonArea();
            			square_strtoshow(arae);
	        			// Marks the fence closed. From here on map taps are refused and member
	        			// fetches test positions against weilan.
	        			weilan_flag=false;
			        	 
					}
				}
				// Full redraw from the data lists. The fence is rebuilt from weilan, so
				// listmarkers and listlines end up holding freshly created overlays.
				deleteweilanall();
				deletetargetall();
				deletegroupmemberall();
				addweilanall();
				addtargetall();
				addgroupmemberall();
			  }
			});
			map_btn5= (Button)findViewById(R.id.map_btn5);
			map_btn5.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {	
				// Clears the fence completely, both locally and on the server, and reopens it for
				// tapping. Because lastmark is null, the next map tap starts a new chain.
				deleteweilanall();
				listmarkers.clear();
				listlines.clear();
			    lastmark=null;
				lastlatlng=null;
			    weilan_flag=true;
			    weilan.clear();
			    sync_weilanfromlistmarkers();
			    Do_DELWLData();
			    all_lengthtotal.setText("围栏周长:0m");
				square_strtoshow(0);
				 Toast.makeText(getApplicationContext(), "清除围栏完毕",Toast.LENGTH_SHORT).show();
			}
			});
			return_backBtn = (Button) findViewById(R.id.return_backBtn);
			return_backBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {	
					finish();
				
				}});
	    }
	  /**
	   * Converts density-independent pixels to pixels, rounding half up. At density 2.0, 10.3 dp
	   * gives 20.6 + 0.5 = 21.1, which the cast turns into 21.
	   */
	  public static int dip2px(Context context, float dpValue) {
		  final float scale = context.getResources().getDisplayMetrics().density;
		  return (int) (dpValue * scale + 0.5f);
		 }
	   
	   /**
	    * Creates the location client, registers MyLocationListener and starts it; from then on
	    * fixes arrive in onReceiveLocation. It asks for bd09ll coordinates, and the code passes
	    * those directly to the map as LatLng values.
	    */
	   private void initMyLocation() {
	        //定位服务的客户端
	        mLocationClient = new LocationClient(this);
	        mMyLocationListener = new MyLocationListener();
	        //注册监听函数
	        mLocationClient.registerLocationListener(mMyLocationListener);
	        //LocationClientOption该类用来设置定位SDK的定位方式
	        LocationClientOption option = new LocationClientOption();
	       
	        // 打开gps
	        option.setOpenGps(true);
	       
	        // 设置坐标类型
	        option.setCoorType(("bd09ll"));   
	        //设置扫描间隔，单位是毫秒
	        option.setScanSpan(20);
	        option.setPoiNumber(20);
	        option.setPoiDistance(1000);
	        option.setPoiExtraInfo(false);
	        mLocationClient.setLocOption(option);
	        //开启地图定位图层
	        mBaiduMap.setMyLocationEnabled(true);
	        // start and the two requests run only when the client is not already running.
	        if (!mLocationClient.isStarted()) {
                mLocationClient.start();
                mLocationClient.requestLocation();
                mLocationClient.requestPoi();
            }
	    }
	  
		/**
		 * Renders a goal marker from the common_target_marker layout into a bitmap and adds it to
		 * the map. The label is # followed by the order and the name, so order 2 and name Gate
		 * gives #2Gate. goal_state picks the icon for finish, next or planing. Any other state
		 * returns before anything is added, and that goal gets no marker and no listtargetMarkers
		 * entry.
		 */
		public void addTargetOverlay(final double Latitude,final double Longitude,final Marker mMarker1,final String targetrname,String goal_state,String goal_order,String goal_address) {
			if (mBaiduMap != null) {
			    final LatLng latLng = new LatLng(Latitude, Longitude);
			    View convertView = LayoutInflater.from(
			      getApplicationContext()).inflate(R.layout.common_target_marker,
			      null, false);
			    LinearLayout layout = (LinearLayout) convertView
			      .findViewById(R.id.map_marker_linearlayout);
			    TextView marker_textview2 = (TextView) convertView
			      .findViewById(R.id.marker_textview2);
			    TextView marker_textview1 = (TextView) convertView
			      .findViewById(R.id.marker_textview1);
			    ImageView marker_icon=(ImageView) convertView
			      .findViewById(R.id.marker_icon);
			    marker_textview1.setText("#"+goal_order+targetrname);
			    // Each view is freshly inflated, so the text size grows by exactly 1 px over the
			    // layout's size and is set in pixel units.
			    int tv_size1=(int) marker_textview2.getTextSize()+1;
				marker_textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_size1);
				marker_textview1.setTextColor(Color.parseColor("#006600"));
			    marker_textview2.setText("#"+goal_order+targetrname);
			    marker_textview1.setText("");
			    int tv_size2=(int) marker_textview2.getTextSize()+1;
			    marker_textview2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_size2);
				marker_textview2.setTextColor(Color.parseColor("#006600"));
				
				marker_icon.setImageResource(R.drawable.mapicon_parkinglot); 
			    if(goal_state.equals("finish")){
			    	marker_icon.setImageResource(R.drawable.groupgoal_finishflag);
			    }else if(goal_state.equals("next")){
			    	marker_icon.setImageResource(R.drawable.groupgoal_targetflag);
			    }else if(goal_state.equals("planing")){
			    	marker_icon.setImageResource(R.drawable.groupgoal_newflag);
			    }else{
			    	return;
			    }
			    // The view is never attached to a window. getViewBitmap measures it and lays it
			    // out so that it can be drawn into a bitmap.
			    Bitmap tmp_bmp=getViewBitmap(convertView);
			    BitmapDescriptor tmp_bdf=BitmapDescriptorFactory.fromBitmap(tmp_bmp);
			    OverlayOptions overlayOptions = new MarkerOptions()
			      .position(latLng)
			      .icon(tmp_bdf);
			    if (overlayOptions != null && mBaiduMap != null
			      && mMapView != null) {
			     Marker mMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			     // The keys stored here are the ones that the marker-click handler and
			     // deletetargetall read back.
			     HashMap<String, Object> tmp_map = new HashMap<String, Object>();
					tmp_map.put("type", "target");
					tmp_map.put("marker", mMarker);
					tmp_map.put("targetrname", targetrname);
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
		 * Adds a member marker built from common_gm_marker, labelled name:[role]. Role master is
		 * shown as 群主, member as 组员, and any other value passes through unchanged. The marker also
		 * carries uid and coordinates in its extra info. Its listGMMarkers entry is what
		 * Getmarkerfromuid and the click dialog read.
		 */
		public void addGMOverlay(final double Latitude,final double Longitude,String mapicon_typeicon,final String membername,final String groupmember_headicon,String groupmember_type,final String uid,final String groupmember_address,final String groupmember_name,final String groupmember_mobile,final String gmid) {
			    final LatLng latLng = new LatLng(Latitude, Longitude);
			    
			    View convertView = LayoutInflater.from(
			      getApplicationContext()).inflate(R.layout.common_gm_marker,
			      null, false);
			    LinearLayout layout = (LinearLayout) convertView
			      .findViewById(R.id.map_marker_linearlayout);
			    TextView marker_textview2 = (TextView) convertView
			      .findViewById(R.id.marker_textview2);
			    TextView marker_textview1 = (TextView) convertView
			      .findViewById(R.id.marker_textview1);
			    ImageView marker_icon=(ImageView) convertView
			      .findViewById(R.id.marker_icon);
			    if(groupmember_type.equals("master")){
			    	groupmember_type="群主";
			    }
			    if(groupmember_type.equals("member")){
			    	groupmember_type="组员";
			    }
			    int tv_size1=(int) marker_textview2.getTextSize()+1;
			    marker_textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_size1);
			    marker_textview1.setTextColor(Color.parseColor("#666666"));
			    marker_textview1.setText("");
			    marker_textview2.setText(membername+":["+groupmember_type+"]");
			    int tv_size2=(int) marker_textview2.getTextSize()+1;
			    marker_textview2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_size2);
			    marker_textview2.setTextColor(Color.parseColor("#666666"));
			    
			    // The existence check guards decodeFile: a marker icon that is missing from the
			    // local marker directory falls back to the built-in drawable.
			    if(Tools.fileIsExists(Tools.getMarkerpath()+mapicon_typeicon)){
                    Bitmap bmp=BitmapFactory.decodeFile(Tools.getMarkerpath()+mapicon_typeicon);
                    marker_icon.setImageBitmap(bmp);
                 }else{
                	 marker_icon.setImageResource(R.drawable.mapicon_parkinglot); 
                  }
			    Bitmap tmp_bmp=getViewBitmap(convertView);
			    BitmapDescriptor tmp_bdf=BitmapDescriptorFactory.fromBitmap(tmp_bmp);
			    OverlayOptions overlayOptions = new MarkerOptions()
			      .position(latLng)
			      .icon(tmp_bdf);
			    if (overlayOptions != null && mBaiduMap != null
			      && mMapView != null) {
			     Marker mMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			     Bundle bundle = new Bundle();
			     bundle.putString("uid", uid);
			     bundle.putString("groupmember_lat", Latitude+"");
			     bundle.putString("groupmember_lng", Longitude+"");
			     mMarker.setExtraInfo(bundle);
			     HashMap<String, Object> tmp_map = new HashMap<String, Object>();
					tmp_map.put("type", "member");
					tmp_map.put("marker", mMarker);
					tmp_map.put("groupmember_lat", Latitude);
					tmp_map.put("groupmember_lng", Longitude);
					tmp_map.put("uid", uid);
					tmp_map.put("mapicon_typeicon", mapicon_typeicon);
					tmp_map.put("groupmember_address", groupmember_address);
					tmp_map.put("groupmember_name", groupmember_name);
					tmp_map.put("groupmember_headicon", groupmember_headicon);
					tmp_map.put("groupmember_mobile", groupmember_mobile);
					tmp_map.put("gmid", gmid);
					listGMMarkers.add(tmp_map);
			    }

			   }
		public void addInfosOverlay(double Latitude, double Longitude) {
			    //只在已有自身位置图标时重绘
			    if(mMarkerMine!=null){
			    	mMarkerMine.remove();
			    	LatLng latLng = new LatLng(Latitude, Longitude);
			    	OverlayOptions overlayOptions = new MarkerOptions()
			    	  .position(latLng).icon(mIconMaker).zIndex(5);
			    	if (overlayOptions != null && mBaiduMap != null
			    	  && mMapView != null) {
			    	 mMarkerMine = (Marker) mBaiduMap.addOverlay(overlayOptions);
			    	 MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
	    			 mBaiduMap.setMapStatus(u);
			    	}
			    }
			   }
		/**
		 * Adds a label marker from common_mapshowmarker but keeps no reference to it, so none of
		 * the delete methods can remove it later. getData uses it to put member names on the map.
		 */
		public void addInfosOverlayForOther(double Latitude, double Longitude,Marker marker1,String text) {
			    LatLng latLng = new LatLng(Latitude, Longitude);
			    View convertView = LayoutInflater.from(
			      getApplicationContext()).inflate(R.layout.common_mapshowmarker,
			      null, false);
			    LinearLayout layout = (LinearLayout) convertView
			      .findViewById(R.id.map_marker_linearlayout);
			    TextView marker_textview = (TextView) convertView
			      .findViewById(R.id.marker_textview);
			    ImageView marker_icon=(ImageView) convertView
			      .findViewById(R.id.marker_icon);
			    marker_textview.setText(text);
			    int tv_size=(int) marker_textview.getTextSize()+1;
			    marker_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_size);
				marker_textview.setTextColor(Color.parseColor("#006600"));
				
				marker_icon.setImageResource(R.drawable.mapicon_parkinglot); 
			    Bitmap tmp_bmp=getViewBitmap(convertView);
			    BitmapDescriptor tmp_bdf=BitmapDescriptorFactory.fromBitmap(tmp_bmp);
			    OverlayOptions overlayOptions = new MarkerOptions()
			      .position(latLng)
			      .icon(tmp_bdf);
			    if (overlayOptions != null && mBaiduMap != null
			      && mMapView != null) {
			     Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			    }
			   }
		/**
		 * Gives the same result as the overload above: a label marker that nothing keeps track of.
		 */
		public void addInfosOverlayForGMB(double Latitude, double Longitude,Marker marker1,String text) {
			    LatLng latLng = new LatLng(Latitude, Longitude);
			    View convertView = LayoutInflater.from(
			      getApplicationContext()).inflate(R.layout.common_mapshowmarker,
			      null, false);
			    LinearLayout layout = (LinearLayout) convertView
			      .findViewById(R.id.map_marker_linearlayout);
			    TextView marker_textview = (TextView) convertView
			      .findViewById(R.id.marker_textview);
			    ImageView marker_icon=(ImageView) convertView
			      .findViewById(R.id.marker_icon);
			    marker_textview.setText(text);
			    int tv_size=(int) marker_textview.getTextSize()+1;
			    marker_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_size);
				marker_textview.setTextColor(Color.parseColor("#006600"));
				
				marker_icon.setImageResource(R.drawable.mapicon_parkinglot); 
			    Bitmap tmp_bmp=getViewBitmap(convertView);
			    BitmapDescriptor tmp_bdf=BitmapDescriptorFactory.fromBitmap(tmp_bmp);
			    OverlayOptions overlayOptions = new MarkerOptions()
			      .position(latLng)
			      .icon(tmp_bdf);
			    if (overlayOptions != null && mBaiduMap != null
			      && mMapView != null) {
			     Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			    }

			   }
		/**
		 * Shows the resolved address under the map; a null result or any error code shows the
		 * fallback message instead. The own-marker swap runs only while mMarkerMine is set.
		 */
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
             if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                 map_address.setText("没能映射到物理地址，请换个位置试试!");
             } else {
            	if(mMarkerMine!=null){
   			    	mMarkerMine.remove();
            	OverlayOptions myM = new MarkerOptions()
                .position(result.getLocation())
                .icon(BitmapDescriptorFactory
                .fromResource(R.drawable.maker)).zIndex(9);
                mMarkerMine = (Marker) (mBaiduMap.addOverlay(myM));
            	mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory
                 .fromResource(R.drawable.maker)));
            	mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));     	
   			    }
                 map_address.setText(result.getAddress()); 
                 
                     }
		}
		/**
		 * Shows the coordinates from a forward geocode result, or a not-found message when the
		 * result is null or has an error.
		 */
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            	map_lngAndlat.setText("未能搜到经纬度");
            } else {
            	 String strInfo = String.format("纬度：%f 经度：%f",
                         result.getLocation().latitude, result.getLocation().longitude);
                 map_lngAndlat.setText(strInfo); 
                
              }
		}
	      /*
	       * 定位SDK监听函数
	       */
	      public class MyLocationListener implements BDLocationListener {
	          /**
	           * Each fix updates the location layer, mCurrentAccracy and mCurrent*, and stores the
	           * map's projection, which addArrow and weilanaddArrow require before they draw
	           * anything. A null location, or a fix that arrives after onDestroy has cleared
	           * mMapView, is ignored.
	           */
	          @Override
	          public void onReceiveLocation(BDLocation location) {
	              if (location == null || mMapView == null)
	                  return;
	          	MyLocationData locData = new MyLocationData.Builder()
	          	.accuracy(location.getRadius())
	          	// 此处设置开发者获取到的方向信息，顺时针0-360
	          	.direction(mXDirection).latitude(location.getLatitude())
	          	.longitude(location.getLongitude()).build();
	          	// 设置定位数据
	          	mCurrentAccracy = location.getRadius();
	          	mBaiduMap.setMyLocationData(locData);
	          	mCurrentLantitude= location.getLatitude();
	          	mCurrentLongitude=location.getLongitude();
	          	
	          	projection = mBaiduMap.getProjection();
	              // First fix only: centre on it, place the own marker, reverse-geocode the spot,
	              // and start the nearby-list and fence loads. Later fixes only move the location
	              // layer.
	              if (isFristLocation) {
	                  isFristLocation = false;
	              	  LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
	                  MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
	                  mBaiduMap.animateMapStatus(u);	
	                  nCurrentLantitude=location.getLatitude();
	                  nCurrentLongitude=location.getLongitude();
	                  addInfosOverlay(location.getLatitude(), location.getLongitude());
	                  mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));  
	                  POINTPOSITION_GETLIST(POINTPOSITION_GETLIST,mCurrentLantitude, mCurrentLongitude);
	                  WEILAN_GETLIST(WEILAN_GETLIST);
	              }
	          }

	          /**
	           * Builds a debug summary of a POI fix, adding the address only for network fixes and
	           * the POI text only when one is present, then logs it and shows it in a toast.
	           * latitude and longitude keep the last POI fix.
	           */
	          @Override
	          public void onReceivePoi(BDLocation poiLocation) {
	              if (poiLocation == null) {
	                  return;
	              }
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
	              if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation){
	                  sb.append("\naddr : ");
	                  sb.append(poiLocation.getAddrStr());
	              } 
	              if(poiLocation.hasPoi()){
	                  sb.append("\nPoi:");
	                  sb.append(poiLocation.getPoi());
	              }else{               
	                  sb.append("noPoi information");
	              }
	              Toast.makeText(getApplicationContext(),"erewrwrwrwe", Toast.LENGTH_SHORT).show();
	              Log.e("POI:",sb.toString());
                  Toast.makeText(getApplicationContext(),sb.toString(), Toast.LENGTH_SHORT).show();
	          }
	      }
	      /**
	       * MYPOSITION_GETLIST and POINTPOSITION_GETLIST both go through Do_LoadData; only the
	       * message code differs, and handler treats both codes the same way.
	       */
	      private void MYPOSITION_GETLIST(int what, double lat,double lng){
	    	  Do_LoadData(what,lat,lng);
			}
	      private void POINTPOSITION_GETLIST(int what, double lat,double lng){
	    	  Do_LoadData(what,lat,lng);
			}
	      /**
	       * Loads the stored fence; the message code makes handler recompute perimeter and area
	       * once the load is done.
	       */
	      private void WEILAN_GETLIST(int what){
		    	  Do_LoadWLData(what);
				}
	      /**
	       * Schedules member refreshes on the activity's Timer thread. The first run starts after
	       * 30 s and sleeps 5 s, so its request leaves at about 35 s. Later runs start about 30 s
	       * after the previous start, giving requests near 65 s, 95 s and so on. Each run uses
	       * type new, which moves existing member markers instead of adding members.
	       */
	      private void GetRealGMBData(final String gid){
	    	  task = new TimerTask() {
	    		    @Override
	    		    public void run() {
	    		    	try {
	    		            Thread.sleep(5000);
	    		        } catch (InterruptedException e) {
	    		            e.printStackTrace();
	    		        }
	    		    	Log.e("GetRealGMBData","start");
	    		    	Do_GetGMBData(gid,"new");
	    		    }
	    		};
	    		// 30秒后开始，每30秒刷新一次成员位置
	    		timer.schedule(task, 30000, 30000);
			}
	      /**
	       * Runs the blocking getData call off the main thread after a 700 ms pause, then hands
	       * the resulting list to handler with the given code. Status init makes getData also draw
	       * member name labels.
	       */
	      private void Do_LoadData(final int what,final double lat, final double lng) {
	    	    new Thread(new Runnable() {
	    	        @Override
	    	        public void run() {
	    	        	try {
	    	                Thread.sleep(700);
	    	            } catch (InterruptedException e) {
	    	                e.printStackTrace();
	    	            }
	    	        	 // 实例化msg
	    	            Message msg = handler.obtainMessage();
	    	            // 封装msg内容
	    	            msg.what = what;
	    	            msg.obj = getData(lat,lng,"init");
	    	            // 将封装的msg发送
	    	            handler.sendMessage(msg);
	    	        }
	    	    }).start();
	    	}
	      /**
	       * Same pattern for the fence: getwlData blocks on the network and fills weilan, then
	       * handler receives WEILAN_GETLIST.
	       */
	      private void Do_LoadWLData(final int what) {
	    	    new Thread(new Runnable() {
	    	        @Override
	    	        public void run() {
	    	        	try {
	    	                Thread.sleep(700);
	    	            } catch (InterruptedException e) {
	    	                e.printStackTrace();
	    	            }
	    	        	 // 实例化msg
	    	            Message msg = handler.obtainMessage();
	    	            // 封装msg内容
	    	            msg.what = what;
	    	            msg.obj = getwlData(my_uid,gid);
	    	            // 将封装的msg发送
	    	            handler.sendMessage(msg);
	    	        }
	    	    }).start();
	    	}
	      /**
	       * Uploads weilan in order as a JSON array of latitude/longitude objects built by string
	       * concatenation; two points give
	       * [{"latitude":a,"longitude":b},{"latitude":c,"longitude":d}], and an empty weilan sends
	       * []. The text is Base64-encoded with DEFAULT flags, which add line breaks, and then
	       * URL-encoded so it survives as the data query parameter.
	       */
	      private void Do_INSWLData() {
	    	String jsonstring="[";
	    	for(int i=0;i<weilan.size();i++){
	    		if(i==0){
	    			jsonstring=jsonstring+"{\"latitude\":"+weilan.get(i).latitude+",\"longitude\":"+weilan.get(i).longitude+"}";
	    		}else{
	    			jsonstring=jsonstring+",{\"latitude\":"+weilan.get(i).latitude+",\"longitude\":"+weilan.get(i).longitude+"}";
	    		}
	    	}
	    	jsonstring=jsonstring+"]";
	    	Log.e("jsonstring",jsonstring);
		    String base64_data=new String(Base64.encodeToString(jsonstring.getBytes(),Base64.DEFAULT));
		    String url = "http://www.groupmap-api.example/api/p2/add_weilan_new.php?id="+gid+"&type=group&data="+URLEncoder.encode(base64_data);
			    System.out.println(url);
			    FinalHttp fh = new FinalHttp();
			    fh.post(url, new AjaxCallBack<String>() {
			       @Override
			       public void onStart() {
			        System.out.println("开始");
			       }
			       // The reply must be a JSON array whose first object has a succeed field, and a
			       // value of 1 is only logged. An unparsable reply or an empty array lands in the
			       // JSONException branch.
			       @Override
			       public void onSuccess(String t) {
			        JSONArray myJsonArray;
					try {
						myJsonArray = new JSONArray(t);
						JSONObject myjObject = myJsonArray.getJSONObject(0);
						String succeed=myjObject.getString("succeed");
						if(succeed.equals("1")){
			        		System.out.println("正确");
			               }
			          
					} catch (JSONException e) {
						new Thread() {
							public void run() {
								try {
									Thread.sleep(3000);
			                        } catch (InterruptedException e) {
										e.printStackTrace();
								}
							}
			            }.start();
					}
			       
			       }
			      
			       @Override
			       public void onFailure(Throwable t, int errorNo, String strMsg) {
			        
			       }
			      });
	      }
	      /**
	       * Asks the server to delete this group's fence; the reply is only logged.
	       */
	      private void Do_DELWLData() {
			    String url = "http://www.groupmap-api.example/api/p2/del_weilan.php?id="+gid+"&type=group&my_uid="+my_uid;
			    System.out.println(url);
			    FinalHttp fh = new FinalHttp();
			    fh.get(url, new AjaxCallBack<String>() {
			       @Override
			       public void onStart() {
			        System.out.println("开始");
			       }
			       @Override
			       public void onSuccess(String t) {
			        JSONArray myJsonArray;
					try {
						myJsonArray = new JSONArray(t);
						JSONObject myjObject = myJsonArray.getJSONObject(0);
						String succeed=myjObject.getString("succeed");
						Log.e("delete weilan",t);
						if(succeed.equals("1")){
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
	       * Fetches every member's latest position. Type init appends rows to listMembers, tests
	       * them against a closed fence, and then draws them all. Type new leaves listMembers as
	       * it is and moves each member's marker and arrow on the map. The two reply formats use
	       * different head-icon keys: headicon_picurl for init and groupmember_headicon for new.
	       */
	      private void Do_GetGMBData(final String gid,final String type) {
			    String url = "http://www.groupmap-api.example/api/p2/get_groupmemberlocation.php?gid="+gid+"&type="+type;
			    System.out.println(url);
			    FinalHttp fh = new FinalHttp();
			    fh.get(url, new AjaxCallBack<String>() {
			       @Override
			       public void onStart() {
			        System.out.println("Do_GetGMBData 开始");
			       }
			       @Override
			       public void onSuccess(String t) {
			        JSONArray myJsonArray;
					try {
						Log.e("Do_GetGMBData",t);
						System.out.println("正确");
						// init and new are handled separately; any other type parses nothing.
						if(type.equals("init")){
							myJsonArray = new JSONArray(t);
							System.out.println("结果长度myJsonArray.length()="+myJsonArray.length());
							 for (int i = 0; i<myJsonArray.length(); i++) {
	                                JSONObject myjObject=myJsonArray.getJSONObject(i);
	                                // Coordinates arrive as strings. A value that is not a number
	                                // makes parseDouble throw NumberFormatException, which the
	                                // JSONException handler below does not catch.
	                                double groupmember_lat=Double.parseDouble(myjObject.getString("groupmember_lat"));
	                                double groupmember_lng=Double.parseDouble(myjObject.getString("groupmember_lng"));
	                                String groupmember_name=myjObject.getString("groupmember_name").toString();
	                                String uid=myjObject.getString("groupmember_id").toString();
	                                String gmid=myjObject.getString("gmid").toString();
	                                String groupmember_headicon=myjObject.getString("headicon_picurl").toString();
	                                String groupmember_position=myjObject.getString("groupmember_position").toString();
	                                String groupmember_address=myjObject.getString("groupmember_address").toString();
	                                String groupmember_mobile=myjObject.getString("groupmember_mobile").toString();
	                                String add_datetime=myjObject.getString("add_datetime").toString();
	                                String mapicon_typeicon=myjObject.getString("mapicon_typeicon").toString();
	                                String latlan_addtime=myjObject.getString("latlan_addtime").toString();
	                                
	                                HashMap<String, Object> tmp_map = new HashMap<String, Object>();
	    							tmp_map.put("groupmember_lat", groupmember_lat);
	    							tmp_map.put("groupmember_lng", groupmember_lng);
	    							tmp_map.put("groupmember_name", groupmember_name);
	    							tmp_map.put("groupmember_headicon", groupmember_headicon);
	    							tmp_map.put("groupmember_position", groupmember_position);
	    							tmp_map.put("groupmember_address", groupmember_address);
	    							tmp_map.put("groupmember_mobile", groupmember_mobile);
	    							tmp_map.put("add_datetime", add_datetime);
	    							tmp_map.put("uid", uid);
	    							tmp_map.put("gmid", gmid);
	    							tmp_map.put("mapicon_typeicon", mapicon_typeicon);
	    							// Rows are appended here; listMembers is not cleared first.
	    							listMembers.add(tmp_map);
	    							// Only a closed fence is checked. The tip is set when the
	    							// member's position is outside weilan; each hit overwrites it,
	    							// so it names the last member found.
	    							if(weilan_flag==false){
	    								LatLng newloc=new LatLng(groupmember_lat,groupmember_lng);
	    								boolean outofweilan= !SpatialRelationUtil.isPolygonContainsPoint(weilan, newloc);
	    								// A null timestamp from the server is blanked, so the tip
	    								// shows only the name.
	    								if(latlan_addtime.equals("null")){
	    									latlan_addtime="";
	    								}
	    								if(outofweilan==true){
	    									abnormal_tip.setText(groupmember_name+" "+latlan_addtime+" 越过电子围栏");
	    								}
	    							}
	                              }
							 addgroupmemberall();
						}else if(type.equals("new")){
							 myJsonArray = new JSONArray(t);
							 System.out.println("结果长度myJsonArray.length()="+myJsonArray.length());
							 for (int i = 0; i<myJsonArray.length(); i++) {
	                                JSONObject myjObject=myJsonArray.getJSONObject(i);
	                                double groupmember_lat=Double.parseDouble(myjObject.getString("groupmember_lat"));
	                                double groupmember_lng=Double.parseDouble(myjObject.getString("groupmember_lng"));
	                                String groupmember_name=myjObject.getString("groupmember_name").toString();
	                                String uid=myjObject.getString("groupmember_id").toString();
	                                String gmid=myjObject.getString("gmid").toString();
	                                String groupmember_headicon=myjObject.getString("groupmember_headicon").toString();
	                                String groupmember_position=myjObject.getString("groupmember_position").toString();
	                                String groupmember_address=myjObject.getString("groupmember_address").toString();
	                                String groupmember_mobile=myjObject.getString("groupmember_mobile").toString();
	                                String mapicon_typeicon=myjObject.getString("mapicon_typeicon").toString();
	                                String latlan_addtime=myjObject.getString("latlan_addtime").toString();
	                                // Same fence test as in the init branch, but a null timestamp
	                                // is not blanked here.
	                                if(weilan_flag==false){
	    								LatLng newloc=new LatLng(groupmember_lat,groupmember_lng);
	    								boolean outofweilan= !SpatialRelationUtil.isPolygonContainsPoint(weilan, newloc);
	    								if(outofweilan==true){
	    									abnormal_tip.setText(groupmember_name+" "+latlan_addtime+" 越过电子围栏");
	    								}
	    							}
	    							
	    							//删除该成员旧的连线、箭头和图标，再按新位置重绘
	    							Polyline pl=Getlinefromuid(uid,listGMLines);
	    							Polyline oopl=Getoolinefromuid(uid,listGMLines);
	    							Marker mk=Getmarkerfromuid(uid,listGMMarkers);
	    							if(pl!=null){
	    								pl.remove();
	    							}
	    							if(oopl!=null){
	    								oopl.remove();
	    							}
	    							if(mk!=null){
	    								 mk.remove();
	    							}
	    								for(int j=0;j<listGMLines.size();j++){
	                                    	 if(listGMLines.get(j).equals(pl)){
	                                    		 listGMLines.remove(j);
	                                    		 j--;
	     									 }
	    								 if(listGMLines.get(j).equals(oopl)){
	    									 listGMLines.remove(j);
	    									 j--;
	    								 	}
	    								}
	    								for(int k=0;k<listGMMarkers.size();k++){
	    									if(listGMMarkers.get(k).equals(mk)){
	    										listGMMarkers.remove(k);
	    										k--;
	    									}
	    								}
	    							// Redraws the marker and the arrow at the new position. The
	    							// arrow points at nowtargetlatlng and uses the member colour.
	    							addGMOverlay(groupmember_lat,groupmember_lng,mapicon_typeicon,groupmember_name,groupmember_headicon,groupmember_position,uid,groupmember_address,groupmember_name,groupmember_mobile,gmid);
	    							addArrow(polyline, 20, 30,new LatLng(groupmember_lat,groupmember_lng),nowtargetlatlng,"member",uid,"#666666");
							 }
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
						
						}
			       }
			       @Override
			       public void onFailure(Throwable t, int errorNo, String strMsg) {
			        
			       }
			      });
	    	}
	      /**
	       * Fetches the goal list, and only type init does anything. It draws each goal marker,
	       * stores the rows in server order, and sets nowtargetlatlng from the goal marked next.
	       * It then draws the goal-to-goal arrows and the member-to-goal arrows.
	       */
	      private void Do_GetTaegetData(final String gid,final String type) {
			    String url = "http://www.groupmap-api.example/api/p2/get_groupgoalslist.php?gid="+gid+"&type="+type;
			    System.out.println(url);
			    FinalHttp fh = new FinalHttp();
			    fh.get(url, new AjaxCallBack<String>() {
			       @Override
			       public void onStart() {
			        System.out.println("Do_GetTaegetData 开始");
			       }
			       @Override
			       public void onSuccess(String t) {
			        JSONArray myJsonArray;
					try {
						Log.e("Do_GetTaegetData",t);
						System.out.println("正确");
						if(type.equals("init")){
							myJsonArray = new JSONArray(t);
							System.out.println("结果长度myJsonArray.length()="+myJsonArray.length());
							 for (int i = 0; i<myJsonArray.length(); i++) {
	                                JSONObject myjObject=myJsonArray.getJSONObject(i);
	                                double goal_lat=Double.parseDouble(myjObject.getString("goal_lat"));
	                                double goal_lng=Double.parseDouble(myjObject.getString("goal_lng"));
	                                String goal_address=myjObject.getString("goal_address").toString();
	                                String ggid =myjObject.getString("ggid").toString();
	                                String goal_name=myjObject.getString("goal_name").toString();
	                                String goal_state=myjObject.getString("goal_state").toString();
	                                String goal_order=myjObject.getString("goal_order").toString();
	                                // If several goals are marked next, the last one in the reply
	                                // wins.
	                                if(goal_state.equals("next")){
	                                	nowtargetlatlng=new LatLng(goal_lat,goal_lng);
	                                }
	                                addTargetOverlay(goal_lat,goal_lng,mMarker,goal_name,goal_state,goal_order,goal_address);
	                                HashMap<String, Object> tmp_map = new HashMap<String, Object>();
	    							tmp_map.put("goal_lat", goal_lat);
	    							tmp_map.put("goal_lng", goal_lng);
	    							tmp_map.put("goal_name", goal_name);
	    							tmp_map.put("goal_state", goal_state);
	    							tmp_map.put("ggid", ggid);
	    							tmp_map.put("goal_address", goal_address);
	    							tmp_map.put("goal_order", goal_order);
	    							listTargets.add(tmp_map);
	                              }
							 //按顺序在相邻目标之间画箭头连线
							 LatLng source_latlng = null;
							 // Index 0 only seeds the start point, so n goals give n-1 arrows.
							 // Each arrow is filed by the destination goal's state; since no goal
							 // state is member, they all go to listtargetLines.
							 for (int i = 0; i<listTargets.size(); i++) {
								 HashMap<String, Object> tmp_map=listTargets.get(i);
								 double goal_lat=Double.parseDouble(tmp_map.get("goal_lat").toString());
								 double goal_lng=Double.parseDouble(tmp_map.get("goal_lng").toString());
								 if(i==0){
									 source_latlng=new LatLng(goal_lat,goal_lng);
								 }else{
									 String goal_name=tmp_map.get("goal_name").toString();
									 String goal_state=tmp_map.get("goal_state").toString();
									 LatLng target_latlng=new LatLng(goal_lat,goal_lng);
									 addArrow(polyline, 20, 30,source_latlng,target_latlng,goal_state,"","#006600");
									 source_latlng=target_latlng;
								 }
							 }
							 // Members that are already loaded get an arrow to the current goal;
							 // see the map-loaded callback for why this loop and addgroupmemberall
							 // do not normally both draw. Arrows drawn here use the goal colour,
							 // while refreshes and addgroupmemberall use #666666.
							 if(listMembers.size()>0){
							 	for (int i = 0; i<listMembers.size(); i++) {
							 		HashMap<String, Object> tmp_map=listMembers.get(i);
							 		double groupmember_lat=Double.parseDouble(tmp_map.get("groupmember_lat").toString());
	                                double groupmember_lng=Double.parseDouble(tmp_map.get("groupmember_lng").toString());
	                                String groupmember_name=tmp_map.get("groupmember_name").toString();
	                                String uid=tmp_map.get("uid").toString();
	                                addArrow(polyline, 20, 30,new LatLng(groupmember_lat,groupmember_lng),nowtargetlatlng,"member",uid,"#006600");
							 	}
							 }
						}else if(type.equals("new")){
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
						
						}
			       }
			       @Override
			       public void onFailure(Throwable t, int errorNo, String strMsg) {
			        
			       }
			      });
	    	}
	      /**
	       * Draws only the goals whose state is next, with no connecting lines; the members view
	       * uses it to show where members are heading.
	       */
	      public void addnowtarget(){
	    	  for (int i = 0; i<listTargets.size(); i++) {
	    		  HashMap<String, Object> tmp_map =listTargets.get(i);
	    		  double goal_lat=Double.parseDouble(tmp_map.get("goal_lat").toString());
	    		  double goal_lng=Double.parseDouble(tmp_map.get("goal_lng").toString());
   			      String goal_name=tmp_map.get("goal_name").toString();
   			      String goal_address=tmp_map.get("goal_address").toString();
   			      String goal_state=tmp_map.get("goal_state").toString();
   			      String goal_order=tmp_map.get("goal_order").toString();
   			      if(goal_state.equals("next")){
   			    	addTargetOverlay(goal_lat,goal_lng,mMarker,goal_name,goal_state,goal_order,goal_address);
 			      }
    		  }
	      }
	      /**
	       * Draws every goal marker, then arrows between consecutive goals in list order. For
	       * goals A, B, C it draws A to B and B to C. A single goal gets a marker but no arrow,
	       * and goals in an unknown state get no marker but still take part in the arrows.
	       */
	      public void addtargetall(){
	    	  for (int i = 0; i<listTargets.size(); i++) {
	    		  HashMap<String, Object> tmp_map =listTargets.get(i);
	    		  double goal_lat=Double.parseDouble(tmp_map.get("goal_lat").toString());
	    		  double goal_lng=Double.parseDouble(tmp_map.get("goal_lng").toString());
   			      String goal_name=tmp_map.get("goal_name").toString();
   			      String ggid =tmp_map.get("ggid").toString();
   			      String goal_address=tmp_map.get("goal_address").toString();
   			      String goal_state=tmp_map.get("goal_state").toString();
   			      String goal_order=tmp_map.get("goal_order").toString();
   			    	addTargetOverlay(goal_lat,goal_lng,mMarker,goal_name,goal_state,goal_order,goal_address);
    		  }
	    	  LatLng source_latlng = null ;
	    	  for (int i = 0; i<listTargets.size(); i++) {
	    		  HashMap<String, Object> tmp_map =listTargets.get(i);
	    		  LatLng target_latlng;
	    		  if(i==0){
	    			  double goal_lat=Double.parseDouble(tmp_map.get("goal_lat").toString());
		    		  double goal_lng=Double.parseDouble(tmp_map.get("goal_lng").toString());
		    		  source_latlng=new LatLng(goal_lat,goal_lng);
		    		  target_latlng=new LatLng(goal_lat,goal_lng);
	    		  }else{
		    		  double goal_lat=Double.parseDouble(tmp_map.get("goal_lat").toString());
		    		  double goal_lng=Double.parseDouble(tmp_map.get("goal_lng").toString());
	   			      String goal_name=tmp_map.get("goal_name").toString();
	   			      String goal_state=tmp_map.get("goal_state").toString();
	   			      target_latlng=new LatLng(goal_lat,goal_lng);
	    			  addArrow(polyline, 20, 30,source_latlng,target_latlng,goal_state,"","#006600");
	    			  source_latlng=new LatLng(goal_lat,goal_lng);
	    		  }
	    		  
	    	  }
	      }
	/**
	 * Rebuilds the fence overlays from weilan as a closed loop. listmarkers must be empty
	 * beforehand, because its indexes are read back using weilan's indexes. Vertex 0 is labelled
	 * with the length of the closing edge. Each later vertex gets a segment from the previous one,
	 * a label with that segment's length, and an arrow. For A, B, C with AB 100 m, BC 80 m and CA
	 * 60 m, the labels read 60米, 100米 and 80米.
	 */
	public void addweilanall() {
			 for (int i = 0; i<weilan.size(); i++) {
				    LatLng   lnglat=weilan.get(i);
				     if(i==0){
				    	 LatLng lastll=weilan.get(weilan.size() -1);
			    		 double dist=DistanceUtil.getDistance(lastll, lnglat);
			    		 Marker wlMarker=addInfosOverlayForOther(lnglat,Math.round(dist)+"米");
			    		 HashMap<String, Object> tmp_map1 = new HashMap<String, Object>();
               			 tmp_map1.put("latlng", lnglat);
               			 tmp_map1.put("marker", wlMarker);
               			 listmarkers.add(tmp_map1);
               			 lastlatlng=lnglat;
               			 lastmark=wlMarker;
				     }else{
				    	 if(mBaiduMap!=null){
	            				System.out.println("1");
	            					System.out.println(lastmark);
	            					  List<LatLng> points = new ArrayList<LatLng>();
	            				        points.add(lastlatlng);
	            				        points.add(lnglat);
	            				        OverlayOptions plo = new PolylineOptions().width(5).color(0XAAFF0000).points(points);
	            				        Polyline polygon = (Polyline) mBaiduMap.addOverlay(plo);
	            				        double dist=DistanceUtil.getDistance(lastlatlng, lnglat);
	                    		        Marker wlMarker=addInfosOverlayForOther(lnglat,Math.round(dist)+"米");
	                    		        HashMap<String, Object> tmp_map1 = new HashMap<String, Object>();
	                      		        tmp_map1.put("latlng", lnglat);
	                      		        tmp_map1.put("marker", wlMarker);
	                      			    listmarkers.add(tmp_map1);
	                      			    
	                      			   weilanaddArrow(20, 30, lastmark, wlMarker);
			            	        HashMap<String, Object> tmp_map2 = new HashMap<String, Object>();
			 				 		tmp_map2.put("firstmarker", lastmark);
			 				 		tmp_map2.put("secondmarker", wlMarker);
			 				 		tmp_map2.put("polygon", polygon);
			 				 		listlines.add(tmp_map2);
			 				 		lastmark=wlMarker;
			 				 		lastlatlng=lnglat;
	            					System.out.println(lastmark );
				    	 }
				     }
			}
			 if(weilan.size()>0){
				 //闭合围栏：最后一点连回第一点
				 List<LatLng> points = new ArrayList<LatLng>();
	        // The closing segment is stored with lastmark, the tail, as firstmarker. It can
	        // therefore be found by the tail's marker and removed like any other segment.
	        points.add((LatLng) listmarkers.get(weilan.size() -1).get("latlng"));
	        points.add((LatLng) listmarkers.get(0).get("latlng"));
	        OverlayOptions plo = new PolylineOptions().width(5).color(0XAAFF0000).points(points);
	        Polyline polygon = (Polyline) mBaiduMap.addOverlay(plo);
	        HashMap<String, Object> tmp_map3 = new HashMap<String, Object>();
	 		tmp_map3.put("firstmarker", lastmark);
	 		tmp_map3.put("secondmarker", (Marker) listmarkers.get(0).get("marker"));
	 		tmp_map3.put("polygon", polygon);
	 		listlines.add(tmp_map3);
	 		weilanaddArrow(20, 30, (Marker) listmarkers.get(weilan.size() -1).get("marker"), (Marker) listmarkers.get(0).get("marker"));
			 }
		}
		/**
		 * Removes every fence line, arrow and vertex marker from the map and empties listlines and
		 * listmarkers. weilan, weilan_flag, lastmark and lastlatlng are left alone, so
		 * addweilanall can redraw the same fence afterwards.
		 */
		public void deleteweilanall() {
		   for(Iterator<HashMap<String, Object>> linesIter = listlines.iterator(); linesIter.hasNext();){
		            Polyline tmp_polygon=(Polyline)linesIter.next().get("polygon");
		            tmp_polygon.remove();
		            linesIter.remove();
		   }
		   for(Iterator<HashMap<String, Object>> markersIter = listmarkers.iterator(); markersIter.hasNext();){
			      Marker tmp_marker=(Marker)markersIter.next().get("marker");
	              tmp_marker.remove();
	              markersIter.remove();
	         }
		}
		/**
		 * Asks before deleting one fence vertex, then stitches the chain across the gap. The lines
		 * entering and leaving the vertex are removed; bu1 becomes the previous vertex's marker
		 * and bu2 the next one's. Four cases follow: both neighbours exist, only the previous one
		 * does (the tail was removed), only the next one does (the head was removed), or neither
		 * does.
		 */
		protected void dltdialog(final Marker marker) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	         builder.setMessage("要删除该锚点？");
	         builder.setTitle("小智提问:");
	         builder.setPositiveButton("确认",
	                 new android.content.DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
					            Marker bu1 = null;
				                Marker bu2 = null;
				                 System.out.println("1");
				                 System.out.println(marker);
				                 System.out.println(listlines);
				                 System.out.println(listmarkers);
				                 for(int i=0;i<listmarkers.size();i++){
				                	 HashMap<String, Object> tmp_listmarker=listmarkers.get(i);
				                	 Marker tmp_marker=(Marker)tmp_listmarker.get("marker");
				                	 if(tmp_marker.equals(marker)==true){
				                		 listmarkers.remove(i);
				                		 tmp_marker.remove();
				                	 }
				                 }
				                 System.out.println("2");
				                // Each segment has a line entry and an arrow entry under the same
				                // marker pair, so both are removed here.
				                for(Iterator<HashMap<String, Object>> linesIter = listlines.iterator(); linesIter.hasNext();){
		                              HashMap<String, Object> tmp_listline=linesIter.next();
		                              Marker tmp_firstmarker=(Marker)tmp_listline.get("firstmarker");
		                              Marker tmp_secondmarker=(Marker)tmp_listline.get("secondmarker");
		                              Polyline tmp_polygon=(Polyline)tmp_listline.get("polygon");
		                              if(tmp_firstmarker.equals(marker)==true){
		                            	  tmp_polygon.remove();
		                            	  linesIter.remove();
		                            	 bu2=tmp_secondmarker;
		                              }
		                              if(tmp_secondmarker.equals(marker)==true){
		                            	  tmp_polygon.remove();
		                            	  linesIter.remove();
		                            	   bu1=tmp_firstmarker;
		                              }
				                }
				                System.out.println("4");
				                // Middle vertex. The next vertex's marker is replaced by one
				                // labelled with the new edge length, and a segment is drawn to it
				                // from the previous vertex. For A, B, C, D, deleting B draws A to
				                // C and relabels C with the distance from A.
				                if(bu1!=null&&bu2!=null){
				                	 System.out.println(bu1);
						               System.out.println(bu2);
						               System.out.println(listlines);
						               System.out.println("6");
						               double dist=DistanceUtil.getDistance(bu1.getPosition(), bu2.getPosition());
						               Marker wlMarker=addInfosOverlayForOther(bu2.getPosition(),Math.round(dist)+"米");
						               HashMap<String, Object> tmp_map1 = new HashMap<String, Object>();
		    			                tmp_map1.put("latlng", bu2.getPosition());
		    			                tmp_map1.put("marker", wlMarker);
		    			                int k=0;
		     				 for(int i=0;i<listlines.size();i++){
		    					 HashMap<String, Object> tmp_listline=listlines.get(i);
		    							 // Segments that started at the old next marker are
		    							 // repointed to its replacement, so later deletes still
		    							 // find them. If none started there and k stays 0, the
		    							 // next vertex was the tail, and its new marker becomes
		    							 // lastmark.
		    							 if(tmp_listline.get("firstmarker").equals(bu2)){
		    								 tmp_listline.put("firstmarker", wlMarker);
		    								 k++;
		    							 }
		    						 }
	                         if(k==0){
	                        	 System.out.println("i==0");
	                        	 lastmark=wlMarker;
	 					        lastlatlng=wlMarker.getPosition();
	                         }
		     				List<LatLng> points1 = new ArrayList<LatLng>();
            				        points1.add(bu1.getPosition());
            				        points1.add(bu2.getPosition());
            				        OverlayOptions plo = new PolylineOptions().width(5).color(0XAAFF0000).points(points1);
            				        Polyline polygon = (Polyline) mBaiduMap.addOverlay(plo);
            				        // Arrow heads are drawn only while more than two vertices
            				        // remain.
            				        if(listmarkers.size()>2){
            				        	weilanaddArrow(20, 30,bu1, wlMarker);
            				        }
		            	        
		            	        HashMap<String, Object> tmp_map2 = new HashMap<String, Object>();
		 				 		tmp_map2.put("firstmarker", bu1);
		 				 		tmp_map2.put("secondmarker", wlMarker);
		 				 		tmp_map2.put("polygon", polygon);
		 				 		listlines.add(tmp_map2);
		 				 		for(int i=0;i<listmarkers.size();i++){
		 				 			if(listmarkers.get(i).get("marker").equals(bu2)){
		 				 				listmarkers.set(i, tmp_map1);
		 				 			}
		 				 		}
		 				 		bu2.remove();
		 				 		
		 				 		System.out.println(listlines);
				                }else if(bu1!=null&&bu2==null){
				                	 // The removed vertex was the tail, so the previous vertex
				                	 // becomes the tail for the next map tap.
				                	 System.out.println("7");
				 				 lastmark=bu1;
							     lastlatlng=bu1.getPosition();
				                }else if(bu1==null&&bu2!=null){
				                	// The removed vertex was the head. The next vertex's labelled
				                	// marker is swapped for the plain first-vertex icon and
				                	// becomes the new head. The break means the outer loop body
				                	// runs at most once, and not at all if no segments remain.
				                	System.out.println("8");
				                	for(int i=0;i<listlines.size();i++){
				                		OverlayOptions ooA = new MarkerOptions().position(bu2.getPosition()).icon(wl).zIndex(9);
			                            Marker wlMarker = (Marker) mBaiduMap.addOverlay(ooA);
			                            HashMap<String, Object> tmp_map1 = new HashMap<String, Object>();
			                 		    tmp_map1.put("latlng", bu2.getPosition());
			                 		    tmp_map1.put("marker", wlMarker);
				                		for(int j=0;j<listlines.size();j++){
			    					 HashMap<String, Object> tmp_listline=listlines.get(j);
			    							 if(tmp_listline.get("firstmarker").equals(bu2)){
			    								 tmp_listline.put("firstmarker", wlMarker);
			    							 }
			    						 }
				                	
				                		for(int k=0;k<listmarkers.size();k++){
				                            if(listmarkers.get(k).get("marker").equals(bu2)){
				         				 		listmarkers.set(k, tmp_map1);
				         				     }
				         				}
				                		bu2.remove();
				                		break;
				                	}
					                
					             }else{
					            	 // No neighbours: the chain is empty, so the next tap starts a
					            	 // new one.
					            	 System.out.println("9");
					            		lastmark=null;
					                	lastlatlng=null;
					            	 
					                }
				                
				                // Whichever case ran, the new vertex list is copied to weilan and
				                // uploaded, and the perimeter and area are refreshed.
				                sync_weilanfromlistmarkers();
				                Do_INSWLData();
				                
				                all_lengthtotal.setText(Math.round(getalldistance())+"米");
			      				
			      				double arae=getPolygonArea();
			      				square_strtoshow(arae);
				               
				             }
				         })
				         .setNegativeButton("取消",
				                 new android.content.DialogInterface.OnClickListener() {
				             public void onClick(DialogInterface dialog, int id) {
				                 dialog.dismiss();
				                
				               }
				            }).create().show();
		}
		/**
		 * Performs the same reset as the clear button, offered when too few vertices would remain
		 * for a fence.
		 */
		protected void dltalldialog(final Marker marker) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	         builder.setMessage("围栏最少三个点，要删除所有锚点？");
	         builder.setTitle("小智提问:");
	         builder.setPositiveButton("确认",
	                 new android.content.DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int which) {
				               deleteweilanall();
				               listmarkers.clear();
				               listlines.clear();
				               lastmark=null;
						       lastlatlng=null;
						       weilan_flag=true;
						       weilan.clear();
						       sync_weilanfromlistmarkers();
						       Do_DELWLData();
						       all_lengthtotal.setText("围栏周长:0m");
						       square_strtoshow(0);
						       Toast.makeText(getApplicationContext(), "清除围栏完毕",Toast.LENGTH_SHORT).show();
				             }
				         })
				         .setNegativeButton("取消",
				                 new android.content.DialogInterface.OnClickListener() {
				             public void onClick(DialogInterface dialog, int id) {
				                 dialog.dismiss();
				                
				               }
				            }).create().show();
		}
 	/**
 	 * Sends a blocking POST with an empty form body, with its parameters in the query string, so
 	 * it must run off the main thread, as it does from Do_LoadData. A non-200 status or a network
 	 * error leaves results empty; the JSON parse then fails and an empty list is returned. Each
 	 * row yields gps_Latitude, gps_Longitude and groupmember_name as strings.
 	 */
 	public ArrayList<HashMap<String, Object>> getData(double lat,double lng,String status) {
	    	ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
	    	String results = "";
	    	String target = "http://www.groupmap-api.example/api/p2/get_groupmapaddresslist.php?lat1="+lat+"&lng1="+lng+"&gid="+gid;
	    	System.out.println(target);
    	    System.out.println("路径正确2");
    	    HttpPost httpRequest = new HttpPost(target);
	    	//使用NameValuePair来保存要传递 的post的参数
	    	List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	try {
	    	httpRequest.setEntity(new UrlEncodedFormEntity(params));
	    	//网络请求
	    	HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
	    	HttpEntity entity=httpResponse.getEntity();
	    	InputStream inputStream=entity.getContent();
	    	BufferedReader br=new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
	    	System.out.println("6");
	    	if (httpResponse.getStatusLine().getStatusCode() == 200) {
	    		System.out.println("get message");
	    		String line = null;
                while ((line = br.readLine()) != null) {
	    	    //拼接读到的字符串
	    	    results = results + line;
	    	    }
	    	 results=URLDecoder.decode(results,"utf-8");
	    	 System.out.println("番译返回取值结果 "+results);
            }
	    	} catch (Exception e) {
	    	e.printStackTrace();
	    	     }
	    	try {
	        JSONArray myJsonArray = new JSONArray(results);
	        System.out.println("结果长度myJsonArray.length()="+myJsonArray.length());
	        for (int i = 0; i<myJsonArray.length(); i++) {
		   JSONObject myjObject=myJsonArray.getJSONObject(i);
		   HashMap<String, Object> map=new HashMap<String, Object>();
		   String gps_Latitude=myjObject.getString("gps_Latitude");
		   String gps_Longitude=myjObject.getString("gps_Longitude");
		   String groupmember_name=myjObject.getString("groupmember_name");
		   map.put("gps_Latitude",gps_Latitude);
		   map.put("gps_Longitude", gps_Longitude);
		   map.put("groupmember_name", groupmember_name);
		   // Rows without usable coordinates are still returned, but they get no containment test
		   // and no label.
		   if(gps_Longitude.isEmpty()||"null".equals(gps_Longitude)||gps_Latitude.isEmpty()||"null".equals(gps_Latitude)){
			   
		   }else{
			   LatLng llDot = new LatLng(Double.valueOf(gps_Latitude), Double.valueOf(gps_Longitude));
			   boolean inpolygon=SpatialRelationUtil.isPolygonContainsPoint(weilan, llDot);
			   if(inpolygon){
				   Log.e("weilan", groupmember_name+"is in weilan");
			   }
			   // Only a status other than real draws the label, and Do_LoadData always passes
			   // init.
			   if(status.equals("real")){
				   
			   }else{
				   addInfosOverlayForOther(Double.valueOf(gps_Latitude),Double.valueOf(gps_Longitude),mMarker,groupmember_name);  
			   }
		   }
		   
		   resultlist.add(map);
       }
	   
	   return resultlist;
	    } catch (JSONException e) {
		  e.printStackTrace();
	    }
	    return resultlist;
	 }
 	/**
 	 * Blocking fetch of the stored fence for this user and group. Each row appends a vertex to
 	 * weilan and marks the fence closed, so even one or two points lock map taps although nothing
 	 * gets drawn. With three or more points addweilanall draws the fence. The returned list is
 	 * always empty; the data arrives through weilan.
 	 */
 	public ArrayList<HashMap<String, Object>> getwlData(String my_uid,String gid) {
	    	ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
	    	resultlist.clear();
	    	String results = "";
	    	String target = "http://www.groupmap-api.example/api/p2/get_weilan_new.php?my_uid="+my_uid+"&id="+gid+"&type=group";
	    	System.out.println(target);
    	    System.out.println("路径正确2");
    	    HttpPost httpRequest = new HttpPost(target);
	    	//使用NameValuePair来保存要传递 的post的参数
	    	List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	try {
	    	httpRequest.setEntity(new UrlEncodedFormEntity(params));
	    	//网络请求
	    	HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
	    	HttpEntity entity=httpResponse.getEntity();
	    	InputStream inputStream=entity.getContent();
	    	BufferedReader br=new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
	    	System.out.println("6");
	    	if (httpResponse.getStatusLine().getStatusCode() == 200) {
	    		System.out.println("get message");
	    		String line = null;
                while ((line = br.readLine()) != null) {
	    	    //拼接读到的字符串
	    	    results = results + line;
	    	    }
	    	 // The whole reply is URL-decoded as UTF-8 before JSON parsing, so a literal + in it
	    	 // turns into a space.
	    	 results=URLDecoder.decode(results,"utf-8");
	    	 System.out.println("番译返回取值结果 "+results);
            }
	    	} catch (Exception e) {
	    	e.printStackTrace();
	    	     }
	    	try {
	        JSONArray myJsonArray = new JSONArray(results);
	        System.out.println("结果长度myJsonArray.length()="+myJsonArray.length());
	        for (int i = 0; i<myJsonArray.length(); i++) {
		   JSONObject myjObject=myJsonArray.getJSONObject(i);
		   HashMap<String, Object> map=new HashMap<String, Object>();
		   double lng=Double.parseDouble(myjObject.getString("lng"));
	       double lat=Double.parseDouble(myjObject.getString("lat"));
		   LatLng lnglat=new LatLng(lat,lng);
		   weilan.add(lnglat);
		   weilan_flag=false;
       }
        
        if(myJsonArray.length()<3){
        	//少于三个点不构成围栏
        }else{
        	
        	addweilanall();
        }
	    return resultlist;
	    } catch (JSONException e) {
		  e.printStackTrace();
	    }
	    return resultlist;
	 }
		/**
		 * Measures the detached view at its natural size, lays it out at that size, and turns its
		 * drawing cache into the bitmap that BitmapDescriptorFactory needs. Without the measure
		 * and layout steps the view would have no size to draw.
		 */
		private Bitmap getViewBitmap(View addViewContent) {
		  addViewContent.setDrawingCacheEnabled(true);
		  addViewContent.measure(
		    View.MeasureSpec.makeMeasureSpec(0,
		      View.MeasureSpec.UNSPECIFIED),
		    View.MeasureSpec.makeMeasureSpec(0,
		      View.MeasureSpec.UNSPECIFIED));
		  addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
		    addViewContent.getMeasuredHeight());
		  addViewContent.buildDrawingCache();
		  Bitmap cacheBitmap = addViewContent.getDrawingCache();
		  Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		  return bitmap;
		 }
		/**
		 * Returns the uid of the last entry whose marker equals the given one, or an empty string
		 * when none does. Every entry must have a uid key.
		 */
		public String GetuidfromList(Marker marker,List<HashMap<String, Object>> list){
			String uid="";
			for(int i=0;i<list.size();i++){
				HashMap<String, Object> tmp_map =list.get(i);
				Marker tmp_marker=(Marker) tmp_map.get("marker");
				if(marker.equals(tmp_marker)){
					uid=tmp_map.get("uid").toString();
				}
			}
			return uid;
			
		}
		/**
		 * The last entry matching the uid wins; returns null when there is none. Every entry needs
		 * a uid key, or toString throws.
		 */
		public Marker Getmarkerfromuid(String uid,List<HashMap<String, Object>> list){
			Marker marker=null;
			for(int i=0;i<list.size();i++){
				HashMap<String, Object> tmp_map =list.get(i);
				String tmp_uid=tmp_map.get("uid").toString();
				if(uid.equals(tmp_uid)){
					marker=(Marker) tmp_map.get("marker");
				}
			}
			return marker;
		}
		/**
		 * Reads a member's line polyline from the arrow entries; the last match wins.
		 */
		public Polyline Getlinefromuid(String uid,List<HashMap<String, Object>> list){
			Polyline polyline=null;
			for(int i=0;i<list.size();i++){
				HashMap<String, Object> tmp_map =list.get(i);
				String tmp_uid=tmp_map.get("uid").toString();
				if(uid.equals(tmp_uid)){
					polyline=(Polyline) tmp_map.get("linePolyline");
				}
			}
			return polyline;
		}
		/**
		 * Same lookup as above, but returns the arrow-head polyline.
		 */
		public Polyline Getoolinefromuid(String uid,List<HashMap<String, Object>> list){
			Polyline polyline=null;
			for(int i=0;i<list.size();i++){
				HashMap<String, Object> tmp_map =list.get(i);
				String tmp_uid=tmp_map.get("uid").toString();
				if(uid.equals(tmp_uid)){
					polyline=(Polyline) tmp_map.get("oolinePolyline");
				}
			}
			return polyline;
		}
		/**
		 * Draws a plain line between two points, without an arrow head, coloured by goal_state:
		 * finish, next, planing, member, or a fallback for anything else. Member lines go to
		 * listGMLines together with the uid; all other lines go to listtargetLines.
		 */
		public void addArrow1(Polyline polyline,double length, double angleValue, final LatLng myLatLng, final LatLng destLatLng,String goal_state,String uid){
			if (mBaiduMap != null && mMapView!=null) {
			    List<LatLng> linepoints = new ArrayList<LatLng>();
			    linepoints.add(myLatLng);
			    linepoints.add(destLatLng);
			    OverlayOptions linePolyline;
			    try
				{
			    //按目标状态选择连线颜色
			    if(goal_state.equals("finish")){
			    	linePolyline = new PolylineOptions().width(6).color(0XFFFF0000).points(linepoints);
			    }else if(goal_state.equals("next")){
			    	linePolyline = new PolylineOptions().width(6).color(0XFF000000).points(linepoints);
			    }else if(goal_state.equals("planing")){
			    	linePolyline = new PolylineOptions().width(6).color(0XFF00FF00).points(linepoints);
			    }else if(goal_state.equals("member")){
			    	linePolyline = new PolylineOptions().width(6).color(0XFF888888).points(linepoints);
			    }else{
			    	linePolyline = new PolylineOptions().width(6).color(0XFF000000).points(linepoints);
			    }
			    Polyline tmp_polyline=(Polyline) mBaiduMap.addOverlay(linePolyline);
			    if(goal_state.equals("member")){
			    HashMap<String, Object> tmp_map = new HashMap<String, Object>();;
				tmp_map.put("type", "member");
				tmp_map.put("linePolyline", tmp_polyline);
				tmp_map.put("uid", uid);
				listGMLines.add(tmp_map);
			    }else{
			    	HashMap<String, Object> tmp_map = new HashMap<String, Object>();
					tmp_map.put("type", "target");
					tmp_map.put("linePolyline", tmp_polyline);
					
					listtargetLines.add(tmp_map);
			    }
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		/**
		 * 绘制带箭头的连线
		 * @param angleValue
		 *            箭头两翼与直线的夹角（度）
		 */
		public void addArrow(Polyline polyline,double length, double angleValue, final LatLng myLatLng, final LatLng destLatLng,String goal_state,String uid,String color){
			if (mBaiduMap != null && mMapView!=null && projection!=null && projection!=null) {
				 projection = mBaiduMap.getProjection();
			    try
				{
					    // Head size r by zoom: 20 px at 14 and above, 10 px from 13 up to 14, 5 px
					    // from 12 up to 13, 2 px from 10 up to 12, and 1 px below 10.
					    float zoom = mBaiduMap.getMapStatus().zoom;
						double r ; 
						//根据缩放级别确定箭头大小（像素）
							   if(zoom<14&&zoom>=13){
							    r = 10;
							   }else if(zoom<13&&zoom>=12){
							    r = 5;
								   }else if(zoom<12&&zoom>=10){
								    r = 2;
									   }else if(zoom<10){
									    r = 1;
						
								   }else{
									    r = 20; 
								   }
							  Point pixelStart = projection.toScreenLocation(myLatLng);
					    Point pixelEnd = projection.toScreenLocation(destLatLng);
			    				double pixelX, pixelY, pixelX1, pixelY1, pixelTemX, pixelTemY;
			    				//注意，此处判断逻辑与android坐标有关
			    				double angle = Math.PI * angleValue / 180.0;
								// Vertical line: the base sits r px back along y toward the start,
								// and the wings are placed r·tan(angle) px to each side in x. At
								// 30° and r 20 that offset is round(11.55), which is 12 px.
								if( pixelEnd.x - pixelStart.x == 0){
										    pixelTemX = pixelEnd.x;
										    if(pixelEnd.y > pixelStart.y){
										    	 pixelTemY = pixelEnd.y - r;
										    }else{
										    	 pixelTemY = pixelEnd.y + r;
										    }
										    pixelX = pixelTemX - Math.round(Math.tan(angle) * r);
										    pixelX1 = pixelTemX + Math.round(Math.tan(angle)*r);
										    pixelY1 = pixelTemY;
										    pixelY = pixelTemY ;
								    }else{
            				// General case. delta is the slope and 1/param the cosine of the
            				// line's angle, so (1, delta)/param is a unit step along the line. The
            				// base is r px back from the end toward the start, and the wings sit
            				// r·tan(angle) px either way along the perpendicular (delta,
            				// -1)/param. For a start of (0,100), an end of (200,100) and zoom 15:
            				// r is 20, delta 0, param 1, so the base is (180,100) and the wings
            				// are (180,88) and (180,112).
            				double delta = (float)(pixelEnd.y - pixelStart.y) / (pixelEnd.x - pixelStart.x);
            				double param = Math.sqrt(delta * delta + 1);  
            				   if ((pixelEnd.x - pixelStart.x) < 0) {    
            				    pixelTemX = pixelEnd.x + r / param; 
            				    pixelTemY = pixelEnd.y + delta * r / param;
            				     } else {  
            				   pixelTemX = pixelEnd.x - r / param;  
            				    pixelTemY = pixelEnd.y - delta * r / param; 
            				     }
            				  pixelX = pixelTemX + Math.round(Math.tan(angle)*r *delta / param); 
            				  pixelY = pixelTemY - Math.round(Math.tan(angle)* r / param);  
            				  pixelX1 = pixelTemX - Math.round(Math.tan(angle)*r* delta / param);
            				  pixelY1 = pixelTemY + Math.round(Math.tan(angle)*r / param);  
								    }
            				// Wing points are truncated to whole pixels before they are mapped
            				// back to coordinates.
            				LatLng pointArrow = projection.fromScreenLocation(new Point((int)pixelX, (int)pixelY));  
            				LatLng pointArrow1 = projection.fromScreenLocation(new Point((int)pixelX1, (int)pixelY1));
	            				List<LatLng> linepoints = new ArrayList<LatLng>();
	            				linepoints.add(myLatLng);
	            				linepoints.add(destLatLng);
	            				OverlayOptions linePolyline = new PolylineOptions().width(6).color(android.graphics.Color.parseColor(color)).points(linepoints);
	            				Polyline tmp_polyline=(Polyline) mBaiduMap.addOverlay(linePolyline);
	            				// 三个点画出箭头，箭头在终点一端
	            				List<LatLng> points = new ArrayList<LatLng>();
            	            
            	            points.add(pointArrow);
            	            points.add(destLatLng);
            	            points.add(pointArrow1);
            	            OverlayOptions ooPolyline = new PolylineOptions().width(6).color(android.graphics.Color.parseColor(color)).points(points);
            	            Polyline tmp_oopolyline=(Polyline)mBaiduMap.addOverlay(ooPolyline); 
            	            // Member arrows are stored with their uid so a refresh can find and
            	            // replace them; all others are filed as goal lines.
            	            if(goal_state.equals("member")){
            	            HashMap<String, Object> tmp_map = new HashMap<String, Object>();;
            				tmp_map.put("type", "member");
            				tmp_map.put("linePolyline", tmp_polyline);
            				tmp_map.put("oolinePolyline", tmp_oopolyline);
            				tmp_map.put("uid", uid);
            				listGMLines.add(tmp_map);
            	            }else{
            	            	HashMap<String, Object> tmp_map = new HashMap<String, Object>();
            					tmp_map.put("type", "target");
            					tmp_map.put("linePolyline", tmp_polyline);
            					tmp_map.put("oolinePolyline", tmp_oopolyline);
            					
            					listtargetLines.add(tmp_map);
            	            }
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	
		@Override
	 	 protected void onStart() {
		   super.onStart();
		 }
		  /**
		   * Turns the location layer off and stops the client whenever the activity leaves the
		   * screen.
		   */
		  @Override  
		  protected void onStop() {
		   // 关闭图层定位
		   mBaiduMap.setMyLocationEnabled(false);
		   mLocationClient.stop();
		   super.onStop();
		  }
		  
		 /**
		  * Releases the map view and the icon descriptors. Afterwards mMapView is null, which
		  * makes the overlay helpers that check it skip drawing.
		  */
		 @Override
		protected void onDestroy() {
			super.onDestroy();
			//在activity执行onDestroy时执行mMapView.onDestroy()
			mMapView.onDestroy();
			mIconMaker.recycle();
			if(wl!=null){
				wl.recycle();
			}
			if(bd!=null){
				bd.recycle();
			}
			mMapView = null;
		}
		@Override
		protected void onResume() {
			super.onResume();
			//在activity执行onResume时执行mMapView. onResume ()
			mMapView.onResume();
		}
		@Override
		protected void onPause() {
			super.onPause();
			//在activity执行onPause时执行mMapView. onPause ()
			mMapView.onPause();
		}
		/**
		 * Adds a labelled fence-vertex marker built from common_p4mapshowmarker and returns it, so
		 * the fence lists can track it and remove it later. Returns null once mMapView is null.
		 */
		public Marker addInfosOverlayForOther(LatLng cinfolatLng,String mapicon_toptext){
			Marker infoMarker=null;
		    if(mMapView!=null){
		    	View convertView = LayoutInflater.from(
		    			getApplicationContext()).inflate(R.layout.common_p4mapshowmarker,
					      null, false);
					    LinearLayout layout = (LinearLayout) convertView
					      .findViewById(R.id.map_marker_linearlayout);
					    TextView marker_textview = (TextView) convertView
					      .findViewById(R.id.marker_textview);
					    ImageView marker_icon=(ImageView) convertView
					      .findViewById(R.id.marker_icon);
					    marker_textview.setText(mapicon_toptext);
						int tv_size=(int) marker_textview.getTextSize()+1;
					    marker_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_size);
						marker_textview.setTextColor(Color.parseColor("#006600"));
					    Bitmap tmp_bmp=getViewBitmap(convertView);
					    BitmapDescriptor tmp_bdf=BitmapDescriptorFactory.fromBitmap(tmp_bmp);
					    OverlayOptions overlayOptions = new MarkerOptions()
					      .position(cinfolatLng)
					      .icon(tmp_bdf);
					    if (mMapView != null) {
					     infoMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
					    }
			  }
		    return infoMarker;
		    
		}
		/**
		 * Draws only the arrow head of a fence segment, since the caller draws the line itself.
		 * The geometry is the same as in addArrow, but the wing offsets are not rounded. The head
		 * is stored in listlines under the same marker pair as the segment's line. Both markers
		 * must be non-null, because their positions are read before any check, and nothing is
		 * drawn before the first fix sets projection.
		 */
		public void weilanaddArrow(double length, double angleValue,Marker mymark,Marker destmark){
			LatLng myLatLng=mymark.getPosition();
			LatLng destLatLng=destmark.getPosition();
			if (mBaiduMap != null && mMapView!=null && projection!=null && projection!=null) {
				 projection = mBaiduMap.getProjection();
			    try
				{
					    float zoom = mBaiduMap.getMapStatus().zoom;
						Log.e("zoom",zoom+"");
						double r; 
						//根据缩放级别确定箭头大小（像素）
							   if(zoom<14&&zoom>=13){
							    r = 10;
							   }else if(zoom<13&&zoom>=12){
							    r = 5;
								   }else if(zoom<12&&zoom>=10){
								    r = 2;
									   }else if(zoom<10){
									    r = 1;
						
								   }else{
									    r = 20; 
								   }
							 Log.e("length",r+"");
							  Point pixelStart = projection.toScreenLocation(myLatLng);
					    Point pixelEnd = projection.toScreenLocation(destLatLng);
			    				double pixelX, pixelY, pixelX1, pixelY1, pixelTemX, pixelTemY;
			    				//注意，此处判断逻辑与android坐标有关

			    				double angle = Math.PI * angleValue / 180.0;
								if( pixelEnd.x - pixelStart.x == 0){
										    pixelTemX = pixelEnd.x;
										    if(pixelEnd.y > pixelStart.y){
										    	 pixelTemY = pixelEnd.y - r;
										    }else{
										    	 pixelTemY = pixelEnd.y + r;
										    }
										    pixelX = pixelTemX - Math.tan(angle) * r;
										    pixelX1 = pixelTemX + Math.tan(angle)*r;
										    pixelY1 = pixelTemY;
										    pixelY = pixelTemY ;
								    }else{
            				// Same stepping as in addArrow. A horizontal segment ending at
            				// (200,100) at zoom 15 puts the base at (180,100) and the wings 11.547
            				// px to either side, which the int casts turn into (180,88) and
            				// (180,111).
            				double delta = (float)(pixelEnd.y - pixelStart.y) / (pixelEnd.x - pixelStart.x);
            				double param = Math.sqrt(delta * delta + 1);  
            				   if ((pixelEnd.x - pixelStart.x) < 0) {    
            				    pixelTemX = pixelEnd.x + r / param; 
            				    pixelTemY = pixelEnd.y + delta * r / param;
            				     } else {  
            				   pixelTemX = pixelEnd.x - r / param;  
            				    pixelTemY = pixelEnd.y - delta * r / param; 
            				     }
            				  pixelX = pixelTemX + Math.tan(angle)*r *delta / param; 
            				  pixelY = pixelTemY - Math.tan(angle)* r / param;  
            				  pixelX1 = pixelTemX - Math.tan(angle)*r* delta / param;
            				  pixelY1 = pixelTemY + Math.tan(angle)*r / param;  
								    }
            				LatLng pointArrow = projection.fromScreenLocation(new Point((int)pixelX, (int)pixelY));  
            				LatLng pointArrow1 = projection.fromScreenLocation(new Point((int)pixelX1, (int)pixelY1));
            	            
            	            // 三个点画出箭头，箭头在终点一端
            	            List<LatLng> points = new ArrayList<LatLng>();
            	            
            	            points.add(pointArrow);
            	            points.add(destLatLng);
            	            points.add(pointArrow1);
            	            OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0XAAFF0000).points(points);
                	         Polyline oopolygon = (Polyline)mBaiduMap.addOverlay(ooPolyline); 
                	         HashMap<String, Object> tmp_map2 = new HashMap<String, Object>();
            		 		tmp_map2.put("firstmarker", mymark);
            		 		tmp_map2.put("secondmarker", destmark);
            		 		tmp_map2.put("polygon", oopolygon);
            		 		listlines.add(tmp_map2);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		/**
		 * Perimeter of the fence as a closed loop over listmarkers: the consecutive edges plus the
		 * closing edge, with the loop's first step adding 0. Fewer than two vertices give 0; two
		 * vertices 50 m apart give 100, there and back.
		 */
		public double getalldistance(){
			double alldistance=0;
			if(listmarkers.size()>=2){
				LatLng startlatlng=(LatLng) listmarkers.get(0).get("latlng");
    			for(int i=0;i<listmarkers.size();i++){
    				 double dist=DistanceUtil.getDistance(startlatlng, (LatLng) listmarkers.get(i).get("latlng"));
    				 alldistance=alldistance+dist;
    				 startlatlng=(LatLng) listmarkers.get(i).get("latlng");
    			} 
    			alldistance=alldistance+DistanceUtil.getDistance((LatLng) listmarkers.get(0).get("latlng"), (LatLng) listmarkers.get(listmarkers.size() -1).get("latlng"));
				return alldistance;
			}
			return 0;
			
		}
		/**
		 * weilan follows listmarkers order exactly. Call this after any change to listmarkers and
		 * before uploading.
		 */
		public void sync_weilanfromlistmarkers(){
			weilan.clear();
            for(Iterator<HashMap<String, Object>> markersIter = listmarkers.iterator(); markersIter.hasNext();){
                LatLng tmp_latlng = (LatLng) markersIter.next().get("latlng");
                weilan.add(tmp_latlng);
	         }
		}
		/**
		 * Takes every goal marker and goal arrow off the map and empties both goal overlay lists.
		 * listTargets keeps the goal data so the goals can be redrawn.
		 */
		public void deletetargetall(){
			for(int i=0;i<listtargetMarkers.size();i++){
				HashMap<String, Object> tmp_map2 =listtargetMarkers.get(i);
				if(tmp_map2.get("type").toString().equals("target")){
					Marker marker=(Marker)tmp_map2.get("marker");
					if(marker!=null){
						marker.remove();
					}
					
				}
			}
			for(int i=0;i<listtargetLines.size();i++){
				HashMap<String, Object> tmp_map2 =listtargetLines.get(i);
				if(tmp_map2.get("type").toString().equals("target")){
					Polyline linePolyline=(Polyline)tmp_map2.get("linePolyline");
					Polyline oolinePolyline=(Polyline)tmp_map2.get("oolinePolyline");
					if(linePolyline!=null){
						linePolyline.remove();
					}
					if(oolinePolyline!=null){
						oolinePolyline.remove();
					}
				}
			}
			listtargetMarkers.clear();
			listtargetLines.clear();
		}
		/**
		 * Draws a marker for every member in listMembers. Only when a current goal is known does
		 * it then draw an arrow from each member to that goal. Each call adds new entries to
		 * listGMMarkers and listGMLines.
		 */
		public void addgroupmemberall(){
			for (int j = 0; j<listMembers.size(); j++) {
                HashMap<String, Object> myjObject=listMembers.get(j);
                double groupmember_lat=Double.parseDouble(myjObject.get("groupmember_lat").toString());
                double groupmember_lng=Double.parseDouble(myjObject.get("groupmember_lng").toString());
                String groupmember_name=myjObject.get("groupmember_name").toString();
                String uid=myjObject.get("uid").toString();
                String gmid=myjObject.get("gmid").toString();
                String groupmember_headicon=myjObject.get("groupmember_headicon").toString();
                String groupmember_position=myjObject.get("groupmember_position").toString();
                String groupmember_address=myjObject.get("groupmember_address").toString();
                String add_datetime=myjObject.get("add_datetime").toString();
                String mapicon_typeicon=myjObject.get("mapicon_typeicon").toString();
                String groupmember_mobile=myjObject.get("groupmember_mobile").toString();
                addGMOverlay(groupmember_lat,groupmember_lng,mapicon_typeicon,groupmember_name,groupmember_headicon,groupmember_position,uid,groupmember_address,groupmember_name,groupmember_mobile,gmid);
			}
			if(nowtargetlatlng!=null){
				for(int i=0;i<listMembers.size();i++){
					HashMap<String, Object> myjObject=listMembers.get(i);
	                double groupmember_lat=Double.parseDouble(myjObject.get("groupmember_lat").toString());
	                double groupmember_lng=Double.parseDouble(myjObject.get("groupmember_lng").toString());
	                String uid=myjObject.get("uid").toString();
					addArrow(polyline, 20, 30,new LatLng(groupmember_lat,groupmember_lng),nowtargetlatlng,"member",uid,"#666666");
				}
				
			}
			
			
		}
		 /**
		  * Does what addgroupmemberall does, but only for the member whose uid equals _uid; if
		  * several rows share that uid, each of them is drawn.
		  */
		 public void addgroupmember(String _uid){
			 for (int j = 0; j<listMembers.size(); j++) {
	                HashMap<String, Object> myjObject=listMembers.get(j);
	                String uid=myjObject.get("uid").toString();
	                if(uid.equals(_uid)){
	                	double groupmember_lat=Double.parseDouble(myjObject.get("groupmember_lat").toString());
		                double groupmember_lng=Double.parseDouble(myjObject.get("groupmember_lng").toString());
		                String groupmember_name=myjObject.get("groupmember_name").toString();
		                String groupmember_headicon=myjObject.get("groupmember_headicon").toString();
		                String groupmember_position=myjObject.get("groupmember_position").toString();
		                String groupmember_address=myjObject.get("groupmember_address").toString();
		                String add_datetime=myjObject.get("add_datetime").toString();
		                String mapicon_typeicon=myjObject.get("mapicon_typeicon").toString();
		                String groupmember_mobile=myjObject.get("groupmember_mobile").toString();
		                String gmid=myjObject.get("gmid").toString();
		                addGMOverlay(groupmember_lat,groupmember_lng,mapicon_typeicon,groupmember_name,groupmember_headicon,groupmember_position,uid,groupmember_address,groupmember_name,groupmember_mobile,gmid);
	                	
	                }
				}
			 if(nowtargetlatlng!=null){
				 for(int i=0;i<listMembers.size();i++){
	                	HashMap<String, Object> myjObject=listMembers.get(i);
		                String uid=myjObject.get("uid").toString();
		                if(uid.equals(_uid)){
		                	double groupmember_lat=Double.parseDouble(myjObject.get("groupmember_lat").toString());
			                double groupmember_lng=Double.parseDouble(myjObject.get("groupmember_lng").toString());
			                addArrow(polyline, 20, 30,new LatLng(groupmember_lat,groupmember_lng),nowtargetlatlng,"member",uid,"#666666");
		                }
		                
		        }
			 }
			 
		}
		 /**
		  * Removes member arrows and markers from the map but keeps their entries in listGMLines
		  * and listGMMarkers. Each arrow entry must carry both of its polylines.
		  */
		 public void deletegroupmemberall(){
			
				   for(Iterator<HashMap<String, Object>> linesIter = listGMLines.iterator(); linesIter.hasNext();){
					    HashMap<String, Object> tmp_listline=linesIter.next();
			            Polyline tmp_polygon=(Polyline)tmp_listline.get("linePolyline");
			            Polyline tmp_oopolygon=(Polyline)tmp_listline.get("oolinePolyline");
			            tmp_oopolygon.remove();
			            tmp_polygon.remove();
			   }
			   for(Iterator<HashMap<String, Object>> markersIter = listGMMarkers.iterator(); markersIter.hasNext();){
				      Marker tmp_marker=(Marker)markersIter.next().get("marker");
		              tmp_marker.remove();
		         }
			
		}
		/**
		 * Opens a detail dialog for a tapped member or goal. The window content is replaced only
		 * after show(), once the dialog's window exists. picurl and gmid are written into hidden
		 * TextViews and read back by the click listener, which starts P2_groupmemberslistdetail
		 * with them.
		 */
		private void show_thismapicondetailinfos(String groupmember_name,String groupmember_address,String groupmember_headicon,String gmid,String this_id,String groupmember_mobile){
			Log.e("groupmember_name",groupmember_name);
			Log.e("groupmember_address",groupmember_address);
			Log.e("groupmember_headicon",groupmember_headicon);
			Log.e("groupmember_headicon",groupmember_headicon);
			Log.e("gmid",gmid);
					    showdetailDialog =new AlertDialog.Builder(this).create(); 
						showdetailDialog.setCancelable(true); //是否可以通过返回键取消
						showdetailDialog.show();
						showdetailDialog.getWindow().setContentView(R.layout.common_mapshowdetaildialog);
						LinearLayout preference_LinearLayout=(LinearLayout) showdetailDialog.getWindow().findViewById(R.id.preference_LinearLayout);
						TextView detail_title=(TextView)showdetailDialog.getWindow().findViewById(R.id.detail_title);
						ImageView detail_pic=(ImageView)showdetailDialog.getWindow().findViewById(R.id.detail_pic);
						TextView detail_address=(TextView)showdetailDialog.getWindow().findViewById(R.id.detail_address);
						TextView detail_voicetitle=(TextView)showdetailDialog.getWindow().findViewById(R.id.detail_voicetitle);
						TextView detail_mobile=(TextView)showdetailDialog.getWindow().findViewById(R.id.detail_mobile);
						TextView tv_picurl=(TextView)showdetailDialog.getWindow().findViewById(R.id.tv_picurl);
						tv_picurl.setText(groupmember_headicon);
						TextView tv_gmid=(TextView)showdetailDialog.getWindow().findViewById(R.id.tv_gmid);
						tv_gmid.setText(gmid);
						detail_mobile.setText(groupmember_mobile);
						detail_title.setText(groupmember_name);
						detail_address.setText(groupmember_address);
						detail_voicetitle.setText("");
						// The head-icon URL is loaded through the ImageLoader with the placeholder
						// options from onCreate; an empty URL shows the empty-URI image.
						imageLoader.displayImage(groupmember_headicon, detail_pic,options);
						if(gmid.equals("")){
							preference_LinearLayout.setClickable(false);
						}
						preference_LinearLayout.setOnClickListener( new OnClickListener(){

							public void onClick(View v) {
								TextView tv_picurl=(TextView)v.findViewById(R.id.tv_picurl);
								TextView tv_gmid=(TextView)v.findViewById(R.id.tv_gmid);
								Intent intent = new Intent();
								intent.setClass(P2_groupmap.this, P2_groupmemberslistdetail.class);
								Bundle bundle = new Bundle();
								bundle.putString("gmid", tv_gmid.getText().toString());
								bundle.putString("picurl", tv_picurl.getText().toString());
								intent.putExtras(bundle);
								startActivity(intent);
							}});
		}
		/**
		 * Formats an area given in square metres. From 1e10 it is shown in units of 10,000 km².
		 * From 1e7 it is shown in hectares and km², so 2e7 gives 2000 and 20. Below that it is
		 * shown in m² and mu, so 5000 m² divided by 666.67 is about 7.5 mu. Rounding is left to
		 * BaseAty.get2Double.
		 */
		private void square_strtoshow(double arae){
			if(arae>=10000000000.0){
				double wpfgl=arae/10000000000.0;
				double wpfglstr=BaseAty.get2Double(wpfgl);
				square_result.setText("受控面积:"+wpfglstr+"万平方公里");
			}else if(arae>=1E7){
				double pfgl=arae/1000000;
				double gj=arae/10000;
				double pfglstr=BaseAty.get2Double(pfgl);
				double gjstr=BaseAty.get2Double(gj);
				square_result.setText("受控面积:"+gjstr+"公倾/"+pfglstr+"平方公里");
			}else if(arae>=1E7){
				double gj=arae/10000;
				double mu=arae/666.67;
				double gjstr=BaseAty.get2Double(gj);
				double mustr=BaseAty.get2Double(mu);
				square_result.setText("受控面积:"+mustr+"亩/"+gjstr+"公倾");
			}else{
				double mu=arae/666.67;
				double araestr=BaseAty.get2Double(arae);
				double mustr=BaseAty.get2Double(mu);
				square_result.setText("受控面积:"+araestr+"㎡/"+mustr+"亩");
			}
		}
	    //按球面多边形内角和计算围栏面积（平方米）
	    public double getPolygonArea() {
	        // Computes the fence area on a sphere of radius 6378137 m from its spherical excess.
	        // At each vertex the two neighbours are projected onto the tangent plane, and the
	        // angle between the projections is the corner angle. The sign of the normal relative
	        // to the vertex puts each angle into Sum1 or Sum2. Fewer than three vertices give 0.
	        if (!(listmarkers.size() >= 3)) {
	            return 0;
	        }
	        int Count=listmarkers.size();
	        double Radius = 6378137;
	        double LowX = 0, LowY = 0, MiddleX = 0, MiddleY = 0, HighX = 0, HighY = 0;
	        double AM = 0, BM = 0, CM = 0;
	        double AL = 0, BL = 0, CL = 0;
	        double AH = 0, BH = 0, CH = 0;
	        double CoefficientL = 0, CoefficientH = 0;
	        double ALtangent = 0, BLtangent = 0, CLtangent = 0;
	        double AHtangent = 0, BHtangent = 0, CHtangent = 0;
	        double Sum1 = 0, Sum2 = 0;
	        double Count2 = 0, Count1 = 0;
	        double Sum = 0;
	        double tempSum1=0,tempSum2=0;
	        for (int i = 0; i < Count; i++) {
	        	LatLng latlng1;
	        	LatLng latlng2;
	        	LatLng latlng3;
	            // Neighbours wrap around: vertex 0 pairs with the last and the second vertex, and
	            // the last vertex pairs with its predecessor and vertex 0.
	            if (i == 0) {
	            	HashMap<String, Object> tmp_map4 = listmarkers.get(Count-1);
	            	latlng1 = (LatLng)tmp_map4.get("latlng");
	            	HashMap<String, Object> tmp_map5 = listmarkers.get(0);
	            	latlng2 = (LatLng)tmp_map5.get("latlng");
	            	HashMap<String, Object> tmp_map6 = listmarkers.get(1);
	            	latlng3 = (LatLng)tmp_map6.get("latlng");
	            }
	            else if (i == Count - 1) {
	            	HashMap<String, Object> tmp_map7 = listmarkers.get(Count-2);
	            	latlng1 = (LatLng)tmp_map7.get("latlng");
	            	HashMap<String, Object> tmp_map8 = listmarkers.get(Count-1);
	            	latlng2 = (LatLng)tmp_map8.get("latlng");
	            	HashMap<String, Object> tmp_map9 = listmarkers.get(0);
	            	latlng3 = (LatLng)tmp_map9.get("latlng");
	            }
	            else {
	            	HashMap<String, Object> tmp_map4 = listmarkers.get(i-1);
	            	latlng1 = (LatLng)tmp_map4.get("latlng");
	            	HashMap<String, Object> tmp_map5 = listmarkers.get(i);
	            	latlng2 = (LatLng)tmp_map5.get("latlng");
	            	HashMap<String, Object> tmp_map6 = listmarkers.get(i+1);
	            	latlng3 = (LatLng)tmp_map6.get("latlng");
	            }
	            LowX = latlng1.longitude * Math.PI / 180;
	            LowY = latlng1.latitude * Math.PI / 180;
	            MiddleX = latlng2.longitude * Math.PI / 180;
	            MiddleY = latlng2.latitude * Math.PI / 180;
	            HighX = latlng3.longitude * Math.PI / 180;
	            HighY = latlng3.latitude * Math.PI / 180;
	            // Unit vectors on the sphere for the middle point and for its low (previous) and
	            // high (next) neighbours.
	            AM = Math.cos(MiddleY) * Math.cos(MiddleX);
	            BM = Math.cos(MiddleY) * Math.sin(MiddleX);
	            CM = Math.sin(MiddleY);
	            AL = Math.cos(LowY) * Math.cos(LowX);
	            BL = Math.cos(LowY) * Math.sin(LowX);
	            CL = Math.sin(LowY);
	            AH = Math.cos(HighY) * Math.cos(HighX);
	            BH = Math.cos(HighY) * Math.sin(HighX);
	            CH = Math.sin(HighY);
	            // Scaling each neighbour vector so that its dot product with the middle vector is
	            // 1, and then subtracting the middle vector, leaves a direction that lies in the
	            // tangent plane at the middle point.
	            CoefficientL = (AM * AM + BM * BM + CM * CM) / (AM * AL + BM * BL + CM * CL);
	            CoefficientH = (AM * AM + BM * BM + CM * CM) / (AM * AH + BM * BH + CM * CH);
	            ALtangent = CoefficientL * AL - AM;
	            BLtangent = CoefficientL * BL - BM;
	            CLtangent = CoefficientL * CL - CM;
	            AHtangent = CoefficientH * AH - AM;
	            BHtangent = CoefficientH * BH - BM;
	            CHtangent = CoefficientH * CH - CM;
	            // The acos of the normalised dot product of the two tangent directions is the
	            // corner angle, between 0 and π radians.
	            double AngleCos = (AHtangent * ALtangent + BHtangent * BLtangent + CHtangent * CLtangent) / (Math.sqrt(AHtangent * AHtangent + BHtangent * BHtangent + CHtangent * CHtangent) * Math.sqrt(ALtangent * ALtangent + BLtangent * BLtangent + CLtangent * CLtangent));
	            AngleCos = Math.acos(AngleCos);
	            double ANormalLine = BHtangent * CLtangent - CHtangent * BLtangent;
	            double BNormalLine = 0 - (AHtangent * CLtangent - CHtangent * ALtangent);
	            double CNormalLine = AHtangent * BLtangent - BHtangent * ALtangent;
	            double OrientationValue;
	            // The cross product's sign along the vertex vector separates a left turn from a
	            // right turn; whichever component of the vertex vector is non-zero is used to read
	            // that sign.
	            if (AM != 0){
	            	OrientationValue = ANormalLine / AM;}
	            else if (BM != 0){
	            	OrientationValue = BNormalLine / BM;}
	            else{
	            	OrientationValue = CNormalLine / CM;}
	            if (OrientationValue > 0) {
	                Sum1 += AngleCos;
	                Count1++;
	            }
	            else {
	                Sum2 += AngleCos;
	                Count2++;
	            }
	        }

	        // tempSum1 takes the corners on the positive side as they are and counts the others as
	        // 2π minus their angle; tempSum2 does the reverse. One of them is the interior angle
	        // sum. For a flat polygon the two totals are (n-2)π and (n+2)π.
	        tempSum1 = Sum1 + (2 * Count2 * Math.PI - Sum2);
	        tempSum2 = Count1 * 2 * Math.PI - Sum1 + Sum2;
	        // Keeps whichever sum lies within 1 radian above (n-2)π. For example, a triangle whose
	        // kept sum exceeds π by 0.000001 rad returns 0.000001 × 6378137², about 4.07e7 m².
	        if (Sum1 > Sum2) {
	            if ((tempSum1 - (Count - 2) * Math.PI) < 1) {
	                Sum = tempSum1;
	            }
	            else {
	                Sum = tempSum2;
	            }
	        }
	        else {
	            if ((tempSum2 - (Count - 2) * Math.PI) < 1) {
	                Sum = tempSum2;
	            }
	            else {
	                Sum = tempSum1;
	            }
	        }
	        //球面多边形面积 = (内角和 - (n-2)π) * R²
	        return ((Sum - (Count - 2) * Math.PI) * Radius * Radius);
	    }
	    /**
	     * List adapter over listMembers for the members panel. Each row is inflated fresh and
	     * convertView is ignored. Hidden TextViews carry uid, gmid and the coordinates, so the
	     * row's click handler can read them back. getItem returns null and getItemId returns 0.
	     */
	    public class GMViewAdapter extends BaseAdapter {
			private List<HashMap<String, Object>> listItem;
			private Context context;
			public ImageLoader imageLoader ;
			DisplayImageOptions options;
			/**
			 * listItem here is the list passed in, not the activity's field of the same name.
			 */
			public GMViewAdapter(Context context, List<HashMap<String, Object>> listItem ) {
				this.listItem = listItem;
				this.context = context;
				imageLoader = ImageLoader.getInstance();
				
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			
				options = new DisplayImageOptions.Builder()
		      			.showImageOnLoading(R.drawable.common_waitting)
		      			.showImageForEmptyUri(R.drawable.common_empty)//设置图片Uri为空或是错误的时候显示的图片
		      			.showImageOnFail(R.drawable.common_onfail)//设置图片加载/解码过程中错误时候显示的图片
		      			.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		      			.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		      			.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
		      			.displayer(new RoundedBitmapDisplayer(20))
		      			.build();
			}
			
			public int getCount() {
				return listItem.size();
			}
			
			public Object getItem(int position) {
				return null;
			}
			
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
					HashMap<String, Object> map = listItem.get(position);
					View view1;
					view1= LayoutInflater.from(context).inflate(R.layout.p2_groupmaplistitem, null);
					((TextView)view1.findViewById(R.id.uid)).setText(map.get("uid").toString());
					((TextView)view1.findViewById(R.id.gmid)).setText(map.get("gmid").toString());
					((TextView)view1.findViewById(R.id.lat)).setText(map.get("groupmember_lat").toString());
					((TextView)view1.findViewById(R.id.lng)).setText(map.get("groupmember_lng").toString());
					((TextView)view1.findViewById(R.id.maplist_title)).setText(map.get("groupmember_name").toString());
					((TextView)view1.findViewById(R.id.maplist_address)).setText(map.get("groupmember_address").toString());
					// Tapping a row centres the map on that member, zooms to 17 around it, and
					// reverse-geocodes the spot into the address line.
					view1.setOnClickListener(new OnClickListener() {
		                 @Override
		                 public void onClick(View view) {
		                	 String uid=((TextView)view.findViewById(R.id.uid)).getText().toString();
		                	 String lat=((TextView)view.findViewById(R.id.lat)).getText().toString();
		                	 String lng=((TextView)view.findViewById(R.id.lng)).getText().toString();
		                	 LatLng  ll = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
		             		 MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		             		 mBaiduMap.setMapStatus(u);
		             		 mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
		             		 mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));  
		            	
		                 }
		              });
				
					return view1;
					
			 }
			
			
	    }
	    /**
	     * List adapter over listTargets for the goals panel, built the same way as GMViewAdapter.
	     * Each row shows a goal's name, address, state and order, with the coordinates held in
	     * hidden TextViews.
	     */
	    public class GMTargetAdapter extends BaseAdapter {
			private List<HashMap<String, Object>> listItem;
			private Context context;
			public ImageLoader imageLoader ;
			DisplayImageOptions options;
			public GMTargetAdapter(Context context, List<HashMap<String, Object>> listItem ) {
				this.listItem = listItem;
				this.context = context;
				imageLoader = ImageLoader.getInstance();
				
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			
				options = new DisplayImageOptions.Builder()
		      			.showImageOnLoading(R.drawable.common_waitting)
		      			.showImageForEmptyUri(R.drawable.common_empty)//设置图片Uri为空或是错误的时候显示的图片
		      			.showImageOnFail(R.drawable.common_onfail)//设置图片加载/解码过程中错误时候显示的图片
		      			.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		      			.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		      			.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
		      			.displayer(new RoundedBitmapDisplayer(20))
		      			.build();
			}
			
			public int getCount() {
				return listItem.size();
			}
			
			public Object getItem(int position) {
				return null;
			}
			
			public long getItemId(int position) {
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
					HashMap<String, Object> map = listItem.get(position);
					View view1;
					view1= LayoutInflater.from(context).inflate(R.layout.p2_groupmaplistitem, null);
					HashMap<String, Object> map1=listTargets.get(position);
					((TextView)view1.findViewById(R.id.ggid)).setText(map.get("ggid").toString());
					((TextView)view1.findViewById(R.id.lat)).setText(map.get("goal_lat").toString());
					((TextView)view1.findViewById(R.id.lng)).setText(map.get("goal_lng").toString());
					((TextView)view1.findViewById(R.id.maplist_title)).setText(map.get("goal_name").toString());
					((TextView)view1.findViewById(R.id.maplist_address)).setText(map.get("goal_address").toString());
					((TextView)view1.findViewById(R.id.state)).setText(map.get("goal_state").toString());
					((TextView)view1.findViewById(R.id.order)).setText(map.get("goal_order").toString());
					// Tapping a goal row centres the map on the goal at zoom 17 and
					// reverse-geocodes the spot.
					view1.setOnClickListener(new OnClickListener() {
		                 @Override
		                 public void onClick(View view) {
		                	 String tmp_lat=((TextView)view.findViewById(R.id.lat)).getText().toString();
		                	 String tmp_lng=((TextView)view.findViewById(R.id.lng)).getText().toString();
		                	 LatLng  ll = new LatLng(Double.valueOf(tmp_lat), Double.valueOf(tmp_lng));
		             		 MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		             		 mBaiduMap.setMapStatus(u);
		             		 mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
		             		 mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));  
		                 }
		              });
					return view1;
					
			 }
			
	    }

}
