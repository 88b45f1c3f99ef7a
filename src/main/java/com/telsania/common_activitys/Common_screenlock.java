/*
 * Shows a gesture-pattern lock screen that compares the drawn pattern with ShareConst.My_password
 * and counts wrong attempts in the static ShareConst.PASSWORDTEST_TIMES against
 * ShareConst.UNLOCK_MAXTESTTIMES. Each outcome (correct, wrong, or a logout chosen once attempts
 * run out) is reported to a server through the static update_screenlockinfos, which reads the uid
 * cached in my_uid by onCreate. When no attempts remain, the logout link appears. The back key is
 * swallowed, so the screen is left only by unlocking or logging out.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.base_activitys.MainActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_screenlock extends Activity {
	LocusPassWordView lockView;
	LinearLayout clearpwd_LinearLayout;
	TextView show_tips, show_result, unlogin_MODE;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private GlobalData gdata; // 定义全局变量
	private Button replay_Btn; // 重玩按钮
	private Button rule_Btn; // 规则按钮
	private Button return_backBtn; // 返回按钮
	private AlertDialog prizeDialog = null; // 对话框
	/**
	 * Static so update_screenlockinfos can send it without an instance; it holds null until
	 * onCreate runs.
	 */
	static String my_uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_screenlock);

		gdata = (GlobalData) this.getApplicationContext();
		// String copy of the uid, taken once; logging out later zeroes the global uid but not this
		// copy.
		my_uid = gdata.getuid() + "";

		show_tips = (TextView) findViewById(R.id.show_tips);
		show_tips.setText("你有"
				+ (ShareConst.UNLOCK_MAXTESTTIMES - ShareConst.PASSWORDTEST_TIMES)
				+ "次机会");

		show_result = (TextView) findViewById(R.id.show_result);
		unlogin_MODE = (TextView) findViewById(R.id.unlogin_MODE);
		unlogin_MODE.setVisibility(View.GONE);
		// Remaining attempts come from the shared counter, so a screen reopened after earlier
		// failures starts already locked when none are left.
		if ((ShareConst.UNLOCK_MAXTESTTIMES - ShareConst.PASSWORDTEST_TIMES) <= 0) {
			show_tips.setText("输错太多，系统已锁死");
			show_result.setText("知至通解锁服务：020-12345678");
			unlogin_MODE.setVisibility(View.VISIBLE);
		} else {
			show_result.setText("输入手势密码，返回知至通！");
			unlogin_MODE.setVisibility(View.GONE);

		}
		unlogin_MODE.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GlobalData gdata = (GlobalData) getApplicationContext();
				gdata.setIflogin(false);
				gdata.setuid(0);

				shared = getSharedPreferences("userInfo", 0);
				editor = shared.edit();
				editor.putBoolean("Iflogin", false);// 默认情况下为未登录
				editor.commit();

				ShareConst.ISLOGIN = false;
				ShareConst.ISEXITZZT = false;

				Toast.makeText(Common_screenlock.this, "已经退出登录并清除了缓存！",

				1000).show();
				Common_screenlock.this.finish();
				startActivity(new Intent(Common_screenlock.this,
						MainActivity.class));
				// Sent after the global uid was set to 0, yet it still reports the uid cached in
				// my_uid by onCreate.
				Common_screenlock.update_screenlockinfos("unlogin");
			}
		});
		lockView = (LocusPassWordView) findViewById(R.id.screenlock);
		lockView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				// Attempts left after counting this one: with a maximum of 5 and 4 prior failures
				// this is 0, so a correct pattern still unlocks while a wrong one locks the
				// screen.
				int remaintimes = ShareConst.UNLOCK_MAXTESTTIMES
						- ShareConst.PASSWORDTEST_TIMES - 1;
				show_tips.setText("");
				show_result.setText("");

				if (mPassword.equals(ShareConst.My_password)) {
					System.out.println("膛可解锁次数:" + remaintimes);
					// When the counter already equals the maximum, remaintimes is -1, so even a
					// correct pattern is refused; the counter is not reset on success here.
					if (remaintimes >= 0) {
						show_result.setText("密码正确，欢迎返回知至通！");
						show_tips.setText("");
						unlogin_MODE.setVisibility(View.GONE);
						Common_screenlock.update_screenlockinfos("sucess");
						Common_screenlock.this.finish();
					} else {
						show_tips.setText("输错太多，系统已锁死");
						show_result.setText("知至通解锁服务：020-12345678");
						unlogin_MODE.setVisibility(View.VISIBLE);
					}

				} else {
					Common_screenlock.update_screenlockinfos("fail");
					// Incremented only on a wrong pattern, after the failure report has been
					// queued, so the next draw sees one attempt fewer.
					ShareConst.PASSWORDTEST_TIMES++;
					if (remaintimes <= 0) {
						unlogin_MODE.setVisibility(View.VISIBLE);
						show_tips.setText("输错太多，系统已锁死");
						show_result.setText("知至通解锁服务：020-12345678");
					} else {
						show_tips.setText("你还有" + remaintimes + "次机会");
						show_result.setText("密码错误，请再试一次！");
						unlogin_MODE.setVisibility(View.GONE);
					}
				}
			}
		});
		clearpwd_LinearLayout = (LinearLayout) findViewById(R.id.clearpwd_LinearLayout);
		clearpwd_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the drawn pattern leaves the counter untouched; the lock state shown is
				// recomputed from it.
				lockView.clearPassword();
				if ((ShareConst.UNLOCK_MAXTESTTIMES - ShareConst.PASSWORDTEST_TIMES) <= 0) {
					unlogin_MODE.setVisibility(View.VISIBLE);
					show_tips.setText("锁死为保护用户数据，毋须再试 ！");
					show_result.setText("解锁服务电话：020-12345678");
				} else {
					show_result.setText("输入手势密码，返回知至通！");
					unlogin_MODE.setVisibility(View.GONE);
				}

			}

		});
	}

	/**
	 * Posts type and the cached uid; the reply is parsed as a JSON array whose first object
	 * carries succeed, and only "1" calls BaseAty.checkuser_infos for the same uid.
	 */
	public static void update_screenlockinfos(String type) {
		String url = "http://www.service.example/app/" + "common/php/"
				+ "update_screenlockinfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("uid", my_uid);
		System.out.println("类型：" + type);
		System.out.println("UID：" + my_uid);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("即将开始保存程序");
			}

			@Override
			public void onSuccess(String t) {
				JSONObject statusJson;
				System.out.println("提交");
				System.out.println(t);
				System.out.println("1111");
				try {
					JSONArray jay = new JSONArray(t);
					statusJson = jay.getJSONObject(0);
					String succeed = statusJson.getString("succeed");
					Log.e("Json ", statusJson.toString());
					if (succeed.equals("1")) {
						BaseAty.checkuser_infos(my_uid);
						System.out.println("保存销屏成功：");
					}
				} catch (JSONException e1) {
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first back press so the lock cannot be dismissed with back; repeated key
		// events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
