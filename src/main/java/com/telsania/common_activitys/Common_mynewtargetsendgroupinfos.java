/*
 * Shows the details of one group, looked up by gid alone, with no join action. Instead of a
 * dialog, the screen switches between two inline panels: contain_Layout holds the details and
 * waitting_Layout holds a loading animation and text. get_groupinfos fills the details and shows
 * contain_Layout on success. On failure it shows a failure image, and waitting_Layout then acts as
 * a tap-to-retry target. Every exit returns ONLY_RETURN (0) with an empty intent.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_mynewtargetsendgroupinfos extends Activity {
	
	private TextView show_Title;
	private Button return_backBtn;
	private ImageView group_icon;
	private TextView group_name;
	private TextView group_number;
	private TextView group_addname;
	private TextView group_desc;
	
	private String gid;
	private String my_uid;
	
	String icon_picurl;
	
	GlobalData gdata;
	
	/**
	 * ONLY_RETURN is 0, equal to RESULT_CANCELED, so callers see each exit as a cancelled result.
	 */
	private final int ONLY_RETURN=0;
	
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	private GifView zz_loading;
	private TextView waitting_text;
	/**
	 * The code keeps exactly one of these two panels visible at a time: waitting_Layout while
	 * loading or after a failure, and contain_Layout after a successful load.
	 */
	private LinearLayout waitting_Layout,contain_Layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_mynewtargetsendgroupinfos);
		
		// The launching intent must carry extras. gid and picurl are null if the caller left them
		// out.
		Bundle bundle = getIntent().getExtras();
		gid = bundle.getString("gid");
		icon_picurl = bundle.getString("picurl");
		
		gdata=(GlobalData)getApplicationContext(); 
		my_uid=gdata.getuid()+"";
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()   
        .showImageOnLoading(R.drawable.common_headicon) //设置图片在下载期间显示的图片   
        .showImageForEmptyUri(R.drawable.common_headicon)//设置图片Uri为空或是错误的时候显示的图片   
        .showImageOnFail(R.drawable.common_headicon)  //设置图片加载/解码过程中错误时候显示的图片  
        .cacheInMemory(true)//设置下载的图片是否缓存在内存中   
        .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中   
        .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）  
        .build(); //构建完成
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				Intent intent=new Intent(); 
				setResult(ONLY_RETURN,intent); 
				finish(); 
			} 
		});
		
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		
		// Starts in the loading state, with the details hidden until the first reply is parsed.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// A retry from the waiting panel only resets the animation and text, because the panel is
		// already visible and the details are already hidden.
		waitting_Layout.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_groupinfos();
			} 
		}); 
		
		show_Title=(TextView)findViewById(R.id.show_Title);
		// A title tap hides the details first so stale data is not shown during the reload.
		show_Title.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_groupinfos();
			} 
		}); 
		
		group_icon=(ImageView)findViewById(R.id.group_icon);
		imageLoader.displayImage(icon_picurl, group_icon, options);
		
		group_name=(TextView)findViewById(R.id.group_name);
		group_number=(TextView)findViewById(R.id.group_number);
		group_addname=(TextView)findViewById(R.id.group_addname);
		group_desc=(TextView)findViewById(R.id.group_desc);
		
		get_groupinfos();
	}
	
	/**
	 * Posts only gid. The user id is read in onCreate but not sent with this request.
	 */
	private void get_groupinfos(){
        String url = "http://www.app-server.example/app/common/php/addnewtarget/get_mynewtargetsendgroupinfos.php";
        System.out.println(url);
        AjaxParams params = new AjaxParams();
        params.put("gid", gid);

        FinalHttp fh = new FinalHttp();  
        fh.post(url,params,new AjaxCallBack<String>() {  
             @Override  
             public void onStart() {
            	 System.out.println("开始匹配帐户密码……");
                 }  
              
             @Override  
             public void onSuccess(String t) {
                 System.out.println("22222");
                 System.out.println(t);
                 try {
 					// The reply must be a JSON array whose first object holds the four text fields
 					// and a relative icon_picurl. Any missing key jumps to the catch.
 					JSONArray infoArray = new JSONArray(t); 
 					JSONObject myJsonObj = infoArray.getJSONObject(0); 
                     System.out.println("222");
 					group_name.setText(myJsonObj.getString("group_name"));
 					group_number.setText(myJsonObj.getString("group_number"));
 					group_addname.setText(myJsonObj.getString("group_addname"));
 					group_desc.setText(myJsonObj.getString("group_desc"));
 					
 					icon_picurl="http://www.app-server.example/app/"+myJsonObj.getString("icon_picurl");
 					imageLoader.displayImage(icon_picurl, group_icon, options);
                 	
                 	// The details panel appears only after every field and the icon have been set.
                 	// A missing key leaves any partly filled views hidden behind the failure
                 	// panel.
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
             public void onFailure(Throwable t, int errorNo,  
                     String strMsg) {  
            	 // A network failure produces the same failure panel as a parse failure, so both
            	 // cases can be retried by tapping.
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
		
		System.out.println("resultCode是："+resultCode);
		
		// A RESULT_CANCELED result is mapped to ONLY_RETURN, otherwise requestCode decides. Either
		// way, case 0 reloads the details and any other code does nothing.
		switch (resultCode == RESULT_CANCELED ? ONLY_RETURN : requestCode) { 
		case ONLY_RETURN: 
			System.out.println("啥也不干");
			get_groupinfos();
			break;
		default: 
			break; 
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is consumed. It finishes with ONLY_RETURN, and later
		// repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			Intent intent=new Intent(); 
			setResult(ONLY_RETURN,intent); 
			finish(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
