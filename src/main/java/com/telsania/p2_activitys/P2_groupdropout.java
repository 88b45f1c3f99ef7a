/*
 * Lets the user leave a group. It reads the group id and user id from the launching intent and
 * opens that user's local SQLite store. A tap on the drop-out control sends a GET request to the
 * server. The JSON reply decides whether the local group rows are deleted or a refusal is shown.
 * The back button only closes the screen.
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

public class P2_groupdropout extends Activity {
	private Button return_backBtn;

	private TextView dropoutgroup_Btn;
	String gid;
	String my_uid;
	P1SqliteDB p1sqlitedb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupdropout);

		Intent intent = this.getIntent();
		gid = intent.getStringExtra("gid");
		my_uid = intent.getStringExtra("my_uid");
		// The store is keyed by my_uid, and createtables runs before any delete so that the tables
		// exist when the reply arrives.
		p1sqlitedb = new P1SqliteDB(this, my_uid);
		p1sqlitedb.createtables(my_uid);// 建表

		dropoutgroup_Btn = (TextView) findViewById(R.id.dropoutgroup_Btn);
		dropoutgroup_Btn.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				// Both ids are concatenated into the query string unencoded, so a missing extra is
				// sent as the text "null".
				String url = "http://www.app-server.example/zzt/p2/del_groupmember.php?gid="+gid+"&my_uid="+ my_uid;
				System.out.println(url);
				FinalHttp fh = new FinalHttp();
				fh.get(url, new AjaxCallBack<String>() {

					public void onStart() {
						// 开始请求
						System.out.println("开始");

					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
					}

					public void onSuccess(String t) {

						try {
							// The reply must be a JSON array whose first object carries a
							// "succeed" field; anything else throws JSONException and nothing
							// happens.
							JSONArray ja = new JSONArray(t);
							JSONObject patnner_jsonobject = ja
									.getJSONObject(0);
							String succeed = patnner_jsonobject.getString("succeed");
							if (succeed.equals("1")){
								// Member rows for the group are removed before the group row
								// itself.
								p1sqlitedb.deletegroupmember(gid);
								p1sqlitedb.deletegroup(gid);
								Toast.makeText(P2_groupdropout.this.getApplication(), "删除成功",1000).show ();	
							}
							// Code "2" is the server's refusal for an administrator; any value
							// other than "1" or "2" leaves local data untouched.
							if (succeed.equals("2"))
								Toast.makeText(P2_groupdropout.this.getApplication(), "管理员不能删除自己",1000).show ();
						} catch (JSONException e) {
						}
					}
				});

			}
		});

		

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				P2_groupdropout.this.finish();
			}
		});

	}

}
