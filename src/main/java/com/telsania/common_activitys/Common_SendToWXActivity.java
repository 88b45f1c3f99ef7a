/*
 * Shares a web page through the WeChat SDK. It reads the URL, title, description and an optional
 * thumbnail from the launch extras, sends one request and finishes, with no layout of its own. A
 * share_type of 0 posts to the timeline, and any other value sends to a chat session. The
 * thumbnail comes from a file path, scaled to 10x10, when share_thumb_path is given, or otherwise
 * from the share_thumb parcelable.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Common_SendToWXActivity extends Activity {
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private IWXAPI api;
	private Button checkBtn,favButton,gotoBtn,launchBtn,payBtn,regBtn;
	int share_type = 1;
	String share_url = "";
	String share_title = "";
	String share_desc = "";
	Bitmap share_thumb = null;
	String share_thumb_path = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The app has to be registered with the SDK before sendReq is called.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");	
		
		Bundle bundle = getIntent().getExtras();
		// A missing key reads as 0, which selects the timeline.
		share_type = bundle.getInt("share_type");
		share_url = bundle.getString("share_url"); 
		share_title = bundle.getString("share_title"); 
		share_desc = bundle.getString("share_desc"); 
		share_thumb_path = bundle.getString("share_thumb_path"); 
		if(share_thumb_path != null)
		{
			Bitmap thumbBmp = BitmapFactory.decodeFile(share_thumb_path);
			// If the file does not decode, share_thumb stays null, onCreate returns after logging,
			// and the activity stays open without sharing.
			share_thumb = thumbBmp == null ? null : Bitmap.createScaledBitmap(thumbBmp, 10, 10, false);
			Log.e("二维码图片",share_thumb_path);
			if(share_thumb == null)
			{
				Log.e("二维码图片异常",share_thumb_path);
				return;
			}
		}
		else{
			share_thumb = (Bitmap) bundle.getParcelable("share_thumb"); 	
		}
	
		
		shareTOweixin(share_type,share_url,share_title,share_desc);
    }
    
    
	/**
	 * The message is built from the fields, which hold the same values onCreate passed in. Only
	 * isTimelineCb is read from the parameters.
	 */
	private void shareTOweixin(int isTimelineCb,String url,String title,String desc)
	{
		// Returns without calling finish, so the activity stays open after the toast.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = share_url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = share_title;
		msg.description = share_desc;
		msg.setThumbImage(share_thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isTimelineCb == 0 ? SendMessageToWX.Req.WXSceneTimeline	: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		finish();
	}
	
	private String buildTransaction(final String type) {
		// Gives a tag such as "webpage" followed by the current milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private String getOpenId() {
		return "0x22000001";
	}
}
