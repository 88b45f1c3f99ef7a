/*
 * Loads one attention entry, selected by the aid extra, from the server and shows its description
 * and scheduled time for editing, then posts the edited entry back. A tap on the time field opens
 * Common_getdateandtime for a result, and onActivityResult turns the returned text into time,
 * weekdaystr and orgdaystr. Those three fields are shared state: get_attentioninfos fills them
 * first, the picker may replace them, and the save handler sends them. Each request swaps the
 * waiting layout for the content layout and back, and saving stays disabled until a load succeeds.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.Common_getdateandtime;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupnoticeattentionupdate extends Activity {
	/**
	 * Request code that onActivityResult treats as a no-op; every cancelled result is also
	 * redirected to it.
	 */
	private final int ONLY_RETURN = 1;
	/**
	 * Request code for the date-and-time picker started from the time field.
	 */
	private final int UPDATE_DATEANDTIME = 2;
	private Button return_backBtn;
	private EditText attention_desc, attention_dotime;
	private TextView show_Title;
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout contain_Layout, waitting_Layout;
	private Button save_Btn;
	GlobalData gdata;
	private AlertDialog processDialog = null;
	/**
	 * Set from the launching intent in onCreate and sent with both the load and the save request.
	 */
	String aid = "0";
	String my_uid = "0";
	/**
	 * Scheduled time in whole seconds since the epoch; 0 when the server's timestr is not numeric.
	 */
	long time = 0;
	/**
	 * Like orgdaystr below, taken from the server or the picker and posted back unchanged on save.
	 */
	String weekdaystr = "";
	String orgdaystr = "";
	String datetimestr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupnoticeattentionupdate);
		// Assumes the caller put an "aid" string in the extras.
		aid = this.getIntent().getExtras().getString("aid");
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		/*** 显示等待花样内容 **/
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// The waiting layout is what the screen shows until the first load finishes.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		/******* 顶头提示内容 ******/
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title repeats the load, which is how a user retries after the failure
		// message.
		show_Title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_attentioninfos();
			}
		});
		/******* 返回按钮 ******/
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns RESULT_CANCELED with an empty intent, the same as the back key in
				// onKeyDown.
				P2_groupnoticeattentionupdate.this.setResult(RESULT_CANCELED,
						intent);
				P2_groupnoticeattentionupdate.this.finish();
			}

		});
		/******* 保存按钮 **/
		save_Btn = (Button) findViewById(R.id.save_Btn);
		// Only a successful load enables this button, so a save cannot post the initial "0" and
		// empty values.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled while the request runs so repeated taps do not send duplicate saves;
				// every outcome below enables it again.
				save_Btn.setEnabled(false);
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在保存数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				String url = "http://www.server.example/app/p2/groups/php/save_groupnoticeattentioninfos.php";
				System.out.println(url);
				AjaxParams params = new AjaxParams();
				params.put("aid", aid);
				params.put("weekdaystr", weekdaystr);
				params.put("orgdaystr", orgdaystr);
				// Sent as seconds, e.g. 1500 ms after the epoch was stored as 1.
				params.put("timestr", time + "");
				System.out.println("传送的时间:" + time);
				params.put("attention_desc", attention_desc.getText()
								.toString());
				FinalHttp fh = new FinalHttp();
				fh.post(url, params, new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						System.out.println("开始匹配帐户密码……");
					}

					@Override
					public void onSuccess(String t) {
						System.out.println("提交成功……");
						try {

							// The reply must be a JSON array whose first object has res_str, and
							// only the exact value "yes" counts as saved.
							JSONArray jArray = new JSONArray(t);
							JSONObject statusJson = jArray.getJSONObject(0);
							String res_str = statusJson.getString("res_str");
							System.out.println("返回值：" + res_str);
							if (res_str.equals("yes")) {
								save_Btn.setEnabled(true);
								zz_loading
										.setMovieResource(R.drawable.zz_right);
								waitting_text.setText("保存数据成功,点击再次尝试");
								contain_Layout.setVisibility(View.VISIBLE);
								waitting_Layout.setVisibility(View.GONE);
								Toast.makeText(P2_groupnoticeattentionupdate.this,"保存成功！", 1000).show();	
							} else {
								Toast.makeText(P2_groupnoticeattentionupdate.this,"保存失败！", 1000).show();
								contain_Layout.setVisibility(View.VISIBLE);
								waitting_Layout.setVisibility(View.GONE);
								save_Btn.setEnabled(true);
							}
						} catch (JSONException e) {
							Toast.makeText(P2_groupnoticeattentionupdate.this,"保存失败！", 1000).show();
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
							save_Btn.setEnabled(true);
						}
					}

					// A network or HTTP error gives the same recovery as a rejected save.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(P2_groupnoticeattentionupdate.this,"保存失败！", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						save_Btn.setEnabled(true);
					}
				});
			}

		});
		/**** 注意控件 ******/
		attention_desc = (EditText) findViewById(R.id.attention_desc);
		attention_dotime = (EditText) findViewById(R.id.attention_dotime);
		// The picker is started for a result, and its answer arrives in onActivityResult under
		// UPDATE_DATEANDTIME.
		attention_dotime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P2_groupnoticeattentionupdate.this,
						Common_getdateandtime.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivityForResult(intent, UPDATE_DATEANDTIME);
			}

		});

		/******* 获取注意事项信息 ******/
		get_attentioninfos();
	}

	/**
	 * Fetches the entry for aid and my_uid, fills the form and the shared time fields, and enables
	 * saving only when the whole reply parses.
	 */
	private void get_attentioninfos() {
		String url = "http://www.server.example/app/p2/groups/php/get_groupnoticeattentioninfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("aid", aid);
		params.put("my_uid", my_uid);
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
				try {
					JSONArray jArray = new JSONArray(t);
					JSONObject statusJson = jArray.getJSONObject(0);
					System.out.println("成功运行到这里3");
					attention_desc.setText(statusJson.getString("attention_desc"));
					attention_dotime.setText(statusJson
							.getString("attention_dotime"));
					try {
						// A timestr that is not a number, e.g. empty, resets time to 0 instead of
						// stopping the load.
						time = Integer.parseInt(statusJson.getString("timestr"));
					} catch (NumberFormatException e) {
						time = 0;
					}
					weekdaystr = statusJson.getString("weekdaystr");
					orgdaystr = statusJson.getString("orgdaystr");
					save_Btn.setEnabled(true);
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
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

	/**
	 * Takes the picker's answer and updates the shared time fields and the visible time text.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A cancelled result, e.g. code 2 with RESULT_CANCELED, becomes 1, so the extras of a
		// possibly empty intent are never read.
		requestCode = (resultCode == RESULT_CANCELED) ? 1 : requestCode;
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case UPDATE_DATEANDTIME:
			datetimestr = data.getExtras().getString("datetimestr"); 
			String englishformattimestr = data.getExtras().getString(
					"englishdatetimestr");
			Log.e("datetimestr", datetimestr);
			Log.e("englishformattimestr", englishformattimestr);
			weekdaystr = data.getExtras().getString("weekdaystr");
			orgdaystr = data.getExtras().getString("orgdaystr");
			Log.e("orgdaystr", orgdaystr);
			// Only text longer than 10 characters is parsed; a full "yyyy/MM/dd HH:mm" value has
			// 16, while a date alone has 10 and falls back to the current time.
			if (englishformattimestr.length() > 10) {
				try {
					SimpleDateFormat sd = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm");
					Date date = sd.parse(englishformattimestr);
					// Date.getTime is in milliseconds, and dividing by 1000 matches the seconds
					// the server receives.
					time = date.getTime() / 1000;
					System.out.println("返回的英语时间格式:" + englishformattimestr);
					System.out.println(time);
				} catch (ParseException e) {
					e.printStackTrace();
					// An unparseable value falls back to the current time, so save never sends a
					// stale or zero time after a pick.
					time = (System.currentTimeMillis()) / 1000;
					System.out.println("线程抛出,取当前时间:" + time);
				}
			} else {
				time = (System.currentTimeMillis()) / 1000;
				System.out.println("长度不够的时间:" + time);
			}
			// Shows the picker's text followed by weekdaystr and orgdaystr with no separator
			// between those two.
			attention_dotime.setText(datetimestr+" "+weekdaystr+orgdaystr);
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so holding the key does not call finish
		// repeatedly; other keys keep the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			P2_groupnoticeattentionupdate.this.setResult(RESULT_CANCELED,
					intent);
			P2_groupnoticeattentionupdate.this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
