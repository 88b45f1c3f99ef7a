/*
 * Shows one article, picked by the "aid" extra, by fetching its details over HTTP and filling the
 * title, subtitle and body views. onCreate finds the views and calls get_infos. Its callback
 * either fills the views and swaps the waiting panel for the scroll view, or shows the failure
 * animation with a retry prompt. Tapping the waiting panel or the page title runs get_infos again
 * with the same aid. Tapping the article title opens a dialog with a QR code built from that aid,
 * and a returning activity with result code 0 also triggers a reload.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn1303showdetail extends Activity {

	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	private TextView its_address;
	private List<ScanResult> list;
	private Button return_backBtn;
	private TextView show_Title;
	private LinearLayout waitting_Layout;
	private ScrollView contain_Layout;
	private TextView waitting_text;
	private GifView zz_loading;
	private TextView detail_title;
	private TextView detail_voicetitle;
	private TextView detail_desc;

	private Common_zztautoListView mListView;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	GlobalData gdata;
	String uid;
	String aid;

	String his_uid;
	LinearLayout maininfoscontainer_LinearLayout;

	LinearLayout showposition_LinearLayout;
	/**
	 * Result code that onActivityResult treats as a plain return; its value 0 equals
	 * Activity.RESULT_CANCELED.
	 */
	private final int ONLY_RETURN = 0;
	private AlertDialog carposqrdialog = null;
	private TextView detail_lastline1;
	private TextView detail_lastline2;
	
	private ImageView detail_pic;
	public ImageLoader imageLoader;
	DisplayImageOptions options;

	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.p4_btn1303showdetail);

		// 传送过来的参数
		Bundle bd = this.getIntent().getExtras();
		// The caller must pass extras holding "aid", since getExtras returns null when there are
		// none; the aid kept here is reused by every reload and by the QR payload.
		aid = bd.getString("aid");
		System.out.println("传过来的ID号:" + aid);
		// 菊花图
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		// 正在加载........
		contain_Layout = (ScrollView) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Starts in the loading state: content hidden and spinner panel shown, until a get_infos
		// callback switches them.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// After a failure this panel acts as the retry button; it only resets the spinner and
		// text, because it is already visible and the callback sets the final visibility.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos(aid);
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos(aid);
			}
		});

		gdata = (GlobalData) getApplicationContext();
		// Must be set before the first get_infos call below, because the request URL embeds uid.
		uid = gdata.getuid() + "";

		return_backBtn = (Button) findViewById(R.id.return_backBtn);

		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// detail_title, detail_voicetitle and detail_desc are looked up only after this call, so
		// the reply handler relies on running after onCreate has returned.
		get_infos(aid);

		// 文章标题
		detail_title = (TextView) findViewById(R.id.detail_title);

		// 点击标题时弹出该文章的二维码
		detail_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carposqrdialog = new AlertDialog.Builder(
						P4_btn1303showdetail.this).create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(
						R.layout.common_qrdialog);
				TextView itsqr_title = (TextView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_title);
				itsqr_title.setText(detail_title.getText().toString());
				ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_pic);
				// Pipe-separated payload with the article id appended; for aid "42" the text ends
				// in "|42".
				String codeUrl = "hzzzt|knowledgearticle|browse|" + aid;
				QR_Encode code = new QR_Encode();

				// Renders the payload as a 210 by 210 pixel bitmap for the dialog's image view.
				Bitmap qrcode = code.create2DCoderBitmap(codeUrl, 210, 210);
				itsqr_pic.setImageBitmap(qrcode);
			}
		});
		// 副标题
		detail_voicetitle = (TextView) findViewById(R.id.detail_voicetitle);
		// 主体内容
		detail_desc = (TextView) findViewById(R.id.detail_desc);

	}

	// 获取详情数据
	private void get_infos(String aid) {
		// Parameters are joined as plain text; aid "42" and uid "7" give
		// "...get_1303detail.php?aid=42&uid=7".
		String url = "http://www.appserver.example/app/p4/btn1/p4_btn13/php/get_1303detail.php?aid="
				+ aid + "&uid=" + uid;

		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");

		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				JSONObject statusJson = null;
				try {
					// The reply must be a JSON array whose first element holds every field; a
					// reply that is not an array, or a missing key, throws JSONException and goes
					// to the failure branch.
					statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("获取版本信息成功");
					show_Title.setText(statusJson.getString("show_Title"));
					detail_title.setText(statusJson.getString("detail_title"));
					detail_voicetitle.setText(statusJson
							.getString("detail_voicetitle"));
					// "center", "left" and "right" map to the matching gravity; any other value
					// falls back to LEFT.
					if (statusJson.getString("show_position")
							.equals("center")) {
						detail_desc.setGravity(Gravity.CENTER);
					} else if (statusJson.getString("show_position").equals(
							"left")) {
						detail_desc.setGravity(Gravity.LEFT);
					} else if (statusJson.getString("show_position").equals(
							"right")) {
						detail_desc.setGravity(Gravity.RIGHT);
					} else {
						detail_desc.setGravity(Gravity.LEFT);
					}

					detail_desc.setText(statusJson.getString("detail_desc"));

					// The content is shown only after every field has been read, so a partial
					// parse never reveals half-filled views.
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					// Same failure state as onFailure, so a malformed reply and a network error
					// look alike and both offer a tap to retry.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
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
		// A result code equal to ONLY_RETURN forces case 0; for example resultCode 0 with
		// requestCode 5 becomes 0 and reloads, while resultCode -1 with requestCode 5 stays 5 and
		// does nothing.
		requestCode = resultCode == ONLY_RETURN ? 0 : requestCode;
		switch (requestCode) {
		case 0:

			System.out.println("啥也不干");
			get_infos(aid);
			break;

		default:
			break;
		}

	}
}
