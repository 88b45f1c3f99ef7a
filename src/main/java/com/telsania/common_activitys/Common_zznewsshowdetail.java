/*
 * Shows one news article. onCreate reads the article id "nid" from the intent extras, binds the
 * views and calls get_newsinfos. That method opens a cancelable progress dialog and issues a
 * FinalHttp GET. On success it fills the fields from the first object of the returned JSON array,
 * shows a success image and closes the dialog one second later from a background thread. On
 * failure it closes the dialog at once and shows a toast. Tapping the read-count line opens
 * Common_addnew_confirm. ToDBC is a standalone static helper.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_zznewsshowdetail extends Activity {
	private Button return_backBtn;
	private AlertDialog processDialog = null;
	private TextView news_title ;
	private TextView news_author ;
	private TextView news_addtime ;
	private XRTextView news_keyword ;
	private XRTextView news_content ;
	private TextView news_end ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_zznewsshowdetail);
		
		Bundle bunde = this.getIntent().getExtras();
		// The launching intent must carry extras: getExtras() returns null when it has none, and
		// this call would then throw.
		String nid = bunde.getString("nid");
		
		news_title=(TextView) findViewById(R.id.news_title); 
		news_author=(TextView) findViewById(R.id.news_author); 
		news_addtime=(TextView) findViewById(R.id.news_addtime); 
		news_keyword=(XRTextView) findViewById(R.id.news_keyword); 
		news_content=(XRTextView) findViewById(R.id.news_content); 
		news_end=(TextView) findViewById(R.id.news_end); 
		news_end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Common_zznewsshowdetail.this, Common_addnew_confirm.class);
				Common_zznewsshowdetail.this.startActivity(intent);
			}
		});
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common_zznewsshowdetail.this.finish();
			}
		});
		
		get_newsinfos(nid);
	}
	private void get_newsinfos(String  nid) {
		
		processDialog = new AlertDialog.Builder(
				Common_zznewsshowdetail.this).create();
		// Cancelable, so the user can close the dialog with Back if no callback ever dismisses it.
		processDialog.setCancelable(true);
		processDialog.show();
		// The custom layout is set after show(), once the dialog window exists. The GIF and text
		// views below are then found in that window.
		processDialog.getWindow().setContentView(
				R.layout.common_processdialog);

		final GifView process_GIF = (GifView) processDialog.getWindow()
				.findViewById(R.id.process_GIF);
		process_GIF
				.setMovieResource(R.drawable.zz_waitting);
		final TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在获取文章内容");
	
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		formatter.format(curDate);

		String url = "http://www.app-host.example/app/p3/php/fsetting/setpublishzznews/get_btn22showdetail.php?nid="+nid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("连接到这里正常1");
       
        fh.get(url, new AjaxCallBack<String>() {
 
            @Override
            public void onStart() {
            
            }
 
            @Override
            public void onSuccess(String t) {
            	System.out.println("成功到这里2");
				System.out.println(t);
				try {
					JSONArray myJsonArray = new JSONArray(t);
					// Only element 0 is used. An empty array or a missing key goes to the empty
					// catch block, which leaves the dialog open showing its loading text.
					JSONObject statusJson = myJsonArray.getJSONObject(0);
					System.out.println("成功运行到这里3");
					
					process_GIF
							.setMovieResource(R.drawable.zz_right);
					processtext_TV.setText("获取数据成功");
					
					news_title.setText(statusJson.getString("news_title"));
					news_author.setText(statusJson.getString("news_author"));
					news_addtime.setText(statusJson.getString("news_addtime"));
					news_keyword.setText(statusJson.getString("news_keyword"));
					news_content.setText(statusJson.getString("news_content"));
					news_end.setText(statusJson.getString("news_readnums")+"阅读");
					// The dialog stays open one more second so the success image and text can be
					// seen before it closes.
					new Thread() {
						public void run() {
							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// 关闭ProgressDialog
							processDialog.dismiss();
						}
					}.start();
				} catch (JSONException e) {
					
				}

			}
 
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	processDialog.dismiss();
            	Toast.makeText(Common_zznewsshowdetail.this, "获取文章内容失败", Toast.LENGTH_SHORT).show();
 
            }
 
        });

	}
	/**
	 * 全角字符转半角
	 */
	public static String ToDBC(String input) {

		// Maps full-width characters to half-width ones. The ideographic space 12288 becomes the
		// ASCII space 32. Each char strictly between 65280 and 65375, i.e. 65281..65374, is
		// shifted down by 65248 into the ASCII range 33..126. For example, full-width 'Ａ' (65313)
		// becomes 'A' (65). All other chars are left unchanged, and a null input throws
		// NullPointerException.
		char[] c = input.toCharArray();

		for (int i = 0; i < c.length; i++) {

			if (c[i] == 12288) {// 全角空格转为半角空格 32

				c[i] = (char) 32;

				continue;

			}

			if (c[i] > 65280 && c[i] < 65375)// 其他全角字符转为对应半角字符

				c[i] = (char) (c[i] - 65248);

		}

		return new String(c);

	}

}
