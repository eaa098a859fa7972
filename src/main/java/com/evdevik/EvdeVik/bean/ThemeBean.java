/*
 * A plain bean for one topic or discussion thread entry: ids, title, author and thumbnail links,
 * reply and join counts, a favorite flag and times. Every value, including the counts and times,
 * is a string set and read through getter and setter pairs, with no parsing or validation. The
 * class is not Serializable and all fields start null.
 */
package com.evdevik.EvdeVik.bean;

public class ThemeBean {
	
	private String createtime;
	private String hotreply;
	private String id;
	/**
	 * joinnum and replynum are strings, so numeric comparison needs parsing first.
	 */
	private String joinnum;
	private String replynum;
	private String subjectid;
	private String thumurl;
	private String title;
	private String uid;
	private String url;
	private String userhead;
	/**
	 * The field and its getUserhame and setUserhame accessors use this exact spelling, so any code
	 * mapping data onto this bean by name must match it.
	 */
	private String userhame;
	private String isfavorite;
	private String pubtime;
	
	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getHotreply() {
		return hotreply;
	}

	public void setHotreply(String hotreply) {
		this.hotreply = hotreply;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJoinnum() {
		return joinnum;
	}

	public void setJoinnum(String joinnum) {
		this.joinnum = joinnum;
	}

	public String getReplynum() {
		return replynum;
	}

	public void setReplynum(String replynum) {
		this.replynum = replynum;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getThumurl() {
		return thumurl;
	}

	public void setThumurl(String thumurl) {
		this.thumurl = thumurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserhead() {
		return userhead;
	}

	public void setUserhead(String userhead) {
		this.userhead = userhead;
	}

	public String getUserhame() {
		return userhame;
	}

	public void setUserhame(String userhame) {
		this.userhame = userhame;
	}

	public String getIsfavorite() {
		return isfavorite;
	}

	public void setIsfavorite(String isfavorite) {
		this.isfavorite = isfavorite;
	}
	
}
