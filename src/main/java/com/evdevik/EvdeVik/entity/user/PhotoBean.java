/*
 * Carries one photo record as a plain mutable bean: the id and type of the source it belongs to,
 * its own id, the full and thumbnail image addresses, and a creation time kept as text.
 */
package com.evdevik.EvdeVik.entity.user;

public class PhotoBean {
	private Integer sourceid; // 根据不同资源显示 id
	private Integer sourcetype; // 来源类型
	private Integer photoid; // 照片id
	/**
	 * The three string fields start as empty strings, so a fresh bean returns "" for them rather
	 * than null until a setter stores something else; the Integer fields start as null.
	 */
	private String photourl = ""; // 照片地址
	private String simphotourl = ""; // 照片缩略图地址
	private String createtime = ""; // 创建时间

	public Integer getSourceid() {
		return sourceid;
	}

	public void setSourceid(Integer sourceid) {
		this.sourceid = sourceid;
	}

	public Integer getSourcetype() {
		return sourcetype;
	}

	public void setSourcetype(Integer sourcetype) {
		this.sourcetype = sourcetype;
	}

	public Integer getPhotoid() {
		return photoid;
	}

	public void setPhotoid(Integer photoid) {
		this.photoid = photoid;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getSimphotourl() {
		return simphotourl;
	}

	public void setSimphotourl(String simphotourl) {
		this.simphotourl = simphotourl;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
