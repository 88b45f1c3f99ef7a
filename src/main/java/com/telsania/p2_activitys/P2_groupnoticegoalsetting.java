/*
 * Lets a user view and edit the goal (name, address and coordinates) of the group whose id arrives
 * in the "ggid" intent extra. onCreate wires the views and immediately calls get_groupinfos, which
 * posts ggid and fills the fields from the reply while a waiting panel covers the content. Tapping
 * the position row opens Common_getpositionmap for a result, and onActivityResult copies its
 * address and coordinates into the field and into updata_lng/updata_lat. Save validates these
 * values and posts them. The return button and Back both finish with ONLY_RETURN.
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

public class P2_groupnoticegoalsetting extends Activity{
	
	
	private Button return_backBtn;//返回按钮
	private Button save_Btn;
	LinearLayout getposition_LinearLayout;
	/**
	 * Group id from the launching intent, sent with both the load and the save requests.
	 */
	String ggid;
	private EditText goal_name;//目标名称
	private EditText updata_address;//目标地址
	private AlertDialog processDialog = null;
	/**
	 * Coordinates are kept as strings and start at "0", so the save check refuses them until a
	 * load or the map picker replaces them.
	 */
	private String updata_lng = "0";
	private String updata_lat = "0";
	/**
	 * Used as the result code on return, and as the case onActivityResult takes when a picker
	 * returns result code 0.
	 */
	private final int ONLY_RETURN = 0;
	/**
	 * Request code for the map picker; onActivityResult matches it to read address, lng and lat.
	 */
	private final int GETLNGAANDLAT_DATA = 1;
	private LinearLayout contain_Layout;//主界面
	private LinearLayout waitting_Layout;//获取数据中
	private TextView waitting_text;//展示
	private GifView zz_loading;
	private TextView show_Title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupnoticegoalsetting);
		
		Intent gintent = getIntent();
		
		// getExtras() returns null when the intent has no extras, so the launcher must supply a
		// bundle holding "ggid".
		ggid = gintent.getExtras().getString("ggid");
		System.out.println("接收ggid:"+ggid);
		
		zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text = (TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		 waitting_text.setText("正在获取数据......");
		 // The content stays hidden behind the waiting panel until get_groupinfos succeeds.
		 contain_Layout.setVisibility(View.GONE);
		 waitting_Layout.setVisibility(View.VISIBLE);
		 // Tapping the waiting panel retries the load, which matters after a failure, when the
		 // panel shows the failure image and retry text.
		 waitting_Layout.setOnClickListener( new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					 waitting_text.setText("正在获取数据......");
				     get_groupinfos();
					}
			 });
		show_Title = (TextView)findViewById(R.id.show_Title);
	    // Tapping the title hides the content and reloads, so server values overwrite any unsaved
	    // edits.
	    show_Title.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				 waitting_text.setText("正在获取数据......");
				 contain_Layout.setVisibility(View.GONE);
				 waitting_Layout.setVisibility(View.VISIBLE);
			     get_groupinfos();
				}
		});	
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				P2_groupnoticegoalsetting.this.setResult(ONLY_RETURN, intent);
				P2_groupnoticegoalsetting.this.finish();	
			}
		});	
		
		getposition_LinearLayout = (LinearLayout)findViewById(R.id.getposition_LinearLayout);
		getposition_LinearLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P2_groupnoticegoalsetting.this, Common_getpositionmap.class);
				startActivityForResult(intent, GETLNGAANDLAT_DATA);
			}
		});
		
		save_Btn = (Button)findViewById(R.id.save_Btn);
		// Save stays disabled until get_groupinfos succeeds, so it cannot post before the current
		// goal has been loaded.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The button is disabled at once to block repeat taps. Each validation failure
				// re-enables it immediately, and each request callback re-enables it later.
				save_Btn.setEnabled(false);
				// Name and address both reject empty text and the literal string "null".
				if(!goal_name.getText().toString().equals("")&&!goal_name.getText().toString().equals("null")){
					//目标名称不为空
					if(!updata_address.getText().toString().equals("")&&!updata_address.getText().toString().equals("null")){
						//目标地址不为空
						if(updata_lng.equals("null")||updata_lng.equals("")||updata_lat.equals("0")||updata_lat.equals("0.000000")){
							//判断目标位置获取值是否为0
							Toast.makeText(P2_groupnoticegoalsetting.this, "目标坐标不能为空！", 1000).show();
							save_Btn.setEnabled(true);
						}else{
							//坐标也不为空，可以提交了
							//打开进度对话框
							processDialog = new AlertDialog.Builder(P2_groupnoticegoalsetting.this).create();
							processDialog.setCancelable(false);
							processDialog.show();
							// The custom layout is set after show(), once the dialog window has
							// been created, and the two views below are then looked up inside it.
							processDialog.getWindow().setContentView(R.layout.common_processdialog);
							
							//实例化缓冲动画
							GifView process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
							process_GIF.setMovieResource(R.drawable.zz_waitting);
							//实例化缓冲文字
							TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
							processtext_TV.setText("正在为保存……");
							
						    //采用异步请求
							String url = "http://www.location-server.example/app/p2/groups/php/save_groupsetinggoalinfos.php";
							System.out.println(url);
							
							 // Sends ggid plus the current name, address and coordinate strings
							 // exactly as typed or picked.
							 AjaxParams params = new AjaxParams();
							 params.put("ggid",ggid);
							 params.put("goal_name",goal_name.getText().toString());
							 params.put("goal_address",updata_address.getText().toString());
							 params.put("goal_lng",updata_lng);
							 params.put("goal_lat",updata_lat);
						
							 FinalHttp fh = new FinalHttp();
							 fh.post(url,params,new AjaxCallBack<String>()
							 {				 
								@Override
								public void onStart() {
								System.out.println("开始匹配帐户密码……");
								}
								
								@Override
								public void onSuccess(String t){
									System.out.println("提交成功……");
									JSONArray array;
									try {
										// The reply must be a JSON array whose first object has
										// result_str equal to "yes". Any other value, or text that
										// fails to parse, is shown as a failed save.
										array = new JSONArray(t);
										JSONObject statusJson = array.getJSONObject(0);
										String result_str = statusJson.getString("result_str");
										System.out.println("返回值："+result_str);
										
										if(result_str.equals("yes")){
											//保存成功
											processDialog.dismiss();
											Toast.makeText(P2_groupnoticegoalsetting.this, "保存成功！", 1000).show();
											save_Btn.setEnabled(true);
										}else{
											//保存失败
											processDialog.dismiss();
											Toast.makeText(P2_groupnoticegoalsetting.this, "保存失败！", 1000).show();
											save_Btn.setEnabled(true);
										}
									} catch (JSONException e) {
										processDialog.dismiss();
										Toast.makeText(P2_groupnoticegoalsetting.this, "保存失败！", 1000).show();
										save_Btn.setEnabled(true);
									}
								}
								
								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									//提交失败
									processDialog.dismiss();
									Toast.makeText(P2_groupnoticegoalsetting.this, "保存失败！", 1000).show();
									save_Btn.setEnabled(true);
								}
							});						
						}
					}else{
						Toast.makeText(P2_groupnoticegoalsetting.this, "目标地址不能为空！", 1000).show();
						save_Btn.setEnabled(true);
					}
				}else{
					//目标名称为空
					Toast.makeText(P2_groupnoticegoalsetting.this, "目标名称不能为空！", 1000).show();
					save_Btn.setEnabled(true);
				}
			}
		});
	
		// These fields are assigned after the save listener is registered. The listener reads them
		// only when clicked, by which time onCreate has finished.
		goal_name = (EditText)findViewById(R.id.goal_name);
		// Consumes Enter key events so the name field ignores Enter. Editor actions with no key
		// event, such as an IME action, return false and get default handling.
		goal_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {	
		  @Override
		  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {	
		     if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {		
		    	 return true;
		    }
		  	return false;
		   }
		});
		updata_address = (EditText)findViewById(R.id.updata_address);
		get_groupinfos();
	}
	
	/**
	 * Posts ggid and reads the first object of the JSON array reply. On success it loads
	 * goal_name, goal_address, goal_lng and goal_lat into the form and reveals it. On a parse or
	 * network failure it leaves the waiting panel showing the failure image, and a tap there calls
	 * this method again.
	 */
	private void get_groupinfos(){
		//采用异步请求
		String url = "http://www.location-server.example/app/p2/groups/php/get_groupgoalinfos.php";
		System.out.println(url);
		
		 AjaxParams params = new AjaxParams();
		 params.put("ggid",ggid);
		System.out.println("ggid:"+ggid);
	
		 FinalHttp fh = new FinalHttp();
		 fh.post(url,params,new AjaxCallBack<String>()
		 {				 
			@Override
			public void onStart() {
			System.out.println("开始匹配帐户密码……");
			}
			
			@Override
			public void onSuccess(String t){
				
				System.out.println("成功到这里2");
				System.out.println(t);
				try {
					JSONArray array = new JSONArray(t);
					JSONObject statusJson = array.getJSONObject(0);
					System.out.println("成功运行到这里3");
					goal_name.setText(statusJson.getString("goal_name"));
					//得到地址
					updata_address.setText(statusJson.getString("goal_address"));
					// These coordinates are what save sends unless the map picker replaces them.
					updata_lng = statusJson.getString("goal_lng");
					updata_lat = statusJson.getString("goal_lat");
					// Save is enabled only after all four getString calls succeed. A missing key
					// throws first and leaves the button disabled.
					save_Btn.setEnabled(true);
					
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
				//加载失败
				zz_loading.setMovieResource(R.drawable.zz_failure);
				 waitting_text.setText("获取数据失败,点击再次尝试");
				 contain_Layout.setVisibility(View.GONE);
				 waitting_Layout.setVisibility(View.VISIBLE);
			}
		});		
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data)
	{    
		super.onActivityResult(requestCode, resultCode, data);	
		System.out.println("resultCode是："+resultCode);	
		// Result code 0 (RESULT_CANCELED) maps to case ONLY_RETURN whatever the request, so a
		// cancelled pick changes nothing. Any other result code lets the request code choose the
		// case.
		switch (resultCode == 0 ? 0 : requestCode) {		
		case ONLY_RETURN:  				
			System.out.println("啥也不干");
			 break;	
		case GETLNGAANDLAT_DATA:
			System.out.println("操作中：");
			// The returned intent must carry extras with "address", "lng" and "lat".
			String address = data.getExtras().getString("address");	
			String lng = data.getExtras().getString("lng");	
			String lat = data.getExtras().getString("lat");	
			updata_address.setText(address);
			// The picked coordinates replace the loaded ones, and save's coordinate check then
			// applies to them.
			updata_lng = lng;
			updata_lat = lat;
			break;
		default:
			break;
		}	
	}
	
	@Override
	//重写此方法实现对返回键的监听
	public boolean onKeyDown(int keyCode,KeyEvent event){	
		// Only the first Back press (repeat count 0) finishes with ONLY_RETURN. Repeats and other
		// keys go to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			Intent intent = new Intent();
			P2_groupnoticegoalsetting.this.setResult(ONLY_RETURN, intent);
			P2_groupnoticegoalsetting.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
