/*
 * Holds three strings, each starting empty and only read or written through its accessors. shopnum
 * keeps a count as text, so callers must parse it before using it as a number.
 */
package com.evdevik.EvdeVik.entity.store;

public class StoreTitleEntity {
	private String enterKey="";//搜索关键字
	private String findkey="";//换一批使用
	private String shopnum="";
	public String getShopnum() {
		return shopnum;
	}

	public void setShopnum(String shopnum) {
		this.shopnum = shopnum;
	}

	public String getEnterKey() {
		return enterKey;
	}

	public void setEnterKey(String enterKey) {
		this.enterKey = enterKey;
	}

	public String getFindkey() {
		return findkey;
	}

	public void setFindkey(String findkey) {
		this.findkey = findkey;
	}
	
}
