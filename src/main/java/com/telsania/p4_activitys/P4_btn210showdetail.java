/*
 * Shows the details of the item whose id arrives as the "vid" intent extra, fetched from the
 * server as JSON. onCreate shows a waiting panel, hides the content panel and starts get_infos,
 * which fills the text views from the first object of the returned array and swaps the panels. On
 * failure the waiting panel shows a failure animation; tapping it, or the title, repeats the
 * request. The play button, for a logged-in user, requests account data and opens a confirmation
 * dialog with price, balance and a link to the recharge screen. Every request uses the uid and vid
 * fields that onCreate sets.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_asetting_setrecharge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  P4_btn210showdetail extends Activity {

	GlobalData gdata; 
    public ImageLoader imageLoader;
    DisplayImageOptions options;
	private ImageView setting_Btn;
	
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	private Button return_backBtn;	
	private AlertDialog showDialog = null;//用于展示对话框
	private AlertDialog showpicDialog = null;//用于展示对话框    	    	
	private AlertDialog processDialog=null; 
	private AlertDialog carposqrdialog=null; 
	private GifView zz_loading;
	private Common_zztautoListView mListView;	
    private List<ScanResult> list;
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    /**
     * Case label in onActivityResult; any result arriving with result code 0 is folded into this
     * value.
     */
    private final int ONLY_RETURN=0;
    String this_picurl="";
    String its_lng="";
    String its_lat="";
    String its_type="";
    String its_sid="";
    String its_id="";
    String its_title="";
    String show_style="issue";
    LinearLayout listcontainer_LinearLayout,maininfoscontainer_LinearLayout,tipcontainer_LinearLayout;
    String uid,his_uid,vid,picurl;
    private TextView loading_tip,show_Title,vedio_desc,vedio_size,vedio_time,vedio_price,vedio_pricestr;
    private ImageView vedio_pic;
    private LinearLayout contain_Layout,waitting_Layout;
    private TextView waitting_text;
    private Button play_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn210showdetail);
		// The activity must be started with extras holding "vid"; without extras getExtras()
		// returns null and this line throws.
		vid=this.getIntent().getExtras().getString("vid");		

		 zz_loading=(GifView)findViewById(R.id.zz_loading);
	     contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
	     waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);	
	     waitting_text=(TextView) findViewById(R.id.waitting_text);	         
    	 // Starting state: the loading animation plays and content stays hidden until a request
    	 // succeeds.
    	 zz_loading.setMovieResource(R.drawable.zz_waitting);
    	 waitting_text.setText("正在获取数据......");    		
    	 contain_Layout.setVisibility(View.GONE);   
    	 waitting_Layout.setVisibility(View.VISIBLE);    
    	 // The waiting panel is already visible whenever it can be tapped, so a retry only resets
    	 // the animation and text before requesting again.
    	 waitting_Layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
	     		waitting_text.setText("正在获取数据......");   	 
	     		get_infos(vid);
			}
    		 
    	 });
		show_Title=(TextView)findViewById(R.id.show_Title);
		// The title is only visible while content is shown, so a reload first hides the content
		// and brings back the waiting panel.
		show_Title.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
	     		waitting_text.setText("正在获取数据......");    		
				contain_Layout.setVisibility(View.GONE);   
				waitting_Layout.setVisibility(View.VISIBLE);
	     		get_infos(vid);
			}
			
		});
	     gdata=(GlobalData)getApplicationContext();
	     // Kept as a string so the play button can compare it with "0", the value treated as no
	     // logged-in user.
	     uid=gdata.getuid()+"";
	     return_backBtn=(Button)findViewById(R.id.return_backBtn);
	     return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}    	 	    	     
	     });  	    	
		imageLoader = ImageLoader.getInstance();
     	imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Loading, empty-URI and failed loads all show the same placeholder drawable, and images
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.p4_btn412) // resource or drawable
        .showImageForEmptyUri(R.drawable.p4_btn412) // resource or drawable
        .showImageOnFail(R.drawable.p4_btn412) // resource or drawable
        .cacheInMemory(true)
        .cacheOnDisc(true).considerExifParams(true)
        .build();
        vedio_pic=(ImageView) findViewById(R.id.vedio_pic);
    	imageLoader.displayImage(picurl,vedio_pic,options);
    	// The request completes later in a callback whose success handler writes to the text views
    	// assigned just below, so those assignments must stay in onCreate.
    	get_infos(vid);
    	vedio_desc=(TextView)findViewById(R.id.vedio_desc);
    	vedio_size=(TextView)findViewById(R.id.vedio_size);
    	vedio_time=(TextView)findViewById(R.id.vedio_time);
    	vedio_price=(TextView)findViewById(R.id.vedio_price);
    	vedio_pricestr=(TextView)findViewById(R.id.vedio_pricestr);
    	play_btn=(Button)findViewById(R.id.play_btn);
    	play_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A uid of "0" shows the one-second error dialog and sends no request.
				if(uid.equals("0")&&uid.equals("0")){
					show_wrongmsg("你还没有登录！");
				}else{
				// vid and uid are appended to the query string without encoding.
				String url="http://www.appserver.example/app/p4/btn2/p4_btn210/php/get_accountinfos.php?vid="+vid+"&uid="+uid;
				System.out.println(url);
				FinalHttp fh = new FinalHttp();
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
							// The response must be a JSON array, and only its first element is
							// read; if parsing fails, no dialog appears and nothing else is
							// reported.
							JSONObject statusJson=new JSONArray(t).getJSONObject(0);
							System.out.println("获取版本信息成功");
				    		// The custom layout is set on the window after show(), the usual way
				    		// to give an AlertDialog its own content view.
				    		showDialog= new AlertDialog.Builder(P4_btn210showdetail.this).create();
				            showDialog.setCancelable(true);	
				            showDialog.show();
				    	    showDialog.getWindow().setContentView(R.layout.p4_btn210showdetaildialog);
				    	    ((TextView)((showDialog.getWindow()).findViewById(R.id.title_tv))).setText("确认要买放该视频播放权么?");
				    	    TextView price_tv=((TextView)((showDialog.getWindow()).findViewById(R.id.price_tv)));
				    	    TextView account_tv=((TextView)((showDialog.getWindow()).findViewById(R.id.account_tv)));
				    	    LinearLayout rechange_LinearLayout=((LinearLayout)((showDialog.getWindow()).findViewById(R.id.rechange_LinearLayout)));
				    	    rechange_LinearLayout.setOnClickListener(new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									// Opens the recharge screen with an empty bundle while the
									// confirmation dialog stays open behind it.
									Intent intent = new Intent();
									intent.setClass(P4_btn210showdetail.this, P3_asetting_setrecharge.class);
									Bundle bundle = new Bundle();
									intent.putExtras(bundle);
									startActivity(intent);
								}
				    	    	
				    	    });
				    	    Button submit_btn=((Button)((showDialog.getWindow()).findViewById(R.id.submit_btn)));
				    	    submit_btn.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
								
								}
				    	    	
				    	    });
				    	    // These keys are read after the dialog is already showing, so a
				    	    // missing key leaves the layout's default texts in place.
				    	    price_tv.setText(statusJson.getString("price_str"));
				    	    account_tv.setText(statusJson.getString("account_str"));	
						} catch (JSONException e) {}
		            }
		            @Override
		            public void onFailure(Throwable t, int errorNo, String strMsg) {
		            	
		            }
		        }); 
				
				}
			}
    		
    	});
	}
	private void get_infos(String vid) {
		// The parameter vid shadows the field, while uid is read from the field set in onCreate.
		String url="http://www.appserver.example/app/p4/btn2/p4_btn210/php/get_detailinfos.php?vid="+vid+"&uid="+uid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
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
					// Each of the six keys below is required; a missing one throws JSONException,
					// which leads to the failure state even if earlier views were already updated.
					JSONObject statusJson=new JSONArray(t).getJSONObject(0);
					System.out.println("获取版本信息成功");
					show_Title.setText(statusJson.getString("show_Title"));
					vedio_desc.setText(statusJson.getString("vedio_desc"));	
    	    	    vedio_size.setText(statusJson.getString("vedio_size"));
    	    	    vedio_time.setText(statusJson.getString("vedio_time"));
    	    	    vedio_price.setText(statusJson.getString("vedio_price"));
    	    	    vedio_pricestr.setText(statusJson.getString("vedio_pricestr"));
    	    	    // The panels are swapped only after every text view has been filled.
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
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	// A network failure ends in the same state as a parse failure, and tapping the
            	// waiting panel tries again.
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
	    // A result code of 0 always selects ONLY_RETURN; otherwise the request code decides. For
	    // example, requestCode 5 with resultCode 0 reloads, requestCode 5 with resultCode -1 falls
	    // to default, and requestCode 0 with resultCode -1 also reloads.
	    requestCode=resultCode==0?ONLY_RETURN:requestCode;
	    switch(requestCode){
	    case ONLY_RETURN:
	    	System.out.println("啥也不干");
	    	// Refreshes the details so the screen reflects any change made by the activity that
	    	// returned.
	    	get_infos(vid);
	    	break;
	    default:
	    	break;
	    }

	}	
	/**
	 * Shows a non-cancelable dialog with a wrong-state animation and the given message, replacing
	 * the processDialog field on each call.
	 */
	private void show_wrongmsg(String show_msg) {
		processDialog= new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
	    processDialog.getWindow().setContentView(R.layout.common_processdialog);
	    GifView process_GIF=(GifView)(processDialog.getWindow()).findViewById(R.id.process_GIF);	 
	    TextView processtext_TV=((TextView)(processDialog.getWindow()).findViewById(R.id.processtext_TV));
	    process_GIF.setMovieResource(R.drawable.zz_wrong);
        processtext_TV.setText(show_msg); 	
        // A background thread waits 1000 ms and then dismisses the dialog, since the user cannot
        // cancel it.
        new Thread(){//显示一秒后自动退出
        @Override
        public void run(){
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			processDialog.dismiss();   	
        }
        }.start();
	}
}
