/*
 * Holds one user's profile, with a getter and setter per field that store and return values
 * unchanged. It is Serializable, and every field is a String or an int, so the whole object can
 * travel in an Intent or Bundle.
 */
package com.evdevik.EvdeVik.entity.user;

import java.io.Serializable;

/**
 * 用户资料（QUERY_USER_INFO 整个回复，或各用户列表的 datalist 项）。
 * String 字段初值 ""，数量字段为 int。sex 0 女 1 男；isfollow 0 未关注、1 已关注、2 互相关注；
 * sftype "1" 普通用户、"2" 手艺人。dataString 保存服务器回复原文。
 */
public class UserData implements Serializable {

    /**
     * Every String field starts as the empty string, so a getter returns null only after its
     * setter was passed null, and a fresh object needs no null checks.
     */
    private String userid = "";
    private String nickname = "";
    private String headurl = "";
    /**
     * birthday is stored as text with no format checked here. age is a separate int, so setting
     * one does not update the other.
     */
    private String birthday = "";
    private String area = "";
    private String horoscope = "";
    private String signatures = "";
    private String taste = "";
    private String style = "";
    /**
     * jobstart and jobtime are raw strings, so any date arithmetic on them needs parsing by the
     * caller.
     */
    private String jobstart = "";
    private String jobtime = "";
    private String sftype = "";
    private String shopid = "";
    private String shopname = "";
    private String shopjob = "";
    /**
     * distance is text, not a number, so sorting or comparing users by it needs parsing first.
     */
    private String distance = "";
    private String lastviewurl = "";
    private String qq = "";
    private String wechat = "";
    private String weibo = "";
    private String date = "";
    /**
     * viewcount is a String, while the counts below are ints, so the two kinds cannot be swapped
     * directly when copying totals.
     */
    private String viewcount = "";
    /**
     * Holds the reply text as it was received. Nothing here updates it when a parsed field
     * changes, so it can fall out of step with them.
     */
    private String dataString = "";
    /**
     * Starts at 0, which under the codes above also means female, so an unset value and a female
     * user look the same.
     */
    private int sex;
    private int age;
    /**
     * Starts at 0, the not-followed state. The setter accepts any int, so code that changes the
     * follow state must write 0, 1 or 2 itself.
     */
    private int isfollow;
    /**
     * These counts start at 0 and hold whatever is set, including negative values, since the
     * setters check nothing.
     */
    private int followcount;
    private int fanscount;
    private int activecount;
    private int sharecardcount;
    private int getcardcount;
    private int exposurecount;
    private int productcount;
    private int projectcount;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getHoroscope() {
        return horoscope;
    }

    public void setHoroscope(String horoscope) {
        this.horoscope = horoscope;
    }

    public String getSignatures() {
        return signatures;
    }

    public void setSignatures(String signatures) {
        this.signatures = signatures;
    }

    public String getTaste() {
        return taste;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getJobstart() {
        return jobstart;
    }

    public void setJobstart(String jobstart) {
        this.jobstart = jobstart;
    }

    public String getJobtime() {
        return jobtime;
    }

    public void setJobtime(String jobtime) {
        this.jobtime = jobtime;
    }

    public String getSftype() {
        return sftype;
    }

    /**
     * The field is a string, so compare it with equals against "1" or "2"; an int comparison or ==
     * on strings does not match reliably.
     */
    public void setSftype(String sftype) {
        this.sftype = sftype;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopjob() {
        return shopjob;
    }

    public void setShopjob(String shopjob) {
        this.shopjob = shopjob;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLastviewurl() {
        return lastviewurl;
    }

    public void setLastviewurl(String lastviewurl) {
        this.lastviewurl = lastviewurl;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getViewcount() {
        return viewcount;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public String getDataString() {
        return dataString;
    }

    /**
     * Replaces only the raw text; the parsed fields keep their values.
     */
    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Accepts any int, but only 0 and 1 have a meaning under the codes above.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public int getFollowcount() {
        return followcount;
    }

    public void setFollowcount(int followcount) {
        this.followcount = followcount;
    }

    public int getFanscount() {
        return fanscount;
    }

    public void setFanscount(int fanscount) {
        this.fanscount = fanscount;
    }

    public int getActivecount() {
        return activecount;
    }

    public void setActivecount(int activecount) {
        this.activecount = activecount;
    }

    public int getSharecardcount() {
        return sharecardcount;
    }

    public void setSharecardcount(int sharecardcount) {
        this.sharecardcount = sharecardcount;
    }

    public int getGetcardcount() {
        return getcardcount;
    }

    public void setGetcardcount(int getcardcount) {
        this.getcardcount = getcardcount;
    }

    public int getExposurecount() {
        return exposurecount;
    }

    public void setExposurecount(int exposurecount) {
        this.exposurecount = exposurecount;
    }

    public int getProductcount() {
        return productcount;
    }

    public void setProductcount(int productcount) {
        this.productcount = productcount;
    }

    public int getProjectcount() {
        return projectcount;
    }

    public void setProjectcount(int projectcount) {
        this.projectcount = projectcount;
    }
}
