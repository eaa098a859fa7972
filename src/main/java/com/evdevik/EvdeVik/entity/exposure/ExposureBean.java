/*
 * Holds one exposure post as plain string and list fields, filled through its setters and read
 * back through its getters, with no logic of its own. Status fields (result, check and error
 * codes, error message) sit beside the post's own fields (author, content, send time, type,
 * counts), so one object can carry both a response status and a post. Every string starts empty
 * except expotype, which starts at "0", so an unset text field reads back as "" rather than null.
 * The four photo lists stay null until set.
 */
package com.evdevik.EvdeVik.entity.exposure;

import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;

import java.io.Serializable;
import java.util.List;

public class ExposureBean  implements Serializable{
	/**
	 * All of these are text even where they hold numbers such as age, counts or the type code, so
	 * callers must parse them before doing arithmetic.
	 */
	private String 			result	=	"", //	结果码 
							ckresult	=	"", //	校验码 
							expid	    =	"",//	曝光ID  
							userid	    =	"", //	发布用户ID  
							nickname	=	"", //	曝光者昵称 
							sex	        =	"", //	用户性别 
							age	        =	"", //	用户年龄 
							horoscope	=	"", //  用户星座 
							errcode	    =	"", //  错误码 
							errmsg	    =	"", //  错误信息 
							fromno	    =	"", //  来源号码 
							status	    =	"", //  状态 
							content	    =	"", //  曝光内容
							sendtime    =   "",  //发送时间
							expotype    =	"0",//曝光类型
							praisecount =	"", //当前总数
							viewcount   =	"";//当前总人数
	/**
	 * Two single image addresses kept beside the lists; they start empty and are set independently
	 * of photourllist.
	 */
	private String 			simphotourl = "";
	private String 			photourl    = "";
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
	/**
	 * None of the lists is created here, so each is null until its setter runs and callers must
	 * check before iterating. The getters return the same reference that was set, so changes made
	 * through it show up in this object.
	 */
	private List<PhotoUrlBean> photourllist,
							   exposureurllist,//曝光详情图片列表
							   browsephotourllist,//浏览者头像列表
							   praisephotourllist;//赞列表
	
	public List<PhotoUrlBean> getPhotourllist() {
		return photourllist;
	}
	public void setPhotourllist(List<PhotoUrlBean> photourllist) {
		this.photourllist = photourllist;
	}
	public String getExpid() {
		return expid;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getCkresult() {
		return ckresult;
	}
	public void setCkresult(String ckresult) {
		this.ckresult = ckresult;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getHoroscope() {
		return horoscope;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setHoroscope(String horoscope) {
		this.horoscope = horoscope;
	}
	public String getErrcode() {
		return errcode;
	}
	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}
	public String getErrmsg() {
		return errmsg;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	public String getFromno() {
		return fromno;
	}
	public void setFromno(String fromno) {
		this.fromno = fromno;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<PhotoUrlBean> getExposureurllist() {
		return exposureurllist;
	}
	public void setExposureurllist(List<PhotoUrlBean> exposureurllist) {
		this.exposureurllist = exposureurllist;
	}
	public void setExpid(String expid) {
		this.expid = expid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<PhotoUrlBean> getBrowsephotourllist() {
		return browsephotourllist;
	}
	public void setBrowsephotourllist(List<PhotoUrlBean> browsephotourllist) {
		this.browsephotourllist = browsephotourllist;
	}
	public List<PhotoUrlBean> getPraisephotourllist() {
		return praisephotourllist;
	}
	public void setPraisephotourllist(List<PhotoUrlBean> praisephotourllist) {
		this.praisephotourllist = praisephotourllist;
	}
	/**
	 * A post that is never given a type reads back as "0", not as an empty string.
	 */
	public String getExpotype() {
		return expotype;
	}
	public void setExpotype(String expotype) {
		this.expotype = expotype;
	}
	public String getPraisecount() {
		return praisecount;
	}
	public void setPraisecount(String praisecount) {
		this.praisecount = praisecount;
	}
	public String getViewcount() {
		return viewcount;
	}
	public void setViewcount(String viewcount) {
		this.viewcount = viewcount;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
	
	
}
