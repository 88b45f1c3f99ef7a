/*
 * Shows the details of one recharge record, identified by the list_id extra from the launching
 * intent, and fetches them from a server. A waiting panel with an animation covers the content
 * until the reply fills seven text fields. A failed request or an unusable reply switches to a
 * failure image, and tapping the panel or the title fetches again. The back button and the back
 * key both finish with result code 0 and an empty intent.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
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

public class P3_asetting_setrechargelistdetail extends Activity{
	private LinearLayout contain_Layout;
	private GifView zz_loading;
	private Button return_backBtn;
	private LinearLayout waitting_Layout;
	private TextView waitting_text,show_Title;
	private TextView zhixin_TV,nickname_TV,mobile_TV,recharge_addtime,recharge_style,recharge_money,recharge_integration;
	private AlertDialog processDialog=null;
	/**
	 * It is set once in onCreate from the intent extras, and every fetch, including retries, reads
	 * this field.
	 */
	String list_id;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p3_asetting_setrechargelistdetail);
        Bundle bundle = this.getIntent().getExtras();
        list_id = bundle.getString("list_id");
        zz_loading = (GifView) findViewById(R.id.zz_loading);
        contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
        waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
        waitting_text = (TextView) findViewById(R.id.waitting_text);
        zz_loading.setMovieResource(R.drawable.zz_waitting);
        waitting_text.setText("正在获取数据......");
        // The content stays hidden until every field is filled.
        contain_Layout.setVisibility(View.GONE);
        waitting_Layout.setVisibility(View.VISIBLE);
        // The panel can be tapped only while it is visible, and it is shown only with the content
        // hidden, so this retry need not change visibility. The title handler does change it,
        // because the title may be tapped while the content is showing.
        waitting_Layout.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		zz_loading.setMovieResource(R.drawable.zz_waitting);
        		waitting_text.setText("正在获取数据......");
        		get_infos(list_id);
        	}
        });
        show_Title = (TextView) findViewById(R.id.show_Title);
        show_Title.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		zz_loading.setMovieResource(R.drawable.zz_waitting);
        		waitting_text.setText("正在获取数据......");
        		contain_Layout.setVisibility(View.GONE);
        		waitting_Layout.setVisibility(View.VISIBLE);
        		get_infos(list_id);
        	}
        });
        return_backBtn = (Button) findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent();
            	// 0 equals Activity.RESULT_CANCELED, so the caller sees a cancelled result.
            	setResult(0,intent); 
            	finish();
        	}
        });
        zhixin_TV = (TextView) findViewById(R.id.zhixin_TV);
        nickname_TV = (TextView) findViewById(R.id.nickname_TV);
        mobile_TV = (TextView) findViewById(R.id.mobile_TV);
        recharge_addtime = (TextView) findViewById(R.id.recharge_addtime);
        recharge_style = (TextView) findViewById(R.id.recharge_style);
        recharge_money = (TextView) findViewById(R.id.recharge_money);
        recharge_integration = (TextView) findViewById(R.id.recharge_integration);
        // This is called last, after all seven fields are bound, because the reply handler writes
        // to each of them.
        get_infos(list_id);
	}
    
    /**
     * The URL takes the field list_id, and the callers pass that same value as rid.
     */
    private void get_infos(String rid){
    	String url = "http://www.service-host.example/app/p3/php/asetting/get_rechargeinfos.php?list_id="+list_id;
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
					// The reply must be a JSON array whose first element carries the three user
					// keys and the four recharge keys, and each value is shown as a string without
					// formatting. An empty array or any missing key throws JSONException. The
					// catch then keeps the content hidden, so a partly filled record is never
					// displayed.
					JSONArray jsonarray = new JSONArray(t); 
					JSONObject statusJson = jsonarray.getJSONObject(0);
					System.out.println("获取信息成功");
					zhixin_TV.setText(statusJson.getString("user_zhixin"));
					nickname_TV.setText(statusJson.getString("user_nickname"));
    				mobile_TV.setText(statusJson.getString("user_registmobile"));
    				recharge_addtime.setText(statusJson.getString("recharge_addtime"));
    				recharge_style.setText(statusJson.getString("recharge_style"));
    				recharge_money.setText(statusJson.getString("recharge_money"));
    				recharge_integration.setText(statusJson.getString("recharge_integration"));
    				contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure); 
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}
			// A request failure shows the same retry panel as a malformed reply.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure); 
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here, and repeats from a held key fall through to
		// the default handling. Returning true marks the press consumed after finishing.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
        	setResult(0,intent); 
        	finish();
    		return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
