/*
 * Shows one member's rights, meaning a position and a bonus rate, and saves changes to them.
 * onCreate reads the member's uid from the launching intent, wires every control and starts
 * get_inthismemberrightinfos, which fills the form from a server reply. Until that reply arrives,
 * and after a failure, a waiting panel replaces the form, and tapping it retries. The position
 * comes back from a picker activity through onActivityResult, and the rate comes from a number
 * dialog clamped to 5..50. The submit button posts both values, plus the uid, back to the server.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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

public class P3_fsetting_rightsmanager_membersapproval extends Activity  {
	// 请求只是返回
	private final int ONLY_RETURN = 0;

	// 请求只是获取一个组建类型
	private final int ONLY_GETTYPE = 1;

	// 请求只是获取一个组建名称
	private final int ONLY_GETPOSITION = 2;

	private LinearLayout contain_Layout;

	private LinearLayout waitting_Layout;

	private TextView waitting_text;

	private GifView zz_loading;

	private Button return_backBtn;

	private TextView show_Title;
	
	private TextView his_truename;
	
	private TextView his_registmobile;

	private EditText his_bonusrate;

	private EditText userposition_sortname;

	private Button changeposition_Btn;

	private Button changebonusrat_Btn;

	private Button submit_Btn;

	/**
	 * Recreated on each tap of the rate button, and its listeners use it to dismiss itself.
	 */
	private Dialog numberpickerdialog = null;

	/**
	 * Set from the intent extras in onCreate, and sent with both the fetch and the save request.
	 */
	String his_uid = "0";
	
	/**
	 * Server-side position value. Starts as "member", is overwritten by a successful fetch or by
	 * the position picker, and is posted on save in place of the displayed sort name.
	 */
	String user_position = "member";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_rightsmanager_membersapproval);

		// 获得刚才输入的值
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must carry "his_uid", because every server request identifies the member by
		// it.
		this.his_uid = bundle.getString("his_uid");

		System.out.println("会员的UID号是：" + this.his_uid);

		this.return_backBtn = (Button) findViewById(R.id.return_backBtn);
		this.return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);

		this.zz_loading = (GifView) findViewById(R.id.zz_loading);
		this.waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		this.waitting_text = (TextView) findViewById(R.id.waitting_text);

		this.zz_loading.setMovieResource(R.drawable.zz_waitting);
		this.waitting_text.setText("正在获取数据……");
		// The form stays hidden until a fetch succeeds, so the user never edits empty fields.
		this.contain_Layout.setVisibility(View.GONE);
		this.waitting_Layout.setVisibility(View.VISIBLE);
		this.waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				// The waiting panel is already visible when it can be tapped, so this only resets
				// the animation and text before retrying.
				get_inthismemberrightinfos();
			}
		});

		this.show_Title = (TextView) findViewById(R.id.show_Title);
		this.show_Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				// Tapping the title forces a full reload, hiding the form first so that stale
				// values aren't shown while the request runs.
				get_inthismemberrightinfos();
			}
		});

		this.changeposition_Btn = (Button) findViewById(R.id.changeposition_Btn);
		this.changeposition_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_rightsmanager_membersapproval.this,
						P3_fsetting_rightsmanager_membergetposition.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);

				// The picker's reply is handled in onActivityResult under ONLY_GETPOSITION.
				startActivityForResult(intent, ONLY_GETPOSITION);
			}
		});

		this.changebonusrat_Btn = (Button) findViewById(R.id.changebonusrat_Btn);
		this.changebonusrat_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the dialog at the rate currently in the form, so that repeated edits
				// build on the last value.
				String its_num = P3_fsetting_rightsmanager_membersapproval.this.his_bonusrate.getText().toString();

				numberpickerdialog = new Dialog(
						P3_fsetting_rightsmanager_membersapproval.this,
						R.style.dialog);
				numberpickerdialog.setCancelable(true);
				numberpickerdialog.show();
				numberpickerdialog.getWindow().setContentView(
						R.layout.common_numberpickerdialog);

				final EditText num_et = (EditText) numberpickerdialog
						.getWindow().findViewById(R.id.num_et);
				num_et.setText(its_num);
				TextView reduce_tv = (TextView) numberpickerdialog.getWindow()
						.findViewById(R.id.reduce_tv);
				TextView add_tv = (TextView) numberpickerdialog.getWindow()
						.findViewById(R.id.add_tv);
				TextView title_tv = (TextView) numberpickerdialog.getWindow()
						.findViewById(R.id.title_tv);
				title_tv.setText("请输入增加群组的数量");

				reduce_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String buy_num = num_et.getText().toString();
						// Empty or "null" text counts as 1. One step down gives 0, which is then
						// clamped to 5, so an empty field becomes 5 with a warning toast.
						if (buy_num.equals("") || buy_num.equals("null")) {
							buy_num = "1";
						}
						int num = Integer.parseInt(buy_num);
						num--;
						// 5 is the lower bound here and in the confirm handler below.
						if (num < 5) {
							num = 5;
							Toast.makeText(
									P3_fsetting_rightsmanager_membersapproval.this,
									"提佣比率最低不能低于5%！", 1000).show();
						}
						num_et.setText(num + "");
					}
				});

				add_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String buy_num = num_et.getText().toString();
						// Empty text counts as 1, so one step up gives 2. The lower bound is not
						// applied here and is enforced only on confirm.
						if (buy_num.equals("") || buy_num.equals("null")) {
							buy_num = "1";
						}
						int num = Integer.parseInt(buy_num);
						num++;
						// The upper bound is 50; for example 50 steps to 51 and is set back to 50
						// with a toast.
						if (num > 50) {
							num = 50;
							Toast.makeText(
									P3_fsetting_rightsmanager_membersapproval.this,
									"提佣比率最高不能超过50%！", 1000).show();
						}
						num_et.setText(num + "");
					}
				});

				// 确定按钮
				Button submit_btn = (Button) numberpickerdialog.getWindow()
						.findViewById(R.id.submit_btn);
				submit_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Typed text bypasses the +/- buttons, so both bounds are checked again
						// here before the value reaches the form. For example, "3" becomes 5 and
						// "80" becomes 50.
						if (num_et.getText().toString().equals("")
								|| num_et.getText().toString().equals("null")) {
							num_et.setText("1");
						}
						String cbuy_num = num_et.getText().toString();
						int num = Integer.parseInt(cbuy_num);
						if (num < 5) {
							num = 5;
							Toast.makeText(
									P3_fsetting_rightsmanager_membersapproval.this,
									"提佣比率最低不能低于5%！", 1000).show();
						}
						if (num > 50) {
							num = 50;
							Toast.makeText(
									P3_fsetting_rightsmanager_membersapproval.this,
									"提佣比率最高不能超过50%！", 1000).show();
						}
						num_et.setText(num + "");

						String buy_num = num_et.getText().toString();
						// Only the confirm button copies the value back. Cancelling the dialog
						// leaves the form's rate unchanged.
						P3_fsetting_rightsmanager_membersapproval.this.his_bonusrate.setText(buy_num);

						numberpickerdialog.dismiss();
					}
				});
			}
		});

		this.submit_Btn = (Button) findViewById(R.id.submit_Btn);
		this.submit_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在保存数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				// Disabled while the request runs to block duplicate saves. Each outcome below
				// enables it again.
				submit_Btn.setEnabled(false);

				String save_inthismemberrightinfos = "http://www.server.example/zzt/p3/php/fsetting/rightsmanager/save_inthismemberrightinfos.php";
				System.out.println(save_inthismemberrightinfos);

				AjaxParams params = new AjaxParams();
				params.put("his_uid", P3_fsetting_rightsmanager_membersapproval.this.his_uid);
				params.put("user_position", P3_fsetting_rightsmanager_membersapproval.this.user_position);
				// The rate is sent as the form's text, unchanged, so a value typed straight into
				// the field skips the 5..50 clamp.
				params.put("user_bonusrate", P3_fsetting_rightsmanager_membersapproval.this.his_bonusrate.getText().toString());

				FinalHttp fh = new FinalHttp();
				fh.post(save_inthismemberrightinfos, params, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						System.out.println("开始匹配帐户密码……");
					}

					@Override
					public void onSuccess(String t) {
						System.out.println("提交成功……");
						System.out.println(t);
						try {
							// The reply is expected to be a JSON array whose first object carries
							// res_str.
							JSONArray infoArray = new JSONArray(t);
							JSONObject statusJson = infoArray.getJSONObject(0);
							String res_str = statusJson.getString("res_str");
							// Only "yes" counts as success, and any other value shows the failure
							// toast. Both outcomes restore the form with the user's edits still in
							// place.
							if (res_str.equals("yes")) {
								Toast.makeText(
										P3_fsetting_rightsmanager_membersapproval.this,
										"保存成功！", 1000).show();
							} else {
								Toast.makeText(
										P3_fsetting_rightsmanager_membersapproval.this,
										"保存失败！", 1000).show();
							}
							submit_Btn.setEnabled(true);
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
						} catch (JSONException e) {
							submit_Btn.setEnabled(true);
							Toast.makeText(
									P3_fsetting_rightsmanager_membersapproval.this,
									"保存失败！", 1000).show();
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On a network failure the form returns with its values intact, so the
						// user can submit again.
						submit_Btn.setEnabled(true);
						Toast.makeText(
								P3_fsetting_rightsmanager_membersapproval.this,
								"保存失败！", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					}
				});
			}
		});

		// These views must be bound before the fetch below, because its success callback writes
		// into them. The listeners above read them only when clicked, so binding them after wiring
		// the listeners is fine.
		this.userposition_sortname = (EditText) findViewById(R.id.userposition_sortname);
		this.his_bonusrate = (EditText) findViewById(R.id.his_bonusrate);
		this.his_truename = (TextView) findViewById(R.id.his_truename);
		this.his_registmobile = (TextView) findViewById(R.id.his_registmobile);
		
		this.get_inthismemberrightinfos();
	}

	/**
	 * Posts the uid and routes the reply to one of three screens. On "yes" it fills the form and
	 * shows it. On "administrator" it shows a notice in the waiting panel and keeps the form
	 * hidden, so no edits are possible. On a parse or network failure it shows a failure image,
	 * and a tap on the panel retries.
	 */
	private void get_inthismemberrightinfos() {
		String get_inthismemberrightinfos = "http://www.server.example/zzt/p3/php/fsetting/rightsmanager/get_inthismemberrightinfos.php";
		System.out.println(get_inthismemberrightinfos);

		AjaxParams params = new AjaxParams();
		params.put("his_uid", P3_fsetting_rightsmanager_membersapproval.this.his_uid);

		FinalHttp fh = new FinalHttp();
		fh.post(get_inthismemberrightinfos, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				try {
					JSONArray infoArray = new JSONArray(t);
					JSONObject statusJson = infoArray.getJSONObject(0);
					String res_str = statusJson.getString("res_str");
					if (res_str.equals("yes")) {
						P3_fsetting_rightsmanager_membersapproval.this.userposition_sortname.setText(statusJson.getString("userposition_sortname"));
						P3_fsetting_rightsmanager_membersapproval.this.his_bonusrate.setText(statusJson.getString("his_bonusrate"));
						// The raw position is stored for the save request, while the readable sort
						// name goes to the form.
						P3_fsetting_rightsmanager_membersapproval.this.user_position = statusJson.getString("user_position");

						P3_fsetting_rightsmanager_membersapproval.this.his_truename.setText(statusJson.getString("his_truename"));
						P3_fsetting_rightsmanager_membersapproval.this.his_registmobile.setText(statusJson.getString("his_registmobile"));
						
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						// Submit is enabled again here as well, because a reload can follow a
						// save.
						submit_Btn.setEnabled(true);
					} else if (res_str.equals("administrator")) {
						zz_loading.setMovieResource(R.drawable.zz_sunface);
						waitting_text.setText("不能轻易修改超级管理员权限");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// Result code 0 overrides the request code. For example, backing out of the position
		// picker returns 0 and falls into the do-nothing case, so data is never read when it may
		// be absent.
		requestCode = (resultCode == ONLY_RETURN) ? ONLY_RETURN : requestCode;
		switch (requestCode) {
		// 什么都不干
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case ONLY_GETPOSITION:
			System.out.println("啥也不干");
			
			// Both the display name and the raw position are taken from the picker's result, which
			// keeps the form and the saved value in step.
			this.userposition_sortname.setText(data.getExtras().getString("userposition_sortname"));
			this.user_position = data.getStringExtra("user_position");

			break;
		default:
			break;
		}
	}
}
