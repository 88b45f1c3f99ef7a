/*
 * An Android screen for editing one existing supply listing, identified by the `fid` extra. On
 * start it downloads the record and fills the form. The save button stays disabled until that
 * download succeeds. Save checks every field and posts the form; on success it reloads the record
 * from the server. Picking a category, a map position or a new picture each runs in a child
 * activity started for a result, and `onActivityResult` copies the returned values into the shared
 * fields that save later sends.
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
import com.telsania.p4_activitys.P4_btn26showdetail;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_setfreepublish_freeupdata extends Activity {

	private LinearLayout contain_Layout;
	
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	
	private TextView show_Title;
	
	private Button return_backBtn;
	private Button sorts_btn;  //选择分类
	
	private AlertDialog processDialog = null;
	//请求和返回代码
	private final int ONLY_RETURN = 0;
	/**
	 * These request codes tell the child activities apart in `onActivityResult`; `ONLY_RETURN` (0)
	 * is also used as a result code meaning the child changed nothing.
	 */
	private final int UPDATE_NEWPIC = 1;
	private final int UPDATE_GETLNGANDLAT = 2;
	private final int UPDATE_GETSORTINFOS = 3;
	
	//供应信息
	EditText free_title;
	/**
	 * Category id. It is filled by the download or by the category picker, and save refuses to run
	 * while it is empty or the text "null".
	 */
	String free_sid = "";
	EditText free_sortname;
	/**
	 * Listing id from the launching intent, sent with every download, save and picture upload.
	 */
	String fid;
	EditText free_level;
	EditText free_desc;
	EditText free_contacter;
	EditText free_phone;
	
	private LinearLayout freeicon_LinearLayout;
	ImageView free_icon;
	/**
	 * Coordinates are kept as the strings the server or map screen returned and are posted back
	 * unchanged; preview treats "" or "0.000000" as having no position.
	 */
	String update_lng = "";
	String update_lat = "";
	
	EditText update_address;
	
	private Button getposition_btn;
	
	private ImageView browse_Btn; 
	private TextView update_timestr;
	
	private Button save_Btn;
	
	/**
	 * Full picture address: a fixed server prefix plus the relative `free_icon` path from the
	 * record. It is handed to the upload and preview screens.
	 */
	String picURL = "";
	/**
	 * When this is "issue" the preview button is hidden.
	 */
	String browse_showstyle = "normal";
	
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	//初始化程序
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_setfreepublish_freeupdata);
		
		// The launching intent must carry extras holding both `fid` and `browse_showstyle`; the
		// `equals` call further down needs `browse_showstyle` to be non-null.
		Bundle bundle = this.getIntent().getExtras();
		fid = bundle.getString("fid");
		browse_showstyle = bundle.getString("browse_showstyle");
		
		//提交数据的整体容器
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);		
		//等待显示的容器（包含文字）
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		//初始隐藏整体容器，显示等待容器
		contain_Layout.setVisibility(View.GONE);		
		// The form stays hidden behind the waiting panel until the first download fills it, so the
		// user never edits empty fields.
		waitting_Layout.setVisibility(View.VISIBLE);		
		//数据获取错误时，可点击重新获取数据
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {				
				get_freeinfos(fid); //获取信息				
			}
		});
		//标题
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title also reloads from the server, which overwrites any unsaved edits in
		// the form.
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {				
				get_freeinfos(fid); //获取信息				
			}
		});
		//退出按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(); 
				// The result code tells the caller that nothing needs refreshing.
				setResult(ONLY_RETURN, intent); 
				finish();
			}
		});
		
		//分类选择按钮
		sorts_btn = (Button) findViewById(R.id.sorts_btn);
		sorts_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_setfreepublish_freeupdata.this, P3_fsetting_setfreepublish_freeupdatagetsortname.class);				
				startActivityForResult(intent, UPDATE_GETSORTINFOS);
			}
		});
		
		//分类名称
		free_sortname = (EditText) findViewById(R.id.free_sortname);	
		
		//加载图片
		imageLoader = ImageLoader.getInstance();  
		// The global image loader is initialised on every creation of this screen, before the
		// first `displayImage` call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));  
		
		options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(R.drawable.common_waitting)      //加载图片过程中  
		.showImageForEmptyUri(R.drawable.common_empty)       //图片url为空  
		.showImageOnFail(R.drawable.common_empty)            //图片加载失败            
		.cacheInMemory(true)  
		.cacheOnDisc(true)  
		.considerExifParams(true)  
		.build();  
		
		//供应标题
		free_title = (EditText) findViewById(R.id.free_title);
		//供应单位
		free_level = (EditText) findViewById(R.id.free_level1);	
		//供应内容
		free_desc = (EditText) findViewById(R.id.free_desc);	
		//联系人
		free_contacter = (EditText) findViewById(R.id.free_contacter);		
		//联系手机
		free_phone = (EditText) findViewById(R.id.free_phone);			
		//地址
		update_address = (EditText) findViewById(R.id.update_address);		
		
		//上传图片
		freeicon_LinearLayout = (LinearLayout) findViewById(R.id.freeicon_LinearLayout);
		// The upload screen receives the current picture, the type "free" and this `fid`; only the
		// resulting picture is shown afterwards (see `get_freeicon`).
		freeicon_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_setfreepublish_freeupdata.this, Common_uploadpicture.class);
				String its_type = "free";
				String original_picURL = picURL;
				intent.putExtra("original_picURL", original_picURL);
				intent.putExtra("its_type", its_type);
				intent.putExtra("its_id", fid);
				startActivityForResult(intent, UPDATE_NEWPIC);
			}
		});
		//图标
		free_icon = (ImageView) findViewById(R.id.free_icon);
		//定位
		getposition_btn = (Button) findViewById(R.id.getposition_btn);
		getposition_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(); 
				intent.setClass(P3_fsetting_setfreepublish_freeupdata.this, Common_getpositionmap.class);				
				startActivityForResult(intent, UPDATE_GETLNGANDLAT);
				
			}
		});

		//预览
		browse_Btn = (ImageView) findViewById(R.id.browse_Btn);
		// This must run after `browse_showstyle` is read from the extras, because a missing value
		// throws here.
		if(browse_showstyle.equals("issue")){
			browse_Btn.setVisibility(View.GONE);
		}				
		browse_Btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The button is disabled while the click is handled and re-enabled on every
				// branch.
				browse_Btn.setEnabled(false);
				if(free_title.getText().toString().equals("")){
					Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "标题不全,无法预览！", 1000).show();
					browse_Btn.setEnabled(true);
				}
				else if(!update_lng.equals("") && !update_lat.equals("") 
						&& !update_lng.equals("0.000000") && !update_lat.equals("0.000000")){
					Intent intent = new Intent();
					intent.setClass(P3_fsetting_setfreepublish_freeupdata.this, P4_btn26showdetail.class);
					Bundle bundle = new Bundle(); 
					bundle.putString("fid", fid);
					bundle.putString("picurl", picURL);
					// The detail screen gets "browse" as its style, the same `fid` and the current
					// picture address.
					bundle.putString("show_style", "browse");
					intent.putExtras(bundle);
					startActivity(intent);
					browse_Btn.setEnabled(true);
				}
				else{
					Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "坐标数据异常,无法预浏览！", 1000).show();
					browse_Btn.setEnabled(true);
				}				
			}
		});
		//最后更新时间
		update_timestr = (TextView) findViewById(R.id.update_timestr);

		//保存按钮
		save_Btn = (Button) findViewById(R.id.save_Btn);
		// The save button is enabled only by a successful download, so save cannot post an empty
		// form or an empty category id.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				save_freeinfos(fid); //保存信息
			}
		});
		
		
		//获取信息	
		get_freeinfos(fid);
	}
	
	//php程序
	private void get_freeinfos(String fid) {
		// Each call switches the screen back to the waiting panel with the loading animation, so
		// repeated taps restart the cycle cleanly.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		waitting_text.setTextColor(Color.parseColor("#006600"));
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		//获取该单的基本信息
		String url = "http://www.app-server.example/api/p4/btn2/p4_btn26/php/get_freeinfos.php?fid=" + fid;
		System.out.println(url);			
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>() {			
			public void onStart() {				
			}			
			public void onSuccess(String jsonstring) {
				//数据加载成功
				System.out.println("正在尝试");
				System.out.println(jsonstring);
				try {
					//全部数据
					JSONArray jsonArray = new JSONArray(jsonstring);
					//要求返回的数据只有1个
					JSONObject statusJson = jsonArray.getJSONObject(0);//获取索引为0的json数据
					System.out.println("获取版本信息成功" + "2");
					
					free_title.setText(statusJson.getString("free_title"));
					// The category id is not a visible field, so it is kept in `free_sid` for
					// save.
					free_sid = statusJson.getString("free_sid");
					free_sortname.setText(statusJson.getString("free_sortname"));
					free_level.setText(statusJson.getString("free_level"));
					free_desc.setText(statusJson.getString("free_desc"));
					free_contacter.setText(statusJson.getString("free_contacter"));
					free_phone.setText(statusJson.getString("free_phone"));
					update_address.setText(statusJson.getString("update_address"));
					update_timestr.setText(statusJson.getString("update_timestr"));
					update_lng = statusJson.getString("update_lng");
					update_lat = statusJson.getString("update_lat");
					// The server returns a relative path, which is turned into a full address
					// before display.
					picURL = "http://www.app-server.example/api/" + statusJson.getString("free_icon");
					imageLoader.displayImage(picURL, free_icon, options);
					
					// Saving becomes possible only once every field has been filled from the
					// server.
					save_Btn.setEnabled(true);
					zz_loading.setMovieResource(R.drawable.zz_right);
					waitting_text.setText("获取数据成功......");
					waitting_text.setTextColor(Color.parseColor("red"));
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					
				} catch (JSONException e) {
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取信息失败,请再试一次");
					waitting_text.setTextColor(Color.parseColor("red"));
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
				
			}			
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取信息失败,请再试一次");
				waitting_text.setTextColor(Color.parseColor("red"));
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});	
	}

	//只获取并显示图片，不改动表单内容
	private void get_freeicon(String fid) {
		// The record is fetched again but only the picture is taken from it, so text the user has
		// typed but not saved is left as is. Parse errors are ignored and the old picture stays.
		String url = "http://www.app-server.example/api/p4/btn2/p4_btn26/php/get_freeinfos.php?fid=" + fid;
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<String>() {
			public void onSuccess(String jsonstring) {
				try {
					JSONObject statusJson = new JSONArray(jsonstring).getJSONObject(0);
					picURL = "http://www.app-server.example/api/" + statusJson.getString("free_icon");
					imageLoader.displayImage(picURL, free_icon, options);
				} catch (JSONException e) {
				}
			}
		});
	}

	//修改信息，向服务器发送数据
	private void save_freeinfos(final String fid) {
		// Save is disabled at once; every branch below re-enables it, either right away on a
		// validation error or when the request ends.
		save_Btn.setEnabled(false);
		
		//检测参数是否正确
		if (free_sid.equals("") || free_sid.equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "分类还没有选择！", 1000).show();
			save_Btn.setEnabled(true);	
		}		
		else if (free_title.getText().toString().equals("") || free_title.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "供应标题不能为空！", 1000).show();
			save_Btn.setEnabled(true);	
		}
		else if (free_title.getText().toString().length() < 2) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "供应标题太短！", 1000).show();
			save_Btn.setEnabled(true);	
		}
		else if (free_title.getText().toString().length() > 10) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "供应标题太长！", 1000).show();
			save_Btn.setEnabled(true);	
		}
		else if (free_level.getText().toString().equals("") || free_level.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "供应单位不能为空！", 1000).show();
			save_Btn.setEnabled(true);	
		}
		else if (free_level.getText().toString().length() < 2) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "供应单位太短！", 1000).show();
			save_Btn.setEnabled(true);	
		}
		else if (free_level.getText().toString().length() > 15) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "供应单位太长！", 1000).show();
			save_Btn.setEnabled(true);	
		}	
		else if (free_desc.getText().toString().equals("") || free_desc.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "供应内容不能为空！", 1000).show();
			save_Btn.setEnabled(true);	
		}
		else if (free_desc.getText().toString().length() < 8) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "供应内容太短！", 1000).show();
			save_Btn.setEnabled(true);	
		}
		else if (free_desc.getText().toString().length() > 100) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "供应内容太长！", 1000).show();
			save_Btn.setEnabled(true);	
		}	
		else if (free_contacter.getText().toString().equals("") || free_contacter.getText().toString().equals("null")) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "联系人不能为空！", 1000).show();
			save_Btn.setEnabled(true);	
		}
		else if (free_contacter.getText().toString().length() < 2) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "联系人名太短！", 1000).show();
			save_Btn.setEnabled(true);	
		}
		else if (free_contacter.getText().toString().length() > 10) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "联系人名太长！", 1000).show();
			save_Btn.setEnabled(true);	
		}
		else if (!free_phone.getText().toString().matches(ShareConst.telRegex)) {
			Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "手机格式不正确！", 1000).show();
			save_Btn.setEnabled(true);	
		}	
		else {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
		        waitting_text.setText("正在保存数据……");
		        int size = (int)waitting_text.getTextSize()+1;
		        waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
		        waitting_text.setTextColor(Color.parseColor("#006600"));
		        contain_Layout.setVisibility(View.GONE);		
				waitting_Layout.setVisibility(View.VISIBLE);
				//信息全不为空
				String url = "http://www.app-server.example/api/p4/btn2/p4_btn26/php/save_freeinfos.php";
				System.out.println(url);			
				AjaxParams params = new AjaxParams();
				params.put("fid", fid);
				params.put("free_sid", free_sid);
				params.put("free_title", free_title.getText().toString());
				params.put("free_level", free_level.getText().toString());
				params.put("free_desc", free_desc.getText().toString());
				params.put("free_contacter", free_contacter.getText().toString());
				params.put("free_phone", free_phone.getText().toString());
				params.put("free_address", update_address.getText().toString());
				params.put("free_lng", update_lng);
				params.put("free_lat", update_lat);
			
				FinalHttp fh = new FinalHttp();
				fh.post(url,params, new AjaxCallBack<String>() {			
					public void onStart() {
						System.out.println("开始匹配帐户密码……");	
					}			
					public void onSuccess(String jsonstring) {
						System.out.println("提交成功……");	
						System.out.println(jsonstring);
						System.out.println("1111");
						try {
							//获取service回传数据			
							JSONArray jsonArray = new JSONArray(jsonstring);			
							JSONObject statusJson = jsonArray.getJSONObject(0);
							// Only a `succeed` value of exactly "1" counts as saved; any other
							// value falls through to the failure toast.
							String string = statusJson.getString("succeed");
							Log.e("Json ",statusJson.toString());
							if(string.equals("1")){
								zz_loading.setMovieResource(R.drawable.zz_right);
								waitting_text.setText("保存数据成功......");
								Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "保存信息成功！", 1000).show();
								waitting_text.setTextColor(Color.parseColor("red"));
								contain_Layout.setVisibility(View.VISIBLE);
								waitting_Layout.setVisibility(View.GONE);
								// After a successful save the record is downloaded again, so the
								// waiting panel briefly returns and the update time shown is the
								// server's new one.
								get_freeinfos(fid);
								save_Btn.setEnabled(true);	
							}
							else{
								Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "保存信息失败！", 1000).show();
								contain_Layout.setVisibility(View.VISIBLE);
								waitting_Layout.setVisibility(View.GONE);
								save_Btn.setEnabled(true);	
							}
						}
						catch (JSONException e) {
							Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "保存信息失败！", 1000).show();
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
							save_Btn.setEnabled(true);	
						}					
					}			
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(P3_fsetting_setfreepublish_freeupdata.this, "保存信息失败！", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						save_Btn.setEnabled(true);	
					}
				});				
		}		
	}
	//返回调用的函数
	@Override 
	//三个重要参数：requestCode 哪个页面的回调  ；   resultCode 结果代码  ;   data 传递的值
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		System.out.println("resultCode是：" + resultCode);
		//结果代码为0时不处理，否则按请求代码处理
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) { 
		case ONLY_RETURN: 
			System.out.println("啥也不干");
			break;
		case UPDATE_NEWPIC: //处理图片上传结果   		
			// Only the picture is refreshed, which keeps unsaved form edits.
			get_freeicon(fid); //只更新图片
			break; 			
		case UPDATE_GETLNGANDLAT:
			// The map screen must return extras `address`, `lng` and `lat`; they are saved only
			// when the user presses save.
			update_address.setText(data.getExtras().getString("address"));
			update_lng = data.getExtras().getString("lng");
			update_lat = data.getExtras().getString("lat");	
			break;
		case UPDATE_GETSORTINFOS: 
			free_sortname.setText(data.getExtras().getString("free_sortname"));
			// The new category id replaces the one from the server and is checked and posted by
			// save.
			free_sid = data.getExtras().getString("free_sid");	
			break;	
		default:
			break;
		} 	
	}

	//监听按键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key does the same as the on-screen return button: result 0 and close.
		// Held repeats fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
			Intent intent = new Intent(); 
			setResult(ONLY_RETURN, intent); 
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
