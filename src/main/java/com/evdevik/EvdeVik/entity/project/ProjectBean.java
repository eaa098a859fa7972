/*
 * Holds one project's text details (price, discounted price, theme, intro, two image addresses,
 * duration and discount) plus a list of detail photos and a list of DiscountBean options. The text
 * fields start empty, projectid starts at 0, and both lists start null until set. The prices and
 * the discount are kept as text here, while each DiscountBean holds its discount as a double, so
 * comparing the two needs a parse.
 */
package com.evdevik.EvdeVik.entity.project;

import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;

import java.io.Serializable;
import java.util.List;

public class ProjectBean implements Serializable {
	private int 			projectid;  					//项目ID 
	private String 			projectmoney="";					 					//项目价格 
	private String 			dismoney="";  					//折扣后价格 
	private String 			projectmain	="";		 		//项目主题
	private String 			content="";  			//项目简介 
	private String 			photourl	="";  					//项目图片 
	private String 			simphotourl ="";					//项目图片 
	private String 			projecttime="";					//预约时长 
	/**
	 * Kept as text, unlike the double discount inside each DiscountBean of dislist.
	 */
	private String    discount="";//折扣
	/**
	 * This is null until setPhotolist runs, so callers must check before iterating.
	 */
	private List<PhotoUrlBean> 		photolist;//项目详情  
	/**
	 * These options can be sorted with DiscountBean.compareTo, which puts the smallest discount
	 * first; the list is null until set.
	 */
	private List<DiscountBean> 		dislist;
	
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getProjecttime() {
		return projecttime;
	}
	public void setProjecttime(String projecttime) {
		this.projecttime = projecttime;
	}
	public List<PhotoUrlBean> getPhotolist() {
		return photolist;
	}
	public void setPhotolist(List<PhotoUrlBean> photolist) {
		this.photolist = photolist;
	}
	public List<DiscountBean> getDislist() {
		return dislist;
	}
	public void setDislist(List<DiscountBean> dislist) {
		this.dislist = dislist;
	}
	public int getProjectid() {
		return projectid;
	}
	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}
	public String getProjectmoney() {
		return projectmoney;
	}
	public void setProjectmoney(String projectmoney) {
		this.projectmoney = projectmoney;
	}
	public String getDismoney() {
		return dismoney;
	}
	public void setDismoney(String dismoney) {
		this.dismoney = dismoney;
	}
	public String getProjectmain() {
		return projectmain;
	}
	public void setProjectmain(String projectmain) {
		this.projectmain = projectmain;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	
	

		
		
		
}
