/*
 * Shows a recharge confirmation screen for the user id and amount passed in the launching intent,
 * and fetches that account's displayed details from a server by uid. A waiting panel with an
 * animation covers the content until a fetch succeeds. A failed request or an unusable reply swaps
 * in a failure image, and tapping the panel or the title retries. Submitting forwards uid and
 * amount to P3_asetting_setrechargestyle, and any result that comes back triggers a fresh fetch.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_asetting_setrechargeconfirm extends Activity{
	private GifView zz_loading;
	private Button return_backBtn,submit_Btn;
	private TextView recharge_money,show_Title;
	private LinearLayout waitting_Layout,contain_Layout;
	private TextView waitting_text,zhixin_TV,nickname_TV,mobile_TV;
	/**
	 * Both are copied from the intent extras in onCreate, and every later fetch and the submit
	 * handler read them.
	 */
	String uid,money;
	/**
	 * 00 is plain int 0, the same value as Activity.RESULT_CANCELED.
	 */
	private final int ONLY_RETURN = 00; 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p3_asetting_setrechargeconfirm);
        Bundle bundle = this.getIntent().getExtras();
        //获取传过来的参数  ：uid，recharge_money
		uid = bundle.getString("uid");
		money = bundle.getString("recharge_money");
		//返回
	    return_backBtn = (Button) findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent();
            	setResult(ONLY_RETURN,intent); 
            	finish();
        	}
        });
        contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
        zz_loading = (GifView) findViewById(R.id.zz_loading);
        waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
        waitting_text = (TextView) findViewById(R.id.waitting_text);
        zz_loading.setMovieResource(R.drawable.zz_waitting);
        waitting_text.setText("正在获取数据……");
        // The content stays hidden until get_infos fills the three detail fields, so empty labels
        // are never shown.
        contain_Layout.setVisibility(View.GONE);
        waitting_Layout.setVisibility(View.VISIBLE);
        // This panel can be tapped only while it is visible, and every path that shows it also
        // hides the content. So unlike the title handler, this one need not change visibility.
        waitting_Layout.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		zz_loading.setMovieResource(R.drawable.zz_waitting);
                waitting_text.setText("正在获取数据……");
        		get_infos(uid);
        	}
        });
        show_Title = (TextView) findViewById(R.id.show_Title);
        show_Title.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		zz_loading.setMovieResource(R.drawable.zz_waitting);
                waitting_text.setText("正在获取数据……");
        	    contain_Layout.setVisibility(View.GONE);
                waitting_Layout.setVisibility(View.VISIBLE);
        		get_infos(uid);
        	}
        });
	    submit_Btn = (Button) findViewById(R.id.submit_Btn);
	    submit_Btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		Intent intent = new Intent();
        		intent.putExtra("uid",uid);
        		intent.putExtra("recharge_money",money);
        		intent.setClass(P3_asetting_setrechargeconfirm.this, P3_asetting_setrechargestyle.class);
		        // onActivityResult receives request code 0 back and routes it to a re-fetch.
		        startActivityForResult(intent, 0); 
        			
        	}
        });
        recharge_money = (TextView) findViewById(R.id.recharge_money);
		// The amount is shown as received, with no parsing, prefixed by the yuan sign: "50" shows
		// as ￥50.
		recharge_money.setText("￥"+money);
		zhixin_TV = (TextView) findViewById(R.id.zhixin_TV);
		nickname_TV = (TextView) findViewById(R.id.nickname_TV);
		mobile_TV = (TextView) findViewById(R.id.mobile_TV);
		
        get_infos(uid);
    }
    /**
     * The request URL is built from the field uid, and every caller passes that same uid as rid.
     */
    private void get_infos(final String rid){
    	String url = "http://www.service-host.example/app/p3/php/asetting/get_rechargeconfirminfos.php?uid="+uid;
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
					// The reply must be a JSON array whose first element carries user_zhixin,
					// user_nickname and user_registmobile. An empty array or a missing key throws
					// JSONException and leads to the failure state below.
					JSONArray jsonarray = new JSONArray(t); 
					JSONObject statusJson = jsonarray.getJSONObject(0);
					System.out.println("获取版本信息成功");
					zhixin_TV.setText(statusJson.getString("user_zhixin"));
					nickname_TV.setText(statusJson.getString("user_nickname"));
    				mobile_TV.setText(statusJson.getString("user_registmobile"));
    				contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure); 
					waitting_text.setText("获取数据失败,请再试一次");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure); 
				waitting_text.setText("获取数据失败,请再试一次");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
    }
	
	@Override  
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode); 
		// A cancelled result maps to 0, and any other result falls back to requestCode, which is
		// always 0 here. Both paths therefore reach case 0. For example, resultCode -1 with
		// requestCode 0 gives switch(0) and a re-fetch.
		switch(resultCode==RESULT_CANCELED?00:requestCode){
			case 0 :
				System.out.println("啥也不干");
				get_infos(uid);
				break;
			default:break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here, and repeats from a held key go to the default
		// handling. Returning true consumes the press after finishing with result 0.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
        	setResult(ONLY_RETURN,intent); 
        	finish();
    		return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
