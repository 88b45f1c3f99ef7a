/*
 * Loads one news article by its nid into editable fields and posts the edited fields back to the
 * server. onCreate reads nid from the launching intent's extras, then get_newsinfos fetches the
 * article with an asynchronous FinalHttp GET and fills the fields. The add-time field gets the
 * current time instead of a stored value. The save button calls Sava_newsdata, which shows a
 * progress dialog, posts the fields with state issue and reads a succeed code from the reply. On
 * code 1 it refetches the article, sets a result carrying succeed 1 and closes the dialog after
 * three seconds; every other outcome shows a failure message in the same dialog.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.LineEditText;

import java.sql.Date;
import java.text.SimpleDateFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_rightsmanager_zznewseditor extends Activity {
	
	//声明布局空间
	private LineEditText news_title,news_addtime,news_keyword,news_content,news_author;
	private Button return_backBtn,save_Btn;
	/**
	 * Replaced by a new dialog on every save; each callback's delayed dismiss acts on whatever
	 * dialog this field holds when it runs.
	 */
	private AlertDialog processDialog = null;
    
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p3_fsetting_rightsmanager_zznewseditor);
		//接收父页面传过来的数据
        Bundle bundle = this.getIntent().getExtras();
        // getExtras is used without a check, so the activity must be started with a bundle that
        // holds nid.
        final String nid = bundle.getString("nid");
        //创建控件对象
        return_backBtn= (Button) findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Finishes without setting a result, so the caller keeps whatever result an
				// earlier successful save set, or the default otherwise.
				finish();
				}
		});
        news_title = (LineEditText) findViewById(R.id.news_title);
        news_addtime = (LineEditText) findViewById(R.id.news_addtime);
        news_keyword = (LineEditText) findViewById(R.id.news_keyword);
        news_content = (LineEditText) findViewById(R.id.news_content);
        news_author = (LineEditText) findViewById(R.id.news_author);
        //保存按钮点击事件
        save_Btn = (Button) findViewById(R.id.save_Btn);
        save_Btn.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			Sava_newsdata(nid);
    			}
    	});
        // The fetch starts once when the screen opens; its callback fills the fields after the
        // request completes.
        get_newsinfos(nid);
 
	}
	/*
	 * Toast弹窗信息提示
	 */
	public void showToast(String msg){
		Toast toast = Toast.makeText(this,
				msg,
				1000);
		toast.show();
		return;
	} 
	/*
	 * 使用finalhttp异步框架
	 */
	private void get_newsinfos(String nid) {
		//系统时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatted as year-month-day hour:minute:second with a 24-hour clock.
		Date curDate = new Date(System.currentTimeMillis());
		final String time_str = formatter.format(curDate);
		//数据库地址
		String url = "http://www.parking-host.example/zzt/p3/php/fsetting/setpublishzznews/p4_btn22getdata.php?nid="+nid;
		System.out.println(url);
		FinalHttp fh=new FinalHttp();
		   System.out.println("\u8fde\u63a5\u5230\u8fd9\u91cc\u6b63\u5e381");
			         fh.get(url,new AjaxCallBack<String>(){
					   @Override
					  public void onStart(){
					   }
					  @Override
					  public void onSuccess(String t){
						  System.out.println("\u6210\u529f\u5230\u8fd9\u91cc2");
						  System.out.println(t);
						     try{
						    	 // Only the first element of the returned array is read; an empty
						    	 // array or a missing key throws JSONException, which shows an
						    	 // error toast and leaves the fields as they were.
						    	 JSONArray chatJsonArray = new JSONArray(t);
						    	 //解析第一个数据
							      JSONObject statusJson=chatJsonArray.getJSONObject(0);
							      System.out.println("\u6210\u529f\u8fd0\u884c\u5230\u8fd9\u91cc3");
									news_title.setText(statusJson.getString("news_title"));
									// The add-time field always shows the time this fetch started,
									// not a stored value, and the save never sends it.
									news_addtime.setText(time_str);
									news_author.setText(statusJson.getString("news_author"));
									news_keyword.setText(statusJson.getString("news_keyword"));
									news_content.setText(statusJson.getString("news_content"));
									   }
							 catch(JSONException e){
								 Toast.makeText(P3_fsetting_rightsmanager_zznewseditor.this, "\u8fde\u63a5\u5f02\u5e38", 1000).show();
							 }	
					      			}
					   @Override
					   public void onFailure(Throwable t, int errorNo, String strMsg) {
						   // A failed request only shows a toast; the fields stay empty or keep
						   // their earlier values.
						   Toast.makeText(P3_fsetting_rightsmanager_zznewseditor.this, "\u83b7\u53d6\u6570\u636e\u5e93\u4fe1\u606f\u5931\u8d25", 1000).show();
					   
					   }
					 });
		
	}
	  /*
	     * 使用FinalHttp异步框架执行保存文章操作，即向数据库提交请求
	     */
     void Sava_newsdata(final String nid) {
	    		 //处理对话框
	    		 processDialog = new AlertDialog.Builder(P3_fsetting_rightsmanager_zznewseditor.this).create();
	    		 // Not cancelable, so the back key cannot dismiss it; each outcome below closes it
	    		 // after a delay, except code 2, where a tap on the message text closes it.
	    		 processDialog.setCancelable(false);
	    		 processDialog.show();
	    		 // Called after show() so that the custom layout replaces the dialog's content
	    		 // instead of being overwritten when the dialog first builds itself; the GIF and
	    		 // text views are then looked up in that layout.
	    		 processDialog.getWindow().setContentView(R.layout.common_processdialog);
	    		 final GifView process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
	    		 process_GIF.setMovieResource(R.drawable.zz_waitting);
	    		 final TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
	    		 processtext_TV.setText("\u6b63\u5728\u4e3a\u60a8\u4fdd\u5b58\u6587\u7ae0\u2026\u2026");
	    		
			    		//标题
			    		final String title= news_title.getText().toString();
			    		//关键字
			    		final String keyword= news_keyword.getText().toString();
			    		//内容
			    		final String content= news_content.getText().toString();
			    		//发布人
			    		final String author= news_author.getText().toString();
			    		//状态
			    		final String state= "issue";
					        String url = "http://www.parking-host.example/zzt/p3/php/fsetting/setpublishzznews/p4_btn22savedata.php";
					        System.out.println(url);
					        AjaxParams params = new AjaxParams();
					        FinalHttp fh=new FinalHttp();
					        		// Posts nid with the edited title, keyword, content and
					        		// author, and the state fixed to issue.
					        		params.put("nid",nid);
							        params.put("news_title",title);
							        params.put("news_keyword",keyword);
							        params.put("news_content",content);
							        params.put("news_author",author);
							        params.put("news_state",state);
					        		fh.post(url,params,new AjaxCallBack<String>(){
							        			 @Override
							        			  public void onStart(){ 
							        			   System.out.println("\u5f00\u59cb\u5339\u914d\u5e10\u6237\u5bc6\u7801\u2026\u2026");
							        			   }
							        			  @Override
							        			  public void onSuccess(String t){
							        				  System.out.println("\u63d0\u4ea4\u6210\u529f\u2026\u2026");
							        				  System.out.println(t);
							        				  System.out.println("1111");
							        				     try{
							        				    	 JSONArray chatJsonArray = new JSONArray(t);
							        				    	 //解析第一个数据
												    	      JSONObject statusJson=chatJsonArray.getJSONObject(0);
												    	      // The reply must be a JSON array whose first object
												    	      // holds a succeed string: 1 leads to the success
												    	      // branch, 2 to a reported failure, and anything else
												    	      // to a separate failure message.
												    	      String succeed = statusJson.getString("succeed");
												    			 Log.e("Json ", statusJson.toString());
															     //判断是否保存成功
															     if (succeed.equals("1")) {
															    	 // Refetches the article so the fields show what the
															    	 // server returns after the save; this also resets
															    	 // the add-time field to the current time.
															    	 get_newsinfos(nid);
															    	 //返回父页面
															    	 Intent mIntent = new Intent();  
																     //设置结果，并进行传送  
																     mIntent.putExtra("succeed", "1"); 
																    // A successful save still uses result code 0, so the
																    // caller must check the succeed extra rather than
																    // the result code.
																    P3_fsetting_rightsmanager_zznewseditor.this.setResult(0, mIntent); 
															    	 process_GIF.setMovieResource(R.drawable.zz_right);
											    		    		 processtext_TV.setText("\u4fdd\u5b58\u6587\u7ae0\u6210\u529f");
											    		    		 // A plain thread sleeps three seconds before
											    		    		 // dismissing, which keeps the success message on
											    		    		 // screen for that time.
											    		    		 new Thread(){
											 							 	public void run() {
											 									try {
											 										   Thread.sleep(3000);
											 										} catch (InterruptedException e) {
											 											e.printStackTrace();
											 										}
											 										 processDialog.dismiss();
											 								}
											 					    }.start();
															     }
															     else if (succeed.equals("2")) {
											    		    		 process_GIF.setMovieResource(R.drawable.zz_failure);
											    		    		 processtext_TV.setText("\u4fdd\u5b58\u6587\u7ae0\u5931\u8d25");
											    		    		 // On code 2 the dialog stays open until the message
											    		    		 // text is tapped, since it is not cancelable and no
											    		    		 // timer is started.
											    		    		 processtext_TV.setOnClickListener(new View.OnClickListener() {
											    		 					public void onClick(View v) {
											    		 						processDialog.dismiss();
											    		 						  }
											    		 					}); 
											    		    	 	 }
												    		     else {
												    		    	 process_GIF.setMovieResource(R.drawable.zz_failure);
												    		    	 processtext_TV.setText("\u672a\u77e5\u539f\u56e0\u4fdd\u5b58\u5931\u8d25");
												    		    	 // Any other succeed value closes the dialog after
												    		    	 // five seconds.
												    		    	 new Thread(){
												 	    		    	 public void run() {
												 										 	try {
												 											   Thread.sleep(5000);
												 										 	} catch (InterruptedException e) {
												 												e.printStackTrace();
												 										 	}
												 										 processDialog.dismiss();
												 								    }
												 								}.start();    
												    		     				}    
							        				    } catch (JSONException e1) {
															// Unparseable replies, an empty array and a missing
															// succeed key all end here and close the dialog
															// after five seconds.
															process_GIF.setMovieResource(R.drawable.zz_failure);
														    processtext_TV.setText("\u7f51\u7edc\u5f02\u5e38");
														    new Thread(){
											    		    	 public void run() {
											    		    	 try {
											 									Thread.sleep(5000);
																	} catch (InterruptedException e) {
											 										e.printStackTrace();
											 									}
											 									processDialog.dismiss();
											 				    						}
											 									}.start();														    
													}     					
							        			  } 			

										@Override
										public void onFailure(Throwable t, int errorNo, String strMsg) {
											// A failed request also closes the dialog after five
											// seconds and sets no result, so an earlier successful
											// result stays in place.
											process_GIF.setMovieResource(R.drawable.zz_failure);
							    		    processtext_TV.setText("\u4fdd\u5b58\u5931\u8d25");
							    		    new Thread(){
							    		    	 public void run() {
							    		    	 try {
							 									Thread.sleep(5000);
																} catch (InterruptedException e) {
							 										e.printStackTrace();
							 									}
							 									processDialog.dismiss();
							 				    						}
							 									}.start();
										}						        			  		        			  
					        	        	}); 
	}
  
}
