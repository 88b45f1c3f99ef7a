/*
 * Loads, edits and saves the zhiyou record for the uid passed in the launching intent, using a
 * remote PHP service over FinalHttp. onCreate wires the views, shows the waiting panel and calls
 * get_zhiyouinfos, whose success handler fills the form, stores zid, zs_id, the coordinates and
 * picURL in fields, and enables saving. save_zhiyouinfos checks the form in a fixed order, posts
 * it with the stored zs_id and coordinates, and reloads the record when the server answers "yes".
 * The sort picker, position map and icon upload screens are started for results, and
 * onActivityResult writes what they return into the same fields the save reads.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.telsania.common_activitys.Common_uploadicon;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p4_activitys.P4_btn21showdetail;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loaded record's identifiers, coordinates and picture URL live in string fields that start
 * empty, and both preview and save refuse to go on while the relevant ones are still empty.
 */
public class P3_fsetting_setzhiyou extends Activity {
	/**
	 * contain_Layout holds the form and waitting_Layout the loading or failure panel; every
	 * network step shows exactly one of them and hides the other.
	 */
	private LinearLayout contain_Layout, waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text, show_Title;
	private Button return_backBtn;
	private Button sorts_btn, getposition_btn,save_Btn;
	private AlertDialog processDialog = null;
	private ImageView zhiyou_icon,browse_Btn;
	private LinearLayout zhiyouicon_LinearLayout;
	private TextView update_timestr;
	/**
	 * Request codes for startActivityForResult; ONLY_RETURN is never sent, but onActivityResult
	 * falls back to it when a child returns resultCode 0.
	 */
	private final int ONLY_RETURN = 0;
	private final int UPDATE_NEWPIC = 1;
	private final int UPDATE_GETLNGANDLAT = 2;
	private final int UPDATE_GETSORTINFOS = 3;

