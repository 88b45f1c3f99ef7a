/*
 * Confirms adding another user as a target: it shows that user's picture and sends the current
 * user's uid, the other uid and a typed note to the server. The other uid and picture URL come
 * from the launching intent's extras. The confirm button calls addobjects, which opens a
 * non-cancelable progress dialog and issues an asynchronous GET. The reply's "succeed" field picks
 * the outcome. For "1" and "2" the dialog closes after 3 s and the activity finishes; any other
 * reply only closes the dialog, leaving the user here to retry.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_addnew_confirm extends Activity {
	private Button 	return_backBtn;
	private GlobalData gdata;
	private String my_uid;
	String his_uid;
	String picurl;
	EditText confirm_content;
	private Button confirm_Btn;
	public ImageLoader imageLoader ;
	public ImageLoader imagecontent ;
	DisplayImageOptions options;
	ImageView iv_userhead;
	/**
	 * Created anew on each addobjects call and dismissed from the response callback or its delayed
	 * threads.
	 */
	private AlertDialog processDialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_addnew_confirm);
		// The application object must be a GlobalData; the uid is turned into a String by
		// concatenation.
		gdata = (GlobalData)getApplicationContext();
		my_uid=gdata.getuid()+"";
		// Both extras are read without checks, so the launching intent must supply a bundle with
		// "his_uid" and "picurl".
		Bundle bundle = getIntent().getExtras();  
		his_uid = bundle.getString("his_uid"); 
		picurl=bundle.getString("picurl"); 
		Log.e("picurl", picurl);
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, and it must be initialised before displayImage
		// is called.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// The default icon covers loading, empty-URI and failed loads; images are cached in memory
		// and on disk, with rounded corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaul_icon)
				.showImageForEmptyUri(R.drawable.defaul_icon)
				.showImageOnFail(R.drawable.defaul_icon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		iv_userhead=(ImageView) findViewById(R.id.iv_userhead);
		imageLoader.displayImage(picurl, iv_userhead, options);
		confirm_content=(EditText) findViewById(R.id.confirm_content);
		confirm_Btn=(Button) findViewById(R.id.confirm_Btn);
		confirm_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//添加对象表
				// The note is sent as typed; an empty note is still sent.
				addobjects(Common_addnew_confirm.this, my_uid, his_uid,confirm_content.getText().toString());
			
			}
		});
		//返回
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	
	private void addobjects(Context context, String my_uid,String his_uid,String Text) {
		processDialog = new AlertDialog.Builder(Common_addnew_confirm.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		// The custom layout is set after show(), so the dialog's own layout, installed when it is
		// first shown, does not replace it.
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		final GifView process_GIF = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
		final TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		
		// 附言需编码后再放入URL
		String content = Text;
		try {
			// Encoding keeps spaces, '&' and non-ASCII text from breaking the query, e.g. "a b&c"
			// becomes "a+b%26c"; if encoding throws, the raw text is used.
			content = URLEncoder.encode(Text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only the note is encoded; the two uids are appended as they are.
		String url="http://www.tracker.example/app/common/php/addnewtarget/add_newtargetlist.php?my_uid=" + my_uid+"&his_uid=" +his_uid+"&content=" +content;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
        fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始");
				process_GIF.setMovieResource(R.drawable.zz_waitting);
				processtext_TV.setText("正在为您添加……");
				
			}
			@Override
			public void onSuccess(String t) {
				System.out.println("正确");
				System.out.println(t);
				// An empty reply closes the dialog with no message, and the activity stays open.
				if (t == null || t.isEmpty() || t.equals("")) {
					processDialog.dismiss();
				} else if (t != null) {
					try {
						// The reply must be a JSON array; only its first object is read. An empty
						// array or a missing "succeed" key lands in the JSONException branch.
						JSONArray array = new JSONArray(t);
						JSONObject object = array.getJSONObject(0);
						// 获取Service的回值
						String succeed = object.getString("succeed");
						if(succeed.equals("1")){
							process_GIF.setMovieResource(R.drawable.zz_right);
							processtext_TV.setText("添加成功");
							// The result stays visible for 3 s before the dialog closes and the
							// activity returns to its caller.
							new Thread() {
							public void run() {
								try {Thread.sleep(3000);} 
								catch (InterruptedException e) {e.printStackTrace();}
								processDialog.dismiss();
								finish();
							}
							}.start();
						}else if (succeed.equals("2")){
							process_GIF.setMovieResource(R.drawable.zz_right);
							processtext_TV.setText("已经添加");
							new Thread() {
							public void run() {
								try {Thread.sleep(3000);} 
								catch (InterruptedException e) {e.printStackTrace();}
								processDialog.dismiss();
								finish();
							}
							}.start();
						}else{
							process_GIF.setMovieResource(R.drawable.zz_failure);
							processtext_TV.setText("添加失败");
							new Thread() {
							public void run() {
								try {Thread.sleep(3000);} 
								catch (InterruptedException e) {e.printStackTrace();}
								processDialog.dismiss();
							}
							}.start();
						}
					} catch (JSONException e1) {
						process_GIF.setMovieResource(R.drawable.zz_wrong);
						processtext_TV.setText("线程抛出，登录失败");
						new Thread() {
						public void run() {
							try {Thread.sleep(3000);} 
							catch (InterruptedException e) {e.printStackTrace();}
							processDialog.dismiss();
						}
						}.start();
					}
				}
			}

			@Override
			public void onFailure(Throwable t,int errorNo, String strMsg) {
				process_GIF.setMovieResource(R.drawable.zz_wrong);
				processtext_TV.setText("添加失败！");
				new Thread() {
				public void run() {
					try {Thread.sleep(5000);} 
					catch (InterruptedException e) {e.printStackTrace();}
					processDialog.dismiss();
				}
				}.start();
			}
		
		});
	}
	
}
