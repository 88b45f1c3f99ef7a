/*
 * Scan screen for registration that accepts only this app's user code, looks the user up on the
 * server, and returns zhiyou_name and zhiyou_uid. The decoded text goes through codevalue and then
 * one asynchronous HTTP request. The callback either finishes the screen with the result or shows
 * a tip and leaves the screen open.
 */
package com.telsania.common_activitys;

import android.content.Intent;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册时扫描介绍人(智友)的二维码 hzzzt|users|browse|uid,查出其姓名,
 * 返回 zhiyou_name 与 zhiyou_uid。
 */
public class Common_qrregistscan extends Common_qrscanbase {
	/**
	 * True while a lookup is in flight. Further valid scans are dropped until onSuccess or
	 * onFailure clears it, so one screen never runs two lookups at once.
	 */
	private boolean querying = false;

	@Override
	protected String scanTitle() {
		return "扫描介绍人";
	}

	@Override
	protected String scanTiptext() {
		return "请将取景框对准介绍人的二维码";
	}

	@Override
	protected void handleResult(String result_str) {
		// The prefix test rejects foreign codes, which codevalue alone would pass through
		// unchanged. For example, "hzzzt|users|browse|42" yields "42", while plain text yields
		// null.
		final String zhiyou_uid = result_str.startsWith("hzzzt") ? codevalue(result_str, "users") : null;
		if (zhiyou_uid == null || zhiyou_uid.equals("")) {
			showTip("这不是介绍人的二维码");
			return;
		}
		if (querying) {
			return;
		}
		querying = true;
		String url = "http://www.service.example/app/common/get_myinfo.php?my_uid=" + zhiyou_uid;
		new FinalHttp().get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				querying = false;
				try {
					// The reply must be a JSON array whose first object has result_str and, when
					// that is "yes", user_truename. A bad reply or a missing key ends in the
					// catch.
					JSONObject row = new JSONArray(t).getJSONObject(0);
					if (row.getString("result_str").equals("yes")) {
						Intent intent = new Intent();
						intent.putExtra("zhiyou_name", row.getString("user_truename"));
						intent.putExtra("zhiyou_uid", zhiyou_uid);
						returnResult(intent);
					} else {
						showTip("没有找到该介绍人");
					}
				} catch (JSONException e) {
					showTip("获取介绍人信息失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				querying = false;
				showTip("获取介绍人信息失败,请检查网络");
			}
		});
	}
}
