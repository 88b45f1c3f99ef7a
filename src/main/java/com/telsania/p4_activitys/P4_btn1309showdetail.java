/*
 * Shows one record's details, picked by the "mid" extra of the launching intent. onCreate wires
 * the views, shows a waiting panel and calls get_infos. get_infos fetches a JSON array over HTTP
 * with FinalHttp and fills the title, subtitle, description and picture from its first element.
 * The waiting panel and the scrolling content swap visibility: a good response shows the content,
 * while an HTTP failure or a JSON error shows a failure image on the waiting panel, and tapping
 * that panel or the title fetches again. Tapping the detail title opens a dialog with a QR code
 * built from mid, and returning from a started activity with request code 0 or a cancelled result
 * also reloads.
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

public class P4_btn1309showdetail extends Activity {
	private Button return_backBtn;
	private AlertDialog processDialog = null;
	private TextView show_Title;
	String mid;
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	private Common_zztautoListView mListView;
	private List<ScanResult> list;
	private ScrollView contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	String uid;
	GlobalData gdata;
	private TextView detail_title;
	private TextView detail_voicetitle;
	private TextView detail_desc;
	private ImageView detail_pic;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	String his_uid;

	LinearLayout maininfoscontainer_LinearLayout;
	LinearLayout showposition_LinearLayout;
	private TextView its_address;
	private TextView detail_lastline1;
	private TextView detail_lastline2;

	/**
	 * Request code that onActivityResult reloads on; any result code of 0 is also mapped onto it.
	 */
	final private int ONLY_RETURN = 0;

	private AlertDialog carposqrdialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1309showdetail);
		Intent intent = getIntent();
		// The launching intent must carry extras with "mid"; the value keys both the fetch and the
		// QR payload.
		mid = intent.getExtras().getString("mid");
		System.out.println("传过来的ID号:" + mid);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (ScrollView) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Starts in the waiting state; only a successful get_infos swaps the content in.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Retry tap: the panel is already visible when it can be tapped, so only its image and
		// text are reset before fetching again.
		waitting_Layout.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos(mid);
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Title tap forces a full reload, hiding any shown content first so stale details are not
		// left on screen.
		show_Title.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos(mid);
			}
		});
		gdata = (GlobalData) getApplicationContext();
		// uid must be set before the first get_infos call below, because the request URL embeds
		// it; the + "" turns the returned value into a String.
		uid = gdata.getuid() + "";

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The views that the callback fills (detail_title, detail_desc, detail_pic and the image
		// loader) are looked up further down in this method, so they must stay assigned in
		// onCreate.
		get_infos(mid);

		detail_title = (TextView) findViewById(R.id.detail_title);
		detail_title.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap. Its custom layout is set on the window after
				// show(), and the views inside it are found through that window.
				carposqrdialog = new AlertDialog.Builder(
						P4_btn1309showdetail.this).create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(
						R.layout.common_qrdialog);
				TextView itsqr_title = (TextView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_title);
				itsqr_title.setText(detail_title.getText().toString());
				ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow()
						.findViewById(R.id.itsqr_pic);
				// Payload is four fields joined by "|". For example, mid "57" gives
				// hzzzt|knowledgemedicine|browse|57, rendered as a 210 by 210 bitmap.
				String codeUrl = "hzzzt" + "|" + "knowledgemedicine" + "|"
						+ "browse" + "|" + mid;
				QR_Encode qrencode = new QR_Encode();
				Bitmap qrcode = QR_Encode.create2DCoderBitmap(codeUrl, 210, 210);
				itsqr_pic.setImageBitmap(qrcode);
			}
		});

		detail_voicetitle = (TextView) findViewById(R.id.detail_voicetitle);
		detail_desc = (TextView) findViewById(R.id.detail_desc);
		detail_pic = (ImageView) findViewById(R.id.detail_pic);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// One placeholder covers loading, an empty URI and failure. Images are cached in memory
		// and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_empty)
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_empty).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}

	/**
	 * Builds the request from mid and uid as query parameters. It expects a JSON array whose
	 * element 0 holds show_Title, detail_title, detail_voicetitle, detail_desc and a relative
	 * detail_picurl.
	 */
	private void get_infos(String mid) {
		String getdurl = "http://www.appserver.example/app/p4/btn1/p4_btn13/php/get_1309detail.php"
				+ "?mid=" + mid + "&uid=" + uid;
		System.out.println(getdurl);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(getdurl, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				JSONArray jas = null;
				try {
					jas = new JSONArray(t);
					// An empty array or any missing key throws JSONException, which ends in the
					// same failure panel as a network error.
					JSONObject jag = jas.getJSONObject(0);
					System.out.println("获取版本信息成功");
					show_Title.setText(jag.getString("show_Title"));
					detail_title.setText(jag.getString("detail_title"));
					detail_voicetitle.setText(jag.getString("detail_voicetitle"));
					detail_desc.setText(jag.getString("detail_desc"));
					// detail_picurl is relative, so the server's app root is prefixed before
					// loading.
					String picurl = "http://www.appserver.example/app/"
							+ jag.getString("detail_picurl");
					imageLoader.displayImage(picurl, detail_pic, options);

					// Content is revealed only after every field has been set, so a partial parse
					// never shows.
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
				// Network failure: keeps the content hidden and leaves the waiting panel tappable
				// for a retry.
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
		// A result code of 0 collapses to ONLY_RETURN whatever the request code. For example,
		// request 5 with result 0 reloads, while request 5 with result -1 matches no case and does
		// nothing.
		int geturi = requestCode;
		if (resultCode == 0) {
			geturi = 0;
		}
		switch (geturi) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			get_infos(mid);
			break;
		}
	}
}
