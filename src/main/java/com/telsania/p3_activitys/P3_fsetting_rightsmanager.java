/*
 * Shows a settings screen whose entries open other settings activities, with the visible entries
 * chosen by the user's role. The role comes from an HTTP request built from the logged-in uid.
 * While the request runs, a waiting layout with an animation replaces the scrolling content. On
 * success the entries allowed for the role are made visible and the content is shown. On failure a
 * failure animation is shown, and tapping the waiting layout or the title sends the request again.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_rightsmanager extends Activity {
	/**
	 * Application-wide state, cast from the application context; it is the only source of the uid
	 * used here.
	 */
	GlobalData gdata;
	private Button return_backBtn;
	private ScrollView contain_Layout;
	private LinearLayout waitting_Layout,members_LinearLayout,companys_LinearLayout,
	zzmall_LinearLayout,specialty_LinearLayout,lottery_LinearLayout,translate_LinearLayout,project_LinearLayout;
	String uid ;//获取当前登录的UID
	private GifView zz_loading;//等待动图
	private TextView show_Title,waitting_text;//页面提示标题,等待文本
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_rightsmanager);
		// The uid is read once here and turned into a string, so later retries reuse the same
		// value even if the global one changes.
		gdata = ((GlobalData) getApplicationContext());
		//获取当前登录的UID
		uid = gdata.getuid() + "";
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				P3_fsetting_rightsmanager.this.finish();
			}
		});
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout =(ScrollView)findViewById(R.id.contain_Layout);
		waitting_Layout =(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text =(TextView)findViewById(R.id.waitting_text);
		// Sets the starting state: loading animation and text shown, content hidden until
		// get_myinfos succeeds.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Retry on tap of the waiting area; the content is already hidden whenever this area is
		// visible, so only the animation and text are reset.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_myinfos();
			}
		});
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Tapping the title forces a reload from any state, hiding the content first so stale
		// entries are not shown while waiting.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_myinfos();
			}
		});
		// Every entry starts hidden; only the role checks in get_myinfos make one visible.
		members_LinearLayout=(LinearLayout)findViewById(R.id.members_LinearLayout);
		members_LinearLayout.setVisibility(View.GONE);
		members_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_rightsmanager.this, P3_fsetting_rightsmanager_membersearch.class);
				P3_fsetting_rightsmanager.this.startActivity(intent);
			}
		});
		companys_LinearLayout=(LinearLayout)findViewById(R.id.companys_LinearLayout);
		companys_LinearLayout.setVisibility(View.GONE);
		companys_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_rightsmanager.this, P3_fsetting_zztnews.class);
				P3_fsetting_rightsmanager.this.startActivity(intent);
			}
		});
		zzmall_LinearLayout=(LinearLayout)findViewById(R.id.zzmall_LinearLayout);
		zzmall_LinearLayout.setVisibility(View.GONE);
		zzmall_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_rightsmanager.this, P3_fsetting_zzmallsorts.class);
				P3_fsetting_rightsmanager.this.startActivity(intent);
			}
		});
		specialty_LinearLayout=(LinearLayout)findViewById(R.id.specialty_LinearLayout);
		specialty_LinearLayout.setVisibility(View.GONE);
		specialty_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_rightsmanager.this, P3_fsetting_specialtyprovinceslist.class);
				P3_fsetting_rightsmanager.this.startActivity(intent);
			}
		});
		lottery_LinearLayout=(LinearLayout)findViewById(R.id.lottery_LinearLayout);
		lottery_LinearLayout.setVisibility(View.GONE);
		lottery_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_rightsmanager.this, P3_fsetting_rightsmanager_lottery.class);
				P3_fsetting_rightsmanager.this.startActivity(intent);
			}
		});
		translate_LinearLayout=(LinearLayout)findViewById(R.id.translate_LinearLayout);
		translate_LinearLayout.setVisibility(View.GONE);
		translate_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_rightsmanager.this, P3_fsetting_translatescenslist.class);
				P3_fsetting_rightsmanager.this.startActivity(intent);
			}
		});
		project_LinearLayout=(LinearLayout)findViewById(R.id.project_LinearLayout);
		project_LinearLayout.setVisibility(View.GONE);
		project_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// The first fetch starts here, after every view it touches has been looked up and hidden.
		get_myinfos();
	}
	//获取我的权限信息,按身份显示入口
	private void get_myinfos() {
		//隐藏权限入口
		members_LinearLayout.setVisibility(View.GONE);
		// Hides the member, company and project entries before each request; the role checks below
		// only ever set entries to VISIBLE.
		companys_LinearLayout.setVisibility(View.GONE);
		project_LinearLayout.setVisibility(View.GONE);
		
		// The uid is appended to the query string as it is, without encoding.
		String url = "http://server.example/app/p3/php/fsetting/get_checkcompanymembersright.php?uid=" + uid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					// The reply must be a JSON array whose first object has "my_type" and
					// "my_position". An empty array, a non-array body or a missing key throws
					// JSONException and leads to the failure state below.
					JSONArray shuju = new JSONArray(t);
					JSONObject statusJson = shuju.getJSONObject(0);
					System.out.println("获取版本信息成功");
					String my_type = statusJson.getString("my_type");
					String my_position= statusJson.getString("my_position");
					// An administrator with position topleader or voiceleader gets all seven
					// entries.
					if(my_type.equals("administrator")&&(my_position.equals("topleader")||my_position.equals("voiceleader"))){
						//管理员
						members_LinearLayout.setVisibility(View.VISIBLE);
						companys_LinearLayout.setVisibility(View.VISIBLE);
						project_LinearLayout.setVisibility(View.VISIBLE);
						zzmall_LinearLayout.setVisibility(View.VISIBLE);
						specialty_LinearLayout.setVisibility(View.VISIBLE);
						lottery_LinearLayout.setVisibility(View.VISIBLE);
						translate_LinearLayout.setVisibility(View.VISIBLE);
					}
					// An assistant company member gets five entries: every entry except members
					// and project.
					if(my_type.equals("companymember")&&my_position.equals("assistant")){
						//圈子助理
						
						//没有会员
						companys_LinearLayout.setVisibility(View.VISIBLE);
						zzmall_LinearLayout.setVisibility(View.VISIBLE);
						specialty_LinearLayout.setVisibility(View.VISIBLE);
						lottery_LinearLayout.setVisibility(View.VISIBLE);
						translate_LinearLayout.setVisibility(View.VISIBLE);
					}
					// A project manager or engineer gets only the project entry.
					if(my_type.equals("companymember")&&(my_position.equals("projectmanager")||my_position.equals("engineer"))){
						//项目经理 工程师
						project_LinearLayout.setVisibility(View.VISIBLE);
						
					}
					// A topsales member gets only the members entry. For example, type
					// "companymember" with position "topsales" matches only this check, so members
					// is the single visible entry.
					if(my_type.equals("companymember")&&my_position.equals("topsales")){
						//首席销售 只显示会员
						members_LinearLayout.setVisibility(View.VISIBLE);
						
					}
						// Reached for any parsed reply, even one that matches no role, in which
						// case the content is shown with the entries hidden.
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						
				} catch (JSONException e) {
					// A bad reply gives the same failure state as a network error, so one tap
					// handler on the waiting layout covers both.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			// 试过联网，但是不行
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network failure: the failure animation and retry text are shown, and the content
				// stays hidden until a later request succeeds.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStart() {
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("requestCode ", requestCode + "");
		// Logs the request code, then returns without acting for every code.
		switch (requestCode) {
		default:
			return;
		}
	}
	
}
