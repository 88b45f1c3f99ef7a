/*
 * Shows the detail page for one item, identified by the "nid" extra. get_infos requests that
 * item's record over HTTP, fills the title, voice title, description and picture, and switches
 * between a waiting/failure panel and the scrolling content. onCreate calls get_infos once, and
 * tapping the waiting panel, tapping the title or returning from another activity calls it again.
 * Tapping the detail title opens a dialog with a QR code built from nid.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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

public class P4_btn1308showdetail extends Activity {
	private Common_zztautoListView mListView;// 自定义列表视图
	private List<ScanResult> list;
	private Button return_backBtn;// 返回键
	private TextView show_Title;
	private ScrollView contain_Layout;
	private LinearLayout waitting_Layout;

	private AlertDialog showpicDialog = null;// 显示图片
	private AlertDialog processDialog = null;// 进度框

	String uid;// 用户ID
	static final int FIRSTLOAD = 1; // 首次从网络加载数据
	static final int MORELOAD = 3;// 点击查看更多
	static final int NEWREFRESH = 2;// 重新加载数据进行刷新
	
	LinearLayout showposition_LinearLayout,maininfoscontainer_LinearLayout;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();


	private final int ONLY_RETURN = 0;
	private TextView detail_title;
	private TextView detail_voicetitle;
	private TextView detail_desc;
	private ImageView detail_pic;

	DisplayImageOptions options;
	public ImageLoader imageLoader;
	private TextView its_address;
	private TextView detail_lastline1;
	private TextView detail_lastline2;
	String nid;
	GlobalData gdata;
	private GifView zz_loading;
	private TextView waitting_text;
	String his_uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1308showdetail);
		// getExtras() is dereferenced directly, so the launching intent must carry a bundle. A
		// missing "nid" key yields null, which is then concatenated into the request URL as the
		// text null.
		nid = this.getIntent().getExtras().getString("nid");
		System.out.println("传过来的ID号:" + nid);

		// Loading界面布置
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (ScrollView) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// 8 is View.GONE and 0 is View.VISIBLE: the content stays hidden and the waiting panel
		// shows until get_infos reports success.
		contain_Layout.setVisibility(8);
		waitting_Layout.setVisibility(0);

		// After a failure the same panel serves as the retry button. It resets the animation and
		// text to the waiting state before reloading, and it stays visible until a successful
		// reply hides it.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos(nid);
			}

		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a full reload and hides any content already shown, so the user
		// sees the waiting state again.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(8);
				waitting_Layout.setVisibility(0);
				get_infos(nid);
			}

		});
		gdata = ((GlobalData) getApplicationContext());
		// Appending an empty string turns whatever getuid returns into text for the uid query
		// parameter. This must run before get_infos below, because get_infos builds its URL from
		// uid.
		uid = gdata.getuid() + "";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}

		});

		// 整体信息获取
		get_infos(nid);

		detail_title = (TextView) findViewById(R.id.detail_title);
		detail_title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on every tap. setContentView on its window must follow
				// show(), otherwise the AlertDialog installs its own layout over the custom one.
				carposqrdialog = new AlertDialog.Builder(P4_btn1308showdetail.this).create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
				TextView itsqr_title = (TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
				itsqr_title.setText(detail_title.getText().toString());

				ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);

				// The QR payload is a pipe-separated string whose last field is this item's nid,
				// rendered as a 210 by 210 bitmap.
				String codeUrl = "hzzzt|knowledgenature|browse|" + nid;
				QR_Encode qrencode = new QR_Encode();
				Bitmap bitmap = qrencode.create2DCoderBitmap(codeUrl, 210, 210);
				itsqr_pic.setImageBitmap(bitmap);

			}
		});
		detail_voicetitle = (TextView) findViewById(R.id.detail_voicetitle);
		detail_desc = (TextView) findViewById(R.id.detail_desc);
		detail_pic = (ImageView) findViewById(R.id.detail_pic);
		
		// 小图下载程序类开始
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a singleton, initialised here with the default configuration. options
		// shows the common_empty drawable while loading, for an empty URI and on failure, and
		// caches images in memory and on disc.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_empty)
				.showImageForEmptyUri(R.drawable.common_empty).showImageOnFail(R.drawable.common_empty).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}

	/**
	 * Holds the most recently opened QR dialog; each tap on the detail title replaces it.
	 */
	private AlertDialog carposqrdialog = null;

	private void get_infos(String nid) {
		// nid and uid are placed into the query string without encoding.
		String url = "http://www.appserver.example/app/p4/btn1/p4_btn13/php/get_1308detail.php?nid=" + nid + "&uid=" + uid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>() {

			public void onStart() {
			}

			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					// The reply must be a JSON array whose first element holds show_Title,
					// detail_title, detail_voicetitle, detail_desc and detail_picurl. A non-array
					// body, an empty array or any missing key throws JSONException. In that case
					// texts already set stay in place, but the content remains hidden behind the
					// failure panel.
					JSONObject jsonObject = (new JSONArray(t)).getJSONObject(0);
					System.out.println("获取版本信息成功");
					show_Title.setText(jsonObject.getString("show_Title"));
					detail_title.setText(jsonObject.getString("detail_title"));
					detail_voicetitle.setText(jsonObject.getString("detail_voicetitle"));
					detail_desc.setText(jsonObject.getString("detail_desc"));

					// detail_picurl is a path relative to the server's app directory; the loader
					// shows the placeholder until the image arrives.
					String picurl = "http://www.appserver.example/app/" + jsonObject.getString("detail_picurl");
					imageLoader.displayImage(picurl, detail_pic, options);

					contain_Layout.setVisibility(0);
					waitting_Layout.setVisibility(8);
				} catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(8);
					waitting_Layout.setVisibility(0);
				}
			}

			// Network failures produce the same retry state as parse errors, so one tap on the
			// waiting panel retries either case.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(8);
				waitting_Layout.setVisibility(0);
			}

		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// The switch key collapses to ONLY_RETURN (0) whenever resultCode is 0. For example,
		// resultCode 0 with requestCode 7 gives 0 and reloads. A non-zero resultCode keeps the
		// requestCode, so only requestCode 0 reloads and any other falls through doing nothing.
		switch (resultCode == 0 ? 0 : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			get_infos(nid);
			break;

		}
	}
}
