/*
 * Shows the details of one device. It reads an id and a picture URL from the launching intent, and
 * shows the picture through the shared image loader. It then fetches the device fields from a web
 * service while a progress dialog that cannot be cancelled is on screen. The HTTP callback fills
 * the text views from the first object of a returned JSON array. It swaps the dialog animation to
 * a success or failure image and closes the dialog after a short delay. Tapping the picture opens
 * a dialog with a larger copy, and tapping that copy starts a full picture screen with the same
 * URL.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class P3_terminalinfos extends Activity  {

	private Button return_backBtn=null;
	/**
	 * Created by get_terminalinfos and closed by a background thread after a short delay once the
	 * request succeeds or fails.
	 */
	private AlertDialog processDialog = null;
	/**
	 * A new dialog is built on every tap of the picture.
	 */
	private AlertDialog showpicDialog = null;
	private TextView show_Title;
	private TextView voice_title;
	private ImageView show_pic;
	private TextView show_price;
	private TextView show_pricetitle;
	private TextView terminal_desc;
	private TextView terminal_signature;
	private TextView keyword_tv;
	/**
	 * Shows placeholder drawables while loading, for an empty URI and on failure, and caches
	 * images in memory and on disk.
	 */
	DisplayImageOptions options;
	public ImageLoader imageLoader; 
	/**
	 * The id is sent as the request query parameter, and the URL is shown here and passed on to
	 * the full picture screen.
	 */
	String ttid;
	String picurl;

	// 创建
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_terminalinfos);
		// The launching intent must carry "ttid" and "picurl" extras; getExtras returns null when
		// it has none, and the next line would then throw.
		Bundle  p3_produtctinfos_intent = getIntent().getExtras();
		ttid= p3_produtctinfos_intent.getString("ttid");
		picurl= p3_produtctinfos_intent.getString("picurl");
		// Every text view is looked up before the request starts further down, because its
		// callback writes into them.
		show_Title = (TextView) findViewById(R.id.show_Title);
		show_pic = (ImageView) findViewById(R.id.show_pic);
		voice_title = (TextView) findViewById(R.id.voice_title);
		keyword_tv = (TextView) findViewById(R.id.keyword_tv);
		terminal_desc = (TextView) findViewById(R.id.terminal_desc);
		terminal_signature = (TextView) findViewById(R.id.terminal_signature);
		show_price = (TextView) findViewById(R.id.show_price);
		show_pricetitle = (TextView) findViewById(R.id.show_pricetitle);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));		
		// 设置图片参数  
		options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(R.drawable.common_waitting)      //设置图片在下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.common_empty)  //设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.common_onfail)       //设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中  
		.cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中  
		.considerExifParams(true)                   //是否考虑JPEG图像EXIF参数（旋转，翻转）  
		.build();                                   //创建配置过得DisplayImageOption对象 
		//调用函数进行设备信息的查找
		get_terminalinfos(ttid);
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
		 @Override
		public void onClick(View v) {
		    finish();
		 }});
		
		// Looks up the same view again; the loader shows the waiting drawable until the download
		// ends, or the empty or fail drawable.
		show_pic = (ImageView) findViewById(R.id.show_pic);
		imageLoader.displayImage(picurl, show_pic, options); 
		show_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			//alertDialog展示图片
				showpicDialog = new AlertDialog.Builder(P3_terminalinfos.this).create();
			    showpicDialog.setCancelable(true);
			    showpicDialog .show();
			    // The custom layout is set after show(), because showing an AlertDialog installs
			    // its own content and would replace a layout set earlier.
			    showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
			    ImageView process_GIF = (ImageView) showpicDialog.getWindow()
					    .findViewById(R.id.process_GIF);
			    // Copies whatever drawable the small view holds now, so a placeholder appears if
			    // the download has not finished.
			    process_GIF.setImageDrawable(show_pic.getDrawable());
				TextView processtext_NAME = (TextView) showpicDialog.getWindow()
						.findViewById(R.id.processtext_NAME);
				processtext_NAME.setText(show_Title.getText().toString());
				TextView processtext_DESC = (TextView) showpicDialog.getWindow()
						.findViewById(R.id.processtext_DESC);
				processtext_DESC.setText("");
				// Tapping the enlarged image starts Common_showpicture with the same URL and type
				// "common"; the dialog stays open behind it.
				process_GIF.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						String imagepath=picurl;
						String type="common";
						//成功跳转页面
						Intent P2toP3=new Intent();
						P2toP3.setClass(P3_terminalinfos.this,Common_showpicture.class);
						Bundle P2_P3=new Bundle();
						P2_P3.putString("picurl",imagepath);
						P2_P3.putString("type",type);
						P2toP3.putExtras(P2_P3);
						startActivity(P2toP3);
					}
				});
		       }
		  });
	}
	
 // 提示信息
	public void showToast(String showmessage) {
		Toast.makeText(P3_terminalinfos.this, showmessage, 1000).show();
	}
	
	//获取产品的详情
	private void get_terminalinfos(String ttid) {
		// Not cancellable, so the user cannot close it before the request reports success or
		// failure.
		processDialog = new AlertDialog.Builder(P3_terminalinfos.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		
		final GifView process_GIF = (GifView) processDialog.getWindow()
				.findViewById(R.id.process_GIF);
		// Plays the waiting animation; the callbacks swap it for the success or failure image.
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		
		final TextView processtext_TV = (TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在为您获取设备信息……");
		
        // The id is appended as is, as the ttid query parameter.
        String url="http://www.terminal-service.example/api/p3/php/about/get_productinfos.php?ttid="+ttid;
        System.out.println(url);
   		FinalHttp fh=new FinalHttp();
   		System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\u0237\ufffd\ud84f\udffb\ufffd\ufffdttid\ufffd\u01e3\ufffd"+ttid);
   		fh.get(url,new AjaxCallBack<String>() {
   			@Override
   			public void onStart() {
   			}
   			@Override
   			public void onSuccess(String t) {
   				System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\u0237\ufffd\ufffd1111");
   				System.out.println(t);
   //解析后台逻辑
   				try {
   					// The body must be a JSON array whose first element has every key read below;
   					// an empty array or a missing key throws JSONException and ends in the failure
   					// branch.
   					JSONArray jsonArray = new JSONArray(t);
   					JSONObject statusJson = jsonArray.getJSONObject(0);
   					System.out.println("成功到此");
   					show_Title.setText(statusJson.getString("terminal_name"));
   					voice_title.setText(statusJson.getString("terminal_version"));
   					keyword_tv.setText(statusJson.getString("terminal_keyword"));
   					terminal_desc.setText(statusJson.getString("terminal_desc"));
   					terminal_signature.setText(statusJson.getString("terminal_signature"));
   					show_pricetitle.setText(statusJson.getString("terminal_unit"));
   					// For example, price "12" and unit "台" display as "￥12/台".
   					show_price.setText("￥"+statusJson.getString("terminal_price")+"/"
   							+statusJson.getString("terminal_unit"));
   					System.out.println("成功运行到这里6");	  
   					//成功后弹窗提示
   					process_GIF.setMovieResource(R.drawable.zz_right);
   					processtext_TV.setText("设备信息获取成功");
   					// Closing after 300 ms leaves the success image visible briefly; the failure
   					// paths wait 200 ms.
   					new Thread() {
   						public void run() {
   							try {
   								Thread.sleep(300);
   							} catch (InterruptedException e) {
   								e.printStackTrace();
   							}
   							processDialog.dismiss();
   						}
   					}.start(); 
   					} catch (JSONException e) {
   					// Fields set before the exception keep their new values, while the rest keep
   					// their old ones.
   					process_GIF.setMovieResource(R.drawable.zz_failure);
   					processtext_TV.setText("设备信息获取失败");
   					new Thread() {
   						public void run() {
   							try {
   								Thread.sleep(200);
   							} catch (InterruptedException e) {
   								e.printStackTrace();
   							}
   							processDialog.dismiss();
   						}
   					}.start();
   			}}
         @Override
   		public void onFailure(Throwable t, int errorNo, String strMsg) {
  				// A network or HTTP error shows the same failure state as a response that cannot
  				// be parsed.
  				process_GIF.setMovieResource(R.drawable.zz_failure);
  				processtext_TV.setText("设备信息获取失败");
  				new Thread() {
  					public void run() {
  						try {
  							Thread.sleep(200);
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
