/*
 * Shows the details of one target, named by the "rid" extra. onCreate reads rid and a starting
 * head-icon URL, sets up the image loader and a local database helper, wires every button, shows a
 * waiting panel and calls get_targetinfos. That method posts rid and my_uid to the server and
 * fills the views from the first object of the JSON array reply. It also sets the shared fields
 * his_name, his_icon, headicon_picurl and showposition_rights, which the chat, picture and map
 * buttons read later. A failed fetch turns the waiting panel into a tap-to-retry prompt, a return
 * from any child screen fetches again, and the back key hands rid back to the caller with result
 * 200.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.P1SqliteDB;
import com.telsania.p1_activitys.CommonChat_ChatActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_targetinfos extends Activity {
	private Button return_backBtn;
	private ImageView setting_Btn;
	private Button tochatactiviy_Btn;
	private GlobalData gdata;

	private TextView target_remarkname;
	private TextView target_remark;
	private TextView show_Title;

	private ImageView type_icon;
	private ImageView target_headicon;

	LinearLayout abnormal_LinearLayout;

	P1SqliteDB p1sqlitedb;

	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;

	private AlertDialog processDialog = null;

	String headicon_picurl;
	String user_nowlng = "";
	String user_nowlat = "";

	String my_uid;// 我的用户ID
	String rid;
	String ttid = "";

	public ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Result code for the return button, value 0, the same value as Activity.RESULT_CANCELED.
	 */
	private final int ONLY_RETURN = 0;
	/**
	 * Starts as "false", so the map button only shows a toast until a successful fetch sets it.
	 * Only the exact string "true" opens the map.
	 */
	String showposition_rights = "false";
	TextView sysnotice_redcircletip;
	String his_icon;
	String his_name="";
	ImageView show_positionBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_targetinfos);

		Bundle bundle = getIntent().getExtras();
		rid = bundle.getString("rid");
		headicon_picurl = bundle.getString("picurl");
		Log.e("rid", rid);

		gdata = (GlobalData) getApplicationContext();
		// Appending "" turns whatever getuid returns into its string form for the request and the
		// database helper.
		my_uid = gdata.getuid() + "";

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(P2_targetinfos.this));
		// common_headicon is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_headicon)
				.showImageForEmptyUri(R.drawable.common_headicon)
				.showImageOnFail(R.drawable.common_headicon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		// Database helper scoped to my_uid. A successful fetch writes the target's head-icon path
		// into it, keyed by rid.
		p1sqlitedb = new P1SqliteDB(P2_targetinfos.this, my_uid);

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden until a fetch succeeds, and the waiting panel covers the screen
		// meanwhile.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel retries. It only resets the animation and text, because the
		// panel is already showing whenever it can be tapped.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_targetinfos(rid);
			}
		});
		sysnotice_redcircletip = (TextView) findViewById(R.id.sysnotice_redcircletip);
		sysnotice_redcircletip.setVisibility(View.GONE);

		show_Title = (TextView) findViewById(R.id.show_Title);
		// A title tap forces a full reload: it hides the content, shows the waiting panel and
		// fetches again.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_targetinfos(rid);
			}
		});

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// The return button reports 0 with an empty Intent, while the back key reports 200
				// with rid attached.
				setResult(ONLY_RETURN, data);
				P2_targetinfos.this.finish();
			}
		});

		type_icon = (ImageView) findViewById(R.id.type_icon);

		target_headicon = (ImageView) findViewById(R.id.target_headicon);
		target_headicon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String pflag = "common";
				// Holds the extra passed in until a fetch succeeds, and the full prefixed server
				// URL after that.
				String picurl = headicon_picurl;
				Intent intent = new Intent();
				intent.putExtra("picurl", picurl);
				intent.putExtra("type", pflag);
				intent.setClass(P2_targetinfos.this, Common_showpicture.class);
				startActivity(intent);
			}
		});
		imageLoader.displayImage(headicon_picurl, target_headicon, options);

		setting_Btn = (ImageView) findViewById(R.id.setting_Btn);
		// Hidden until a successful fetch shows it, and every failure or noexist path hides it
		// again.
		setting_Btn.setVisibility(View.GONE);
		setting_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("rid", rid);
				intent.putExtra("picurl", headicon_picurl);
				intent.setClass(P2_targetinfos.this, P2_targetsetting.class);
				// Uses request code 0, like the abnormal list and chat screens, so
				// onActivityResult fetches again on return from any of them.
				startActivityForResult(intent, 0);
			}
		});

		show_positionBtn = (ImageView) findViewById(R.id.show_positionBtn);
		show_positionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (showposition_rights.equals("true")) {
					Intent intent = new Intent();
					intent.putExtra("rid", rid);
					intent.setClass(P2_targetinfos.this, P2_targetmap.class);
					startActivity(intent);
				} else {
					Toast.makeText(P2_targetinfos.this, "对方已关闭位置共享！",
							1000).show();
				}
			}
		});

		target_remarkname = (TextView) findViewById(R.id.target_remarkname);
		target_remark = (TextView) findViewById(R.id.target_remark);

		abnormal_LinearLayout = (LinearLayout) findViewById(R.id.abnormal_LinearLayout);
		abnormal_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("rid", rid);
				intent.setClass(P2_targetinfos.this,
						P2_targetabnormallist.class);
				startActivityForResult(intent, 0);
			}
		});

		tochatactiviy_Btn = (Button) findViewById(R.id.tochatactiviy_Btn);
		tochatactiviy_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("rid", rid);
				// Before a fetch succeeds, his_icon is null and his_name is "". After a success,
				// his_icon is the raw relative path without the server prefix.
				intent.putExtra("his_icon", his_icon);
				intent.putExtra("his_name", his_name);
				intent.setClass(P2_targetinfos.this,
						CommonChat_ChatActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		get_targetinfos(rid);
	}

	/**
	 * 获取目标信息
	 */
	private void get_targetinfos(final String rid) {
		String url = "http://www.app-server.example/zzt/p2/target/php/get_targetinfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("rid", rid);
		params.put("my_uid", my_uid);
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

				try {
					// The reply must be a JSON array whose first object carries res_str. A plain
					// object, an empty array or a missing key throws JSONException and leads to
					// the retry panel.
					JSONArray dataJSON = new JSONArray(t);
					JSONObject statusJson = dataJSON.getJSONObject(0);
					String res_str = statusJson.getString("res_str");

					// "yes" fills the screen and "noexist" shows the deleted-target message. Any
					// other value changes nothing, so the waiting panel stays as it was.
					if (res_str.equals("yes")) {
						his_name = statusJson.getString("target_remarkname");
						target_remarkname.setText(statusJson
								.getString("target_remarkname"));
						target_remark.setText(statusJson
								.getString("target_remark"));
						showposition_rights = statusJson
								.getString("showposition_rights");
						// The server sends a relative path, which is prefixed with the server root
						// for display only. For example, "a/b.png" is shown from root + "a/b.png",
						// while his_icon and the database keep "a/b.png".
						headicon_picurl = "http://www.app-server.example/zzt/"
								+ statusJson.getString("headicon_picurl");
						his_icon = statusJson.getString("headicon_picurl");
						String type_icon_url = "http://www.app-server.example/zzt/"
								+ statusJson.getString("typeicon_url");
						imageLoader.displayImage(headicon_picurl,
								target_headicon, options);
						// Stores the target's relative head-icon path in the local database, keyed
						// by rid, with an empty string as the third argument.
						p1sqlitedb.updaterelation(rid,
								statusJson.getString("headicon_picurl"), "");
						// The red dot shows only when have_newnotice is exactly "yes", and any
						// other value hides it.
						if (statusJson.getString("have_newnotice").equals("yes")) {
							sysnotice_redcircletip.setVisibility(View.VISIBLE);
						} else {
							sysnotice_redcircletip.setVisibility(View.GONE);
						}
						imageLoader.displayImage(type_icon_url, type_icon,
								options);
						setting_Btn.setVisibility(View.VISIBLE);
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					} else if (res_str.equals("noexist")) {
						setting_Btn.setVisibility(View.GONE);
						zz_loading.setMovieResource(R.drawable.zz_sunface);
						waitting_text.setText("该对象已被删除!");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// Bad JSON ends in the same retry state as a network failure, so a tap on the
					// panel fetches again.
					setting_Btn.setVisibility(View.GONE);
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network or server error, the content is hidden and the failure animation
				// and retry text are shown.
				setting_Btn.setVisibility(View.GONE);
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// Both branches reach case 0 for children started here, because they all use request code
		// 0. For example, resultCode 0 gives switch(0), and resultCode 5 with requestCode 0 also
		// gives switch(0), so both fetch again.
		switch (resultCode == 0 ? 0 : requestCode) {
		case 0:
			System.out.println("啥也不干");
			get_targetinfos(rid);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the first back press (repeat count 0) finishes the screen, with result 200 and the
	 * extras his_uid 0, rid and type "target". Held-down repeats fall through to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				int luid_rid = 0;
				String otype = "target";
				Intent data = new Intent();
				data.putExtra("his_uid", luid_rid);
				data.putExtra("rid", rid);
				data.putExtra("type", otype);
				setResult(200, data);
				finish();
				return true;
			}
		}
		// Keys other than back, and repeated back events, get the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
}
