/*
 * Looks up a driving licence record. The user picks a province through P4_btn32getprovince, which
 * is started for a result, then types a licence number, and the search button posts both to a
 * remote PHP endpoint through FinalHttp. The screen toggles between two panels: contain_Layout
 * holds the four result fields, and waitting_Layout holds a GifView and status text for the idle,
 * loading and failure states. Every branch shows exactly one of the two panels. The province field
 * is filled only from onActivityResult, and clearing the licence number puts the screen back to
 * its idle prompt.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn32driverlicense extends Activity {
	private Button return_backBtn;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private Button sorts_btn;
	EditText search_province;
	EditText driver_license;
	private Button searchwz_Btn;
	TextView driverlicense_number;
	TextView driverlicense_name;
	TextView driverlicense_score;
	TextView driverlicense_remark;
	private AlertDialog processDialog = null;
	String carnumRegex="[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}";
	/**
	 * Dispatch keys for onActivityResult. ONLY_RETURN is chosen for any cancelled result,
	 * whichever request produced it.
	 */
	private final int ONLY_RETURN=0;
	private final int GET_PROVICE=1;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p4_btn32driverlicense);
        return_backBtn=(Button)findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        zz_loading=(GifView)findViewById(R.id.zz_loading);
        contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
        waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
        waitting_text=(TextView)findViewById(R.id.waitting_text);
        
        // Starts in the idle state, with the result panel hidden and the prompt and sun animation
        // shown until a search is made.
        contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		zz_loading.setMovieResource(R.drawable.zz_sunface);
		waitting_text.setText("输入信息可以查询驾照档案");
		sorts_btn=(Button)findViewById(R.id.sorts_btn);
        sorts_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(P4_btn32driverlicense.this, P4_btn32getprovince.class);
				// The picker replies through onActivityResult with request code GET_PROVICE.
				startActivityForResult(intent,GET_PROVICE);
				
			}
		});
        search_province=(EditText)findViewById(R.id.search_province);
        driver_license=(EditText)findViewById(R.id.driver_license);
        driver_license.addTextChangedListener(textWatcher);
        searchwz_Btn=(Button)findViewById(R.id.searchwz_Btn);
        searchwz_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String province=search_province.getText().toString();
				String licensenumber=driver_license.getText().toString();
				// The checks run in order, so a missing province is reported before a missing
				// number. No request is sent unless both are non-empty, and input is not trimmed,
				// so a single space passes.
				if(province.equals("")){
					Toast.makeText(P4_btn32driverlicense.this, "你还没有选择省份！", 1000).show();
				}else if(licensenumber.equals("")){
					Toast.makeText(P4_btn32driverlicense.this, "你还没有输入驾照编号！", 1000).show();
				}else{
					// Switches to the loading state before the asynchronous call, so results from
					// an earlier search are hidden while this one is pending.
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					search_driverlicense(province, licensenumber);  //查询该驾照分数
				}
			}
		});
        driverlicense_number=(TextView)findViewById(R.id.driverlicense_number);
        driverlicense_name=(TextView)findViewById(R.id.driverlicense_name);
        driverlicense_score=(TextView)findViewById(R.id.driverlicense_score);
        driverlicense_remark=(TextView)findViewById(R.id.driverlicense_remark);
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A result code of 0 (RESULT_CANCELED, sent by the picker's back button and back key) maps
		// to ONLY_RETURN whatever the request code was; otherwise the request code picks the
		// branch. Example: picking a province returns -1, so the switch sees requestCode 1 and
		// takes GET_PROVICE.
		switch (resultCode==0?ONLY_RETURN:requestCode) {
			case ONLY_RETURN:
				//当前页只做返回，不带参数
				System.out.println("啥也不干");
				break;
			case GET_PROVICE:
				System.out.println("操作中：");				
				// data is read only on this branch, where the picker has put the province_name and
				// pid extras. pid is logged but never sent with the search.
				String province_name=data.getExtras().getString("province_name");
				String pid=data.getExtras().getString("pid");
				System.out.println("操作中：pid为："+pid);
				search_province.setText(province_name);
				break;
		}
	}
	//驾照编号清空时恢复初始提示
	private TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			System.out.println("-1-onTextChanged-->");
			
	    }
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			System.out.println("-2-beforeTextChanged-->");
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			System.out.println("-3-afterTextChanged-->");
			// Reads the field rather than s. Only a change to empty resets the view; other edits
			// leave any shown result in place.
			if(driver_license.getText().toString().equals("")){
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				zz_loading.setMovieResource(R.drawable.zz_sunface);
				waitting_text.setText("输入信息可以查询驾照档案");
			}
		}
	};
	/** 
	 * 查询驾照信息
	 */   
	private void search_driverlicense(String province, String licensenumber) { 		
		//接口参数
		String url="http://www.app-server.example/app/p4/btn3/p4_btn32/php/search_liscensenumber.php";
	    System.out.println(url);	  
	    // The province name text is sent as item_id, together with the licence number, in the POST
	    // body.
	    AjaxParams params=new AjaxParams();			    	
	    params.put("item_id", province);
	    params.put("licensenumber", licensenumber);
	    System.out.println("参数压入完成……");
	    FinalHttp fh = new FinalHttp();  
	    fh.post(url, params, new AjaxCallBack<String>() {	    	
	    	@Override  
	        public void onStart() {
	    		System.out.println("开始匹配帐户密码……");    		
	        }
			@Override  
	        public void onSuccess(String t) { 
				System.out.println("提交成功……"); 
				System.out.println(t);
				System.out.println("1111");
				try {
					// Expects a JSON array whose first object carries result_str. A parse error,
					// an empty array or a missing key throws JSONException and lands in the
					// failure state below.
					JSONObject statusJson=new JSONArray(t).getJSONObject(0);
					String result_str=statusJson.getString("result_str");
					System.out.println(t);
					// Only the exact string yes counts as found; any other value shows the failure
					// state with its retry prompt.
					if(result_str.equals("yes")){
						driverlicense_number.setText(statusJson.getString("driverlicense_number"));
						driverlicense_name.setText(statusJson.getString("driverlicense_name"));
						driverlicense_score.setText(statusJson.getString("driverlicense_score"));
						driverlicense_remark.setText(statusJson.getString("driverlicense_remark"));
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					}else{
						zz_loading.setMovieResource(R.drawable.zz_failure);
						waitting_text.setText("获取数据失败,点击再次尝试");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
	        }  
			@Override  
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network and HTTP errors end in the same failure state as a bad or negative
				// response.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
  		
		});
	}

}
