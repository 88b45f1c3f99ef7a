/*
 * Shows an About screen for the app, filled from a server response that is requested in onCreate
 * and again whenever the user taps to retry. Until a response arrives, the content layout is
 * hidden and a waiting layout with an animated GIF is shown. A successful parse fills the text
 * views and stores the newest version id in max_id. The QR dialog and the new-version flag compare
 * max_id with the installed id in vid. The remaining rows only start other activities.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.base_activitys.Welcome;
import com.telsania.common_activitys.Common_protocol;
import com.telsania.common_activitys.Common_zznews;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_aboutzzt extends Activity {
	private ImageView newversion_flag, load_service;
	private TextView version_name, version_version, newversion_name,
			version_time, version_desc, version_developer, version_copyright,
			version_loadingurl, waitting_text, show_Title;
	private LinearLayout version_Btn, publishtime_Btn, buyservice_Btn,
			version_zznews, contain_Layout, waitting_Layout;
	private Button return_backBtn;
	private GifView zz_loading;
	/**
	 * vid is copied from ShareConst once in onCreate and sent as the query parameter. max_id stays
	 * 0 until a response with max_id is parsed, so the QR dialog compares against 0 if it opens
	 * before then.
	 */
	private int vid, max_id;
	/**
	 * A new dialog is built and assigned here on every tap of the download icon.
	 */
	private AlertDialog QrDialog = null; // 二维码下载
	private AlertDialog processDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_aboutzzt);

		vid = com.telsania.common_activitys.ShareConst.version_id;
		// 关于页控件
		version_name = (TextView) findViewById(R.id.version_name);
		version_version = (TextView) findViewById(R.id.version_version);
		newversion_name = (TextView) findViewById(R.id.newversion_name);
		version_time = (TextView) findViewById(R.id.version_time);
		version_desc = (TextView) findViewById(R.id.version_desc);
		version_developer = (TextView) findViewById(R.id.version_developer);
		version_copyright = (TextView) findViewById(R.id.version_copyright);
		version_loadingurl = (TextView) findViewById(R.id.version_loadingurl);

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// The screen starts in the waiting state and stays there until get_versioninfos reports
		// success with res_str "yes".
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// Retry tap on the waiting layout itself. That layout is already visible, so only the
		// animation and text are reset before fetching again.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_versioninfos();
			}
		});
		// 获取版本信息
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a reload from any state, including after a success, by
		// switching back to the waiting layout first.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_versioninfos();
			}
		});
		// 获取历史记录
		version_desc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The version id is passed as a String extra under the key "vid", not as an int.
				intent.putExtra("vid", vid + "");
				System.out.println("vid是:" + vid);
				intent.setClass(P3_aboutzzt.this,
						P3_aboutzzthistorydetail.class);
				startActivity(intent);
			}
		});
		// 返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 版本号
		version_Btn = (LinearLayout) findViewById(R.id.version_Btn);
		version_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared ShowWelcome flag is set to 1 before Welcome starts, so Welcome can
				// read it when it launches.
				com.telsania.common_activitys.ShareConst.ShowWelcome = 1;
				System.out.println("启动的状态"
						+ com.telsania.common_activitys.ShareConst.ShowWelcome);
				Intent intent = new Intent(P3_aboutzzt.this, Welcome.class);
				startActivity(intent);
			}
		});
		// 更新时间 --> 获取历史时间
		publishtime_Btn = (LinearLayout) findViewById(R.id.publishtime_Btn);
		publishtime_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_aboutzzt.this, P3_aboutzzthistory.class);
				startActivity(intent);
			}
		});

		// 声明 -->服务协议
		buyservice_Btn = (LinearLayout) findViewById(R.id.buyservice_Btn);
		buyservice_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Common_protocol receives the page address in a Bundle under the key "its_url".
				String its_url = "http://www.app-server.example/zzt/sofeware/protocol.php";
				Intent intent = new Intent();
				intent.setClass(P3_aboutzzt.this, Common_protocol.class);
				Bundle bundle = new Bundle();
				bundle.putString("its_url", its_url);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 服务
		version_zznews = (LinearLayout) findViewById(R.id.version_zznews);
		version_zznews.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_aboutzzt.this, Common_zznews.class);
				startActivity(intent);
			}
		});
		// 版本更新
		newversion_flag = (ImageView) findViewById(R.id.newversion_flag);
		load_service = (ImageView) findViewById(R.id.load_service);
		load_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QrDialog = new AlertDialog.Builder(P3_aboutzzt.this).create();
				QrDialog.setCancelable(true);
				// show() runs before setContentView because AlertDialog builds its own layout
				// while showing. The custom layout set afterwards replaces it, and the
				// findViewById calls below search that layout.
				QrDialog.show();
				QrDialog.getWindow().setContentView(R.layout.p3_aboutzztqrdialog);
				TextView qrcode_title = (TextView) QrDialog.getWindow().findViewById(R.id.qrcode_title);
				qrcode_title.setText("扫描二维码，立即下载最新版知至通");
				ImageView qrcode_pic = (ImageView) QrDialog.getWindow().findViewById(R.id.qrcode_pic);
				// The QR code encodes whatever address the last successful parse put in
				// version_loadingurl. Before any response, it encodes that view's initial text.
				final String codeUrl = version_loadingurl.getText().toString();
				QR_Encode qrCode= new QR_Encode();
				Bitmap qr_Bitmap=qrCode.create2DCoderBitmap(codeUrl, 320, 320);
				qrcode_pic.setImageBitmap(qr_Bitmap);
				
				Button upload_Btn = (Button) QrDialog.getWindow().findViewById(R.id.upload_Btn);
				TextView qrcode_signature = (TextView) QrDialog.getWindow().findViewById(R.id.qrcode_signature);
				TextView version_name = (TextView) QrDialog.getWindow().findViewById(R.id.version_name);
				TextView version_terminal = (TextView) QrDialog.getWindow().findViewById(R.id.version_terminal);
				version_terminal.setText("ONLY FOR ANDROID");
				// Three cases come from vid against max_id. For example, vid 3 with max_id 3 means
				// already the newest. vid 3 with max_id 5 offers the download. vid 3 with max_id
				// still 0 falls to the error branch.
				if(vid == max_id)
				{
					version_name.setText(version_version.getText().toString());
					upload_Btn.setVisibility(View.GONE);
					qrcode_signature.setVisibility(View.VISIBLE);
					qrcode_signature.setText("你已经是最新版本");
				}
				else if(vid < max_id)
				{
					// In this branch the dialog shows the newer version's name, not the installed
					// one.
					version_name.setText(newversion_name.getText().toString());
					upload_Btn.setVisibility(View.VISIBLE);
					qrcode_signature.setVisibility(View.GONE);
					version_terminal.setVisibility(View.VISIBLE);
					qrcode_signature.setVisibility(View.VISIBLE);
					upload_Btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The button opens the download address with ACTION_VIEW, so the
							// system picks an app that can handle the URI.
							System.out.println("下载路径："+codeUrl);
							Intent intent = new Intent();        
							intent.setAction("android.intent.action.VIEW");    
							Uri content_url = Uri.parse(codeUrl);
							intent.setData(content_url);  
							startActivity(intent);
						}
					});
				}
				else
				{
					// This is reached when vid is greater than max_id. Only the error text stays
					// visible.
					qrcode_pic.setVisibility(View.GONE);
					version_name.setVisibility(View.GONE);
					upload_Btn.setVisibility(View.GONE);
					version_terminal.setVisibility(View.GONE);
					qrcode_signature.setVisibility(View.VISIBLE);
					qrcode_signature.setText("版本号错误！");
				}
			}
		});

		// 获取版本id 并完成网络连接
		// 获取版本的信息--finish
		get_versioninfos();
	}

	/**
	 * 显示toast
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, 1000).show();
	}

	// 获取版本信息
	private void get_versioninfos() {

		// vid is appended directly as the only query parameter.
		String url = "https://www.app-server.example/zzt/p3/php/aboutzzt/get_versioninfos.php"
				+ "?vid=" + vid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");

		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			} // 开始连接

			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					// The body must be a JSON array, and only its first object is read. An empty
					// array or a non-array body throws JSONException and leads to the failure
					// state.
					JSONArray array = new JSONArray(t);
					JSONObject statusJson = array.getJSONObject(0);
					{
						System.out.println("获取版本信息成功");
						String res_str = statusJson.getString("res_str");
						System.out.println("res_str:" + res_str);
						/**
						 * 返回格式：
						 * res_str/version_name/version_version/newversion_name
						 * /version_time/software_desc/version_developer
						 * /version_copyright/version_loadingurl/max_id
						 */
						version_name
								.setText(statusJson.getString("version_name"));
						// The views are filled before res_str is checked, so even a response whose
						// res_str is not "yes" updates them while the screen stays in the waiting
						// state. If a key is missing, the fields already set keep their new
						// values.
						version_version.setText(statusJson
								.getString("version_version"));
						newversion_name.setText(statusJson
								.getString("newversion_name"));
						version_time
								.setText(statusJson.getString("version_time"));
						version_desc
								.setText(statusJson.getString("software_desc"));
						version_developer.setText(statusJson
								.getString("version_developer"));
						version_copyright.setText(statusJson
								.getString("version_copyright"));
						version_loadingurl.setText(statusJson
								.getString("version_loadingurl"));
						// getInt throws if max_id is absent or not numeric. In that case max_id
						// keeps its previous value.
						max_id = statusJson.getInt("max_id");
						// The new-version marker shows only when the server reports a strictly
						// larger id. For example, vid 4 and max_id 6 show it, and vid 6 and max_id
						// 6 hide it.
						if (vid < max_id) {
							newversion_flag.setVisibility(View.VISIBLE);
						} else {
							newversion_flag.setVisibility(View.GONE);
						}

						// Only the exact string "yes" counts as success. Any other value swaps in
						// the failure animation and the retry hint.
						if (res_str.equals("yes")) {
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
						} else {
							zz_loading
									.setMovieResource(R.drawable.zz_failure);
							waitting_text.setText("获取数据失败,点击再次尝试");
							contain_Layout.setVisibility(View.GONE);
							waitting_Layout.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					// A parse error gets the same failure UI as a network error. Tapping the
					// waiting layout then retries.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure the error number and message are ignored, and the screen
				// returns to the tappable waiting state.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		});
	}
}
