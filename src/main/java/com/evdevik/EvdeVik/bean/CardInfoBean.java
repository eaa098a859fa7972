/*
 * Holds one card record as plain strings with getters and setters and no logic: its owner, its
 * shop, its offer terms, its pictures and its map position. Every value stays text, including
 * money, discount and coordinates. Nothing is checked or converted here, so callers must parse
 * numbers themselves and handle null for any field that was never set.
 */
package com.evdevik.EvdeVik.bean;

/**
 * 折扣卡详情（findNewShare 的 data），也用作地图上的门店（findRangeList type 1）。
 * 属性名即服务器返回的 JSON 键；每个字段都是 String，初值 null。
 */
public class CardInfoBean {

    /**
     * Owner of the card: id, display name, head picture URL and sex.
     */
    private String userid;
    private String nickname;
    private String headurl;
    private String sex;
    /**
     * The shop the card belongs to.
     */
    private String shopid;
    private String shopname;
    private String shopaddress;
    /**
     * Offer terms kept as text. A reader must parse them before doing arithmetic, and text that
     * cannot be parsed fails at that point, not here.
     */
    private String money;
    private String minsale;
    private String discount;
    private String content;
    /**
     * Two separate picture URLs for the card.
     */
    private String photourl;
    private String standphotourl;
    /**
     * usearea and useareadesc are set separately, so nothing here keeps them in step.
     */
    private String transactiontype;
    private String usearea;
    private String useareadesc;
    /**
     * A string flag that callers must compare by its text.
     */
    private String hasfavorite;
    /**
     * Coordinates are strings. A map marker needs both of them parsed, and either one may be null.
     */
    private String latitude;
    private String longitude;
    /**
     * Shop category, more picture URLs, and a card count that is also held as text.
     */
    private String category;
    private String shoppurl;
    private String thumurl;
    private String storecardcount;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public String getShopaddress() {
        return shopaddress;
    }

    public void setShopaddress(String shopaddress) {
        this.shopaddress = shopaddress;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMinsale() {
        return minsale;
    }

    public void setMinsale(String minsale) {
        this.minsale = minsale;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getStandphotourl() {
        return standphotourl;
    }

    public void setStandphotourl(String standphotourl) {
        this.standphotourl = standphotourl;
    }

    public String getTransactiontype() {
        return transactiontype;
    }

    public void setTransactiontype(String transactiontype) {
        this.transactiontype = transactiontype;
    }

    public String getUsearea() {
        return usearea;
    }

    public void setUsearea(String usearea) {
        this.usearea = usearea;
    }

    public String getUseareadesc() {
        return useareadesc;
    }

    public void setUseareadesc(String useareadesc) {
        this.useareadesc = useareadesc;
    }

    public String getHasfavorite() {
        return hasfavorite;
    }

    public void setHasfavorite(String hasfavorite) {
        this.hasfavorite = hasfavorite;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getShoppurl() {
        return shoppurl;
    }

    public void setShoppurl(String shoppurl) {
        this.shoppurl = shoppurl;
    }

    public String getThumurl() {
        return thumurl;
    }

    public void setThumurl(String thumurl) {
        this.thumurl = thumurl;
    }

    public String getStorecardcount() {
        return storecardcount;
    }

    public void setStorecardcount(String storecardcount) {
        this.storecardcount = storecardcount;
    }
}
