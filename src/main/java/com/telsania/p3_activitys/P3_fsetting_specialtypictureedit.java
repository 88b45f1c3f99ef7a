/*
 * Loads one specialty picture record, selected by the "spid" extra, from the server and shows its
 * specialty name, title, description, update time and image, then posts an edited title and
 * description back. onCreate wires the views and starts the first load through
 * get_thispictureinfos, and a waiting panel covers the form during every request. On failure that
 * panel shows a failure animation and becomes a retry button. Tapping the image opens the upload
 * screen for a result, and onActivityResult reloads the record. save_infos posts the edits and
 * reports the outcome in a dialog that closes itself after one second.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_specialtypictureedit extends Activity {

	private LinearLayout contain_Layout;
	
	/**
	 * save_Btn is disabled while a save request is in flight and re-enabled on every save outcome.
	 */
	private Button return_backBtn,save_Btn;
    private TextView show_Title,waitting_text,update_timestr;
    
    private LinearLayout waitting_Layout,specialtyicon_LinearLayout;
    
	private GifView zz_loading;
	
	GlobalData gdata;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	EditText spicture_title,spicture_desc;
	private ImageView this_pictureIV;
    private ImageView browse_Btn;
	
	/**
	 * Holds the most recently shown status dialog; each show_* call overwrites it, and the delayed
	 * dismiss reads this field when its one-second wait ends.
	 */
	private AlertDialog processDialog = null;
	
	/**
	 * Request codes for onActivityResult; only UPDATE_NEWPIC is passed to startActivityForResult
	 * here, and ONLY_RETURN is also the value a cancelled result is mapped to.
	 */
	private final int ONLY_RETURN = 0;
	private final int UPDATE_NEWPIC = 1;
	private final int UPDATE_GETLNGANDLAT= 2;
	private final int UPDATE_GETSORTINFOS= 3;
	/**
	 * String form of the GlobalData uid, sent as the "uid" field when saving.
	 */
	String my_uid = "0";
	
	/**
	 * Record id: the query parameter for loading, a form field for saving and the "its_id" extra
	 * for the upload screen.
	 */
	String spid = "0";
	/**
	 * Full URL of the image last loaded; it stays empty until a load succeeds and is passed to the
	 * upload screen as "original_picURL".
	 */
	String this_picurl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_specialtypictureedit);

        Intent intent = getIntent();
	     Bundle extras = intent.getExtras();
	     // The launching intent must carry extras that include "spid"; the value is read once here
	     // and never changes afterwards.
	     spid = extras.getString("spid");
	     
	     gdata = (GlobalData) getApplicationContext();
	     my_uid = gdata.getuid() +"";
		 
		 imageLoader = ImageLoader.getInstance();
	    	
	    	// Initialises the shared loader with a default configuration built from this activity.
	    	imageLoader.init(ImageLoaderConfiguration.createDefault(P3_fsetting_specialtypictureedit.this));
	    	
	    	// One placeholder drawable covers loading, an empty URI and failure; images are cached
	    	// in memory and on disk, and EXIF orientation is applied.
	    	options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zzt_gridcommononfail)
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
			.showImageOnFail(R.drawable.zzt_gridcommononfail)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build();
	    	
		          
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		        
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		        
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据……");
		// The form stays hidden until the first load succeeds, so no stale or empty fields are
		// ever shown as real data.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		// Retry handler: after a failure the form is already hidden and the panel visible, so it
		// only resets the animation and text before reloading.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                	zz_loading.setMovieResource(R.drawable.zz_waitting);
             		waitting_text.setText("正在获取数据......");
             		get_thispictureinfos();
             	     }
                   });
                   
        
        show_Title = (TextView) findViewById(R.id.show_Title);
        // Tapping the title always forces a full reload, hiding the form first, even while it is
        // already showing data.
        show_Title.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) { 
	            	zz_loading.setMovieResource(R.drawable.zz_waitting);
	        		waitting_text.setText("正在获取数据……");
	        		contain_Layout.setVisibility(View.GONE);
	        		waitting_Layout.setVisibility(View.VISIBLE);
	        		get_thispictureinfos();
		                  }
	                 });
        
 
        return_backBtn = (Button) findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener() {
                     public void onClick(View v) {
                       finish();
                          }
                     });
        
        save_Btn = (Button) findViewById(R.id.save_Btn);
        save_Btn.setOnClickListener(new View.OnClickListener() {
                     public void onClick(View v) {
                    	 save_infos();
                          }
                     });
        
        this_pictureIV = (ImageView)findViewById(R.id.this_pictureIV);
	        
	        // Opens the upload screen with type "specialtypicture", the current image URL and
	        // spid; its result arrives in onActivityResult as UPDATE_NEWPIC.
	        this_pictureIV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(P3_fsetting_specialtypictureedit.this, P3_fsettingcommonuploadpicture.class);
					
					String upload_type = "specialtypicture";
					String original_picURL = this_picurl;
					intent.putExtra("original_picURL", original_picURL);
					intent.putExtra("its_type", upload_type);
					intent.putExtra("its_id", spid);
	                startActivityForResult(intent,UPDATE_NEWPIC);
				}
			});
	    
	    spicture_title = (EditText) findViewById(R.id.spicture_title);
	    spicture_desc = (EditText) findViewById(R.id.spicture_desc);
	    
	    
	    this_pictureIV = (ImageView)findViewById(R.id.this_pictureIV);
	    update_timestr = (TextView)findViewById(R.id.update_timestr);
	    
		/*同步信息*/
		get_thispictureinfos();
		
	}

	/**
	 * GET request with spid in the query string. The body must be a JSON array whose first object
	 * has specialty_name, spicture_title, spicture_desc, update_timestr and spicture_jpg. A
	 * non-array body or a missing key throws JSONException, which leads to the same retryable
	 * failure state as a network error.
	 */
	private void get_thispictureinfos() {
		
		String get_url = "http://www.app-server.example/"+"zzt/p3/myfsettings/specialtys/php/"
		 	    		+ "get_thispictureinfos.php"
		 	    		+"?spid="+spid
		 	    		;
		 	    System.out.println(get_url);
		 	        FinalHttp fh = new FinalHttp();
		 	        
		 	        System.out.println("正在获取信息");
		 	        fh.get(get_url,new AjaxCallBack<String>() {
		 	        	public void onStart() {}
		 	            @Override
		 	            public void onSuccess(String t) {
		 	                System.out.println("正在尝试");
		 	                System.out.println(t);
		 	                
		 	                try {
		 	                	 JSONObject statusJson = new JSONArray(t).getJSONObject(0);
		 						 System.out.println("获取知友信息成功2");
		 						 
		 						 show_Title.setText(statusJson.getString("specialty_name"));
		 						 spicture_title.setText(statusJson.getString("spicture_title"));
		 						 spicture_desc.setText(statusJson.getString("spicture_desc"));
		 						 update_timestr.setText(statusJson.getString("update_timestr"));
		 						 
		 						 // spicture_jpg is a path relative to the server's "zzt/" folder;
		 						 // for example "a/b.jpg" becomes the base URL followed by
		 						 // "zzt/a/b.jpg".
		 						 String picurl = "http://www.app-server.example/"+"zzt/"+ statusJson.getString("spicture_jpg");
		 						 this_picurl = picurl;
		 						 imageLoader.displayImage(picurl, this_pictureIV,  options);
		 						 
		 						 // The form is revealed only after every field and the image
		 						 // request have been set up.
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
		 	                zz_loading.setMovieResource(R.drawable.zz_failure);
		        		    waitting_text.setText("获取数据失败,点击再次尝试");
		        		    contain_Layout.setVisibility(View.GONE);
		    	    		waitting_Layout.setVisibility(View.VISIBLE);
		 	            }  
		 	        });

		
	}

	/**
	 * Disables the save button first so a second tap cannot send a duplicate post. It then covers
	 * the form and posts uid, spid and the current title and description as form parameters.
	 */
	private void save_infos() {
		
		save_Btn.setEnabled(false);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在保存数据……");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		
		
		
		String save_url = "http://www.app-server.example/"+"zzt/p3/myfsettings/specialtys/php/"
                +"update_thispictureinfos.php"
		        ;
		System.out.println(save_url);
        
        AjaxParams params=new AjaxParams();
        
        
        params.put("uid",my_uid);
        params.put("spid",spid);
        params.put("spicture_title",spicture_title.getText().toString());
        params.put("spicture_desc",spicture_desc.getText().toString());
        
        FinalHttp fh = new FinalHttp();
        
        fh.post(save_url,params,new AjaxCallBack<String>() {
        	
        	public void onStart() {
        		System.out.println("开始匹配帐户密码……");
        	}
            @Override
            public void onSuccess(String t) {
                // Skips all UI work when the activity is already finishing, so no dialog is built
                // for a closing window.
                if (P3_fsetting_specialtypictureedit.this.isFinishing()) return;
                System.out.println("提交成功……");
                System.out.println(t);
                System.out.println("1111");
                
                try {
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
	                String res_str = statusJson.getString("res_str");
	                Log.e("Json ", statusJson.toString());
	                // Only the exact string "yes" in res_str counts as success; any other value or
	                // a parse error shows the failure dialog.
	                if (res_str.equals("yes")) {
	                	
	                	 // The reload runs asynchronously, so the form is revealed at once with
	                	 // the user's edits and is overwritten with the server's values when the
	                	 // reload returns.
	                	 get_thispictureinfos();
	                	
	                	 show_successmsg("保存数据成功!");
	                	 contain_Layout.setVisibility(View.VISIBLE);
						 waitting_Layout.setVisibility(View.GONE);
						 save_Btn.setEnabled(true);
						
					} else {
						show_wrongmsg("保存信息失败!");
						contain_Layout.setVisibility(View.VISIBLE);
						 waitting_Layout.setVisibility(View.GONE);
						 save_Btn.setEnabled(true);
					}
				} catch (JSONException e) {
					show_wrongmsg("保存信息失败!");
					contain_Layout.setVisibility(View.VISIBLE);
					 waitting_Layout.setVisibility(View.GONE);
					save_Btn.setEnabled(true);
				}
                
                
            }
            @Override  
            public void onFailure(Throwable t, int errorNo,  
                    String strMsg) {
            	if (P3_fsetting_specialtypictureedit.this.isFinishing()) return;
            	show_wrongmsg("保存信息失败!");
            	contain_Layout.setVisibility(View.VISIBLE);
				 waitting_Layout.setVisibility(View.GONE);
				 save_Btn.setEnabled(true);
            }  
        });

		
	}
	
	/**
	 * Builds a non-cancelable dialog with the shared process layout and a success animation.
	 * setContentView is called after show() because an AlertDialog installs its own layout when it
	 * is first shown, and setting the content earlier would be replaced.
	 */
	private void show_successmsg(String show_msg) {
		processDialog = new AlertDialog.Builder(this)
		.create();
		
		processDialog.setCancelable(false);
		processDialog.show(); 
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		
		process_GIF.setMovieResource(R.drawable.zz_right);
		processtext_TV.setText(show_msg);
		 
		// A background thread sleeps for 1000 ms and then dismisses whatever dialog processDialog
		// holds at that moment.
		new Thread() {
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();
			}
		}.start();
		
	}

	/**
	 * Same as show_successmsg except that it uses the failure animation.
	 */
	private void show_wrongmsg(String show_msg) {
		processDialog = new AlertDialog.Builder(this)
		.create();
		
		processDialog.setCancelable(false);
		processDialog.show(); 
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		 
		new Thread() {
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();
			}
		}.start();
		
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode,data);
	  
	  
	  System.out.println("resultCode是："+resultCode);
	  if (resultCode == 0) {
		  requestCode = ONLY_RETURN;
	  }
	  switch (requestCode) {

	  case ONLY_RETURN:
		  System.out.println("啥也不干");
		  get_thispictureinfos();
		  break;
	  case UPDATE_NEWPIC:
		  get_thispictureinfos();
		  
		  break;
	  case UPDATE_GETSORTINFOS:
		  System.out.println("操作中：");
		  break;
	  }
	}

	
}
