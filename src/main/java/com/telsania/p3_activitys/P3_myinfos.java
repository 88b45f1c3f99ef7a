/*
 * Shows the signed-in user's profile and lets each field be edited in its own screen. onCreate
 * reads the "uid" extra, binds the views, and starts get_myinfos, which fetches a JSON array from
 * the server and fills the labels from its first object. While data is loading or has failed, a
 * waiting layout replaces the content layout; tapping the waiting layout or the title fetches
 * again. Each editable row opens another activity with the uid, and onActivityResult fetches again
 * when that activity returns, so the labels always come from the server and are never edited in
 * place.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_uploadicon;
import com.telsania.common_activitys.GifView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_myinfos extends Activity {
	private LinearLayout contain_Layout;
	private AlertDialog processDialog = null; 
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to decide what to
	 * do when an editor returns.
	 */
	private final int ONLY_RETURN = 0;
	private final int UPDATE_NEWPIC = 1;
	private AlertDialog carposqrdialog = null;
	LinearLayout headicon_layout,name_layout,nickname_layout,
	englishname_layout,signature_layout,
	introducer_layout,
	gender_layout,
	zhixin_layout;
	TextView headicon_str,user_zhixin,user_gender,user_nickname,user_signature,user_truename,user_englishname,introducer_tvstr;
	ImageView user_headicon,qr_iconiv,position_Btn;
	/**
	 * The coordinates start as "0.000000" strings so the position check has non-empty values
	 * before the first fetch; get_myinfos overwrites them with the server's strings.
	 */
	String uid,upload_type,original_picURL,upload_id,user_nowlng="0.000000",user_nowlat="0.000000";
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	TextView show_Title;
	private Button return_backBtn;
	private LinearLayout waitting_Layout;// 点击更换的界面的布局
	private TextView waitting_text;// 加载图的提示
	private GifView zz_loading;// GIF控制对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_myinfos);
		// The starting intent must carry extras with a "uid" string, because every fetch and every
		// editor screen is keyed on it.
		uid=getIntent().getExtras().getString("uid");
		zz_loading=(GifView) findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text=(TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// This retry handler only resets the animation and text before fetching, because the
		// waiting layout is already showing whenever it can be tapped.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_myinfos();
			}
		});
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title is a manual refresh: it hides the content first so stale values are
		// not shown while the new fetch runs.
		show_Title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_myinfos();
			}
		});
		
		name_layout=(LinearLayout) findViewById(R.id.name_layout);
		name_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(P3_myinfos.this, P3_myinfos_setname.class);
				intent.putExtra("uid", uid);
				startActivityForResult(intent, ONLY_RETURN);
			}
		});
		englishname_layout=(LinearLayout) findViewById(R.id.englishname_layout);
		englishname_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(P3_myinfos.this, P3_myinfos_setenglishname.class);
				intent.putExtra("uid", uid);
				startActivityForResult(intent, ONLY_RETURN);
			}
		});
		
		introducer_layout=(LinearLayout) findViewById(R.id.introducer_layout);
		introducer_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(P3_myinfos.this, P3_myinfosintrouducers.class);
				intent.putExtra("uid", uid);
				// The introducer screen starts without a request code, so returning from it does
				// not trigger a fetch.
				startActivity(intent); 
			}
		});
		
		introducer_tvstr=(TextView) findViewById(R.id.introducer_tvstr);
		
		qr_iconiv=(ImageView) findViewById(R.id.qr_iconiv);
		qr_iconiv.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				// The dialog is shown before its window content is replaced, so the custom QR
				// layout is used instead of the default one.
				carposqrdialog=new AlertDialog.Builder(P3_myinfos.this).create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
				
				  TextView itsqr_title=(TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
				  itsqr_title.setText(user_truename.getText().toString());
				   ImageView itsqr_pic=(ImageView) carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
				   // The QR payload is a fixed pipe-separated prefix followed by the uid, so each
				   // user gets a different code.
				   String codeUrl= "hzzzt|users|browse|"+uid;
				  QR_Encode qr=new QR_Encode();
				  // The payload is drawn as a 210 by 210 pixel bitmap and placed in the dialog's
				  // image view.
				  Bitmap qrcode=qr.create2DCoderBitmap(codeUrl,210,210);
				  itsqr_pic.setImageBitmap(qrcode);
			}
		});
		
		
		nickname_layout=(LinearLayout) findViewById(R.id.nickname_layout);
		nickname_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(P3_myinfos.this, P3_myinfos_setnickname.class);
				intent.putExtra("uid", uid);
				startActivityForResult(intent, ONLY_RETURN);
			}
		});
		signature_layout=(LinearLayout) findViewById(R.id.signature_layout);
		signature_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(P3_myinfos.this, P3_myinfos_setsignature.class);
				intent.putExtra("uid", uid);
				startActivityForResult(intent, ONLY_RETURN);
			}
		});
		
		headicon_layout=(LinearLayout) findViewById(R.id.headicon_layout);
		headicon_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(P3_myinfos.this,
						Common_uploadicon.class);
				// The upload screen receives the type tag, the uid as the record id, and the
				// current icon URL, which is read back from headicon_str where get_myinfos stored
				// it.
				upload_type="userheadicon";
				original_picURL=headicon_str.getText()
						.toString();
				;
				intent.putExtra("original_picURL", original_picURL);
				intent.putExtra("its_type",upload_type);
				intent.putExtra("its_id",uid);
				// UPDATE_NEWPIC marks this launch so that onActivityResult fetches the profile
				// again and shows the new icon.
				startActivityForResult(intent,
						UPDATE_NEWPIC);
				
			}
		});
		// headicon_str is looked up after the listener above is attached; this works because the
		// listener reads it only when clicked, after onCreate has finished.
		headicon_str=(TextView) findViewById(R.id.headicon_str);
		gender_layout=(LinearLayout) findViewById(R.id.gender_layout);
		gender_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(P3_myinfos.this, P3_myinfos_setgender.class);
				intent.putExtra("uid", uid);
				startActivityForResult(intent, ONLY_RETURN);
			}
		});
		zhixin_layout=(LinearLayout) findViewById(R.id.zhixin_layout);
		zhixin_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(P3_myinfos.this, P3_myinfos_setzhixin.class);
				intent.putExtra("uid", uid);
				startActivityForResult(intent, ONLY_RETURN);
			}
		});
		position_Btn=(ImageView) findViewById(R.id.position_Btn);
		// The map button stays hidden until a fetch returns usable coordinates.
		position_Btn.setVisibility(View.GONE);
		position_Btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The coordinates are copied when the button is clicked, so the map opens with the
				// values from the latest fetch.
				final String its_lng=user_nowlng;
				final String its_lat=user_nowlat;
				final String its_id=uid;
				final String its_type="myself";
				System.out.println("经度："+its_lng+"纬度："+its_lat);
				// The map opens only if both strings are non-empty and not the text "null"; the
				// default "0.000000" passes this check.
				if(!its_lng.isEmpty()&&!its_lng.equals("null")&&!its_lat.isEmpty()&&!its_lat.equals("null"))
				{
					Intent intent=new Intent();
					intent.setClass(P3_myinfos.this, Common_mapshowposition.class);
					Bundle bundle=new Bundle();
					 intent.putExtra("its_lng", its_lng);
					 intent.putExtra("its_lat", its_lat);
					 intent.putExtra("its_type", its_type);
					 intent.putExtra("its_sid", "0");
					 intent.putExtra("its_id", its_id);
					 intent.putExtra("its_title", user_truename.getText().toString());
					 startActivity(intent);
				}
			}
		});
		user_headicon=(ImageView) findViewById(R.id.user_headicon);
		user_truename=(TextView) findViewById(R.id.user_truename);
		user_englishname=(TextView) findViewById(R.id.user_englishname);
		user_nickname=(TextView) findViewById(R.id.user_nickname);
		user_zhixin=(TextView) findViewById(R.id.user_zhixin);
		user_gender=(TextView) findViewById(R.id.user_gender);
		user_signature=(TextView) findViewById(R.id.user_signature);
		get_myinfos();
		// The shared ImageLoader is set up with its default configuration, and the options show
		// the default head icon while an image loads, when the URI is empty and when loading
		// fails, with caching in memory and on disk.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		      options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_headicon)
				.showImageForEmptyUri(R.drawable.common_headicon)
				.showImageOnFail(R.drawable.common_headicon)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.build();
		imageLoader.displayImage("",user_headicon, options);	
	}
	
	/**
	 * Fetches the profile for uid and updates the screen in the callbacks: on success the content
	 * is shown, and on any error the waiting layout is shown with a retry message.
	 */
	private void get_myinfos()
	{
		 // The uid is added to the query string without encoding.
		 String url="http://www.location-app.example/zzt/p3/php/myinfos/get_myinfos.php?uid="+uid;
		   System.out.println(url);
		    FinalHttp fh = new FinalHttp();
		    System.out.println("正在获取信息");
		    fh.get(url, new AjaxCallBack<String>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(String t) {
		 System.out.println("正在尝试");
		 System.out.println(t);
			try {
				
				  // The response must be a JSON array; only its first object is read.
				  JSONArray jsonarr= new JSONArray(t);
		          JSONObject statusJson=jsonarr.getJSONObject(0) ;     
		         System.out.println("获取版本信息成功");
		           // Only res_str equal to "yes" fills the labels; any other value keeps the
		           // content hidden and shows the retry prompt.
		           if(statusJson.getString("res_str").equals("yes"))
		           {
		        	   user_truename.setText(statusJson.getString("user_truename"));
		        	   user_englishname.setText(statusJson.getString("user_englishname"));
		        	   user_nickname.setText(statusJson.getString("user_nickname"));
		        	   user_zhixin.setText(statusJson.getString("user_zhixin"));
		        	   introducer_tvstr.setText(statusJson.getString("introducer_tvstr"));
		        	   // Only "male" and "female" map to their labels; any other value, including
		        	   // an empty one, shows the third label.
		        	   if(statusJson.getString("user_gender").equals("male"))
		        	   {
		        		   user_gender.setText("男");
		        	   }else if(statusJson.getString("user_gender").equals("female"))
		        	   {
		        		   user_gender.setText("女");
		        	   }else
		        	   {
		        		   user_gender.setText("未知");
		        	   }
		        	   user_signature.setText(statusJson.getString("user_signature"));
		        	   user_nowlng=statusJson.getString("user_nowlng");
		        	   user_nowlat=statusJson.getString("user_nowlat");
		        	   // The button is hidden for an empty string, "null" or exactly "0"; a value
		        	   // such as "0.000000" does not equal "0", so it still shows the button.
		        	   if(user_nowlng.isEmpty()||user_nowlng.equals("null")||user_nowlng.equals("0")){
		        		   position_Btn.setVisibility(View.GONE);
		        	   }else{
		        		   position_Btn.setVisibility(View.VISIBLE);  
		        	   }
		        	   // The server returns a relative icon path, which is appended to the fixed
		        	   // base; the full URL is stored in headicon_str so the upload screen can
		        	   // receive it.
		        	   String icon_url="http://www.location-app.example/zzt/";
		        	   icon_url=icon_url+statusJson.getString("user_headicon").toString();
		        	   headicon_str.setText(icon_url);
		        	   imageLoader.displayImage(icon_url, user_headicon, options);	
		        	   System.out.println("头像地址："+icon_url); 
		        	   contain_Layout.setVisibility(View.VISIBLE);
		       			waitting_Layout.setVisibility(View.GONE);
		           }else
		           {
		        	   zz_loading.setMovieResource(R.drawable.zz_sunface);
		      			 waitting_text.setText("数据获取不正确,请再试一次");
		      			contain_Layout.setVisibility(View.GONE);
		      			waitting_Layout.setVisibility(View.VISIBLE);
		           }
			} catch (JSONException e) {
				position_Btn.setVisibility(View.GONE);
    			 zz_loading.setMovieResource(R.drawable.zz_sunface);
    			 waitting_text.setText("获取数据失败,点击再次尝试");
    			contain_Layout.setVisibility(View.GONE);
    			waitting_Layout.setVisibility(View.VISIBLE);
			} 
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			position_Btn.setVisibility(View.GONE);
			 zz_loading.setMovieResource(R.drawable.zz_sunface);
			 waitting_text.setText("获取数据失败,点击再次尝试");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
		 
		}
		  });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);// 调用父类的方法
		 System.out.println("resultCode是："+resultCode);
		  // A cancelled result is treated as ONLY_RETURN, so both requests fetch again whether the
		  // editor saved or not; a non-cancelled result with any other request code does nothing.
		  switch (resultCode == RESULT_CANCELED ? ONLY_RETURN: requestCode) {
		      
		      case ONLY_RETURN:
		    	  System.out.println("啥也不干");
		    	  get_myinfos();
		    	  break;	
		      case UPDATE_NEWPIC:
		      	  get_myinfos();
		    	  break;
		  }
		 
	}
 

}
