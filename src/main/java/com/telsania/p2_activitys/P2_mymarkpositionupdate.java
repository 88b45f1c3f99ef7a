/*
 * Screen for editing one saved map mark: it fetches the mark's name, address and coordinates by
 * mplid, lets the user edit the name, pick a new address and coordinates from a map screen, and
 * posts the values back. onCreate wires the views and starts get_groupinfos, which fills the
 * fields and reveals the form on success, or leaves a tap-to-retry loading overlay on failure.
 * updata_lng and updata_lat are shared state: they are set by the fetch or by the map result and
 * read by the save handler. Save stays disabled until the first fetch succeeds.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.Common_getpositionmap;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_mymarkpositionupdate extends Activity{
	
	private Button return_backBtn;
	
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	
	private TextView show_Title;
	
	
	LinearLayout getposition_LinearLayout;
	
	/**
	 * Mark identifier taken from the launching intent and sent with both the fetch and the save
	 * request.
	 */
	String mplid;
	
	private Button save_Btn;
	
	//进度框
	private AlertDialog processDialog = null;
	
	
	private EditText goal_name;
	private EditText updata_address;
	/**
	 * Coordinates are kept as strings exactly as received; the "0" defaults stay until the fetch
	 * or the map picker overwrites them.
	 */
	private String updata_lng="0";
	private String updata_lat="0";
	
	
	/**
	 * ONLY_RETURN is the result code sent back when leaving and also the no-op case in
	 * onActivityResult; GETLNGAANDLAT_DATA is the request code for the map picker.
	 */
	private final int ONLY_RETURN = 0;
	private final int GETLNGAANDLAT_DATA  = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_mymarkpositionupdate);
	
		// The launching intent must carry extras, because the getExtras() result is dereferenced
		// with no check.
		mplid=getIntent().getExtras().getString("mplid");
		System.out.println("接收mplid:"+mplid);
		
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 0 equals Activity.RESULT_CANCELED, so the caller sees a cancel.
				setResult(ONLY_RETURN,intent);
				finish();
			}
			
		});
		

		
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The form stays hidden behind the loading overlay until get_groupinfos succeeds.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The overlay is already visible when this retry tap happens, so only the
				// animation and text are reset before refetching.
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_groupinfos();
			}
		});
		
		
		show_Title=(TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				// Tapping the title reloads: it hides the form first, because the fetch may
				// overwrite any edits in progress.
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_groupinfos();
			}
		});
		
		
		//获取地图上位置信息
		getposition_LinearLayout=(LinearLayout)findViewById(R.id.getposition_LinearLayout);
		getposition_LinearLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P2_mymarkpositionupdate.this, Common_getpositionmap.class);
				// The picked location comes back through onActivityResult under request code 1.
				startActivityForResult(intent,GETLNGAANDLAT_DATA);
				
			}
			
		});
		
		
		//保存
		save_Btn=(Button)findViewById(R.id.save_Btn);
		// Stays disabled until a fetch succeeds, so nothing can be saved before the fields hold
		// server data.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Disabled at once to block double submits; every exit path, including each
				// network callback, enables it again.
				save_Btn.setEnabled(false);
				if(goal_name.getText().toString().equals("")||goal_name.getText().toString().equals("null")){
					Toast.makeText(P2_mymarkpositionupdate.this, "目标名称不能为空！", 1000).show();
					save_Btn.setEnabled(true);
				}else{
					if(updata_address.getText().toString().equals("")||updata_address.getText().toString().equals("null")){
						Toast.makeText(P2_mymarkpositionupdate.this, "目标地址不能为空！", 1000).show();
						save_Btn.setEnabled(true);
					}else{
						// A coordinate counts as missing when lng is empty or "null", or when lat
						// is "0" or "0.000000".
						if(updata_lng.equals("null")||updata_lng.equals("")||updata_lat.equals("0")||updata_lat.equals("0.000000")){
							Toast.makeText(P2_mymarkpositionupdate.this, "目标坐标不能为空！", 1000).show();
							save_Btn.setEnabled(true);
						}else{
							//生成进度框
							processDialog = new AlertDialog.Builder(P2_mymarkpositionupdate.this).create();
							// The dialog cannot be cancelled, so the screen stays blocked until a
							// callback dismisses it.
							processDialog.setCancelable(false);
							processDialog.show();
							processDialog.getWindow().setContentView(R.layout.common_processdialog);
							GifView process_GIF=(GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
							process_GIF.setMovieResource(R.drawable.zz_waitting);
							TextView processtext_TV=(TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
							processtext_TV.setText("正在为保存……");
							
							String url = "https://www.markserver.example/app/common/mymarkposition_phps/save_positioninfos.php";
							System.out.println(url);
							
							//添加post参数
							AjaxParams params = new AjaxParams();
							params.put("mplid", mplid);

							params.put("goal_name", goal_name.getText().toString());
							params.put("goal_address",updata_address.getText().toString());
							params.put("goal_lng", updata_lng);
							params.put("goal_lat", updata_lat);
							
							//创建远程访问链接
							FinalHttp fh = new FinalHttp();
							//post方式提交
							fh.post(url, params, new AjaxCallBack<String>() {
								
								//开始执行前
								@Override
								public void onStart() {
									System.out.println("开始匹配帐户密码……");
								}
								
								//访问成功后的动作
								@Override
								public void onSuccess(String t) {
									System.out.println("提交成功……");
									try {
										// Expects a JSON array whose first object has a res_str
										// field; only the value "yes" counts as saved.
										JSONArray jsonArray = new JSONArray(t);
										JSONObject statusJson = jsonArray.getJSONObject(0);
										 String res_str= statusJson.getString("res_str");
							                System.out.println("返回值："+res_str);

										if(res_str.equals("yes")){
											processDialog.dismiss();
											Toast.makeText(P2_mymarkpositionupdate.this, "保存成功！", 1000).show();
											save_Btn.setEnabled(true);
											
										}else{
											processDialog.dismiss();
											Toast.makeText(P2_mymarkpositionupdate.this, "保存失败！", 1000).show();
											save_Btn.setEnabled(true);
											
										}
									} catch (JSONException e) {
										processDialog.dismiss();
										Toast.makeText(P2_mymarkpositionupdate.this, "保存失败！", 1000).show();
										save_Btn.setEnabled(true);
									}
								}
								
								//访问失败后的动作
								public void onFailure(Throwable t,int errorNo,String strMsg)
								{
									processDialog.dismiss();
									Toast.makeText(P2_mymarkpositionupdate.this, "保存失败！", 1000).show();
									save_Btn.setEnabled(true);
								}
							});
						}
					}
				}
			}
		});
		
		// Looking this view up after the save listener is registered still works, because the
		// listener reads goal_name only when it is clicked.
		goal_name=(EditText)findViewById(R.id.goal_name);
		goal_name.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				
				// 软键盘动作可能不带按键事件
				if(event==null){
					return false;
				}
				 int keyCode=event.getKeyCode(); 
		         // Consuming Enter keeps the key from inserting a line break or running the
		         // default editor action.
		         if(keyCode== KeyEvent.KEYCODE_ENTER){//修改回车键功能       
		        	    return true;
		         }
		        return false;
			}	
		});

		
		updata_address=(EditText)findViewById(R.id.updata_address);
		
		
		// The first load runs as soon as the views are wired.
		get_groupinfos();
	}
	
	
	/**
	 * Posts mplid, then loads the returned name, address and coordinates into the form and enables
	 * save; on a parse error or network failure it shows the failure animation and leaves the
	 * overlay up as the retry button.
	 */
	private void get_groupinfos()
	{
		
		// 链接协议
		String url = "https://www.markserver.example/app/common/mymarkposition_phps/get_positioninfos.php";
		System.out.println(url);
				
		//添加post参数
		AjaxParams params = new AjaxParams();
		params.put("mplid", mplid);
		System.out.println("mplid:"+mplid);

		//创建远程访问链接
		FinalHttp fh = new FinalHttp();
		//post方式获取
		fh.post(url, params, new AjaxCallBack<String>() {
					
		//开始执行前
		@Override
		public void onStart() {
		System.out.println("开始匹配帐户密码……");
		}
					
		//访问成功后的动作
		@Override		
		public void onSuccess(String t) {	
			System.out.println("成功到这里2");
			System.out.println(t);
			try {
				// Same response shape as the save call: an array whose first object carries the
				// fields.
				JSONArray jsonArray = new JSONArray(t);
				JSONObject statusJson = jsonArray.getJSONObject(0);
				System.out.println("成功运行到这里3");
				
				//装载数据进入控件
				goal_name.setText(statusJson.getString("goal_name"));
				updata_address.setText(statusJson.getString("goal_address"));
				// These values replace the "0" defaults and are what save submits unless the map
				// picker changes them.
				updata_lng=statusJson.getString("goal_lng");
				updata_lat=statusJson.getString("goal_lat");
				

				// This is the only place save is first enabled.
				save_Btn.setEnabled(true);
				
				//跳出loading画面
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				
			}catch(JSONException e){
				//解析失败，提示点击重试
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
					
		//访问失败后的动作
		public void onFailure(Throwable t,int errorNo,String strMsg){
			zz_loading.setMovieResource(R.drawable.zz_failure);
			waitting_text.setText("获取数据失败,点击再次尝试");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
		}
		});	
	}		
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A result code of 0 (cancel) always maps to the no-op case. Otherwise the request code
		// picks the case: for example, resultCode -1 with requestCode 1 runs the picker branch,
		// and any other request code matches no case.
		switch(resultCode==0?0:requestCode){
			case GETLNGAANDLAT_DATA:
				System.out.println("操作中：");
				// The picker must return address, lng and lat extras. Only the address field and
				// the coordinates change; the name is left alone.
				String address=data.getExtras().getString("address");
				String lng=data.getExtras().getString("lng");
				String lat=data.getExtras().getString("lat");
				updata_address.setText(address);
				updata_lng=lng;
				updata_lat=lat;
			break;
			case ONLY_RETURN:
				System.out.println("啥也不干");
			break;
		}
	}		
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
        //监听back键的按下事件，只一次关闭该Activity
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		Intent intent = new Intent();
            setResult(ONLY_RETURN,intent);
        	finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }	
}
