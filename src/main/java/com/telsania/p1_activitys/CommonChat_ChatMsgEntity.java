/*
 * Holds one chat message: conversation, own, receiver and sender ids, the text, time and type, an
 * avatar given as either a resource id or a URL, a send status, an extra data string and two
 * coordinate strings. Every field is read and written through plain accessors with no checks, so
 * any value, including null, is stored as given.
 */
package com.telsania.p1_activitys;

public class CommonChat_ChatMsgEntity {
    private static final String TAG = CommonChat_ChatMsgEntity.class.getSimpleName();
    
    private String cid;
    private String myuid;
    private String rid;
    
    private String msgContent;
    private String msgTime;
    private String msgType;
    /**
     * Coordinates are kept as strings and start at "100" and "200"; they are written with
     * setdata_x and setdata_y and read with getx and gety.
     */
    private String x = "100";
    private String y = "200";
    
    private String msgHeadiconurl;
    
    /**
     * Stays 0 until setheadIcon is called; it is independent of msgHeadiconurl, and setting one
     * never clears the other.
     */
    private int msgHeadicon;
    
    private String uid;
    
    /**
     * Each new message starts as "UNSUCCESS" and keeps that value until setsendStatus replaces it.
     */
    private String sendStatus = "UNSUCCESS";
    
    private String data_extent1;

    public String getuid() {
    	return uid;
    }
    
    public String getrid() {
    	return rid;
    }
    
    public void setcid(String cid) {
    	this.cid = cid;
    }
    
    public String getcid() {
    	return cid;
    }
    
    public String getmyuid() {
    	return myuid;
    }
    
	public void setuid(String uid) {
		this.uid = uid;
	}
	
    public String getsendStatus() {
    	return sendStatus;
    }
    
	public void setsendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}
	
	public void setrid(String rid) {
		this.rid = rid;
	}
	
	public void setmyuid(String myuid) {
		this.myuid = myuid;
	}
	
    public String getmsgType() {
        return msgType;
    }

    public void setmsgType(String type) {
        this.msgType = type;
    }

    public String getmsgTime() {
        return msgTime;
    }

    public void setmsgTime(String date) {
        this.msgTime = date;
    }

    public String getmsgContent() {
        return msgContent;
    }

    public void setmsgContent(String text) {
        this.msgContent = text;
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
        return data_extent1;
    }

    public void setdata_extent1(String input) {
        data_extent1 = input;
    }
    
    public String getx() {
        return x;
    }

    /**
     * Replaces the default "100" with whatever is passed, including null.
     */
    public void setdata_x(String input) {
        x = input;
    }
    
    public String gety() {
        return y;
    }

    /**
     * Replaces the default "200" with whatever is passed, including null.
     */
    public void setdata_y(String input) {
        y = input;
    }
}
