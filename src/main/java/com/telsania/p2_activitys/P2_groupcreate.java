/*
 * Lets the user create a group, after a server check. On opening, it posts the user's uid to a
 * check endpoint and shows a waiting panel until the reply comes. It then shows the server's tip
 * text and enables the create button only when the reply's "addnew_num" is "yes". Pressing create
 * with a name posts the uid and name behind a non-cancellable dialog; the screen finishes on a
 * "yes" result, and otherwise the button is re-enabled. Tapping the waiting panel or the title
 * re-runs the check, and a search screen opened for a result can close this screen.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupcreate extends Activity{
	GlobalData gdata;
	private GifView zz_loading;
	private Button return_backBtn;
	LinearLayout groupqualification_LinearLayout;
	private EditText group_name;
	/**
	 * Result code for plain exits and for successful creation; onActivityResult also treats it as
	 * the "do nothing" request code.
	 */
	private final int ONLY_RETURN=0;  
	private ImageView search_Btn;
	/**
	 * Request code for the search screen; onActivityResult finishes this screen when the search
	 * returns with it.
	 */
	private final int SEARCH=1;  
	private TextView show_Title;
	private LinearLayout contain_Layout, waitting_Layout;
	private TextView waitting_text, group_tiptv;
	/**
	 * A new dialog is built on each create press; the network callbacks dismiss whichever instance
	 * is current.
	 */
	private AlertDialog processDialog = null;
	private Button create_Btn;
	private ProgressDialog proDialog;
	LinearLayout addmaxgroupnum_LinearLayout;
	String my_uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupcreate);

		// The application context is cast to GlobalData, so the app must run with GlobalData as
		// its application class or this cast throws.
		gdata=(GlobalData)getApplicationContext();
		my_uid=gdata.getuid()+"";

		group_name=(EditText)findViewById(R.id.group_name);

		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				setResult(ONLY_RETURN,intent);
				finish();
			}
		});

		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Content starts hidden behind the waiting panel; get_infos at the end of onCreate swaps
		// them once a usable reply arrives.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the panel retries the check, which matters after a failure leaves the panel
		// showing the sun-face image.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				//把数据请求封装在方法里面
				get_infos();
			}
		});

		show_Title=(TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				//把数据请求封装在方法里面
				get_infos();
			}
		});

		search_Btn=(ImageView)findViewById(R.id.search_Btn);
		search_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P2_groupcreate.this, P2_groupsearch.class);
				Bundle bundle = new Bundle();
				//这里可以添加需要传递的任何基本或者可以序列化的引用类型的数据，然后在下一个界面提出
				intent.putExtras(bundle);
				startActivityForResult(intent, SEARCH);
			}
		});

		group_tiptv=(TextView)findViewById(R.id.group_tiptv);
		addmaxgroupnum_LinearLayout=(LinearLayout)findViewById(R.id.addmaxgroupnum_LinearLayout);
		addmaxgroupnum_LinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P2_groupcreate.this, P2_groupcreateaddmaxnum.class);
				startActivity(intent);
			}
		});
		create_Btn=(Button)findViewById(R.id.create_Btn);
		// Stays disabled until get_infos reads "addnew_num" as "yes", so a create request can't be
		// sent before the server check passes.
		create_Btn.setEnabled(false);
		create_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only an exactly empty name is rejected; a name made only of spaces passes and is
				// sent as typed.
				if(group_name.getText().toString().equals("")){//群组名称为空时提示用户
					Toast toast = Toast.makeText(P2_groupcreate.this, "群组名称不能为空！", 1000);  
					toast.show();
				}
				else{
					// Disabled before the request so repeated taps can't send duplicate creates;
					// every failure path below re-enables it.
					create_Btn.setEnabled(false);
					processDialog = new AlertDialog.Builder(P2_groupcreate.this).create();
					// With cancelling off, the back key can't close the dialog mid-request; only
					// the callbacks below dismiss it.
					processDialog.setCancelable(false);//设置进度条是否可以按退回键取消 
					processDialog.show();
					// The custom layout is set after show(), once the dialog window exists, so it
					// replaces the default alert content.
					processDialog.getWindow().setContentView(R.layout.common_processdialog);
					GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);  
					process_GIF.setMovieResource(R.drawable.zz_waitting);
					TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);  
					processtext_TV.setText("正在创建群组……"); 

					String url ="http://www.groupserver.example/zzt/p2/groups/php/create_newgroup.php";
					System.out.println(url);
					AjaxParams params = new AjaxParams();
					params.put("my_uid",my_uid);//这里传递需要的信息立刻
					params.put("group_name",group_name.getText().toString());//这里传递需要的信息立刻
					System.out.println("");
					FinalHttp fh = new FinalHttp();
					fh.post(url,params,new AjaxCallBack<String>(){			
						@Override		
						public void onStart() {
							System.out.println("开始匹配帐户密码……");
						}
						@Override		
						public void onSuccess(String t) {
							System.out.println("提交成功……");
							System.out.println(t);
							System.out.println("1111");
							try {
								JSONArray ja;
								// The reply must be a JSON array whose first object holds
								// "result_str"; a malformed reply, an empty array or a missing key
								// throws JSONException and takes the failure branch.
								ja = new JSONArray(t);
								JSONObject status_name= ja.getJSONObject(0);
								String result_str=status_name.getString("result_str");
								Log.e("Json ",status_name.toString());
								// Only the exact string "yes" counts as success; "no", "Yes" or
								// any other value shows the failure toast.
								if(result_str.equals("yes")){
									processDialog.dismiss();
									Toast toast = Toast.makeText(P2_groupcreate.this, "群组创建成功！", 1000);  
									toast.show();
									Intent intent = new Intent();
									// Success and the back button both return ONLY_RETURN, so the
									// caller can't tell them apart by result code alone.
									setResult(ONLY_RETURN,intent);
									finish();
								}
								else{
									processDialog.dismiss();
									Toast toast = Toast.makeText(P2_groupcreate.this, "群组创建失败！", 1000);  
									toast.show();
									create_Btn.setEnabled(true);
								}			
							}catch(JSONException e) {
								processDialog.dismiss();
								Toast toast = Toast.makeText(P2_groupcreate.this, "群组创建失败！", 1000);  
								toast.show();
								create_Btn.setEnabled(true);
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo,	String strMsg) {
							processDialog.dismiss();
							Toast toast = Toast.makeText(P2_groupcreate.this, "群组创建失败！", 1000);  
							toast.show();
							create_Btn.setEnabled(true);
						}
					});

				}
			}
		});

		//把数据请求封装在方法里面
		get_infos();


	}

	/**
	 * Posts the uid to the check endpoint and reads the first object of the JSON array reply. It
	 * fills the tip text and sets the create button from "addnew_num". On a parse error or network
	 * failure it leaves the waiting panel up so a tap can retry; each call starts a separate
	 * request.
	 */
	private void get_infos(){//把数据请求封装在方法里面
		String url ="http://www.groupserver.example/zzt/p2/groups/php/get_createcheckinfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("my_uid",my_uid);//这里传递需要的信息立刻
		FinalHttp fh = new FinalHttp();
		fh.post(url,params,new AjaxCallBack<String>(){			
			@Override		
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override		
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					JSONArray ja;
					ja = new JSONArray(t);
					JSONObject status_name= ja.getJSONObject(0);
					System.out.println("获取数据成功");
					group_tiptv.setText(status_name.getString("group_tip"));
					// Any value other than "yes" keeps creating disabled, including after an
					// earlier check had enabled it.
					if(status_name.getString("addnew_num").equals("yes")){//addnew_num为yes时允许创建群组
						create_Btn.setEnabled(true);
					}
					else{
						create_Btn.setEnabled(false);
					}
					// The form is shown only when both keys parsed; a missing "group_tip" jumps to
					// the catch block with the panel still visible.
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					// Handled the same as a network failure: the waiting panel stays, with the
					// sun-face image, and can be tapped to retry.
					zz_loading.setMovieResource(R.drawable.zz_sunface);
					waitting_text.setText("该对象已经在你的列表中");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo,	String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_sunface);
				waitting_text.setText("该对象已经在你的列表中");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Only the first back press is handled here (repeat count 0); repeats from a held key go
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {//这里处理返回键，直接结束本界面
			Intent intent=new Intent();
			setResult(ONLY_RETURN,intent);
			finish();
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);  
		// Any child that returns ONLY_RETURN is handled as request code 0. For example, the search
		// screen opened with SEARCH (1) that returns 0 does nothing, while a return of RESULT_OK
		// (-1) keeps code 1 and closes this screen.
		if(resultCode==ONLY_RETURN){
			requestCode=0;
		}
		switch (requestCode) {  
		case ONLY_RETURN:  {
			System.out.println("啥也不干");
			break;
		}
		// Finishes with RESULT_OK rather than ONLY_RETURN, so the caller can tell a search-driven
		// exit from a plain one.
		case SEARCH:  {//搜索界面返回结果后结束本界面
			Intent intent=new Intent();
			setResult(RESULT_OK,intent);
			finish();
			break;
		}

		}
	}
}
