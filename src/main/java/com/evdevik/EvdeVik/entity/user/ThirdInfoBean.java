/*
 * Holds one third-party login profile. It is Serializable, and all its fields are String or int,
 * so it can be put into an Intent or Bundle as it is.
 */
package com.evdevik.EvdeVik.entity.user;

import java.io.Serializable;

/**
 * 第三方登录（QQ、微信、微博）取得的用户信息。sex 1 男 0 女。
 */
public class ThirdInfoBean implements Serializable {

    private String id;
    private String type;
    private String nickname;
    /**
     * headimgurl has only a setter in this class. sex starts at 0, so an unset value reads as
     * female.
     */
    private String headimgurl;
    private int sex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
