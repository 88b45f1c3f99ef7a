/*
 * Lets the user edit one service item that the backend identifies by item_id. On launch, and on
 * every retry, it POSTs the id, parses the first object of the returned JSON array into four text
 * fields, and then swaps the waiting panel for the form. Saving posts the edited fields back and
 * shows a toast with the outcome. Tapping the icon opens the picture upload screen, and a non-zero
 * result from it triggers a reload. contain_Layout and waitting_Layout are toggled together so
 * that exactly one of them is visible at a time.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsania.R;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_governmentcommonitemupdate extends Activity{
	
	/**
	 * Read from the launching intent's extras; sent with every request and passed on to the
	 * picture screen as its_id.
	 */
	String item_id;
	String its_servicetype;
	private Button return_backBtn;

	private ScrollView contain_Layout;
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	TextView show_Title;
	EditText update_name;
	EditText update_desc;
	private AlertDialog processDialog = null;
	/**
	 * These serve both as result codes and as request codes; as final ints with constant
	 * initializers they are compile-time constants, which is what lets them appear as case labels
	 * in onActivityResult.
	 */
	private final int ONLY_RETURN = 0;
	private final int UPDATE_NEWPIC = 1;
	private ImageView update_icon;
	TextView update_iconstr;
	EditText update_contacter;
	EditText update_contacterphone;
	private Button update_saveBtn;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_governmentcommonitemupdate);
		
		// getExtras returns null when the intent carries no extras, so the launcher must supply a
		// bundle holding item_id or the next line throws.
		Bundle localBundle = getIntent().getExtras();
		item_id = localBundle.getString("item_id");
		its_servicetype = localBundle.getString("its_servicetype");
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent localIntent = new Intent();
				// Sets the same empty result with code 0 as the back key path in onKeyDown.
				P3_fsetting_governmentcommonitemupdate.this.setResult(ONLY_RETURN, localIntent);
				P3_fsetting_governmentcommonitemupdate.this.finish();
			}
		});
		
		contain_Layout = (ScrollView) findViewById(R.id.contain_Layout);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// The form stays hidden until get_iteminfos's callback either shows it or leaves the
		// failure panel up.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure the waiting panel doubles as a retry button; it is already visible when
		// tapped, so only the animation and text are reset.
		waitting_Layout.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_iteminfos();
			};
		});
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a reload; the form is normally visible at that point, so it is
		// hidden first.
		show_Title.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_iteminfos();
			}
		});
		
		update_name = (EditText) findViewById(R.id.update_name);
		update_desc = (EditText) findViewById(R.id.update_desc);
		update_contacter = (EditText) findViewById(R.id.update_contacter);
		update_contacterphone = (EditText) findViewById(R.id.update_contacterphone);
		update_icon = (ImageView) findViewById(R.id.update_icon);
		// Opens the upload screen with request code UPDATE_NEWPIC, so that onActivityResult
		// reloads the fields once the picture is changed.
		update_icon.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent localIntent = new Intent();
				localIntent.setClass(P3_fsetting_governmentcommonitemupdate.this, P3_fsetting_governmentcommonuploadpicture.class);
				localIntent.putExtra("its_type", "service");
				localIntent.putExtra("its_id", item_id);
				startActivityForResult(localIntent, UPDATE_NEWPIC);
			}
		});
		
		update_saveBtn = (Button) findViewById(R.id.update_saveBtn);
		update_saveBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				update_saveiteminfos();
			}});
		
		get_iteminfos();
	}	
	
	/**
	 * Any malformed body or missing key raises JSONException, which is handled exactly like a
	 * network failure: the failure animation is shown and the form stays hidden.
	 */
	private void get_iteminfos()
	{
		String str_url = "http://www.app-backend.example/app/p3/php/fsetting/government/update_getiteminfos.php"; 
		AjaxParams params = new AjaxParams();
		params.put("item_id", item_id);
		FinalHttp fh = new FinalHttp();
		fh.post(str_url, params, new AjaxCallBack<String>() {
			
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			
			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				try {
					// Expects a body such as
					// [{"res_str":...,"update_name":"A","update_contacter":"B",...}]; an empty
					// array makes getJSONObject(0) throw, which lands in the failure branch.
					JSONArray array = new JSONArray(t);
					JSONObject json = array.getJSONObject(0);		
					String res_str = json.getString("res_str");
					update_name.setText(json.getString("update_name"));
					update_contacter.setText(json.getString("update_contacter"));
					update_contacterphone.setText(json.getString("update_contacterphone"));
					update_desc.setText(json.getString("update_desc"));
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
		System.out.println("resultCode是："+resultCode);
		// a result code of 0 means nothing changed, so nothing is reloaded
		if(resultCode==0)
		{
			requestCode = ONLY_RETURN;
		}
		// Trace: the upload screen returns with resultCode 1 and requestCode 1, so get_iteminfos
		// reloads. If it returns resultCode 0, requestCode was forced to ONLY_RETURN above and
		// nothing happens.
		switch(requestCode)
		{
			case ONLY_RETURN:
			{
				System.out.println("啥也不干");
			}break;
				
			case UPDATE_NEWPIC:
			{
				get_iteminfos();
				
			}break;
		}
	}
	
	/**
	 * Shows the waiting panel, then posts item_id with the four field values exactly as typed.
	 * Every outcome shows the form again, so the user's edits remain on screen whether or not the
	 * save succeeded.
	 */
	private void update_saveiteminfos()
	{
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在保存数据……");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		String str_url = "http://www.app-backend.example/app/p3/php/fsetting/government/update_saveiteminfos.php";
		System.out.println(str_url);
		AjaxParams params = new AjaxParams();
		params.put("item_id", item_id);
		params.put("update_name", update_name.getText().toString());
		params.put("update_desc", update_desc.getText().toString());
		params.put("update_contacter", update_contacter.getText().toString());
		params.put("update_contacterphone", update_contacterphone.getText().toString());
		System.out.println("参数压入完成……");
		FinalHttp fh = new FinalHttp();
		fh.post(str_url, params, new AjaxCallBack<String>() {
			
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			
			@Override
			public void onSuccess(String t) {
				System.out.println("提交成功……");
				System.out.println(t);
				try {
					JSONArray array = new JSONArray(t);
					JSONObject json = array.getJSONObject(0);		
					String res_str = json.getString("res_str");
					// The comparison is exact and case-sensitive, so any other reply, such as
					// "Yes" or "no", is reported as a failed save.
					if(res_str.equals("yes"))
					{
						Toast.makeText(P3_fsetting_governmentcommonitemupdate.this, "保存信息成功!", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						update_saveBtn.setEnabled(true);
					}
					else
					{
						Toast.makeText(P3_fsetting_governmentcommonitemupdate.this, "保存信息失败!", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						update_saveBtn.setEnabled(true);
					}
					
				} catch (JSONException e) {
					Toast.makeText(P3_fsetting_governmentcommonitemupdate.this, "保存信息失败!", 1000).show();
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					update_saveBtn.setEnabled(true);
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P3_fsetting_governmentcommonitemupdate.this, "保存信息失败!", 1000).show();
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				update_saveBtn.setEnabled(true);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent localKeyEvent)
	{
		// Key code 4 is Android's back key. Checking for a repeat count of 0 acts only on the
		// first press event and ignores auto-repeat events from a held key, so finish is not
		// requested repeatedly.
		if ((keyCode == 4) && (localKeyEvent.getRepeatCount() == 0))
		{
			Intent localIntent = new Intent();
			setResult(ONLY_RETURN, localIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, localKeyEvent);
	}
}
