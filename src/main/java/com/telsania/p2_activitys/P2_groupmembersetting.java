/*
 * Edits one group member's settings, identified by the gmid extra. Get_data posts gmid and my_uid,
 * fills the form from the JSON reply and swaps the waiting layout for the content layout. On
 * failure it leaves a retry prompt. Save posts the edited fields plus mapicon_mid. The head icon
 * and member type are changed in child activities, whose results come back through
 * onActivityResult. save_Btn stays disabled while a load or save request is in flight.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_membertypeslist;
import com.telsania.common_activitys.Common_uploadicon;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.P1SqliteDB;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_groupmembersetting extends Activity {
	/**
	 * A new dialog is created for each save and dismissed on every success, failure and
	 * parse-error path.
	 */
	private AlertDialog processDialog = null;
	private AlertDialog choiceDialog = null;
	/**
	 * These values serve both as request codes for child activities and as this screen's own
	 * result; 0 also matches the cancelled result that onActivityResult checks for.
	 */
	private final int ONLY_RETURN = 0;
	private final int UPDATE_NEWPIC = 1;
	private final int UPDATE_CHGTYPE = 2;

	P1SqliteDB p1sqlitedb;
	String my_uid;
	GlobalData gdata; // 用于后面的全局变量

	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;

	private Button change_Btn;
	private Button return_backBtn;

	private TextView waitting_text;
	private TextView show_Title;

	private ImageView target_headicon;
	String headicon_url;// 头像URL
	public ImageLoader imageLoader; // 图片管理
	DisplayImageOptions options;// 显示图片的配置

	EditText target_type;
	/**
	 * Holds the member-type id, loaded by Get_data or replaced by the type picker, and posted
	 * unchanged on save; "0" applies until one of those sets it.
	 */
	String mapicon_mid = "0";
	EditText target_remarknickname;
	EditText target_remark;
	EditText target_mobile;

	String gmid;

	LinearLayout headicon_LinearLayout;
	LinearLayout type_LinearLayout;

	private Button save_Btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupmembersetting);

		// 接收传递过来的编号
		Bundle extras = this.getIntent().getExtras();
		// gmid identifies the member in every request this screen makes.
		gmid = extras.getString("gmid");
		// 初始化事件

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(ONLY_RETURN, intent);
				finish();
			}
		});

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// The waiting layout is already visible when this is tapped, so only the animation and
		// text are reset before retrying.
		waitting_Layout.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");

				Get_data();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// A title tap forces a full reload, hiding the form first.
		show_Title.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);

				Get_data();
			}
		});

		System.out.println("接收gmid:" + gmid);
		// headicon_url is still null at this point; only Get_data assigns it.
		System.out.println("接收headicon_url:" + headicon_url);

		// my_uid must be set here, before Get_data runs at the end of onCreate, because the load
		// request posts it.
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		p1sqlitedb = new P1SqliteDB(this, my_uid);
		p1sqlitedb.createtables(my_uid);// 建表

		target_headicon = (ImageView) findViewById(R.id.target_headicon);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
		// 设置图片显示相关参数
				.showImageOnLoading(R.drawable.common_headicon) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.common_headicon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.common_headicon) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
		// With no URL yet, the loader shows the image configured for empty URIs until Get_data
		// supplies a real one.
		imageLoader.displayImage(headicon_url, target_headicon, options);

		target_type = (EditText) findViewById(R.id.target_type);

		target_remarknickname = (EditText) findViewById(R.id.target_remarknickname);
		target_remarknickname
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Returns true only for Enter key events, consuming them. IME actions
						// arriving with a null event fall through to the default handling.
						if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
							return true;
						else
							return false;
					}
				});
		target_remark = (EditText) findViewById(R.id.target_remark);
		target_remark.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					return true;
				else
					return false;
			}
		});
		target_mobile = (EditText) findViewById(R.id.target_mobile);
		target_mobile.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					return true;
				else
					return false;
			}
		});

		headicon_LinearLayout = (LinearLayout) findViewById(R.id.headicon_LinearLayout);
		headicon_LinearLayout.setOnClickListener(new LinearLayout.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P2_groupmembersetting.this, Common_uploadicon.class);
				// The upload screen receives the current picture URL, the upload type and gmid;
				// its result returns under UPDATE_NEWPIC.
				String upload_type = "groupmember";// 上传的类型
				intent.putExtra("original_picURL", headicon_url);
				intent.putExtra("its_type", upload_type);// 传递上传的类型
				intent.putExtra("its_id", gmid);// 传递上传成员的编号
				// 传递对方ID给选择图片界面
				startActivityForResult(intent, UPDATE_NEWPIC);// 获取新的图片
			}

		});

		change_Btn = (Button) findViewById(R.id.change_Btn);
		change_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P2_groupmembersetting.this, Common_membertypeslist.class);
				startActivityForResult(intent, UPDATE_CHGTYPE);// 选择成员类型
			}
		});

		save_Btn = (Button) findViewById(R.id.save_Btn);
		// Save stays disabled until Get_data has filled the form.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				// Disabled at once to block a second submission; every exit path below re-enables
				// it.
				save_Btn.setEnabled(false);

				// Only the nickname is required; the remark and mobile fields may be empty.
				if (target_remarknickname.getText().toString().equals("")) {
					Toast.makeText(P2_groupmembersetting.this,
							"备注名称不能为空！", 1000).show();
					save_Btn.setEnabled(true);
				} else {

					processDialog = new AlertDialog.Builder(
							P2_groupmembersetting.this).create();
					// A non-cancelable dialog keeps the user on this screen until a callback
					// dismisses it.
					processDialog.setCancelable(false);
					processDialog.show();
					processDialog.getWindow().setContentView(
							R.layout.common_processdialog);
					GifView process_GIF = (GifView) processDialog.getWindow()
							.findViewById(R.id.process_GIF);
					process_GIF.setMovieResource(R.drawable.zz_waitting);
					TextView processtext_TV = (TextView) processDialog
							.getWindow().findViewById(R.id.processtext_TV);
					processtext_TV.setText("正在保存……");
					

					String url = "http://www.app-server.example/zzt/p2/groups/php/save_groupmembersettinginfos.php";
					System.out.println(url);

					AjaxParams params = new AjaxParams();
					params.put("gmid", gmid);
					params.put("target_remarknickname", target_remarknickname
							.getText().toString());
					params.put("target_remark", target_remark.getText()
							.toString());
					params.put("target_mobile", target_mobile.getText()
							.toString());
					params.put("mapicon_mid", mapicon_mid);
					System.out.println("target_remarknickname");
					FinalHttp fh = new FinalHttp();
					fh.post(url, params, new AjaxCallBack<String>() {
						@Override
						public void onStart() {
							System.out.println("开始匹配帐户密码……");
						}

						@Override
						public void onSuccess(String t) { // t就是返回回来的数据,并且是字符串类型，所以要进行转换
							System.out.println("提交成功……");
							System.out.println(t);
							try {
								System.out.println("1111");
								JSONArray ja = new JSONArray(t);
								JSONObject Json = ja.getJSONObject(0);
								String result_str = Json
										.getString("result_str");
								Log.e("Json ", Json.toString());
								// Only the exact string "yes" counts as success; any other value,
								// or a reply that does not parse, shows the failure toast.
								if (result_str.equals("yes")) {
									processDialog.dismiss();
									Toast.makeText(
											P2_groupmembersetting.this,
											"保存成功！",
											1000).show();
									save_Btn.setEnabled(true);
								} else {
									processDialog.dismiss();
									Toast.makeText(
											P2_groupmembersetting.this,
											"保存失败！",
											1000).show();
									save_Btn.setEnabled(true);
								}

							} catch (JSONException e) {
								processDialog.dismiss();
								Toast.makeText(
										P2_groupmembersetting.this,
										"保存失败！",
										1000).show();
								save_Btn.setEnabled(true);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							processDialog.dismiss();
							Toast.makeText(P2_groupmembersetting.this, "保存失败！", 1000)
									.show();
							save_Btn.setEnabled(true);
						}
					});
				}
			}
		});

		Get_data();

	}

	/**
	 * Disables save, posts gmid and my_uid, and on a parseable reply populates every field,
	 * reloads the avatar and reveals the form.
	 */
	private void Get_data() { // 获取成员设置信息
		save_Btn.setEnabled(false);
		String url = "http://www.app-server.example/zzt/p2/groups/php/get_groupmembersettinginfos.php";
		System.out.println(url);
		System.out.println("gmid:" + gmid);
		AjaxParams params = new AjaxParams();
		params.put("gmid", gmid);
		params.put("my_uid", my_uid);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) { // t就是返回回来的数据,并且是字符串类型，所以要进行转换
				System.out.println("成功到这里2");
				System.out.println(t);
				// 显示获取数据结果
				try {
					// The reply is expected as an array whose first object has all six keys; a
					// missing key throws JSONException and drops into the retry state.
					JSONArray ja = new JSONArray(t);
					JSONObject Json = ja.getJSONObject(0);
					System.out.println("成功运行到这里3");

					target_remarknickname.setText(Json
							.getString("groupmember_name"));
					target_remark
							.setText(Json.getString("groupmember_remark"));
					target_mobile.setText(Json.getString("groupmember_mobile"));
					target_type.setText(Json.getString("groupmember_typestr"));
					mapicon_mid = Json.getString("mapicon_mid");

					// The server returns a relative picture path, which is prefixed with the site
					// base.
					headicon_url = "http://www.app-server.example/zzt/"
							+ Json.getString("headicon_picurl");
					System.out.println("头像路径" + headicon_url);
					imageLoader.displayImage(headicon_url, target_headicon,
							options);

					// Save is enabled only after every field and mapicon_mid are populated.
					save_Btn.setEnabled(true);

					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);

				} catch (JSONException e) {
					// The retry text invites a tap on the waiting layout, which calls Get_data
					// again.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("resultCode是：" + resultCode);
		// Any result code of 0 is redirected to case 0 and triggers a reload. For example, a type
		// picker closed without choosing returns 0 under UPDATE_CHGTYPE, so its intent is never
		// read.
		if (resultCode == 0)
			requestCode = 0;
		switch (requestCode) {
		case 0:
			System.out.println("啥也不干");
			Get_data();
			break;
		case UPDATE_NEWPIC: // 选择新图片
			Get_data();
			break;
		case UPDATE_CHGTYPE: // 选择新类型
			// The chosen type takes effect only locally; it reaches the server on the next save.
			mapicon_mid = data.getStringExtra("its_id");
			target_type.setText(data.getExtras().getString("its_name"));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press, with a repeat count of 0, is handled here; held-key repeats
		// go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			setResult(ONLY_RETURN, intent);
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
