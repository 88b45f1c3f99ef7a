/*
 * An Android screen that shows and edits the contact number of one call-help member, identified by
 * the chmid and picurl extras it is started with. On create it shows the member's head icon
 * through the image loader, wires the buttons and calls Get_data, which posts chmid and the user
 * id and fills the number field. Save is enabled only after such a load parses. Saving posts chmid
 * with the typed number, then reloads on a "yes" reply or shows an error dialog. The progress and
 * error dialogs share the processDialog field, and leaving the screen by the return button or the
 * Back key always sets the ONLY_RETURN result.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

public class P3_mycallhelpmembersetting extends Activity{
	/**
	 * Holds the application context cast to GlobalData; its user id is sent with every load
	 * request.
	 */
	GlobalData gdata;
	
	String my_uid;
	
	LinearLayout headicon_LinearLayout;
	
	/**
	 * Identifies the member record; it is posted with both the load and the save request.
	 */
	String chmid;
	String headicon_url;
	public ImageLoader imageLoader;
	DisplayImageOptions options; 
	
	private Button return_backBtn;
	private TextView show_Title;
	
	private Button save_Btn;
	
	EditText callhelpmember_number;
	EditText target_remark;
	EditText target_remarknickname;
	
	private ImageView target_headicon;//目标头像
	
	/**
	 * Shared by the save progress dialog and show_wrongmsg; the delayed dismiss threads close
	 * whatever dialog this field holds when they wake.
	 */
	private AlertDialog processDialog = null;
	private AlertDialog choiceDialog = null;
	
	/**
	 * Result code this screen returns, and also the resultCode value that onActivityResult treats
	 * as "reload only".
	 */
	private final int ONLY_RETURN = 0x0000;
	private final int UPDATE_NEWPIC = 0x0001;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        
		setContentView(R.layout.p3_mycallhelpmembersetting);
		
		// The launching intent is expected to carry extras, with chmid and picurl read from them.
		Bundle bundle = getIntent().getExtras();   
		chmid = bundle.getString("chmid");   
		headicon_url = bundle.getString("picurl"); 
		System.out.println("接收gmid:"+chmid); 
		System.out.println("接收headicon_url:"+headicon_url); 
		
		gdata = (GlobalData) this.getApplicationContext();
		// Concatenating with an empty string turns the numeric user id into the String that
		// AjaxParams takes.
		my_uid = gdata.getuid()+"";
		
		target_headicon = (ImageView) findViewById(R.id.target_headicon); 
		imageLoader = ImageLoader.getInstance();
        // The singleton is initialised with the default configuration before displayImage is
        // called below.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The same placeholder is used while loading, for an empty URL and on failure, so a
        // missing picurl still shows the default head icon.
        options = new DisplayImageOptions.Builder()  
        .showImageOnLoading(R.drawable.common_headicon) // 在ImageView加载过程中显示图片  
        .showImageForEmptyUri(R.drawable.common_headicon)  // image连接地址为空时  
        .showImageOnFail(R.drawable.common_headicon) // image加载失败  
        .cacheInMemory(true)  // 加载图片时会在内存中加载缓存  
        .cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存  
        .considerExifParams(true)  
        .build();        
        imageLoader.displayImage(headicon_url, target_headicon, options);
        
        show_Title = (TextView) findViewById(R.id.show_Title);
        // Tapping the title reloads the stored number from the server.
        show_Title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Get_data();
			}
		});

	    return_backBtn = (Button) findViewById(R.id.return_backBtn);
	    return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); //创建Intent对象  
		        setResult(ONLY_RETURN, intent); //设置返回结果  
		        finish(); //关闭Activity 
			}
		});
	    
	    callhelpmember_number = (EditText) findViewById(R.id.callhelpmember_number);
	    // Enter key events are consumed here so they don't act on the field, while other editor
	    // actions return false and keep their default handling.
	    callhelpmember_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		     
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                // 拦截回车键
                if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {  
                	return true;  
                }          
                return false;  
            }  
        });
	    
	    save_Btn = (Button) findViewById(R.id.save_Btn); 
	    // Stays disabled until Get_data has parsed a server reply into the field, so an unloaded
	    // value can't be saved.
	    save_Btn.setEnabled(false);
	    save_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled at once to block a second submit while this one runs; every failure
				// path below enables it again.
				save_Btn.setEnabled(false);
				// Only an empty string is rejected, so a number made only of spaces is still sent.
				if(callhelpmember_number.getText().toString().equals("")){
					show_wrongmsg("联系号码不能为空！");
					
					save_Btn.setEnabled(true);
				}				
				else{
					// The progress dialog can't be cancelled, so the user waits until onSuccess or
					// onFailure closes it.
					processDialog = new AlertDialog.Builder(P3_mycallhelpmembersetting.this).create(); 
				    processDialog.setCancelable(false);
				    processDialog.show();
				    processDialog.getWindow().setContentView(R.layout.common_processdialog);	
				    
				    final GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
				    process_GIF.setMovieResource(R.drawable.zz_waitting);
				    final TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
				    processtext_TV.setText("正在保存……");
				    
				    String url = "http://www.service.example/app/p3/mycallhelps/php/save_membersettinginfos.php";
				    System.out.println(url);
				    AjaxParams params = new AjaxParams();
				    params.put("chmid", chmid);				   
				    params.put("callhelpmember_number", callhelpmember_number.getText().toString());
				    System.out.println("callhelpmember_number");
				   	
				   	FinalHttp fh = new FinalHttp();   
					fh.post(url, params,new AjaxCallBack<String>() {  
					    @Override  
					    public void onStart() { 
					    	System.out.println("开始匹配帐户密码……");					    	
					    }  
					    @Override  
					    public void onSuccess(String response) {
					    	
					    	System.out.println("提交成功……");
					    	System.out.println(response);
					    	   
							System.out.println("1111");
					    	try {
								// The reply must be a JSON array whose first object holds
								// result_str; any other shape lands in the JSONException branch
								// and counts as a failed save.
								JSONArray json = new JSONArray(response);
								JSONObject statusJson = json.getJSONObject(0);			
								String result_str = statusJson.getString("result_str");
								
								Log.e("Json ", statusJson.toString());
								
								// Only the exact string "yes" counts as success; Get_data then
								// re-enables Save once its own reply parses, and the success
								// dialog closes after 500 ms.
								if(result_str.equals("yes")){									
									process_GIF.setMovieResource(R.drawable.zz_right);
									processtext_TV.setText("保存成功！");
									
									Get_data();
									
									new Thread() {    	            	
					            	    public void run() {
					            	        try {
					            	            sleep(500);
					            	        } catch (InterruptedException e) {
					            	            e.printStackTrace();
					            	        }					            	        
					            	        processDialog.dismiss();					            	        
					            	    }      
					            	}.start();
					    		}
					    		
					    		else{	
					    			processDialog.dismiss();
					    			show_wrongmsg("保存失败");
					    			
					    			save_Btn.setEnabled(true);
					    		}
					    	}
					    	
					    	
					    	catch (JSONException e) {
					    		processDialog.dismiss();
								show_wrongmsg("保存失败");
								
								save_Btn.setEnabled(true);
							}					    		
					    }    
					    
					    // A network or HTTP failure gets the same "save failed" message as a
					    // rejected or unreadable reply.
					    public void onFailure(Throwable t, int errorNo, String strMsg) {  
					    	processDialog.dismiss();
			    			show_wrongmsg("保存失败");
					    	
					    	save_Btn.setEnabled(true);
					    }  
					}); 					
				}
			}
		});  
	    
	    Get_data();
	}
	
	/**
	 * Posts chmid and my_uid and puts callhelpmember_number from the first object of the reply
	 * array into the field; Save is disabled first and enabled only after that succeeds.
	 */
	private void Get_data(){
		save_Btn.setEnabled(false);
		String url = "http://www.service.example/app/p3/mycallhelps/php/get_membersettinginfos.php";
	    System.out.println(url);
	    System.out.println("chmid:"+chmid);
	    AjaxParams params = new AjaxParams();   			
	    params.put("chmid", chmid);
	    params.put("my_uid", my_uid);
	      	
	   	FinalHttp fh = new FinalHttp();   
		fh.post(url, params,new AjaxCallBack<String>() {  
		    @Override  
		    public void onStart() { 
		    	System.out.println("开始匹配帐户密码……");					    	
		    }  

				@Override  
			public void onSuccess(String response) {
			    		
			    System.out.println("成功到这里2");	
		    	System.out.println(response);   
		    	// If parsing fails or the request fails, the field keeps its old text and Save
		    	// stays disabled.
		    	try {
					JSONArray json = new JSONArray(response);
					JSONObject statusJson = json.getJSONObject(0);		
					System.out.println("成功运行到这里3");	
					
					callhelpmember_number.setText(statusJson.getString("callhelpmember_number"));
					
					save_Btn.setEnabled(true);
					
				}catch (JSONException e) {
				}
		    }     
		    public void onFailure(Throwable t, int errorNo, String strMsg) {  
		    }  
		  });
	}
	
	/**
	 * Shows the shared dialog with the wrong icon and the given message, then dismisses it after
	 * 1000 ms from a background thread; it replaces the reference held in processDialog.
	 */
	private void show_wrongmsg(String show_msg){
		processDialog = new AlertDialog.Builder(P3_mycallhelpmembersetting.this).create(); 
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
		
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// 未返回结果时按ONLY_RETURN处理，否则按请求码处理
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			Get_data();
			break;
			
		case UPDATE_NEWPIC:
			Get_data();
			break;

		default:
			break;
		}
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Checking for a repeat count of 0 means a held Back key acts only once, returning
        // ONLY_RETURN like the return button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
        	  
        	Intent intent = new Intent(); //创建Intent对象  
            setResult(ONLY_RETURN, intent); //设置返回结果  
            finish(); //关闭Activity
            
            return true;  
        } 
        
        else{
            return super.onKeyDown(keyCode, event);    
        }           
    }
}
