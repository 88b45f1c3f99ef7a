/*
 * Loads another user's profile, identified by the his_uid extra, and lets the signed-in user send
 * that user an add request. onCreate reads the extras, opens a P1SqliteDB for my_uid, wires the
 * views, and calls get_targetinfos. The response fills the text fields and redraws the head icon.
 * It then inserts or updates a relation row in the local database, and picks between the profile
 * view and the waiting panel. Sending a request posts the typed words and, on a "yes" reply,
 * fetches again so the screen shows the new state. The return button, the back key, and a zero
 * result from a returning activity either finish with ONLY_RETURN or refetch.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works as a two-panel screen: contain_Layout holds the profile and waitting_Layout holds the
 * loading, status and failure messages. Every state change sets both panels, so exactly one of
 * them is visible.
 */
public class Common_addnewtargetinfos extends Activity {

	
	
	GlobalData gdata;
	String my_uid;
	String his_uid;
	/**
	 * Starts as the address passed in by the caller. After each successful fetch it is replaced
	 * with the server's path joined to a fixed base, so a tap on the head icon opens the latest
	 * picture.
	 */
	String headicon_picurl;
	
	P1SqliteDB p1sqlitedb;
	public ImageLoader imageLoader;
	DisplayImageOptions options;	
  
	
	private LinearLayout contain_Layout,waitting_Layout;
	private TextView show_Title,target_remarkname,
	                 target_remark,waitting_text,target_signature,ttid_tv;
	private Button return_backBtn,addnew_Btn;
	private GifView zz_loading;
	private ImageView target_headicon;
	
    private Dialog common_addnewrequestdialog=null;
	private AlertDialog processDialog = null;	 
	
	String user_nowlng="";
	String user_nowlat="";
	String ttid = "";
	String his_icon;
	
	/**
	 * Used both as the result code sent back when this screen closes and as the request code that
	 * onActivityResult treats as "refresh". Its value 0 is the same as Activity.RESULT_CANCELED.
	 */
	private final int ONLY_RETURN=0;
		   
    
 // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState );
        setContentView(R.layout.common_addnewtargetinfos ); 
        
        
        //加载上一个activity传过来的数据
        Bundle bunde = this.getIntent().getExtras();
        // Both the target id and the first head icon address come from the caller's extras.
        // his_uid stays fixed for the life of this activity and is sent with every request.
        his_uid=bunde.getString("his_uid");
        headicon_picurl=bunde.getString("picurl");
        
        //获取全局数据
        gdata = ((GlobalData) getApplicationContext());
        // Appending an empty string turns whatever getuid returns into its text form, which is how
        // the id is sent as a request parameter and passed to the database.
        my_uid = gdata.getuid()+"";    
        
