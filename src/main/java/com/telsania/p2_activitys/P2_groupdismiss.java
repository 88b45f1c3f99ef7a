/*
 * Screen whose button asks the server to dismiss group gid on behalf of my_uid, both taken from
 * the starting intent. Reply code 1 removes the group's members and the group itself from the
 * per-user local SQLite store and shows a toast. Code 2 reports that the user has no permission.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.P1SqliteDB;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupdismiss extends Activity {
	
	private Button return_backBtn;      //返回按钮
	private TextView dismissgroup_Btn;   //解散群组按钮
	String my_uid,gid;
	P1SqliteDB p1sqlitedb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupdismiss);
		Intent intent = this.getIntent();
		gid = intent.getStringExtra("gid");
		my_uid = intent.getStringExtra("my_uid");
		// The store is opened for this user and its tables are created up front, so the delete
		// calls in the success callback have tables to act on.
		p1sqlitedb = new P1SqliteDB(P2_groupdismiss.this, my_uid);
		p1sqlitedb.createtables(my_uid);
		dismissgroup_Btn = (TextView)findViewById(R.id.dismissgroup_Btn);
		dismissgroup_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// gid and my_uid are appended to the query string as they are.
				String url = "http://www.groupservice.example/zzt/p2/del_group.php?gid="+gid+"&my_uid="+my_uid;
				System.out.println(url);

				FinalHttp fh = new FinalHttp();
				fh.get(url, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						System.out.println("开始");
					}

					@Override
					public void onSuccess(String t) {

						try {

							JSONArray jsonarray = new JSONArray(t);
							JSONObject statusJson = jsonarray.getJSONObject(0);
							String succeed = statusJson.getString("succeed");
							// Members are removed before the group row. The local store changes
							// only after the server returns 1, so a refused or failed request
							// leaves it unchanged.
							if (succeed.equals("1")) {
								p1sqlitedb.deletegroupmember(gid);
								p1sqlitedb.deletegroup(gid);
								Toast.makeText(getApplication(), "删除成功",
										1000).show();
							}
							if (succeed.equals("2")) {
								Toast.makeText(getApplication(), "没有权限删除",
										1000).show();
							}

						} catch (JSONException e) {

						}

					}

					// Network failures give the user no feedback, and neither do unparseable
					// replies or any succeed value other than 1 or 2.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

					}

				});
			}
			
		});
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

}
