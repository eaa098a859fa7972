/*
 * Holds the saved login account in nine string fields, each with a getter and setter that store
 * and return the value unchanged.
 */
package com.evdevik.EvdeVik.entity.login;

/**
 * 本地保存的登录账号（SharePreferenceUtil.getAccount）。String 字段初值 ""。
 */
public class AccountEntity {

    /**
     * Every field starts as the empty string, so a getter returns null only after its setter was
     * passed null. A fresh entity can therefore be tested with isEmpty() without a null check.
     */
    private String userId = "";
    private String phoneNumber = "";
    private String token = "";
    private String password = "";
    private String headurl = "";
    private String type = "";
    private String secondaccount = "";
    private String nickname = "";
    /**
     * sex is a string here, while ThirdInfoBean and UserData keep it as an int, so the value must
     * be converted when copied between them.
     */
    private String sex = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSecondaccount() {
        return secondaccount;
    }

    public void setSecondaccount(String secondaccount) {
        this.secondaccount = secondaccount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
