/*
 * Lets a user edit and save one government unit's details, identified by the main_id extra.
 * onCreate wires the buttons, hides the form behind a loading panel and calls get_maininfos. A
 * successful load fills the fields and swaps the panel for the form. Two other screens feed data
 * back through onActivityResult: the map picker returns an address and coordinates, and the
 * category screen is started from sorts_btn. update_savemaininfos posts the field texts plus the
 * stored coordinates and always returns the user to the form, whatever the outcome.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsania.R;
import com.telsania.common_activitys.Common_getpositionmap;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_governmentcommonmainupdate extends Activity {
	/* 页面其它数据 */
	String main_id;
	String picurl;
	String its_type;
	// 用来显示标题
	TextView show_Title;
	// 分类ID
	String update_sid = "0";
	/* 加载界面 */
	// 布局
	private ScrollView contain_Layout;
	// 等待时的动画及文字
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	/* 输入项 */
	EditText update_sortname, update_name, update_leader1,
			update_leader2, update_hotline, update_phone, update_website,
			update_address;
	/* 获取定位及分类设置 */
	private Button getposition_btn, sorts_btn;
	/* 操作按钮栏 */
	private Button return_backBtn, update_saveBtn;
	/* 全局变量 */
	private AlertDialog processDialog = null;
	/* 四个标示 */
	private final int ONLY_RETURN = 0;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * what a returning screen's data means.
	 */
	private final int UPDATE_NEWPIC = 1;
	private final int UPDATE_GETLNGANDLAT = 2;
	private final int UPDATE_GETSORTINFOS = 3;
	/* 经纬度 */
	String update_lng = "";
	/**
	 * Coordinates are held in fields rather than inputs, so they can survive until save; they
	 * start empty and are set either by a successful load or by the map picker.
	 */
	String update_lat = "";
	public ImageLoader imageLoader;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_governmentcommonmainupdate);
		/* 接收页面传参 */
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras, because getExtras() is dereferenced directly;
		// main_id keys both the load and the save requests.
		main_id = bundle.getString("main_id");
		picurl = bundle.getString("picurl");
		its_type = bundle.getString("its_type");
		System.out.println("接到到的id:" + main_id);
		System.out.println("参数type:" + its_type);

		/* 返回 */
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The back button reports RESULT_OK, while the hardware back key reports
				// RESULT_CANCELED, so the caller can tell the two exits apart.
				P3_fsetting_governmentcommonmainupdate.this.setResult(
						RESULT_OK, intent);
				P3_fsetting_governmentcommonmainupdate.this.finish();
			}
		});

		/* 分类设置 */
		sorts_btn = (Button) findViewById(R.id.sorts_btn);
		sorts_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The category screen receives a fixed type of "government" and this unit's id as
				// its_id, so it edits the category of this record.
				intent.putExtra("its_type", "government");
				intent.putExtra("its_id", main_id);
				intent.setClass(P3_fsetting_governmentcommonmainupdate.this,
						P3_fsetting_myoperationchangesortattention.class);
				P3_fsetting_governmentcommonmainupdate.this.startActivityForResult(intent,UPDATE_GETSORTINFOS);
			}
		});

		// 加载中界面
		contain_Layout = (ScrollView) findViewById(R.id.contain_Layout);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// The form stays hidden until get_maininfos succeeds, so the user never edits fields that
		// are still empty.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the loading panel retries the load after a failure; the form is already
				// hidden, so only the animation and text are reset.
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				// 重新获取单位信息
				get_maininfos();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				// Tapping the title reloads from the server, and a successful reload overwrites
				// any unsaved edits and coordinates.
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_maininfos();
			}
		});

		/* 输入项初始化 */
		// 单位分类名称
		update_sortname = (EditText) findViewById(R.id.update_sortname);
		// 单位名称
		update_name = (EditText) findViewById(R.id.update_name);
		// 领导1
		update_leader1 = (EditText) findViewById(R.id.update_leader1);
		// 领导2
		update_leader2 = (EditText) findViewById(R.id.update_leader2);
		// 客服热线
		update_hotline = (EditText) findViewById(R.id.update_hotline);
		// 总机
		update_phone = (EditText) findViewById(R.id.update_phone);
		// 网站
		update_website = (EditText) findViewById(R.id.update_website);
		// 地址
		update_address = (EditText) findViewById(R.id.update_address);
		// 获取定位
		getposition_btn = (Button) findViewById(R.id.getposition_btn);
		getposition_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_governmentcommonmainupdate.this,
						Common_getpositionmap.class);
				// The map picker's result is handled under UPDATE_GETLNGANDLAT, which fills the
				// address field and replaces the stored coordinates.
				P3_fsetting_governmentcommonmainupdate.this.startActivityForResult(intent,UPDATE_GETLNGANDLAT);
			}
		});
		// 保存
		update_saveBtn = (Button) findViewById(R.id.update_saveBtn);
		update_saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving does not disable the button here; each save callback re-enables it when
				// it finishes.
				update_savemaininfos();
			}
		});
		// 获取单位信息并显示
		get_maininfos();
	}

	// 获取单位信息
	private void get_maininfos() {
		// Posts main_id and expects a JSON array whose first element holds every update_* key; on
		// success it fills the form and shows it, otherwise it shows the failure panel with a
		// retry prompt.
		String url = "http://www.appserver.example/app/p3/php/fsetting/government/update_getmaininfos.php";
		/* 传递参数 */
		AjaxParams params = new AjaxParams();
		params.put("main_id", main_id);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			// 信息获取完成以后的回调函数
			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				// 验证结果
				try {
					// The response is read only from index 0, for example
					// [{"res_str":"...","update_name":"..."}]. An empty array or text that is not
					// JSON throws JSONException, which lands in the catch below.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					statusJson.getString("res_str");
					// 填入各输入框
					update_sortname.setText(statusJson
							.getString("update_sortname"));
					// getString throws when a key is missing, so one absent key stops the fill
					// part-way; the form then stays hidden behind the failure panel.
					update_sid = statusJson.getString("update_sid");
					update_name.setText(statusJson.getString("update_name"));
					update_leader1.setText(statusJson
							.getString("update_leader1"));
					update_leader2.setText(statusJson
							.getString("update_leader2"));
					update_hotline
							.setText(statusJson.getString("update_hotline"));
					update_phone.setText(statusJson.getString("update_phone"));
					update_address.setText(statusJson
							.getString("update_address"));
					update_website.setText(statusJson
							.getString("update_website"));
					// Loaded coordinates replace whatever the map picker set earlier, so the
					// values sent on the next save are the server's.
					update_lng = statusJson.getString("update_lng");
					update_lat = statusJson.getString("update_lat");
					String imgUrl = "http://www.appserver.example/app/"
							+ statusJson.getString("update_icon");
					// The form is revealed only after every getString has succeeded.
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					// The failure image and the retry text tell the user that tapping the panel
					// calls get_maininfos again.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			// 信息获取过程出错
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});

	}

	// 从其它界面传回来的参数，在此处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A resultCode of 0 is RESULT_CANCELED, so a cancelled child screen changes nothing. This
		// includes this screen's own convention of cancelling on the back key.
		if (resultCode == 0)
			return;
		switch (requestCode) {
		// Both of these request codes simply reload the record from the server, which discards
		// local edits.
		case ONLY_RETURN:
			System.out.println("啥也不干");
			// 刷新
			get_maininfos();
			break;
		case UPDATE_NEWPIC:
			// 刷新
			get_maininfos();
			break;
		case UPDATE_GETLNGANDLAT:
			// The picker must return address, lng and lat extras. The address goes into the
			// editable field, while lng and lat are kept only in fields for the save request.
			update_address.setText(data.getExtras().getString("address"));

			update_lng = data.getExtras().getString("lng");
			update_lat = data.getExtras().getString("lat");
			break;
		}

	}

	// 保存所有信息
	private void update_savemaininfos() {
		// The form is hidden during the save, which blocks further edits and taps on the save
		// button until a callback restores it.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在保存数据……");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		String url = "http://www.appserver.example/app/p3/php/fsetting/government/update_savemaininfos.php";
		/* 传递参数 */
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		// Fields are sent as their current text, so an empty input is sent as an empty string
		// rather than left out.
		params.put("main_id", main_id);
		params.put("update_name", update_name.getText().toString());
		params.put("update_leader1", update_leader1.getText().toString());
		params.put("update_leader2", update_leader2.getText().toString());
		params.put("update_hotline", update_hotline.getText().toString());
		params.put("update_phone", update_phone.getText().toString());
		params.put("update_address", update_address.getText().toString());
		params.put("update_website", update_website.getText().toString());
		// Coordinates are sent exactly as stored; before any load or pick they are empty strings.
		params.put("update_lng", update_lng);
		params.put("update_lat", update_lat);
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
				JSONObject statusJson;
				try {
					statusJson = new JSONArray(t).getJSONObject(0);
					String res_str = statusJson.getString("res_str");
					// Only an exact "yes" counts as success; any other res_str, a missing key or
					// malformed JSON leads to the failure toast.
					if (res_str.equals("yes")) {
						Toast toast = Toast.makeText(
								P3_fsetting_governmentcommonmainupdate.this,
								"保存信息成功!", 1000);
						toast.show();
						// Every outcome shows the form again with the user's text intact, so a
						// failed save can be retried without retyping.
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						update_saveBtn.setEnabled(true);

					} else {
						Toast toast = Toast.makeText(
								P3_fsetting_governmentcommonmainupdate.this,
								"保存信息失败!", 1000);
						toast.show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						update_saveBtn.setEnabled(true);
					}
				} catch (JSONException e) {
					// 服务器返回异常数据，匹配错误
					Toast toast = Toast.makeText(
							P3_fsetting_governmentcommonmainupdate.this,
							"保存信息失败!", 1000);
					toast.show();
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					update_saveBtn.setEnabled(true);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network-level failure is handled the same way as a server "no": a failure
				// toast, the form restored and the button re-enabled.
				Toast toast = Toast.makeText(
						P3_fsetting_governmentcommonmainupdate.this,
						"保存信息失败!", 1000);
				toast.show();
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				update_saveBtn.setEnabled(true);
			}
		});
	}

	/* 重写返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so a held key's repeats go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			P3_fsetting_governmentcommonmainupdate.this
					.setResult(RESULT_CANCELED, intent);
			P3_fsetting_governmentcommonmainupdate.this.finish();
			// Returning true consumes the event, so the activity closes only through the finish()
			// above, with RESULT_CANCELED.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
