/*
 * Loads one notice's attention record for the id passed as "aid", lets the user change its
 * description and pick a new time with Common_getdateandtime, and posts the edited record back.
 * The fields time, weekdaystr and orgdaystr are shared state: the fetch fills them, a picker
 * result overwrites them, and the save handler sends them. While a request runs, the waiting
 * layout with its gif replaces the content layout, and the handlers switch the two back when it
 * ends. Save stays disabled until a fetch has succeeded.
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

import com.telsania.R;
import com.telsania.common_activitys.Common_getdateandtime;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupnoticescheduleupdate extends Activity {
	String aid;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	private Button return_backBtn;
	private Button save_Btn;
	
	private EditText attention_desc;
	private EditText attention_dotime;
	
	private AlertDialog processDialog = null;
	
	String my_uid = "0";
	GlobalData gdata;
	/**
	 * Request code that onActivityResult checks, so only the picker's result updates the schedule
	 * fields.
	 */
	private final int UPDATE_DATEANDTIME = 2;
	/**
	 * Scheduled time in whole seconds, sent as timestr on save; it stays 0 until the fetch or the
	 * picker sets it.
	 */
	long time = 0;
	/**
	 * Both strings come from the server or the picker and are sent back unchanged on save; they
	 * stay empty until one of them supplies a value.
	 */
	String weekdaystr = "";
	String orgdaystr = "";
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.p2_groupnoticescheduleupdate);
	
	// The caller must put "aid" in the extras, because every request here is keyed on it.
	aid=getIntent().getExtras().getString("aid");
	System.out.println("接收aid:"+aid);
	
	gdata=(GlobalData)getApplicationContext();
	my_uid=gdata.getuid()+"";
	
	zz_loading=(GifView)findViewById(R.id.zz_loading);
	contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
	waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
	waitting_text=(TextView)findViewById(R.id.waitting_text);
	
	zz_loading.setMovieResource(R.drawable.zz_waitting);
	waitting_text.setText("正在获取数据......");
	
	
	show_Title=(TextView)findViewById(R.id.show_Title);
	// tapping the title reloads the data
	show_Title.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据......");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			get_attentioninfos();
        }

        });
	
	return_backBtn=(Button)findViewById(R.id.return_backBtn);
	return_backBtn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent=new Intent();
			P2_groupnoticescheduleupdate.this.setResult(RESULT_CANCELED,intent);
			P2_groupnoticescheduleupdate.this.finish();
        }

        });
	
	save_Btn=(Button)findViewById(R.id.save_Btn);
	// Kept disabled until get_attentioninfos succeeds, so a save cannot post the empty defaults.
	save_Btn.setEnabled(false);
	save_Btn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// Disabled again while the post runs so a second tap cannot send it twice; every
			// outcome below turns it back on.
			save_Btn.setEnabled(false);
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在保存数据......");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			
			
			String url = "http://www.app-server.example/app/p2/groups/php/save_groupnoticeattentioninfos.php";
			System.out.println(url);
		    AjaxParams params = new AjaxParams();
		    params.put("aid", aid);
		    params.put("weekdaystr", weekdaystr);
		    params.put("orgdaystr", orgdaystr);
		    // Sent as decimal seconds, so a time of 1600000000 goes out as "1600000000".
		    params.put("timestr", time + "");
		    params.put("attention_desc", attention_desc.getText().toString());
		    FinalHttp fh = new FinalHttp();
		    fh.post(url, params, new AjaxCallBack<String>(){     
				 public void onStart() {
					 	System.out.println("开始匹配帐户密码……");
					 }
				 public void onSuccess(String t) {
					 System.out.println("提交成功……");
					 try{
						 // The reply must be a JSON array whose first object holds res_str; any
						 // other shape, or a reply that is not JSON, throws JSONException and ends
						 // in the failure branch.
						 String res_str=new JSONArray(t).getJSONObject(0).getString("res_str");
						 System.out.println("返回值："+res_str);
						 // On success the content layout is shown again, so the tick gif and
						 // message are set on the waiting layout, which is then hidden.
						 if(res_str.equals("yes"))
						 {
								save_Btn.setEnabled(true);
								zz_loading.setMovieResource(R.drawable.zz_right);
								waitting_text.setText("保存数据成功,点击再次尝试");
								contain_Layout.setVisibility(View.VISIBLE);
								waitting_Layout.setVisibility(View.GONE);
						 }
						 else
						 {
								contain_Layout.setVisibility(View.VISIBLE);
								waitting_Layout.setVisibility(View.GONE);
								show_wrongmsg("保存失败");
								save_Btn.setEnabled(true);
						 }
					 } catch (JSONException e) 
					 {
						 contain_Layout.setVisibility(View.VISIBLE);
						 waitting_Layout.setVisibility(View.GONE);
						 show_wrongmsg("保存失败");
						 save_Btn.setEnabled(true);
					 }
				 }
				 public void onFailure(Throwable t, int errorNo, String strMsg) {
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					show_wrongmsg("保存失败");
					save_Btn.setEnabled(true);
			 	}});
	
			
        }

        });
	
	
	attention_desc=(EditText)findViewById(R.id.attention_desc);
	attention_dotime=(EditText)findViewById(R.id.attention_dotime);
	attention_dotime.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(P2_groupnoticescheduleupdate.this, Common_getdateandtime.class);
			Bundle bundle=new Bundle();
			// The picker receives the type "addnew" for this request.
			bundle.putString("type","addnew");
			intent.putExtras(bundle);	
			startActivityForResult(intent, UPDATE_DATEANDTIME);	
        }
	});
	get_attentioninfos();
}

protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// A cancelled picker, or a result for another request, leaves the current schedule unchanged.
	if (resultCode == RESULT_CANCELED || requestCode != UPDATE_DATEANDTIME) return;
	String datetimestr = data.getExtras().getString("datetimestr");
	weekdaystr = data.getExtras().getString("weekdaystr");
	orgdaystr = data.getExtras().getString("orgdaystr");
	try {
		// The pattern expects a year/month/day hour:minute string, parsed in the default time
		// zone; dividing the milliseconds by 1000 truncates them, so 1600000000123 ms becomes
		// 1600000000 s.
		time = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(data.getExtras().getString("englishdatetimestr")).getTime() / 1000;
	} catch (ParseException e) {
		// An unparsable value falls back to the current time, so a later save still sends a time.
		time = System.currentTimeMillis() / 1000;
	}
	// The shown text is the date, a space, then the weekday and org-day strings with nothing
	// between them.
	attention_dotime.setText(datetimestr+" "+weekdaystr+orgdaystr);
}


/**
 * Posts aid and my_uid and fills the form and the shared schedule fields from the first object of
 * the returned array. Both a JSON error and a network failure show the failure gif with a retry
 * prompt, and tapping the title calls this method again.
 */
private void get_attentioninfos()
 {
	String url = "http://www.app-server.example/app/p2/groups/php/get_groupnoticeattentioninfos.php";
	 System.out.println(url);
     AjaxParams params = new AjaxParams();
    params.put("aid", aid);
    params.put("my_uid", my_uid);
    FinalHttp fh = new FinalHttp();
    fh.post(url, params, new AjaxCallBack<String>(){     
		 public void onStart() {
			 	System.out.println("开始匹配帐户密码……");
			 }
		 public void onSuccess(String t) {
			 System.out.println("成功到这里2");
			 System.out.println(t);
			 try{ 
				 JSONObject statusJson=new JSONArray(t).getJSONObject(0);
				 System.out.println("成功运行到这里3");
				 
				 attention_desc.setText(statusJson.getString("attention_desc"));
				 attention_dotime.setText(statusJson.getString("attention_dotime"));
				 // timestr has to be an integer string in seconds that fits in an int.
				 time = Integer.parseInt(statusJson.getString("timestr"));
				 weekdaystr = statusJson.getString("weekdaystr");
				 orgdaystr = statusJson.getString("orgdaystr");
				
				
				 // This is the first point at which save becomes usable.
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
		 public void onFailure(Throwable t, int errorNo, String strMsg) {
			 zz_loading.setMovieResource(R.drawable.zz_failure);
			 waitting_text.setText("获取数据失败,点击再次尝试");
			 contain_Layout.setVisibility(View.GONE);
			 waitting_Layout.setVisibility(View.VISIBLE);
		 }});
   }




/**
 * Shows a dialog that cannot be cancelled, holding the error gif and the given message, and starts
 * a worker thread that closes it one second later.
 */
private void show_wrongmsg(String show_msg)
 {
	processDialog = new AlertDialog.Builder(P2_groupnoticescheduleupdate.this).create();
 	processDialog.setCancelable(false);
	processDialog.show();
 	processDialog.getWindow().setContentView(R.layout.common_processdialog);
 	GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
 	TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
 	
 		
 		process_GIF.setMovieResource(R.drawable.zz_wrong);
 		processtext_TV.setText(show_msg);
 		
 		// close the message after one second
 		new Thread()
 		 {
 		 public void run() 
 			{
 				try {
 					Thread.sleep(1000);
 				} catch (InterruptedException e) {
 					e.printStackTrace();
 				}
 				
 				processDialog.dismiss();
 			}
 		 }.start();
 	 
 
 	 
 }

/**
 * Only the first press of back (repeat count 0) cancels, the same way the return button does.
 * Held-key repeats and all other keys go to the default handling.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			Intent intent=new Intent();
			P2_groupnoticescheduleupdate.this.setResult(RESULT_CANCELED,intent);
			P2_groupnoticescheduleupdate.this.finish();
			result = true;
		} else
		{
			result = super.onKeyDown(keyCode, event);
		}
	return result;
}}
