/*
 * An in-app web browser activity that loads a start URL in a WebView and shows a waiting layout
 * until the first page finishes. The start URL comes from the launching intent's extras, or from
 * an http/https VIEW intent. Toolbar buttons drive the WebView: back, forward, reload, the typed
 * address and the home page. A share dialog can pass the current address and title to a share
 * activity, draw a QR code, copy the address, post a favorite to a server, or reload the page. The
 * address field is the state most actions read, and loadHistoryUrls tracks link loads so the
 * toolbar back button can restore the previous address.
 */
package com.telsania.common_activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.QRcode.QR_Encode;
import com.telsania.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.vlc.gui.MainActivity;

@SuppressLint({ "NewApi", "ShowToast" })
public class Common_iebrowser extends Activity{
	
	
	private Button 					goback_Btn,goforward_Btn,reflesh_Btn;
	EditText 						website_address;
	private TextView 				webpage_title;
	private Button 					winxin_shareBtn,common_mainindexBtn,return_backBtn;
	static final int 				MAI_INDEX=1;
	private AlertDialog 			common_weixinsharechoicedialog=null;
	// Holds the short-lived error dialog from show_wrongmsg so its timer thread can dismiss it;
	// each call replaces it.
	private AlertDialog 			processDialog=null;
	ProgressBar 					pb;
	WebView 						webView;
	private LinearLayout			tools_LinearLayout,waitting_Layout,contain_Layout;
	String uid;
	GlobalData gdata;
	// Thumbnail handed to the share activity; when the caller passes none, the app icon resource
	// is decoded instead.
	Bitmap share_thumb;
	// Start URL; it stays empty unless the extras or a web VIEW intent supply one.
	String its_url="";
	String dir="forward";
	ImageView gotothiswebsite_Btn;
	private GifView zz_loading;
	private TextView waitting_text;
	// Stack of addresses: seeded with the start URL in onCreate, pushed for each link the
	// WebViewClient loads, and popped by the toolbar back button, whose new top is the address to
	// show.
	private ArrayList<String> loadHistoryUrls=new  ArrayList<String>();
	private boolean isError;
	private AlertDialog urlqrdialog=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_iebrowser);		
		Intent intent= getIntent();
		Bundle bundle= intent.getExtras();
		// an external VIEW intent may come without extras
		if(bundle!=null) its_url= bundle.getString("its_url");
		String action = intent.getAction(); 
		if (Intent.ACTION_VIEW.equals(action)){ 
			Uri uri = intent.getData(); 
			// Only http or https data replaces the extra, so a VIEW intent with any other scheme
			// keeps whatever the extras gave.
			if (uri != null && isWebScheme(uri.getScheme())){ 
				its_url= intent.getDataString();
			} 
			Log.e("url", its_url);
		}
		// The start URL is the bottom of the stack; the back button never pops the stack below one
		// entry.
		loadHistoryUrls.add(its_url);
		share_thumb = bundle!=null ? (Bitmap)bundle.getParcelable("share_thumb") : null;
		if(share_thumb==null) share_thumb=BitmapFactory.decodeResource(getResources(), R.drawable.zzt_icon);
		//get Global class
		gdata=(GlobalData) getApplicationContext();
		// Whatever getuid returns is turned into a string; the favorite action treats "", "null"
		// and "0" all as not logged in.
		uid=gdata.getuid()+"";	
		//initialize it
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text= (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在加载网页......");
		// Content stays hidden behind the waiting layout until onPageFinished sees a load that had
		// no error.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);				
		// Tapping the waiting layout reloads the page, which acts as the retry once
		// onReceivedError has put the failure message there.
		waitting_Layout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		website_address=(EditText) this.findViewById(R.id.website_address);
		website_address.setText(its_url);	
		gotothiswebsite_Btn=(ImageView) this.findViewById(R.id.gotothiswebsite_Btn);
		gotothiswebsite_Btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				String input_url=website_address.getText().toString();
				// Typed text is loaded as-is: no scheme is added and nothing is pushed onto
				// loadHistoryUrls.
				if(!input_url.equals("")){
					webView.loadUrl(input_url);	
				}else{
					Toast.makeText(getApplicationContext(), "还没有输入地址", 0).show();
				}
			}
		});
		return_backBtn=(Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The caller always gets RESULT_CANCELED with an empty intent, whatever pages were
				// visited.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		goback_Btn=(Button) this.findViewById(R.id.goback_Btn);
		goback_Btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(webView.canGoBack()){
					// Acts only when the WebView has history and the stack holds more than the
					// start URL. For example, the stack [A, B, C] becomes [A, B] and the address
					// field shows B before goBack runs.
					if(loadHistoryUrls.size()>1){
						loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size()-1));
						website_address.setText(loadHistoryUrls.get(loadHistoryUrls.size()-1));
						dir="goback";
						webView.goBack();
					}
					
				}else{
					Toast.makeText(getApplicationContext(), "已经退到最初页面", Toast.LENGTH_SHORT).show();
				}
			}
		});	
		
		goforward_Btn=(Button) this.findViewById(R.id.goforward_Btn);
		goforward_Btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Forward leaves loadHistoryUrls untouched; only link loads push to it.
				webView.goForward();
				dir="forward";
			}
		});
			
		reflesh_Btn=(Button) this.findViewById(R.id.reflesh_Btn);
		reflesh_Btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {		
				webView.reload();
			}
		});

		//回到首页
		common_mainindexBtn=(Button) this.findViewById(R.id.common_mainindexBtn);
		common_mainindexBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Fixed home page, loaded directly, so it is not pushed onto loadHistoryUrls.
				String main_url="http://www.webportal.example/site/sofeware/main_index.php";
				website_address.setText(main_url);	
				webView.loadUrl(main_url);
			}
		});
		
		//分享此页
		winxin_shareBtn=(Button) this.findViewById(R.id.winxin_shareBtn);
		winxin_shareBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Address and title are captured once when the dialog opens, so every choice below
				// uses these values; the description is simply the URL.
				final String weburl=website_address.getText().toString();
				final String webtitle=webpage_title.getText().toString();
				final String webdesc=weburl;				
				// A new dialog is built on each tap. The custom layout is set on its window after
				// show(), and the buttons are then looked up from that window.
				common_weixinsharechoicedialog=new AlertDialog.Builder(Common_iebrowser.this).create();
				common_weixinsharechoicedialog.setCancelable(true);
				common_weixinsharechoicedialog.show();
				common_weixinsharechoicedialog.getWindow().setContentView(R.layout.common_weixinsharecommonchoicedialog);
				//分享到朋友圈
				Button shareto_weixinfriend=(Button) common_weixinsharechoicedialog.getWindow().findViewById(R.id.shareto_weixinfriend);
				shareto_weixinfriend.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The two share buttons build the same intent except for share_type: 1
						// here and 0 for the group button below.
						Intent intent=new Intent(Common_iebrowser.this, Common_SendToWXActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("share_type", 1);
						bundle.putString("share_url", weburl);
						bundle.putString("share_title", webtitle);
						bundle.putString("share_desc", webdesc);
						bundle.putParcelable("share_thumb", share_thumb);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				//分享到微信群
				Button shareto_weixingroup=(Button) common_weixinsharechoicedialog.getWindow().findViewById(R.id.shareto_weixingroup);
				shareto_weixingroup.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(Common_iebrowser.this, Common_SendToWXActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("share_type", 0);
						bundle.putString("share_url", weburl);
						bundle.putString("share_title", webtitle);
						bundle.putString("share_desc", webdesc);
						bundle.putParcelable("share_thumb", share_thumb);
						intent.putExtras(bundle);
						startActivity(intent);						
					}
				});
				//生成二维码
				Button shareto_qrurl=(Button) common_weixinsharechoicedialog.getWindow().findViewById(R.id.shareto_qrurl);
				shareto_qrurl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The choice dialog is closed before the QR dialog opens, so only one is
						// on screen.
						common_weixinsharechoicedialog.dismiss();
						urlqrdialog=new AlertDialog.Builder(Common_iebrowser.this).create();
						urlqrdialog.setCancelable(true);
						urlqrdialog.show();
						urlqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
						TextView itsqr_title=(TextView) urlqrdialog.getWindow().findViewById(R.id.itsqr_title);
						itsqr_title.setText("网页二维码");
						ImageView itsqr_pic=(ImageView) urlqrdialog.getWindow().findViewById(R.id.itsqr_pic);
						new QR_Encode();
						// Encodes the captured URL into a QR bitmap requested at 210 by 210.
						Bitmap qrcode = QR_Encode.create2DCoderBitmap(weburl, 210, 210);
						itsqr_pic.setImageBitmap(qrcode);
					}
				});
				//复制网址
				Button shareto_copyurl=(Button) common_weixinsharechoicedialog.getWindow().findViewById(R.id.shareto_copyurl);
				shareto_copyurl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						common_weixinsharechoicedialog.dismiss();
						Common_iebrowser.copyToClipboard(weburl, Common_iebrowser.this);
					}
				});
				//添加为收藏夹
				Button addto_favortite=(Button) common_weixinsharechoicedialog.getWindow().findViewById(R.id.addto_favortite);
				addto_favortite.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final String my_webtitle=webpage_title.getText().toString();
						final String my_weburl=website_address.getText().toString();
						common_weixinsharechoicedialog.dismiss();
						// The request is posted only when the id is not blank, "null" or "0";
						// otherwise an error dialog appears briefly.
						if(uid.equals("")||uid.equals("null")||uid.equals("0")){
							show_wrongmsg("你还有没登录!");
						}else{
							String url="http://www.webportal.example/site/p4/btn4/p4_btn48/php/addto_favortite.php";
							// The form sends the uid together with the URL and title captured when
							// the share dialog opened.
							AjaxParams params=new AjaxParams();
							params.put("my_uid", uid);				
							params.put("weburl", weburl);
							params.put("webtitle", webtitle);
							FinalHttp fh=new FinalHttp();
							fh.post(url, params, new AjaxCallBack<String>() {
								@Override
								public void onStart() {
									System.out.println("开始匹配帐户密码……");
								};
								@Override
								public void onSuccess(String t) {
									System.out.println(t);
									JSONObject person;
									try {
										// Expects a JSON array whose first object carries res_str,
										// and only "yes" counts as success. A parse error, a
										// missing key or an empty array throws JSONException and
										// shows the same failure toast.
										person = new JSONArray(t).getJSONObject(0);
										String res_str=person.getString("res_str");
										Log.e("Json ", person.toString());
										if(res_str.equals("yes")){
											Toast.makeText(Common_iebrowser.this, "添加到收藏夹成功", 0).show();
										}else{
											Toast.makeText(Common_iebrowser.this, "添加到收藏夹失败!", 0).show();
										}
									} catch (JSONException e) {
										Toast.makeText(Common_iebrowser.this, "添加到收藏夹失败!", 0).show();
									}					
								};
								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									// A network failure shows the same message as a negative
									// server answer.
									Toast.makeText(Common_iebrowser.this, "添加到收藏夹失败!", 0).show();
								};    							
							});					
						}
					}
				});
				//清除缓存
				Button clear_thisCache=(Button) common_weixinsharechoicedialog.getWindow().findViewById(R.id.clear_thisCache);
				clear_thisCache.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Swaps in an empty document first so the old page is gone while the
						// address reloads.
						webView.loadDataWithBaseURL(null,"", "text/html", "utf-8", null);
						String input_url=website_address.getText().toString();
						// With an empty address the dialog stays open and only a toast appears.
						if(!input_url.equals("")){
							common_weixinsharechoicedialog.dismiss();
							webView.loadUrl(input_url);
							Toast.makeText(getApplicationContext(), "缓存已清除,重新戴入页面", 0).show();
						}else{
							Toast.makeText(getApplicationContext(), "还没有输入地址", 0).show();
						}
					}
				});	
			}
		});
			
		tools_LinearLayout=(LinearLayout) this.findViewById(R.id.tools_LinearLayout);
		// Assigned after the share listener is registered; the listener reads it only on click,
		// after onCreate has finished.
		webpage_title=(TextView) this.findViewById(R.id.webpage_title);
		pb=(ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		webView=(WebView)this.findViewById(R.id.webview);
		//选择支持JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		//设置Web视图
		webView.setWebViewClient(new webViewClient());
		//设置WebView编码格式
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		//设置浏览器缓存模式
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		//启用DOM存储API
		webView.getSettings().setDomStorageEnabled(true);
		
		//初始化Webview数据
		int_webview();
		
		//加载页面并显示
		webView.loadUrl(its_url);
			
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is visible while progress is below 100 and hidden once it reaches 100.
				pb.setProgress(newProgress);
				if (newProgress<100) {
					pb.setVisibility(View.VISIBLE);
				} else {
					pb.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onReceivedTitle(WebView view, final String pagetitle) {
				super.onReceivedTitle(view, pagetitle);
				Log.d("ANDROID_LAB", "TITLE="+pagetitle);
				webpage_title.setText(pagetitle);
				// Each received title also sets the address field to the WebView's current URL,
				// replacing typed text or a link address written earlier.
				website_address.setText(view.getUrl());
			}
		});
	}	
	 
	// Compares case-insensitively, so "HTTPS" also passes; a null scheme yields false.
	private static boolean isWebScheme(String scheme){
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	 
	// From API 19 on, images load with the page. Below that they start off here and onPageFinished
	// switches them on, so text shows before images are fetched.
	public void int_webview(){
		//打开Web页面加载图片
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
        	webView.getSettings().setLoadsImagesAutomatically(false);
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Adds no items; the menu key is handled in onKeyDown instead.
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only after the WebView has gone back; every other key, the menu toggle
		// included, returns false. This back path leaves loadHistoryUrls unchanged.
		boolean issued = false;
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if(webView.canGoBack()){
				webView.goBack();//返回上一页面
				Log.e("tag",webView.getUrl());
				return true;
			}else{
				Toast.makeText(getApplicationContext(), "已经退到最初页面", Toast.LENGTH_SHORT).show();
			}
		}
		if( keyCode == KeyEvent.KEYCODE_MENU){
			// The menu key shows or hides the toolbar row.
			if(tools_LinearLayout.getVisibility()==View.VISIBLE){
				tools_LinearLayout.setVisibility(View.GONE);
			}else{
				tools_LinearLayout.setVisibility(View.VISIBLE);
			}
		}
		return issued;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("----onResume()----");
	};


	//复制
	public static void copyToClipboard(String content,Context context) {
		ClipboardManager cmb = 
			(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		// The address is trimmed before it is stored, so surrounding spaces from the field are
		// dropped.
		cmb.setText(content.trim()); 
		Toast.makeText(context, "网址复制成功", 0).show();
	}


	//粘贴
	public static String paste(Context context){
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		// Returns the current clip text, trimmed.
		return cmb.getText().toString().trim();
	}
	
	// bReceivedError is cleared when each page starts and set by onReceivedError, so
	// onPageFinished can tell a failed load from a good one and keep the failure screen up.
	private class webViewClient extends WebViewClient{  
		boolean bReceivedError=false;
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {			
			boolean issued=false;
            System.out.println("监听到的点击链接:"+url);
            // A null url writes nothing and returns false.
            if(url!=null){
            	website_address.setText(url);
                // Any URL containing ".mp4" anywhere, including in a query, goes to the player
                // activity, while only URLs ending in ".apk" go to the system VIEW handler. Both
                // cases return true so the WebView does not load them itself.
                if(url.contains(".mp4")){
                    Intent intent=new Intent(Common_iebrowser.this,MainActivity.class);
                    intent.setData(Uri.parse(url));
            		startActivity(intent);
            		issued=true;
                }else if(url.endsWith(".apk")){
            		Uri uri = Uri.parse(url);
            		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            		startActivity(intent);
					issued=true;
            	}else{
            		// Other links are pushed onto the history stack, so the toolbar back button
            		// can return to the previous one, then loaded into the same view.
            		loadHistoryUrls.add(url);
            		view.loadUrl(url);
            	}
            }
			return issued;
        };  
        @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	// a new load starts without an error
        	bReceivedError=false;
        	super.onPageStarted(view, url, favicon);
        }
        //加载网页错误时,返回错误信息
        @Override  
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	bReceivedError=true;
        	Log.e("msg", "加载页面失败,点击再次尝试");
        	// Replaces the loading animation with the failure one and hides the content, leaving
        	// the tappable waiting layout as the retry control.
        	zz_loading.setMovieResource(R.drawable.zz_failure);
        	waitting_text.setText("加载页面失败,点击再次尝试");
        	contain_Layout.setVisibility(View.GONE);
        	waitting_Layout.setVisibility(View.VISIBLE);
		}

        //加载完成
        @Override  
        public void onPageFinished(WebView view, String url) {
        	// After an error the failure layout stays up; otherwise the content replaces the
        	// waiting layout.
        	if(!bReceivedError){
        		contain_Layout.setVisibility(View.VISIBLE);
        		waitting_Layout.setVisibility(View.GONE);
        	}
        	// Turns image loading back on once a page finishes; on API 19 and later it is already
        	// on, so this changes nothing there.
        	if(!webView.getSettings().getLoadsImagesAutomatically()) webView.getSettings().setLoadsImagesAutomatically(true);
        	super.onPageFinished(view, url);
        }  
	}; 
	
	private void show_wrongmsg(String show_msg){
		// Builds a non-cancelable error dialog with the given text, which a background thread
		// dismisses after about one second.
		processDialog=new AlertDialog.Builder(Common_iebrowser.this).create();
		processDialog.setCancelable(false);
    	processDialog.show();
    	processDialog.getWindow().setContentView(R.layout.common_processdialog);
    	GifView process_GIF=(GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
    	TextView processtext_TV=(TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
    	process_GIF.setMovieResource(R.drawable.zz_wrong);
    	processtext_TV.setText(show_msg);
    	new Thread(){
            public void run() {
            	//休眠1秒
            	try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            	processDialog.dismiss();
            };
        }.start();
	}
	
}
