/*
 * Loads one charity record chosen by the cid extra, fills an edit form with its fields, and posts
 * the edited fields back to the server. A status panel (waitting_Layout) and the form
 * (contain_Layout) are always swapped so that only one shows: the panel during loading or saving
 * and after failures, the form once data has arrived. Three child screens (category picker, map,
 * picture upload) are started for results, and onActivityResult writes their answers into the
 * shared fields charity_sid, update_lng, update_lat and the address, or triggers a reload. The
 * save button stays disabled until the first fetch succeeds, so nothing is posted with empty
 * category or coordinates from an unloaded record.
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
import com.telsania.p4_activitys.P4_btn27showdetail;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both ways out, the back button and the hardware back key, hand the caller the same ONLY_RETURN
 * result with an empty Intent.
 */
public class P3_fsetting_setfreepublish_charityupdata extends Activity {
	
	/**
	 * Form holding all editable fields; hidden while the waitting_Layout status panel is shown.
	 */
	private LinearLayout contain_Layout;
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;//点击刷新数据的那个块
	private Button return_backBtn;//返回上一页
	private Button sorts_btn;//选择分类
	EditText charity_sortname;//爱心标签
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	EditText charity_title;//爱心返点标题
	EditText charity_desc;//爱心内容
	EditText charity_contacter;//联系人
	EditText charity_phone;//联系电话
	EditText update_address;//爱心地址
	private LinearLayout charityicon_LinearLayout;
	ImageView charity_icon;
	private Button getposition_btn;
	private ImageView browse_Btn;
	private TextView update_timestr;//更新时间
	private Button save_Btn;//存盘
	private AlertDialog processDialog = null;
	/**
	 * Request codes for the child screens; ONLY_RETURN doubles as the outgoing result code and as
	 * the code every cancelled result is mapped to in onActivityResult.
	 */
	private final int ONLY_RETURN = 0;
	private final int UPDATE_NEWPIC = 1;
	private final int UPDATE_GETLNGANDLAT = 2;
	private final int UPDATE_GETSORTINFOS = 3;
	String cid;
	/**
	 * Coordinates are kept as the strings received from the server or the map screen and are
	 * posted back unchanged.
	 */
	String update_lng   = "";
	String update_lat   = "";
	/**
	 * Full image address built on each successful load; sent to the upload screen as the old
	 * picture and to the preview screen.
	 */
	String picURL       = "";
	/**
	 * Replaced in onCreate by the launching extra; the value "issue" hides the preview button.
	 */
	String browse_showstyle= "normal";
	/**
	 * Category id, filled by a load or by the category picker; save refuses it while empty or the
	 * literal text "null", which org.json getString returns for a JSON null.
	 */
	String charity_sid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_setfreepublish_charityupdata);
		
		
   		// The launching Intent must carry extras with cid and browse_showstyle.
   		Bundle extras=this.getIntent().getExtras();
   		cid=extras.getString("cid");//收到上一页的cid数据
   		browse_showstyle=extras.getString("browse_showstyle");
   		
   		
   		 // 主内容 
		contain_Layout=(LinearLayout) this.findViewById(R.id.contain_Layout);
		
		
		/*******************等待提示*******************/
		zz_loading=(GifView) this.findViewById(R.id.zz_loading);
		waitting_Layout=(LinearLayout) this.findViewById(R.id.waitting_Layout);
		waitting_text=(TextView) this.findViewById(R.id.waitting_text);
		// The form stays hidden until get_charityinfos succeeds.
		contain_Layout.setVisibility(View.GONE);//初始化应该是关闭的
		waitting_Layout.setVisibility(View.VISIBLE);//初始化应该是打开的
		// Tapping the status panel retries the fetch, which is how the user recovers after a
		// failed load.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//刷新数据
				get_charityinfos(cid);
			}
		});
	 	 
	 	 
	 	 /***********************顶部标题*************************/
		 //执行刷新功能
		 show_Title=(TextView) this.findViewById(R.id.show_Title);
		 show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//刷新数据
				get_charityinfos(cid);
			}
		});
		 
		 
		 //返回上一页
		 return_backBtn=(Button) this.findViewById(R.id.return_backBtn);
		 return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//返回值
    		    Intent intent = new Intent();
    		    // Leaves with result code 0, which a caller using this class's own
    		    // onActivityResult pattern would treat as nothing to do.
    		    setResult(ONLY_RETURN,intent);
    		    finish();//返回数据
			}
		});
		 
		 
		 sorts_btn=(Button) this.findViewById(R.id.sorts_btn);
		 sorts_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
		    	intent.setClass(P3_fsetting_setfreepublish_charityupdata.this, P3_fsetting_setfreepublish_charityupdatagetsortname.class);
		    	// The picker's answer arrives in onActivityResult under UPDATE_GETSORTINFOS and
		    	// sets both the shown category name and charity_sid.
		    	startActivityForResult(intent, UPDATE_GETSORTINFOS);
			}
		});
		 
		 
		 charity_sortname=(EditText) this.findViewById(R.id.charity_sortname);
		 
		 
		// 显示图片的配置 
	 	   imageLoader = ImageLoader.getInstance();
	   	   // The shared loader is initialised with the default configuration every time this
	   	   // screen is created.
	   	   imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	   	   // Shows a waiting image while loading and the empty image when the address is empty or
	   	   // loading fails, caching in memory and on disk.
	   	   options = new DisplayImageOptions.Builder()
	   		.showImageOnLoading(R.drawable.common_waitting)
	   		.showImageForEmptyUri(R.drawable.common_empty)
	   		.showImageOnFail(R.drawable.common_empty)
	   		.cacheInMemory(true)
	   		.cacheOnDisc(true)
	   		.considerExifParams(true)
	   		.build(); //构建完成
		 
		 
		 charity_title=(EditText) this.findViewById(R.id.charity_title);
		 charity_desc=(EditText) this.findViewById(R.id.charity_desc);
		 charity_contacter=(EditText) this.findViewById(R.id.charity_contacter);
		 charity_phone=(EditText) this.findViewById(R.id.charity_phone);
		 update_address=(EditText) this.findViewById(R.id.update_address);
		 
	 	 
	 	 charityicon_LinearLayout=(LinearLayout) this.findViewById(R.id.charityicon_LinearLayout);
	 	 charityicon_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
		    	intent.setClass(P3_fsetting_setfreepublish_charityupdata.this, Common_uploadpicture.class);
		    	// The upload screen receives the current picture address, the record type and this
		    	// record's id; on return the record is reloaded so the new icon is shown.
		    	String its_type="charity";//修改爱心这种类型
		    	String original_picURL=picURL;
		    	intent.putExtra("original_picURL", original_picURL);
		    	intent.putExtra("its_type", its_type);
		    	intent.putExtra("its_id", cid);
		    	startActivityForResult(intent, UPDATE_NEWPIC);
			}
		});
	 	 
		 charity_icon=(ImageView) this.findViewById(R.id.charity_icon);
		 
		 getposition_btn=(Button) this.findViewById(R.id.getposition_btn);
		 getposition_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
		    	intent.setClass(P3_fsetting_setfreepublish_charityupdata.this, Common_getpositionmap.class);
		    	// The map screen answers with address, lng and lat extras, handled under
		    	// UPDATE_GETLNGANDLAT.
		    	startActivityForResult(intent, UPDATE_GETLNGANDLAT);
			}
		});
		 

		 browse_Btn=(ImageView) this.findViewById(R.id.browse_Btn);
		 
		 //发布界面不显示预览按钮
		 if(browse_showstyle.equals("issue")){
			 browse_Btn.setVisibility(View.GONE);
		 }
		 
		 browse_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled while checking so a double tap cannot open two previews; every branch
				// enables it again.
				browse_Btn.setEnabled(false);
				if(charity_title.getText().toString().equals("")){
	        		Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "标题不全,无法预览！", 1000).show();
	        		browse_Btn.setEnabled(true);
	        	}else if(update_lng.equals("")||update_lat.equals("")
	        			||update_lng.equals("0.000000")||update_lat.equals("0.000000") ){
	        		Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "坐标数据异常,无法预浏览！", 1000).show();
	        		browse_Btn.setEnabled(true);
	        	}else{
	        	Intent intent = new Intent();
	        	// The preview gets only cid and picURL, not the unsaved text in the form.
	        	intent.setClass(P3_fsetting_setfreepublish_charityupdata.this, P4_btn27showdetail.class);
	        	Bundle bundle = new Bundle();//创建Bundle对象
				bundle.putString("cid", cid);//装入数据
				bundle.putString("picurl", picURL);
				bundle.putString("show_style", "browse");
				intent.putExtras(bundle);//把bundle对象装入Intent中
				startActivity(intent);
				browse_Btn.setEnabled(true);
       		    }
			}
		});
		 
		 
		 update_timestr=(TextView) this.findViewById(R.id.update_timestr);
		 
		 
		 //执行存盘功能
		 save_Btn=(Button) this.findViewById(R.id.save_Btn);
		 // Enabled again only in the success path of get_charityinfos.
		 save_Btn.setEnabled(false);//初始化的时候先屏蔽
		 save_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				save_charityinfos(cid);//保存消息
				
			}
		});
		 
	 	 //获取信息序列
	 	 get_charityinfos(cid);
		
	}
	
	
	
	
	/*******************************获取爱心信息********************************/
	private void get_charityinfos(String cid) {
		
		// Switches to the status panel with a waiting animation before the request, so the form
		// cannot be edited while old data is replaced.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		waitting_text.setTextColor(Color.parseColor("#006600"));//文字颜色
		/*****************隐藏内容*******************/
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		 
		
		// The cid is appended to the query string as is, without encoding.
		String url="http://www.charity-host.example/app/p4/btn2/p4_btn27/php/get_charityinfos.php?cid="+cid;
		System.out.println(url);
		final FinalHttp fh =new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url,new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				try {
		    		// The reply must be a JSON array whose first object holds every key read
		    		// below; a missing key throws JSONException and shows the failure panel,
		    		// though fields set before that key keep their new text.
		    		JSONObject statusJson = new JSONArray(t).getJSONObject(0);
		    		System.out.println("获取版本信息成功2");
		    		charity_title.setText(statusJson.getString("charity_title"));
		    		// Stored but not shown; only the category name goes into the visible field.
		    		charity_sid=statusJson.getString("charity_sid");
					charity_sortname.setText(statusJson.getString("charity_sortname"));
					charity_desc.setText(statusJson.getString("charity_desc"));
					charity_contacter.setText(statusJson.getString("charity_contacter"));
			    	charity_phone.setText(statusJson.getString("charity_phone"));
			    	update_address.setText(statusJson.getString("update_address"));
			    	update_timestr.setText(statusJson.getString("update_timestr"));
			    	//更新坐标数据
			    	update_lng=statusJson.getString("update_lng");// 更新位置的经度
			    	update_lat=statusJson.getString("update_lat");// 更新位置的纬度
			    	//显示头像
			    	picURL = "http://www.charity-host.example/app/"+statusJson.getString("charity_icon");//显示头像
					imageLoader.displayImage(picURL,charity_icon, options);
	    		    // The only place the save button becomes usable after a load.
	    		    save_Btn.setEnabled(true);//打开按钮
	    			zz_loading.setMovieResource(R.drawable.zz_right);
	    			waitting_text.setText("获取数据成功......");
	    			waitting_text.setTextColor(Color.parseColor("red"));
	    			/*****************显示出来****************************/  
	    			contain_Layout.setVisibility(View.VISIBLE);
	    			waitting_Layout.setVisibility(View.GONE);
					 }  
		    	catch (JSONException e) {
	    			// A bad reply and a network failure both end on the same retry panel, with the
	    			// form hidden.
	    			zz_loading.setMovieResource(R.drawable.zz_failure);
	    			waitting_text.setText("获取信息失败,请再试一次");
	    			waitting_text.setTextColor(Color.parseColor("red"));
	    			/*****************显示等待提示****************************/  
	    			contain_Layout.setVisibility(View.GONE);
	    			waitting_Layout.setVisibility(View.VISIBLE);
			     }
				}
			        
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
    			zz_loading.setMovieResource(R.drawable.zz_failure);
    			waitting_text.setText("获取信息失败,请再试一次");
    			waitting_text.setTextColor(Color.parseColor("red"));
    			/*****************显示等待提示****************************/  
    			contain_Layout.setVisibility(View.GONE);
    			waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	
	
	
	
	/*******************************存盘按钮********************************/
	private void save_charityinfos(final String cid) {
		//防误触，连点
		save_Btn.setEnabled(false);
		
		
		 // Checks run in order and only the first failing rule is reported. Title must be 2 to 10
		 // characters, content 8 to 100, contact name 2 to 10, and the phone must match
		 // ShareConst.telRegex. Example: a title of 11 characters passes the empty and short
		 // checks and stops at the too long message.
		 if(charity_sid.equals("")||charity_sid.equals("null")){
	        	Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "分类还没有选择！", 1000).show();
	        	save_Btn.setEnabled(true);
	       	}else if(charity_title.getText().toString().equals("")||charity_title.getText().toString().equals("null")){
	        	Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "爱心标题不能为空！", 1000).show();
	        	save_Btn.setEnabled(true);
	       	}else if(charity_title.getText().toString().length()<2){
	        	Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "爱心标题太短！", 1000).show();
	        	save_Btn.setEnabled(true);
	       	}else if(charity_title.getText().toString().length()>10){
	        	Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "爱心标题太长！", 1000).show();
	        	save_Btn.setEnabled(true);
	       	}else if(charity_desc.getText().toString().equals("")||charity_desc.getText().toString().equals("null")){
	        	Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "爱心内容不能为空！", 1000).show();
	        	save_Btn.setEnabled(true);
	        }else if(charity_desc.getText().toString().length()<8){
	        	Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "爱心内容太短！", 1000).show();
	        	save_Btn.setEnabled(true);
	        }else if(charity_desc.getText().toString().length()>100){
	        	Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "爱心内容太长！", 1000).show();
	        	save_Btn.setEnabled(true);
	       	}else if(charity_contacter.getText().toString().equals("")||charity_contacter.getText().toString().equals("null")){
	        	Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "联系人不能为空！", 1000).show();
	        	save_Btn.setEnabled(true);
	       	}else if(charity_contacter.getText().toString().length()<2){
	        	Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "联系人名太短！", 1000).show();
	        	save_Btn.setEnabled(true);
	       	}else if(charity_contacter.getText().toString().length()>10){
	        	Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "联系人名太长！", 1000).show();
	        	save_Btn.setEnabled(true);
	       	}else if(!charity_phone.getText().toString().matches(ShareConst.telRegex)){
	        	Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "手机格式不正确！", 1000).show();
	        	save_Btn.setEnabled(true);
	       	}else{
		 //执行保存
        		zz_loading.setMovieResource(R.drawable.zz_waitting);
        		waitting_text.setText("正在保存数据……");
        		// getTextSize is in pixels and unit 0 is pixels, so a 30 px text becomes 31 px;
        		// each save that passes validation adds one more pixel.
        		int textSIZE=(int) waitting_text.getTextSize()+1;
        		waitting_text.setTextSize(0,textSIZE);
        		waitting_text.setTextColor(Color.parseColor("#006600"));//文字颜色
        		/*****************隐藏内容*******************/
        		contain_Layout.setVisibility(View.GONE);
        		waitting_Layout.setVisibility(View.VISIBLE);
        		
        		
		
		String url="http://www.charity-host.example/app/p4/btn2/p4_btn27/php/save_charityinfos.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		
		// Coordinates and category are the last values from a load or a child screen; the address
		// is whatever the address field holds, typed or set by the map.
		params.put("cid", cid);
		params.put("charity_sid",charity_sid);
		params.put("charity_title", charity_title.getText().toString());
		params.put("charity_desc", charity_desc.getText().toString());
    	params.put("charity_contacter", charity_contacter.getText().toString());
    	params.put("charity_phone", charity_phone.getText().toString());
    	// The server expects charity_address, charity_lng and charity_lat, not the update_ names
    	// used on load.
    	params.put("charity_address", update_address.getText().toString());
    	params.put("charity_lng", update_lng);// 经度
    	params.put("charity_lat", update_lat);// 纬度
		final FinalHttp fh =new FinalHttp();
		fh.post(url,params, new AjaxCallBack<String>() {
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
					// The reply must be an array whose first object has a succeed key; only the
					// string "1" counts as success.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					String succeed=statusJson.getString("succeed");
					Log.e("Json ", statusJson.toString());
					if(succeed.equals("1")){
						 zz_loading.setMovieResource(R.drawable.zz_right);
			   			 Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "保存信息成功！", 1000).show();
			   			waitting_text.setTextColor(Color.parseColor("red"));
			   			/*****************显示出来*******************/
			   			contain_Layout.setVisibility(View.VISIBLE);
			   			// The form is shown, but the reload started next hides it again behind the
			   			// status panel until fresh data, including update_timestr, arrives.
			   			waitting_Layout.setVisibility(View.GONE);
			   			//获取信息序列
			   			get_charityinfos(cid);
			   			
			   			// Re-enabled here as well as by the reload, so the button works even if
			   			// the reload fails.
			   			save_Btn.setEnabled(true);
					}else{
			   			 // On any failure the form comes back with the user's edits kept, so the
			   			 // save can simply be retried.
			   			 Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "保存信息失败！", 1000).show();
						contain_Layout.setVisibility(View.VISIBLE);
                		waitting_Layout.setVisibility(View.GONE);
                		save_Btn.setEnabled(true);
					}
		    	} 
		    	catch (JSONException e) {
		    		Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "保存信息失败！", 1000).show();
					contain_Layout.setVisibility(View.VISIBLE);
            		waitting_Layout.setVisibility(View.GONE);
            		save_Btn.setEnabled(true);
			     }
				}
			        
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(P3_fsetting_setfreepublish_charityupdata.this, "保存信息失败！", 1000).show();
				contain_Layout.setVisibility(View.VISIBLE);
        		waitting_Layout.setVisibility(View.GONE);
        		save_Btn.setEnabled(true);
			}
		});
	}
	}
	
	
	
	
	//回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every non-zero result code is handled as an answer from the child screen.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		//取消返回时什么也不做
		if(resultCode==0){
			// Result code 0 (Activity.RESULT_CANCELED) is mapped to ONLY_RETURN, so a cancelled
			// child screen changes nothing; for example, backing out of the map leaves the
			// coordinates as they were.
			requestCode=0;
		}
		switch (requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case UPDATE_NEWPIC:
			// The upload screen stores the picture itself, so only a reload is needed to show it.
			get_charityinfos(cid);
			break;
		case UPDATE_GETLNGANDLAT:
			// New address and coordinates stay local until the next successful save.
			Bundle bunde = data.getExtras();
			String address=bunde.getString("address");
			update_address.setText(address);
			update_lng=bunde.getString("lng");
			update_lat=bunde.getString("lat");
			break;
		case UPDATE_GETSORTINFOS:
			Bundle bunde2 = data.getExtras();
			String charity_sortname2=bunde2.getString("charity_sortname");
			charity_sortname.setText(charity_sortname2);
			// Name and id are replaced together so the shown category always matches the one that
			// will be saved.
			charity_sid=bunde2.getString("charity_sid");
			
		    break;
		}
	}
	
	
	
	/////////////////////返回键关闭页面/////////////////////
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event closes the screen; repeated events from a held key go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) 
		{
			Intent intent = new Intent();//返值
		    setResult(ONLY_RETURN,intent);
			finish();
			return  true; }
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
