/*
 * Holds banner or advertisement data in public fields that callers read and assign directly, with
 * no accessors. The only constructor takes just an id and a banner string. Every other field
 * starts null, except the image fields, which start with fixed remote image URLs.
 */
package com.evdevik.EvdeVik.bean;

import java.io.Serializable;

public class BeanBinnal implements Serializable {

	private static final long serialVersionUID = 2041133541862679802L;
	public String id;
	public String adUrl;		//点击访问页面
	public String adPlace;		//描述广告显示位置
	public String adDesc;		//广告描述
	public String type;
	public String name;
	public String targetId;
	public String status;
	public String createTime;
	public String createUser;
	public String modifyTime;
	public String modifyUser;
	public String adImg = "http://img0.bdstatic.com/img/image/65cf597d22fb0a2d70584d9834ceec551408350929.jpg";		//广告屏幕显示图片
	public String adBigImg = "http://img0.bdstatic.com/img/image/65cf597d22fb0a2d70584d9834ceec551408350929.jpg";	//放大图片，点击查看
	
	public String imgName;
	public String imgClickUrl;
	public String imgUrl = "http://h.hiphotos.baidu.com/image/pic/item/faedab64034f78f098ac2af47b310a55b3191c15.jpg";
	public String bigImgUrl;
	public String banner;
	public String P_goto_url;
	public String P_Imageurl;
	public String P_Name;
	
	/**
	 * Sets only id and banner; callers assign the remaining public fields themselves.
	 */
	public BeanBinnal(String id, String banner) {
		this.id = id;
		this.banner = banner;
	}

	
}
