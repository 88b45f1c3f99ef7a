/*
 * Shows details for one record named by the "ttid" extra: it requests them over HTTP with
 * FinalHttp and writes five fields of the response into five TextViews. The request runs once from
 * onCreate and again on each tap of the refresh button, while the back button closes the activity.
 * A response that fails to parse and a failed request end in the same toast.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_carwzserachdetail extends Activity implements View.OnClickListener {

	private TextView terminal_title, voice_title, keyword_tv, terminal_desc,
			terminal_signature;

	private Button return_backBtn;
	private ImageView refresh_Btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_weizhangdetail);
		// getExtras() is used without a check, so the starting Intent must carry extras; a missing
		// "ttid" gives null, which is then sent as the text "null".
		String ttid = getIntent().getExtras().getString("ttid");
		get_terminalinfos(ttid);

		terminal_title = (TextView) findViewById(R.id.terminal_title);
		voice_title = (TextView) findViewById(R.id.voice_title);
		keyword_tv = (TextView) findViewById(R.id.keyword_tv);
		terminal_desc = (TextView) findViewById(R.id.terminal_desc);
		terminal_signature = (TextView) findViewById(R.id.terminal_signature);

		// 点击返回
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(this);
		// 点击刷新
		refresh_Btn = (ImageView) findViewById(R.id.refresh_Btn);
		refresh_Btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// ttid is read from the Intent again on every click rather than kept in a field.
		Bundle bundleget = getIntent().getExtras();
		String ttid = bundleget.getString("ttid");
		switch (v.getId()) {
		case R.id.return_backBtn: {
			finish();
		}
			break;

		case R.id.refresh_Btn:
			get_terminalinfos(ttid);
			break;

		default:
			break;
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, 1000).show();
	}

	/**
	 * 获取终端信息
	 */
	private void get_terminalinfos(String ttid) {
		String url = "http://www.maker-location.example/zzt/p4/get_terminalinfos.php";
		// ttid is appended to the query string as is, without URL encoding.
		url += "?ttid=" + ttid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\u0237\ufffd\ufffd000");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String t) {
				System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\u0237\ufffd\ufffd1111");
				System.out.println(t);
				try {
					// Expected shape: a JSON array whose first object holds the five *_show
					// strings; all are read before any setText, so a missing key or bad JSON
					// changes no view and shows the toast instead.
					JSONArray jsonArray = new JSONArray(t);
					JSONObject statusJson = jsonArray.getJSONObject(0);
					System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\u0237\ufffd\ufffd2222\ufffd\ufffd");

					String terminaltitle_show = statusJson
							.getString("terminaltitle_show");
					String voicetitle_show = statusJson
							.getString("voicetitle_show");
					String keyword_show = statusJson
							.getString("keyword_show");
					String terminaldesc_show = statusJson
							.getString("terminaldesc_show");
					String terminalsignature_show = statusJson
							.getString("terminalsignature_show");

					terminal_title.setText(terminaltitle_show);
					voice_title.setText(voicetitle_show);
					keyword_tv.setText(keyword_show);
					terminal_desc.setText(terminaldesc_show);
					terminal_signature.setText(terminalsignature_show);

				} catch (JSONException e) {
					Toast.makeText(P4_carwzserachdetail.this,
							"\ufffd\ufffd\u0221\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd", 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network or HTTP failure shows the same text as a parse error.
				Toast.makeText(P4_carwzserachdetail.this,
						"\ufffd\ufffd\u0221\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd", 1000).show();
			}
		});
	}

}
