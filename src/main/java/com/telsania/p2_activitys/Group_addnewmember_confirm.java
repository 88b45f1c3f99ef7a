/*
 * Confirms adding another user to a group. The launching intent supplies that user's id, avatar
 * URL and group id. The screen shows the avatar with rounded corners and collects an optional
 * message. Pressing confirm sends the two user ids, the URL-encoded message and the group id in
 * one GET request. A non-cancelable progress dialog then reports each stage from the HTTP
 * callbacks. The screen closes itself only when the reply's "succeed" value is "1" or "2".
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Group_addnewmember_confirm extends Activity{
	private Button return_backBtn,confirm_Btn;
	private String my_uid;
	ImageView iv_userhead;
	public ImageLoader imageLoader,imagecontent;
	/**
	 * Filled from intent extras in onCreate; addobjects reads gid from this field instead of
	 * receiving it as a parameter.
	 */
	String his_uid,picurl, gid;
	EditText confirm_content;
	DisplayImageOptions options;
	private GlobalData gdata;
	/**
	 * Recreated on every confirm press and dismissed later from the delay threads started in the
	 * HTTP callbacks.
	 */
	private AlertDialog processDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p2_groupaddnewmember_confirm);
		gdata = (GlobalData)getApplicationContext();
		my_uid = gdata.getuid() + "";
		//接收bundle中的对方用户id、头像地址和群组id
		Bundle bundle = this.getIntent().getExtras();
		his_uid = bundle.getString("his_uid");
		picurl = bundle.getString("picurl");
		gid = bundle.getString("gid");
		Log.e("picurl", picurl);
		//显示用户头像
		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader singleton is initialised with the default configuration each time
		// this screen is created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// The placeholder icon covers loading, empty and failed URLs; results are cached in memory
		// and on disc, and corners are rounded with radius 20.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defaul_icon)
		.showImageForEmptyUri(R.drawable.defaul_icon)
		.showImageOnFail(R.drawable.defaul_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		iv_userhead = (ImageView) findViewById(R.id.iv_userhead);
		imageLoader.displayImage(picurl, iv_userhead,options);

		//附言输入框
		confirm_content = (EditText)findViewById(R.id.confirm_content);

		//确定按钮触发事件
		confirm_Btn = (Button)findViewById(R.id.confirm_Btn);
		confirm_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//发送添加请求给后台
				addobjects(Group_addnewmember_confirm.this, my_uid, his_uid,  confirm_content.getText().toString());



			}
		});

		//返回按钮触发事件
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Group_addnewmember_confirm.this.finish();

			}
		});


	}
	private void addobjects(final Context context, String my_uid,
			String his_uid, String Text) {
		// The dialog cannot be cancelled, so the user cannot dismiss it while the request is
		// running; the custom layout is installed after show() and its views are then looked up
		// from the dialog window.
		processDialog = new AlertDialog.Builder(Group_addnewmember_confirm.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		//附言需编码后才能放入URL
		String content;
		try {
			// Spaces and non-ASCII characters are escaped, for example "hi there" becomes
			// "hi+there", so the message cannot break the query string.
			content = URLEncoder.encode(Text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 is reported unsupported, the raw text is sent unchanged.
			content = Text;
		}
		// Only the message is encoded; the user ids and gid are inserted exactly as received.
		String url = "http://www.location-app.example/zzt/p2/php/add_newmember_confirm.php?my_uid="+my_uid+"&his_uid="+his_uid+"&content="+content+"&gid="+gid;
		//construct URL
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<String>(){
			@Override
			public void onStart() {
				System.out.println("开始");

				//文本动画效果，正在添加
				process_GIF.setMovieResource(R.drawable.zz_waitting);
				processtext_TV.setText("正在为您添加……");
			}
			@Override
			public void onSuccess(String t) {


				System.out.println("正确");
				System.out.println(t);
				// A null or empty reply closes the dialog at once with no status text, and the
				// screen stays open.
				if(t!=null&&!t.isEmpty()&&!t.equals("")){
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(t);
						// The reply must be a JSON array whose first object has a "succeed"
						// string; a different shape or a missing key drops into the JSONException
						// branch.
						JSONObject obj_success= jsonArray.getJSONObject(0);
						String succeed_return = obj_success.getString("succeed");
						//判断添加状态
						if(succeed_return.equals("1")){
							//文本动画效果，添加成功
							process_GIF.setMovieResource(R.drawable.zz_right);
							processtext_TV.setText("添加成功");

							//延时关闭对话框并返回
							Thread flipper = new Thread() {
								public void run() {
									try {
										sleep(3000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									} finally {
										processDialog.dismiss();
										Group_addnewmember_confirm.this.finish();

									}
								}
							};
							flipper.start();

						}
						else if(succeed_return.equals("2")){
							//文本动画效果，已经添加
							process_GIF.setMovieResource(R.drawable.zz_right);
							processtext_TV.setText("已经添加");

							//延时关闭对话框并返回
							Thread flipper = new Thread() {
								public void run() {
									try {
										sleep(3000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									} finally {
										processDialog.dismiss();
										Group_addnewmember_confirm.this.finish();


									}
								}
							};
							flipper.start();
						}
						else{
							//添加失败
							process_GIF.setMovieResource(R.drawable.zz_failure);
							processtext_TV.setText("添加失败");

							//延时关闭对话框
							Thread flipper = new Thread() {
								public void run() {

									try {
										sleep(3000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									} finally {
										processDialog.dismiss();
									}
								}
							};
							flipper.start();


						}

					} catch (JSONException e) {
						// 返回数据解析失败
						process_GIF.setMovieResource(R.drawable.zz_wrong);
						processtext_TV.setText("线程抛出，登录失败");

						//延时关闭对话框
						Thread flipper = new Thread() {
							public void run() {
								try {
									sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								} finally {
									processDialog.dismiss();
								}
							}
						};
						flipper.start();
					}


				}
				else{
					processDialog.dismiss();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				//添加失败！
				process_GIF.setMovieResource(R.drawable.zz_wrong);
				processtext_TV.setText("添加失败！");

				//延时关闭对话框
				Thread flipper = new Thread() {
					public void run() {
						try {
							sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} finally {
							processDialog.dismiss();
						}
					}
				};
				flipper.start();
			}
		});

	}

}
