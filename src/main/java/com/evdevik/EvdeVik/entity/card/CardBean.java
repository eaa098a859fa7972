/*
 * Holds one card or share record as a Serializable bean of plain fields with getters and setters,
 * covering the poster's profile, photos, shop, location and card deal terms. Most fields start as
 * empty strings, so their getters return "" rather than null until set. The two lists start as
 * null and the int fields as 0. getDistance is the one getter that reformats its value, passing
 * the stored distance through CommonUtil.getDitanceText.
 */
package com.evdevik.EvdeVik.entity.card;

import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.util.CommonUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Java serialization also writes every non-transient field, so the element types held in the
 * lists, PhotoUrlBean and InterestEntity, must be serializable too.
 */
public class CardBean implements Serializable {
	private String shareid = "";
	private String sharetype = "";
	private String praisecount = "";
	private String headurl = "";
	private String nickname = "";
	private String photourl = "";
	private String simphotourl = "";
	private String date = "";
	private String userid = "";
	private String viewcount = "";
	private String isUpvote = "";
	/**
	 * Null until set, unlike the string fields, so callers must check it before iterating.
	 */
	private List<PhotoUrlBean> photourllist;
	private String shopid = "";
	private String distance = "";
	/**
	 * Also null by default. The setter stores the caller's list itself, so later changes to that
	 * list show through the bean.
	 */
	private List<InterestEntity> rangeItems;
	private String cardid ="";// 优惠卡ID
	/**
	 * Stored as an int with default 0, while age is kept as a string.
	 */
	private int sex;
	private String age = "";
	private String signname = "";
	private String horoscope = "";
	private String tastelist = "";
	private int transaction;// 是否成交1:成交
	private int transactiontype;// 成交方式，1线下付款、2线上付款、3引流开发 
	private String transactiontime = "";
	private String cardtype = "";//优惠卡类型（只适用狗粉创造优惠卡）
	private String brokerage = "";//一次抽成
	private String discount = "";//折扣
	private String minsale = "";//最低消费（商品支付）
	private String money = "";//金额（现金支付）
	private String usearea = "";//可使用区域（现金支付）
	/**
	 * The longitude and latitude fields are declared further down; a method may use fields
	 * declared after it.
	 */
	public String getLongitude() {
		return longitude;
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

	private String sharecardcount = "";//分享优惠卡数量
	/**
	 * Kept apart from the content field, so getContent and getCardcontent return different values.
	 */
	private String cardcontent = "";//优惠卡内容
	private String simcardphotourl = "";
	private String longitude = "";
	private String latitude = "";

	public String getSimcardphotourl() {
		return simcardphotourl;
	}

	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	private String shopaddress = "";



	public void setSimcardphotourl(String simcardphotourl) {
		this.simcardphotourl = simcardphotourl;
	}


	public String getSharecardcount() {
		return sharecardcount;
	}
	public void setSharecardcount(String sharecardcount) {
		this.sharecardcount = sharecardcount;
	}
	/**
	 * Returns the content field, not cardcontent.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private String content= "";

	public String getCardid() {
		return cardid;
	}
	public void setCardid(String cardid) {
		this.cardid = cardid;
	}
	public String getMinsale() {
		return minsale;
	}
	public void setMinsale(String minsale) {
		this.minsale = minsale;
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

	public List<InterestEntity> getRangeItems() {
		return rangeItems;
	}

	public void setRangeItems(List<InterestEntity> rangeItems) {
		this.rangeItems = rangeItems;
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


	/**
	 * Returns the stored list itself, not a copy, so callers that modify it change the bean.
	 */
	public List<PhotoUrlBean> getPhotourllist() {
		return photourllist;
	}

	public void setPhotourllist(List<PhotoUrlBean> photourllist) {
		this.photourllist = photourllist;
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

	/**
	 * Held as a string rather than a boolean, so callers compare its text value.
	 */
	public String getIsUpvote() {
		return isUpvote;
	}

	public void setIsUpvote(String isUpvote) {
		this.isUpvote = isUpvote;
	}



	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Unlike the other getters, this does not return the stored value but what
	 * CommonUtil.getDitanceText makes of it. As a result, setDistance(getDistance()) may not keep
	 * the original value.
	 */
	public String getDistance() {
		return CommonUtil.getDitanceText(distance);
	}

	/**
	 * Stores the raw value; formatting happens only on read, each time getDistance is called.
	 */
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
	 * These shop and follow fields default to "" like the others, although their declarations
	 * follow their accessors.
	 */
	private String isfollow = "";
	private String shopjob = "";
	private String shopname = "";

	private String delTag = "";

	public String getDelTag() {
		return delTag;
	}

	public void setDelTag(String delTag) {
		this.delTag = delTag;
	}



	/**
	 * The pattern keeps at least one integer digit and always two decimals, so 3.14159 formats as
	 * "3.14" and 0.5 as "0.50". DecimalFormat rounds half-even by default. Each bean holds its own
	 * instance, and it is serialized along with the bean.
	 */
	DecimalFormat df = new DecimalFormat("######0.00");

}
