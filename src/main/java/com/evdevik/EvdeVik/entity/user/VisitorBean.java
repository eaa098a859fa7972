/*
 * Holds one visitor head item whose two fields start as the empty string and are set and returned
 * unchanged, so getters on a fresh item never return null.
 */
package com.evdevik.EvdeVik.entity.user;

/**
 * 访客头像列表项：userid 与头像地址 simphotourl。String 字段初值 ""。
 */
public class VisitorBean {

    private String userid = "";
    private String simphotourl = "";

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSimphotourl() {
        return simphotourl;
    }

    public void setSimphotourl(String simphotourl) {
        this.simphotourl = simphotourl;
    }
}
