/*
 * Represents one conversation entry in a chat list: the other user's profile fields, an unread
 * count, and the latest message preview and time. Identity rests on userid alone: equals matches
 * on it, and copyMessage refreshes an entry's message fields from another without touching its
 * profile. compareTo puts system items first and orders the rest by latest message time, newest
 * first.
 */
package com.evdevik.EvdeVik.entity.chat;

import com.evdevik.EvdeVik.util.DateUtils;

public class UserItem<T> implements Comparable<T> {
	static public final int SYSTEM_ITEM_ID = 0;

	public UserItem() {

	}

	/**
	 * Leaves shareid, lastMsgTime, isSystemItem and createTime at their field defaults of 0, 0,
	 * false and "".
	 */
	public UserItem(Integer userid, String nickname, Integer sex,
			Integer sharetype, Integer age, String horoscope, String content,
			String simphotourl, String date, Integer countprivate) {
		super();
		this.userid = userid;
		this.nickname = nickname;
		this.sex = sex;
		this.age = age;
		this.horoscope = horoscope;
		this.content = content;
		this.simphotourl = simphotourl;
		this.date = date;
		this.countprivate = countprivate;
		this.sharetype = sharetype;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isSystemItem() {
		return isSystemItem;
	}

	public void setSystemItem(boolean isSystemItem) {
		this.isSystemItem = isSystemItem;
	}

	public long getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(long lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	private long lastMsgTime;

	public Integer getShareid() {
		return shareid;
	}

	public void setShareid(Integer shareid) {
		this.shareid = shareid;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public Integer getSharetype() {
		return sharetype;
	}

	public void setSharetype(Integer sharetype) {
		this.sharetype = sharetype;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getHoroscope() {
		return horoscope;
	}

	public void setHoroscope(String horoscope) {
		this.horoscope = horoscope;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getCountprivate() {
		return countprivate;
	}

	public void setCountprivate(Integer countprivate) {
		this.countprivate = countprivate;
	}

	private Integer shareid = 0;
	private Integer userid = 0;
	private Integer sharetype = 0;
	private String nickname = "";
	private Integer sex = 0;
	private Integer age = 0;
	private String horoscope = "";
	private String content = "";
	private String simphotourl = "";
	private String date = "";
	private boolean isSystemItem = false;
	private String createTime = "";

	private Integer countprivate = 0;

	/**
	 * 根据用户ID 判断两个对象是否相同
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof UserItem) {
			UserItem u = (UserItem) o;
			// Compares int values, so two distinct Integer objects holding the same userid count
			// as equal; every other field is ignored.
			if (this.userid.intValue() == u.getUserid().intValue()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 拷贝消息
	 * 
	 * @param item
	 */
	public void copyMessage(UserItem item) {
		// Copies only the message-related fields and keeps this entry's userid, nickname and other
		// profile data, so an entry can be updated in place once equals finds it.
		this.date = item.getDate();
		this.content = item.content;
		this.countprivate = item.getCountprivate();
		this.lastMsgTime = item.getLastMsgTime();
	}

	@Override
	public int compareTo(T another) {
		int result = -1;
		// The cast means T must be a UserItem, or this throws ClassCastException.
		UserItem item = (UserItem) another;
		// System items sort before non-system items. A non-system item compared with a system item
		// gives 1, a system item compared with a non-system item keeps the initial -1, and two
		// system items give 0.
		if (!isSystemItem) {
			if (item.isSystemItem) {
				result = 1;
			} else {
				// Each side's time is the parsed date when its date string is non-empty, and
				// lastMsgTime otherwise. The larger time sorts first: a = 200 and b = 100 gives
				// -1, so this entry comes earlier.
				long a = "".equals(this.getDate()) ? lastMsgTime : DateUtils
						.StringToLong(this.getDate());
				long b = "".equals(item.getDate()) ? item.getLastMsgTime()
						: DateUtils.StringToLong(item.getDate());
				if (a > b) {
					result = -1;
				} else if (a < b) {
					result = 1;
				} else {
					result = 0;
				}
			}
		} else if (item.isSystemItem) {
			result = 0;
		}
		return result;
	}

}
