/*
 * Collects a new wish from a form (category, title, content, name, mobile, password, address and
 * coordinates), checks it field by field and sends it as one GET request. Category and location
 * come from child screens started for a result: onActivityResult writes wishing_sid, update_lng,
 * update_lat and the address field, and postdata reads them later. The address and coordinates
 * start from ShareConst's current location. When the reply parses as a JSON array whose first
 * element is an object, the form closes and a map screen opens for the same sid. Otherwise the
 * submit button is enabled again and a failure toast appears.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.telsania.common_activitys.Common_mapshow;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class P4_btn14addnew extends Activity {
	private EditText wishing_sortname;
	private EditText wishing_title;
	private EditText wishing_content;
	private EditText wishing_name;
	private EditText wishing_mobile;
	private EditText wishing_password;
	private Button sorts_btn;
	private Button return_backBtn;
	private TextView show_Title;
	private Button addnewwishing_Btn;
	private Button getposition_btn;
	/**
	 * The user id from GlobalData, turned into text and appended to the request as my_uid.
	 */
	String my_uid;
	private GlobalData gdata;
	/**
	 * Set only by the category button; the location button passes its code directly.
	 */
	private int requestCode;
	private AlertDialog processDialog = null;
	/**
	 * Cancelled results are remapped to this code so that onActivityResult skips them.
	 */
	private final int ONLY_RETURN = 0;// 反馈后退
	private final int GETLNGAANDLAT_DATA = 1;// 经纬度反馈
	private final int GETSORTNAME_DATA = 2;// 分类名称反馈
	EditText update_address;
	/**
	 * The coordinates are kept as text so they can be appended to the URL unchanged. They start
	 * from ShareConst and are replaced by the map picker's result.
	 */
	String update_lng = "";
	String update_lat = "";
	/**
	 * The category id sent with the request. It stays "0" until the category list returns a value.
	 */
	String wishing_sid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn14addnew);
		gdata = (GlobalData) getApplicationContext();
		my_uid = (gdata.getuid()) + "";

		// A snapshot of the shared current location, used only as the form's initial address and
		// coordinates.
		double longitude = ShareConst.CURRENT_LNG;
		double latitude = ShareConst.CURRENT_LAT;
		String address = ShareConst.CURRENT_ADDRESS;

		show_Title = (TextView) findViewById(R.id.show_Title);

		wishing_sortname = (EditText) findViewById(R.id.wishing_sortname);
		sorts_btn = (Button) findViewById(R.id.sorts_btn);
		sorts_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn14addnew.this,
						P4_btn14getsortslist.class);
				requestCode = GETSORTNAME_DATA;// 请求码
				// The picked category arrives in onActivityResult under GETSORTNAME_DATA (2).
				startActivityForResult(intent, requestCode);
			}
		});
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wishing_title = (EditText) findViewById(R.id.wishing_title);
		wishing_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Enter key events are reported as handled, so the editor skips its default action
				// for them. Editor actions that come without a key event return false and keep
				// their default behaviour.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		wishing_content = (EditText) findViewById(R.id.wishing_content);

		wishing_name = (EditText) findViewById(R.id.wishing_name);
		wishing_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});

		wishing_mobile = (EditText) findViewById(R.id.wishing_mobile);
		wishing_mobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});

		wishing_password = (EditText) findViewById(R.id.wishing_password);
		wishing_password
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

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
		// String concatenation renders the double in decimal, e.g. 116.4 becomes "116.4".
		update_lng = "" + longitude;
		update_lat = "" + latitude;
		update_address.setText(address);

		addnewwishing_Btn = (Button) findViewById(R.id.addnewwishing_Btn);
		addnewwishing_Btn.setEnabled(true);
		addnewwishing_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				postdata();
			}
		});

		getposition_btn = (Button) findViewById(R.id.getposition_btn);
		getposition_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P4_btn14addnew.this, Common_getpositionmap.class);
				// The map picker's lng, lat and address come back under GETLNGAANDLAT_DATA (1).
				startActivityForResult(intent, GETLNGAANDLAT_DATA);
			}
		});
	}

	// URL 参数编码，避免输入中的特殊字符破坏请求
	private static String encode(String value) {
		// Null is returned unchanged. UTF-8 is a charset every JVM must support, so the fallback
		// of returning the raw value is not expected to run. Example: "a b&c" becomes "a+b%26c".
		if (value == null) {
			return value;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	void postdata() {
		String sortname = wishing_sortname.getText().toString();
		// The button is disabled before validating to block repeated taps. Every rejecting branch
		// below enables it again, and so do both network callbacks.
		addnewwishing_Btn.setEnabled(false);
		String title = wishing_title.getText().toString();
		String content = wishing_content.getText().toString();
		String name = wishing_name.getText().toString();
		String mobile = wishing_mobile.getText().toString();
		String password = wishing_password.getText().toString();

		String wishing_address = update_address.getText().toString();
		String wishing_lng = update_lng;
		String wishing_lat = update_lat;

		// Only the first failing check is reported. Accepted lengths are: title 3–9, content
		// 3–100, name up to 10, password 5–10, address 10–80. For example, a two-character title
		// fails here with the "too short" message.
		if (title.equals("")) {
			Toast.makeText(P4_btn14addnew.this, "愿望标题不能为空！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (title.length() < 3) {
			Toast.makeText(P4_btn14addnew.this, "愿望标题太短！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (title.length() > 9) {
			Toast.makeText(P4_btn14addnew.this, "愿望标题太长！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (content.equals("")) {
			Toast.makeText(P4_btn14addnew.this, "许愿内容不能为空！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (content.length() < 3) {
			Toast.makeText(P4_btn14addnew.this, "愿望内容太短！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (content.length() > 100) {
			Toast.makeText(P4_btn14addnew.this, "愿望内容太长！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (name.equals("")) {
			Toast.makeText(P4_btn14addnew.this, "许愿人名不能为空！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (name.length() < 1) {
			Toast.makeText(P4_btn14addnew.this, "许愿人名太短！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (name.length() > 10) {
			Toast.makeText(P4_btn14addnew.this, "许愿人名太长！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (!mobile.matches(ShareConst.telRegex)) {
			Toast.makeText(P4_btn14addnew.this, "许愿手机格式不正确！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (password.equals("")) {
			Toast.makeText(P4_btn14addnew.this, "还愿密码不能为空！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (password.length() < 5) {
			Toast.makeText(P4_btn14addnew.this, "还愿密码太短！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (password.length() > 10) {
			Toast.makeText(P4_btn14addnew.this, "还愿密码太长！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (wishing_address.equals("")) {
			Toast.makeText(P4_btn14addnew.this, "许愿地址不能为空！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (wishing_address.length() < 10) {
			Toast.makeText(P4_btn14addnew.this, "许愿地址太短！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (wishing_address.length() > 80) {
			Toast.makeText(P4_btn14addnew.this, "许愿地址太长！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else if (wishing_lng.equals("") || wishing_lat.equals("")) {
			Toast.makeText(P4_btn14addnew.this, "许愿经纬度不能为空！", 1000)
					.show();
			addnewwishing_Btn.setEnabled(true);
		} else {
			// The dialog cannot be cancelled, so it stays up until a callback dismisses it. The
			// GIF and text lookups below depend on the custom layout being set first.
			processDialog = new AlertDialog.Builder(P4_btn14addnew.this)
					.create();
			processDialog.setCancelable(false);// 不能取消（就是按返回键没用）
			processDialog.show();
			processDialog.getWindow().setContentView(
					R.layout.common_processdialog);// 设置显示进度条的XML文件
			GifView gifView = (GifView) processDialog.getWindow().findViewById(
					R.id.process_GIF);
			gifView.setMovieResource(R.drawable.zz_waitting);// 设置gif
			TextView updateinfoText = (TextView) processDialog.getWindow()
					.findViewById(R.id.processtext_TV);
			updateinfoText.setText("正在为您许愿……");

			// 开始请求网络
			String url = "https://www.wishing-app.example/app/"
					+ "p4/btn1/p4_btn14/php/p4_btn14addnew.php" + "?"
					+ "wishing_sid=" + wishing_sid + "&" + "wishing_title="
					+ encode(title) + "&" + "wishing_content=" + encode(content) + "&"
					+ "wishing_mobile=" + encode(mobile) + "&" + "wishing_name=" + encode(name)
					+ "&" + "wishing_password=" + encode(password) + "&"
					+ "wishing_address=" + encode(wishing_address) + "&"
					+ "wishing_lng=" + wishing_lng + "&" + "wishing_lat="
					+ wishing_lat + "&" + "my_uid=" + my_uid;
			FinalHttp fh = new FinalHttp();
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					System.out.println("开始匹配帐户密码……");
				}

				@Override
				public void onSuccess(String t) {
					System.out.println("提交成功……");
					System.out.println(t);
					System.out.println("1111");
					// Success means the body parses as a JSON array whose element 0 is an object.
					// A body like "[]" or plain text throws JSONException and falls through to the
					// failure toast.
					try {
						// 如果可以转换成json ，因此就认为成功了
						Log.e("Json ", new JSONArray(t).getJSONObject(0)
								.toString());

						processDialog.dismiss();
						// finish only schedules closing, so the map screen below still starts.
						// Because the form is closed, pressing back on the map does not return to
						// it.
						finish();
						// 启动地图展示附近选择的类别
						Intent intent = new Intent();
						intent.setClass(P4_btn14addnew.this,
								Common_mapshow.class);
						Bundle bd = new Bundle();// 声明一个Bundle对象，用来存储数据
						// The map screen receives the wish type, the category id that was
						// submitted and a title built from the category name read at submit time.
						bd.putString("this_type", "wishing");
						bd.putString("this_sid", wishing_sid);
						bd.putString("show_maptitle", "附近的"
								+ sortname);
						intent.putExtras(bd);
						startActivity(intent);

						addnewwishing_Btn.setEnabled(true);
					} catch (JSONException e) {
						addnewwishing_Btn.setEnabled(true);
						processDialog.dismiss();
						Toast.makeText(P4_btn14addnew.this, "许愿失败！", 1000)
								.show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A network failure restores the button and dismisses the progress dialog, so
					// the user can try again.
					addnewwishing_Btn.setEnabled(true);
					processDialog.dismiss();
					Toast.makeText(P4_btn14addnew.this, "许愿失败！", 1000)
							.show();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// The parameter hides the field of the same name, so the switch uses the returned code. A
		// cancelled result becomes ONLY_RETURN, which keeps the branches below from reading extras
		// out of data.
		requestCode = (resultCode == RESULT_CANCELED) ? ONLY_RETURN : requestCode;// 首先判断回传码处理是否结束、有没有回传值
		switch (requestCode) {
			case ONLY_RETURN:
				System.out.println("啥也不干");
				break;
			case GETLNGAANDLAT_DATA:
				System.out.println("操作中：");
				// The map picker returns the keys lng, lat and address, and postdata reads these
				// values on the next submit.
				update_lng = data.getExtras().getString("lng");
				update_lat = data.getExtras().getString("lat");
				update_address.setText(data.getExtras().getString("address"));
	
				break;
			case GETSORTNAME_DATA:
				System.out.println("操作中：");
	
				wishing_sortname.setText(data.getExtras().getString("wishing_sortname"));
				// Replaces the default "0" with the id returned by the category list; this id is
				// sent on submit and passed on to the map screen.
				wishing_sid=data.getExtras().getString("wishing_sid");
				break;
		}
	}
}
