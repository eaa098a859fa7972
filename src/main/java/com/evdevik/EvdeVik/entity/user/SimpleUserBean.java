/*
 * Holds a compact user summary as a Serializable bean with plain getters and setters and no
 * validation: id, avatar address, age, follow and fan counts, activity and card counts, a follow
 * flag and a mintime string. Being Serializable lets it be written into a Java serialization
 * stream, which needs every field type to be serializable; here all are String or int.
 */
package com.evdevik.EvdeVik.entity.user;

import java.io.Serializable;

public class SimpleUserBean implements Serializable {
	/**
	 * String fields default to "" and int fields to 0, so an unset count reads as zero and an
	 * unset id or address as an empty string, unless a setter stores null.
	 */
	private String userid = ""; // 用户ID
	private String headurl = ""; // 头像地址
	private int followcount; // 关注数量
	private int fanscount; // 粉丝数量
	private int activecount; // 参加活动数量
	private int age; // 年龄
	private int isfollow; // 1,关注状态，0，未关注
	private String mintime = "";
	private int sharecardcount; // 星卡数量
	private int getcardcount; // 收到的星卡数量

	public int getGetcardcount() {
		return getcardcount;
	}

	public void setGetcardcount(int getcardcount) {
		this.getcardcount = getcardcount;
	}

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

	public int getFollowcount() {
		return followcount;
	}

	public void setFollowcount(int followcount) {
		this.followcount = followcount;
	}

	public int getFanscount() {
		return fanscount;
	}

	public void setFanscount(int fanscount) {
		this.fanscount = fanscount;
	}

	public int getActivecount() {
		return activecount;
	}

	public void setActivecount(int activecount) {
		this.activecount = activecount;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getIsfollow() {
		return isfollow;
	}

	/**
	 * Any int is stored as given; nothing limits it to the 1 and 0 named in the field comment.
	 */
	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}

	public int getSharecardcount() {
		return sharecardcount;
	}

	public void setSharecardcount(int sharecardcount) {
		this.sharecardcount = sharecardcount;
	}

	public String getMintime() {
		return mintime;
	}

	public void setMintime(String mintime) {
		this.mintime = mintime;
	}

}
