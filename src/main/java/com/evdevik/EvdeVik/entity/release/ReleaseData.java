/*
 * Holds one draft of the release page, with fields set and returned unchanged.
 */
package com.evdevik.EvdeVik.entity.release;

/**
 * 发布页草稿，以 JSON 存入 SharePreferenceUtil。tag 为草稿类型（1 动态，2 卡）。
 */
public class ReleaseData {

    /**
     * tag has no getter in this class; it leaves this object only through its stored JSON form.
     */
    private int tag;
    private String shopid;
    private String shopName;
    /**
     * tasteid and tasteContent start as the empty string, but shopid, shopName and content start
     * as null, so callers must check those three for null.
     */
    private String tasteid = "";
    private String tasteContent = "";
    private String content;

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getTasteid() {
        return tasteid;
    }

    public void setTasteid(String tasteid) {
        this.tasteid = tasteid;
    }

    public String getTasteContent() {
        return tasteContent;
    }

    public void setTasteContent(String tasteContent) {
        this.tasteContent = tasteContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
