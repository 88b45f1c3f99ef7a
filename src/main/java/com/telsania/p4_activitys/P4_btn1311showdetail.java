/*
 * Shows one record, chosen by the bid extra, fetched as JSON from the server together with the uid
 * read from GlobalData. get_infos issues an asynchronous GET whose callback fills the title,
 * subtitle and description, aligns the description, and swaps the waiting panel for the scrolling
 * content; a network failure or malformed response shows a retryable failure panel instead.
 * Tapping the waiting panel or the title fetches again, tapping the detail title opens a dialog
 * with a QR code for the record, and coming back from another activity can trigger a reload.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn1311showdetail extends Activity {
	
	private final int ONLY_RETURN = 0;
	
	// 定义下拉刷新
	//标记第一次下载
	static final int FIRSTLOAD = 1;
	//标记下拉刷新
	static final int NEWREFRESH = 2;
	//标记上拉
	static final int MORELOAD = 3; 
	
	private TextView show_Title,detail_voicetitle;
	private ImageView detail_pic;
	private GifView zz_loading;
	private TextView waitting_text;
	private ScrollView contain_Layout;
	private LinearLayout waitting_Layout;
	
	private Button return_backBtn;
	GlobalData gdata;
	String uid;
	String bid;//传递过来的ID号
	private TextView detail_title;
	private TextView detail_desc;
	public ImageLoader imageLoader;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	private AlertDialog carposqrdialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1311showdetail);
		
		Intent mintent = getIntent();
		// Precondition: the starting Intent must carry extras, since mbd is used without a null
		// check; a missing "bid" key leaves bid null, which is then appended to the request as the
		// text null.
		Bundle mbd = mintent.getExtras();
		bid = mbd.getString("bid");
		System.out.println("传过来的ID号:"+bid);
		
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout = (ScrollView)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		
		// Retry by tapping the waiting panel; content is not hidden here because this panel is
		// only visible while the content is already hidden.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos(bid);
			}
		});
		show_Title = (TextView)findViewById(R.id.show_Title);
		// Tapping the title reloads from scratch, hiding any content already shown and going back
		// to the waiting panel.
		show_Title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos(bid);
			}
		});
		gdata= (GlobalData) getApplicationContext();
		// uid must be set before the first get_infos call below, because the request URL embeds
		// it.
		uid = gdata.getuid()+"";
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The response handler writes to detail_title, detail_voicetitle and detail_desc, which
		// are only looked up after this call; this order depends on the callback running after
		// onCreate has returned.
		get_infos(bid);
		detail_title = (TextView)findViewById(R.id.detail_title);
		detail_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				carposqrdialog = new AlertDialog.Builder(P4_btn1311showdetail.this).create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				// The custom layout is set after show() so it replaces the content the AlertDialog
				// installs when first shown; its views must then be found through the dialog's
				// window.
				carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
				TextView itsqr_title = (TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
				itsqr_title.setText(detail_title.getText().toString());
				ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
				// The payload is four pipe-separated fields ending in bid, e.g. bid 42 gives
				// ...|browse|42, and it is drawn as a 210 by 210 pixel bitmap.
				String codeUrl = "hzzzt"+"|"+"knowledgebase"+"|"+"browse"+"|"+bid;//显示的二维码的URL
				QR_Encode qr_en = new QR_Encode();
				Bitmap qrbitmap = qr_en.create2DCoderBitmap(codeUrl, 210, 210);
				itsqr_pic.setImageBitmap(qrbitmap);
			}
		});
		detail_voicetitle = (TextView)findViewById(R.id.detail_voicetitle);
		detail_desc = (TextView)findViewById(R.id.detail_desc);
	}
	
	
	private void get_infos(String bid) {
		String url = "http://www.app-server.example/zzt/p4/btn1/p4_btn13/php/get_1311detail.php?bid="+bid+"&uid="+uid;
		System.out.println(url);
		// 通过finalhttp获取json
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
					JSONArray jArray;
						// The body must be a JSON array and only its first object is used; an
						// empty array makes getJSONObject(0) throw, which leads to the failure
						// panel.
						jArray = new JSONArray(t);
					JSONObject myjObject = jArray.getJSONObject(0);
				System.out.println("获取版本信息成功");
					// A missing key throws part way through, so views already filled keep their
					// new text while the failure panel hides them.
					show_Title.setText(myjObject.getString("show_Title"));
					detail_title.setText(myjObject.getString("detail_title"));
					detail_voicetitle.setText(myjObject.getString("detail_voicetitle"));
					// Any show_position other than center, left or right falls back to LEFT, e.g.
					// "top" aligns left.
					if(myjObject.getString("show_position").equals("center")){
						detail_desc.setGravity(Gravity.CENTER);
					}else if(myjObject.getString("show_position").equals("left")){
						detail_desc.setGravity(Gravity.LEFT);
					}else if(myjObject.getString("show_position").equals("right")){
						detail_desc.setGravity(Gravity.RIGHT);
					}else{
						detail_desc.setGravity(Gravity.LEFT);
					}
					detail_desc.setText(myjObject.getString("detail_desc"));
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// resultCode 0 always maps to ONLY_RETURN and reloads; otherwise requestCode decides, so
		// resultCode -1 with requestCode 0 also reloads, while requestCode 5 does nothing.
		switch (resultCode==0?ONLY_RETURN:requestCode) {
			case ONLY_RETURN:
				System.out.println("啥也不干");
				get_infos(bid);
			break;
			default:
				break;
			}
	}


}
