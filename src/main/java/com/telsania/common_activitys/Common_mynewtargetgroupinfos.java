/*
 * Shows the details of one group and lets the current user agree to join it. onCreate reads gid,
 * ntid and picurl from the launching intent and takes the user id from the application object. It
 * then calls get_groupinfos, which posts gid and my_uid, fills the text views, and uses the
 * reply's this_state to decide whether the join button is enabled. Pressing the button posts gid,
 * ntid and my_uid; a "yes" reply refreshes the details and closes the screen after a short pause.
 * Each request shows its own non-cancelable progress dialog held in the shared processDialog
 * field, and every exit path returns ONLY_RETURN with an empty intent.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class Common_mynewtargetgroupinfos extends Activity {
	
	private TextView show_Title;
	private Button return_backBtn;
	private ImageView group_icon;
	private TextView group_name;
	private TextView group_number;
	private TextView group_addname;
	private TextView group_desc;
	private Button addnew_Btn;
	
	private String gid;
	private String ntid;
	private String my_uid;
	private AlertDialog processDialog=null;
	
	private TextView getresult_tipmsg;
	
	String icon_picurl;
	String user_nowlng="";
	String user_nowlat="";
	String ttid="";
	
	GlobalData gdata;
	
	/**
	 * ONLY_RETURN is 0, the same value as Activity.RESULT_CANCELED, so callers receive every exit
	 * from this screen as a cancelled result.
	 */
	private final int ONLY_RETURN=0;
	
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_mynewtargetgroupinfos);
		
		// The launching intent must carry extras. gid, ntid and picurl are read as strings and are
		// null if the caller left them out.
		Bundle bundle = getIntent().getExtras();
		gid = bundle.getString("gid");
		ntid = bundle.getString("ntid");
		icon_picurl = bundle.getString("picurl");
		
		gdata=(GlobalData)getApplicationContext(); 
		// Concatenating with an empty string turns whatever getuid returns into text for the POST
		// parameters, for example 42 becomes "42".
		my_uid=gdata.getuid()+"";
		
		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader singleton is initialised here. The options show common_headicon
		// while the image loads, when the URI is empty and when loading fails.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()   
        .showImageOnLoading(R.drawable.common_headicon) //设置图片在下载期间显示的图片   
        .showImageForEmptyUri(R.drawable.common_headicon)//设置图片Uri为空或是错误的时候显示的图片   
        .showImageOnFail(R.drawable.common_headicon)  //设置图片加载/解码过程中错误时候显示的图片  
        .cacheInMemory(true)//设置下载的图片是否缓存在内存中   
        .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中   
        .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）  
        .build(); //构建完成
		
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Tapping the title reloads the group details and reopens the progress dialog.
		show_Title.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				get_groupinfos(gid);
			} 
		}); 
		
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				Intent intent=new Intent(); 
				setResult(ONLY_RETURN,intent); 
				finish(); 
			} 
		});
		
		group_icon=(ImageView)findViewById(R.id.group_icon);
		// Shows the icon URL passed in by the caller until the server reply replaces it with its
		// own path.
		imageLoader.displayImage(icon_picurl, group_icon, options);
		
		getresult_tipmsg=(TextView)findViewById(R.id.getresult_tipmsg);
		
		addnew_Btn=(Button)findViewById(R.id.addnew_Btn);
		// The button stays disabled until get_groupinfos reads this_state as "yes", so the user
		// cannot send a join before the group state is known.
		addnew_Btn.setEnabled(false);
		addnew_Btn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				// The dialog is non-cancelable so the user cannot dismiss it mid-request. It is
				// stored in processDialog so the callbacks can close it.
				processDialog= new AlertDialog.Builder(Common_mynewtargetgroupinfos.this).create(); 
				processDialog.setCancelable(false); 
				processDialog.show(); 

				processDialog.getWindow().setContentView(R.layout.common_processdialog); 
				final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF); 
				process_GIF.setMovieResource(R.drawable.zz_waitting);
				final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV); 
				processtext_TV.setText("正在保存……");
				
				String url = "http://www.app-server.example/app/common/php/addnewtarget/Agree_groupRequest.php";
				System.out.println(url);
				AjaxParams params = new AjaxParams();
				params.put("gid", gid);
				params.put("ntid", ntid);
				params.put("my_uid", my_uid);
		        FinalHttp fh = new FinalHttp();  
		        fh.post(url,params,new AjaxCallBack<String>() {  
		             @Override  
		             public void onStart() {
		            	 System.out.println("开始匹配帐户密码……");
		                 }  
		              
		             @Override  
		             public void onSuccess(String t) {
		                 System.out.println("提交成功……");
		                 try {
		                 // The reply must be a JSON array whose first object has result_str. A
		                 // body that is not an array, an empty array or a missing key throws
		                 // JSONException and is handled in the catch below.
		                 JSONArray infoArray = new JSONArray(t); 
		 				 JSONObject myJsonObj = infoArray.getJSONObject(0);  
		 				 String result_str=myJsonObj.getString("result_str");
		 					System.out.println("返回值："+result_str);
		 					// Only the exact string "yes" counts as joined. Any other value
		 					// dismisses the dialog and re-enables the button so the user can
		 					// retry.
		 					if (result_str.equals("yes")) { 
		 						getresult_tipmsg.setText("你已成功加入群组！");
		 						addnew_Btn.setEnabled(false);
		 						
		 						process_GIF.setMovieResource(R.drawable.zz_right);
		 						processtext_TV.setText("加入群组成功！");
		 						// Reloads the details so the tip text and the button reflect the
		 						// joined state.
		 						get_groupinfos(gid);
		 						
		 						// A background thread waits 500 ms so the success icon stays
		 						// visible, then dismisses the dialog and finishes with
		 						// ONLY_RETURN.
		 						new Thread() { 
		 							public void run() { 
		 								try { 
		 									Thread.sleep(500); 
		 								} catch (InterruptedException e) { 
		 									e.printStackTrace(); 
		 								} 
		 								processDialog.dismiss(); 
		 								Intent intent=new Intent(); 
		 								setResult(ONLY_RETURN,intent); 
		 								finish(); 
		 							} 
		 						}.start(); 
		 					}else {
		 						processDialog.dismiss();
		 						getresult_tipmsg.setTextColor(Color.parseColor("#CC3333"));
		 						getresult_tipmsg.setText("添加失败,请再试一次！");
		 						addnew_Btn.setEnabled(true);
							}
		                 } catch (JSONException e) {
		                	 processDialog.dismiss();
		                	 getresult_tipmsg.setTextColor(Color.parseColor("#CC3333"));
		                	 getresult_tipmsg.setText("加入群组失败,请再试一次！");
	 						 addnew_Btn.setEnabled(true);
		                	} 
		         
		             }  
		              
		             @Override  
		             public void onFailure(Throwable t, int errorNo,  
		                     String strMsg) {  
		            	 // A network failure uses the same red colour #CC3333 as the other failure
		            	 // messages and re-enables the button for another attempt.
		            	 getresult_tipmsg.setTextColor(Color.parseColor("#CC3333"));
	                	 getresult_tipmsg.setText("加入群组失败,请检查网络！");
						 addnew_Btn.setEnabled(true);
						 processDialog.dismiss();
		            	} 
		              }); 
			} 
		}); 
		
		group_name=(TextView)findViewById(R.id.group_name);
		group_number=(TextView)findViewById(R.id.group_number);
		group_addname=(TextView)findViewById(R.id.group_addname);
		group_desc=(TextView)findViewById(R.id.group_desc);
		
		get_groupinfos(gid);
	}
	
	/**
	 * Posts gid and my_uid and fills the screen from the reply. The gid parameter shadows the
	 * field, and every caller shown passes the field itself.
	 */
	private void get_groupinfos(String gid){
		processDialog= new AlertDialog.Builder(Common_mynewtargetgroupinfos.this).create(); 
		processDialog.setCancelable(false); 
		processDialog.show(); 

		processDialog.getWindow().setContentView(R.layout.common_processdialog); 
		final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF); 
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV); 
		processtext_TV.setText("正在获取数据……");
		
        String url = "http://www.app-server.example/app/common/php/addnewtarget/get_addnewgroupinfos.php";
        System.out.println(url);
        AjaxParams params = new AjaxParams();
        params.put("gid", gid);
        params.put("my_uid", my_uid);
        System.out.println("gid"+gid);
        System.out.println("my_uid"+my_uid);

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
 					// Only the first element of the reply array is read. icon_picurl in the reply
 					// is a relative path, so the server base address is prefixed before the image
 					// is loaded.
 					JSONArray infoArray = new JSONArray(t); 
 					JSONObject myJsonObj = infoArray.getJSONObject(0); 
                     System.out.println("222");
 					group_name.setText(myJsonObj.getString("group_name"));
 					group_number.setText(myJsonObj.getString("group_number"));
 					group_addname.setText(myJsonObj.getString("group_addname"));
 					group_desc.setText(myJsonObj.getString("group_desc"));
 					
 					icon_picurl="http://www.app-server.example/app/"+myJsonObj.getString("icon_picurl");
 					imageLoader.displayImage(icon_picurl, group_icon, options);
 					
 					// A this_state of "yes" means the user can still join, which enables the
 					// button and shows a green tip. Any other value disables the button and shows
 					// a red "already in this group" tip.
 					if(myJsonObj.getString("this_state").equals("yes")){
 						addnew_Btn.setEnabled(true);
 						getresult_tipmsg.setText("点击同意加入群组！");
 						getresult_tipmsg.setTextColor(Color.parseColor("#006600"));
 					}else{
 						addnew_Btn.setEnabled(false);
 						getresult_tipmsg.setText("你已加入该群组中！！");
 						getresult_tipmsg.setTextColor(Color.parseColor("#CC3333"));
 					}
 					
 					process_GIF.setMovieResource(R.drawable.zz_right);
 					processtext_TV.setText("获取数据成功！");
                 	
 					// Waits 500 ms so the success icon is visible before the dialog closes. The
 					// screen stays open.
 					new Thread() {
 						public void run() {
 							try {
 								Thread.sleep(500);
 							} catch (InterruptedException e) {
 								e.printStackTrace();
 							}
 							processDialog.dismiss();
 							}
 					}.start();
                 } catch (JSONException e) {
                	 // A reply that cannot be parsed shows the failure icon for 1000 ms and then
                	 // finishes the screen with ONLY_RETURN, so a bad reply closes the screen
                	 // instead of leaving it empty.
                	 process_GIF.setMovieResource(R.drawable.zz_failure);
                     processtext_TV.setText("获取数据失败!");
                     new Thread() {
                     	public void run() {
                     		try {
                     			Thread.sleep(1000);
                     		} catch (InterruptedException e) {
     							e.printStackTrace();
     						}
                     		processDialog.dismiss();
                     		Intent intent=new Intent(); 
                     		setResult(ONLY_RETURN,intent); 
                     		finish();  
                     		}
                     }.start();
                	} 
         
             }  
              
             @Override  
             public void onFailure(Throwable t, int errorNo,  
                     String strMsg) {  

            	 // A network failure is handled the same way as a parse failure: failure icon, a
            	 // 1000 ms pause, then finish.
            	 process_GIF.setMovieResource(R.drawable.zz_failure);
                 processtext_TV.setText("获取数据失败!");
                 new Thread() {
                 	public void run() {
                 		try {
                 			Thread.sleep(1000);
                 		} catch (InterruptedException e) {
 							e.printStackTrace();
 						}
                 		processDialog.dismiss(); 
                 		Intent intent=new Intent(); 
                 		setResult(ONLY_RETURN,intent); 
                 		finish(); 
                 		}
                 }.start();
            	} 
              }); 
    }
	
	/**
	 * Opens a non-cancelable dialog with the zz_wrong icon and the given text, then closes it
	 * after one second on a background thread.
	 */
	private void show_wrongmsg(String show_msg){
		processDialog= new AlertDialog.Builder(Common_mynewtargetgroupinfos.this).create(); 
		processDialog.setCancelable(false); 
		processDialog.show();  
		processDialog.getWindow().setContentView(R.layout.common_processdialog); 
		final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF); 
		final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV); 
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				processDialog.dismiss();
				}
		}.start();
	}
	 
	@Override 
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		System.out.println("resultCode是："+resultCode);
		
		// A RESULT_CANCELED result is mapped to ONLY_RETURN; any other result switches on
		// requestCode. For example, resultCode 0 gives case 0 and reloads. RESULT_OK (-1) with
		// requestCode 0 also reloads. RESULT_OK with requestCode 3 falls to default and does
		// nothing.
		switch (resultCode == RESULT_CANCELED ? ONLY_RETURN : requestCode) { 
		case ONLY_RETURN: 
			System.out.println("啥也不干");
			get_groupinfos(gid);
			break;
		default: 
			break; 
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled (repeat count 0). It finishes with ONLY_RETURN
		// and returns true to consume the key, so the default back handling never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			Intent intent=new Intent(); 
			setResult(ONLY_RETURN,intent); 
			finish(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
