/*
 * Shows and edits the settings of one relation target, chosen by the rid extra. On start it
 * fetches the remark nickname, type name, remark, type id and head icon from a server script. It
 * then lets the user save edits, delete the target, pick a new type or upload a new icon. Every
 * network call goes through FinalHttp callbacks that switch between a waiting panel and the
 * content panel, while save and delete block the screen with a non-cancelable progress dialog. The
 * fields mapicon_mid and headicon_url are shared: Get_data overwrites both, the type picker
 * overwrites mapicon_mid, and save sends mapicon_mid back.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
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
import com.telsania.common_activitys.Common_membertypeslist;
import com.telsania.common_activitys.Common_uploadicon;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.P1SqliteDB;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_targetsetting extends Activity {
	
	private ImageView target_headicon;
	public ImageLoader imageLoader;
	/**
	 * Shows the default head icon while loading, for an empty URI and on failure, and caches in
	 * memory and on disk, so redisplaying the same URL may be served from cache.
	 */
	DisplayImageOptions options;
	
	/**
	 * contain_Layout holds the form and waitting_Layout the loading or error panel; every state
	 * change sets one VISIBLE and the other GONE.
	 */
	private LinearLayout contain_Layout,waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;
	/**
	 * Reused by save and delete, each creating a new dialog; since it is not cancelable, every
	 * success, failure and parse-error branch must dismiss it or the screen stays blocked.
	 */
	private AlertDialog processDialog = null;
	
	private ImageView del_Btn;
	private TextView show_Title;
	
	LinearLayout type_LinearLayout,headicon_LinearLayout;
	private Button return_backBtn, change_Btn,save_Btn;
	
	TextView target_type;
	EditText target_remarknickname,target_remark;
	
	/**
	 * rid keys every request and database call; headicon_url starts as the passed picurl and is
	 * replaced by the server value after each successful fetch.
	 */
	String rid,headicon_url;
	/**
	 * Broadcast actions sent after a successful delete, each with a "mainjson" extra naming what
	 * changed.
	 */
	private static final String INTENAL_ACTION_TO1 = "com.telsania.main2f1";
	private static final String INTENAL_ACTION_TO2 = "com.telsania.main2f2";
	P1SqliteDB p1sqlitedb;
	
	/**
	 * ONLY_RETURN (0) is both the result code this screen returns and the code onActivityResult
	 * falls back to; 0 equals Activity.RESULT_CANCELED. The other two are request codes for the
	 * icon upload and the type picker.
	 */
	private final int ONLY_RETURN= 0;
	private final int UPDATE_NEWPIC = 1;
	private final int UPDATE_CHGTYPE = 2;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2_targetsetting);
        
        // The launching intent must carry extras; with none, bundle is null and getString throws.
        Bundle bundle = this.getIntent().getExtras();
	    rid=  bundle.getString("rid");
	    headicon_url = bundle.getString("picurl");
	    p1sqlitedb = new P1SqliteDB(this);
	    
	    target_headicon = (ImageView)findViewById(R.id.target_headicon);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.common_headicon)
		.showImageForEmptyUri(R.drawable.common_headicon) 
		.showImageOnFail(R.drawable.common_headicon)
		.cacheInMemory(true) 
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
		// Shows the passed icon at once so the header has a picture before Get_data returns and
		// replaces the URL.
		imageLoader.displayImage(headicon_url,target_headicon, options);
	    
	    zz_loading = (GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text =(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// The form stays hidden until the first Get_data succeeds.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Tapping the waiting panel retries the fetch; the panel is already visible, so only the
		// animation and text are reset.
		waitting_Layout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				Get_data(rid);
			}});
	    
	    del_Btn = (ImageView)findViewById(R.id.del_Btn);
	    del_Btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				 // choiceDialog is a field so the inner button listeners can dismiss it.
				 choiceDialog = new AlertDialog.Builder(P2_targetsetting.this).create();  
		          choiceDialog.setCancelable(true);
		          choiceDialog.show();
		          choiceDialog.getWindow().setContentView(R.layout.common_choicedialog);	          
		          
		          TextView dialogtip_TV = (TextView)choiceDialog.getWindow().findViewById(R.id.dialogtip_TV);
		          dialogtip_TV.setText("你确认要删除该对象么?注意:删除后相关数据都会被删除.");
		          dialogtip_TV.setTextColor(Color.parseColor("#272727"));
		          
		          TextView choice1_BTNTV = (TextView)choiceDialog.getWindow().findViewById(R.id.choice1_BTNTV);
		          TextView choice2_BTNTV = (TextView)choiceDialog.getWindow().findViewById(R.id.choice2_BTNTV);
		          
		          choice1_BTNTV.setText("取消");
	        	  // getTextSize returns pixels, so setting with COMPLEX_UNIT_PX enlarges by
	        	  // exactly 5 px after truncation, e.g. 42.6 px becomes 47 px.
	        	  int size1 = (int) choice1_BTNTV.getTextSize() + 5;  
	        	  choice1_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
	        	  choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
	        	  choice1_BTNTV.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						choiceDialog.dismiss();
					}});
		              
	        	  choice2_BTNTV.setText("确认删除");
	        	  int size2 = (int) choice2_BTNTV.getTextSize() + 5;  
	        	  choice2_BTNTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
	        	  choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
	        	  choice2_BTNTV.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Starts the asynchronous delete; the confirm dialog closes immediately
						// and Del_ThisTarget shows its own progress dialog.
						Del_ThisTarget();
						choiceDialog.dismiss();
					}});
			}});
	    
	    show_Title = (TextView)findViewById(R.id.show_Title);
	    // Tapping the title forces a full reload with the form hidden; unsaved edits are
	    // overwritten when the fetch succeeds.
	    show_Title.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				Get_data(rid);
			}});
	    
	    return_backBtn = (Button)findViewById(R.id.return_backBtn); 
        return_backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The caller receives 0 with an empty intent, the same code as a cancel.
				P2_targetsetting.this.setResult(ONLY_RETURN,intent);
				P2_targetsetting.this.finish();
			}});
        
        target_type = (TextView)findViewById(R.id.target_type);
        target_remarknickname = (EditText)findViewById(R.id.target_remarknickname);
        target_remark = (EditText)findViewById(R.id.target_remark);
	    
	    change_Btn = (Button)findViewById(R.id.change_Btn);
	    change_Btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P2_targetsetting.this, Common_membertypeslist.class);
				// The choice comes back under UPDATE_CHGTYPE, which stores its id in mapicon_mid
				// and its name in target_type.
				startActivityForResult(intent,UPDATE_CHGTYPE);				
			}});
	    
	    headicon_LinearLayout = (LinearLayout)findViewById(R.id.headicon_LinearLayout);
	    headicon_LinearLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P2_targetsetting.this, Common_uploadicon.class);
				// The upload screen gets the current icon, this upload type tag and rid; on return
				// UPDATE_NEWPIC refetches to pick up the new icon URL.
				String upload_type = "realtionheadicon";
				intent.putExtra("original_picURL", headicon_url);
				intent.putExtra("its_type", upload_type);
				intent.putExtra("its_id", rid);
				startActivityForResult(intent,UPDATE_NEWPIC);				
			}});
	    
	    save_Btn = (Button)findViewById(R.id.save_Btn);
	    save_Btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				 processDialog = new AlertDialog.Builder(P2_targetsetting.this).create();  
		         processDialog.setCancelable(false);
		         processDialog.show();
		         processDialog.getWindow().setContentView(R.layout.common_processdialog);
		         GifView newGIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		         newGIF.setMovieResource(R.drawable.zz_waitting);
		         TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		         processtext_TV.setText("正在保存……");
				
		         String url = "http://www.location-service.example/app/p2/target/php/save_targetsetinginfos.php";
		 		 System.out.println(url);
		 		 // Sends both edited texts plus mapicon_mid, which holds its initial "0" until a
		 		 // fetch or type pick sets it.
		 		 AjaxParams params = new AjaxParams();
		 		 params.put("rid", rid);
		 		 params.put("target_remarknickname", target_remarknickname.getText().toString());
		 		 params.put("target_remark", target_remark.getText().toString());
		 		 params.put("mapicon_mid", mapicon_mid);
		 		 System.out.println(rid);
		 		 FinalHttp fh = new FinalHttp();
		 		 fh.post(url, params, new AjaxCallBack<String>(){
		 			 @Override
		 			 public void onStart(){
		 			  System.out.println("开始匹配帐户密码……");
		 			 }
			 	
		             @Override
		             public void onSuccess(String t) {  
		            	 
		                 System.out.println("提交成功……");
		                 System.out.println(t); 
		                 String res_str;
			 			 try {
			 				// The reply must be a JSON array whose first object has res_str; only
			 				// "yes" counts as saved, so [{"res_str":"2"}], another value, a
			 				// missing key or unparsable text all give the failure toast.
			 				res_str = new JSONArray(t).getJSONObject(0).getString("res_str");
					       if (res_str.equals("yes")) {						 		
									processDialog.dismiss();
									Toast.makeText(P2_targetsetting.this, "保存成功！", 1000).show();	   
							    }else if (res_str.equals("2")) {
							    	processDialog.dismiss();
							    	Toast.makeText(P2_targetsetting.this, "保存失败！", 1000).show();	
							    }else{
							    	processDialog.dismiss();
							    	Toast.makeText(P2_targetsetting.this, "保存失败！", 1000).show();								
							    }				    
			 			}catch(JSONException e){
	 						processDialog.dismiss();
	 						Toast.makeText(P2_targetsetting.this, "保存失败！", 1000).show();							
	 					}
		             }
		             @Override
		             public void onFailure(Throwable t, int errorNo, String strMsg) {
		            	 processDialog.dismiss();
		            	 Toast.makeText(P2_targetsetting.this, "保存失败！", 1000).show();
		            }});
		}});
	    // The first fetch runs after every listener and view is wired, so its callbacks find all
	    // views set.
	    Get_data(rid);
	}
    private AlertDialog choiceDialog = null;
	/**
	 * GETs the settings for rid (this parameter shadows the field) as a query parameter. On "yes"
	 * it fills the form, rebuilds headicon_url as the site base plus headicon_picurl, redisplays
	 * it, stores it in the local relation row and shows the form. On "noexist" it shows the
	 * deleted message. Any other res_str leaves the panels unchanged. Parse or network failure
	 * shows the retry message, and tapping the panel calls this again.
	 */
	private void Get_data(String rid)
	{
		 String url = "http://www.location-service.example/app/p2/target/php/get_targetsetinginfos.php?rid="+rid;
		 System.out.println(url);
		 FinalHttp fh = new FinalHttp();
		 System.out.println("连接到这里正常1");
		 fh.get(url, new AjaxCallBack<String>() {   
             @Override
             public void onStart() {   

            	}  		
             @Override
             public void onSuccess(String t) {  
                 System.out.println("成功到这里2");
                 System.out.println(t);
                 try {
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
                    System.out.println("成功运行到这里3");
					String res_str = statusJson.getString("res_str");
					   if (res_str.equals("yes")) {
						   target_remarknickname.setText(statusJson.getString("target_remarknickname"));
						   target_type.setText(statusJson.getString("mapicon_chinesename"));
						   target_remark.setText(statusJson.getString("target_remark"));
						   // Refreshed from the server so a later save resends the stored type
						   // unless a new one is picked.
						   mapicon_mid = statusJson.getString("mapicon_mid");
						   headicon_url = "http://www.location-service.example/app/"+statusJson.getString("headicon_picurl");
						   imageLoader.displayImage(headicon_url, target_headicon, options);
						   // Keeps the local database copy of the icon URL in step with the
						   // server; the third argument is passed empty.
						   p1sqlitedb.updaterelation(rid, headicon_url, "");
						   contain_Layout.setVisibility(View.VISIBLE);
						   waitting_Layout.setVisibility(View.GONE);
					    }else if (res_str.equals("noexist")) {
					    	zz_loading.setMovieResource(R.drawable.zz_sunface);
							waitting_text.setText("该对象已被你删除!");
							contain_Layout.setVisibility(View.GONE);
							waitting_Layout.setVisibility(View.VISIBLE);								
					    }
 					}catch(JSONException e){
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
            }});
	}
	
	/**
	 * POSTs rid to the delete script behind a blocking progress dialog. On "yes" it refetches,
	 * which should reach the "noexist" branch, removes the local relation row and broadcasts both
	 * actions with mainjson "relation" and "p2". Every other outcome only dismisses the dialog and
	 * shows the failure toast.
	 */
	private void Del_ThisTarget()
	{
		processDialog = new AlertDialog.Builder(P2_targetsetting.this).create();  
        processDialog.setCancelable(false);
        processDialog.show();
        processDialog.getWindow().setContentView(R.layout.common_processdialog);
        GifView newGIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
        newGIF.setMovieResource(R.drawable.zz_waitting);
        TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
        processtext_TV.setText("正在删除……");
		
        String url = "http://www.location-service.example/app/p2/target/php/Del_ThisTarget.php";
		System.out.println("提交成功……"+url);
		 AjaxParams params = new AjaxParams();
		 params.put("rid", rid);
		 FinalHttp fh = new FinalHttp();
		 fh.post(url, params, new AjaxCallBack<String>(){
	        @Override
			 public void onStart(){
			   System.out.println("开始匹配帐户密码……");
			 }
             	
	             @Override
	             public void onSuccess(String t) {  
	            	 
	                 System.out.println("提交成功……");
	                 System.out.println(t);
	                 String result_str;
				try {
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					// This reply's key is result_str, unlike fetch and save, which read res_str; a
					// missing key throws JSONException and is reported as failure.
					result_str = statusJson.getString("result_str");
					Log.e("Json ", statusJson.toString());
					if (result_str.equals("yes")) {
						Get_data(rid);
						p1sqlitedb.deleterelation(rid);
						Intent intent = new Intent(INTENAL_ACTION_TO1);
						Bundle bundle = new Bundle();
						bundle.putString("mainjson", "relation");
						intent.putExtras(bundle);
						sendBroadcast(intent);
						Intent intent11 = new Intent(INTENAL_ACTION_TO2);
						Bundle bundle1 = new Bundle();
						bundle1.putString("mainjson", "p2");
						intent11.putExtras(bundle1);
						sendBroadcast(intent11);
						processDialog.dismiss();
						Toast.makeText(P2_targetsetting.this, "删除成功！", 1000).show();
					} else {
						processDialog.dismiss();
						Toast.makeText(P2_targetsetting.this, "删除失败！", 1000)
								.show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P2_targetsetting.this, "删除失败！", 1000).show();
				}
			   }
	             @Override
	             public void onFailure(Throwable t, int errorNo, String strMsg) {
	            	 processDialog.dismiss();
	            	 Toast.makeText(P2_targetsetting.this, "删除失败！", 1000).show();
	            }});
	}
	
	  /**
	   * Type id sent by save; starts as "0" and is set by Get_data or the type picker.
	   */
	  String mapicon_mid="0";
	  @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);
	    System.out.println("resultCode是："+resultCode);
	    // a cancelled result is handled like a plain return
	    if(resultCode==ONLY_RETURN)
	    {
	    	requestCode=ONLY_RETURN;
	    }
	    // A result of 0 from either child is remapped to ONLY_RETURN, so a cancelled type pick
	    // refetches instead of reading data, which may be null then. For example, the upload
	    // screen returning 0 goes to ONLY_RETURN and refetches.
	    switch(requestCode){
	    case UPDATE_NEWPIC:	    	
	    	Get_data(rid);
	    	break;
	    case UPDATE_CHGTYPE:
	    	System.out.println("UPDATE_CHGTYPE");
	    	// Only the form changes here; the new type reaches the server only when save is
	    	// pressed.
	    	mapicon_mid = data.getStringExtra("its_id");
	    	target_type.setText(data.getExtras().getString("its_name"));
	    	break;
	    case ONLY_RETURN:
	    	System.out.println("啥也不干");
	    	Get_data(rid);
	    	break;    	
    	}
	}

	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first back press (repeat count 0) acts like the return button, sending
			// ONLY_RETURN; held-key repeats and other keys go to the default handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
			{
				Intent intent=new Intent();
				setResult(ONLY_RETURN,intent);
				finish();
				return true;
			}
			else
				return super.onKeyDown(keyCode, event);
			
		}
}
