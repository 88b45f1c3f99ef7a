/*
 * Loads one user's shipping contact, phone, address and coordinates from a server, lets the user
 * edit them, and posts them back to save. onCreate wires the views, seeds the coordinates from
 * ShareConst and starts the first fetch. The screen swaps between the content layout and the
 * waiting layout while a request runs. The coordinate strings are shared, and whichever writes
 * last wins: the seed values, the server reply, or the map picker in onActivityResult.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn28shippingaddressupdate extends Activity {
	private Button return_backBtn; // 返回按钮：
	private LinearLayout contain_Layout; // 内容布局
	private TextView show_Title; // 标题：
	private LinearLayout waitting_Layout; // Gif等待动作动作：等待刷新数据
	private GifView zz_loading; // Gif图片的显示：
	private TextView waitting_text; // 等待刷新的文字显示：
	EditText shipping_mobile;//手机号码
	EditText shipping_name;// 收货人

	GlobalData gdata;
	String my_uid;
	EditText update_address;//详细地址
	private LinearLayout getposition_LinearLayout;//地图定位
	/**
	 * Coordinates are kept as strings because they are posted as form values. The empty string is
	 * the "no coordinate" state that the save check rejects.
	 */
	String update_lng="";
	String update_lat="";
	private Button save_Btn;

	private AlertDialog processDialog = null;// 等待数据处理对话框：

	AlertDialog showfourlinemenudialog = null;// 菜单对话框:

	ProgressDialog proDialog;

	/**
	 * Matches the result code of 0 that this screen sets on the way back, and that
	 * onActivityResult treats as "do nothing".
	 */
	private final int ONLY_RETURN = 0;// 什么也没回传，请求失败：

	/**
	 * Request code for the map picker. onActivityResult uses it to read the lng, lat and address
	 * extras.
	 */
	private final int GETLNGAANDLAT_DATA = 1;// 获取经纬度：
	private final int GETSORTNAME_DATA = 2;
	
	
	private final int CAMERA_REQUEST_CODE = 3;
	/**
	 * Content stays hidden until get_shippinginfos, called as the last step here, fills it in. All
	 * listeners are therefore in place before any reply can arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn28shippingaddressupdate);
		// 初始化全局参数：
		gdata = (GlobalData) getApplicationContext();
		// Concatenating with "" turns the uid into the string form posted as my_uid. It is read
		// once, so a uid change after creation is not picked up.
		my_uid = gdata.getuid() + "";
		
		
		//获取当前经纬度和地址：
	
		double longitude = ShareConst.CURRENT_LNG;
		double latitude = ShareConst.CURRENT_LAT;
		String address = ShareConst.CURRENT_ADDRESS;
		
		
		// 返回按钮：
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		// Sets result 0 before finishing, so the caller sees the same result code as for the
		// hardware back key.
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				
				P4_btn28shippingaddressupdate.this.setResult(0, intent);// 回传结果
				P4_btn28shippingaddressupdate.this.finish();
			}
		});

		zz_loading = (GifView) findViewById(R.id.zz_loading);

		// 内容：
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		// 等待刷新数据的控件：
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// This is the retry path after a failed fetch. Content is already hidden in that state, so
		// only the animation and text are reset before fetching again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				
				get_shippinginfos();//获取信息；

			}
		});

		// 显示标题的控件
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a reload. A successful reply overwrites anything typed into the
		// fields, and the coordinates too.
		show_Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");

				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_shippinginfos();//获取信息；
			}
		});

		shipping_mobile= (EditText) findViewById(R.id.shipping_mobile);
		// Returns true only for a hardware Enter key event, which consumes it. Soft keyboard
		// actions arrive with a null event, so they return false and keep their default handling.
		shipping_mobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// 回车键
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;

			}
		});
		
		shipping_name= (EditText) findViewById(R.id.shipping_name);
		shipping_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// 回车键
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;

			}
		});
		
		//详细地址：
		update_address= (EditText) findViewById(R.id.update_address);
		
		//定位布局：
		getposition_LinearLayout = (LinearLayout) findViewById(R.id.getposition_LinearLayout);
		getposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { 
				 
				 Intent intent = new Intent();
					intent.setClass(P4_btn28shippingaddressupdate.this, Common_getpositionmap.class);
					startActivityForResult(intent, GETLNGAANDLAT_DATA);	
			 
			}
		});
		
		//自动填充位置；
		update_lng = longitude+"";
		// Seeds the coordinates with ShareConst's current position as doubles turned into text.
		// For example, 0.0 becomes "0.0", so the save check passes even before the server reply or
		// a map pick replaces them.
		update_lat = latitude+"";
		save_Btn = (Button) findViewById(R.id.save_Btn);
		save_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("update_lng:"+update_lng);
				System.out.println("update_lat:"+update_lat);

				// Checks run in a fixed order: name, phone, address, then coordinates. Only the
				// first missing item is reported, and nothing is sent until all pass.
				if (shipping_name.getText().toString().equals("")) {
					Toast.makeText(P4_btn28shippingaddressupdate.this, "还没有填写收货人！", 1000).show();
				}else if (shipping_mobile.getText().toString().equals("")) {
					Toast.makeText(P4_btn28shippingaddressupdate.this, "还没有填写收货电话！", 1000).show();
					
				} else if (update_address.getText().toString().equals("")) {
					Toast.makeText(P4_btn28shippingaddressupdate.this, "还没有填写收货地址", 1000).show();
					
				}else if(update_lng.equals("") || update_lat.equals("") ){//经纬度不能为空；
					// Reached only if the server returned an empty shipping_lng or shipping_lat,
					// since the seeded values are never empty.
					Toast.makeText(P4_btn28shippingaddressupdate.this, "收货地址坐标不正确！", 1000).show();
				} else {
					
					  // The form is hidden during the save, which keeps the fields from being
					  // edited while the request is in flight. The save callback shows it again.
					  zz_loading.setMovieResource(R.drawable.zz_waitting);
					  waitting_text.setText("正在保存数据......");
					  contain_Layout.setVisibility(View.GONE);
					  waitting_Layout.setVisibility(View.VISIBLE);
					  save_shippinginfos();
					  
				}
			}
		});
		
		
		
		//启动获取信息：
		get_shippinginfos();
		
	}
	/** 采用afinal框架获取数据 : */
	private void get_shippinginfos() {
	
		// 获取地址连接：
		String path ="https://www.shop-server.example/app/p4/btn2/p4_btn28/php/shipping_getinfos.php";

		System.out.println(path);
		// The fetch sends only my_uid. The server is expected to answer with a JSON array whose
		// first object holds res_str and the shipping fields.
		AjaxParams params = new AjaxParams();

		// 参数1
		params.put("my_uid", my_uid);


		FinalHttp fh = new FinalHttp();
		fh.post(path, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {

				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);

				
				JSONObject status_json;
				try {
					// A reply that is not a JSON array, is empty, or lacks res_str throws
					// JSONException. The catch below then shows the retry state.
					JSONArray json_array = new JSONArray(t);
					status_json = json_array.getJSONObject(0);
					System.out.println("成功运行到这里3");

					String oprate_study_status = status_json.getString("res_str");

					// Any res_str other than "yes" counts as failure. A "yes" object missing one
					// of the five shipping keys also throws, leaving earlier fields already
					// filled.
					if (oprate_study_status.equals("yes")) {// 成功操作：
							// 1、收货人：
						shipping_name.setText(status_json.getString("shipping_name"));
						// 2、收货电话：
						shipping_mobile.setText(status_json.getString("shipping_mobile"));
						// 3、地址
						update_address.setText(status_json.getString("shipping_address"));
						//lng
						update_lng = status_json.getString("shipping_lng");
						//lat
						update_lat = status_json.getString("shipping_lat");

							
							// The form appears only after all five values are set, so a partly
							// applied reply is never shown.
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);

					
						
					} 
					
					
					else {//连接操作失败
						// 停止处理数据，Gif图变成等待状态：
						zz_loading.setMovieResource(R.drawable.zz_failure);
						// The failure animation and text tell the user to tap the waiting layout,
						// whose listener calls get_shippinginfos again.
						waitting_text.setText("获取数据失败,点击再次尝试");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					// 停止处理数据，Gif图变成等待状态：
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				// 停止处理数据，Gif图变成等待状态：
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);

			}
		});

	}
	

	/** 采用afinal框架保存数据 : */
	private void save_shippinginfos() {
	
		// 获取地址连接：
		String path ="https://www.shop-server.example/app/p4/btn2/p4_btn28/php/shipping_updateinfos.php";

		System.out.println(path);
		// Six form fields are posted. Note that the address key here is update_address, while the
		// fetch reply uses shipping_address.
		AjaxParams params = new AjaxParams();
		// 参数1
		params.put("my_uid", my_uid);

		// 参数2
		params.put("shipping_name", shipping_name.getText().toString());

		// 参数3
		params.put("shipping_mobile", shipping_mobile.getText().toString());
		
		// 参数4
		params.put("update_address", update_address.getText().toString());

		// 参数5
		params.put("update_lng", update_lng);

		// 参数6
		params.put("update_lat", update_lat);
		

		FinalHttp fh = new FinalHttp();
		// Every outcome of this callback returns to the form with a toast: success, a non-"yes"
		// reply, bad JSON, or a network failure. The user's edits therefore stay in place for
		// another try.
		fh.post(path, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {

				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {

				System.out.println(t);

				JSONObject status_json;
				try {
					JSONArray json_array = new JSONArray(t);
					status_json = json_array.getJSONObject(0);
					String oprate_study_status = status_json.getString("res_str");
					Log.e("Json ", status_json.toString());
					if (oprate_study_status.equals("yes")) {// 成功操作：
						// Success and failure differ only in the toast text. The layout is
						// restored the same way in both.
						save_Btn.setEnabled(true);
						
						
						Toast.makeText(P4_btn28shippingaddressupdate.this, "保存数据成功！", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					} else {
						save_Btn.setEnabled(true);

						Toast.makeText(P4_btn28shippingaddressupdate.this, "保存数据失败！", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					save_Btn.setEnabled(true);

					Toast.makeText(P4_btn28shippingaddressupdate.this, "保存数据失败！", 1000).show();
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				save_Btn.setEnabled(true);
				Toast.makeText(P4_btn28shippingaddressupdate.this, "保存数据失败！", 1000).show();
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);


			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The switch below maps any result code of 0 to case 0 before looking at the request code.
		// For example, a picker that returns code 0 for request 1 does nothing, while a non-zero
		// code for request 1 reaches the coordinate case.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// 取消时不处理，否则按请求码分派
		switch (resultCode == 0 ? 0 : requestCode) {
		case 0:// 直接点击返回键回传的参数值：
			System.out.println("啥也不干");
			break;

		
		// The lng, lat and address extras come back as strings from the map screen. The address
		// goes into the editable field, so the user can still change it before saving.
		case GETLNGAANDLAT_DATA:// 获取经纬度---成功获取数据：
			System.out.println("操作中：");
			 update_lng= data.getExtras().getString("lng");
			 update_lat= data.getExtras().getString("lat");
		
				update_address.setText(data.getExtras().getString("address"));
						
			break;
			
		}

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// Handles only the first back key event, where the repeat count is 0. It mirrors the
			// return button by setting result 0 and finishing.
			Intent intent = new Intent();
			
			P4_btn28shippingaddressupdate.this.setResult(0, intent);// 回传结果
			P4_btn28shippingaddressupdate.this.finish();// 返回初始状态
			// Returning true consumes the key, so the default back handling does not also run.
			// Repeated and other key events fall through to super.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


}
