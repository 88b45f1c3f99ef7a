/*
 * Loads one demand record, identified by the "did" extra, from the server into an edit form,
 * checks the user's edits and posts them back. get_demandinfos and save_demandinfos share the form
 * views, the waiting panel and the fields demand_sid, update_lng, update_lat and picURL, which the
 * server response seeds and the child screens may overwrite. The save button stays disabled until
 * a load succeeds or the request fails outright. Three child activities (category picker, picture
 * upload, map position) are started for result, and onActivityResult either patches fields from
 * their extras or reloads the record. Leaving by the back button or the back key always returns
 * result code ONLY_RETURN.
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
import com.telsania.p4_activitys.P4_btn24showdetail;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Either the waiting panel or the form is visible, never both; every load and save path sets the
 * two visibilities as a pair.
 */
public class P3_fsetting_setfreepublish_demandupdata extends Activity{
	private LinearLayout contain_Layout, waitting_Layout;
	private GifView zz_loading;
	private TextView  show_Title,waitting_text;
	private Button return_backBtn,save_Btn;
	/**
	 * Record id taken from the launching intent; it is the key for loading, saving, picture upload
	 * and preview.
	 */
	String did;
	EditText update_address,demand_title,demand_sortname,demand_name,demand_price,demand_pricenum,demand_priceunit,demand_desc,demand_contacter,demand_phone;
	private ImageView  browse_Btn;
	ImageView demand_icon;
	public ImageLoader imageLoader ;
	DisplayImageOptions options;
	private TextView  update_timestr;
	private Button  sorts_btn, getposition_btn;
	private LinearLayout demandicon_LinearLayout;
	private AlertDialog processDialog = null;
	/**
	 * Request codes for the child activities. ONLY_RETURN is 0, the same value as a cancelled
	 * result, which is what lets onActivityResult fold cancellations into its no-op case.
	 */
	private final int ONLY_RETURN = 0;
	private final int UPDATE_NEWPIC = 1;
	private final int UPDATE_GETLNGANDLAT = 2;
	private final int UPDATE_GETSORTINFOS = 3;
	/**
	 * Coordinates are kept as the strings the server or the map screen supplied, and are never
	 * parsed to numbers here.
	 */
	String update_lng ="",update_lat="";
	/**
	 * Full icon URL built in get_demandinfos; it is handed to the upload screen as the current
	 * picture and to the preview screen.
	 */
	String picURL = "";
	/**
	 * Overwritten from the intent extras in onCreate; the value "issue" hides the preview button.
	 */
	String browse_showstyle="normal";
	/**
	 * Category id; stays empty until a load or the category picker sets it, and save_demandinfos
	 * refuses to post while it is empty or "null".
	 */
	String demand_sid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_setfreepublish_demandupdata);
		// The launching intent must carry extras holding "did" and "browse_showstyle"; the latter
		// is dereferenced with equals below.
		Bundle bundle = this.getIntent().getExtras();  
		did = bundle.getString("did");
		browse_showstyle = bundle.getString("browse_showstyle");
		contain_Layout = (LinearLayout) this.findViewById(R.id.contain_Layout);
		zz_loading= (GifView) this.findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) this.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) this.findViewById(R.id.waitting_text);
		// Start with the waiting panel shown so the empty form is hidden until the first load
		// fills it.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel or the title retries the load, which is how the user recovers
		// after a failed fetch.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				get_demandinfos(did);
			}									
		}); 		
		show_Title = (TextView) this.findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				get_demandinfos(did);
			}									
		}); 			
		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent mIntent = new Intent();
				setResult(ONLY_RETURN, mIntent);
				finish();
			}									
		}); 	
		sorts_btn = (Button)findViewById(R.id.sorts_btn);
	    sorts_btn.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				Intent mIntent = new Intent();
				mIntent.setClass(P3_fsetting_setfreepublish_demandupdata.this, P3_fsetting_setfreepublish_demandupdatagetsortname.class);
				startActivityForResult(mIntent, UPDATE_GETSORTINFOS);
			}	    	
	    });			
		// The shared ImageLoader is configured here before any displayImage call in the load
		// callback uses it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this)); 
    	options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_waitting) 
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_empty)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();	    
		
		demand_sortname = (EditText) this.findViewById(R.id.demand_sortname);
		demand_title = (EditText) this.findViewById(R.id.demand_title);
		demand_name = (EditText) this.findViewById(R.id.demand_name);
    	demand_price = (EditText) this.findViewById(R.id.demand_price);
    	demand_pricenum = (EditText) this.findViewById(R.id.demand_pricenum);
    	demand_priceunit = (EditText) this.findViewById(R.id.demand_priceunit);
    	demand_desc = (EditText) this.findViewById(R.id.demand_desc);
    	demand_contacter = (EditText) this.findViewById(R.id.demand_contacter);
    	demand_phone = (EditText) this.findViewById(R.id.demand_phone);
		update_address = (EditText) this.findViewById(R.id.update_address);
    	demandicon_LinearLayout = (LinearLayout) this.findViewById(R.id.demandicon_LinearLayout);
    	demandicon_LinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent mIntent = new Intent();
				mIntent.setClass(P3_fsetting_setfreepublish_demandupdata.this, Common_uploadpicture.class);
				String its_type = "demand";
				String original_picURL = picURL;
				mIntent.putExtra("original_picURL",original_picURL);
				mIntent.putExtra("its_type",its_type);
				mIntent.putExtra("its_id",did);
				startActivityForResult(mIntent, UPDATE_NEWPIC);
			}									
		});       
    	demand_icon = (ImageView) this.findViewById(R.id.demand_icon);
    	

    	getposition_btn = (Button)findViewById(R.id.getposition_btn);
	    getposition_btn.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				Intent mIntent = new Intent();
				mIntent.setClass(P3_fsetting_setfreepublish_demandupdata.this, Common_getpositionmap.class);
				startActivityForResult(mIntent, UPDATE_GETLNGANDLAT);
			}	    	
	    });	
   
		browse_Btn = (ImageView) this.findViewById(R.id.browse_Btn);
		if(browse_showstyle.equals("issue")){
			browse_Btn.setVisibility(View.GONE);
		}
		browse_Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
			    // The button disables itself while it checks the form, and every branch enables it
			    // again.
			    browse_Btn.setEnabled(false);
				if(demand_title.getText().toString().equals("")){
					Toast.makeText(P3_fsetting_setfreepublish_demandupdata.this, "标题不全,无法预览！",1000).show();
					browse_Btn.setEnabled(true);
				}else if(update_lng.equals("")||update_lat.equals("")||update_lng.equals("0.000000")||update_lat.equals("0.000000")){
					Toast.makeText(P3_fsetting_setfreepublish_demandupdata.this, "坐标数据异常,无法预浏览！",1000).show();
					browse_Btn.setEnabled(true);
				}else{						
					Intent mIntent = new Intent();
				    mIntent.setClass(P3_fsetting_setfreepublish_demandupdata.this, P4_btn24showdetail.class);
					Bundle bundle = new Bundle();
					bundle.putString("did",did);
					bundle.putString("picurl",picURL);
                    // The "browse" style tells the detail screen it is showing a preview of this
                    // record by id.
                    bundle.putString("show_style","browse");					
					mIntent.putExtras(bundle);
				    startActivity(mIntent);
				    browse_Btn.setEnabled(true);
				}
			}									
		}); 
		

    	update_timestr = (TextView) this.findViewById(R.id.update_timestr);
		save_Btn = (Button) this.findViewById(R.id.save_Btn);
		// Saving stays blocked until get_demandinfos gets a response, so the form cannot be posted
		// before it has been filled.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				save_demandinfos(did);
			}									
		});   	
		
		// Initial load; its callbacks run later and fill the form.
		get_demandinfos(did);
	
	} 	
	
	
	/**
	 * Fetches the record with a GET and fills every form field and the shared fields from the
	 * first element of the JSON array reply. The waiting panel shows progress, then success or
	 * failure. A reply that is not a JSON array, or lacks any key read below, goes to the catch
	 * branch and leaves the form hidden.
	 */
	private void get_demandinfos(String did) {
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		waitting_text.setTextColor(Color.parseColor("#006600"));
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);     	
		
        // The id is appended directly as the query value.
        String url = "http://www.demandsite.example/zzt/p4/btn2/p4_btn24/php/get_demandinfos.php?did=" + did;	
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
					// Only the first object of the returned array is used.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);					
					System.out.println("获取版本信息成功2");
					demand_title.setText(statusJson.getString("demand_title")); 
					// The category id has no view of its own; it is kept in a field so a save can
					// send it back unchanged unless the picker replaces it.
					demand_sid = statusJson.getString("demand_sid");
					demand_sortname.setText(statusJson.getString("demand_sortname")); 
					demand_name.setText(statusJson.getString("demand_name")); 
					demand_price.setText(statusJson.getString("demand_price")); 
					demand_pricenum.setText(statusJson.getString("demand_pricenum")); 
					demand_priceunit.setText(statusJson.getString("demand_priceunit")); 
					demand_desc.setText(statusJson.getString("demand_desc")); 
					demand_contacter.setText(statusJson.getString("demand_contacter")); 
					demand_phone.setText(statusJson.getString("demand_phone")); 
	
	
					update_address.setText(statusJson.getString("update_address")); 
					update_timestr.setText(statusJson.getString("update_timestr"));   
					// Replacing the coordinates here means a reload discards any position picked
					// on the map screen but not yet saved.
					update_lng = statusJson.getString("update_lng");
					update_lat = statusJson.getString("update_lat");
					
					// The icon path from the server is relative, so it is prefixed with the server
					// base before display; an empty path makes a URL ending at the base, not an
					// empty one.
					picURL = "http://www.demandsite.example/zzt/" + statusJson.getString("demand_icon");
					imageLoader.displayImage(picURL,demand_icon,options);

					// Enabled only after every field has been filled, so a save posts loaded
					// values, not blanks.
					save_Btn.setEnabled(true);
					zz_loading.setMovieResource(R.drawable.zz_right);
					waitting_text.setText("获取数据成功......");
					waitting_text.setTextColor(Color.parseColor("red"));
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);							
						
				} catch (JSONException e) {						
					// A malformed reply leaves the save button in whatever state it had, disabled
					// on the first load.
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取信息失败,请再试一次");
					waitting_text.setTextColor(Color.parseColor("red"));
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
																			
				}										
				
            }
 
			@Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A transport failure enables saving even though the fields were not filled.
				save_Btn.setEnabled(true);
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取信息失败,请再试一次");
				waitting_text.setTextColor(Color.parseColor("red"));
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);				
            }
         });   
	}


	/**
	 * Checks the fields in a fixed order and stops at the first failure, showing a toast and
	 * enabling the button again. Only when every check passes does it post all fields and
	 * coordinates. For example, a title of "A" passes the empty check, then fails length 1 < 2 and
	 * shows the too-short toast. Allowed lengths are title 2 to 10, unit name 2 to 15, price unit
	 * 1 to 5, description 8 to 100 and contact name 2 to 10 characters.
	 */
	private void save_demandinfos(String did) {
		save_Btn.setEnabled(false);
		// The literal "null" is treated like an empty value, the same rule the text checks below
		// use.
		if(demand_sid.equals("")||demand_sid.equals("null")){			
			Toast.makeText(this, "分类还没有选择！", 1000).show();								
			save_Btn.setEnabled(true);			
		}else if(demand_title.getText().toString().equals("")||demand_title.getText().toString().equals("null")){			
			Toast.makeText(this, "供应标题不能为空！", 1000).show();							
			save_Btn.setEnabled(true);			
		}else if(demand_title.getText().toString().length()<2){				
			Toast.makeText(this, "供应标题太短！", 1000).show();							
			save_Btn.setEnabled(true);			
		}else if(demand_title.getText().toString().length()>10){					
			Toast.makeText(this, "供应标题太长！", 1000).show();				
			save_Btn.setEnabled(true);			
		}else if(demand_name.getText().toString().equals("")||demand_name.getText().toString().equals("null")){			
			Toast.makeText(this, "供应单位不能为空！", 1000).show();				
			save_Btn.setEnabled(true);			
		}else if(demand_name.getText().toString().length()<2){						
			Toast.makeText(this, "供应单位太短！", 1000).show();						
			save_Btn.setEnabled(true);			
		}else if(demand_name.getText().toString().length()>15){	
			Toast.makeText(this, "供应单位太长！", 1000).show();												
			save_Btn.setEnabled(true);						
		}else if(!demand_pricenum.getText().toString().matches(ShareConst.intRegex)){							
			Toast.makeText(this, "计价数量只能0-9间！", 1000).show();									
			save_Btn.setEnabled(true);						
		}else if(demand_priceunit.getText().toString().equals("")||demand_priceunit.getText().toString().equals("null")){			
			Toast.makeText(this, "计价单位不能为空！", 1000).show();				
			save_Btn.setEnabled(true);			
		}else if(demand_priceunit.getText().toString().length()<1){						
			Toast.makeText(this, "计价单位太短！", 1000).show();						
			save_Btn.setEnabled(true);			
		}else if(demand_priceunit.getText().toString().length()>5){	
			Toast.makeText(this, "计价单位太长！", 1000).show();													
			save_Btn.setEnabled(true);			
		}else if(demand_desc.getText().toString().equals("")||demand_desc.getText().toString().equals("null")){			
			Toast.makeText(this, "供应内容不能为空！", 1000).show();				
			save_Btn.setEnabled(true);			
		}else if(demand_desc.getText().toString().length()<8){						
			Toast.makeText(this, "供应内容太短！", 1000).show();						
			save_Btn.setEnabled(true);			
		}else if(demand_desc.getText().toString().length()>100){	
			Toast.makeText(this, "供应内容太长！", 1000).show();													
			save_Btn.setEnabled(true);			
		}else if(demand_contacter.getText().toString().equals("")||demand_contacter.getText().toString().equals("null")){			
			Toast.makeText(this, "联系人不能为空！", 1000).show();				
			save_Btn.setEnabled(true);			
		}else if(demand_contacter.getText().toString().length()<2){										
			Toast.makeText(this, "联系人名太短！", 1000).show();										
			save_Btn.setEnabled(true);			
		}else if(demand_contacter.getText().toString().length()>10){										
			Toast.makeText(this, "联系人名太长！", 1000).show();										
			save_Btn.setEnabled(true);			
		}else if(!demand_phone.getText().toString().matches(ShareConst.telRegex)){									
			Toast.makeText(this, "手机格式不正确！", 1000).show();											
			save_Btn.setEnabled(true);			
		}else{		
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在保存数据……");
		    // getTextSize returns pixels and unit 0 in setTextSize is pixels, so 30.0 px becomes
		    // 31 px; the size grows by one pixel on every save that reaches this point.
		    int fontsize = (int)waitting_text.getTextSize()+1;
		    waitting_text.setTextSize(0,fontsize);
	    	waitting_text.setTextColor(Color.parseColor("#006600"));
	    	contain_Layout.setVisibility(View.GONE);
	    	waitting_Layout.setVisibility(View.VISIBLE);		        
	        String url = "http://www.demandsite.example/zzt/p4/btn2/p4_btn24/php/save_demandinfos.php";	
	        System.out.println(url);
			 // Field keys here are the names the save endpoint reads; address and coordinates go
			 // as demand_address, demand_lng and demand_lat, not the update_ names used when
			 // loading.
			 AjaxParams params = new AjaxParams();  
			 params.put("did",did);  	        
			 params.put("demand_sid",demand_sid);
			 params.put("demand_title",demand_title.getText().toString());
	         params.put("demand_name",demand_name.getText().toString());
	         params.put("demand_price",demand_price.getText().toString());
	         params.put("demand_pricenum",demand_pricenum.getText().toString());
	         params.put("demand_priceunit",demand_priceunit.getText().toString());
	         params.put("demand_desc",demand_desc.getText().toString());
	         params.put("demand_contacter",demand_contacter.getText().toString());
	         params.put("demand_phone",demand_phone.getText().toString());
	         params.put("demand_address",update_address.getText().toString());  
	         params.put("demand_lng",update_lng); 	
	         params.put("demand_lat",update_lat); 	   
	         FinalHttp fh = new FinalHttp();
	         // 开始处理
	         fh.post(url,params,new AjaxCallBack<String>() {
	   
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
						    // The reply has the same shape as the load reply, a JSON array whose
						    // first object carries the result.
						    JSONObject statusJson = new JSONArray(t).getJSONObject(0);
						    String succeed = statusJson.getString("succeed");
						    Log.e("Json ", statusJson.toString());
						    // Only the string "1" counts as success; any other value takes the
						    // failure toast.
						    if(succeed.equals("1"))
						    {
						        zz_loading.setMovieResource(R.drawable.zz_right);
						        waitting_text.setText("保存数据成功......");
						        Toast.makeText(P3_fsetting_setfreepublish_demandupdata.this, "保存数据成功！", 1000).show();										    
						        waitting_text.setTextColor(Color.parseColor("red"));										    
						        contain_Layout.setVisibility(View.VISIBLE);
						        waitting_Layout.setVisibility(View.GONE);										    
						        // Reloading after a save shows the values the server now holds,
						        // and it switches back to the waiting panel until that load
						        // answers.
						        get_demandinfos(did); 
						        save_Btn.setEnabled(true);						    
						    }
						    else{			
						        Toast.makeText(P3_fsetting_setfreepublish_demandupdata.this, "保存信息失败！",1000).show();
						        contain_Layout.setVisibility(View.VISIBLE);
						        waitting_Layout.setVisibility(View.GONE);
						        save_Btn.setEnabled(true);						    
						    }
	     		    }catch (JSONException e){ 
	     		    	   Toast.makeText(P3_fsetting_setfreepublish_demandupdata.this, "保存信息失败！",1000).show();
					       contain_Layout.setVisibility(View.VISIBLE);
					       waitting_Layout.setVisibility(View.GONE);	
					       save_Btn.setEnabled(true);					    
					  }														
		             }
		  
		         	@Override
		             public void onFailure(Throwable t, int errorNo, String strMsg) {
		         		Toast.makeText(P3_fsetting_setfreepublish_demandupdata.this, "保存信息失败！",1000).show();
			            contain_Layout.setVisibility(View.VISIBLE);
			            waitting_Layout.setVisibility(View.GONE);	
			            save_Btn.setEnabled(true);							    
		             }
		         });  					
		}		
		
	}


	/**
	 * Receives the results of the three child screens. Result code 0 from any of them, the cancel
	 * value and also what the back handlers here return, is ignored. Any other code is dispatched
	 * on the request code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		System.out.println("resultCode是："+resultCode);
		// a cancelled result is ignored; otherwise dispatch on the request that was started
		switch (resultCode == 0 ? ONLY_RETURN : requestCode) {	
		    case ONLY_RETURN:
		    	System.out.println("啥也不干");
		    	break;
			case UPDATE_NEWPIC:
				// A new picture was uploaded for this id, so the whole record is fetched again to
				// pick up the new icon path.
				get_demandinfos(did); 
				break;
			// The map screen returns address, lng and lat extras; they are held only in the form
			// and fields until the next save posts them.
			case UPDATE_GETLNGANDLAT:
				update_address.setText(intent.getExtras().getString("address")); 
				update_lng = intent.getExtras().getString("lng");
				update_lat = intent.getExtras().getString("lat");
				break;	
			// The picker returns both the display name and the id, and only the id is sent when
			// saving.
			case UPDATE_GETSORTINFOS:
				demand_sortname.setText(intent.getExtras().getString("demand_sortname")); 
				demand_sid = intent.getExtras().getString("demand_sid");
				break;				
		}
    }
	

	/**
	 * Only the first back-key event finishes with ONLY_RETURN and is consumed; repeats and other
	 * keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { 
			Intent mIntent = new Intent();
			setResult(ONLY_RETURN, mIntent);
            this.finish();         
            return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}	
 

}
