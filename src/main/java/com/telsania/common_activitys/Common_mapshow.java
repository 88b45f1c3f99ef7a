/*
 * Nearby-targets activity. getData posts the type, the category and the current position from
 * ShareConst, then rebuilds listItem and the map markers from the reply. Each listItem entry holds
 * the reply's strings plus the Marker drawn for it, which is how a marker tap finds its entry. The
 * list and the markers both read listItem, through MapshowAdapter and the marker listener, and
 * both open showposition. showposition picks a detail page from DETAILS by this_type, or else
 * falls back to a position view. The tip area replaces the list while searching, when nothing is
 * found and after a failure, and tapping it searches again.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.telsania.R;
import com.telsania.p4_activitys.*;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的同类目标(停车场、医院、商家……)显示在地图上并列出。
 * 传入 this_type(目标类型)、this_sid(分类号)、show_maptitle(标题,如"附近的停车场")。
 * 以当前位置(ShareConst.CURRENT_*)为中心向服务器取列表,每项 maplist_id、maplist_title、
 * maplist_address、maplist_distance(米)、maplist_lng、maplist_lat;
 * 点击标记或列表项,打开该类型的详情页(DETAILS,以其所读的键传编号);没有详情页的类型
 * 在 Common_mapshowposition 中查看该目标的位置。
 */
public class Common_mapshow extends Activity {
	/**
	 * Rows in server order; each map holds the six maplist_* strings plus "marker", the overlay
	 * added for that row.
	 */
	private final ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor mIconMaker;
	private MapshowAdapter adapter;
	private LinearLayout tipcontainer_LinearLayout;
	private ListView lstv;
	private GifView list_loading;
	private TextView loading_tip;
	/**
	 * Read once from the starting extras, then used by getData and showposition for every search
	 * and tap.
	 */
	String this_type, this_sid, show_maptitle;

	/** 有详情页的类型:详情页与其读取编号的键 */
	private static final HashMap<String, Object[]> DETAILS = new HashMap<String, Object[]>();
	static {
		DETAILS.put("hospital", new Object[] { P4_btn16showdetail.class, "hid" });
		DETAILS.put("resthome", new Object[] { P4_btn17showdetail.class, "rid" });
		DETAILS.put("catering", new Object[] { P4_btn18showdetail.class, "cid" });
		DETAILS.put("hotel", new Object[] { P4_btn19showdetail.class, "hid" });
		DETAILS.put("scenicspot", new Object[] { P4_btn110showdetail.class, "ssid" });
		DETAILS.put("enterprise", new Object[] { P4_btn111showdetail.class, "swid" });
		DETAILS.put("business", new Object[] { P4_btn112showdetail.class, "bid" });
		DETAILS.put("government", new Object[] { P4_btn113showdetail.class, "gid" });
		DETAILS.put("company", new Object[] { P4_btn115showdetail.class, "cid" });
		DETAILS.put("wishing", new Object[] { P4_btn14showdetail.class, "wid" });
		DETAILS.put("chain", new Object[] { P4_btn5showdetail.class, "cid" });
		DETAILS.put("vendor", new Object[] { P4_btn6showdetail.class, "vid" });
		DETAILS.put("zhiyou", new Object[] { P4_btn21showdetail.class, "zid" });
		DETAILS.put("advert", new Object[] { P4_btn22showdetail.class, "aid" });
		DETAILS.put("supply", new Object[] { P4_btn23showdetail.class, "sid" });
		DETAILS.put("demand", new Object[] { P4_btn24showdetail.class, "did" });
		DETAILS.put("second", new Object[] { P4_btn25showdetail.class, "sid" });
		DETAILS.put("free", new Object[] { P4_btn26showdetail.class, "fid" });
		DETAILS.put("charity", new Object[] { P4_btn27showdetail.class, "cid" });
		DETAILS.put("allspecialtys", new Object[] { P4_btn29showdetail.class, "sid" });
		DETAILS.put("privncespecialtys", new Object[] { P4_btn29showdetail.class, "sid" });
		DETAILS.put("cityspecialtys", new Object[] { P4_btn29showdetail.class, "sid" });
		DETAILS.put("parkinglot", new Object[] { P4_btn31showdetail.class, "plid" });
		DETAILS.put("jvbao", new Object[] { P4_btn33showdetail.class, "cwzid" });
		DETAILS.put("carlukuang", new Object[] { P4_btn34showdetail.class, "clkid" });
		DETAILS.put("carwash", new Object[] { P4_btn35showdetail.class, "cwid" });
		DETAILS.put("carfix", new Object[] { P4_btn36showdetail.class, "cfid" });
		DETAILS.put("carbaojing", new Object[] { P4_btn37showdetail.class, "cbjid" });
		DETAILS.put("carbaoxian", new Object[] { P4_btn38showdetail.class, "cbxid" });
		DETAILS.put("carhire", new Object[] { P4_btn39showdetail.class, "chid" });
		DETAILS.put("carschool", new Object[] { P4_btn310showdetail.class, "csid" });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.common_mapshow);
		// The starting intent must carry extras, because getExtras is read without a null check.
		Bundle bundle = getIntent().getExtras();
		this_type = bundle.getString("this_type");
		this_sid = bundle.getString("this_sid");
		show_maptitle = bundle.getString("show_maptitle");
		((TextView) findViewById(R.id.show_Title)).setText(show_maptitle);

