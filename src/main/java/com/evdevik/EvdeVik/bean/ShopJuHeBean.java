/*
 * A plain bean describing one shop in a grouped listing: its id, name, address, link and how many
 * cards it has, each a string with a getter and setter pair.
 */
package com.evdevik.EvdeVik.bean;

public class ShopJuHeBean {
	
	private String shopid;
	private String shopname;
	private String shopaddress;
	/**
	 * The count is a string and starts null, so callers must parse it before any arithmetic.
	 */
	private String cardcount;
	
	private String shopurl;

	public String getShopurl() {
		return shopurl;
	}

	public void setShopurl(String shopurl) {
		this.shopurl = shopurl;
	}

	public String getCardcount() {
		return cardcount;
	}

	public void setCardcount(String cardcount) {
		this.cardcount = cardcount;
	}

	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	
}
