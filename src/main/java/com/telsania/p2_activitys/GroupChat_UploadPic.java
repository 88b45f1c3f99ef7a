/*
 * Reuses the picture upload flow for group chat. The group id goes in the recipient slot, is
 * posted under "gid", and the result is written to the group message table instead of the
 * one-to-one table.
 */
package com.telsania.p2_activitys;

import android.content.Context;
import android.view.View;

import com.telsania.p1_activitys.CommonChat_UploadPic;

/**
 * 上传群聊图片：与单聊相同，只是对象是群 gid，结果记在群消息里。
 */
public class GroupChat_UploadPic extends CommonChat_UploadPic {

	public GroupChat_UploadPic(Context context, View row, String localPath, String fileName, String url,
			String type, String myuid, String gid, String cid) {
		super(context, row, localPath, fileName, url, type, myuid, gid, cid);
	}

	@Override
	protected String toidKey() {
		return "gid";
	}

	@Override
	protected void savestatus(String status, String filename) {
		p1sqlitedb.updategroupmessage(cid, status, filename, "");
	}
}
