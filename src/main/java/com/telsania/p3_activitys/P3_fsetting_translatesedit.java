/*
 * Loads and shows the name of one goods item picked by the "gid" extra, in an edit field. onCreate
 * reads gid, binds the views, shows the waiting layout and calls get_goodsinfos. get_goodsinfos
 * fetches a JSON array over HTTP with FinalHttp and fills good_name from its first object, then
 * swaps the waiting layout for the content layout. On a network or parse failure it shows a
 * failure gif, and tapping the waiting layout runs the fetch again. Two controls open other
 * activities, each passing the same gid.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.p4_activitys.P4_btn28gooddetail;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_translatesedit extends Activity {
	
	
	/**
	 * Dialog built by show_wrongmsg and read again by its timer thread, which dismisses it; each
	 * call replaces this reference.
	 */
	private AlertDialog                    processDialog = null;
	private final int ONLY_RETURN=0;//仅仅返回；
	private final int UPDATE_NEWPIC=1;
	private final int UPDATE_GETLNGANDLAT=2;
	private final int UPDATE_GETSORTINFOS=3;
		

	//声明View变量；
    private TextView                      show_Title;
    private Button                        return_backBtn;
    private Button                        save_Btn;
    private LinearLayout                  contain_Layout;
    private GifView                       zz_loading;
    private LinearLayout                   waitting_Layout;
    private TextView                      waitting_text;
    private ImageView                      browse_Btn;
    private LinearLayout                  goodicon_LinearLayout;
   
    EditText good_name;
    
    /**
     * Goods id from the launching intent: it forms the query string of the fetch and is forwarded
     * to both detail screens; it stays empty only until onCreate assigns it.
     */
    String gid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_translatesedit);
		
		//获取传递过来的intent
		Intent intent=this.getIntent();
		// The launching intent must carry extras holding a "gid" string, because the bundle is
		// used directly without a check.
		Bundle myBundle=intent.getExtras();
		gid=myBundle.getString("gid");
		
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);//设置背景Gif图
		waitting_text.setText("正在获取数据……");
		
		// Start in the loading state so the gif shows until the first fetch succeeds or fails.
		contain_Layout.setVisibility(View.GONE);		
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// The waiting layout also serves as the retry control: after a failure, a tap restores the
		// loading gif and fetches again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);//设置背景Gif图
				waitting_text.setText("正在获取数据......");
				get_goodsinfos();
			}
		});
				
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Tapping the title only returns to the loading view and starts no fetch; the content
		// stays hidden until the waiting layout is tapped.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);//设置背景Gif图
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);		
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        finish();
				
			}
		});
		
		browse_Btn=(ImageView)findViewById(R.id.browse_Btn);
		browse_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(P3_fsetting_translatesedit.this, P4_btn28gooddetail.class);
				Bundle myBundle=new Bundle();
				myBundle.putString("gid", gid);
				intent.putExtras(myBundle);
				startActivity(intent);
			}
		});
		
		goodicon_LinearLayout=(LinearLayout)findViewById(R.id.goodicon_LinearLayout);
		goodicon_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(P3_fsetting_translatesedit.this, P3_fsetting_zzmallsortgoodpictureslist.class);
				intent.putExtra("gid", gid);
				startActivity(intent);
			}
		});
		
		good_name=(EditText)findViewById(R.id.good_name);
			
		//导入数据：
		get_goodsinfos();		
	}

	private void get_goodsinfos() {
		// gid is appended as the query value, e.g. gid=42 requests get_goodsinfos.php?gid=42.
		String URL="http://shop.example/app/p3/myfsettings/zzmall/php/get_goodsinfos.php?gid="+gid;
		System.out.println(URL);
		FinalHttp fh=new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(URL, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				
			}
			@Override		
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				// The body must be a JSON array whose element 0 has "good_name"; a non-array body,
				// an empty array or a missing key throws JSONException and falls into the catch.
				try {	JSONArray jsonarray= new JSONArray(t);//初始化数组
						JSONObject statusJson = jsonarray.getJSONObject(0);//通过索引获取json
						
						System.out.println("获取知友信息成功2");
						good_name.setText(statusJson.getString("good_name"));
																	  
						 //隐藏等待布局并显示结果布局：
					   contain_Layout.setVisibility(View.VISIBLE);		
					   waitting_Layout.setVisibility(View.GONE);	
				} catch (JSONException e) {
					 // A parse error gives the same failure screen as a network error, so both
					 // recover through the same retry tap.
					 zz_loading.setMovieResource(R.drawable.zz_failure);//设置背景Gif图
					  waitting_text.setText("获取数据失败,点击再次尝试");
				       contain_Layout.setVisibility(View.GONE);		
				       waitting_Layout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// FinalHttp calls this on transport or HTTP errors; the error number and message
				// are not shown to the user.
				zz_loading.setMovieResource(R.drawable.zz_failure);//设置背景Gif图
				waitting_text.setText("获取数据失败,点击再次尝试");
			       contain_Layout.setVisibility(View.GONE);		
			       waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	
	/**
	 * Shows a non-cancelable dialog with an error gif and the given text, then a background thread
	 * waits one second and dismisses it.
	 */
	private void show_wrongmsg(String show_msg) {
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		// The custom layout goes into the dialog window after show(), and the gif and text views
		// are then looked up in that window.
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView                    process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView                   processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
	 	 new Thread() {	
			public void run() {
			try {
				  Thread.sleep(1000);
				 } catch (InterruptedException e) {
				  e.printStackTrace();
				 }
			  	processDialog.dismiss();
			    }
			}.start();
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A resultCode of 0 (Activity.RESULT_CANCELED) overrides the request code, so for example
		// a cancelled request 3 logs "啥也不干" and skips case 3.
		if (resultCode == 0) {
			requestCode=0;
		}
		
		switch (requestCode) {
		case 0://啥也不干
			System.out.println("啥也不干");
			break;
		// Request code 3 with a non-cancelled result only logs a message.
		case 3:
			System.out.println("操作中：");

			break;

		default:
			break;
		}
		
	}
	
}
