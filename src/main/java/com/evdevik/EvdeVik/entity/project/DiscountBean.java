/*
 * Holds one discount option with a numeric discount amount, a discounted price kept as text, and
 * an int status. Options are ordered by discount amount.
 */
package com.evdevik.EvdeVik.entity.project;

import java.io.Serializable;

public class DiscountBean implements Serializable,Comparable<DiscountBean>{
	private double  	discount	;//	折扣额   
	private String 		dismoney	="";//折扣后金额  
	private int 		status		;//	验证状态   
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public String getDismoney() {
		return dismoney;
	}
	public void setDismoney(String dismoney) {
		this.dismoney = dismoney;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Sorts in ascending order: 0.8 against 0.9 gives -1, and equal amounts give 0, so sorting a
	 * list puts the smallest discount first.
	 */
	@Override
	public int compareTo(DiscountBean bean) {
		int ret=0;
		if(this.discount>bean.discount)
			ret=1;
		else if(this.discount<bean.discount)
			ret=-1;
		return ret;
	}
}