	EditText zhiyou_sortname, zhiyou_title, zhiyou_price, zhiyou_pricenum,
			zhiyou_priceunit, zhiyou_desc, zhiyou_phone, zhiyou_name,
			update_address;
	/**
	 * Set from the loaded record or the sort picker; save treats both "" and the literal text
	 * "null" as no category chosen.
	 */
	String zs_id = "";
	String picURL = "";
	/**
	 * The coordinates are kept exactly as the server or the map screen gave them; preview rejects
	 * "" and "0.000000", save rejects only "".
	 */
	String update_lng = "";
	String update_lat = "";
	String zid = "";
	String uid = "";
	/**
	 * The default is replaced in onCreate by the launching extra; the value "issue" hides the
	 * preview button.
	 */
	String browse_showstyle = "normal";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p3_fsetting_setzhiyou);

		// The launching intent must carry both extras, since browse_showstyle is compared with
		// equals a few lines below.
		Bundle extras = getIntent().getExtras();
		uid = extras.getString("uid");
		browse_showstyle = extras.getString("browse_showstyle");

		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the panel retries the fetch after a failure; the form need not be hidden here
		// because the panel is only visible while the form is not.
		waitting_Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_zhiyouinfos(uid);
			}

		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title reloads even while the form is showing, so the form is hidden first
		// and the waiting panel brought back.
		show_Title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_zhiyouinfos(uid);
			}

		});

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The loader and its options are set up here, before the first fetch, because its success
		// handler calls displayImage with these options.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
				.showImageOnFail(R.drawable.zzt_gridcommononfail)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();

		browse_Btn = (ImageView) findViewById(R.id.browse_Btn);
		if (browse_showstyle.equals("issue")) {
			browse_Btn.setVisibility(View.GONE);
		}
		browse_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button is disabled while the checks run and re-enabled on every branch, so a
				// fast double tap cannot open two previews.
				browse_Btn.setEnabled(false);
				if (zhiyou_title.getText().toString().equals("")) {
					Toast.makeText(P3_fsetting_setzhiyou.this,
							"标题不全,无法预览！", 1000).show();
					browse_Btn.setEnabled(true);
				} else if (update_lng.equals("")
						|| update_lat.equals("")
						|| update_lng.equals("0.000000")
						|| update_lat.equals("0.000000")) {
					Toast.makeText(P3_fsetting_setzhiyou.this,
							"坐标数据异常,无法预浏览！", 1000).show();
					browse_Btn.setEnabled(true);
				} else {
					// The preview gets zid and picURL from the last successful load, not the
					// unsaved edits in the form, plus show_style "browse".
					Intent intent = new Intent();
					intent.setClass(P3_fsetting_setzhiyou.this,
							P4_btn21showdetail.class);

					Bundle bundle = new Bundle();
					bundle.putString("zid", zid);
					bundle.putString("picurl", picURL);
					bundle.putString("show_style", "browse");
					intent.putExtras(bundle);
					startActivity(intent);
					browse_Btn.setEnabled(true);
				}

			}

		});

		zhiyou_sortname = (EditText) findViewById(R.id.zhiyou_sortname);
		sorts_btn = (Button) findViewById(R.id.sorts_btn);
		sorts_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_setzhiyou.this,
						P3_fsetting_setzhiyougetsortname.class);
				// The chosen category comes back in onActivityResult under UPDATE_GETSORTINFOS as
				// zs_name and zs_id.
				startActivityForResult(intent, UPDATE_GETSORTINFOS);
			}
		});

		zhiyou_title = (EditText) findViewById(R.id.zhiyou_title);
		zhiyou_price = (EditText) findViewById(R.id.zhiyou_price);
		zhiyou_pricenum = (EditText) findViewById(R.id.zhiyou_pricenum);
		zhiyou_priceunit = (EditText) findViewById(R.id.zhiyou_priceunit);
		zhiyou_desc = (EditText) findViewById(R.id.zhiyou_desc);
		zhiyou_phone = (EditText) findViewById(R.id.zhiyou_phone);
		zhiyou_name = (EditText) findViewById(R.id.zhiyou_name);
		update_address = (EditText) findViewById(R.id.update_address);
		update_timestr = (TextView) findViewById(R.id.update_timestr);
		zhiyou_icon = (ImageView) findViewById(R.id.zhiyou_icon);
		zhiyouicon_LinearLayout = (LinearLayout) findViewById(R.id.zhiyouicon_LinearLayout);
		zhiyouicon_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_setzhiyou.this,
						Common_uploadicon.class);
				String its_type = "zhiyou";
				// The upload screen gets the current picture URL and zid to know which record's
				// icon to replace; a non-cancelled result reloads the whole record so the new icon
				// shows.
				String original_picURL = picURL;
				intent.putExtra("original_picURL", original_picURL);
				intent.putExtra("its_type", its_type);
				intent.putExtra("its_id", zid);
				startActivityForResult(intent, UPDATE_NEWPIC);
			}
		});

		getposition_btn = (Button) findViewById(R.id.getposition_btn);
		getposition_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_setzhiyou.this, Common_getpositionmap.class);
				// The map screen's result is read in onActivityResult as address, lng and lat
				// extras.
				startActivityForResult(intent, UPDATE_GETLNGANDLAT);
			}
		});

		save_Btn = (Button) findViewById(R.id.save_Btn);
		// Saving stays disabled until the first successful load has filled the form and zs_id.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				save_zhiyouinfos(uid);
			}
		});

		get_zhiyouinfos(uid);
	}

	/**
	 * Expects a JSON array whose first object holds every key read below; a missing key or
	 * unparsable text throws JSONException, which shows the failure panel and keeps the form
	 * hidden.
	 */
	private void get_zhiyouinfos(final String uid) {
		String url = "http://www.sample-host.example/zzt/p4/btn2/p4_btn21/php/get_zhiyouinfos.php?uid="
				+ uid;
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
					JSONArray res_arr = new JSONArray(t);
					JSONObject statusJson = res_arr.getJSONObject(0);
					System.out.println("获取知友信息成功2");
					// zid feeds the preview and icon upload, and zs_id feeds the save; both are
					// replaced on every reload.
					zid = statusJson.getString("zid");
					zs_id = statusJson.getString("zs_id");
					zhiyou_sortname.setText(statusJson.getString("zs_name"));
					zhiyou_name.setText(statusJson.getString("zhiyou_name"));
					zhiyou_title.setText(statusJson.getString("zhiyou_title"));
					zhiyou_price.setText(statusJson.getString("zhiyou_price"));
					zhiyou_pricenum.setText(statusJson.getString("zhiyou_pricenum"));
					zhiyou_priceunit.setText(statusJson.getString("zhiyou_priceunit"));
					zhiyou_desc.setText(statusJson.getString("zhiyou_desc"));
					zhiyou_phone.setText(statusJson.getString("zhiyou_phone"));
					update_address.setText(statusJson.getString("zhiyou_address"));
					update_lng = statusJson.getString("zhiyou_lng");
					update_lat = statusJson.getString("zhiyou_lat");
					update_timestr.setText(statusJson.getString("update_timestr"));
					// The server returns a relative icon path, which is appended to the fixed base
					// to form the URL used for display and passed on to preview and upload.
					picURL = "http://www.sample-host.example/zzt/"+statusJson.getString("zhiyou_icon");
					imageLoader.displayImage(picURL, zhiyou_icon, options);
					System.out.println("头像地址："+picURL);
					// Enabling save and swapping panels come last, so a parse error partway leaves
					// them as they were; for example, if the first load lacks "zhiyou_lat", some
					// fields are filled but save stays disabled and the failure panel shows.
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

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Checks run top to bottom and the first failing one wins, showing its toast and re-enabling
	 * the button; for example a title "A" passes the empty check but fails the length-below-2
	 * check, so nothing is sent.
	 */
	private void save_zhiyouinfos(final String uid) {
		save_Btn.setEnabled(false);
		if (zs_id.equals("") || zs_id.equals("null")) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "还没有选择分类！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (zhiyou_title.getText().toString().equals("")
				|| zhiyou_title.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "发布标题不能为空！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (zhiyou_title.getText().toString().length() < 2) {
			save_Btn.setEnabled(true);
			Toast.makeText(P3_fsetting_setzhiyou.this, "发布标题太短！", 1000).show();
		} else if (zhiyou_name.getText().toString().equals("")
				|| zhiyou_name.getText().toString().equals("null")) {
			save_Btn.setEnabled(true);
			Toast.makeText(P3_fsetting_setzhiyou.this, "知友昵称不能为空！", 1000).show();
		} else if (zhiyou_name.getText().toString().length() < 2) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "知友昵称太短！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (zhiyou_desc.getText().toString().equals("")
				|| zhiyou_desc.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "自我介绍不能为空！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (zhiyou_desc.getText().toString().length() < 5) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "自我介绍太短！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (!zhiyou_pricenum.getText().toString().matches(ShareConst.intRegex)) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "计价数量只能0-9间！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (zhiyou_priceunit.getText().toString().equals("")
				|| zhiyou_priceunit.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "计价单位不能为空！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (zhiyou_priceunit.getText().toString().length() < 1) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "计价单位太短！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (zhiyou_priceunit.getText().toString().length() > 5) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "计价单位太长！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (!zhiyou_phone.getText().toString().matches(ShareConst.telRegex)) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "手机格式不正确！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (update_address.getText().toString().equals("")
				|| update_address.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "发布地址不能为空！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (update_address.getText().toString().length() < 2) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "发布地址太短！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (update_address.getText().toString().length() > 40) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "发布地址不能太空！", 1000).show();
			save_Btn.setEnabled(true);
		} else if (update_lng.equals("") || update_lat.equals("")) {
			Toast.makeText(P3_fsetting_setzhiyou.this, "经纬度不能为空！", 1000).show();
			save_Btn.setEnabled(true);
		} else {
			// The form is hidden while posting; every callback path below brings it back and
			// re-enables save.
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在保存数据……");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			String url = "http://www.sample-host.example/zzt/p4/btn2/p4_btn21/php/save_zhiyouinfos.php";
			System.out.println(url);
			AjaxParams params = new AjaxParams();
			// The record is addressed by uid and zs_id; zid is not part of the post.
			params.put("uid", uid);
			params.put("zs_id", zs_id);
			params.put("zhiyou_name", zhiyou_name.getText().toString());
			params.put("zhiyou_title", zhiyou_title.getText().toString());
			params.put("zhiyou_price", zhiyou_price.getText().toString());
			params.put("zhiyou_pricenum", zhiyou_pricenum.getText().toString());
			params.put("zhiyou_priceunit", zhiyou_priceunit.getText().toString());
			params.put("zhiyou_desc", zhiyou_desc.getText().toString());
			params.put("zhiyou_phone", zhiyou_phone.getText().toString());
			params.put("zhiyou_address", update_address.getText().toString());
			params.put("zhiyou_lng", update_lng);
			params.put("zhiyou_lat", update_lat);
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
						JSONArray res_arr = new JSONArray(t);
						JSONObject statusJson = res_arr.getJSONObject(0);
						String res_str = statusJson.getString("res_str");
						Log.e("Json ", statusJson.toString());
						// Only "yes" counts as success; the reload then refreshes the form,
						// including update_timestr, and if that reload fails it switches to the
						// failure panel.
						if (res_str.equals("yes")) {
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
							save_Btn.setEnabled(true);
							get_zhiyouinfos(uid);
							Toast.makeText(P3_fsetting_setzhiyou.this,
									"保存信息成功!", 1000).show();
						} else {
							Toast.makeText(P3_fsetting_setzhiyou.this,
									"保存信息失败!", 1000).show();
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
							save_Btn.setEnabled(true);

						}
					} catch (JSONException e) {
						Toast.makeText(P3_fsetting_setzhiyou.this,
								"保存信息失败!", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						save_Btn.setEnabled(true);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(P3_fsetting_setzhiyou.this, "保存信息失败!", 1000)
							.show();
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					save_Btn.setEnabled(true);
				}
			});
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// a cancelled result is treated as a plain return
		int which_one = 0;
		// resultCode 0 is Activity.RESULT_CANCELED, so any other code dispatches on requestCode;
		// for example a child finishing with RESULT_OK (-1) after requestCode 2 takes the
		// UPDATE_GETLNGANDLAT branch.
		if (resultCode != 0) {
			which_one = requestCode;
		}
		switch (which_one) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case UPDATE_NEWPIC:
			get_zhiyouinfos(uid);
			break;
		case UPDATE_GETLNGANDLAT:
			// A non-cancelled result from the map screen must carry address, lng and lat extras,
			// because data and its extras are read directly.
			update_address.setText(data.getExtras().getString("address"));
			update_lng = data.getExtras().getString("lng");
			update_lat = data.getExtras().getString("lat");
			break;
		case UPDATE_GETSORTINFOS:
			System.out.println("操作中：");
			zhiyou_sortname.setText(data.getExtras().getString("zs_name"));
			// The picked zs_id replaces the loaded one and is what the next save sends.
			zs_id = data.getExtras().getString("zs_id");
			break;
		}
	}
	 /**
	  * Set in onCreate and used by get_zhiyouinfos to display the icon with the loading and
	  * failure images from options.
	  */
	 public ImageLoader imageLoader;
	 DisplayImageOptions options;

}
