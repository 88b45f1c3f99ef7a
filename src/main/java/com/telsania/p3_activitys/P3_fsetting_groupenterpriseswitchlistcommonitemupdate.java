/*
 * An Android screen for editing one item, identified by the item_id extra. On start it shows a
 * loading panel and posts item_id to a fetch script. The JSON reply fills five text fields and the
 * picture, and the form replaces the panel. Save posts the edited text back through the same
 * panel-then-form cycle. Tapping the picture opens an upload screen for a result, and the item is
 * fetched again when that screen returns a nonzero result.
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
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_groupenterpriseswitchlistcommonitemupdate extends Activity{



	/**
	 * Only one of this form and waitting_Layout is visible at a time; each network step hides the
	 * form, shows the panel, and swaps them back when it finishes.
	 */
	private ScrollView contain_Layout;
	
	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	private AlertDialog processDialog = null;
	
	TextView show_Title;
	private Button return_backBtn;

	
	EditText update_name,update_price,update_desc,update_pricenum,update_priceunit;
	
	private Button update_saveBtn;
	private ImageView update_icon;
	
        public ImageLoader imageLoader ;
	DisplayImageOptions options;
	
	TextView update_iconstr;
	
	String its_servicetype;
	
	
	/**
	 * ONLY_RETURN is the result code this screen sends back. UPDATE_NEWPIC is the request code for
	 * the upload screen, and onActivityResult matches it with the literal values 0 and 1.
	 */
	final private int ONLY_RETURN = 0;
	final private int UPDATE_NEWPIC = 1;
	
	/**
	 * Keeps the value passed in the extras, because the fetch stores the server URL in a local of
	 * the same name; the upload screen therefore always receives this starting value.
	 */
	String picurl;
	
	String item_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_groupenterpriseswitchlistcommonitemupdate);
		
		//获取传递参数
		Bundle bundle = getIntent().getExtras();
		// The caller must supply these extras, and every request to the server is keyed by
		// item_id.
		item_id = bundle.getString("item_id");  
		picurl = bundle.getString("picurl");
		its_servicetype = bundle.getString("its_servicetype");
		
		
		
		update_iconstr = (TextView) findViewById(R.id.update_iconstr);
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
	        	setResult(ONLY_RETURN, intent);//回传结果
	        	finish();
			}
		});
		
		contain_Layout = (ScrollView) findViewById(R.id.contain_Layout);
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		
		// 动图
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// 最初载入界面状态
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// The panel only shows while the form is hidden, so tapping it retries the fetch without
		// any visibility change; this is how the user recovers after the failure animation.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				//开始查询数据
				get_iteminfos();
			}
		});
		
		show_Title = (TextView) findViewById(R.id.show_Title);
		// A tap on the title forces a full reload, which discards unsaved edits in the fields.
		show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				//表单隐藏
				contain_Layout.setVisibility(View.GONE);
				//进度条
				waitting_Layout.setVisibility(View.VISIBLE);
				//开始查询数据
				get_iteminfos();
			}
		});
		
		
		update_name = (EditText) findViewById(R.id.update_name);
		update_price = (EditText) findViewById(R.id.update_price);
		update_desc = (EditText) findViewById(R.id.update_desc);
		update_pricenum = (EditText) findViewById(R.id.update_pricenum);
		update_priceunit = (EditText) findViewById(R.id.update_priceunit);
		update_icon = (ImageView) findViewById(R.id.update_icon);
		
        // The shared ImageLoader must be initialised before displayImage is called; it is
        // initialised again on every onCreate.
        imageLoader=ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(P3_fsetting_groupenterpriseswitchlistcommonitemupdate.this));
        
        // Picks the placeholder for each case: loading, a null or empty URI, and a failed load.
        options = new DisplayImageOptions.Builder()
        		.showImageOnLoading(R.drawable.common_waitting)
        		.showImageForEmptyUri(R.drawable.common_empty)
        		.showImageOnFail(R.drawable.common_onfail)
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .considerExifParams(true) // 启用EXIF和JPEG图像格式
		 .build();
        
        // Shows the picture passed by the caller at once; the fetch later replaces it with the
        // server's URL.
        imageLoader.displayImage( picurl, update_icon ,options);

        //提交保存按钮
     	update_saveBtn = (Button) findViewById(R.id.update_saveBtn);
     	update_saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
        		update_saveiteminfos();
			}
		});
     	
     	//点击图片更换按钮
     	update_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the upload screen the current picture, the type and the item id, and waits
				// for its result in onActivityResult.
				Intent intent=new Intent();
                intent.setClass( P3_fsetting_groupenterpriseswitchlistcommonitemupdate.this,  P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.class);

                //初始图片传到上传界面
                String original_picURL = picurl;
                intent.putExtra("original_picURL",  original_picURL);
                //表示来源是 服务 
                intent.putExtra("its_type",  "service");
                intent.putExtra("its_id", item_id);
                
                P3_fsetting_groupenterpriseswitchlistcommonitemupdate.this.startActivityForResult(intent, UPDATE_NEWPIC);//跳转页面
			}
		});
     	
     	
     	//开始查询数据
     	get_iteminfos();
     	
		
	}
	
	
	/**
	 * Posts item_id and expects a JSON array whose first object holds the field values; both
	 * callbacks end by showing either the form or the retry panel.
	 */
	private void get_iteminfos(){
		String url = "http://www.shop-server.example/app/p3/php/fsetting"
				+ "/enterprise/update_getiteminfos.php";
		AjaxParams params = new AjaxParams();
		params.put("item_id", item_id);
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
				try {

					// For example, a reply of [{"res_str":"yes","update_name":"Tea",...}] fills
					// the fields. An empty array, bad JSON or any missing key, res_str included,
					// throws JSONException and leads to the retry panel.
					JSONArray jsons = new JSONArray(t);
					JSONObject jsons_temp;
					jsons_temp = jsons.getJSONObject(0);
						jsons_temp.getString("res_str");
						
						update_name.setText(jsons_temp.getString("update_name"));
						update_price.setText(jsons_temp.getString("update_price"));
						update_pricenum.setText(jsons_temp.getString("update_pricenum"));
						update_priceunit.setText(jsons_temp.getString("update_priceunit"));
						update_desc.setText(jsons_temp.getString("update_desc"));
						// The server returns a relative path, and it is joined to the site prefix
						// before it is shown and loaded.
						String picurl = "http://www.shop-server.example/app/"+jsons_temp.getString("update_icon");
						update_iconstr.setText(picurl);
						imageLoader.displayImage( picurl , update_icon , options );

						// 状态变更
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					// A reply that cannot be parsed is handled the same way as a network failure,
					// so both show a single retry path.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					//表单隐藏
					contain_Layout.setVisibility(View.GONE);
					//进度条
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				//表单隐藏
				contain_Layout.setVisibility(View.GONE);
				//进度条
				waitting_Layout.setVisibility(View.VISIBLE);
			}

		});
	}
	
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
		int requestCode2 = requestCode;
    	System.out.println("resultCode是："+resultCode);
    	if(resultCode==0){
    		requestCode2 = 0;
    	}
    	switch(requestCode2){
    	//返回
    	case 0:
    		System.out.println("啥也不干");
    		break;
    	case 1:
    		//重新获取数据
    		get_iteminfos();
    		break;
    	}
		
		
	}
	
	
    //保存数据
    private void update_saveiteminfos() {
    	
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在保存数据……");
		//表单隐藏
		contain_Layout.setVisibility(View.GONE);
		//进度条
		waitting_Layout.setVisibility(View.VISIBLE);
        
		String url = "http://www.shop-server.example/app/p3/php/fsetting/enterprise/update_saveiteminfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		
		params.put("item_id", item_id);
		params.put("update_name", update_name.getText().toString());
		params.put("update_price", update_price.getText().toString());
		params.put("update_pricenum", update_pricenum.getText().toString());
		params.put("update_priceunit", update_priceunit.getText().toString());
		params.put("update_desc", update_desc.getText().toString());
		System.out.println("参数压入完成……");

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
				try {
					JSONArray jsons = new JSONArray(t);
					JSONObject jsons_temp;
					jsons_temp = jsons.getJSONObject(0);
					String res_str = jsons_temp.getString("res_str");
					// Only the exact string "yes" counts as success. Every outcome, including
					// parse and network failures, shows the form again so the user keeps the edits
					// and can retry.
					if(res_str.equals("yes")){
						
						Toast.makeText(P3_fsetting_groupenterpriseswitchlistcommonitemupdate.this, "保存信息成功!", 1000).show();
						// 状态变更
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						update_saveBtn.setEnabled(true);
					}else{
						Toast.makeText(P3_fsetting_groupenterpriseswitchlistcommonitemupdate.this, "保存信息失败!", 1000).show();
						// 状态变更
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						update_saveBtn.setEnabled(true);
					}
					
					
				} catch (JSONException e) {
					Toast.makeText(P3_fsetting_groupenterpriseswitchlistcommonitemupdate.this, "保存信息失败!", 1000).show();
					// 状态变更
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					update_saveBtn.setEnabled(true);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P3_fsetting_groupenterpriseswitchlistcommonitemupdate.this, "保存信息失败!", 1000).show();
				// 状态变更
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				update_saveBtn.setEnabled(true);
			}
		});
		
	
		
    }
    
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下BACK，同时没有重复
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
        	setResult(ONLY_RETURN, intent);//回传结果
        	finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	
}
