/*
 * Shows a web page whose address arrives in the its_url extra, with a progress bar during loading
 * and a tappable failure panel when loading fails. webViewClient keeps all navigation inside the
 * same WebView, except links containing .mp4, which are handed to MainActivity as the intent data.
 * int_webview and onPageFinished work together to defer image loading on older platforms, and the
 * back key steps through the page history.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;

import org.videolan.vlc.gui.MainActivity;

public class Common_protocol extends Activity {
	
	static final int MAI_INDEX = 1; 
	
	/**
	 * Read once in onCreate. A missing its_url extra leaves it null, and an intent with no extras
	 * at all makes onCreate throw.
	 */
	String its_url = "";
	WebView webView;

	private LinearLayout contain_Layout;
	private GifView zz_loading;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	
	private TextView show_Title;
	private Button return_backBtn;// 返回按钮
	
	ProgressBar pb;

	// 0：显示等待页面；1：显示内容页面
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_protocol);

		// 取得desc链接
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		its_url = bundle.getString("its_url");

		// 定义loading控件
		contain_Layout = (LinearLayout) this
				.findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) this
				.findViewById(R.id.waitting_Layout);
		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		waitting_text = (TextView) this.findViewById(R.id.waitting_text);

		// 刷新页面
		waitting_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});

		// 顶部导航显示区域
		show_Title = (TextView) this.findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});

		// 定义返回按钮
		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The button always leaves the screen, returning RESULT_OK with an empty intent.
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		pb= (ProgressBar) this.findViewById(R.id.pb);
		pb.setMax(100);
		webView = (WebView) this.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new webViewClient());
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		// Runs after the settings above and before loadUrl, so the image policy applies to the
		// first page.
		int_webview();
		webView.loadUrl(its_url);
		webView.setWebChromeClient(new WebChromeClient(){  
		    public void onProgressChanged(WebView view, int newProgress) {  
		        super.onProgressChanged(view, newProgress);  
		        pb.setProgress(newProgress);
        		// Progress runs from 0 to 100, matching setMax(100). The bar shows while below 100
        		// and hides at 100; a value of 60 shows it 60% full.
        		if(newProgress<100){
        			pb.setVisibility(View.VISIBLE);
        		}else{
        			pb.setVisibility(View.GONE);
        		}
		    }  
		});
	}
	
	

	/**
	 * On API 19 and above, images load with the page. Below 19 they are turned off here and turned
	 * back on in onPageFinished, so text appears first and images follow once the page is done.
	 */
	public void int_webview() {

		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private class webViewClient extends WebViewClient {
		/**
		 * Always returns true, so WebView never navigates on its own. Other urls are loaded
		 * explicitly into the same view, and any url containing .mp4, even in its query, starts
		 * MainActivity while the current page stays. A null url does nothing.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("监听到的点击链接:" + url);
			if (url != null) {
				if (url.contains(".mp4")) {

					Intent intent = new Intent(Common_protocol.this, MainActivity.class);
					intent.setData(Uri.parse(url));
					Common_protocol.this.startActivity(intent);
				} else
					view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Content is shown as soon as a load starts, which also clears a failure panel left by
			// an earlier error when the user reloads.
			contain_Layout.setVisibility(View.VISIBLE);
			waitting_Layout.setVisibility(View.GONE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			contain_Layout.setVisibility(View.VISIBLE);
			waitting_Layout.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			zz_loading.setMovieResource(R.drawable.zz_failure);
			waitting_text.setText("加载失败,点击刷新");
			// Each error enlarges the text by one pixel, and the growth adds up over repeated
			// failures.
			int ss = (int) waitting_text.getTextSize() + 1;
			waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ss);
			waitting_text.setTextColor(Color.parseColor("#cc0000"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		
		boolean r = false;
		// Consumes back only when there is history to go back to. In every other case, including
		// all other keys, it returns false without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			if (webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回WebView的上一页面
				r = true;
			} else {
				Toast.makeText(Common_protocol.this.getApplicationContext(), "不能再退啦", 0).show();
			}
		}
		return r;
	}

}
