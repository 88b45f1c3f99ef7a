/*
 * Loads one record's detail from the backend by the "lid" id passed in the launching intent, and
 * shows it. onCreate wires the views, shows the waiting panel and calls get_infos. The response
 * callback fills the title, heading and body views and then swaps the waiting panel for the scroll
 * container. On a parse error or a network failure it shows the failure animation instead, and a
 * tap on the waiting panel or the top title calls get_infos again. Tapping the detail heading
 * opens a dialog with a QR code built from lid, and onActivityResult reloads when the result code
 * is 0.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息详情页面
 * 
 */
public class P4_btn1312showdetail extends Activity 
{
		//view相关组件
	    private TextView show_Title;
	    private Button return_backBtn;
	    private ScrollView contain_Layout;
		private LinearLayout waitting_Layout;
		private TextView waitting_text;
		private GifView zz_loading;//执行查询操作的转轮

		LinearLayout maininfoscontainer_LinearLayout;
		LinearLayout showposition_LinearLayout;
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		
		
		
		private Common_zztautoListView mListView;   
		
		private TextView detail_title,detail_voicetitle,detail_desc,detail_lastline1,detail_lastline2;
		
		private AlertDialog showpicDialog=null;
		private AlertDialog processDialog = null;
		
		private List<ScanResult> list;
		
		public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();//存放listitem的集合
		private ImageView detail_pic;
		
		
		String uid,his_uid;
		
		String lid;
		
		GlobalData gdata;
		
	static final int FIRSTLOAD = 0x0001;
	static final int NEWREFRESH = FIRSTLOAD + 1;
	static final int MORELOAD = NEWREFRESH + 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.p4_btn1312showdetail);
		// getExtras() returns null when the intent has no extras, so the caller must always supply
		// a Bundle containing "lid"; the value is kept in a field for every later reload.
		lid = this.getIntent().getExtras().getString("lid");
		System.out.println("传过来的ID号:"+lid);
		
		
		
		zz_loading=(GifView)this.findViewById(R.id.zz_loading);
		contain_Layout=(ScrollView)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)this.findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)this.findViewById(R.id.waitting_text);

		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// Retries without hiding contain_Layout again, because the waiting panel is only visible
		// while the content is already hidden.
		waitting_Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_infos(lid);
			}
		});
		show_Title=(TextView)this.findViewById(R.id.show_Title);
		// Unlike the waiting-panel tap, this tap can happen while content is shown, so it switches
		// back to the waiting state before reloading.
		show_Title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				
				get_infos(lid);
			}
		});
		gdata=(GlobalData)getApplicationContext();//获取uid
	    // uid is read once here and appended to every request URL built by get_infos.
	    uid=gdata.getuid()+"";
	    return_backBtn=(Button)findViewById(R.id.return_backBtn);
	    return_backBtn.setOnClickListener(new OnClickListener() 
	    {
			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	    // The request starts before detail_title, detail_voicetitle and detail_desc are looked up
	    // below, so onSuccess relies on those fields being assigned by the time it runs.
	    get_infos(lid);
	    detail_title=(TextView)findViewById(R.id.detail_title);
	    detail_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new dialog is built on every tap and stored in carposqrdialog. show() is
				// called before setContentView so the custom layout's views exist when they are
				// looked up through the window.
				carposqrdialog=new AlertDialog.Builder(P4_btn1312showdetail.this).create();
				carposqrdialog.setCancelable(true);
				carposqrdialog.show();
				carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
				TextView qrtitle=(TextView)carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
				qrtitle.setText(detail_title.getText().toString());
				
				ImageView codeView=(ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
				// The QR payload is a fixed pipe-separated prefix followed by the id; for lid "42"
				// it ends in "|42". The bitmap is 210 by 210 pixels.
				String codeUrl="hzzzt|knowledgelife|browse|"+lid;
				QR_Encode qrEncode=new QR_Encode();
				Bitmap mBitmap=qrEncode.create2DCoderBitmap(codeUrl,210, 210);
				codeView.setImageBitmap(mBitmap);
				
			}
		});
	    detail_voicetitle=(TextView)findViewById(R.id.detail_voicetitle);
	    detail_desc=(TextView)findViewById(R.id.detail_desc);
	   
	    
	    
	}
	
	/**
	 * The parameter shadows the lid field. Callers always pass that field.
	 */
	private void get_infos(String lid)
	{
		String get_url="http://www.app-backend.example/app/p4/btn1/p4_btn13/php/get_1312detail.php?lid="+lid+"&uid="+uid;
		System.out.println(get_url);
		FinalHttp fh=new FinalHttp();
		
		System.out.println("正在获取信息");
		fh.get(get_url, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
				System.out.println(t);
				 try{
					 // The reply must be a JSON array, and only element 0 is read. A missing key
					 // makes getString throw, which ends in the failure state.
					 JSONArray jsonArray = new JSONArray(t);
					 JSONObject statusJson = jsonArray.getJSONObject(0);
					 System.out.println("获取版本信息成功");
					 show_Title.setText(statusJson.getString("show_Title"));
					 detail_title.setText(statusJson.getString("detail_title"));
					 detail_voicetitle.setText(statusJson.getString("detail_voicetitle"));
					 // Maps show_position to text gravity. Any other value, for example "justify",
					 // falls through to LEFT, the same as "left".
					 if(statusJson.getString("show_position").equals("center"))
					 {
						 detail_desc.setGravity(Gravity.CENTER);
					 }else if(statusJson.getString("show_position").equals("left"))
					 {
						 detail_desc.setGravity(Gravity.LEFT);
					 }else if(statusJson.getString("show_position").equals("right"))
					 {
						 detail_desc.setGravity(Gravity.RIGHT);
					 }else{
						 detail_desc.setGravity(Gravity.LEFT);
					 }
					 detail_desc.setText(statusJson.getString("detail_desc"));
					 
					 // Content becomes visible only after every field has been set, so a failure
					 // part-way through never shows half-filled content.
					 contain_Layout.setVisibility(View.VISIBLE);
					 waitting_Layout.setVisibility(View.GONE);
				   }catch (JSONException e) {
					   zz_loading.setMovieResource(R.drawable.zz_failure);
					   waitting_text.setText("获取数据失败,点击再次尝试");	
					   contain_Layout.setVisibility(View.GONE);
					   waitting_Layout.setVisibility(View.VISIBLE);
				   }
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");	
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);	
			}
		});
	}
		
	@Override
	     protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	     {
	    	 super.onActivityResult(requestCode, resultCode, data);
	         System.out.println("resultCode是："+resultCode);
	         // When the result code is 0 the switch takes ONLY_RETURN. Otherwise it switches on
	         // requestCode, so requestCode 0 also reloads; for example, result -1 with request 0
	         // reloads, while result -1 with request 5 does nothing.
	         switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode)
	         {
	         case ONLY_RETURN:
	        	System.out.println("啥也不干");
	        	get_infos(lid);
	        	break;
	         }
	     }
	
	 /**
	  * 0 is also the value of Activity.RESULT_CANCELED, the code an activity returns when it
	  * finishes without setting a result.
	  */
	 private final int ONLY_RETURN=0;
	 
	 private AlertDialog carposqrdialog=null;
	 
	
	
}
