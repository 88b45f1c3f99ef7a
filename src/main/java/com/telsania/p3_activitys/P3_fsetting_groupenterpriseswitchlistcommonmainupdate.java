/*
 * Shows and edits one enterprise record identified by the main_id extra: it fetches the record
 * from the backend, fills the edit fields, and posts the edited fields back when Save is tapped. A
 * waiting panel and the scrolling form swap visibility, so only one is visible at a time: the
 * panel while loading or saving or after a failed load, the form once data is shown. Category,
 * icon and map position are picked in child screens started for a result. onActivityResult either
 * copies their returned values into the fields or fetches the record again.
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
import com.telsania.common_activitys.Common_getpositionmap;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_groupenterpriseswitchlistcommonmainupdate extends Activity{
	private Button return_backBtn;//返回按钮                                                         
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	
	private ScrollView contain_Layout;
	private Button sorts_btn;//修改分类按钮
	EditText update_sortname;//分类名称
	EditText update_name;//单位名称
	EditText update_contacter;//联系人
	EditText update_position;//职位
	EditText update_mobile;//手机号码
	EditText update_phone;//办公电话
	EditText update_address;//单位地址

	TextView update_iconstr;
	private ImageView update_icon;
	private Button getposition_btn;
	private Button update_saveBtn;
	
	/**
	 * Record id sent with every fetch, save and child screen; it is never changed after onCreate.
	 */
	String main_id;//接受的id
	/**
	 * Icon URL from the caller; it is shown before the fetch completes and handed to the upload
	 * screen as the original picture.
	 */
	String picurl;//接受的图片url
	
	String its_type;//接受的当前操作的模块参数
    /**
     * Category id sent on save; it stays "0" until a fetch or the category picker sets it.
     */
    String update_sid="0";
	 private AlertDialog processDialog=null;
	 public ImageLoader imageLoader;
	 DisplayImageOptions options;
	 TextView show_Title;
	//回传
	private final int ONLY_RETURN=0;
	private final int UPDATE_NEWPIC=1;
	private final int UPDATE_GETLNGANDLAT=2;
	private final int UPDATE_GETSORTINFOS=3;
	/**
	 * Coordinates stay empty strings until a fetch or the map picker fills them, and are posted as
	 * they are.
	 */
	String update_lng="";
	String update_lat="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_groupenterpriseswitchlistcommonmainupdate);
		//接收上个页面传过来的信息
		Bundle bundle = this.getIntent().getExtras();	
		main_id = bundle.getString("main_id");//拿到id
		picurl=bundle.getString("picurl");//拿到图片
		its_type=bundle.getString("its_type");//拿到操作模块参数
		
		System.out.println("接到到的id:"+main_id);
		System.out.println("参数type:"+its_type);
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回上级页面
						Intent intent = new Intent();
						// 通过Intent对象返回结果，必须要调用一个setResult方法，
						setResult(ONLY_RETURN, intent);
						// 返回上级页面
						finish();
			}
		});
		contain_Layout=(ScrollView)findViewById(R.id.contain_Layout);
		
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);// gif控件的使用
		waitting_text.setText("正在获取数据……");
		// Start with the form hidden so the user cannot edit fields before get_maininfos fills
		// them.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		//点击等待区域重新获取数据
		waitting_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_maininfos();
			}
		});
		//标题
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Tapping the title reloads the record, overwriting any unsaved edits in the fields.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_maininfos();
			}
		});
		sorts_btn=(Button)findViewById(R.id.sorts_btn);
		// The picked category comes back through UPDATE_GETSORTINFOS and replaces both
		// update_sortname and update_sid.
		sorts_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("its_type", "enterprise");
				intent.putExtra("its_id", main_id);
				intent.setClass(P3_fsetting_groupenterpriseswitchlistcommonmainupdate.this, P3_fsetting_myoperationchangesortattention.class);
				startActivityForResult(intent, UPDATE_GETSORTINFOS);
			}
		});
		//单位信息基本编辑部分
		update_sortname=(EditText)findViewById(R.id.update_sortname);
		update_name=(EditText)findViewById(R.id.update_name);
		update_contacter=(EditText)findViewById(R.id.update_contacter);
		update_position=(EditText)findViewById(R.id.update_position);
		update_mobile=(EditText)findViewById(R.id.update_mobile);
		update_phone=(EditText)findViewById(R.id.update_phone);
		update_address=(EditText)findViewById(R.id.update_address);
		
		update_iconstr=(TextView)findViewById(R.id.update_iconstr);
		update_icon=(ImageView) findViewById(R.id.update_icon);
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(P3_fsetting_groupenterpriseswitchlistcommonmainupdate.this));
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)// 设置图片在加载中显示的图片
				.showImageForEmptyUri(R.drawable.common_empty)		
				.showImageOnFail(R.drawable.common_onfail)// 设置图片加载失败时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中			
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
		
		// Shows the caller's icon at once; get_maininfos later replaces it with the backend path.
		imageLoader.displayImage(picurl,update_icon,options	);
		
		// After the upload screen closes, onActivityResult fetches the record again so the new
		// icon appears.
		update_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
			    intent.setClass(P3_fsetting_groupenterpriseswitchlistcommonmainupdate.this, P3_fsetting_groupenterpriseswitchlistcommonuploadpicture.class);
			    //处理图片
			    String original_picURL=picurl;//原图路径
			    intent.putExtra("original_picURL",original_picURL);
			    intent.putExtra("its_type","switch");//操作相关
			    intent.putExtra("its_id",main_id);//相关id
			    startActivityForResult(intent,UPDATE_NEWPIC);
			}
		});
		
		//获取经纬度
		getposition_btn=(Button)findViewById(R.id.getposition_btn);
		// The map screen returns address, lng and lat extras, handled under UPDATE_GETLNGANDLAT.
		getposition_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent();
				 intent.setClass(P3_fsetting_groupenterpriseswitchlistcommonmainupdate.this,Common_getpositionmap.class);
				 startActivityForResult(intent,UPDATE_GETLNGANDLAT);
			}
		});
	
		
		//保存按钮
		update_saveBtn=(Button)findViewById(R.id.update_saveBtn);
		update_saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update_savemaininfos();
			}
		});
		
		//获取基本信息
		get_maininfos();
	}
	
	
     //获取后台的主表信息并显示在前端
	private void get_maininfos(){

		 String url="http://www.backend.example/app/p3/php/fsetting/enterprise/update_getmaininfos.php";	 
		 AjaxParams params = new AjaxParams();
		 params.put("main_id", main_id);
		 //执行操作
	 	 FinalHttp fh = new FinalHttp();
         fh.post(url, params, new AjaxCallBack<String>() {
             @Override
             public void onStart() {
                 //设置提示
            	 System.out.println("开始匹配帐户密码……");
             }
             @Override
             public void onSuccess(String t) {
            	 //设置提示
            	 System.out.println("提交成功……");
            	 System.out.println(t);            
    			try {
    						 // For a body such as [{"res_str":"x","update_name":"A",...}], element
    						 // 0 is read; an empty array or a body that is not an array throws and
    						 // takes the failure branch.
    						 JSONObject statusJson=new JSONArray(t).getJSONObject(0);
    					     //缺少res_str时按失败处理
    					     statusJson.getString("res_str");
    					     update_sortname.setText(statusJson.getString("update_sortname"));
    					     // The category id is not displayed; it is only kept to be posted on
    					     // save.
    					     update_sid=statusJson.getString("update_sid");
    					     update_name.setText(statusJson.getString("update_name"));
    					     update_contacter.setText(statusJson.getString("update_contacter"));
    					     update_position.setText(statusJson.getString("update_position"));      
    					     update_mobile.setText(statusJson.getString("update_mobile"));
    					     update_phone.setText(statusJson.getString("update_phone"));
    					     update_address.setText(statusJson.getString("update_address"));
    					     update_lng=statusJson.getString("update_lng");
    					     update_lat=statusJson.getString("update_lat");
    					     // The server returns a relative icon path that is joined to the base
    					     // URL; this local variable hides the field, so the field picurl keeps
    					     // the caller's URL.
    					     String picurl="http://www.backend.example/app/"+statusJson.getString("update_icon");
    					     update_iconstr.setText(picurl);
    					     //加载图标
    					  	 imageLoader.displayImage(picurl, update_icon, options);
    					  	 //显示页面信息
    					  	contain_Layout.setVisibility(View.VISIBLE);
    					    waitting_Layout.setVisibility(View.GONE);
    			} catch (JSONException e) {
    				zz_loading.setMovieResource(R.drawable.zz_failure);
    				waitting_text.setText("获取数据失败,点击再次尝试");
    				contain_Layout.setVisibility(View.GONE);
    				waitting_Layout.setVisibility(View.VISIBLE);
    			}
    		}	
    		// Network or HTTP errors show the same retry panel as a parse failure.
    		@Override
    		public void onFailure(Throwable t, int errorNo, String strMsg) {
    			zz_loading.setMovieResource(R.drawable.zz_failure);
    			waitting_text.setText("获取数据失败,点击再次尝试");
    			contain_Layout.setVisibility(View.GONE);
    			waitting_Layout.setVisibility(View.VISIBLE);
    		}
    	});  	
	}
	

	/*处理子页面的返回结果*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 from the map or category picker leaves the fields untouched. Any
		// other request with code 0 is treated as ONLY_RETURN and refetches. For example, the
		// upload screen returning 0 with request 1 becomes request 0, which still reloads.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		//没有返回值
		if(resultCode==0){
			if(requestCode==UPDATE_GETLNGANDLAT||requestCode==UPDATE_GETSORTINFOS){
				return;//啥也不干
			}
			requestCode=0;
		}
		switch (requestCode) {
		case ONLY_RETURN://只是返回，重新获取信息
			System.out.println("啥也不干");
			get_maininfos();
			break;
		case UPDATE_NEWPIC://图片已修改，重新获取信息
            get_maininfos();
			break;
		case UPDATE_GETLNGANDLAT://获取地址和经纬度
			// Assumes a non-zero result from the map picker carries extras; the returned address
			// overwrites whatever was typed.
			update_address.setText(data.getExtras().getString("address"));
			update_lng=data.getExtras().getString("lng");
			update_lat=data.getExtras().getString("lat");
			break;
		//获取分类信息
		case UPDATE_GETSORTINFOS:
			  // The name is shown and the id is stored for the next save.
			  update_sortname.setText(data.getExtras().getString("update_sortname"));
			  update_sid=data.getExtras().getString("update_sid");
			break;
			
		default:
			break;
		}
	}
	
	
     //将主表信息保存到后台
	private void update_savemaininfos(){
	    zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在保存数据……");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		String url="http://www.backend.example/app/p3/php/fsetting/enterprise/update_savemaininfos.php";	 
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		 params.put("main_id", main_id);
		 // Only the category id is posted; the category name text is not sent.
		 params.put("update_sid", update_sid);
		 params.put("update_name", update_name.getText().toString());
		 params.put("update_contacter", update_contacter.getText().toString());
		 params.put("update_position", update_position.getText().toString()); 
		 params.put("update_mobile", update_mobile.getText().toString());
		 params.put("update_phone", update_phone.getText().toString());
		 params.put("update_address", update_address.getText().toString());
		 // These are the values last set by a fetch or by the map picker, not anything typed by
		 // the user.
		 params.put("update_lng", update_lng);
		 params.put("update_lat", update_lat);
		 //执行操作
	 	 FinalHttp fh = new FinalHttp();
         fh.post(url, params, new AjaxCallBack<String>() {
             @Override
             public void onStart() {
                 //设置提示
            	 System.out.println("开始匹配帐户密码……");
             }
             @Override
             public void onSuccess(String t) {
            	 //设置提示
            	 System.out.println("提交成功……");
            	 System.out.println(t);            
    			try {
    						 JSONObject statusJson=new JSONArray(t).getJSONObject(0);
    					     String res_str=statusJson.getString("res_str");
    					     // Only the exact string "yes" counts as success; any other res_str
    					     // shows the failure toast.
    					     if(res_str.equals("yes")){   
    					    	 Toast.makeText(P3_fsetting_groupenterpriseswitchlistcommonmainupdate.this, "保存信息成功!", 1000).show();
    					    	 contain_Layout.setVisibility(View.VISIBLE);
    				     		 waitting_Layout.setVisibility(View.GONE);    				     		
    				     		 update_saveBtn.setEnabled(true);
    					     }else{
       					    	 Toast.makeText(P3_fsetting_groupenterpriseswitchlistcommonmainupdate.this, "保存信息失败!", 1000).show();
       					    	 contain_Layout.setVisibility(View.VISIBLE);
       				     		 waitting_Layout.setVisibility(View.GONE);
       				     		 update_saveBtn.setEnabled(true);
    					     }
    			} catch (JSONException e) {
  					 Toast.makeText(P3_fsetting_groupenterpriseswitchlistcommonmainupdate.this, "保存信息失败!", 1000).show();
  					 contain_Layout.setVisibility(View.VISIBLE);
  		    		 waitting_Layout.setVisibility(View.GONE);
  		    		 update_saveBtn.setEnabled(true);
    			}
    		  
    		}	
    		// On a network failure the form comes back unchanged, so Save can simply be tapped
    		// again.
    		@Override
    		public void onFailure(Throwable t, int errorNo, String strMsg) {
   					 Toast.makeText(P3_fsetting_groupenterpriseswitchlistcommonmainupdate.this, "保存信息失败!", 1000).show();
   					contain_Layout.setVisibility(View.VISIBLE);
	    		    waitting_Layout.setVisibility(View.GONE);
	    		    update_saveBtn.setEnabled(true);
    		}
    	});  	
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	     // The repeat-count check means a held Back key finishes the screen once. It returns the
	     // same ONLY_RETURN result as the on-screen return button.
	     if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
		 	Intent intent = new Intent();
		 	setResult(ONLY_RETURN, intent);
		    finish();
	    	return true;
	    }else{
	    	return super.onKeyDown(keyCode, event);
	    }
	 }

	
}
