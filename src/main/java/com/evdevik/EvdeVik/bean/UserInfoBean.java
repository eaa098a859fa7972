/*
 * Holds a user's profile as strings with plain accessors: ids, names, picture URLs, personal
 * details, counters, follow state and position. Nothing is converted or checked, so readers must
 * parse counts and coordinates, and any field can be null.
 */
package com.evdevik.EvdeVik.bean;

/**
 * 用户资料（logincheck、findPersonInfo 的 data，findRangeList type 2 的列表项）。
 * 每个字段都是 String，初值 null。sex "0" 女 "1" 男；isfollow "0" 未关注、"1" 已关注、"2" 互相关注、"3" 被关注。
 */
public class UserInfoBean {

    private String userid;
    private String nickname;
    private String headurl;
    /**
     * A second picture URL kept apart from headurl; the two are set independently.
     */
    private String standheadurl;
    private String sex;
    private String ageyear;
    private String areadesc;
    private String intr;
    private String signatures;
    private String tastedesc;
    /**
     * Counters are strings, so changing one means parsing it first, and null or non-numeric text
     * fails at that parse.
     */
    private String followcount;
    private String fanscount;
    private String sharecardcount;
    /**
     * Compared by its text; a null value matches none of the four listed values.
     */
    private String isfollow;
    /**
     * Coordinates are text and each may be null, so both must be parsed before use.
     */
    private String latitude;
    private String longitude;
    private String taste;
    private String mobile;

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

    public String getStandheadurl() {
        return standheadurl;
    }

    public void setStandheadurl(String standheadurl) {
        this.standheadurl = standheadurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAgeyear() {
        return ageyear;
    }

    public void setAgeyear(String ageyear) {
        this.ageyear = ageyear;
    }

    public String getAreadesc() {
        return areadesc;
    }

    public void setAreadesc(String areadesc) {
        this.areadesc = areadesc;
    }

    public String getIntr() {
        return intr;
    }

    public void setIntr(String intr) {
        this.intr = intr;
    }

    public String getSignatures() {
        return signatures;
    }

    public void setSignatures(String signatures) {
        this.signatures = signatures;
    }

    public String getTastedesc() {
        return tastedesc;
    }

    public void setTastedesc(String tastedesc) {
        this.tastedesc = tastedesc;
    }

    public String getFollowcount() {
        return followcount;
    }

    public void setFollowcount(String followcount) {
        this.followcount = followcount;
    }

    public String getFanscount() {
        return fanscount;
    }

    public void setFanscount(String fanscount) {
        this.fanscount = fanscount;
    }

    public String getSharecardcount() {
        return sharecardcount;
    }

    public void setSharecardcount(String sharecardcount) {
        this.sharecardcount = sharecardcount;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** 修改签名后更新本地的 signatures */
    public void setSignature(String signature) {
        // Writes the same field as setSignatures, so each setter overwrites the other and
        // getSignatures returns whichever was written last.
        this.signatures = signature;
    }
}