        //初始化数据库
        p1sqlitedb =new P1SqliteDB(this,my_uid);
        // The database object is built for my_uid, and its tables are created before any response
        // handler calls getrelation, insertrelation or updaterelation.
        p1sqlitedb.createtables(my_uid);
        
        
        //初始化选项
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));   
		// The common_headicon drawable is shown while loading, for an empty address and on
		// failure, so the icon is never blank. Cached images are kept in memory and on disc, so
		// refetches reuse the picture.
		options = new DisplayImageOptions.Builder()
		      .showImageOnLoading(R.drawable.common_headicon)
			  .showImageForEmptyUri(R.drawable.common_headicon)
			  .showImageOnFail(R.drawable.common_headicon)
			  .cacheInMemory(true)
			  .cacheOnDisc(true)
			  .considerExifParams(true)
			  .build(); 	
		
	    //初始化控件
		zz_loading=(GifView)findViewById(R.id.zz_loading);
	    contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
	    waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
        waitting_text=(TextView) findViewById(R.id.waitting_text);
        zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		
		// Starts on the waiting panel. The profile appears only after the server answers with the
		// "yes" state.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
        
	    
	    //多次请求按钮
	    waitting_Layout.setOnClickListener(new View.OnClickListener(){		
			// Acts as the retry action after a failure message. The profile panel is already
			// hidden whenever this panel is visible, so only the animation and text are reset
			// before refetching.
			public void onClick(View v) {
	        	zz_loading.setMovieResource(R.drawable.zz_waitting);
	        	waitting_text.setText("正在获取数据......");
	        	
	        	get_targetinfos(his_uid);

			}          	
			
		});	    
	    
        show_Title=(TextView)findViewById(R.id.show_Title );
        show_Title.setOnClickListener(new View.OnClickListener(){

			// Tapping the title forces a full reload: it hides the profile, shows the waiting
			// panel and fetches again.
			public void onClick(View v) {
	        	zz_loading.setMovieResource(R.drawable.zz_waitting);
	        	waitting_text.setText("正在获取数据......");
				
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				
	        	get_targetinfos(his_uid);
				
			}
        	
        });      
        
        //退出按钮
        return_backBtn=(Button) findViewById(R.id.return_backBtn );
        return_backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent mIntent = new Intent();
	        	// Closes with ONLY_RETURN, the same result the back key produces in onKeyDown.
	        	setResult(ONLY_RETURN,mIntent);
	        	finish();
			}        	
        });        
           
        //头像
        target_headicon=(ImageView)findViewById(R.id.target_headicon);
        target_headicon.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				String type="common";
				Intent showmap=new Intent();
				// Reads the field at click time, so after a fetch it passes the full server
				// address, not the one from the extras.
				showmap.putExtra("picurl", headicon_picurl);
				showmap.putExtra("type", type);
				showmap.setClass(Common_addnewtargetinfos.this, Common_showpicture.class);
				startActivity(showmap);
				
			}
		
        });
        imageLoader.displayImage(headicon_picurl,target_headicon,options);  
             
        //添加对象
        addnew_Btn=(Button)findViewById(R.id.addnew_Btn);
        // Stays disabled until get_targetinfos sees the "yes" state. After that nothing disables
        // it again, even when a later fetch reports another state.
        addnew_Btn.setEnabled(false);
        addnew_Btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Builds a new dialog on every click, so each request starts with an empty text
				// box and an enabled send button.
				common_addnewrequestdialog = new Dialog(Common_addnewtargetinfos.this, R.style.dialog);
				common_addnewrequestdialog.setCancelable(true);
				common_addnewrequestdialog.show();  	
				common_addnewrequestdialog.getWindow().setContentView(R.layout.common_addnewrequestdialog); 
				
				final EditText request_word=(EditText)common_addnewrequestdialog.getWindow().findViewById(R.id.request_word);
				final Button sendRequest_Btn=(Button)common_addnewrequestdialog.getWindow().findViewById(R.id.sendRequest_Btn);
				final TextView result_tipmsg=(TextView)common_addnewrequestdialog.getWindow().findViewById(R.id.result_tipmsg);
				
				
				sendRequest_Btn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						// Disabled at once so a second tap cannot send a duplicate request while
						// the post is in flight. Every failure path turns it back on; on success
						// the dialog is dismissed instead.
						sendRequest_Btn.setEnabled(false);
						
				        String url="http://www.app-server.example/app/common/php/addnewtarget/Save_sendRequest.php";
				        System.out.println(url);
				             
						AjaxParams params=new AjaxParams();	
						params.put("my_uid", my_uid);
						params.put("his_uid", his_uid);
						// Sends the typed words as they are; an empty box still sends an empty
						// request_word.
						params.put("request_word", request_word.getText().toString());
				
						FinalHttp fh=new FinalHttp();
						fh.post(url,params,new AjaxCallBack<String>(){		
				 
						    @Override
						    public void onStart() {
						    	System.out.println("开始匹配帐户密码……");
						    }
						    @Override
						    public void onSuccess(String t) {
						    	System.out.println("提交成功……");
						    	
						    	
				        	    JSONArray jsonArray=null;
				                try {
									jsonArray = new JSONArray(t);
									JSONObject statusJson;
		                           	statusJson = jsonArray.getJSONObject(0);
		                           	
		                           	String result_str = statusJson.getString("result_str");
		                           	System.out.println("返回值："+result_str);
		                           	
									
				                           	// Only the exact string "yes" counts as success. The
				                           	// refetch that follows should come back as
				                           	// "haverequest" and switch to the waiting panel with
				                           	// its status text.
				                           	if(result_str.equals("yes")){
				                        	   get_targetinfos(his_uid);
				                        	   Toast.makeText(Common_addnewtargetinfos.this,"发送请求成功！", 1000).show();
							        		   common_addnewrequestdialog.dismiss();
				                           	}else{
				                           		Toast.makeText(Common_addnewtargetinfos.this,"发送请求失败！", 1000).show();
								        		common_addnewrequestdialog.dismiss();
								        		
								        		// Re-enabled so the user can try again in the same
								        		// dialog. This line runs after dismiss, so the
								        		// button only matters if that dialog object is shown
								        		// again.
								        		sendRequest_Btn.setEnabled(true);				                           		
				                           	}	
								} catch (JSONException e) {
									
									Toast.makeText(Common_addnewtargetinfos.this,"发送请求失败！", 1000).show();
					        		common_addnewrequestdialog.dismiss();
					        		
					        		sendRequest_Btn.setEnabled(true);
								}	
			
						    }	
				 
						    @Override
						    public void onFailure(Throwable t, int errorNo, String strMsg) {
						    	
						    	Toast.makeText(Common_addnewtargetinfos.this,"发送请求失败！", 1000).show();
				        		common_addnewrequestdialog.dismiss();
				        		sendRequest_Btn.setEnabled(true);
						    	
							}			 
							});										
						
					}
					
				});
											       

			}
        	
        }); 
        
        
        //初始化显示 	        
	    target_remarkname=(TextView)findViewById(R.id.target_remarkname);
        target_remark=(TextView)findViewById(R.id.target_remark);
        target_signature=(TextView)findViewById(R.id.target_signature);


	    get_targetinfos(his_uid);
    }
    
    
    /**
     * Posts his_uid and my_uid from the fields and drives the whole screen from the first object
     * of the returned JSON array. Every caller uses it the same way: set the loading animation,
     * then call this.
     */
    private void get_targetinfos(String uid){
 	    
 		String url="http://www.app-server.example/app/common/php/addnewtarget/get_targetinfos.php";
	    AjaxParams params=new AjaxParams();	
		params.put("his_uid", his_uid);
		params.put("my_uid", my_uid);
		
		System.out.println("his_uid:"+his_uid);
		System.out.println("my_uid:"+my_uid);
		
		FinalHttp fh=new FinalHttp();//获取finalhttp对象，用于发送请求
		fh.post(url,params,new AjaxCallBack<String>(){			    
		    @Override
		    public void onStart() {
		    	System.out.println("开始匹配帐户密码……");
		    } 
		    @Override
		    public void onSuccess(String t) {
		    	System.out.println("22222");
        	    JSONArray jsonArray=null;
        	    System.out.println(t);
                try {
					// Any JSONException goes to the catch below, so a missing key ends in the
					// failure panel. That covers a non-array body, an empty array, or any absent
					// field.
					jsonArray = new JSONArray(t);
					JSONObject statusJson;
					
                   	statusJson = jsonArray.getJSONObject(0);  
                   	System.out.println("222");
                   	
                   	target_remarkname.setText(statusJson.getString("target_remarkname"));
                   	target_remark.setText(statusJson.getString("target_remark"));
                   	target_signature.setText(statusJson.getString("target_signature"));
                   	String rid=statusJson.getString("rid");
                   	
                   	String his_ttid=statusJson.getString("his_ttid");
                   	
                    // The server returns a relative path. The displayed address is that path
                    // joined to a fixed base, but the database receives the raw relative path. For
                    // example, a reply of "a.jpg" is stored as "a.jpg" and displayed from the base
                    // plus "a.jpg".
                    headicon_picurl="http://www.app-server.example/app/"+statusJson.getString("headicon_picurl");
                    
                    imageLoader.displayImage(headicon_picurl,target_headicon,options);
                    
                    
                    //加载完成后，更新一下对象的数据库，每次打开都会检查一次
                    Cursor mcursor=p1sqlitedb.getrelation(rid);
                    // The row is keyed by rid. A count of 0 inserts a full row with an empty
                    // string in one column and his_ttid. Any other count updates only the picture
                    // path and remark name, so the other stored columns keep their first values.
                    if(mcursor.getCount()==0){
                    	//进行全部插入
                    	Log.e("rid insert",my_uid);
                        p1sqlitedb.insertrelation(my_uid, his_uid, rid, statusJson.getString("headicon_picurl"), statusJson.getString("target_remarkname"),"",his_ttid);
                    	
                    }else{
                    	//存在更新数据库的数据
                    	p1sqlitedb.updaterelation(rid, statusJson.getString("headicon_picurl"), statusJson.getString("target_remarkname"));
                    }
                    
                    
                    //检测状态
                   	if(statusJson.getString("this_state").equals("yes")){
                   		
                   		//可以加好友
                   		addnew_Btn.setEnabled(true);
                   		
                   		// Only "yes" reveals the profile. "inmylist" and "haverequest" keep it
                   		// hidden behind the zz_sunface animation with a status line. Any other
                   		// this_state value changes no view, so whatever panel was showing stays.
                   		contain_Layout.setVisibility(View.VISIBLE);
                   		waitting_Layout.setVisibility(View.GONE);
                   		
                   	}else if(statusJson.getString("this_state").equals("inmylist")){
                   		//已经在自己的列表中了
                   		
                   		zz_loading.setMovieResource(R.drawable.zz_sunface);
                		waitting_text.setText("该对象已经在你的列表中");	
                   		
                   		contain_Layout.setVisibility(View.GONE);
                   		waitting_Layout.setVisibility(View.VISIBLE);
                   	}else if(statusJson.getString("this_state").equals("haverequest")){
                   		zz_loading.setMovieResource(R.drawable.zz_sunface);
                		waitting_text.setText("添加请求已发出");
                   		contain_Layout.setVisibility(View.GONE);
                   		waitting_Layout.setVisibility(View.VISIBLE);
                   	}
				} catch (JSONException e) {
						//若发生异常则返回失败动画
                    zz_loading.setMovieResource(R.drawable.zz_failure);
            	    // The failure text invites a tap, which the waitting_Layout listener turns
            	    // into a retry.
            	    waitting_text.setText("获取数据失败,点击再次尝试");
            	    
                	contain_Layout.setVisibility(View.GONE);
                	waitting_Layout.setVisibility(View.VISIBLE);
				}	 	    
		    }	 
		    @Override
		    public void onFailure(Throwable t, int errorNo, String strMsg) {
		    	
	        	//若发生异常则返回失败动画
	        	zz_loading.setMovieResource(R.drawable.zz_failure);
	    	    // Network and HTTP failures show the same retry panel as a bad response.
	    	    waitting_text.setText("获取数据失败,点击再次尝试");
	    	    
	        	contain_Layout.setVisibility(View.GONE);
	        	waitting_Layout.setVisibility(View.VISIBLE);
			}			 
			});		
 	}    
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode,resultCode,data);
        System.out.println("resultCode是："+resultCode);
       
		// A result code of 0 overrides the request code. A returning activity that reports 0,
		// which equals RESULT_CANCELED, therefore always triggers a refresh, whatever request code
		// was used.
		if(resultCode==ONLY_RETURN){
		    requestCode=ONLY_RETURN;
		}    
		switch(requestCode){
			case ONLY_RETURN:
                System.out.println("啥也不干");
				get_targetinfos(his_uid);
				break;
				
			default:
				break;
		}		
	}    
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret;
    	// Only the first back press is handled. It mirrors the return button by setting
    	// ONLY_RETURN and finishing. Repeats and other keys go to the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {	
    		Intent intent = new Intent();
		    this.setResult(ONLY_RETURN,intent); 
		    finish();				
    		ret = true;
    	} else{
    		ret = super.onKeyDown(keyCode, event);
    	}
    	return ret;
    }
    
}
