/*
 * Carries one feed post with its author's profile, shop details, counters and photos, as a
 * Serializable bean filled field by field through setters. Every scalar value, numeric ones
 * included, is kept as a String. The accessors pass values through unchanged, except getDistance,
 * which formats the stored value through CommonUtil. Photos appear both as the single simphotourl
 * and photourl strings and as a list of PhotoUrlBean entries.
 */
package com.evdevik.EvdeVik.entity.dynamic;

import com.evdevik.EvdeVik.util.CommonUtil;

import java.io.Serializable;
import java.util.List;

public class DynamicBean implements Serializable {
	/**
	 * The String fields start as "", so reads before any setter return an empty string rather than
	 * null unless a setter stores null.
	 */
	private String userid = "";
	private String shareid = "";
	private String nickname = "";
	private String sex = "";
	private String age = "";
	private String signname = "";
	private String horoscope = "";
	private String tastelist = "";
	private String tastelistno = "";
	private String content = "";
	private String simphotourl = "";
	private String photourl = "";
	/**
	 * The two counters start as "0" rather than "", so on a fresh bean these two parse to zero
	 * while the other fields are empty.
	 */
	private String viewcount = "0";
	private String praisecount = "0";
	private String headurl = "";
	private String isUpvote = "";
	private String date = "";
	private String distance = "";
	private String isfollow = "";
	private String shopjob = "";
	private String shopname = "";
	private String taste = "";
	private String signatures = "";
	private String sftype = "";
	private String shopid = "";

	public String getTastelistno() {
		return tastelistno;
	}

	public void setTastelistno(String tastelistno) {
		this.tastelistno = tastelistno;
	}

	public String getSftype() {
		return sftype;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public void setSftype(String sftype) {
		this.sftype = sftype;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	/**
	 * Unlike the String fields, this list has no initializer and stays null until setPhotourllist
	 * runs. PhotoUrlBean is itself Serializable, so the bean stays serializable when the list
	 * implementation is.
	 */
	private List<PhotoUrlBean> photourllist;

	public List<PhotoUrlBean> getPhotourllist() {
		return photourllist;
	}

	public void setPhotourllist(List<PhotoUrlBean> photourllist) {
		this.photourllist = photourllist;
	}

	/**
	 * Returns CommonUtil.getDitanceText applied to the stored value, not the raw value, so passing
	 * this result back to setDistance would format already formatted text a second time.
	 */
	public String getDistance() {
		return CommonUtil.getDitanceText(distance);
	}

	/**
	 * Stores the raw value unchanged; formatting happens only on read, in getDistance.
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getIsUpvote() {
		return isUpvote;
	}

	public void setIsUpvote(String isUpvote) {
		this.isUpvote = isUpvote;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}
}
