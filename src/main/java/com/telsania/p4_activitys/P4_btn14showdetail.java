/*
 * Shows the details of one entry whose id arrives as the "wid" intent extra. onCreate reads the
 * id, wires the back button and calls get_thisdetailinfos, which posts wid to the server with
 * FinalHttp. On success the reply is parsed as a JSON array and its first object is read, while
 * the progress is only printed to the console.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsania.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

/** 
 * 显示一条许愿的详细内容，传过来的参数只是ID。
 */
public class P4_btn14showdetail extends Activity {
	
	private Button return_backBtn;
	private TextView show_Title;
	String wid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn14showdetail);
		Bundle bundle = this.getIntent().getExtras();
		// The starting intent must carry extras; without them getExtras returns null.
		wid = bundle.getString("wid");
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		get_thisdetailinfos();
	}
	
	private void get_thisdetailinfos() {
		String url = "http://www.example-server.example/app/p4/btn4/p4_btn14/php/get_thisdetailinfos.php";
		System.out.println(url);
		final AjaxParams params = new AjaxParams();
		params.put("wid", wid);
		FinalHttp fh = new FinalHttp();
		// 开始请求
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
					// An empty array makes getJSONObject(0) throw JSONException, which lands in
					// the same catch as a malformed reply.
					JSONArray jsonArray = new JSONArray(t);
					jsonArray.getJSONObject(0);
					System.out.println("成功运行到这里3");
				} catch (JSONException e) {
					
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
								 
			}
			
		});
	}
		
}
