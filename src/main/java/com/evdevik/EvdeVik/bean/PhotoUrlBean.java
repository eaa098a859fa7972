/*
 * A serializable holder for one photo of a card, with an id, small and full-size image URLs, a
 * share id and a source id. CardBean carries a list of these, so it must stay serializable for
 * CardBean to serialize.
 */
package com.evdevik.EvdeVik.bean;

import java.io.Serializable;

public class PhotoUrlBean implements Serializable {
    /**
     * All fields default to "" rather than null.
     */
    private String photoid = "";
    private String simphotourl = "";
    private String photourl = "";
    private String shareid = "";
    private String sourceid = "";
    
	public String getSourceid() {
		return sourceid;
	}

	public void setSourceid(String sourceid) {
		this.sourceid = sourceid;
	}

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
}
