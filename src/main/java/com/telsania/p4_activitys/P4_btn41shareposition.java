/*
 * Collects a share code, title and address for a location share and posts them to a server script
 * with the user's uid and coordinates. The coordinates start from ShareConst's current position.
 * The map picker (Common_getpositionmap, started with GETLNGAANDLAT_DATA) replaces them and also
 * fills the address field. share_Btn checks the fields and calls share_position. That method shows
 * a progress dialog, posts with FinalHttp and reads the JSON reply. On success it sets RESULT_OK
 * and finishes, while the back button and back key return ONLY_RETURN.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.Common_getpositionmap;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn41shareposition extends Activity {
	private Button getposition_btn;
	private Button return_backBtn;
	private Button share_Btn;
	/**
	 * ONLY_RETURN is 0, the same value as Activity.RESULT_CANCELED. So a picker that is backed out
	 * of or cancelled is handled the same way as an explicit return.
	 */
	private final int ONLY_RETURN = 0;
	private final int GETLNGAANDLAT_DATA = 1;
	private final int GETSORTNAME_DATA = 2;
	private final int CAMERA_REQUEST_CODE = 3;

	private AlertDialog processDialog = null;
	ProgressDialog proDialog;
	GlobalData gdata;
	String my_uid;
	EditText shareposition_title;
	EditText share_code;
	EditText update_address;
	/**
	 * The coordinates are kept as strings; an empty string counts as "no coordinates" in the share
	 * check.
	 */
	String update_lng = "";
	String update_lat = "";
	AlertDialog showfourlinemenudialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn41shareposition);
		gdata = (GlobalData) getApplicationContext();
		// The uid is turned into a string because AjaxParams takes string values.
		my_uid = new StringBuilder(String.valueOf(gdata.getuid())).toString();
		
		double longitude = ShareConst.CURRENT_LNG;
		double latitude = ShareConst.CURRENT_LAT;
		String s = ShareConst.CURRENT_ADDRESS;

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(ONLY_RETURN, intent);
				finish();
			}
		});

		getposition_btn = (Button) findViewById(R.id.getposition_btn);
		getposition_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn41shareposition.this,
						Common_getpositionmap.class);
				startActivityForResult(intent, GETLNGAANDLAT_DATA);
			}
		});

		shareposition_title = (EditText) findViewById(R.id.shareposition_title);
		// 监听软键盘回车事件
		shareposition_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Enter key events are consumed so they do nothing in the field. IME
						// actions arrive with a null event and return false, so default handling
						// applies.
						if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							return true;
						}
						return false;
					}
				});

		share_code = (EditText) findViewById(R.id.share_code);
		// 监听软键盘回车事件
		share_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							return true;
						}
						return false;
					}
				});

		update_address = (EditText) findViewById(R.id.update_address);
		// Until the picker returns, the post carries the ShareConst position, for example
		// longitude 113.25 becomes "113.25".
		update_lng = new StringBuilder(String.valueOf(longitude)).toString();
		update_lat = new StringBuilder(String.valueOf(latitude)).toString();

		share_Btn = (Button) findViewById(R.id.share_Btn);
		share_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The checks run in order and only the first failing field is reported. For
				// example, an empty code with an empty title shows only the code message.
				if (share_code.getText().toString().equals("")) {
					Toast.makeText(P4_btn41shareposition.this, "分享代码不能为空",
							1000).show();
				} else if (shareposition_title.getText().toString().equals("")) {
					Toast.makeText(P4_btn41shareposition.this, "分享标题不能为空",
							1000).show();
				} else if (update_address.getText().toString().equals("")) {
					Toast.makeText(P4_btn41shareposition.this, "分享地址不能为空",
							1000).show();
				} else if (update_lng.equals("") || update_lat.equals("")) {
					Toast.makeText(P4_btn41shareposition.this, "分享坐标不正确",
							1000).show();
				} else {
					System.out.println("update_lng:" + update_lng);
					System.out.println("update_lat:" + update_lat);
					share_position();
				}
			}
		});

	}

	private void share_position() {
		// It is not cancelable so the user cannot dismiss it mid-request. Every callback branch
		// dismisses it.
		processDialog = new AlertDialog.Builder(this).create();// 创建AlertDialog
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow()
				.setContentView(R.layout.common_processdialog);
		GifView gv = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		gv.setMovieResource(R.drawable.zz_waitting);
		((TextView) processDialog.getWindow().findViewById(
				R.id.processtext_TV)).setText("正在保存信息……");

		String url = "http://share.example/p4/btn4/p4_btn41/php/addnew_shareposition.php";
		System.out.println(url);
		// Sent as form fields of a POST, with the six values read at click time.
		AjaxParams params = new AjaxParams();
		params.put("uid", my_uid);
		params.put("share_number", share_code.getText().toString());
		params.put("share_title", shareposition_title.getText().toString());
		params.put("update_address", update_address.getText().toString());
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
				System.out.println(t);
				try {
					// The reply must be a JSON array whose first object has result_str. A
					// non-array, an empty array or a missing key all throw JSONException and are
					// handled as a failure.
					JSONArray ja = new JSONArray(t);
					JSONObject statusJson = ja.getJSONObject(0);
					String result_str = statusJson.getString("result_str");
					Log.e("Json ", statusJson.toString());
					// Only the exact string "yes" counts as success; any other value shows the
					// failure toast.
					if (result_str.equals("yes")) {
						share_Btn.setEnabled(true);
						Intent intent = new Intent();
						// setResult is called before finish so the caller receives RESULT_OK.
						setResult(RESULT_OK, intent);
						finish();
						processDialog.dismiss();
						Toast.makeText(P4_btn41shareposition.this, "保存信息成功",
								1000).show();
					} else {
						share_Btn.setEnabled(true);
						processDialog.dismiss();
						Toast.makeText(P4_btn41shareposition.this, "保存信息失败",
								1000).show();
					}
				} catch (JSONException e) {
					share_Btn.setEnabled(true);
					processDialog.dismiss();
					Toast.makeText(P4_btn41shareposition.this, "保存信息失败", 1000)
							.show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				share_Btn.setEnabled(true);
				processDialog.dismiss();
				Toast.makeText(P4_btn41shareposition.this, "保存信息失败", 1000)
						.show();
			}
		});
	}

	/**
	 * A resultCode of 0 (ONLY_RETURN or a cancel) sends any request to the do-nothing case.
	 * Otherwise a GETLNGAANDLAT_DATA result reads the lng, lat and address extras from data.
	 * Request codes not listed are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		if (resultCode == ONLY_RETURN) {
			requestCode = ONLY_RETURN;
		}
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;

		case GETLNGAANDLAT_DATA:
			System.out.println("操作中：");
			update_lng = data.getExtras().getString("lng");
			update_lat = data.getExtras().getString("lat");
			update_address.setText(data.getExtras().getString("address"));
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(ONLY_RETURN, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
