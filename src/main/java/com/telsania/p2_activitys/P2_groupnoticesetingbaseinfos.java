/*
 * Shows and edits a group's basic settings (name, description, number, member limit and icon),
 * fetched from the server for the gid passed in the launch extras. get_groupinfos posts the gid,
 * fills the fields and icon, then swaps the waiting panel for the content and enables saving. If
 * that fails, the waiting panel stays up and can be tapped to retry. Saving posts the edited name,
 * description and limit, where the limit comes from a number picker dialog, and refetches on
 * success. Changing the icon opens Common_uploadicon for a result, which also triggers a refetch.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_uploadicon;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupnoticesetingbaseinfos extends Activity {
	/**
	 * contain_Layout holds the editable form and waitting_Layout the loading or failure panel; the
	 * code always shows exactly one of them.
	 */
	private LinearLayout contain_Layout,waitting_Layout;
	private Button return_backBtn,change_Btn,save_Btn;
	private GifView zz_loading;
	private TextView show_Title,waitting_text;
	private EditText group_name,group_remark,group_number,group_membermaxnum;
	private Dialog numberpickerdialog = null;		//选择数量弹出dialog
	private AlertDialog processDialog = null;		//等待提示框
	String gid;
	/**
	 * Sent as the result code when this screen closes, and also used as a request code inside
	 * onActivityResult.
	 */
	private final int ONLY_RETURN = 0;
	/**
	 * Request code for the icon upload screen, so its result leads to a refetch.
	 */
	private final int UPDATE_NEWPIC = 1;
	ImageView group_headicon;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	LinearLayout headicon_LinearLayout,maxnumsetting_btn;
	/**
	 * Starts empty and is set to the full icon address by get_groupinfos; it is also passed to the
	 * upload screen as the current picture.
	 */
	String headicon_url = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupnoticesetingbaseinfos);
		// The launching intent must carry a "gid" extra; every request on this screen is keyed by
		// it.
		Bundle bundle = getIntent().getExtras();      //接收gid值
		gid = bundle.getString("gid");//通过getString(...)方法获取gid值
		System.out.println("接收gid:"+gid);
		
		show_Title= (TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener(){		//重新获取群组信息
			public void onClick(View v) {
				P2_groupnoticesetingbaseinfos.this.get_groupinfos();
			}
		});
		
		return_backBtn =(Button)findViewById(R.id.return_backBtn);
		// Closes the screen and always reports ONLY_RETURN to the caller, the same as the hardware
		// back key in onKeyDown.
		return_backBtn.setOnClickListener(new OnClickListener(){		//返回主页面
			public void onClick(View v) {
				Intent intent = new Intent();
				P2_groupnoticesetingbaseinfos.this.setResult(ONLY_RETURN, intent);
				P2_groupnoticesetingbaseinfos.this.finish();
			}
		});	
		
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// While the failure panel is showing, tapping it resets the animation and text to the
		// loading state and fetches again.
		waitting_Layout.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");		//正在获取时再次获取
				P2_groupnoticesetingbaseinfos.this.get_groupinfos();
			}
		});
		
		// Looks up the same view as before, and this listener replaces the one set earlier, so a
		// title tap also hides the form while it refetches.
		show_Title= (TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener(){		//重新获取群组信息
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");		//正在获取时再次获取
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				P2_groupnoticesetingbaseinfos.this.get_groupinfos();
			}
		});
		
		
		group_headicon = (ImageView)findViewById(R.id.group_headicon);
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(P2_groupnoticesetingbaseinfos.this));
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.common_headicon)             //设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.common_headicon)           //设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.common_headicon)                //设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)                        			//设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)                          			//设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)                   			//是否考虑JPEG图像EXIF参数（旋转，翻转）
			.build();                                   			//构建完成
		// Before any fetch, headicon_url is empty, so the loader shows the placeholder set by
		// showImageForEmptyUri.
		imageLoader.displayImage(headicon_url, group_headicon, options);
		
		change_Btn = (Button)findViewById(R.id.change_Btn);			//设置号码
		change_Btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P2_groupnoticesetingbaseinfos.this,P2_groupnoticesettingnumber.class);
				Bundle bundle = new Bundle();
				bundle.putString("gid", gid);			//gid
				intent.putExtras(bundle);
				// Started without a request code, so returning from the number screen does not
				// pass through onActivityResult and does not refresh this screen.
				startActivity(intent);
			}
		});
		
		headicon_LinearLayout = (LinearLayout)findViewById(R.id.headicon_LinearLayout);			//设置群组头像
		headicon_LinearLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P2_groupnoticesetingbaseinfos.this, Common_uploadicon.class);
				String upload_type = "groupicon";			//上传类型　
				intent.putExtra("original_picURL", headicon_url); 
				intent.putExtra("its_type", upload_type);
				intent.putExtra("its_id", gid);			//属于谁的:根据type决定是用户id还是群组id
				// Waits for a result under UPDATE_NEWPIC so that onActivityResult reloads the
				// group, and with it the new icon address.
				startActivityForResult(intent, UPDATE_NEWPIC);
			}
		});
		
		save_Btn = (Button)findViewById(R.id.save_Btn);
		// Saving stays off until get_groupinfos has filled the fields, so empty inputs are never
		// posted over the stored values.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new OnClickListener(){		//保存基础设置信息
			public void onClick(View v) {
				// Disabled again for the duration of the request to block a duplicate submit; each
				// handled reply below turns it back on.
				save_Btn.setEnabled(false);
				String url = "http://www.app.example/app/p2/groups/php/save_groupsetingbaseinfos.php";
				System.out.println(url);
				AjaxParams params=new AjaxParams();
				params.put("gid",gid);
				params.put("group_name",group_name.getText().toString());
				params.put("group_remark",group_remark.getText().toString());
				// The member limit sent here is the text last written by the picker dialog or
				// loaded from the server.
				params.put("group_membermaxnum",group_membermaxnum.getText().toString());
				
				FinalHttp fh  = new FinalHttp();
				fh.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						System.out.println("开始匹配帐户密码……");
					}
					@Override
					public void onSuccess(String t) {	
						System.out.println("提交成功……");
						String result_str="";
						try {
							 // The reply is expected to be a JSON array whose first object has a
							 // result_str field; a malformed reply lands in the JSONException
							 // branch.
							 JSONObject statusJson = new JSONArray(t).getJSONObject(0);
							 result_str = statusJson.getString("result_str");
							 System.out.println("返回值："+result_str);
							 // On "yes", the group is reloaded so the form shows what the server
							 // actually stored.
							 if (result_str.equals("yes")) {
								save_Btn.setEnabled(true);
								P2_groupnoticesetingbaseinfos.this.get_groupinfos();		//重新获取并显示
								save_Btn.setEnabled(true);
								Toast toast=Toast.makeText(P2_groupnoticesetingbaseinfos.this, "保存成功！",1000);
								toast.show();
							 }
							 else if (result_str.equals("exist")) {
								save_Btn.setEnabled(true);
								Toast toast=Toast.makeText(P2_groupnoticesetingbaseinfos.this, "该群组号已被占用！",1000);
								toast.show();
							 }
							 else if (result_str.equals("no")) {
								save_Btn.setEnabled(true);
								Toast toast=Toast.makeText(P2_groupnoticesetingbaseinfos.this, "保存失败！",1000);
								toast.show();
							 }
							 else if (result_str.equals("over")) {
								save_Btn.setEnabled(true);
								Toast toast=Toast.makeText(P2_groupnoticesetingbaseinfos.this, "当前人数已超过！",1000);
								toast.show();
							 }
						} catch (JSONException e) {
							save_Btn.setEnabled(true);
							Toast toast=Toast.makeText(P2_groupnoticesetingbaseinfos.this, "保存失败！",1000);
							toast.show();
						} 
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						save_Btn.setEnabled(true);
						Toast toast=Toast.makeText(P2_groupnoticesetingbaseinfos.this, "保存失败！",1000);
						toast.show();
					}
				});
			}
		});
		
		group_number = (EditText)findViewById(R.id.group_number);
		group_membermaxnum = (EditText)findViewById(R.id.group_membermaxnum);
		
		group_name = (EditText)findViewById(R.id.group_name);		//群昵称
		group_name.setOnEditorActionListener(new TextView.OnEditorActionListener(){		//输入框监听，确认输入完成
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {					
			  // Returning true consumes an Enter key event so the field keeps focus; other editor
			  // actions return false and get default handling.
			  if (event != null && KeyEvent.KEYCODE_ENTER==event.getKeyCode()) {	 
				  return true;
			  }
			  return false;
			}
		});
			
		group_remark = (EditText)findViewById(R.id.group_remark);	//群描述
		group_remark.setOnEditorActionListener(new TextView.OnEditorActionListener(){		//输入框监听，确认输入完成
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {					
			  if (event != null && KeyEvent.KEYCODE_ENTER==event.getKeyCode()) {	 
				  return true;
			  }
			  return false;
			}
		});
		
		
		maxnumsetting_btn = (LinearLayout)findViewById(R.id.maxnumsetting_btn);
		maxnumsetting_btn.setOnClickListener(new OnClickListener(){		//设置最大人数
			public void onClick(View v) {
				// The current limit seeds the dialog, so stepping starts from the value already
				// shown in the form.
				final String its_num = group_membermaxnum.getText().toString();
				// A new dialog is built on every tap and kept in numberpickerdialog so the submit
				// handler can dismiss it.
				numberpickerdialog = new Dialog(P2_groupnoticesetingbaseinfos.this,R.style.dialog);
				numberpickerdialog.setCancelable(true);
			    numberpickerdialog.show();
			    numberpickerdialog.getWindow().setContentView(R.layout.common_numberpickerdialog);
			    final EditText num_et = (EditText)numberpickerdialog.getWindow().findViewById(R.id.num_et);
			    num_et.setText(its_num);
		        TextView reduce_tv = (TextView)numberpickerdialog.getWindow().findViewById(R.id.reduce_tv);
		        TextView add_tv = (TextView)numberpickerdialog.getWindow().findViewById(R.id.add_tv);
		        TextView title_tv = (TextView)numberpickerdialog.getWindow().findViewById(R.id.title_tv);
		        title_tv.setText("请输入最大成员数量");
		        reduce_tv.setOnClickListener(new OnClickListener(){		//减少
					public void onClick(View v) {
						String buy_num = num_et.getText().toString();
						// An empty box counts as 0, so minus gives -1, which the check below
						// clamps to 1; "5" becomes 4.
						if (buy_num.equals("")) buy_num = "0";
						int num = Integer.parseInt(buy_num)-1;
						if (num<1) {
							num=1;
						}
						num_et.setText(""+num);
					}
				});
		        add_tv.setOnClickListener(new OnClickListener(){		//增加
					public void onClick(View v) {
						String buy_num = num_et.getText().toString();
						// An empty box counts as 0, so plus gives 1; stepping stops at 9999, for
						// example "9999" stays 9999.
						if (buy_num.equals("")) buy_num = "0";
						int num = Integer.parseInt(buy_num)+1;
						if (num>9999) {
							num=9999;
						}
						num_et.setText(""+num);
					}
				});
		        Button submit_btn = (Button)numberpickerdialog.getWindow().findViewById(R.id.submit_btn);
		        submit_btn.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						// An empty box or the literal text "null" (for example, a limit loaded as
						// null) is replaced with 1 before parsing.
						if (num_et.getText().toString().equals("")||num_et.getText().toString().equals("null")) {
							num_et.setText("1");
						}
						String cbuy_num = num_et.getText().toString();
						int num = Integer.parseInt(cbuy_num);
						if (num<1) {
							num=1;
						}
						// The accepted range on submit is 1 to 99, narrower than the plus button
						// allows: 150 becomes 99 and 0 becomes 1.
						if (num>99) {
							num=99;
						}
						num_et.setText(""+num);
						String buy_num = num_et.getText().toString();
						// Only the form field is updated here; nothing reaches the server until
						// the save button is pressed.
						group_membermaxnum.setText(buy_num);
						
						numberpickerdialog.dismiss();		//关闭显示框
					}    	   
		        });
			}
		});
		
		get_groupinfos();
	}
	
	/**
	 * Called at startup, on a title or retry tap, after a successful save and on every return from
	 * a started-for-result screen. Each call sends a new request, and whichever reply arrives last
	 * sets the view.
	 */
	private void get_groupinfos(){
		String url = "http://www.app.example/app/p2/groups/php/get_groupnoticeinfos.php";
		System.out.println(url);
		AjaxParams params=new AjaxParams();
		params.put("gid",gid);
		FinalHttp fh  = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) {	
				System.out.println("成功到这里2");
				System.out.println(t);
				try {
					// The first object of the returned array must hold all five fields read below;
					// any missing field throws and shows the failure panel.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);				
					System.out.println("成功运行到这里3");
					group_name.setText(statusJson.getString("group_name"));//昵称
					group_remark.setText(statusJson.getString("group_remark"));//备注名
					group_number.setText(statusJson.getString("group_number"));//账号
					group_membermaxnum.setText(statusJson.getString("group_membermaxnum"));//最大人数
					// The server returns a relative picture path, which is appended to the fixed
					// base address to form the icon URL.
					headicon_url = "http://www.app.example/app/"+statusJson.getString("groupicon_picurl");
					imageLoader.displayImage(headicon_url, group_headicon, options);
					
					// The first successful load is what enables saving; later reloads leave it
					// enabled.
					save_Btn.setEnabled(true);
					
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					// A reply that is not valid JSON is treated the same as a network failure: the
					// failure animation plays and the panel accepts a tap to retry.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data){ 		
		super.onActivityResult(requestCode, resultCode, data); 
		System.out.println("resultCode是："+resultCode);
		// ONLY_RETURN is 0, the same value as the platform's cancel result, so a screen closed
		// without a result is routed to the ONLY_RETURN case.
		if(resultCode==ONLY_RETURN){	//防止直接返回没有让编辑框获得更新
			requestCode=0;
		}
		
		// Both cases reload the group, so any return through here refreshes the form and the icon.
		switch(requestCode) { 
			case ONLY_RETURN:
		    	System.out.println("啥也不干");
		    	get_groupinfos();
		    	break;
	        case UPDATE_NEWPIC: 
	        	get_groupinfos();
	            break;
		} 
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Only the first back press of a key repeat is handled. It reports ONLY_RETURN and
		   // closes the screen, matching the return button, and other keys go to the default
		   // handling.
		   if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			   Intent intent = new Intent();
			   setResult(ONLY_RETURN, intent);
		       finish();		//结束
		   return true;
		   }
		   return super.onKeyDown(keyCode, event);
	}
}
