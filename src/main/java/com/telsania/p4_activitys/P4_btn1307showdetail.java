/*
 * Shows the detail of one item named by the "jid" extra. The screen opens behind a waiting panel
 * and fetches the item's texts over HTTP, sending the item id and the logged-in user's id. On
 * success the waiting panel is swapped for the scrolling content. A failed request or an
 * unparsable reply leaves the panel up with a failure animation, and tapping the panel or the
 * title fetches again. Tapping the item title opens a dialog with a QR code for the item, and a
 * zero result code from another activity also refetches.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn1307showdetail extends Activity {
	private TextView show_Title;
	private GifView zz_loading;
	private ScrollView contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private Button return_backBtn;
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	LinearLayout maininfoscontainer_LinearLayout;
	LinearLayout showposition_LinearLayout;
	private TextView detail_title;
	private TextView detail_lastline1;
	private TextView detail_lastline2;
	private TextView its_address;
	private AlertDialog showpicDialog = null;
	private ImageView detail_pic;
	private AlertDialog processDialog = null;
	private Common_zztautoListView mListView;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private List<ScanResult> list;
	public ImageLoader imageLoader ;
	DisplayImageOptions options;
	private final int ONLY_RETURN=0;
	GlobalData gdata;
	String uid;
	String his_uid;
	String jid;

	private TextView detail_voicetitle;
	private TextView detail_desc;

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1307showdetail);
		// The starting intent must carry extras holding a "jid" string, since getExtras() returns
		// null otherwise. The value is kept in a field because the retry listeners, the QR dialog
		// and onActivityResult all reuse it.
		jid = this.getIntent().getExtras().getString("jid");
		System.out.println("传过来的ID号:"+jid);

		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(ScrollView)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		
		//设置加载动画
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		   
		// Retry from the failure state: the panel is already visible here, so only the animation
		// and the text are reset before fetching again.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos(jid);
			}
		});
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Unlike the panel retry, tapping the title also hides the content first, because the
		// title can be tapped while the content is showing.
		show_Title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos(jid);
			}
		});
		//返回用户登陆状态
	    gdata = (GlobalData)getApplicationContext();
        // The user id must be read before the first fetch below, because get_infos puts it into
        // the request URL.
        uid=gdata.getuid()+"";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);		
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				P4_btn1307showdetail.this.finish();
			}
		});
		get_infos(jid);	
		
		detail_title = (TextView)findViewById(R.id.detail_title);
		detail_title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//弹出当前条目的二维码信息
					carposqrdialog=new AlertDialog.Builder(P4_btn1307showdetail.this).create();
					carposqrdialog.setCancelable(true);
					carposqrdialog.show();
				    //对话框显示后再通过window设置自定义布局
				    carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
				    TextView itsqr_title=(TextView)carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
				    itsqr_title.setText(detail_title.getText().toString());
				    ImageView itsqr_pic=(ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
				    //生成当前条目的二维码
				        String codeUrl="hzzzt|knowledgejoke|browse|"+jid;
						QR_Encode qrCode=new QR_Encode();
						Bitmap tall=qrCode.create2DCoderBitmap(codeUrl,210,210);
				    itsqr_pic.setImageBitmap(tall);
			}
		});
		
		
		detail_voicetitle = (TextView)findViewById(R.id.detail_voicetitle);
		detail_desc = (TextView)findViewById(R.id.detail_desc);

	}
	  private AlertDialog carposqrdialog=null;

	/**
	 * Starts an asynchronous GET and returns at once. The result reaches the screen only through
	 * the callback, which either fills the four text views and reveals the content or shows the
	 * retry state.
	 */
	private void get_infos(String jid)
		{
		// Both values pass through encodeParam so that characters such as & or spaces in an id
		// cannot break the query string.
		String url = "http://www.app-host.example/app/p4/btn1/p4_btn13/php/get_1307detail.php?jid="+encodeParam(jid)+"&uid="+encodeParam(uid);
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>(){
			@Override
			public void onStart() {
				//参数请求前
			}
			@Override
			public void onSuccess(String t) {
				// 成功请求
				System.out.println("正在尝试");
				System.out.println(t);
				JSONObject statusJson;
				try {
					// The reply must be a JSON array whose first object has all four keys. An
					// empty array or a missing key throws JSONException and lands in the retry
					// state, and text views set before the failing key keep their new text.
					JSONArray array = new JSONArray(t);
					statusJson = array.getJSONObject(0);
					
					System.out.println("获取版本信息成功");
					show_Title.setText(statusJson.getString("show_Title"));
					detail_title.setText(statusJson.getString("detail_title"));
					detail_voicetitle.setText(statusJson.getString("detail_voicetitle"));
					detail_desc.setText(statusJson.getString("detail_desc"));
					
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					//解析失败，提示可点击重试
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					return;
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// 请求失败
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Percent-encodes a value as UTF-8 form data, and a null value becomes the text "null" through
	 * String.valueOf. The checked exception is rethrown unchecked because every Java platform must
	 * support UTF-8.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// Only two outcomes remain: a zero result code stays zero, and any other result code is
		// replaced by the request code. For example, resultCode -1 with requestCode 0 gives 0 and
		// refetches, while resultCode -1 with requestCode 5 gives 5 and does nothing.
		resultCode = resultCode==0?0:requestCode;
	    switch(resultCode)
	    {
	        case 0:   
	        System.out.println("啥也不干");
	        //刷新数据
	        get_infos(jid);
	        break;
	       }
		
	}

}
