/*
 * A plain bean for one follower's profile entry: identity, avatar, introduction, tastes, sex, age
 * and a shared card count. All of these are strings with getter and setter pairs and no other
 * logic. Unlike CardBean it is not Serializable, and every field starts null, so callers must
 * null-check any value a setter never filled.
 */
package com.evdevik.EvdeVik.bean;

public class FansBean {
	
	private String age;
	private String userid;
	private String nickname;
	private String headurl;
	private String intr;
	private String taste;
	/**
	 * sex is a String here while CardBean keeps it as an int, so converting between the two needs
	 * parsing.
	 */
	private String sex;
	private String sharecardcount;
	private String ageyear;
	private String signatures;
	private String tastedesc;
	
	

	public String getSignatures() {
		return signatures;
	}

	public void setSignatures(String signatures) {
		this.signatures = signatures;
	}

	public String getTastedesc() {
		return tastedesc;
	}

	public void setTastedesc(String tastedesc) {
		this.tastedesc = tastedesc;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAgeyear() {
		return ageyear;
	}

	public void setAgeyear(String ageyear) {
		this.ageyear = ageyear;
	}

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

	public String getIntr() {
		return intr;
	}

	public void setIntr(String intr) {
		this.intr = intr;
	}

	public String getTaste() {
		return taste;
	}

	public void setTaste(String taste) {
		this.taste = taste;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSharecardcount() {
		return sharecardcount;
	}

	public void setSharecardcount(String sharecardcount) {
		this.sharecardcount = sharecardcount;
	}
	
}
