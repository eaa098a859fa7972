/*
 * Holds one shop's details for display: ids, name, type, addresses, phone, location, region codes,
 * prices, counts and a carousel photo list. Most fields are strings that start empty, the two int
 * counts start at 0, and the photo list starts null. Two getters do more than return their field:
 * getDistance passes the stored text through CommonUtil.getDitanceText, and getMoney returns a new
 * string built from money.
 */
package com.evdevik.EvdeVik.entity.store;

import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.util.CommonUtil;

import java.text.DecimalFormat;
import java.util.List;

public class StoreDetailEntity {
	private String shoppurl = "";
	private String distance = "";
	private String shopid = "";
	private String alias ="";//标识
	private String shoptype = "";
	private String money = "";
	private String shopaddress = "";
	private String address = "";
	private String shopname = "";
	private String getcardcount = "";
	private String telphone = "";
	private String branchcount = "";
	/**
	 * Coordinates are stored as text, so callers parse them before any distance or map
	 * calculation.
	 */
	private String longitude = "";
	private String latitude = "";
	private String provincecode = "";
	private String citycode = "";
	private String price = "";
	/**
	 * Unlike getcardcount and branchcount, which are strings, these two counts are ints and
	 * default to 0 when never set.
	 */
	private int 			sharecardcount;//分享优惠券数量 
	private int haveartist;//是否有店内艺术家   
	private List<PhotoUrlBean> 	photourllist;	//轮播图片 
	public int getHaveartist() {
		return haveartist;
	}

	public void setHaveartist(int haveartist) {
		this.haveartist = haveartist;
	}

	public List<PhotoUrlBean> getPhotourllist() {
		return photourllist;
	}

	public void setPhotourllist(List<PhotoUrlBean> photourllist) {
		this.photourllist = photourllist;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProvincecode() {
		return provincecode;
	}

	public void setProvincecode(String provincecode) {
		this.provincecode = provincecode;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getBranchcount() {
		return branchcount;
	}

	public void setBranchcount(String branchcount) {
		this.branchcount = branchcount;
	}

	public String getTelphone() {
		return telphone;
	}
	public int getSharecardcount() {
		return sharecardcount;
	}

	public void setSharecardcount(int sharecardcount) {
		this.sharecardcount = sharecardcount;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getGetcardcount() {
		return getcardcount;
	}

	public void setGetcardcount(String getcardcount) {
		this.getcardcount = getcardcount;
	}

	public String getShoppurl() {
		return shoppurl;
	}

	public void setShoppurl(String shoppurl) {
		this.shoppurl = shoppurl;
	}

	/**
	 * The value given to setDistance is never returned as is; every read goes through
	 * CommonUtil.getDitanceText, so reading back may give different text than was stored, and the
	 * conversion runs again on each call.
	 */
	public String getDistance() {
		return CommonUtil.getDitanceText(distance);
	}
	
	DecimalFormat df=new DecimalFormat("######0.00");
	/**
	 * Stores the text unchanged; all conversion is left to getDistance.
	 */
	public void setDistance(String distance) {
		this.distance=distance;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getShoptype() {
		return shoptype;
	}

	public void setShoptype(String shoptype) {
		this.shoptype = shoptype;
	}

	/**
	 * Appending "" turns a null money into the text "null" instead of returning null; otherwise
	 * the result equals the stored value.
	 */
	public String getMoney() {
		return new StringBuilder(money+"").toString();
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

}
