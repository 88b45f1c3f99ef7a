/*
 * Shows one mall item's detail page inside a WebView and adds a toolbar for the cart, favorites,
 * sharing and refreshing. onCreate reads the item id "gid" from the launching intent and builds
 * the page URL from it. It takes the user id from the GlobalData application object, wires every
 * button, asks the server for the cart count and then starts the page load. The cart, favorite and
 * count requests share a JSON reply format and update the cart badge and the setting button. The
 * inner webViewClient decides where clicked links open and swaps the page for a retry screen when
 * loading fails. onActivityResult fetches the count again whenever a screen launched from here
 * returns.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.Common_SendToWXActivity;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_fsetting_zzmallsortgoodedit;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.vlc.gui.MainActivity;

public class P4_btn28gooddetail extends Activity {

	/**
	 * Equals TO_MYCART, so a result from the cart screen that is not 0 lands in the MAI_INDEX
	 * branch of onActivityResult.
	 */
	static final int MAI_INDEX = 1;
	private Button addto_cart;
	private Button go_tomycart;
	private TextView mycart_num;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private LinearLayout contain_Layout;
	private GifView zz_loading;
	private Button return_backBtn;
	private Button winxin_shareBtn;
	private AlertDialog common_weixinsharechoicedialog = null;
	private AlertDialog processDialog = null;
	private AlertDialog urlqrdialog = null;
	ProgressBar pb;
	/**
	 * Stays "" until onCreate builds it; the clear-cache button checks for that empty value before
	 * reloading.
	 */
	String its_url="";
	private Button reflesh_Btn;
	private LinearLayout tools_LinearLayout;
	/**
	 * Toggles between the page and the waiting layout: what 0 shows the waiting layout, what 1
	 * shows the page, and any other code does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					break;
				case 1:
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Passed as the result code when the return button closes the screen, so the caller receives
	 * 0.
	 */
	private final int ONLY_RETURN=0;
	/**
	 * Request code for the cart screen; it has the same value as MAI_INDEX.
	 */
	private final int TO_MYCART=1;
	WebView webView;
	private TextView webpage_title;
	/**
	 * Replaced in onCreate by the "gid" extra; it is used for the page URL, the edit screen and
	 * every server post.
	 */
	String gid="0";
	ImageView gotothiswebsite_Btn;
	private ImageView setting_Btn;
	/**
	 * Sent to the edit screen, and the setting button is only shown while this equals "issue".
	 */
	String show_style="issue";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn28gooddetail);		
		// The launching intent must carry extras, because b is used without a null check; a
		// missing "gid" key yields null, and the URL then ends in "gid=null".
		Bundle b=this.getIntent().getExtras();
		gid=b.getString("gid");		
		its_url="http://www.mall-service.example/app/mall/details.php?gid="+gid;
		
		// Needs the application class to be GlobalData, or this cast throws; the id is turned into
		// a string so the checks below can compare it with "", "null" and "0".
		gdata=(GlobalData) this.getApplicationContext();
		uid=gdata.getuid()+"";
		
		setting_Btn=(ImageView) this.findViewById(R.id.setting_Btn);
		// Stays hidden until get_cartsnum reports check_rights "yes".
		setting_Btn.setVisibility(View.GONE);
		setting_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(P4_btn28gooddetail.this,P3_fsetting_zzmallsortgoodedit.class);
				Bundle bb=new Bundle();
				bb.putString("gid", gid);
				bb.putString("browse_showstyle", show_style);
				intent.putExtras(bb);
				// Uses request code 0; on return, onActivityResult fetches the cart count again.
				P4_btn28gooddetail.this.startActivityForResult(intent,0);
			}
		});
		
		contain_Layout=(LinearLayout) this.findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout) this.findViewById(R.id.waitting_Layout);
		zz_loading=(GifView) this.findViewById(R.id.zz_loading);
		waitting_text=(TextView) this.findViewById(R.id.waitting_text);
		// After onReceivedError shows the failure screen, tapping that screen acts as a retry.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				webView.reload();
			}
		});
		addto_cart=(Button) this.findViewById(R.id.addto_cart);
		addto_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Counts the user as logged in only when uid is not "", "null" or "0"; the same
				// test guards the cart and favorite actions.
				if(!uid.equals("")&&!uid.equals("null")&&!uid.equals("0")){
					String url="http://www.mall-service.example/app/p4/btn2/p4_btn28/php/addto_mycart.php";
					AjaxParams params=new AjaxParams();
					params.put("my_uid", uid);
					params.put("gid", gid);
					
					FinalHttp fh=new FinalHttp();
					fh.post(url, params, new AjaxCallBack<String>() {
						@Override
						public void onStart() {
							System.out.println("开始匹配帐户密码……");
						}
						@Override
						public void onSuccess(String t) {
							System.out.println(t);
						    try {
								// Expects a JSON array whose first object holds res_str and, on
								// success, cart_num; a malformed reply or a missing key ends in
								// the failure toast.
								JSONObject statusJson=new JSONArray(t).getJSONObject(0);
								String res_str=statusJson.getString("res_str");
								Log.e("Json ", statusJson.toString());
								if(res_str.equals("yes")){
									mycart_num.setText(statusJson.getString("cart_num"));
									Toast.makeText(P4_btn28gooddetail.this, "添加到购物车成功", Toast.LENGTH_SHORT).show();
									// The badge is hidden for a count of "0"; for example, a reply
									// with cart_num "3" shows a visible "3".
									if(statusJson.getString("cart_num").equals("0")) mycart_num.setVisibility(View.GONE);
									else mycart_num.setVisibility(View.VISIBLE);
								}else{
									Toast.makeText(P4_btn28gooddetail.this, "添加到购物车失败!", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(P4_btn28gooddetail.this, "添加到购物车失败!", Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							Toast.makeText(P4_btn28gooddetail.this, "添加到购物车失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					Toast.makeText(P4_btn28gooddetail.this, "你还有没登录!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		go_tomycart=(Button) this.findViewById(R.id.go_tomycart);
		go_tomycart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!uid.equals("")&&!uid.equals("null")&&!uid.equals("0")){
					Intent intent=new Intent();
					intent.setClass(P4_btn28gooddetail.this, P4_btn28mycart.class);
					// A non-zero result code from this screen is routed by request code 1 to the
					// MAI_INDEX branch, which refreshes the badge.
					P4_btn28gooddetail.this.startActivityForResult(intent, TO_MYCART);
				}else{
					Toast.makeText(P4_btn28gooddetail.this, "你还有没登录!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return_backBtn=(Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				P4_btn28gooddetail.this.setResult(ONLY_RETURN, intent);
				P4_btn28gooddetail.this.finish();
			}
		});
		reflesh_Btn=(Button) this.findViewById(R.id.reflesh_Btn);
		reflesh_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				webView.reload();
			}
		});
		winxin_shareBtn=(Button) this.findViewById(R.id.winxin_shareBtn);
		winxin_shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the title at the moment the dialog opens, which is whatever
				// onReceivedTitle last set; before any title arrives it is the layout's text.
				final String webtitle=webpage_title.getText().toString();
				common_weixinsharechoicedialog=new AlertDialog.Builder(P4_btn28gooddetail.this).create();
				common_weixinsharechoicedialog.setCancelable(true);
				common_weixinsharechoicedialog.show();
				
				// The layout is set after show() because AlertDialog installs its own content when
				// it is first shown, and that would replace a layout set earlier.
				common_weixinsharechoicedialog.getWindow().setContentView(R.layout.common_weixinsharecommonchoicedialog);
				
				Button shareto_weixinfriend=(Button) common_weixinsharechoicedialog.getWindow().findViewById(R.id.shareto_weixinfriend);
				shareto_weixinfriend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(P4_btn28gooddetail.this, Common_SendToWXActivity.class);
						Bundle bundle = new Bundle();
						// The friend button sends share_type 1 and the group button below sends 0;
						// both share the page URL and the title captured above.
						bundle.putInt("share_type", 1);//分享类型
						bundle.putString("share_url", its_url);
						bundle.putString("share_title", webtitle);
						bundle.putString("share_desc", "");
						intent.putExtras(bundle);
						P4_btn28gooddetail.this.startActivity(intent);
					}
				});
				
				Button shareto_weixingroup=(Button) common_weixinsharechoicedialog.getWindow().findViewById(R.id.shareto_weixingroup);
				shareto_weixingroup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(P4_btn28gooddetail.this, Common_SendToWXActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("share_type", 0);//分享类型
						bundle.putString("share_url", its_url);
						bundle.putString("share_title",webtitle);
						bundle.putString("share_desc", "");
						intent.putExtras(bundle);
						P4_btn28gooddetail.this.startActivity(intent);
					}
				});
				
				Button shareto_qrurl=(Button) common_weixinsharechoicedialog.getWindow().findViewById(R.id.shareto_qrurl);
				shareto_qrurl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The choice dialog is dismissed first, so only the QR dialog remains on
						// screen.
						common_weixinsharechoicedialog.dismiss();
						urlqrdialog=new android.app.AlertDialog.Builder(P4_btn28gooddetail.this).create();
						urlqrdialog.setCancelable(true);
						urlqrdialog.show();
						urlqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
						TextView itsqr_title=(TextView) urlqrdialog.getWindow().findViewById(R.id.itsqr_title);
						itsqr_title.setText("网页二维码");
						ImageView itsqr_pic=(ImageView) urlqrdialog.getWindow().findViewById(R.id.itsqr_pic);
						QR_Encode contot_qr_encode=new QR_Encode();
						// Encodes the page URL into a 210 by 210 bitmap through the static
						// encoder.
						Bitmap qrcode=QR_Encode.create2DCoderBitmap(its_url, 210, 210);
						itsqr_pic.setImageBitmap(qrcode);
					}
				});
				
				Button shareto_copyurl=(Button) common_weixinsharechoicedialog.getWindow().findViewById(R.id.shareto_copyurl);
				shareto_copyurl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						common_weixinsharechoicedialog.dismiss();
						// The helper trims the URL before copying it and then shows a confirmation
						// toast.
						copyToClipboard(its_url, P4_btn28gooddetail.this);
					}
				});
				
				Button addto_favortite=(Button) common_weixinsharechoicedialog.getWindow().findViewById(R.id.addto_favortite);
				addto_favortite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						common_weixinsharechoicedialog.dismiss();
						// Uses the same login test and JSON reply format as the cart action but
						// only shows a toast, since favorites have no badge.
						if(!uid.equals("")&&!uid.equals("null")&&!uid.equals("0")){
							String url="http://www.mall-service.example/app/p4/btn2/p4_btn28/php/addto_favortite.php";
							AjaxParams params=new AjaxParams();
							params.put("my_uid", uid);
							params.put("gid", gid);
							
							FinalHttp fh=new FinalHttp();
							fh.post(url, params, new AjaxCallBack<String>() {
								@Override
								public void onStart() {
									System.out.println("开始匹配帐户密码……");
								}
								@Override
								public void onSuccess(String t) {
									System.out.println(t);
								    try {
										JSONObject statusJson=new JSONArray(t).getJSONObject(0);
										String res_str=statusJson.getString("res_str");
										Log.e("Json ", statusJson.toString());
										if(res_str.equals("yes")){
											Toast.makeText(P4_btn28gooddetail.this, "添加到收藏夹成功", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(P4_btn28gooddetail.this, "添加到收藏夹失败!", Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										Toast.makeText(P4_btn28gooddetail.this, "添加到收藏夹失败!", Toast.LENGTH_SHORT).show();
									}
								}
								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									Toast.makeText(P4_btn28gooddetail.this, "添加到收藏夹失败!", Toast.LENGTH_SHORT).show();
								}
							});
						}else{
							Toast.makeText(P4_btn28gooddetail.this, "你还有没登录!", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
				
				Button clear_thisCache=(Button) common_weixinsharechoicedialog.getWindow().findViewById(R.id.clear_thisCache);
				clear_thisCache.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Loads an empty document first, so the page is blank before its_url loads
						// again.
						webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
						if(!its_url.equals("")){
							common_weixinsharechoicedialog.dismiss();
							webView.loadUrl(its_url);
							Toast.makeText(getApplicationContext(), "缓存已清除,重新戴入页面", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getApplicationContext(), "还没有输入地址", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		tools_LinearLayout=(LinearLayout) this.findViewById(R.id.tools_LinearLayout);
		webpage_title=(TextView) this.findViewById(R.id.webpage_title);
		mycart_num=(TextView) this.findViewById(R.id.mycart_num);
		mycart_num.setVisibility(View.GONE);
		// This check lets a uid of "null" through, unlike the button checks, so that value still
		// triggers a count request.
		if(!uid.equals("")&&!uid.equals("0")){
			get_cartsnum();
		}
		pb=(ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		webView=(WebView) findViewById(R.id.webview);
		/*---------------开启JS----------------------*/
		webView.getSettings().setJavaScriptEnabled(true);	
	 	// Installs the routing client before loadUrl, so the first load already reports its start,
	 	// finish and errors to it.
	 	webView.setWebViewClient(new webViewClient());	
	 	webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	 	webView.getSettings().setDomStorageEnabled(true);
	 	// Must run before loadUrl so the image setting is in place when the first page starts
	 	// loading.
	 	int_webview();
	 	webView.loadUrl(its_url); //加载URL
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pb.setProgress(newProgress);
				if(newProgress<100){
					pb.setVisibility(View.VISIBLE);
				}
				else{
					pb.setVisibility(View.GONE);
				}
			} 
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("ANDROID_LAB", "TITLE=" + title);
				webpage_title.setText(title);
			}
		});
	}
	/*------------------设置WebView图片自动加载------------------*/
	public void int_webview() {
		// On API 19 and above, images load together with the page. Below 19 they start disabled,
		// and onPageFinished turns them on, so text appears before images.
		if(Build.VERSION.SDK_INT>=19){
			webView.getSettings().setLoadsImagesAutomatically(true);
		}else{
			webView.getSettings().setLoadsImagesAutomatically(false);
			}
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
	boolean ifDown = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 表示按返回键
					if (webView.canGoBack()) {
							webView.goBack(); // goBack()表示返回webView的上一页面
							return true;
					}
					else
					{
						Toast.makeText(getApplicationContext(), "已经退到最初页面", Toast.LENGTH_SHORT).show();
					}
	}			if (keyCode == KeyEvent.KEYCODE_MENU) {
					if(tools_LinearLayout.getVisibility()==View.VISIBLE){
						tools_LinearLayout.setVisibility(View.GONE);
					}else{
						tools_LinearLayout.setVisibility(View.VISIBLE);
					}	
			}
		return ifDown;
	}
	
	/**
	 * Trims the text before storing it, so leading or trailing spaces in the URL are not copied.
	 */
	public static void copyToClipboard(String content, Context context) {
	     
	      //得到剪贴板管理器
	      ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	      cmb.setText(content.trim());
		  Toast.makeText(context, "网址复制成功", Toast.LENGTH_SHORT).show();
	}
	//取得剪切板的内容：
	public static String paste(Context context) {
		 //得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns the clipboard text trimmed, the reverse of copyToClipboard.
		return cmb.getText().toString().trim();
}
	/**
	 * Although declared below onCreate, this initializer runs before onCreate, so uid is "0" until
	 * GlobalData supplies a value.
	 */
	String uid="0";
	GlobalData gdata;
	/**
	 * Posts only the user id. On a "yes" reply it sets the badge the same way the cart action does
	 * and shows the setting button when check_rights is "yes" and show_style is "issue". Parse
	 * errors and network failures are ignored, so the badge and button keep their current state.
	 */
	private void get_cartsnum(){
		String url="http://www.mall-service.example/app/p4/btn2/p4_btn28/php/get_cartsnum.php";
		AjaxParams params=new AjaxParams();
		params.put("my_uid", uid);
		FinalHttp fh=new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) {
				System.out.println(t);
			    try {
					JSONObject statusJson=new JSONArray(t).getJSONObject(0);
					String res_str=statusJson.getString("res_str");
					Log.e("Json ", statusJson.toString());
					if(res_str.equals("yes")){
						mycart_num.setText(statusJson.getString("cart_num"));
						if(statusJson.getString("cart_num").equals("0")) mycart_num.setVisibility(View.GONE);
						else mycart_num.setVisibility(View.VISIBLE);

						if(statusJson.getString("check_rights").equals("yes")&&show_style.equals("issue")){
							setting_Btn.setVisibility(View.VISIBLE);
						}else{
							setting_Btn.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A result code of 0 always goes to case 0, whatever the request. Any other result code is
		// dispatched by request code. For example, the cart returning 2 goes to MAI_INDEX and the
		// edit screen returning 5 goes to case 0; both branches refresh the count.
		switch (resultCode == 0 ? 0 : requestCode) {
		case 0:
			System.out.println("啥也不干");
			if(!uid.equals("")&&!uid.equals("0")){
				get_cartsnum();
			}
			break;
		case MAI_INDEX:
			if(!uid.equals("")&&!uid.equals("0")){
				get_cartsnum();
			}
			break;
		}
	}
	   private class webViewClient extends WebViewClient {
	    	/**
	    	 * Cleared when each page starts, set by onReceivedError and read in onPageFinished, so
	    	 * one failure affects only the page being loaded.
	    	 */
	    	private boolean load_failed=false;
	    	@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {	    		
	    		System.out.println("监听到的点击链接:"+url);
	    		// Always returns true, so the WebView never navigates on its own. A null URL does
	    		// nothing. A URL containing ".mp4" opens the imported MainActivity with the URL as
	    		// data, and one ending in ".apk" goes to ACTION_VIEW. Endings .jpg, .png and .gif
	    		// open Common_showpicture, and anything else loads in this view. A URL such as
	    		// "a.png?x=1" does not end in ".png", so it loads in place.
	    		if(url!=null){
	    			if(url.contains(".mp4")){
	    				Intent intent=new Intent(P4_btn28gooddetail.this, MainActivity.class);
	    				intent.setData(Uri.parse(url));
		    			P4_btn28gooddetail.this.startActivity(intent);
	    			}
			    	  else if(url.endsWith(".apk")){
			    		  Uri uri = Uri.parse(url);  
			    		  Intent viewIntent = new Intent("android.intent.action.VIEW",uri);  
			    		  startActivity(viewIntent);  
			    	  }else if(url.endsWith(".jpg")||url.endsWith(".png")||url.endsWith(".gif")){			    		
			    		  String type="common";		    				
			    			Intent intent=new Intent();
							intent.setClass(P4_btn28gooddetail.this,Common_showpicture.class);
							Bundle bundle=new Bundle();
							bundle.putString("picurl", url);
							bundle.putString("type", type);
							bundle.putString("sid", "1");
							intent.putExtras(bundle);
							startActivity(intent);
			    	  }else{
				       view.loadUrl(url);
			    	  }
		    		} 
			       return true;
	        }
	        @Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {	        			
	            // Resetting here keeps an earlier failure from hiding the next page.
	            load_failed=false;
	            contain_Layout.setVisibility(View.VISIBLE);
	            waitting_Layout.setVisibility(View.GONE);
	    		super.onPageStarted(view, url, favicon);
	    	}
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	            contain_Layout.setVisibility(View.VISIBLE);
	            waitting_Layout.setVisibility(View.GONE);		            
	            // onPageFinished also runs after a failed load, so the flag keeps the failure
	            // screen showing instead of the blank page.
	            if(load_failed){
	            	contain_Layout.setVisibility(View.GONE);
	            	waitting_Layout.setVisibility(View.VISIBLE);
	            }
	            // Below API 19, images were held back by int_webview until this point.
	            if(!webView.getSettings().getLoadsImagesAutomatically())//已经关闭了，则打开
	            {
		                webView.getSettings().setLoadsImagesAutomatically(true);
		         }
		            //网页加载完毕后的图片加载
	    		super.onPageFinished(view, url);
	    	}
	    	 @Override
	    	    public void onReceivedError(WebView view, int errorCode,
	    	                String description, String failingUrl) {

	    	            super.onReceivedError(view, errorCode, description, failingUrl);
	    	            // Set before onPageFinished runs for the same load, so that callback keeps
	    	            // the failure screen.
	    	            load_failed=true;

			            contain_Layout.setVisibility(View.GONE);
			            waitting_Layout.setVisibility(View.VISIBLE);
		            	zz_loading.setMovieResource(R.drawable.zz_failure);
		            	waitting_text.setText("加载失败,点击刷新");
		            	// Each error grows the text by one pixel from its current size, for
		            	// example 42px to 43px and then to 44px on the next error.
		            	int size = (int) (waitting_text.getTextSize()+1);  
		            	waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            	waitting_text.setTextColor(Color.parseColor("#cc0000"));

	    	    }
	    }
}
