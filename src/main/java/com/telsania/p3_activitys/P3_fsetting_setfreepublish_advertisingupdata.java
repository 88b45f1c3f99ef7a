/*
 * Edits one existing advert, identified by the "aid" extra. It loads the advert's fields from the
 * server with a GET request and fills the edit fields. The user can pick a category, a map
 * position and a new icon through child activities. The form is then validated and posted back.
 * The fields asid, update_lng, update_lat and picURL are shared: the loader and onActivityResult
 * write them, and save and preview read them. The waiting layout and the content layout are always
 * switched in opposite directions, and saving stays disabled until a load has succeeded.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.telsania.common_activitys.Common_getpositionmap;
import com.telsania.common_activitys.Common_uploadpicture;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p4_activitys.P4_btn22showdetail;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_setfreepublish_advertisingupdata extends Activity {

	private AlertDialog processDialog = null;
	/**
	 * ONLY_RETURN is the result sent back on every close. The UPDATE_* values are request codes
	 * given to startActivityForResult and matched again in onActivityResult; ONLY_RETURN shares
	 * the value 0 with the "do nothing" branch there.
	 */
	private final int ONLY_RETURN = 0;
	private final int UPDATE_NEWPIC = 1;
	private final int UPDATE_GETLNGANDLAT = 2; //选择间的发布位置
	private final int UPDATE_GETSORTINFOS = 3; // 分类信息

	/**
	 * Shared singleton, initialised with a default configuration in onCreate before any
	 * displayImage call.
	 */
	public ImageLoader imageLoader;
	
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;

	private TextView show_Title;
	private TextView update_timestr;
	private ImageView browse_Btn;
	private Button return_backBtn;
	private Button sorts_btn;
	/**
	 * Shows a waiting drawable while loading and the empty drawable for an empty URI or a failed
	 * load; images are cached in memory and on disc.
	 */
	DisplayImageOptions options;

	EditText advert_sortname;
	EditText advert_title;
	EditText advert_content;
	EditText advert_contact;
	EditText advert_phone;
	EditText update_address;
	private LinearLayout adverticon_LinearLayout;
	ImageView advert_icon;
	
	private Button getposition_btn;
	private Button save_Btn;

	// 选择的经度 纬度
	String update_lng = "";
	/**
	 * Kept as the raw strings received from the server or the map picker. Preview rejects "" and
	 * "0.000000", while save rejects only "".
	 */
	String update_lat = "";
	/**
	 * Filled after each load with the server prefix plus the icon path. It is passed to the upload
	 * screen as the current picture and to the preview screen.
	 */
	String picURL = "";
	/**
	 * Overwritten from the intent in onCreate; the value "issue" hides the preview button.
	 */
	String browse_showstyle = "normal";
	String aid="";
	/**
	 * Category id from the loaded advert or from the category picker; it is posted as "asid" on
	 * save.
	 */
	String asid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p3_fsetting_setfreepublish_advertisingupdata);

		// The starting intent must carry both "aid" and "browse_showstyle"; the later equals check
		// reads the style directly.
		Bundle bundlea = this.getIntent().getExtras();
		aid = bundlea.getString("aid");
		browse_showstyle = bundlea.getString("browse_showstyle");
		// 显示id
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// 默认隐藏 显示等待
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed load the waiting layout stays visible, and tapping it retries the same
		// request.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				get_advertinfos(aid);
			}
		});

		// Tapping the title reloads the advert, replacing any unsaved edits with the server's
		// values.
		show_Title = (TextView) findViewById(R.id.show_Title);
		// 添加点击事件
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 刷新界面信息 以查看结果
				get_advertinfos(aid);
			}
		});

		return_backBtn = (Button) findViewById(R.id.return_backBtn);

		// Same effect as the hardware back key in onKeyDown: result ONLY_RETURN, then finish.
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// 返回信息
				P3_fsetting_setfreepublish_advertisingupdata.this.setResult(ONLY_RETURN, intent);
				// 关闭
				P3_fsetting_setfreepublish_advertisingupdata.this.finish();
			}

		});
		sorts_btn = (Button) findViewById(R.id.sorts_btn);
		// 添加点击事件
		sorts_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_setfreepublish_advertisingupdata.this,
						P3_fsetting_setfreepublish_advertisingupdatagetsortname.class);
				// 请求返回结果
				startActivityForResult(intent, UPDATE_GETSORTINFOS);
			}
		});

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.common_waitting).showImageForEmptyUri(
				R.drawable.common_empty).showImageOnFail(
				R.drawable.common_empty).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.build();

		advert_sortname = (EditText) findViewById(R.id.advert_sortname);
		advert_title = (EditText) findViewById(R.id.advert_title);
		advert_content = (EditText) findViewById(R.id.advert_content);
		advert_contact = (EditText) findViewById(R.id.advert_contact);
		advert_phone = (EditText) findViewById(R.id.advert_phone);
		update_address = (EditText) findViewById(R.id.update_address);
		adverticon_LinearLayout=(LinearLayout) findViewById(R.id.adverticon_LinearLayout);
		// Opens the shared upload screen with type "advert", this aid and the current picture. A
		// non-zero result triggers a full reload, which shows the new icon.
		adverticon_LinearLayout.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent ();
	            intent.setClass(P3_fsetting_setfreepublish_advertisingupdata.this, Common_uploadpicture.class);
	    		String its_type="advert";
	    		String original_picURL=picURL;

	            intent.putExtra("original_picURL", original_picURL);
	            intent.putExtra("its_type", its_type);
	            intent.putExtra("its_id", aid);
				//结果返回码
				startActivityForResult(intent,UPDATE_NEWPIC);

			}});
		
		advert_icon = (ImageView) findViewById(R.id.advert_icon);

		getposition_btn = (Button) findViewById(R.id.getposition_btn);
		// 添加点击事件
		getposition_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_setfreepublish_advertisingupdata.this, Common_getpositionmap.class);
				// 请求返回结果
				startActivityForResult(intent, UPDATE_GETLNGANDLAT);
			}
		});

		
		browse_Btn = (ImageView) findViewById(R.id.browse_Btn);
		
    	// 8 is View.GONE, so in "issue" mode the preview button is removed from the layout.
    	if (browse_showstyle.equals("issue")){
    		browse_Btn.setVisibility(8); 
    	}
    	
    	
		// The button is disabled during the checks and re-enabled on every branch. Preview needs a
		// title and coordinates that are neither empty nor "0.000000"; it then opens the detail
		// screen in "browse" style with aid and picURL.
		browse_Btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				browse_Btn.setEnabled(false);
				if (advert_title.getText().toString().equals("")) {
					Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "标题不全,无法预览！", 1000).show();
					browse_Btn.setEnabled(true);
				} else if (update_lng.equals("") || update_lat.equals("") || update_lng.equals("0.000000") || update_lat.equals("0.000000")) {
					Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "坐标数据异常,无法预浏览！", 1000).show();
					browse_Btn.setEnabled(true);
				} else {
					Intent intent = new Intent();
					intent.setClass(P3_fsetting_setfreepublish_advertisingupdata.this, P4_btn22showdetail.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", aid);
					bundle.putString("picurl", picURL);
					bundle.putString("show_style", "browse");

					intent.putExtras(bundle);
					P3_fsetting_setfreepublish_advertisingupdata.this.startActivity(intent);
					browse_Btn.setEnabled(true);
				}
			}
		});
		
		update_timestr = (TextView) findViewById(R.id.update_timestr);

		save_Btn = (Button) findViewById(R.id.save_Btn);
		// Enabled only in the success path of get_advertinfos, so a save can never post fields
		// that were never loaded.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				save_advertinfos(aid);
			}
		});

		// First load; its result decides whether the form or the failure message is shown.
		get_advertinfos(aid);
	}

	/**
	 * =========================================================
	 * 
	 * onActivityResult
	 * 
	 * resultCode是返回码
	 * 
	 * ==========================================================
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);

		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// Any resultCode of 0, such as a child closed with the back key, maps to case 0 and
		// changes nothing. Otherwise the request code selects the branch. For example, a map pick
		// returning result 1 with request 2 runs UPDATE_GETLNGANDLAT.
		switch (resultCode == 0 ? 0 : requestCode) {
		case 0:
			System.out.println("啥也不干");
			break;
		case UPDATE_NEWPIC:
			get_advertinfos(aid);
			break;
		case UPDATE_GETLNGANDLAT:
			// With a non-zero result code, data is expected to carry extras; the picked address
			// replaces the typed one.
			update_address.setText(data.getExtras().getString("address"));
			update_lng = data.getExtras().getString("lng");
			update_lat = data.getExtras().getString("lat");
			break;
		case UPDATE_GETSORTINFOS:
			advert_sortname.setText(data.getExtras().getString("as_name"));
			asid = data.getExtras().getString("asid");
			break;

		default:
			break;
		}
	}
	
	/**=========================================================
	 *	private void get_advertinfos() 获取广告信息
	 * 	void 
	 * @param aid 采用aid作为参数 
	 * =========================================================*/
	private void get_advertinfos(String aid) {
		// Switches to the waiting state before the request, so a reload during editing hides the
		// form until the reply arrives.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		waitting_text.setTextColor(Color.parseColor("#006600"));
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		String url = "http://www.server.example/zzt/p4/btn2/p4_btn22/php/get_advertinfos.php?aid=" + aid;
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

					// The reply is a JSON array whose first object holds the advert. A missing key
					// throws JSONException and leads to the failure state, but fields set before
					// that key keep their new values.
					JSONArray array = new JSONArray(t); 

					JSONObject statusJson = array.getJSONObject(0);

					System.out.println("获取版本信息成功2");

					// JSONObject.getString turns a JSON null into the text "null". This is why
					// save treats "null" the same as an empty field.
					advert_sortname.setText(statusJson.getString("as_name"));
					asid=statusJson.getString("asid");
					advert_title.setText(statusJson.getString("advert_title"));
					advert_content.setText(statusJson.getString("advert_content"));
					advert_contact.setText(statusJson.getString("advert_contact"));
					advert_phone.setText(statusJson.getString("advert_phone"));
					update_address.setText(statusJson.getString("update_address"));
					update_timestr.setText(statusJson.getString("update_timestr"));
					
					update_lng = statusJson.getString("update_lng");
					update_lat = statusJson.getString("update_lat");
					
					// The server returns a relative icon path, which is joined to the server base
					// to form the URL used for display, upload and preview.
					picURL = "http://www.server.example/zzt/" + statusJson.getString("advert_icon");
					imageLoader.displayImage(picURL, advert_icon, options);
					
					// The first successful load is the only place that unlocks saving.
					save_Btn.setEnabled(true);

					zz_loading.setMovieResource(R.drawable.zz_right);
					waitting_text.setText("获取数据成功......");
					waitting_text.setTextColor(Color.parseColor("red"));
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);

				} catch (JSONException e) {
					// A parse failure looks the same as a network failure: a failure icon and
					// text, the form hidden, and a tap on the waiting layout to retry.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取信息失败,请再试一次");
					waitting_text.setTextColor(Color.parseColor("red"));
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取信息失败,请再试一次");
				waitting_text.setTextColor(Color.parseColor("red"));
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});

	}
	/**=========================================================
	*private void save_advertinfos() 保存广告信息
	* 	void 
	* =========================================================*/
	private void save_advertinfos(String aid) {

		//广告分类
		if (advert_sortname.getText().toString().equals("") || advert_sortname.getText().toString().equals("null")){	
			// The checks run in order and the first one that fails shows one toast and stops. The
			// limits are: title of at least 2 characters, content of 8 to 100, contact of at least
			// 2, a phone that matches ShareConst.telRegex, and an address of 2 to 40. For example,
			// a content of 7 characters stops at "too short" even if later fields are also wrong.
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "还没有选择广告分类！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		}
		else if (asid.equals("") || asid.equals("null")){
			// A category name alone is not enough; asid must also be set, by a load or by the
			// picker.
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "广告分类选择不正确！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		}
		else if (advert_title.getText().toString().equals("") || advert_title.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "广告标题不能为空！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		}
		else if (advert_title.getText().toString().length() < 2) {
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "广告标题太短！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		}
		
		else if (!ShareConst.Check_sensitivewords(advert_title.getText().toString()).equals("")) {
			// Check_sensitivewords returns "" when the title is clean; otherwise the returned text
			// is shown after the prefix in the toast.
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "含有敏感词:"+ShareConst.Check_sensitivewords(advert_title.getText().toString()), 1000).show();
			return;
		}
		
		else if (advert_content.getText().toString().equals("") || advert_content.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "广告内容不能为空！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		} 
		else if (advert_content.getText().toString().length() < 8) {
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "广告内容太短！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		} 
		else if (advert_content.getText().toString().length() > 100) {
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "广告内容太长！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		}
		
		else if (advert_contact.getText().toString().equals("") || advert_contact.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "联系人不能为空！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		} 
		else if (advert_contact.getText().toString().length() < 2) {
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "联系人名太短！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		}
		else if (!advert_phone.getText().toString().matches(ShareConst.telRegex)) {
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "手机格式不正确！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		} 
		else if (update_address.getText().toString().equals("") || update_address.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "发布地址不能为空！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		} 
		else if (update_address.getText().toString().length() < 2) {
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "发布地址太短！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		} 
		else if (update_address.getText().toString().length() > 40) {
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "发布地址不能太空！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		} 
		
		else if (update_lng.equals("") || update_lat.equals("")) {
			// Coordinates are not range checked here, so "0.000000" passes save even though
			// preview rejects it.
			Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "经纬度不能为空！", 1000).show();
			save_Btn.setEnabled(true);
			return;
		}
		else {

			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在保存数据……");
			// getTextSize gives pixels, and unit 0 in setTextSize is pixels, so each save adds one
			// pixel to the waiting text (30 becomes 31, then 32 on the next save).
			int wsize = (int) (waitting_text.getTextSize());
			wsize=wsize+1;
			// 单位为像素
			waitting_text.setTextSize(0, (float)wsize);
			waitting_text.setTextColor(Color.parseColor("#006600"));
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);

			String url = "http://www.server.example/zzt/p4/btn2/p4_btn22/php/save_advertinfos.php";
			System.out.println(url);
			// Posted as form fields. The address goes out as advert_address and the coordinates as
			// advert_lng and advert_lat, which differ from the update_* names used when loading.
			AjaxParams params = new AjaxParams();

			params.put("aid", aid);
			params.put("asid", asid);
			params.put("advert_title", advert_title.getText().toString());
			params.put("advert_content", advert_content.getText().toString());
			params.put("advert_contact", advert_contact.getText().toString());
			params.put("advert_phone", advert_phone.getText().toString());
			params.put("advert_address", update_address.getText().toString());
			params.put("advert_lng", update_lng);
			params.put("advert_lat", update_lat);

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

						// 将返回结果转为JSON格式
						JSONArray array = new JSONArray(t);

						// 得到状态信息，将结果返回
						JSONObject statusJson = array.getJSONObject(0);
						// The server signals success with the string "1" in the first object of
						// the returned array; any other value counts as a failure.
						String succeed = statusJson.getString("succeed");
						Log.e("Json ", statusJson.toString());

						if (succeed.equals("1")) {
							// 提交成功，获取完成状态
							zz_loading.setMovieResource(R.drawable.zz_right);
							Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "保存信息成功！", 1000).show();
							waitting_text.setTextColor(Color.parseColor("red"));
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);

							// The reload refreshes the fields and the update time from the server.
							// It also hides the form again until its own reply arrives.
							get_advertinfos(aid);
							save_Btn.setEnabled(true);
						} else {
							// On a rejected save the form is shown again with the user's edits
							// left in place so they can retry.
							Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "保存信息失败！", 1000).show();
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
							save_Btn.setEnabled(true);
						}

					} catch (JSONException e) {
						// An unparsable reply is handled exactly like a rejected save.
						Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "保存信息失败！", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						save_Btn.setEnabled(true);
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A network failure leaves the edits in place too; only the toast reports it.
					Toast.makeText(P3_fsetting_setfreepublish_advertisingupdata.this, "保存信息失败！", 1000).show();
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					save_Btn.setEnabled(true);
				}
			});
		}
	}
	/**=========================================================
	 * 
	 * onKeyDown
	 * 
	 * 点击返回键关闭当前Activity
	 * 
	 * ==========================================================
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) closes the screen, with result ONLY_RETURN,
		// and consumes the event. Held or repeated presses and all other keys go to the default
		// handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent intent = new Intent();
			// 返回信息
			this.setResult(ONLY_RETURN, intent);
			// 关闭
			finish();

			flag = true;
		} else {

			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
