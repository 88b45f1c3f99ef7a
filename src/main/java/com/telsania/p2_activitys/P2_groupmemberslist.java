/*
 * Shows the members of one group in a grid, loaded from the server for the group id passed in the
 * launching intent. A worker thread fetches and parses the member list into maps and stores the
 * title and result flag in the shared hminfo map. It then posts the list to the handler, which
 * replaces listItem's contents, refreshes the adapter and switches between the waiting, empty-tip
 * and grid layouts. Tapping a member opens its detail screen, and a long press offers to flip its
 * visibility or delete it. Each of those is a POST whose "yes" reply triggers a full reload, and
 * returning from any started screen also reloads.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.P1SqliteDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupmemberslist extends Activity {
	/**
	 * Covers the whole screen until the handler sees res_str "yes"; after a failure it shows the
	 * error and a tap on it retries the load.
	 */
	private LinearLayout waitting_Layout;// 等待层
	TextView addnewmember_Btn;
	GlobalData gdata;
	private Button return_backBtn;
	private RelativeLayout newmember_RelativeLayout;
	ImageView newmember_Btn;
	private TextView newmember_redcircletip;
	GridView this_gridview;
	/**
	 * Holds a reference to listItem itself, so the handler only has to refill that list and notify
	 * the adapter.
	 */
	CommonGridViewAdapter this_gridviewAdapter;
	private GifView zz_loading;
	private TextView waitting_text;
	LinearLayout listcontainer_LinearLayout;// 数据有数据框
	LinearLayout tipcontainer_LinearLayout;// 数据无显示框
	private GifView list_loading;// 数据正在加载指示框
	private TextView loading_tip;// 数据相关提示
	private LinearLayout contain_Layout;// 主接口布局
	private TextView show_Title;// 标题提示框
	/**
	 * Reused for each long press; the menu row handlers dismiss whichever dialog was shown last.
	 */
	AlertDialog dialog = null;
	/**
	 * Load mode codes used as Message.what values and as the handler's switch cases.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * String form of the user id from GlobalData, sent with the list and delete requests and used
	 * to pick the local database tables.
	 */
	String my_uid = "0";
	String gid = "0";
	/**
	 * Request code used for every startActivityForResult here, and the case onActivityResult
	 * reloads on.
	 */
	private final int ONLY_RETURN = 0;
	private AlertDialog choiceDialog = null;
	/**
	 * Per-user local database, used only to remove a member row after the server confirms a
	 * delete.
	 */
	P1SqliteDB p1sqlitedb;

	// 数据
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by do_getutillist on the worker thread and read by the handler on the main thread;
	 * keys are title_show and res_str.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();// 返回的标题，提示等信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupmemberslist);
		// The launching intent must carry extras holding "gid"; getExtras returns null otherwise
		// and this line throws.
		gid = getIntent().getExtras().getString("gid");
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		p1sqlitedb = new P1SqliteDB(this, my_uid);
		// Creates this user's tables before any delete can try to remove rows from them.
		p1sqlitedb.createtables(my_uid);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P2_groupmemberslist.this.finish();
			}
		});

		newmember_Btn = (ImageView) findViewById(R.id.newmember_Btn);
		// Opens the new-members screen for this group; coming back reloads the list through
		// onActivityResult.
		newmember_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("gid", gid);
				intent.setClass(P2_groupmemberslist.this,
						P2_groupnewmemberslist.class);
				startActivityForResult(intent, ONLY_RETURN);
			}
		});

		newmember_redcircletip = (TextView) findViewById(R.id.newmember_redcircletip);
		newmember_redcircletip.setVisibility(View.GONE);

		newmember_RelativeLayout = (RelativeLayout) findViewById(R.id.newmember_RelativeLayout);

		addnewmember_Btn = (TextView) findViewById(R.id.addnewmember_Btn);
		// Opens the member search screen for adding people to this group.
		addnewmember_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("gid", gid);
				intent.setClass(P2_groupmemberslist.this,P2_groupaddnewmembersearch.class);
				startActivityForResult(intent, ONLY_RETURN);
			}
		});
		// 等待层控制
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Start with the main content hidden; only the handler reveals it, and only when the
		// server reports success.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Resets the animation and text and reloads, but leaves itself visible; the handler
		// decides what stays shown.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});

		// 标题控制
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a full reload and also hides the content behind the waiting
		// layout again.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});

		// json显示层控制
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// Inside the content, the tip box stays visible until a non-empty list arrives.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Tapping the tip, including the empty-list tip, starts another load.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		this_gridview = (GridView) findViewById(R.id.this_gridview);
		// The adapter must exist before the first load, because the handler notifies it when the
		// data arrives.
		this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
		this_gridview.setAdapter(this_gridviewAdapter);
		
		FIRSTLOAD();

		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Reads the member id from the cell's this_sid text, which getView fills from the
				// row's map, and passes it on as gmid.
				String gmid = ((TextView) arg1.findViewById(R.id.this_sid))
						.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("gmid", gmid);
				intent.setClass(P2_groupmemberslist.this,
						P2_groupmemberslistdetail.class);
				startActivityForResult(intent, ONLY_RETURN);
			}
		});

		this_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				dialog = new AlertDialog.Builder(P2_groupmemberslist.this)
						.create();
				dialog.setCancelable(true);
				// setContentView on the window comes after show(), so the custom four-line menu
				// layout replaces the dialog's own content.
				dialog.show();
				dialog.getWindow().setContentView(
						R.layout.common_fourlinesmenu);
				// The member's current state comes from the cell's hidden text, which holds "yes"
				// or another value from the server.
				final String showstate = ((TextView) arg1
						.findViewById(R.id.showstate)).getText().toString();
				LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog
						.getWindow().findViewById(
								R.id.fourlinesmenu_LinearLayout1);
				TextView menu_tv1 = (TextView) dialog.getWindow()
						.findViewById(R.id.menu_tv1);
				LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog
						.getWindow().findViewById(
								R.id.fourlinesmenu_LinearLayout2);
				TextView menu_tv2 = (TextView) dialog.getWindow()
						.findViewById(R.id.menu_tv2);
				LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog
						.getWindow().findViewById(
								R.id.fourlinesmenu_LinearLayout3);
				TextView menu_tv3 = (TextView) dialog.getWindow()
						.findViewById(R.id.menu_tv3);
				LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog
						.getWindow().findViewById(
								R.id.fourlinesmenu_LinearLayout4);
				TextView menu_tv4 = (TextView) dialog.getWindow()
						.findViewById(R.id.menu_tv4);
				// Only the first two of the four menu rows are used: visibility toggle and delete.
				fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
				if (showstate.equals("yes")) {
					menu_tv1.setText("设为不可见");
				} else {
					menu_tv1.setText("设为可见");
				}

				fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
				menu_tv2.setText("删除该成员");

				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);

				final String list_id = ((TextView) arg1
						.findViewById(R.id.this_sid)).getText().toString();
				// Flips the state: "yes" sends "no", and any other value sends "yes".
				fourlinesmenu_LinearLayout1
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								if (showstate.equals("yes")) {
									set_groupmembershowstate(list_id, "no");
								} else {
									set_groupmembershowstate(list_id, "yes");
								}
							}
						});

				fourlinesmenu_LinearLayout2
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Deleting asks for confirmation in a second dialog before any
								// request is sent.
								choiceDialog = new AlertDialog.Builder(
										P2_groupmemberslist.this).create();
								choiceDialog.setCancelable(true);
								choiceDialog.show();
								choiceDialog.getWindow().setContentView(
										R.layout.common_choicedialog);
								TextView dialogtip_TV = (TextView) choiceDialog
										.getWindow().findViewById(
												R.id.dialogtip_TV);
								dialogtip_TV.setText("你确认要删除该成员么?注意:将删除所有相关数据.");
								dialogtip_TV.setTextColor(Color
										.parseColor("#272727"));
								TextView choice1_BTNTV = (TextView) choiceDialog
										.getWindow().findViewById(
												R.id.choice1_BTNTV);
								TextView choice2_BTNTV = (TextView) choiceDialog
										.getWindow().findViewById(
												R.id.choice2_BTNTV);
								choice1_BTNTV.setText("取消");
								// getTextSize returns pixels, so setting the size back in PX units
								// enlarges the text by exactly 5 px, for example 42 px becomes 47
								// px.
								int size1 = (int) choice1_BTNTV.getTextSize() + 5;
								choice1_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
								choice1_BTNTV.setTextColor(Color
										.parseColor("#2894FF"));
								choice1_BTNTV
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												choiceDialog.dismiss();
											}
										});
								choice2_BTNTV.setText("确认删除");
								int size2 = (int) choice2_BTNTV.getTextSize() + 5;
								choice2_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
								choice2_BTNTV.setTextColor(Color
										.parseColor("#2894FF"));
								choice2_BTNTV
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												// The request runs asynchronously, so the dialog
												// closes at once and the result arrives later as a
												// toast.
												Del_thismember(list_id);
												choiceDialog.dismiss();
											}
										});
							}
						});
				// Returning true consumes the long press so the item click does not also open the
				// detail screen.
				return true;
			}
		});
	}


	/**
	 * The three wrappers start the same background fetch.
	 */
	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * The network fetch runs on a new thread; its result reaches the UI only through the handler
	 * on the main thread.
	 */
	private void Do_LoadData(int what) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				/**
				 * 这里是耗时操作,网络请求......
				 */
				ArrayList<HashMap<String, Object>> datas = do_getutillist();
				// The message carries the parsed list in obj, and the handler replaces the shown
				// list with it for every what code.
				Message msg = new Message();
				msg.what = FIRSTLOAD;
				msg.obj = datas;
				handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = "
						+ Thread.currentThread().getId() + "/n");
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * Sends my_uid and gid through FromDbGetJson and parses the reply. The reply is an object
	 * whose "lists" and "infos" hold JSON arrays as text. Each list entry must have all five keys.
	 * On any JSONException res_str becomes "no" and the method returns the entries parsed so far.
	 * For example, if the third entry lacks this_typeicon, two entries come back and the handler
	 * still shows the failure layout.
	 */
	private ArrayList<HashMap<String, Object>> do_getutillist() {
		String url = "http://www.locator.example/app/p2/groups/php/get_groupmemberslist.php";
		Log.i("getdata url", url);
		FromDbGetJson json = new FromDbGetJson();
		Map<String, String> paramap = new HashMap<String, String>();
		paramap.put("my_uid", my_uid);
		paramap.put("gid", gid);
		json.seturl(url);
		json.setparamenerl(paramap);
		String result = json.GetJson();
		Log.i("json", result);
		// This local list shadows the field; the field is touched only by the handler on the main
		// thread.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+ listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("this_sorticon", myjObject.getString("this_sorticon"));
				map.put("this_sortname", myjObject.getString("this_sortname"));
				map.put("this_sid", myjObject.getString("this_sid"));
				map.put("this_typeicon", myjObject.getString("this_typeicon"));
				map.put("this_showstate", myjObject.getString("this_showstate"));
				listItem.add(map);
			}

			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first object in "infos" is read; an empty array throws and marks the load
			// as failed, even when the member list parsed.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		return listItem;
	}

	// 接收返回参数处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A cancelled result is mapped to ONLY_RETURN, and every request here uses ONLY_RETURN, so
		// returning from any started screen reloads: code 0 with RESULT_OK and any code with
		// RESULT_CANCELED both reach the reload.
		switch (resultCode == RESULT_CANCELED ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			FIRSTLOAD();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one grid cell per map. Each map must hold this_sortname, this_sid, this_showstate,
	 * this_sorticon and this_typeicon, as do_getutillist puts them, or toString fails on a missing
	 * key.
	 */
	public class CommonGridViewAdapter extends BaseAdapter {
		private Context ctx;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> coll;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public CommonGridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> coll) {
			ctx = context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			// 圖片加載
			imageLoader = ImageLoader.getInstance();
			// Sets up the shared image loader singleton with its default configuration for this
			// context.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// The head icon stands in while loading, for an empty path and on failure; images are
			// shown with corners rounded at radius 20 and cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_headicon)
					.showImageForEmptyUri(R.drawable.common_headicon)
					.showImageOnFail(R.drawable.common_headicon)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		public int getCount() {
			return coll.size();
		}

		public Object getItem(int position) {
			return coll.get(position);
		}

		public long getItemId(int position) {
			// The id is just the position; clicks read the member id from the cell's text instead.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final HashMap<String, Object> entity = coll.get(position);
			// A recycled cell keeps its old views, so every field below is set on every call to
			// avoid showing a previous row's values.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.p2_groupmemberslistitem, null);
			}
			ImageView this_sorticon = (ImageView) convertView.findViewById(R.id.this_sorticon);
			TextView this_sortname = (TextView) convertView.findViewById(R.id.this_sortname);
			TextView this_sid = (TextView) convertView.findViewById(R.id.this_sid);
			TextView showstate = (TextView) convertView.findViewById(R.id.showstate);
			this_sortname.setText(entity.get("this_sortname").toString());
			this_sid.setText(entity.get("this_sid").toString());
			showstate.setText(entity.get("this_showstate").toString());
			// Icon paths from the server are relative and are prefixed with the server's base
			// address.
			imageLoader.displayImage("http://www.locator.example/app/"
					+ entity.get("this_sorticon").toString(), this_sorticon,
					options);
			// 类别图标
			ImageView this_typeicon = (ImageView) convertView.findViewById(R.id.this_typeicon);
			imageLoader.displayImage("http://www.locator.example/app/"
					+ entity.get("this_typeicon").toString(), this_typeicon,
					options);

			// 显示状态图标
			ImageView this_showicon = (ImageView) convertView.findViewById(R.id.this_showicon);
			// Only the exact value "yes" shows the checked icon; anything else shows the empty
			// box.
			if (entity.get("this_showstate").toString().equals("yes")) {
				this_showicon.setImageDrawable(getResources().getDrawable(R.drawable.check_yes));
			} else {
				this_showicon.setImageDrawable(getResources().getDrawable(R.drawable.check_empty));
			}

			return convertView;
		}
	}

	// 删除成员
	private void Del_thismember(final String gmid) {
		String url = "http://www.locator.example/app/p2/groups/php/del_thisgroupmember.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("gmid", gmid);
		params.put("my_uid", my_uid);
		System.out.println("gmid:" + gmid);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				System.out.println("1111");
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(t);
					JSONObject jsonObj = jsonArray.getJSONObject(0);
					String res_str = jsonObj.getString("res_str");
					System.out.println("res_str" + res_str);
					if (res_str.equals("yes")) {
						// The local row is removed only after the server confirms, and the list is
						// then fetched again from the server, not edited in place.
						p1sqlitedb.deletegroupmemberfromgmid(gmid);
						FIRSTLOAD();
						Toast.makeText(P2_groupmemberslist.this, "删除成员成功!", 1000)
								.show();
					} else if (res_str.equals("master")) {
						Toast.makeText(P2_groupmemberslist.this, "创建人不能删除!",
								1000).show();
					} else {
						Toast.makeText(P2_groupmemberslist.this, "删除成员失败!",
								1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(P2_groupmemberslist.this, "删除成员失败!", 1000)
							.show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P2_groupmemberslist.this, "删除成员失败!", 1000)
						.show();
			}
		});
	}

	// 修改显隐状态
	private void set_groupmembershowstate(final String gmid, String type) {
		String url = "http://www.locator.example/app/p2/groups/php/set_groupmembershowstate.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("gmid", gmid);
		params.put("type", type);
		System.out.println("gmid:" + gmid);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				System.out.println("1111");
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(t);
					JSONObject jsonObj = jsonArray.getJSONObject(0);
					String res_str = jsonObj.getString("res_str");
					System.out.println("res_str" + res_str);
					if (res_str.equals("yes")) {
						FIRSTLOAD();
						Toast.makeText(P2_groupmemberslist.this, "改变显隐状态成功!",1000).show();
					}else {
						Toast.makeText(P2_groupmemberslist.this,"改变显隐状态失败!",1000).show();}
				} catch (JSONException e) {
					Toast.makeText(P2_groupmemberslist.this, "改变显隐状态失败!",1000).show();}}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P2_groupmemberslist.this, "改变显隐状态失败!", 1000).show();
				}});}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<Object> datas = (ArrayList<Object>) msg.obj;
			// Clearing before addAll means every load mode replaces the whole list rather than
			// appending.
			listItem.clear();
			listItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
			switch (msg.what) {
			case FIRSTLOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case NEWREFRESH:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				this_gridviewAdapter.notifyDataSetChanged();
				break;
			}
			// An empty list hides the grid and shows a tip inside the content area; tapping the
			// tip reloads.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有相关数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			// Set on success and on failure, so after a failed parse this shows whatever title an
			// earlier load stored.
			show_Title.setText(hminfo.get("title_show"));
			// Only res_str "yes" reveals the content, even when the list is empty; any other value
			// shows the failure state on the waiting layout, which a tap retries.
			if (hminfo.get("res_str").equals("yes")) {
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};
}
