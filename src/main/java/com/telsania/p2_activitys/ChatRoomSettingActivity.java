/*
 * Shows a group's members in a grid and lets a member whose position is "master" delete members or
 * toggle their visibility. onCreate reads the group id and starts a background thread. That thread
 * posts the ids to the server, parses the JSON reply into the shared members list and syncs each
 * member into local SQLite. It then wakes a main-thread Handler that builds the GridAdapter. The
 * adapter appends control cells after the members, and its two mode flags decide which badges
 * member cells show and what a click on a member sends to the server.
 */
package com.telsania.p2_activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.P1SqliteDB;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpEntity;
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
 * 聊天室设置
 * 
 */
@SuppressLint({ "SimpleDateFormat", "SdCardPath", "ClickableViewAccessibility", "InflateParams" })
public class ChatRoomSettingActivity extends Activity {

	// Request code passed to startActivityForResult when the add-member cell opens the search
	// screen.
	private final int ONLY_RETURN = 0;

	private Button exitBtn;
	public static ChatRoomSettingActivity instance;
	private GridAdapter adapter;
	private RelativeLayout re_clear;
	private ProgressDialog progressDialog;
	private String gid;
	private String group_name;
	private ExpandGridView gridview;
	private RelativeLayout rl_switch_chattotop;
	private RelativeLayout re_change_groupname;
	private TextView tv_groupname;
	private RelativeLayout rl_switch_block_groupmsg;
	private TextView tv_m_total;
	int m_total = 0;
	// Set by getData from the current user's own row; when true the grid gets two extra control
	// cells (hide and delete), which changes every position calculation in GridAdapter.
	boolean is_admin = false;
	// Shared by getData, the adapter (which holds this same list object, not a copy), delmember
	// and updateData; each map carries the string fields copied in getData, and list order is grid
	// position order.
	List<HashMap<String, String>> members = new ArrayList<HashMap<String, String>>();
	String longClickUsername = null;
	private Map<String, String> topMap = new HashMap<String, String>();
	GlobalData gdata;
	String my_uid = "0";
	P1SqliteDB p1sqlitedb;
	private String hxid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_groupchatsetting_activity);
		instance = this;
		p1sqlitedb = new P1SqliteDB(this);
		gdata = (GlobalData) getApplicationContext();
		// Kept as a string because it is compared with each row's list_id and sent as the my_uid
		// form field.
		my_uid = gdata.getuid() + "";
		// Group id from the launching Intent's "gid" extra; sent to the server, used for local
		// rows and forwarded to the add-member screen.
		gid = getIntent().getStringExtra("gid");

		// Views must be looked up before the handler fires, since handleMessage uses gridview and
		// tv_m_total.
		initView();

		// 加载成员
		Do_LoadData();

		// 加载头像
		// 得到缓存图片的配置
		imageLoader = ImageLoader.getInstance();
		// Although set after loading starts, the loader and options are ready before any getView
		// call: the handler posts to the main thread, which is busy in onCreate until it returns.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaul_icon) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.defaul_icon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.defaul_icon) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		progressDialog = new ProgressDialog(this);
		tv_m_total = (TextView) findViewById(R.id.tv_m_total);
		gridview = (ExpandGridView) findViewById(R.id.gridview);
	}

	private AlertDialog processDialog = null;
	// Created with the activity on the main thread, so handleMessage runs on the UI thread. The
	// count shows members.size(), not getCount(): a master with 4 members sees "(4)" though the
	// grid has 7 cells.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			showMembers();

			adapter.notifyDataSetChanged();
			tv_m_total.setText("(" + members.size() + ")");
		}
	};

	DisplayImageOptions options;
	public ImageLoader imageLoader;

	private void Do_LoadData() {

		// getData blocks on the network, so it runs off the UI thread.
		Thread mr = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 700 ms before the request; an interrupt is only logged and the request
					// still goes ahead.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = handler.obtainMessage();
				getData();
				// Sent whether or not getData succeeded, so the grid is always built from whatever
				// members holds at that moment.
				handler.sendMessage(msg);
			}
		});
		mr.start();
	}

	protected void showMembersFromGroup(String gmid) {
	}

	// Asks the server to set one member's vision to "true" or "false"; only a first-element
	// result_str of "yes" updates the checkbox and the stored map. The dialog opened in onStart is
	// dismissed on success, JSON error and failure alike.
	public void updateData(final CheckBox ck, String gmid, final String vision, final int position) {
		final String url = "http://www.app-server.example/zzt/p2/groups/php/"
				+ "set_groupmembervision.php?gmid=" + gmid + "&vision=" + vision;
		System.out.println(url);

		FinalHttp fh = new FinalHttp();

		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始");
				// processDialog is shared with delmember; a second request started before the
				// first finishes replaces the reference, so the earlier dialog is no longer the
				// one dismissed.
				processDialog = new AlertDialog.Builder(
						ChatRoomSettingActivity.this).create();
				processDialog.setCancelable(false);
				processDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("正确");
				System.out.println(t);
				try {
					JSONArray child1JsonArray;
					child1JsonArray = new JSONArray(t);
					JSONObject myjsonObject = child1JsonArray.getJSONObject(0);

					String result_str = myjsonObject.getString("result_str");
					System.out.println("匹配结果：" + result_str);

					// Any other reply leaves both the checkbox and the member's vision unchanged.
					if (result_str.equals("yes")) {
						
						if(vision.equals("false")){
							ck.setChecked(false);
							HashMap<String, String> map = members.get(position);
							map.put("vision", "false");
							// The map is the same object already in the list, so set just stores
							// it back.
							members.set(position, map);
						}else{
							ck.setChecked(true);
							HashMap<String, String> map = members.get(position);
							map.put("vision", "true");
							members.set(position, map);
						}
					}
					processDialog.dismiss();

				} catch (JSONException e) {
					processDialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
			}
		});
	}
	
	// Removes the member at position once the server answers "yes"; position is a grid index, and
	// member cells occupy indices 0 to size-1, so it matches the members index.
	public void delmember(String gmid, final int position) {
		final String url = "http://www.app-server.example/zzt/p2/groups/php/"
				+ "del_thisgroupmember.php?gmid=" + gmid;
		System.out.println(url);

		FinalHttp fh = new FinalHttp();

		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始");
				processDialog = new AlertDialog.Builder(
						ChatRoomSettingActivity.this).create();
				processDialog.setCancelable(false);
				processDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("正确");
				System.out.println(t);
				try {
					JSONArray child1JsonArray;
					child1JsonArray = new JSONArray(t);
					JSONObject myjsonObject = child1JsonArray.getJSONObject(0);

					String result_str = myjsonObject.getString("result_str");
					System.out.println("匹配结果：" + result_str);

					if (result_str.equals("yes")) {
						
						// Later members shift down one index; rebinding refreshes their click
						// listeners so they capture the new positions.
						members.remove(position);
						adapter.notifyDataSetChanged();
					}
					processDialog.dismiss();

				} catch (JSONException e) {
					processDialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
			}
		});
	}

	// 加载群成员
	private void getData() {
		List<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();
		String results = "";
		String target = "http://www.app-server.example/zzt/p2/groups/php/get_groupmemberslist.php";
		System.out.println(target);
		System.out.println(my_uid);
		System.out.println(gid);
		// Form-encoded POST carrying my_uid and gid.
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("my_uid", my_uid));
		params.add(new BasicNameValuePair("gid", gid));

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));

			System.out.println("6");

			// The body is read only on status 200; otherwise results stays empty, the JSON parse
			// below throws, and members is left as it was.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");

				String line;

				while (true) {
					line = br.readLine();
					if (line == null) {
						break;
					}
					results = results + line;
				}

				// The whole body is URL-decoded before parsing, so percent escapes become
				// characters and any literal "+" becomes a space.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Log.e("results", results);

			// The reply must be an object with both "lists" and "infos"; if either is absent the
			// exception is thrown before members is touched.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");

			// 展开列表
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			// Clearing only for a non-empty list means an empty reply keeps the previously shown
			// members.
			if (listJsonArray.length() > 0) {
				members.clear();
			}
			JSONObject myjObject = null;
			// Each row must carry every key read here; a missing one throws, ending the loop with
			// members cleared and holding only the rows before it.
			for (int i = 0; i < listJsonArray.length(); i++) {
				myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("list_name", myjObject.getString("list_name"));
				map.put("list_desc", myjObject.getString("list_desc"));
				map.put("list_headicon", myjObject.getString("list_headicon"));
				map.put("list_position", myjObject.getString("list_position"));
				map.put("list_state", myjObject.getString("list_state"));
				map.put("list_type", myjObject.getString("list_type"));
				map.put("list_id", myjObject.getString("list_id"));
				map.put("groupmember_addtime",
						myjObject.getString("groupmember_addtime"));
				map.put("gmid", myjObject.getString("gmid"));
				map.put("vision", myjObject.getString("vision"));
				// is_admin is assigned only when the user's own row appears; otherwise it keeps
				// its previous value (false on first load).
				if (myjObject.getString("list_id").equals(my_uid)) {
					is_admin = myjObject.getString("list_position").equals("master");
				}
				
				// Insert-or-update keyed by gmid: the row count of the lookup decides which call
				// runs.
				if (p1sqlitedb.getgroupmemberfromgmid(
						myjObject.getString("gmid")).getCount() == 0) {
					p1sqlitedb.insertgroupmember(
							myjObject.getString("gmid"),
							gid,
							myjObject.getString("list_name"),
							myjObject.getString("list_headicon"),
							myjObject.getString("list_name"),
							myjObject.getString("groupmember_addtime"),
							myjObject.getString("gmid"));
				} else {
					p1sqlitedb.updategroupmember(
							myjObject.getString("gmid"),
							gid,
							myjObject.getString("list_name"),
							myjObject.getString("list_headicon"),
							myjObject.getString("list_name"),
							myjObject.getString("groupmember_addtime"),
							myjObject.getString("gmid"));
				}

				members.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void showMembers() {

		// A new adapter each time, wrapping the members list itself, so later list edits show
		// after notifyDataSetChanged.
		adapter = new GridAdapter(this, members);
		// 设置adapter
		gridview.setAdapter(adapter);
		// 设置OnTouchListener,为了让群主轻松方便的删除群成员，设置了该OnTouchListener，
		// 当群主在删除模式时，点击非删除按钮区域会退出删除模式（触摸非Gridview区域，也会退出删除模式）
		gridview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (adapter.isInDeleteMode || adapter.isInHideMode) {
						if (adapter.isInDeleteMode) {
							adapter.isInDeleteMode = false;
						}
						if (adapter.isInHideMode) {
							adapter.isInHideMode = false;
						}
						adapter.notifyDataSetChanged();
						result = true;
					}
					break;

				default:
					break;
				}
				return result;
			}
		});
	}

	/**
	 * gridadapter
	 * 
	 */
	private class GridAdapter extends BaseAdapter {

		Context context;
		private List<HashMap<String, String>> objects;
		/**
		 * Set by the control cells' clicks and cleared by the grid's touch listener; every path
		 * that sets one clears the other, so at most one is on.
		 */
		public boolean isInDeleteMode;
		public boolean isInHideMode;

		public GridAdapter(Context context, List<HashMap<String, String>> objects) {
			this.objects = objects;
			this.context = context;
			isInDeleteMode = false;
			isInHideMode = false;
		}

		/**
		 * Cells are chosen by distance from the end. Example: master with 4 members gives count 7,
		 * so 0-3 are members, 4 is hide, 5 is add, 6 is delete; a non-master with 4 gets count 5
		 * with 4 as add.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.social_chatsetting_gridview_item, null);
			}
			ImageView iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			TextView tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			ImageView badge_delete = (ImageView) convertView
					.findViewById(R.id.badge_delete);
			ImageView badge_show = (ImageView) convertView
					.findViewById(R.id.badge_show);
			final CheckBox badge_checkbox = (CheckBox) convertView
					.findViewById(R.id.badge_checkbox);
			// The checkbox only displays state and ignores touches; changes go through the avatar
			// click and updateData.
			badge_checkbox.setEnabled(false);

			// Delete control, master only; the whole cell disappears while delete mode is on.
			if (position == getCount() - 1 && is_admin) {
				tv_username.setText("");
				badge_delete.setVisibility(View.GONE);
				badge_show.setVisibility(View.GONE);
				badge_checkbox.setVisibility(View.GONE);
				iv_avatar.setImageResource(R.drawable.icon_btn_deleteperson);
				if (isInDeleteMode) {
					convertView.setVisibility(View.GONE);
				} else {
					convertView.setVisibility(View.VISIBLE);
				}
				iv_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Entering delete mode also leaves hide mode.
						isInDeleteMode = true;
						isInHideMode = false;
						notifyDataSetChanged();
					}
				});
			} else if ((is_admin && position == getCount() - 2)
					|| (!is_admin && position == getCount() - 1)) {
				// 添加群组成员按钮
				tv_username.setText("");
				badge_delete.setVisibility(View.GONE);
				badge_show.setVisibility(View.GONE);
				badge_checkbox.setVisibility(View.GONE);
				iv_avatar
						.setImageResource(R.drawable.jy_drltsz_btn_addperson);
				if (isInDeleteMode) {
					convertView.setVisibility(View.GONE);
				} else {
					convertView.setVisibility(View.VISIBLE);
				}
				iv_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.putExtra("gid", gid);
						intent.setClass(ChatRoomSettingActivity.this,
								P2_groupaddnewmembersearch.class);
						// 跳转
						startActivityForResult(intent, ONLY_RETURN);

					}
				});
			} else if (is_admin && position == getCount() - 3) {
				// 隐藏群组成员按钮
				tv_username.setText("");
				badge_delete.setVisibility(View.GONE);
				badge_show.setVisibility(View.GONE);
				badge_checkbox.setVisibility(View.GONE);
				iv_avatar
						.setImageResource(R.drawable.icon_btn_hide_person);
				if (isInDeleteMode) {
					convertView.setVisibility(View.GONE);
				} else {
					convertView.setVisibility(View.VISIBLE);
				}
				iv_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Toggles hide mode and always leaves delete mode.
						isInDeleteMode = false;
						if (!isInHideMode) {
							isInHideMode = true;
						} else {
							isInHideMode = false;
						}
						
						notifyDataSetChanged();
					}
				});
			} else {
				// Only member positions reach here, so position is below objects.size().
				final HashMap<String, String> user = objects.get(position);
				// 群组成员
				String usernick = user.get("list_name").toString();
				String vision = user.get("vision").toString();
				final String gmid = user.get("gmid").toString();
				String useravatar = user.get("list_headicon").toString();
				tv_username.setText(usernick);
				imageLoader.displayImage("http://www.app-server.example/zzt/"
						+ useravatar, iv_avatar, options);
				// Views are recycled, so each bind must reset every badge's visibility rather than
				// rely on the previous cell's state.
				if (isInDeleteMode) {
					// 如果是删除模式下，显示减人图标
					convertView.findViewById(R.id.badge_show).setVisibility(
							View.GONE);
					convertView.findViewById(R.id.badge_checkbox).setVisibility(
							View.GONE);
					convertView.findViewById(R.id.badge_delete).setVisibility(
							View.VISIBLE);

				} else {
					convertView.findViewById(R.id.badge_delete).setVisibility(
							View.INVISIBLE);
				}
				if (isInHideMode) {
					Log.e("tag", "msg");
					// 如果是隐藏模式下，显示checkbox
					convertView.findViewById(R.id.badge_show).setVisibility(
							View.GONE);
					convertView.findViewById(R.id.badge_delete).setVisibility(
							View.GONE);
					convertView.findViewById(R.id.badge_checkbox).setVisibility(
							View.VISIBLE);// 显示checkbox
					// Any value other than "false" counts as visible.
					if(vision.equals("false")){
						badge_checkbox.setChecked(false);
					}else{
						badge_checkbox.setChecked(true);
					}
				} else {
					convertView.findViewById(R.id.badge_checkbox).setVisibility(
							View.INVISIBLE);
				}
				// Normal mode: only the visibility badge can show, and only for visible members.
				if (!isInDeleteMode && !isInHideMode) {
					convertView.findViewById(R.id.badge_checkbox).setVisibility(
							View.GONE);
					convertView.findViewById(R.id.badge_delete).setVisibility(
							View.GONE);
					
					if(!vision.equals("false")){
						convertView.findViewById(R.id.badge_show).setVisibility(
								View.VISIBLE);// 显示可见标记
					}else{
						convertView.findViewById(R.id.badge_show).setVisibility(
								View.GONE);
					}
					
					
				}

				// In hide mode the requested value is the opposite of the vision stored in
				// members, not of the checkbox state.
				iv_avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isInDeleteMode) {
							delmember(gmid, position);
						}
						if (isInHideMode) {
							if(members.get(position).get("vision").toString().equals("false")){
								updateData(badge_checkbox,gmid,"true",position);
							}else{
								updateData(badge_checkbox,gmid,"false",position);
							}
						}

					}
				});

			}

			return convertView;
		}

		@Override
		public int getCount() {
			// Example: 4 members give 7 for a master (hide, add, delete appended) or 5 otherwise
			// (add only).
			return is_admin?objects.size() + 3:objects.size() + 1;
		}

		@Override
		public Object getItem(int position) {

			// Only member positions, below objects.size(), map to an item.
			return objects.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The id is the grid position itself.
			return position;
		}

	}

	/**
	 * 删除群组成员
	 * */
	protected void deleteMembersFromGroup(final String gmid) {
		final ProgressDialog deleteDialog = new ProgressDialog(this);
		deleteDialog.setMessage("正在移除...");
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteDialog.show();
	}
}
