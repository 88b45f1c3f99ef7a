/*
 * Lets the user edit one existing supply listing, identified by the "sid" extra. It loads the
 * listing from the server into the form and checks each field locally. It posts the edits back and
 * then reloads the listing. A loading panel and the form are swapped during every network call.
 * Picture upload, map position and category choice run in child activities started for a result,
 * and onActivityResult copies their answers into the shared fields that the save request later
 * sends.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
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
import com.telsania.common_activitys.Common_getpositionmap;
import com.telsania.common_activitys.Common_uploadpicture;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p4_activitys.P4_btn23showdetail;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The whole screen runs on the main thread through anonymous listeners and FinalHttp callbacks.
 * The fields below are the shared state between the load, the child activities and the save.
 */
public class P3_fsetting_setfreepublish_supplyupdata extends Activity {

	private LinearLayout contain_Layout; // 所有控件父类
	private Button return_backBtn; // 返回上级界面按钮
	private TextView show_Title; // 标题控件
	private TextView waitting_text; // 等待提示语句
	private LinearLayout waitting_Layout; // 获取、上传数据时显示
	private GifView zz_loading; // gif等待图标
	private AlertDialog processDialog = null; // 等待对话框

	/**
	 * These constants are the request codes for startActivityForResult and, as ONLY_RETURN, the
	 * result code this screen returns. ONLY_RETURN is 0, the same value as
	 * Activity.RESULT_CANCELED, so a child that is backed out of lands in the do-nothing branch.
	 */
	private final int ONLY_RETURN = 0; // 仅仅返回标记
	private final int UPDATE_NEWPIC = 1; // 更新图片标记
	private final int UPDATE_GETLNGANDLAT = 2; // 更新坐标标记
	private final int UPDATE_GETSORTINFOS = 3; // 更新分类标记

	private TextView update_timestr;
	EditText update_address;
	/**
	 * The coordinates stay empty until the load fills them or the map picker returns. Preview
	 * refuses empty values and "0.000000", and save sends them unchecked.
	 */
	String update_lng = ""; // 经度
	String update_lat = ""; // 纬度
	private Button getposition_btn; // 地址获取

	private LinearLayout supplyicon_LinearLayout;
	/**
	 * The picture URL is empty until the first successful load, so the upload screen opened before
	 * then gets an empty original_picURL.
	 */
	String picURL = ""; // 照片路径
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	ImageView supply_icon; // 图片控件

	private Button sorts_btn; // 分类按钮
	/**
	 * This value is overwritten from the intent extras in onCreate, so the "normal" default only
	 * holds until then; "issue" hides the preview button.
	 */
	String browse_showstyle = "normal"; // 浏览主要分为normal和issue
										// 浏览方式(默认normal)
	private ImageView browse_Btn; // 预览按钮
	private Button save_Btn; // 保存按钮

	EditText supply_contacter; // 联系人
	EditText supply_phone; // 电话
	EditText supply_pricenum; // 计价数量
	EditText supply_priceunit; // 计价单位
	EditText supply_title; // 标题
	EditText supply_name; // 供应单位
	EditText supply_desc; // 描述
	EditText supply_price; // 价钱
	EditText supply_sortname; // 分类名
	String sid;
	/**
	 * Holds the category id from the server or from the category picker; save rejects it while it
	 * is empty or "null".
	 */
	String supply_sid = ""; // 分类id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_setfreepublish_supplyupdata);

		// This assumes the starting intent carries extras with "sid" and "browse_showstyle"; both
		// are read without a null check.
		Bundle extras = this.getIntent().getExtras();
		sid = extras.getString("sid");
		browse_showstyle = extras.getString("browse_showstyle");

