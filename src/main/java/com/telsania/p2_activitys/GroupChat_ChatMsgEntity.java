/*
 * Holds one group chat message as plain fields with getters and setters and no other behaviour.
 * The constructor sets x and y to "100" and "200", sendStatus to "UNSUCCESS", and gmid and gmuid
 * to empty strings. Every other field stays null or 0 until set.
 */
package com.telsania.p2_activitys;

public class GroupChat_ChatMsgEntity {

	private static final String TAG = GroupChat_ChatMsgEntity.class
			.getSimpleName();
	private String msgType;
	private String msgTime;
	private String msgContent;
	private String msgHeadiconurl;
	/**
	 * An int kept apart from msgHeadiconurl; setheadIcon and setheadIconurl each write only their
	 * own field.
	 */
	private int msgHeadicon;
	private String data_extent1;
	private String x;
	private String y;
	private String myuid;
	private String uid;
	/**
	 * Unlike gmid and gmuid, gid and cid have no default and stay null until their setters run.
	 */
	private String gid,cid;
	private String gmid,gmuid;
	private String sendStatus;

	public GroupChat_ChatMsgEntity() {
		x = "100";
		y = "200";
		sendStatus="UNSUCCESS";
		gmid="";
		gmuid="";
	}

	public void setgmuid(String gmuid) {
		this.gmuid = gmuid;
	}
	
	public String getgmuid() {
		return gmuid;
	}
	
	public void setgmid(String gmid) {
		this.gmid = gmid;
	}
	
	public String getgmid() {
		return gmid;
	}
	
	public void setcid(String cid) {
		this.cid = cid;
	}
	
	public String getcid() {
		return cid;
	}
	
	public String getuid() {
		return uid;
	}
	
	public String getgid() {
		return gid;
	}
	
	public String getmyuid() {
		return myuid;
	}
	
	public void setuid(String uid) {
		this.uid = uid;
	}
	
	public void setgid(String gid) {
		this.gid=gid;
	}
	
	public void setmyuid(String myuid) {
		this.myuid = myuid;
	}
	
	public String getmsgType() {
		return this.msgType;
	}

	public void setmsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getmsgTime() {
		return msgTime;
	}

	public void setmsgTime(String date) {
		msgTime = date;
	}

	public String getmsgContent() {
		return msgContent;
	}

	public void setmsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setheadIcon(int msgHeadicon) {
		this.msgHeadicon = msgHeadicon;
	}

	public int getheadIcon() {
		return msgHeadicon;
	}

	public void setheadIconurl(String msgHeadiconurl) {
		this.msgHeadiconurl = msgHeadiconurl;
	}

	public String getheadIconurl() {
		return msgHeadiconurl;
	}

	public String getdata_extent1() {
		return this.data_extent1;
	}

	public void setdata_extent1(String input) {
		this.data_extent1 = input;
	}

	public String getx() {
		return this.x;
	}

	/**
	 * The setters for x and y are named setdata_x and setdata_y, while their getters are getx and
	 * gety.
	 */
	public void setdata_x(String input) {
		this.x = input;
	}

	public String gety() {
		return this.y;
	}

	public void setdata_y(String input) {
		this.y = input;
	}
	
	public String getsendStatus() {
		return this.sendStatus;
	}
	
	public void setsendStatus(String sendStatus) {
		this.sendStatus=sendStatus;
	}
}