		mMapView = (MapView) findViewById(R.id.map_View);
		mBaiduMap = mMapView.getMap();
		mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.default_mapicon);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Markers are matched with equals against the one stored for each row; returning
				// true marks the tap as handled.
				for (HashMap<String, Object> map : listItem) {
					if (marker.equals(map.get("marker"))) {
						showposition(map);
					}
				}
				return true;
			}
		});

		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		list_loading = (GifView) findViewById(R.id.list_loading);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		lstv = (ListView) findViewById(R.id.common_maplistview);
		adapter = new MapshowAdapter(this);
		lstv.setAdapter(adapter);
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showposition(listItem.get(position));
			}
		});
		// Tapping the tip area, which shows the empty and failure messages, repeats the search.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		// 以最新的当前位置重新搜索
		Button map_btn1 = (Button) findViewById(R.id.map_btn1);
		map_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		Button return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getData();
	}

	private void getData() {
		// The centre is read from ShareConst on each call, so a repeated search follows the newest
		// position. The map moves there before the reply arrives.
		final LatLng center = new LatLng(ShareConst.CURRENT_LAT, ShareConst.CURRENT_LNG);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(center));
		showtip(R.drawable.zz_waitting, "正在搜索" + show_maptitle + "……");
		String url = "http://api.mapservice.example/app/common/map_phps/get_mapshowlist.php";
		AjaxParams params = new AjaxParams();
		params.put("this_type", this_type);
		params.put("this_sid", this_sid);
		params.put("lng", ShareConst.CURRENT_LNG + "");
		params.put("lat", ShareConst.CURRENT_LAT + "");
		new FinalHttp().post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// mMapView is null after onDestroy, so a reply that arrives after the screen has
				// closed is ignored.
				if (mMapView == null) {
					return;
				}
				// Old rows and markers are cleared first, so repeated searches do not stack
				// markers or duplicate rows.
				listItem.clear();
				mBaiduMap.clear();
				try {
					JSONArray json = new JSONArray(t);
					for (int i = 0; i < json.length(); i++) {
						JSONObject row = json.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("maplist_id", row.getString("maplist_id"));
						map.put("maplist_title", row.getString("maplist_title"));
						map.put("maplist_address", row.getString("maplist_address"));
						map.put("maplist_distance", row.getString("maplist_distance"));
						map.put("maplist_lng", row.getString("maplist_lng"));
						map.put("maplist_lat", row.getString("maplist_lat"));
						// Coordinates arrive as strings. A row with a missing key or a non-numeric
						// coordinate ends the loop, and the rows before it stay listed.
						LatLng ll = new LatLng(Double.parseDouble(row.getString("maplist_lat")),
								Double.parseDouble(row.getString("maplist_lng")));
						map.put("marker", mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(mIconMaker)));
						listItem.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// The adapter reads listItem directly, so it is notified after every rebuild,
				// including one that left the list empty.
				adapter.notifyDataSetChanged();
				if (listItem.size() == 0) {
					showtip(R.drawable.zz_sunface, "未搜索到" + show_maptitle);
				} else {
					tipcontainer_LinearLayout.setVisibility(View.GONE);
					lstv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the previous rows and markers are left as they were; only the tip
				// replaces the list.
				showtip(R.drawable.zz_failure, "获取数据失败,点击再次尝试");
			}
		});
	}

	/**
	 * Hides the list and shows the tip area with its animation and message; a successful,
	 * non-empty search reverses this.
	 */
	private void showtip(int gif, String tip) {
		lstv.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		list_loading.setMovieResource(gif);
		loading_tip.setText(tip);
	}

	/** 该目标的详情页,没有详情页的类型显示其位置 */
	private void showposition(HashMap<String, Object> map) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		Object[] detail = DETAILS.get(this_type);
		// A detail page gets the row's id under its own key, an empty picurl and show_style
		// "issue".
		if (detail != null) {
			intent.setClass(Common_mapshow.this, (Class<?>) detail[0]);
			bundle.putString((String) detail[1], (String) map.get("maplist_id"));
			bundle.putString("picurl", "");
			bundle.putString("show_style", "issue");
			intent.putExtras(bundle);
			startActivity(intent);
			return;
		}
		// Types without a detail page pass the row's coordinates, id and title, together with the
		// type and category, to Common_mapshowposition.
		intent.setClass(Common_mapshow.this, Common_mapshowposition.class);
		bundle.putString("its_lng", (String) map.get("maplist_lng"));
		bundle.putString("its_lat", (String) map.get("maplist_lat"));
		bundle.putString("its_type", this_type);
		bundle.putString("its_sid", this_sid);
		bundle.putString("its_id", (String) map.get("maplist_id"));
		bundle.putString("its_title", (String) map.get("maplist_title"));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private class MapshowAdapter extends BaseAdapter {
		private final Context context;

		MapshowAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Count, items and ids come straight from listItem, so a list position and a listItem
		 * index are the same.
		 */
		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int position) {
			return listItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			// A fresh row is inflated on every call.
			View view = LayoutInflater.from(context).inflate(R.layout.common_mapshoworbitslistitem, null);
			((TextView) view.findViewById(R.id.maplist_title)).setText(map.get("maplist_title").toString());
			((TextView) view.findViewById(R.id.maplist_address)).setText(map.get("maplist_address").toString());
			String distance = map.get("maplist_distance").toString();
			try {
				double meters = Double.parseDouble(distance);
				// Distances above 1000 m become whole kilometres by integer division, so 1999
				// gives 1公里 and exactly 1000 gives 1000米; fractions of a metre are dropped.
				distance = meters > 1000 ? (int) meters / 1000 + "公里" : (int) meters + "米";
			} catch (NumberFormatException e) {
				// 服务器给出的不是数字时原样显示
			}
			((TextView) view.findViewById(R.id.maplist_distance)).setText(distance);
			return view;
		}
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

	@Override
	protected void onDestroy() {
		// mMapView is nulled after destroy so that the check in getData drops late replies; the
		// marker icon is recycled last.
		mMapView.onDestroy();
		mMapView = null;
		mIconMaker.recycle();
		super.onDestroy();
	}
}
