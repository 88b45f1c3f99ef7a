/*
 * Shows a user's crowdfunding figures and profile text (zhixin, nickname, mobile), fetched from a
 * server with FinalHttp, switching between a waiting layout and a content layout. onCreate wires
 * the views, shows the waiting state and calls get_infos. The success callback fills the text
 * views and reveals the content. A parse error or network failure swaps the GIF to the failure
 * image and leaves the waiting layout up, so tapping it retries. The image button opens the
 * new-invest screen for a result and the list is refetched on return; both back paths finish with
 * ONLY_RETURN.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_asetting_setzhongchou extends Activity {
	/**
	 * Read once from the launching intent's "uid" extra, then reused in every fetch URL and passed
	 * on to the new-invest screen.
	 */
	String uid=null;
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;
	private TextView waitting_text;
	private Button return_backBtn;
	private TextView show_Title;
	private TextView zhixin_TV;
	private TextView nickname_TV;
	private TextView mobile_TV;



	private TextView zhongchou_total;
	private TextView zhongchou_value;
	private TextView zhongchou_valueaddrate;
	private TextView zhongchou_right;
	private TextView zhongchou_locktime;
	private TextView zhongchou_operation;

	
	ImageView zhongchou_btn;
	/**
	 * Result code for both exits; its value 0 also equals the request code 0x000, which
	 * onActivityResult depends on.
	 */
	private final int ONLY_RETURN = 0;
	private AlertDialog choiceDialog = null;
	private AlertDialog processDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_asetting_setzhongchou);
		// The launching intent must carry an extras bundle with "uid", since getExtras is
		// dereferenced directly.
		uid=this.getIntent().getExtras().getString("uid");
		
		// 返回按钮
		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				P3_asetting_setzhongchou.this.setResult(ONLY_RETURN, intent);
				P3_asetting_setzhongchou.this.finish();
			}
		});

		
		//加载界面初始化
		//内容显示布局
		contain_Layout = (LinearLayout)this.findViewById(R.id.contain_Layout);
		//等待动画
		zz_loading=(GifView) this.findViewById(R.id.zz_loading);
		//等待Text
		waitting_text=(TextView)this.findViewById(R.id.waitting_text);
		//等待布局
		waitting_Layout=(LinearLayout) this.findViewById(R.id.waitting_Layout);
		//设置等待text
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// Content stays hidden until the first successful fetch, so empty placeholder text is
		// never shown.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		//获取失败后点击重试
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			// The waiting layout doubles as the retry button; visibility is not toggled here
			// because it is only tappable while already visible.
			@Override
			public void onClick(View view) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				get_infos();
			}
		});
		
		
		
		//bar title显示text
		show_Title=(TextView) this.findViewById(R.id.show_Title);
		//点击标题刷新数据
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			// Unlike retry, a title tap can come while content is showing, so it hides the content
			// first to avoid showing old values during the refetch.
			@Override
			public void onClick(View view) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_infos();
			}
		});
		
		//智星，昵称，手机各个的文本框
		zhixin_TV  = (TextView) this.findViewById(R.id.zhixin_TV);
		nickname_TV= (TextView) this.findViewById(R.id.nickname_TV);
		mobile_TV  = (TextView) this.findViewById(R.id.mobile_TV);
		
		
		//打开新投资界面的图形按键
		
		zhongchou_btn=(ImageView) findViewById(R.id.zhongchou_btn);
		zhongchou_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(P3_asetting_setzhongchou.this,
						P3_asetting_setzhongchou_newinvest.class);
				intent.putExtra("uid", uid);
				// Request code 0x000 is the value matched in onActivityResult to trigger a
				// refresh.
				P3_asetting_setzhongchou.this.startActivityForResult(intent, 0x000);
			}
		});
		
		//众筹信息的各个文本框
		zhongchou_total=(TextView) this.findViewById(R.id.zhongchou_total);
		zhongchou_value=(TextView) this.findViewById(R.id.zhongchou_value);
		zhongchou_valueaddrate=(TextView) this.findViewById(R.id.zhongchou_valueaddrate);
		zhongchou_right       =(TextView) this.findViewById(R.id.zhongchou_right);
		zhongchou_locktime    =(TextView) this.findViewById(R.id.zhongchou_locktime);
		zhongchou_operation   =(TextView) this.findViewById(R.id.zhongchou_operation);
		//先初始化，获取数据
		get_infos();
	}
	
	
	/*
	 * 从服务器获取众筹信息和用户信息（智星，昵称，手机）
	 */
	private void get_infos() {
		String url="http://www.app-server.example/app/p3/php/asetting/zhongchou/get_zhongchouinfos.php?uid="+this.uid;
		System.out.println(url);
		// A new client is created on every call, so each retry or refresh issues an independent
		// request.
		final FinalHttp fh = new FinalHttp();  									
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(String content) {
				System.out.println("正在尝试");
				System.out.println(content);
		    	JSONObject statusJson;
		    	try {
					// The body must be a JSON array, and only its first object is read. getString
					// throws on a missing key. Keys are read between setText calls, so a response
					// missing only "zhongchou_locktime" fills total, value and rate before jumping
					// to the catch. The content layout stays hidden, so that partial fill is not
					// seen.
					statusJson = (new JSONArray(content)).getJSONObject(0);
					System.out.println("获取版本信息成功");
					String zhongchou_total_v= statusJson.getString("zhongchou_total");
					String zhongchou_value_v= statusJson.getString("zhongchou_value");
					String zhongchou_right_v= statusJson.getString("zhongchou_right");
					
					String user_zhixin_v=statusJson.getString("user_zhixin");
					String user_nickname_v=statusJson.getString("user_nickname");
					String user_registmobile_v=statusJson.getString("user_registmobile");
					zhongchou_total.setText(zhongchou_total_v);
					zhongchou_value.setText(zhongchou_value_v);
					zhongchou_valueaddrate.setText(statusJson.getString("zhongchou_valueaddrate"));
					zhongchou_right.setText(zhongchou_right_v);
					zhongchou_locktime.setText(statusJson.getString("zhongchou_locktime"));
					zhongchou_operation.setText(statusJson.getString("zhongchou_operation"));
					
					zhixin_TV.setText(user_zhixin_v);
					nickname_TV.setText(user_nickname_v);
					mobile_TV.setText(user_registmobile_v);
					// Content is revealed only after all nine fields have been read and set.
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
		    	} catch (JSONException e) {
		    		// Same failure state as onFailure, so a malformed reply and a network error
		    		// look identical to the user.
		    		zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,请再试一次");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
		    	}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,请再试一次");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				
			}	
		});
	}



	
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);

		// A result code of 0 is mapped to ONLY_RETURN, which is also 0, so it reaches case 0x000.
		// Any other code switches on requestCode, which is 0x000 for the only request started
		// here. Either way, returning from the new-invest screen refetches.
		switch ((resultCode == 0) ? ONLY_RETURN : requestCode) {
		case 0x000:
			System.out.println("啥也不干");
			this.get_infos();
			break;
		}
		
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			// 设置结果并结束本Activity
			this.setResult(ONLY_RETURN, intent);
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
