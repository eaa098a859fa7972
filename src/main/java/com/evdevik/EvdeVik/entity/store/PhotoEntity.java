/*
 * Holds one photo's id with a small and a large image address, all starting as empty strings, and
 * offers nothing beyond get and set. It does not implement Serializable.
 */
package com.evdevik.EvdeVik.entity.store;

public class PhotoEntity {
	private String photoid="";
	private String simphotourl="",
				   photourl="";//轮播大图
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
}
