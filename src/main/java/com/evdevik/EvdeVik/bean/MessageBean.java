/*
 * Carries one notification message for display: sender, text, time and read state. Values are
 * plain fields with setters and no validation.
 */
package com.evdevik.EvdeVik.bean;

/**
 * 本地通知消息（MyInformActivity 从数据库读出）。isread 为 "0" 未读、"1" 已读。
 */
public class MessageBean {

    /**
     * The only numeric field; it stays 0 until set.
     */
    private int id;
    private String messagecode;
    private String title;
    private String text;
    /**
     * The time is kept as text exactly as given, and nothing here parses or orders it.
     */
    private String time;
    private String nickname;
    private String userid;
    private String headurl;
    /**
     * This is a string, so compare it with equals("0") or equals("1"). A null value counts as
     * neither read nor unread.
     */
    private String isread;
    private String type;
    private String jumppage;
    private String attachid;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessagecode() {
        return messagecode;
    }

    public void setMessagecode(String messagecode) {
        this.messagecode = messagecode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setJumppage(String jumppage) {
        this.jumppage = jumppage;
    }

    public void setAttachid(String attachid) {
        this.attachid = attachid;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
