/*
 * Describes one photo of a feed post: its id, thumbnail and full image URLs, plus shareid and
 * sourceid strings, in a Serializable bean.
 */
package com.evdevik.EvdeVik.entity.dynamic;

import java.io.Serializable;

public class PhotoUrlBean implements Serializable{
	private String photoid="";

	public String getPhotoid() {
		return photoid;
	}

	public void setPhotoid(String photoid) {
		this.photoid = photoid;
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

	
	public String getShareid() {
		return shareid;
	}

	public void setShareid(String shareid) {
		this.shareid = shareid;
	}

	/**
	 * These fields are declared after the accessors but, like photoid, each starts as "", so the
	 * getters return "" rather than null until a setter stores null.
	 */
	private String simphotourl="";
	private String photourl="";
	private String shareid="";
	private String sourceid="";
	public String getSourceid() {
		return sourceid;
	}

	public void setSourceid(String sourceid) {
		this.sourceid = sourceid;
	}
	
}
