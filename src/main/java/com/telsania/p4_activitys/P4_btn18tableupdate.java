/*
 * Shows one table's record, fetched by tid and cid from a remote service, and lets the user change
 * its table number and save it. Get_data posts the ids, fills the number field, draws a QR code
 * built from tid and enables saving. The save handler posts the edited number; when the server
 * answers yes, it draws a larger QR code and passes it to BaseAty.qrcodewaterprint with a path
 * under external storage. The two requests share one waiting panel and one content panel, which
 * are swapped, and share the save button, which stays disabled while a request is pending. Back
 * navigation always returns ONLY_RETURN.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.BaseAty;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn18tableupdate extends Activity
{
	/**
	 * contain_Layout and waitting_Layout are shown alternately: the waiting panel appears while a
	 * request runs or after a load fails, and the content panel appears once data is usable.
	 */
	private LinearLayout contain_Layout;
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private AlertDialog processDialog = null, choiceDialog = null;
	private TextView show_Title;
	private Button return_backBtn;
	/**
	 * Both ids start as "0" and are replaced from the intent extras in onCreate. They go into both
	 * requests, and tid also ends the QR payload.
	 */
	String tid = "0";
	String cid = "0";
	GlobalData gdata;
	EditText table_number;
	ImageView qrcode_pic;
	Bitmap qrcode;

	LinearLayout headicon_LinearLayout;
	String headicon_url;
	
	/**
	 * Result codes for setResult; onActivityResult treats a resultCode equal to ONLY_RETURN
	 * specially.
	 */
	private final int ONLY_RETURN = 0;
	private final int UPDATE_NEWPIC = 1;
	
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	String my_uid;
	boolean setqrcode = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn18tableupdate);
		
		// The starting intent must carry extras holding tid and cid.
		Bundle bundle = this.getIntent().getExtras();
		tid = bundle.getString("tid");
		cid = bundle.getString("cid");
		
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel sends a fresh Get_data, which is how the user retries after a
		// failed load.
		waitting_Layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				Get_data();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a reload and hides the content until it answers.
		show_Title.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				Get_data();
			}
		});
		
		// Gives the same result as the hardware back key handled in onKeyDown.
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				P4_btn18tableupdate.this.setResult(ONLY_RETURN, intent);
				P4_btn18tableupdate.this.finish();
			}
		});
		table_number = (EditText) findViewById(R.id.thistable_number);

		qrcode_pic = (ImageView) findViewById(R.id.qrcode_pic);	
		
		// Stays disabled until Get_data succeeds, so nothing can be saved before the current
		// number has loaded.
		save_Btn = (Button) findViewById(R.id.save_Btn);
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Disabled at once to block double submits; every outcome path below enables
					// it again.
					save_Btn.setEnabled(false);
					// Only an exactly empty field is rejected; a field holding spaces passes.
					if(table_number.getText().toString().equals("")){
						Toast.makeText(P4_btn18tableupdate.this,"桌位号不能为空!" , 1000).show();
						save_Btn.setEnabled(true);
					}else{
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在保存数据……");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
						String url = "http://www.service.example/zzt/p4/btn1/p4_btn18/php/save_tableinfos.php";
						System.out.println(url);
						AjaxParams params = new AjaxParams();
						params.put("tid", tid);
						params.put("cid", cid);
						params.put("table_number", table_number.getText().toString());
						System.out.println("table_number:" + table_number.getText().toString());
						FinalHttp fh = new FinalHttp();
						fh.post(url, params, new AjaxCallBack<String>(){

							@Override
							public void onStart()
							{
								System.out.println("开始提交数据……");
							}

							@Override
							public void onSuccess(String t)
							{
								System.out.println("提交成功……");
								System.out.println(t);
								System.out.println("1111");
								try
								{
									// The reply must be a JSON array whose first object holds
									// res_str. Any other shape throws JSONException and ends in
									// the catch below.
									JSONArray arrayo = new JSONArray(t);
									JSONObject statusJson = arrayo.getJSONObject(0);
									String res_str = statusJson.getString("res_str");
									System.out.println("返回值：" + res_str);
									// Only "yes" counts as success. "no", "duplicate" and any
									// other value all show the same failure toast.
									if (res_str.equals("yes"))
									{
										setqrcode = true;
										if (setqrcode)
										{
											View view = View.inflate(P4_btn18tableupdate.this, R.layout.common_qrcode2bitmap, null);
											String content = table_number.getText().toString();
											Log.e("tag", content);
											String type = "up";

											// The payload depends only on tid, so renumbering a
											// table keeps the code's content the same; for tid
											// "12" it is "hzzzt|catering|table|12". The table
											// number serves as the content argument and the file
											// name.
											String s = "hzzzt|catering|table|" + tid;
											QR_Encode qrEncoder = new QR_Encode();
											// 500x500 here for the stored image; Get_data draws
											// its preview at 330x330.
											qrcode = qrEncoder.create2DCoderBitmap(s, 500, 500);
											qrcode_pic.setImageBitmap(qrcode);

											String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
													+ "/zzt/photos/qrcode/catering/";

											// The file is named after the typed number, so number
											// "A5" gives "A5.jpg" in dir.
											String filename = table_number.getText().toString() + ".jpg";

											// Hands the inflated layout, the code, the table
											// number, the type string and the target folder and
											// file to BaseAty to produce the stored image.
											BaseAty.qrcodewaterprint(view, qrcode, content, type, dir, filename);
											Toast.makeText(P4_btn18tableupdate.this, "桌位信息保存成功,桌位二维码生成并保存于：" + dir, 1000).show();
										}
										contain_Layout.setVisibility(View.VISIBLE);
										waitting_Layout.setVisibility(View.GONE);
										save_Btn.setEnabled(true);

									}else if(res_str.equals("no")){
										Toast.makeText(P4_btn18tableupdate.this, "保存信息失败!" , 1000).show();
										contain_Layout.setVisibility(View.VISIBLE);
										waitting_Layout.setVisibility(View.GONE);
										save_Btn.setEnabled(true);
									
									}else if(res_str.equals("duplicate")){
										Toast.makeText(P4_btn18tableupdate.this, "保存信息失败!" , 1000).show();
										contain_Layout.setVisibility(View.VISIBLE);
										waitting_Layout.setVisibility(View.GONE);
										save_Btn.setEnabled(true);

									}else{
										Toast.makeText(P4_btn18tableupdate.this, "保存信息失败!" , 1000).show();
										contain_Layout.setVisibility(View.VISIBLE);
										waitting_Layout.setVisibility(View.GONE);
										save_Btn.setEnabled(true);
									}
								}
								catch (JSONException e)
								{
									Toast.makeText(P4_btn18tableupdate.this, "保存信息失败!" , 1000).show();
									contain_Layout.setVisibility(View.VISIBLE);
									waitting_Layout.setVisibility(View.GONE);
									save_Btn.setEnabled(true);
								}
							}
							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg)
							{
								Toast.makeText(P4_btn18tableupdate.this, "保存信息失败!" , 1000).show();
								contain_Layout.setVisibility(View.VISIBLE);
								waitting_Layout.setVisibility(View.GONE);
								save_Btn.setEnabled(true);
							}
						});
					}
				}
				
			});
		Get_data();
	}
	/**
	 * Declared after onCreate but still a field; it is assigned in onCreate before Get_data runs,
	 * and Get_data uses it at once.
	 */
	private Button save_Btn;

	// 根据tid获取具体的信息
	private void Get_data()
	{
		// If the load fails, the button stays disabled until a retry succeeds.
		save_Btn.setEnabled(false);
		String url = "http://www.service.example/zzt/p4/btn1/p4_btn18/php/get_tableinfos.php";
		System.out.println(url);
		System.out.println("tid:" + tid);
		AjaxParams params = new AjaxParams();
		params.put("tid", tid);
		params.put("cid", cid);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>()
		{

			@Override
			public void onStart()
			{
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t)
			{
				System.out.println("成功到这里2");
				System.out.println(t);
				try
				{
					// Expects an array whose first object holds table_number. A parse error or a
					// missing key switches to the failure state with the retry prompt.
					JSONArray arrayo = new JSONArray(t);
					JSONObject statusJson = arrayo.getJSONObject(0);
					System.out.println("成功运行到这里3");
					table_number.setText(statusJson.getString("table_number"));
					String s = "hzzzt|catering|table|" + tid;
					System.out.println("要生成车位二维码");
					QR_Encode qrEncoder = new QR_Encode();
					// This local bitmap shadows the qrcode field, so only a successful save sets
					// that field.
					Bitmap qrcode = qrEncoder.create2DCoderBitmap(s, 330, 330);
					qrcode_pic.setImageBitmap(qrcode);
					save_Btn.setEnabled(true);
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}
				catch (JSONException e)
				{
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A resultCode of ONLY_RETURN always selects that case; otherwise the requestCode decides.
		// For example, resultCode 3 with requestCode 1 reloads through UPDATE_NEWPIC, and
		// resultCode 3 with requestCode 2 matches no case and does nothing.
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode)
		{
			case ONLY_RETURN:
				System.out.println("啥也不干");
				Get_data();
				break;
			case UPDATE_NEWPIC:
				Get_data();
				break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event, with repeat count 0, is handled; returning true consumes it
		// so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent intent = new Intent();
			P4_btn18tableupdate.this.setResult(ONLY_RETURN, intent);
			P4_btn18tableupdate.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
