/*
 * Pairs a viewed person's user id with their head picture URL. PersonGridviewListAdpter shows the
 * picture and passes the id on when it is tapped.
 */
package com.evdevik.EvdeVik.bean;

/**
 * 最近浏览过的人（lastviewlist 的 data.datalist），字段为 String，初值 null。
 */
public class LastViewBean {

    private String userid;
    private String headurl;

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
}
