/*
 * Lets the user edit one service item. The screen loads the item's fields from the server using
 * its_servicetype and item_id, shows them in editable fields with a picture, and posts the edited
 * text fields back when the user saves. A waiting panel with an animated GIF and the content
 * ScrollView swap visibility, so only one of them shows at a time. Each request first shows the
 * panel; its callback then either reveals the content or leaves the panel showing a failure
 * message that retries when tapped. Tapping the picture opens an upload screen, and a
 * non-cancelled return from it triggers a fresh load so the new picture appears.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_uploadpicture;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_setoperationcommonserviceupdate extends Activity{
	private AlertDialog processDialog = null;
	/**
	 * The octal literal 000000 equals 0, the same value as Activity.RESULT_CANCELED, so the caller
	 * sees this finish as a cancel.
	 */
	private final int ONLY_RETURN = 000000;
	String its_servicetype;
	String item_id;
	/** 返回按钮 */
	private Button return_backBtn;
	/** 内容区域 */
	private ScrollView contain_Layout;
	/** gif loading动画 */
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	/** 显示提示内容 */
	private TextView waitting_text;
	/** 标题 */
	TextView show_Title;
/** 服务名称 */
	EditText update_name;
	/** 服务单价 */
	EditText update_price;
	/** 服务简述 */
	EditText update_desc;
	/** 单位基数 */
	EditText update_pricenum;
	/** 单位名称 */
	EditText update_priceunit;
	/** 配图url路径 */
	TextView update_iconstr;
	/** 配图 */
	private ImageView update_icon;
	/**
	 * Request code for the upload screen; onActivityResult reloads the item when this code comes
	 * back with a non-zero result code.
	 */
	private final int UPDATE_NEWPIC = 1;
	/** 保存按钮 */
	private Button update_saveBtn;
	/**
	 * Picture URL from the caller, shown before the first load and passed to the upload screen.
	 * get_iteminfos writes the loaded URL into a local of the same name, so this field keeps the
	 * caller's value.
	 */
	String picurl;
	//imageload类
	public ImageLoader imageLoader;
	// ImageOptions
	DisplayImageOptions options;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p3_fsetting_setoperationcommonserviceupdate);
        // 获取传递的参数
        Bundle bundle = getIntent().getExtras();
    	// The extras must be present; these three strings key both the load and the save requests.
    	item_id = bundle.getString("item_id");
    	picurl = bundle.getString("picurl");
    	its_servicetype = bundle.getString("its_servicetype");
    	update_iconstr = (TextView) findViewById(R.id.update_iconstr);
        return_backBtn = (Button) findViewById(R.id.return_backBtn);
        // 返回按钮 注册
        return_backBtn.setOnClickListener(new Button.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
			//返回任务界面
			Intent intent = new Intent();
			setResult(ONLY_RETURN, intent);
			finish();
			}

    	});
        
      //--------------------------------------等待动画信号-------------------------------
		contain_Layout = (ScrollView) findViewById(R.id.contain_Layout);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		
		// 8 is View.GONE, so the content stays hidden until the first load succeeds.
		contain_Layout.setVisibility(8);
		waitting_Layout.setVisibility(View.VISIBLE);
		//点击等待界面，重新获取数据
	waitting_Layout.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示等待动画
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				// Retry from the failure panel; the panel is already visible, so only its
				// animation and text are reset.
				waitting_text.setText("正在获取数据......");
				get_iteminfos();
			}
		});
	    //点击标题，重新获取数据
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new TextView.OnClickListener() {

			@Override
			public void onClick(View v) {

			// 显示等待动画
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据……");
			
			// A title tap can come while the content is showing, unlike a panel tap, so it hides
			// the content before reloading.
			contain_Layout.setVisibility(8);
			waitting_Layout.setVisibility(View.VISIBLE);
			
			get_iteminfos();
				}
		});
			
		//--------------------------------------------------------------------------------------------------------------------------
    	//------------------基本信息部分开始----------------------
		update_name =  (EditText) findViewById(R.id.update_name);
		update_price =  (EditText) findViewById(R.id.update_price);
		update_desc =  (EditText) findViewById(R.id.update_desc);
		update_pricenum =  (EditText) findViewById(R.id.update_pricenum);
		update_priceunit =  (EditText) findViewById(R.id.update_priceunit);
		update_icon =  (ImageView) findViewById(R.id.update_icon);
		imageLoader = ImageLoader.getInstance();
		// Configures the singleton loader with defaults before the first displayImage call below.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.common_waitting) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.common_empty)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.common_onfail) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.build();// 构建完成
		// Shows the caller's picture at once, while the server data is still loading.
		imageLoader.displayImage(picurl, update_icon, options);
		
		//--------------------------------保存按钮-----------------------------------
				update_saveBtn = (Button) findViewById(R.id.update_saveBtn);
				// 保存按钮 注册
				update_saveBtn.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 显示等待动画
						update_saveiteminfos();
					}

				});

     	    	
    	//------------------基本信息部分结束--------------------
     	//点击上传图片
		update_icon.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(P3_fsetting_setoperationcommonserviceupdate.this,Common_uploadpicture.class ); 
			
			String original_picURL = picurl;

			intent.putExtra("original_picURL", original_picURL);
			intent.putExtra("its_type", its_servicetype);
			intent.putExtra("its_id", item_id);
			// The result returns to onActivityResult with UPDATE_NEWPIC as the requestCode.
			startActivityForResult(intent,UPDATE_NEWPIC );
			}
		});
    	
  	
  	//------------------------------------------------------------------------------
        get_iteminfos();
    }
    //-----获取item信息------START------
    private void get_iteminfos()
    {
    	String url = "http://www.service-host.example/zzt/p3/php/fsetting/operationcommon/update_getiteminfos.php";
		AjaxParams params = new AjaxParams();
		params.put("its_servicetype", its_servicetype);
		params.put("item_id", item_id);
		final FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {

				System.out.println("提交成功……");
				System.out.println(t);
				try {
					// The response must be a JSON array whose first object carries every field. An
					// empty array, a missing key or malformed text throws JSONException, which
					// lands in the retry panel.
					JSONArray result = new JSONArray(t);
					// 获取JSONArray中的第一个JSONObject
				JSONObject statusJson = result.getJSONObject(0)	;	
				String res_str = statusJson.getString("res_str");
						update_name.setText(statusJson.getString("update_name"));
						update_price.setText(statusJson.getString("update_price"));
						update_pricenum.setText(statusJson.getString("update_pricenum"));
						update_priceunit.setText(statusJson.getString("update_priceunit"));
						update_desc.setText(statusJson.getString("update_desc"));
						// The server returns an icon path that is appended to the fixed base. The
						// full URL is also written into update_iconstr.
						String picurl = "http://www.service-host.example/zzt/"+statusJson.getString("update_icon");
						update_iconstr.setText(picurl);
						imageLoader.displayImage(picurl, update_icon, options);
					
			
		// The content appears only after every field has been filled.
		contain_Layout.setVisibility(View.VISIBLE);
	    waitting_Layout.setVisibility(View.GONE);
	    
			} catch (JSONException e) {
			zz_loading.setMovieResource(R.drawable.zz_failure);
			waitting_text.setText("获取数据失败,点击再次尝试");

			contain_Layout.setVisibility(8);
			waitting_Layout.setVisibility(View.VISIBLE);
					}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure shows the same retry panel as a parse failure.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");

				contain_Layout.setVisibility(8);
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		});    	
    	
    }
  //-----获取item信息------OVER------	
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data){
	       super.onActivityResult(requestCode, resultCode, data);
			
			System.out.println("resultCode是："+resultCode);
			
			// A zero resultCode maps to case 0 whatever the request, so only non-cancelled returns
			// reach the request-code cases. For example, resultCode 0 from the upload screen does
			// nothing, while any non-zero resultCode with requestCode 1 reloads.
			switch (resultCode == 0 ? 0 : requestCode) 
			{
			case 0://属于返回按钮，啥也不干
				System.out.println("啥也不干");
				break;
			case 1:// 上传图片成功后再次刷新页面数据来实现图片跟新
				// Reloading fetches the icon path again, which is how a newly uploaded picture
				// appears.
				get_iteminfos();
				break;



			default:
				break;
			}

	    }
 //-----保存修改------START------
 private void update_saveiteminfos()
 {
		// 显示等待动画
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在保存数据……");

		// Hides the form while the save runs, so it cannot be edited or submitted again before the
		// callback restores it.
		contain_Layout.setVisibility(8);
		waitting_Layout.setVisibility(View.VISIBLE);
		
 		String url = "http://www.service-host.example/zzt/p3/php/fsetting/operationcommon/update_saveiteminfos.php";
 		System.out.println(url);
 		AjaxParams params = new AjaxParams();
 		params.put("its_servicetype", its_servicetype);
 		params.put("item_id", item_id);
 		// Only the text fields are sent; the picture is changed through the upload screen, not
 		// here.
 		params.put("update_name", update_name.getText().toString());
 		params.put("update_price", update_price.getText().toString());
 		params.put("update_pricenum", update_pricenum.getText().toString());
 		params.put("update_priceunit", update_priceunit.getText().toString());
 		params.put("update_desc", update_desc.getText().toString());
 		System.out.println("参数压入完成……");
 		final FinalHttp fh = new FinalHttp();
 		fh.post(url, params, new AjaxCallBack<String>() {
 			@Override
 			public void onStart() {
 				System.out.println("开始匹配帐户密码……");
 			}

 			@Override
 			public void onSuccess(String t) {

 				System.out.println("提交成功……");
 				System.out.println(t);
 				try {
 					JSONArray result = new JSONArray(t);
 					// 获取JSONArray中的第一个JSONObject
 				JSONObject statusJson = result.getJSONObject(0)	;	
 				String res_str = statusJson.getString("res_str");
					// Only the exact string "yes" counts as success. Anything else, a parse error
					// or a network failure shows the failure toast. Every path restores the form
					// with the user's edits still in place for another try.
					if(res_str.equals("yes"))
					{
						Toast.makeText(P3_fsetting_setoperationcommonserviceupdate.this, "保存信息成功!",1000).show();
						
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					// 保存按钮 可用
					update_saveBtn.setEnabled(true);  

					}
					else
					{
						Toast.makeText(P3_fsetting_setoperationcommonserviceupdate.this, "保存信息失败!",1000).show();

						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						update_saveBtn.setEnabled(true);  
					}
 			} catch (JSONException e) {
				Toast.makeText(P3_fsetting_setoperationcommonserviceupdate.this, "保存信息失败!",1000).show();
				
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				update_saveBtn.setEnabled(true);  
						}

 			}

 			@Override
 			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P3_fsetting_setoperationcommonserviceupdate.this, "保存信息失败!",1000).show();
				
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				update_saveBtn.setEnabled(true);  
				
 			}

 		});
 }
 //-----保存修改------OVER------
 /**
	 * 重写键盘按钮可事件
	 */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
	  boolean ret = true;
	 // Only the first back event finishes the screen. Held-down repeats and every other key fall
	 // through to the default handling.
	 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	  {
		  //返回任务界面
			Intent intent = new Intent();
			// Sets the same result as the return button, so the caller cannot tell the two apart.
			setResult(ONLY_RETURN, intent);
			finish();
	  }else
		   {
		   ret =super.onKeyDown(keyCode, event);
		   }
		   return ret;
		   }  

}