		// 布局切换所用控件
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// The form stays hidden until get_supplyinfos succeeds, so the user never edits blank
		// fields.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The panel doubles as a retry button, but it only reloads when its text is
				// exactly the failure message set by get_supplyinfos. Taps during loading or after
				// success do nothing.
				if (waitting_text.getText().toString().equals("获取信息失败,请再试一次")) {
					get_supplyinfos(sid);
				}
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title runs the same validated save as the save button.
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				save_supplyinfos(sid);
			}
		});

		// 设置返回按钮监听事件
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent it = new Intent();
				// Both the back button and onKeyDown return ONLY_RETURN with an empty intent, so
				// the caller can tell that nothing was reported back.
				P3_fsetting_setfreepublish_supplyupdata.this.setResult(
						ONLY_RETURN, it);
				P3_fsetting_setfreepublish_supplyupdata.this.finish();
			}
		});

		sorts_btn = (Button) findViewById(R.id.sorts_btn);
		sorts_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(
						P3_fsetting_setfreepublish_supplyupdata.this,
						P3_fsetting_setfreepublish_supplyupdatagetsortname.class);
				startActivityForResult(intent, UPDATE_GETSORTINFOS);
			}
		});
		supply_sortname = (EditText) findViewById(R.id.supply_sortname);

		// The image loader is a shared singleton. The options show a waiting drawable while
		// loading and an empty drawable for an empty or failed URI, and they cache in memory and
		// on disc.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_empty).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		supply_title = (EditText) findViewById(R.id.supply_title);
		supply_name = (EditText) findViewById(R.id.supply_name);
		supply_price = (EditText) findViewById(R.id.supply_price);
		supply_pricenum = (EditText) findViewById(R.id.supply_pricenum);
		supply_priceunit = (EditText) findViewById(R.id.supply_priceunit);
		supply_desc = (EditText) findViewById(R.id.supply_desc);
		supply_contacter = (EditText) findViewById(R.id.supply_contacter);
		supply_phone = (EditText) findViewById(R.id.supply_phone);
		update_address = (EditText) findViewById(R.id.update_address);

		// 供应图标
		supplyicon_LinearLayout = (LinearLayout) findViewById(R.id.supplyicon_LinearLayout);
		supplyicon_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(P3_fsetting_setfreepublish_supplyupdata.this,
						Common_uploadpicture.class);
				String its_type = "supply";
				String original_picURL = picURL;
				it.putExtra("original_picURL", original_picURL);
				it.putExtra("its_type", its_type);
				it.putExtra("its_id", sid);
				startActivityForResult(it, UPDATE_NEWPIC);
			}
		});
		supply_icon = (ImageView) findViewById(R.id.supply_icon);

		getposition_btn = (Button) findViewById(R.id.getposition_btn);
		getposition_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_setfreepublish_supplyupdata.this,
						Common_getpositionmap.class);
				startActivityForResult(intent, UPDATE_GETLNGANDLAT);
			}
		});

		// 设置预览按钮监听事件
		browse_Btn = (ImageView) findViewById(R.id.browse_Btn);
		// In "issue" mode the preview button is hidden, but its listener below is still attached.
		if (browse_showstyle.equals("issue")) {
			browse_Btn.setVisibility(View.GONE);
		}
		browse_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				browse_Btn.setEnabled(false);
				// The preview needs a title and real coordinates. For example, update_lng
				// "0.000000" is rejected, while "113.2" with a non-empty lat passes and opens the
				// detail screen in "browse" style with the sid and picture URL. The button is
				// disabled during the check and re-enabled on every branch.
				if (supply_title.getText().toString().equals("")) {
					Toast.makeText(
							P3_fsetting_setfreepublish_supplyupdata.this,
							"标题不全,无法预览！", 1000).show();
					browse_Btn.setEnabled(true);
				} else if (update_lng.equals("") || update_lat.equals("")
						|| update_lng.equals("0.000000")
						|| update_lat.equals("0.000000")) {
					Toast.makeText(
							P3_fsetting_setfreepublish_supplyupdata.this,
							"坐标数据异常,无法预浏览！", 1000).show();
					browse_Btn.setEnabled(true);
				} else {
					Intent newintent = new Intent();
					newintent
							.setClass(
									P3_fsetting_setfreepublish_supplyupdata.this,
									P4_btn23showdetail.class);
					Bundle data = new Bundle();
					data.putString("sid", sid);
					data.putString("picurl", picURL);
					data.putString("show_style", "browse");
					newintent.putExtras(data);
					startActivity(newintent);
					browse_Btn.setEnabled(true);
				}
			}
		});

		update_timestr = (TextView) findViewById(R.id.update_timestr);

		// 设置保存操作按钮监听事件
		save_Btn = (Button) findViewById(R.id.save_Btn);
		// Save stays disabled until a load succeeds, so a save can't post the empty initial
		// values.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save_supplyinfos(sid);
			}
		});

		// 获取信息
		get_supplyinfos(sid);
	}

	/**
	 * Shows the loading panel, fetches the listing by sid and, on success, fills every form field,
	 * the coordinates, the category id and the picture. The first element of the returned JSON
	 * array is the record. It is called from onCreate, from the retry tap and after each
	 * successful save.
	 */
	private void get_supplyinfos(String sid) {
		// 连接服务器，获取基本信息
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		waitting_text.setTextColor(Color.parseColor("#006600"));
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		String url = "http://www.appserver.example/site/p4/btn2/p4_btn23/php/get_supplyinfos.php?"
				+ "sid=" + sid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					// getString throws JSONException for any missing key, so a partial record ends
					// in the failure panel, although fields set before the missing key keep their
					// new text.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					System.out.println("获取版本信息成功2");

					supply_title.setText(statusJson.getString("supply_title"));
					// Android's JSONObject.getString turns a JSON null into the text "null", which
					// is why save also rejects "null" as an id.
					supply_sid = statusJson.getString("supply_sid");
					supply_sortname.setText(statusJson
							.getString("supply_sortname"));
					supply_name.setText(statusJson.getString("supply_name"));
					supply_price.setText(statusJson.getString("supply_price"));
					supply_pricenum.setText(statusJson
							.getString("supply_pricenum"));
					supply_priceunit.setText(statusJson
							.getString("supply_priceunit"));
					supply_desc.setText(statusJson.getString("supply_desc"));
					supply_contacter.setText(statusJson
							.getString("supply_contacter"));
					supply_phone.setText(statusJson.getString("supply_phone"));
					update_address.setText(statusJson
							.getString("update_address"));
					update_timestr.setText(statusJson
							.getString("update_timestr"));
					update_lng = statusJson.getString("update_lng");
					update_lat = statusJson.getString("update_lat");

					// The server returns a path relative to the site root, and it is prefixed here
					// to form the full URL. The image request is started before the form is shown.
					picURL = "http://www.appserver.example/site/"
							+ statusJson.getString("supply_icon");
					System.out.println("图片地址:" + picURL);
					imageLoader.displayImage(picURL, supply_icon, options);

					// Save is re-enabled only on this success path; on the failure paths it keeps
					// whatever state it had.
					save_Btn.setEnabled(true);
					zz_loading.setMovieResource(R.drawable.zz_right);
					waitting_text.setText("获取数据成功......");
					waitting_text.setTextColor(Color.parseColor("red"));
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);

				} catch (JSONException e) {

					// This text must stay identical to the one tested in the waitting_Layout click
					// listener, or the retry tap stops working.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取信息失败,请再试一次");
					waitting_text.setTextColor(Color.parseColor("red"));
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure leads to the same retryable failure state as a malformed
				// reply.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取信息失败,请再试一次");
				waitting_text.setTextColor(Color.parseColor("red"));
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}

	// 只获取并显示图片，不改动表单内容
	private void get_supplyicon(String sid) {
		// Fetches the whole record again but applies only supply_icon, so text the user has typed
		// but not yet saved is not overwritten after a picture upload. No onFailure is overridden
		// and JSON errors are swallowed, so a failed refresh leaves the old image in place.
		String url = "http://www.appserver.example/site/p4/btn2/p4_btn23/php/get_supplyinfos.php?"
				+ "sid=" + sid;
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					picURL = "http://www.appserver.example/site/"
							+ statusJson.getString("supply_icon");
					// The new URL is stored in picURL, so later preview and upload calls use the
					// refreshed picture.
					imageLoader.displayImage(picURL, supply_icon, options);
				} catch (JSONException e) {
				}
			}
		});
	}

	/**
	 * Validates the fields in a fixed order and stops at the first failure, showing a toast and
	 * re-enabling save. Only when every check passes does it post the form. Length limits are
	 * checked on the raw text: title 2 to 10, supplier name 2 to 15, price unit up to 5,
	 * description 8 to 100, contact 2 to 10 and phone 5 to 15 characters. For example, the title
	 * "A" fails as too short and "AB" passes. The count must match ShareConst.intRegex.
	 */
	private void save_supplyinfos(String sid) {
		save_Btn.setEnabled(false);
		// Save is disabled first so that a second tap cannot start a duplicate post while this
		// call runs. Every failing branch must re-enable it.
		if (supply_sid.equals("") || supply_sid.equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"分类还没有选择！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_title.getText().toString().equals("")
				|| supply_title.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"供应标题不能为空！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_title.getText().toString().length() < 2) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"供应标题太短！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_title.getText().toString().length() > 10) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"供应标题太长！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_name.getText().toString().equals("")
				|| supply_name.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"供应单位不能为空！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_name.getText().toString().length() < 2) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"供应单位太短！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_name.getText().toString().length() > 15) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"供应单位太长！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (!supply_pricenum.getText().toString()
				.matches(ShareConst.intRegex)) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"计价数量只能0-9间！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_priceunit.getText().toString().equals("")
				|| supply_priceunit.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"计价单位不能为空！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_priceunit.getText().toString().length() < 1) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"计价单位太短！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_priceunit.getText().toString().length() > 5) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"计价单位太长！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_desc.getText().toString().equals("")
				|| supply_desc.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"供应内容不能为空！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_desc.getText().toString().length() < 8) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"供应内容太短！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_desc.getText().toString().length() > 100) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"供应内容太长！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_contacter.getText().toString().equals("")
				|| supply_contacter.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"联系人不能为空！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_contacter.getText().toString().length() < 2) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"联系人名太短！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_contacter.getText().toString().length() > 10) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"联系人名太长！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_phone.getText().toString().equals("")
				|| supply_phone.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"电话不能为空！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_phone.getText().toString().length() < 5) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"电话位数不能低于5位！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (supply_phone.getText().toString().length() > 15) {
			Toast.makeText(P3_fsetting_setfreepublish_supplyupdata.this,
					"电话位数不能大于15位！", 1000).show();
			save_Btn.setEnabled(true);
		} else {
			// From here the button stays disabled until the post callback re-enables it.
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在保存数据……");
			waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(int) waitting_text.getTextSize() + 1);
			waitting_text.setTextColor(Color.parseColor("#006600"));
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			// 上传数据
			String url = "http://www.appserver.example/site/p4/btn2/p4_btn23/php/save_supplyinfos.php";
			System.out.println(url);
			// The address and coordinates are sent under supply_address, supply_lng and
			// supply_lat, while the load reads them from update_address, update_lng and
			// update_lat.
			AjaxParams params = new AjaxParams();
			params.put("sid", sid);
			params.put("supply_sid", supply_sid);
			params.put("supply_title", supply_title.getText().toString());
			params.put("supply_name", supply_name.getText().toString());
			params.put("supply_price", supply_price.getText().toString());
			params.put("supply_pricenum",
					supply_pricenum.getText().toString());
			params.put("supply_priceunit", supply_priceunit.getText()
					.toString());
			params.put("supply_desc", supply_desc.getText().toString());
			params.put("supply_contacter", supply_contacter.getText()
					.toString());
			params.put("supply_phone", supply_phone.getText().toString());
			params.put("supply_address", update_address.getText().toString());
			params.put("supply_lng", update_lng);
			params.put("supply_lat", update_lat);

			FinalHttp fh = new FinalHttp();
			fh.post(url, params, new AjaxCallBack<String>() {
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

						JSONObject statusJson = new JSONArray(t)
								.getJSONObject(0);
						// Success is decided only by the string "1" in the first array element.
						// Any other value, including a missing key, which throws, counts as
						// failure.
						String succeed = statusJson.getString("succeed");
						Log.e("Json ", statusJson.toString());
						// 根据返回结果更新界面
						if (succeed.equals("1")) {
							// Save is reported as successful before the reload starts.
							zz_loading.setMovieResource(R.drawable.zz_right);
							waitting_text.setText("保存数据成功......");
							Toast.makeText(
									P3_fsetting_setfreepublish_supplyupdata.this,
									"保存信息成功！", 1000).show();
							waitting_text.setTextColor(Color
									.parseColor("red"));
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
							// The reload hides the form again and shows the loading panel, so the
							// form visibility set just above lasts only until this call. The form
							// comes back with the server's stored values.
							get_supplyinfos(sid);
							save_Btn.setEnabled(true);
						} else {
							// On a rejected save the form is shown again with the user's edits
							// intact, so they can correct it and retry.
							Toast.makeText(
									P3_fsetting_setfreepublish_supplyupdata.this,
									"保存信息失败！", 1000).show();
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
							save_Btn.setEnabled(true);
						}
					} catch (JSONException e2) {
						// A reply that can't be parsed is treated like a rejected save.
						Toast.makeText(
								P3_fsetting_setfreepublish_supplyupdata.this,
								"保存信息失败！", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						save_Btn.setEnabled(true);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					// A network failure leaves the user's edits in the form, and save is
					// re-enabled for a retry.
					Toast.makeText(
							P3_fsetting_setfreepublish_supplyupdata.this,
							"保存信息失败！", 1000).show();
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					save_Btn.setEnabled(true);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than ONLY_RETURN is dispatched by request code. For example,
		// requestCode 2 with resultCode 0 falls into the do-nothing case, while requestCode 2 with
		// a nonzero resultCode reads the address and coordinates.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// 返回码为0时不做处理，否则按请求码分别处理
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
		// A cancelled child activity, or one finished with result code 0, changes nothing on this
		// screen.
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case UPDATE_NEWPIC:
			get_supplyicon(sid);
			break;
		// For a nonzero result these branches need data and its extras to be non-null. Missing
		// extras give null strings, and the preview check would then hit equals on a null
		// coordinate.
		case UPDATE_GETLNGANDLAT:
			update_address.setText(data.getExtras().getString("address"));
			update_lng = data.getExtras().getString("lng");
			update_lat = data.getExtras().getString("lat");
			break;
		// Only the local category name and id change here; the server sees them only on the next
		// save.
		case UPDATE_GETSORTINFOS:
			supply_sortname.setText(data.getExtras().getString(
					"supply_sortname"));
			supply_sid = data.getExtras().getString("supply_sid");
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so held-key repeats (repeat count above 0) are
		// not, and the screen finishes once with ONLY_RETURN, the same as its own back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& 0 == event.getRepeatCount()) {
			Intent it = new Intent();
			P3_fsetting_setfreepublish_supplyupdata.this.setResult(
					ONLY_RETURN, it);
			P3_fsetting_setfreepublish_supplyupdata.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
