/*
 * Holds one chat message between the logged-in user and another user as a plain mutable bean built
 * on BaseData. The int fields isCome, msgtype and sendState carry coded values that the public
 * constants name. The text fields start as "", so reads before any setter return an empty string
 * rather than null. The 14-argument constructor fills the message core in one call. The head
 * image, receive state, show-time flag and the active date, message and tag fields keep their
 * defaults until their setters run.
 */
package com.evdevik.EvdeVik.entity.chat;

import com.evdevik.EvdeVik.entity.chat.album.BaseData;

/**
 * 个人消息对象
 * 
 */
public class MessageItem extends BaseData {
	private int msgid;// 消息ID
	private long createtime;// 消息时间
	private int loginuserid;// 登录用户ID
	private int userid;// 消息来源ID
	/**
	 * Direction flag per its trailing comment: 0 means the message came from userid and 1 means it
	 * came from loginuserid; nothing here checks the value.
	 */
	private int isCome;// 消息来源 0-来自 userid 1-来自 loginuserid
	private int msgtype;// 消息类型 1-文字 2-图片 3-语音 4-文件
	private String simphotourl = "";
	private String photourl = "";
	private String nativelink = "";// 套图ID
	private String source = "";// 原始文字
	private String content = "";// 语音内容或者文字内容
	private String readstate = "";
	private boolean isShowTime = true;// 是否显示时间
	/**
	 * Matches MESSAGE_SEND_ING (0), MESSAGE_SEND_OK (1) and MESSAGE_SEND_FAIL (-1). An instance
	 * made with the no-argument constructor starts at 0, the sending value.
	 */
	private int sendState;// 本地 0:发送中 1:发送成功-1:发送失败

	public static final int MESSAGE_TYPE_TEXT = 1;

	public static final int MESSAGE_TYPE_IMG = 2;

	public static final int MESSAGE_TYPE_RECORD = 3;

	public static final int MESSAGE_TYPE_FILE = 4;
	public static final int MESSAGE_SEND_ING = 0;
	public static final int MESSAGE_SEND_OK = 1;
	public static final int MESSAGE_SEND_FAIL = -1;
	/**
	 * These read-state codes are ints while the readstate field is a String, so a comparison with
	 * that field needs a conversion first.
	 */
	public static final int MESSAGE_UNREAD = 3;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_AUDIO_READ = 4;
	private String headurl = "";
	/**
	 * Public, and also reachable through getTime and setTime; the 14-argument constructor fills it
	 * from its voicetime argument.
	 */
	public int time;
	private int receiveState;
	private long activeDate;// 活动日期
	private String activeMsg;// 活动内容
	private String activeTag;// 活动标签

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public MessageItem() {

	}

	/**
	 * Arguments follow the field order, except that voicetime sits before sendState and is stored
	 * into time. Passing null for any String argument replaces its "" default with null.
	 */
	public MessageItem(int msgid, long createtime, int loginuserid, int userid,
			int isCome, int msgtype, String simphotourl, String photourl,
			String nativelink, String source, String content,
			String readstate, int voicetime, int sendState) {
		super();
		this.msgid = msgid;
		this.createtime = createtime;
		this.loginuserid = loginuserid;
		this.userid = userid;
		this.isCome = isCome;
		this.msgtype = msgtype;
		this.simphotourl = simphotourl;
		this.photourl = photourl;
		this.nativelink = nativelink;
		this.source = source;
		this.content = content;
		this.readstate = readstate;
		this.time = voicetime;
		this.sendState = sendState;
	}

	public String getActiveTag() {
		return activeTag;
	}

	public void setActiveTag(String activeTag) {
		this.activeTag = activeTag;
	}

	public String getActiveMsg() {
		return activeMsg;
	}

	public void setActiveMsg(String activeMsg) {
		this.activeMsg = activeMsg;
	}

	public long getActiveDate() {
		return activeDate;
	}

	public void setActiveDate(long activeDate) {
		this.activeDate = activeDate;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	public int getReceiveState() {
		return receiveState;
	}

	public void setReceiveState(int receiveState) {
		this.receiveState = receiveState;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public int getLoginuserid() {
		return loginuserid;
	}

	public void setLoginuserid(int loginuserid) {
		this.loginuserid = loginuserid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getIsCome() {
		return isCome;
	}

	public void setIsCome(int isCome) {
		this.isCome = isCome;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public String getSimphotourl() {
		return simphotourl;
	}

	public void setSimphotourl(String simphotourl) {
		this.simphotourl = simphotourl;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getNativelink() {
		return nativelink;
	}

	public void setNativelink(String nativelink) {
		this.nativelink = nativelink;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReadstate() {
		return readstate;
	}

	public void setReadstate(String readstate) {
		this.readstate = readstate;
	}

	/**
	 * These static accessors return the same values as the public MESSAGE_TYPE_* constants, so
	 * callers can use either form.
	 */
	public static int getMessageTypeText() {
		return MESSAGE_TYPE_TEXT;
	}

	public static int getMessageTypeImg() {
		return MESSAGE_TYPE_IMG;
	}

	public static int getMessageTypeFile() {
		return MESSAGE_TYPE_FILE;
	}

	public static int getMessageTypeRecord() {
		return MESSAGE_TYPE_RECORD;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

}
