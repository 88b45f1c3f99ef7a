/*
 * Builds the third tab of the main screen, showing either a login/register prompt or the signed-in
 * user's profile and settings menu. Which layout is inflated depends on the login flag held in
 * GlobalData. In the signed-in case, get_mycommoninfos posts the uid and version id to the server
 * and fills the name, id line, avatar, optional menu rows and red-dot tips from the reply, while a
 * loading overlay covers the content until that reply succeeds. The fetch runs again whenever a
 * child screen returns, the overlay is tapped or the blank area is tapped. A broadcast receiver
 * can also toggle the red-dot tips without a fetch.
 */
package com.telsania.base_activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_loginbydefault;
import com.telsania.common_activitys.Common_regist;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.P1SqliteDB;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p3_activitys.P3_aboutzzt;
import com.telsania.p3_activitys.P3_asetting;
import com.telsania.p3_activitys.P3_fsetting;
import com.telsania.p3_activitys.P3_fsetting_myteamintroducerslist;
import com.telsania.p3_activitys.P3_fsetting_myteammemberslist;
import com.telsania.p3_activitys.P3_fsetting_rightsmanager;
import com.telsania.p3_activitys.P3_myinfos;
import com.telsania.p3_activitys.P3_mynoticeslist;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdFragment extends Fragment {
	/**
	 * Action that BroadcastRec listens for, so a sender must use exactly this string for its
	 * intent to reach this fragment.
	 */
	private static final String INTENAL_ACTION_TO3 = "com.telsania.main2f3";
	private LinearLayout contain_Layout;
	private SharedPreferences shared;
	private LinearLayout waitting_Layout; // 屏蔽整个界面的loading页面
	/**
	 * Animated image on the loading overlay, switched between the waiting animation and the
	 * sun-face image shown after a failed load.
	 */
	private GifView zz_loading;
	private TextView waitting_text;
	private SharedPreferences.Editor editor;
	Bundle bundle = new Bundle();
	/**
	 * Request code for every child screen started for a result; onActivityResult also uses it as
	 * the forced case when the result code is 0.
	 */
	private final int ONLY_RETURN = 0;
	LinearLayout emptyspace_LinearLayout, myinfos_Btn, myalbumsetting_btn,
			asetting_btn, fsetting_btn, myteam_btn, companymembers_btn,
			aboutzzt_btn;
	BroadcastRec p3rec;
	GlobalData gdata;
	protected TextView user_nickname, user_zhixin;
	ImageView user_headicon;
	/**
	 * my_position starts as "member" and is replaced by user_position after each successful fetch,
	 * so before the first reply the team row opens the members list.
	 */
	String my_position = "member", my_uid, my_icon;
	TextView myteam_tv, sysnotice_redcircletip, newversion_redcircletip;

	/** Use {@link ImageLoader} to load image */
	public ImageLoader imageLoader;

	/**
	 * Use {@link DisplayImageOptions} to config for {@link ImageLoader}
	 * <p/>
	 * Also use {@link DisplayImageOptions.Builder} to build
	 */
	DisplayImageOptions options;

	P1SqliteDB p1sqlitedb;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		shared = getActivity().getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE); // 实例化SharedPreferences对象
													// （参数1：存储节点文件名称，参数2：读写方式）

		editor = shared.edit(); // 实例化SharedPreferences.Editor对象（第二步）
		gdata = (GlobalData) getActivity().getApplicationContext();

		View view;
		// Not signed in: only the login/register prompt is built, so none of the profile fields,
		// the receiver or the image loader are set up.
		if (!gdata.getIflogin()) {
			view = inflater.inflate(R.layout.common_unlogin, null);
			Button GotoLogin_Btn = (Button) view
					.findViewById(R.id.GotoLogin_Btn);
			GotoLogin_Btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Common_loginbydefault.class);
					startActivity(intent);
					// The host activity is finished so the login screen replaces it rather than
					// stacking on top.
					getActivity().finish();
				}
			});

			Button GotoRegist_Btn = (Button) view
					.findViewById(R.id.GotoRegist_Btn);
			GotoRegist_Btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Common_regist.class);
					startActivity(intent);
				}
			});
		} else {
			view = inflater.inflate(R.layout.p3_main, null);

			// The uid is kept as a string because it is used as an HTTP parameter and as an intent
			// extra.
			my_uid = gdata.getuid() + "";
			my_icon = gdata.geticon();

			user_nickname = (TextView) view.findViewById(R.id.user_nickname);
			user_zhixin = (TextView) view.findViewById(R.id.user_zhixin);
			user_headicon = (ImageView) view.findViewById(R.id.user_headicon);
			sysnotice_redcircletip = (TextView) view
					.findViewById(R.id.sysnotice_redcircletip);
			newversion_redcircletip = (TextView) view
					.findViewById(R.id.newversion_redcircletip);
			// Both tips stay hidden until a server reply or a broadcast says there is something
			// new.
			sysnotice_redcircletip.setVisibility(View.GONE);
			newversion_redcircletip.setVisibility(View.GONE);

			imageLoader = ImageLoader.getInstance();
			// ImageLoader is a process-wide singleton, and it is initialised here each time this
			// view is created.
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(getActivity()));
			// The default head icon covers loading, an empty URI and a failed load alike, and
			// loaded avatars get corners rounded with radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_headicon)
					.showImageForEmptyUri(R.drawable.common_headicon)
					.showImageOnFail(R.drawable.common_headicon)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();

			p1sqlitedb = new P1SqliteDB(getActivity(), my_uid);

			p3rec = new BroadcastRec();
			IntentFilter filter = new IntentFilter();
			filter.addAction(INTENAL_ACTION_TO3);
			// The receiver is registered only in the signed-in branch, so p3rec stays null
			// otherwise; onDestroy relies on that.
			getActivity().registerReceiver(p3rec, filter);

			zz_loading = (GifView) view.findViewById(R.id.zz_loading);
			contain_Layout = (LinearLayout) view
					.findViewById(R.id.contain_Layout);
			waitting_Layout = (LinearLayout) view
					.findViewById(R.id.waitting_Layout);
			waitting_text = (TextView) view.findViewById(R.id.waitting_text);

			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据......");
			// Content stays hidden behind the overlay until the first successful reply swaps them.
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			// Tapping the overlay retries: it restores the waiting animation and text first,
			// because a failed load leaves the sun-face image and an error message there.
			waitting_Layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					get_mycommoninfos();
				}
			});

			myinfos_Btn = (LinearLayout) view.findViewById(R.id.myinfos_Btn);
			myinfos_Btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), P3_myinfos.class);
					intent.putExtra("uid", my_uid);
					startActivityForResult(intent, ONLY_RETURN); // 注意请求码，0表示普通刷新
				}
			});

			myalbumsetting_btn = (LinearLayout) view
					.findViewById(R.id.myalbumsetting_btn);
			myalbumsetting_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), P3_mynoticeslist.class);
					intent.putExtra("uid", my_uid);
					startActivityForResult(intent, ONLY_RETURN); // 注意请求码，0表示普通刷新
				}
			});

			asetting_btn = (LinearLayout) view.findViewById(R.id.asetting_btn);
			asetting_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), P3_asetting.class));
				}
			});

			fsetting_btn = (LinearLayout) view.findViewById(R.id.fsetting_btn);
			fsetting_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), P3_fsetting.class));
				}
			});

			myteam_btn = (LinearLayout) view.findViewById(R.id.myteam_btn);
			myteam_tv = (TextView) view.findViewById(R.id.myteam_tv);
			// Hidden until a reply reports have_team as "yes".
			myteam_btn.setVisibility(View.GONE);
			myteam_btn.setOnClickListener(new View.OnClickListener() { // 是否有团队由后台返回，点击后按我的身份跳转
				public void onClick(View v) {
					// Uses the position from the last successful reply: "promoter" opens the
					// introducers list, and any other value opens the members list.
					if (my_position.equals("promoter")) {
						startActivity(new Intent(getActivity(),
								P3_fsetting_myteamintroducerslist.class));
					} else {
						startActivity(new Intent(getActivity(),
								P3_fsetting_myteammemberslist.class));
					}
				}
			});

			companymembers_btn = (LinearLayout) view
					.findViewById(R.id.companymembers_btn);
			// Hidden until a reply reports commpay_rights as "yes".
			companymembers_btn.setVisibility(View.GONE);
			companymembers_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),
							P3_fsetting_rightsmanager.class));
				}
			});

			aboutzzt_btn = (LinearLayout) view.findViewById(R.id.aboutzzt_btn);
			aboutzzt_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), P3_aboutzzt.class);
					intent.putExtra("uid", my_uid);
					startActivityForResult(intent, ONLY_RETURN); // 注意请求码，0表示普通刷新
				}
			});

			emptyspace_LinearLayout = (LinearLayout) view
					.findViewById(R.id.emptyspace_LinearLayout); // 主体底部的空白部分也可以刷新动态；
			emptyspace_LinearLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 重新刷新所有数据
					get_mycommoninfos();
				}
			});
			// First fetch, run as soon as the signed-in view is built.
			get_mycommoninfos();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		// p3rec is null when the not-signed-in layout was shown, because no receiver was
		// registered then.
		if (p3rec != null) {
			getActivity().unregisterReceiver(p3rec);
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { // 这个地方使用这个函数来返回有没有修改信息
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// 结果码为0时一律刷新，否则按请求码处理
		if (resultCode == 0) {
			// A result code of 0 (Activity.RESULT_CANCELED, as when the user presses back) always
			// refreshes. For example, request 5 with result 0 refreshes, while request 5 with
			// result -1 does nothing. Since every launch here uses ONLY_RETURN, every return from
			// a child screen refreshes.
			requestCode = ONLY_RETURN;
		}

		switch (requestCode) {
		case ONLY_RETURN: // 普通的返回
			get_mycommoninfos();
			break;
		default:
			break;
		}
	}

	private void get_mycommoninfos() {
		// The version id from ShareConst is sent alongside the uid in the same POST.
		int vid = ShareConst.version_id;
		String url = "http://www.service.example/zzt/p3/php/get_commoninfos.php";
		System.out.println(url);

		AjaxParams params = new AjaxParams();
		// 设置 字符串参数 注意避免和其他地方的key重复
		params.put("my_uid", my_uid);
		params.put("vid", vid + "");
		FinalHttp fh = new FinalHttp();

		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				JSONObject statusJson;
				try {
					// The reply must be a JSON array whose first element carries every field. A
					// missing key makes getString throw, which lands in the catch below.
					JSONArray jsonArray = new JSONArray(t);
					statusJson = jsonArray.getJSONObject(0);
					System.out.println("成功运行到这里3");

					String resStatus = statusJson.getString("res_str");
					// Any res_str other than "yes" leaves the overlay up, showing an error.
					if (resStatus.equals("yes")) {
						user_nickname
								.setText(statusJson.getString("user_nickname"));
						user_zhixin
								.setText("知信号：" + statusJson.getString("user_zhixin"));
						// user_headicon is a path relative to the server base and is appended to
						// it. The display options supply the default icon while the image loads or
						// if it fails.
						imageLoader.displayImage(
								"http://www.service.example/zzt/"
										+ statusJson.getString("user_headicon"),
								user_headicon, options);

						if (statusJson.getString("commpay_rights").equals("yes")) { // 若可以管理公司成员
							companymembers_btn.setVisibility(View.VISIBLE);
						} else {
							companymembers_btn.setVisibility(View.GONE);
						}

						if (statusJson.getString("have_team").equals("yes")) { // 若有团队
							myteam_btn.setVisibility(View.VISIBLE);
						} else {
							myteam_btn.setVisibility(View.GONE);
						}

						// Stored so the team row's click handler can choose its target screen, and
						// so the row label matches the position.
						my_position = statusJson.getString("user_position");
						if (my_position.equals("promoter")) {
							myteam_tv.setText("我的发展");
						} else {
							myteam_tv.setText("我的团队");
						}

						if (statusJson.getString("have_newnotice").equals("yes")) {
							sysnotice_redcircletip.setVisibility(View.VISIBLE);
						} else {
							sysnotice_redcircletip.setVisibility(View.GONE);
						}

						if (statusJson.getString("have_newversion").equals(
								"yes")) {
							newversion_redcircletip
									.setVisibility(View.VISIBLE);
						} else {
							newversion_redcircletip.setVisibility(View.GONE);
						}

						// The overlay is swapped for the content only after every field and tip
						// has been applied.
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					} else {
						// The overlay keeps its click listener, so tapping it after this message
						// runs the fetch again.
						zz_loading.setMovieResource(R.drawable.zz_sunface);
						waitting_text.setText("数据获取不正确,请再试一次");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// Reached on malformed JSON or on a missing key, and the display is the same
					// as for a network failure.
					zz_loading.setMovieResource(R.drawable.zz_sunface);
					waitting_text.setText("加载数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// HTTP or network failure: the overlay is shown with the retry message, so a tap
				// on it fetches again.
				zz_loading.setMovieResource(R.drawable.zz_sunface);
				waitting_text.setText("加载数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Updates the red-dot tips from broadcasts while the fragment is alive, without contacting the
	 * server. The "mainjson" extra selects which tip to change.
	 */
	public class BroadcastRec extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String mainjson = intent.getStringExtra("mainjson");
			Log.e("p2 mainjson=", String.valueOf(mainjson));
			// The filter registers only this action, so this check passes for every intent
			// delivered through that registration.
			if (action.equals(INTENAL_ACTION_TO3)) {
				if (mainjson != null && mainjson.equals("p3main")) {
				}

				if (mainjson != null && mainjson.equals("p3newscenter")) {
					// For "p3newscenter", an "action" extra of "new" shows the notice dot and any
					// other value hides it.
					if (intent.getStringExtra("action").equals("new")) {
						sysnotice_redcircletip.setVisibility(View.VISIBLE);
					} else {
						sysnotice_redcircletip.setVisibility(View.GONE);
					}
				}

				if (mainjson != null && mainjson.equals("p3newversion")) {
					// This broadcast can only show the version dot; it is hidden again only by a
					// later fetch reporting have_newversion as not "yes".
					newversion_redcircletip.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
