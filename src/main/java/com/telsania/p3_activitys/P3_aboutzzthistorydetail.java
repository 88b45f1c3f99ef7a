/*
 * Shows the details of one version, chosen by the "vid" extra the list screen passes in. onCreate
 * binds the views and calls get_versioninfos, which shows the waiting panel and sends an
 * asynchronous FinalHttp GET. Its callback fills the text fields and reveals the content on
 * success, or updates the waiting text when parsing or the request fails. Tapping the title
 * repeats the request with the same vid.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_aboutzzthistorydetail extends Activity {
	private Button return_backBtn;// 退出本页面按钮
	private TextView show_Title;
	private LinearLayout contain_Layout;// 主容器
	private LinearLayout waitting_Layout;// 等待的
	private GifView zz_loading;// 获取网络状态时候的等待gif
	private TextView waitting_text;

	private TextView version_name;
	private TextView version_version;
	private TextView version_time;
	private TextView version_copyright;
	private TextView version_zznews;
	private TextView version_desc;
	private TextView buyservice_Btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_aboutzzthistorydetail);

		Bundle bd = getIntent().getExtras();
		// The activity must be started with a "vid" extra, as the list screen's item click does;
		// the same value is reused for every retry.
		final String vid = bd.getString("vid");

		version_name = (TextView) findViewById(R.id.version_name);
		version_version = (TextView) findViewById(R.id.version_version);
		version_time = (TextView) findViewById(R.id.version_time);
		version_desc = (TextView) findViewById(R.id.version_desc);
		version_copyright = (TextView) findViewById(R.id.version_copyright);

		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);// 容器
		zz_loading = (GifView) findViewById(R.id.zz_loading);// 状态改变等待
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);// 容器
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		// 退出本页面按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P3_aboutzzthistorydetail.this.finish();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				get_versioninfos(vid);
			}
		});

		get_versioninfos(vid);

	}

	public void showToast(String msg) {
		Toast.makeText(P3_aboutzzthistorydetail.this, msg, 1000).show();
	}

	/*
	 * 获取版本信息
	 */
	private void get_versioninfos(String vid) {
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// Each call grows the waiting text by one pixel from its current size, so repeated retries
		// enlarge it: 30 px becomes 31 px, then 32 px.
		int size = (int) waitting_text.getTextSize() + 1;
		waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		waitting_text.setTextColor(Color.parseColor("#006600"));
		contain_Layout.setVisibility(LinearLayout.GONE);
		waitting_Layout.setVisibility(LinearLayout.VISIBLE);

		// vid is appended to the query string as it is, so it has to be a URL-safe value.
		String url = "https://www.app-server.example/zzt/p3/php/aboutzzt/get_versioninfos.php?vid="
				+ vid;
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
				try {
					// The response must be a JSON array whose first object carries all five
					// fields. A missing field throws JSONException, which leaves the waiting panel
					// on screen with red text and the waiting animation still playing.
					JSONArray jsonarry = new JSONArray(t);
					JSONObject statusJson = jsonarry.getJSONObject(0);
					System.out.println("获取版本信息成功");
					version_name.setText(statusJson.getString("version_name"));
					version_version.setText(statusJson
							.getString("version_version"));
					version_time.setText(statusJson.getString("version_time"));
					String Desc = statusJson.getString("newversion_desc");
					// The description uses '|' as its line separator, so "a|b" is shown as two
					// lines.
					version_desc.setText(Desc.replace("|", "\n"));// 加入换行符
					version_copyright.setText(statusJson
							.getString("version_copyright"));
					// 显示内容容器
					contain_Layout.setVisibility(LinearLayout.VISIBLE);
					waitting_Layout.setVisibility(LinearLayout.GONE);
				} catch (JSONException e) {
					waitting_text.setText("线程抛出，获取信息失败");
					int size = (int) waitting_text.getTextSize() + 1;
					waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					waitting_text.setTextColor(Color.parseColor("red"));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request swaps in the failure image but keeps the waiting panel visible;
				// tapping the title sends the request again.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取信息失败");
				int size = (int) waitting_text.getTextSize() + 1;
				waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				waitting_text.setTextColor(Color.parseColor("#cc0000"));
			}
		});

	}
}
