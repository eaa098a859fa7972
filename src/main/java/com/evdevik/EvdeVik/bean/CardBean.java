/*
 * A serializable record of one card: who posted it, its text and photos, shop and location
 * details, counters and deal terms. It is a plain bean that only stores and returns values through
 * getter and setter pairs. Most fields are strings that default to the empty string, a few are
 * ints that default to zero, and the two lists default to null. Callers therefore need to handle
 * null only for the lists, or for values that were explicitly set to null.
 */
package com.evdevik.EvdeVik.bean;

import com.evdevik.EvdeVik.entity.login.InterestEntity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Serializing an instance also serializes the lists it holds, so their elements must be
 * serializable too; PhotoUrlBean is.
 */
public class CardBean implements Serializable{

	/**
	 * Every String field starts as "" rather than null, so a card built with the no-arg
	 * constructor returns empty strings from its getters until a setter runs.
	 */
	private String cardid = "";
    private String userid = "";
    private String shareid = "";
    private String sharetype = "";
    private String nickname = "";
    /**
     * Primitive int, so an unset sex reads as 0, unlike the string fields.
     */
    private int sex;
    private String age = "";
    private String signname = "";
    private String horoscope = "";
    private String tastelist = "";
    private String cardcontent = "";
    private String simphotourl = "";
    private String photourl = "";
    /**
     * Counts are kept as strings, so any arithmetic or sorting on them needs the caller to parse
     * them first.
     */
    private String viewcount = "";
    private String praisecount = "";
    private String headurl = "";
    private String isUpvote = "";
    private String shopaddress = "";
    private String simcardphotourl = "";
    /**
     * Coordinates are stored as strings exactly as set, with no range check or parsing.
     */
    private String longitude = "";
    private String latitude = "";
	private String date = "";
	private String distance = "";
	private String isfollow = "";
	private String shopjob = "";
	private String shopname = "";
	private String shopid = "";
	private String delTag = "";
    private String content = "";
    private String minsale = "";
    private String discount = "";
    /**
     * transaction and transactiontype are ints defaulting to 0, while the nearby money, discount
     * and minsale stay strings.
     */
    private int transaction;
    private String money = "";
    private int transactiontype;
    private String usearea = "";
    private String transactiontime = "";
    private String cardtype = "";
    private String brokerage = "";
    private String sharecardcount = "";
    private String status = "";
    private String thumurl = "";
	/**
	 * Both lists start null, not empty, and nothing creates them later, so readers must check for
	 * null before iterating.
	 */
	private List<InterestEntity> rangeItems;
	private List<PhotoUrlBean> photourllist;
	DecimalFormat df = new DecimalFormat("######0.00");
		
	public String getLongitude() {
		return longitude;
	}

	/**
	 * Setters store whatever they receive with no trimming or validation; passing null replaces
	 * the empty-string default with null.
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getSimcardphotourl() {
		return simcardphotourl;
	}
	
	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	public void setSimcardphotourl(String simcardphotourl) {
		this.simcardphotourl = simcardphotourl;
	}

	public String getSharecardcount() {
		return sharecardcount;
	}

	public void setSharecardcount(String sharecardcount) {
		this.sharecardcount = sharecardcount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getMinsale() {
		return minsale;
	}

	public void setMinsale( String minsale) {
		this.minsale = minsale ;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getUsearea() {
		return usearea;
	}

	public void setUsearea(String usearea) {
		this.usearea = usearea;
	}

	public int getTransaction() {
		return transaction;
	}

	public void setTransaction(int transaction) {
		this.transaction = transaction;
	}

	public int getTransactiontype() {
		return transactiontype;
	}

	public void setTransactiontype(int transactiontype) {
		this.transactiontype = transactiontype;
	}

	public String getTransactiontime() {
		return transactiontime;
	}

	public void setTransactiontime(String transactiontime) {
		this.transactiontime = transactiontime;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getBrokerage() {
		return brokerage;
	}

	public void setBrokerage(String brokerage) {
		this.brokerage = brokerage;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it are seen by this card and by
	 * anyone else holding the same list.
	 */
	public List<InterestEntity> getRangeItems() {
		return rangeItems;
	}

	/**
	 * Keeps the caller's list reference instead of copying it, so the caller and the card share
	 * one list.
	 */
	public void setRangeItems(List<InterestEntity> rangeItems) {
		this.rangeItems = rangeItems;
	}

	/**
	 * The only constructor takes no arguments, so every field begins at its declared default.
	 */
	public CardBean() {
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getShareid() {
		return shareid;
	}

	public void setShareid(String shareid) {
		this.shareid = shareid;
	}

	public String getSharetype() {
		return sharetype;
	}

	public void setSharetype(String sharetype) {
		this.sharetype = sharetype;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Returns 0 when never set.
	 */
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSignname() {
		return signname;
	}

	public void setSignname(String signname) {
		this.signname = signname;
	}

	public String getHoroscope() {
		return horoscope;
	}

	public void setHoroscope(String horoscope) {
		this.horoscope = horoscope;
	}

	public String getTastelist() {
		return tastelist;
	}

	public void setTastelist(String tastelist) {
		this.tastelist = tastelist;
	}

	public String getCardcontent() {
		return cardcontent;
	}

	public void setCardcontent(String cardcontent) {
		this.cardcontent = cardcontent;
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

	public String getViewcount() {
		return viewcount;
	}

	public void setViewcount(String viewcount) {
		this.viewcount = viewcount;
	}

	public String getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(String praisecount) {
		this.praisecount = praisecount;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getIsUpvote() {
		return isUpvote;
	}

	public void setIsUpvote(String isUpvote) {
		this.isUpvote = isUpvote;
	}

	/**
	 * Same sharing as rangeItems: the returned list is the stored one, and it is null until
	 * setPhotourllist is called with a list.
	 */
	public List<PhotoUrlBean> getPhotourllist() {
		return photourllist;
	}

	public void setPhotourllist(List<PhotoUrlBean> photourllist) {
		this.photourllist = photourllist;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDistance() {
		return "";
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}

	public String getShopjob() {
		return shopjob;
	}

	public void setShopjob(String shopjob) {
		this.shopjob = shopjob;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	/**
	 * delTag, like status, is a free-form string; nothing here restricts which values it may hold.
	 */
	public String getDelTag() {
		return delTag;
	}

	public void setDelTag(String delTag) {
		this.delTag = delTag;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getThumurl() {
		return thumurl;
	}

	public void setThumurl(String thumurl) {
		this.thumurl = thumurl;
	}

}
