/*
 * Uploads one chat picture for a message row. startupload shows the local file in the row's image
 * view with a spinner, posts the file and message ids with FinalHttp, and on a "yes" reply stores
 * SUCCESS and the server file name through savestatus. Subclasses change only the recipient key
 * (toidKey) and where the result is saved (savestatus). Any other reply, a parse error or a
 * network failure hides the spinner and shows a toast, leaving the stored message as it was.
 */
package com.telsania.p1_activitys;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsania.R;
import com.telsania.common_activitys.P1SqliteDB;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * 上传聊天图片：在消息行里显示本地图片和进度条，把文件和消息信息发给服务器，
 * 成功后把本地消息记为 SUCCESS，内容换成服务器上的文件名。
 */
public class CommonChat_UploadPic {

	protected Context context;
	protected P1SqliteDB p1sqlitedb;
	protected String cid;
	private String localPath, fileName, url, type, myuid, toid;
	private ProgressBar mProgressBar;
	private ImageView pic_content;

	/**
	 * toid 是单聊的 rid（群聊子类里是 gid），type 是上传类型，如 "1"。
	 */
	public CommonChat_UploadPic(Context context, View row, String localPath, String fileName, String url,
			String type, String myuid, String toid, String cid) {
		this.context = context;
		this.localPath = localPath.startsWith("file://") ? localPath.substring(7) : localPath;
		this.fileName = fileName;
		this.url = url;
		this.type = type;
		this.myuid = myuid;
		this.toid = toid;
		this.cid = cid;
		// The message database is opened for this user id.
		p1sqlitedb = new P1SqliteDB(context, myuid);
		// The row must contain mProgressBar and pic_content. The callbacks later touch these same
		// views.
		mProgressBar = (ProgressBar) row.findViewById(R.id.mProgressBar);
		pic_content = (ImageView) row.findViewById(R.id.pic_content);
	}

	/** 单聊发给服务器的对象键名 */
	protected String toidKey() {
		return "rid";
	}

	/** 记下上传结果 */
	protected void savestatus(String status, String filename) {
		p1sqlitedb.updatemessage(cid, status, filename);
	}

	public void startupload() {
		ImageLoader.getInstance().displayImage("file://" + localPath, pic_content);
		mProgressBar.setVisibility(View.VISIBLE);
		AjaxParams params = new AjaxParams();
		params.put("fileName", fileName);
		params.put("type", type);
		params.put("my_uid", myuid);
		// The key comes from toidKey: "rid" here and "gid" in the group subclass.
		params.put(toidKey(), toid);
		params.put("cid", cid);
		try {
			// If adding the file throws, the error is only printed and the post still goes out
			// without the file.
			params.put("uploadedfile", new File(localPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		new FinalHttp().post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				mProgressBar.setVisibility(View.GONE);
				try {
					// The reply must be a JSON array whose first object holds result_str and, on
					// success, file_name. Any parse error falls through to the failure toast.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					if (statusJson.getString("result_str").equals("yes")) {
						savestatus("SUCCESS", statusJson.getString("file_name"));
						// Returning here is what skips the failure toast.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(context, "图片发送失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(context, "图片发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
