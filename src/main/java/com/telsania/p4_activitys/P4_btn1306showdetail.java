/*
 * Detail screen for one record whose id arrives as the "nid" extra. A waiting panel shows first.
 * get_infos fetches the record over HTTP with that id and the stored user id. Its callback either
 * fills the text views and swaps the waiting panel for the scroll view, or shows a failure image
 * that also works as a retry button. Tapping the detail title opens a dialog with a QR code built
 * from the id, and returning from another activity reloads the record.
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

public class P4_btn1306showdetail extends Activity {

	GlobalData gdata;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private ScrollView contain_Layout;
	
	
	String uid;
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	
	private Common_zztautoListView mListView;
	private List<ScanResult> list; 
	
	static final int FIRSTLOAD = 1; // First load
	static final int NEWREFRESH = 2; // Refresh
	static final int MORELOAD = 3;// Load more
		
	LinearLayout maininfoscontainer_LinearLayout; 
	LinearLayout showposition_LinearLayout;
	private Button return_backBtn;
	
	//传递过来的id号
	String nid;
	String his_uid;
	
	//结构
	private TextView show_Title;
	private TextView detail_title;
	private TextView detail_voicetitle;
	private ImageView detail_pic;
	private TextView detail_desc;
	private TextView detail_lastline1;
	private TextView detail_lastline2;
	private TextView its_address;
	
	
	/**
	 * Result code treated as a plain return; 0 equals Activity.RESULT_CANCELED, which a child
	 * activity reports when it finishes without calling setResult.
	 */
	private final int ONLY_RETURN = 0;
	private AlertDialog carposqrdialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1306showdetail);
		
        // 得到传过来的值
		Bundle bundle = this.getIntent().getExtras();
		// The caller must supply a "nid" string extra; every reload reuses it, and it also goes
		// into the QR payload.
		nid = bundle.getString("nid");
		System.out.println("传过来的ID号:"+nid);

		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		contain_Layout = (ScrollView) this.findViewById(R.id.contain_Layout);
			
		waitting_Layout = (LinearLayout) this.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) this.findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content stays hidden until a response parses, so at first the user sees only the waiting
		// panel.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure this panel shows the failure image, so tapping it retries. The content
		// is already hidden whenever this panel is visible, so only the animation and text are
		// reset.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				
				get_infos(nid);
				
			}
		});
		

		show_Title = (TextView) this.findViewById(R.id.show_Title);
		// The title also retries, but it can be tapped while the content is visible, so it hides
		// the content first.
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				
				get_infos(nid);
				
			}
		});
		
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with "" turns the stored user id into a String. This must run before the
		// first get_infos call, whose URL includes uid.
		uid = gdata.getuid() + "";

		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
		
		// The request completes asynchronously; its callback writes to detail_title,
		// detail_voicetitle and detail_desc, which are looked up below.
		get_infos(nid);
		
		
		detail_title = (TextView) findViewById(R.id.detail_title);
		detail_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//生成带参数的二维码
				carposqrdialog = new AlertDialog.Builder(P4_btn1306showdetail.this)
					.create();
				carposqrdialog.setCancelable(true); // 设置可以取消的
				carposqrdialog.show();
				// The custom layout goes on the dialog window only after show(), and the title and
				// image views are then found in that window.
				carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);

				//显示标题
				TextView itsqr_title = (TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
				itsqr_title.setText(detail_title.getText().toString());
					
				//显示二维码
				ImageView itsqr_pic = (ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
				// A fixed pipe-separated prefix followed by the record id.
				String codeUrl = "hzzzt|knowledgenovel|browse|"+nid;

				QR_Encode qr_Encode = new QR_Encode();
				// Encoded as a 210 by 210 pixel bitmap.
				Bitmap mBitmap = qr_Encode.create2DCoderBitmap(codeUrl, 210, 210);
				itsqr_pic.setImageBitmap(mBitmap);
			}
		});

		detail_voicetitle = (TextView) this.findViewById(R.id.detail_voicetitle);
		detail_desc = (TextView) this.findViewById(R.id.detail_desc);


	}
	
	
	private void get_infos(String formid) {
		String url = "http://www.app-server.example/app/p4/btn1/p4_btn13/php/get_1306detail.php?nid="+formid+"&uid="+uid;

		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>() {
			public void onStart() {

			}

			@Override
			public void onSuccess(String result) {
				System.out.println("正在尝试");
				System.out.println(result);
				try {
					// The body must be a JSON array whose first object holds the four keys read
					// below. A non-array body, an empty array or a missing key throws
					// JSONException and falls to the failure branch.
					JSONArray jsonArray = new JSONArray(result);
					JSONObject statusJson = jsonArray.getJSONObject(0);

					System.out.println("获取版本信息成功");
					show_Title.setText(statusJson.getString("show_Title"));
					detail_title.setText(statusJson.getString("detail_title"));
					detail_voicetitle.setText(statusJson.getString("detail_voicetitle"));
					detail_desc.setText(statusJson.getString("detail_desc"));
					
					// Reached only after all four fields parse, so the content is revealed only on
					// a complete response.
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
				// Network errors get the same failure screen as parse errors, and tapping the
				// waiting panel retries with the same nid.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				
			}
		});
	}
	
	
	
/*
 * 重写onActivityResult方法,回到页面时重新获取数据
 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("resultCode是："+resultCode);
		
		//resultCode为0时按第0项处理,否则按requestCode处理
		if(resultCode==ONLY_RETURN)
		{
			requestCode = 0;
		}
		
		switch (requestCode) {
		case 0:
			
			System.out.println("啥也不干");
			
			get_infos(nid);
			
			break;

		default:
			break;
		}
	}


}
