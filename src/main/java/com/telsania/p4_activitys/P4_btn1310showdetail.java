/*
 * Shows one detail record fetched from the server for the id passed in the launching intent's
 * "cid" extra. onCreate wires the views and starts get_infos, whose asynchronous callback either
 * fills the titles, description and picture and swaps the waiting panel for the scroll view, or
 * shows the failure animation and retry text. Tapping the waiting panel or the page title reruns
 * the request, and tapping the detail title opens a dialog with a QR code built from the cid.
 * Returning from another activity reloads the record under the condition checked in
 * onActivityResult.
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

public class P4_btn1310showdetail extends Activity {
	
	private Common_zztautoListView mListView;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	LinearLayout maininfoscontainer_LinearLayout;
	GlobalData gdata;
	String uid;
	LinearLayout showposition_LinearLayout;
	String cid;
	private Button return_backBtn;
	private TextView show_Title;
	private ImageView detail_pic;
	private TextView detail_title;
	private TextView detail_voicetitle;
	private TextView detail_desc;
	/*下载图片用*/
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	/*等待动画*/
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	
	private ScrollView contain_Layout;
	
	public P4_btn1310showdetail() {
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1310showdetail);
		
		// The extras bundle and the "cid" key must be present; cid is kept in a field because
		// every retry path and the QR payload reuse it.
		cid=this.getIntent().getExtras().getString("cid");
		System.out.println("传过来的ID号:"+cid);
		
		
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout=(ScrollView)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The content stays hidden behind the waiting panel until a response has been parsed
		// successfully.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// After a failure this panel shows the retry prompt; tapping it restores the waiting
		// animation and text and refetches, while the content stays hidden because visibility is
		// not changed here.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos(cid);
			}
		});
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Unlike the panel handler, this one also hides the content and shows the waiting panel
		// first, so refreshing an already loaded page goes back to the waiting state.
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*获取数据*/
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos(cid);
			}
		});
		
		gdata = (GlobalData) getApplicationContext();
		// uid must be set before get_infos is first called below, because the request URL embeds
		// it; concatenating with "" turns whatever getuid returns into a string.
		uid = "" + gdata.getuid();
		// 返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The callback writes to detail_title, detail_voicetitle, detail_desc, detail_pic,
		// imageLoader and options, which are only assigned further down, so it relies on the
		// response arriving after onCreate has finished.
		get_infos(cid);
		
		//详情标题
		detail_title = (TextView) findViewById(R.id.detail_title);
		detail_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//显示二维码
				carposqrdialog = new AlertDialog.Builder(P4_btn1310showdetail.this).create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				
				carposqrdialog.getWindow().setContentView(
						R.layout.common_qrdialog);
				TextView itsqr_title = (TextView) carposqrdialog
						.getWindow().findViewById(R.id.itsqr_title);
				itsqr_title.setText(detail_title.getText().toString());
				ImageView itsqr_pic = (ImageView) carposqrdialog
						.getWindow().findViewById(
								R.id.itsqr_pic);
				// The payload is a fixed prefix followed by the cid, so cid "42" becomes
				// "hzzzt|knowledgecookbook|browse|42", encoded into a 210 by 210 bitmap.
				String codeUrl="hzzzt|knowledgecookbook|browse|"+cid;
				QR_Encode sd = new QR_Encode();
				Bitmap qrcode = sd.create2DCoderBitmap(
						codeUrl, 210, 210);
				itsqr_pic
						.setImageBitmap(qrcode);
			}
		});
		//语音标题
		detail_voicetitle = (TextView) findViewById(R.id.detail_voicetitle);
		//详细信息
		detail_desc = (TextView) findViewById(R.id.detail_desc);
		//图片显示
		detail_pic = (ImageView) findViewById(R.id.detail_pic);
		
		/*下载图片用*/
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a shared singleton; the options use common_empty for loading, empty URI
		// and failure, and cache images in memory and on disk.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_empty).showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_empty).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		
	}
	
	/**
	 * The parameter shadows the field of the same name; every caller passes the field.
	 */
	private void get_infos(String cid) {
		String url = "http://www.app-host.example/zzt/p4/btn1/p4_btn13/php/get_1310detail.php?cid="+cid+"&uid=" + uid;
		System.out.println(url);

		FinalHttp fh = new FinalHttp();
		System.out.println( "正在获取信息");
		fh.get(url, new AjaxCallBack<String>() {
			public void onStart() {

			}

			public void onSuccess(String response) {
				System.out.println("正在尝试");
				System.out.println(response);
				try {

					// The response must be a JSON array whose first object holds every field;
					// later elements are ignored, and an empty array or a missing key throws
					// JSONException and lands in the failure branch.
					JSONArray jArray = new JSONArray(response);
					JSONObject statusJson = jArray.getJSONObject(0);
					System.out.println("获取版本信息成功");
					
						/*取 标题 信息*/
						
						show_Title.setText(statusJson.getString("show_Title"));
						detail_title.setText(statusJson.getString("detail_title"));
						detail_voicetitle.setText(statusJson.getString("detail_voicetitle"));
						detail_desc.setText(statusJson.getString("detail_desc"));
						
						// detail_picurl is a relative path appended to the server's base path.
						String picurl = "http://www.app-host.example/zzt/"
								+ statusJson.getString("detail_picurl");
						imageLoader.displayImage(picurl, detail_pic,
								options);
						
						
						// The content is revealed only after every field has been set.
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					/*获取数据出现问题*/
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");

					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			// Network errors end in the same failure state as bad JSON, so the same retry taps
			// apply.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				/*获取数据出现问题*/
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");

				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);

			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A resultCode of 0 maps to 0 whatever the request code; otherwise the requestCode picks
		// the case. Only ONLY_RETURN (0) is handled, so resultCode -1 with requestCode 0 reloads,
		// while resultCode -1 with requestCode 3 does nothing.
		switch (resultCode == 0 ? 0 : requestCode) {

		case ONLY_RETURN:
			// 啥也不干
			System.out.println("啥也不干");
			get_infos(cid);
			break;
		}
	}

	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	final private int ONLY_RETURN = 0;
	private List<ScanResult> list;
	String his_uid;
	private TextView its_address;
	
	/**
	 * Holds the most recently opened QR dialog.
	 */
	private AlertDialog carposqrdialog=null;


}
