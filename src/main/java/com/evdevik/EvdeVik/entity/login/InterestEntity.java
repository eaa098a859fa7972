/*
 * Represents one interest tag as an int id and a text, plus a selection flag that setSelect or
 * onSelectBtnChange updates when the object is registered as a SelectBtn listener. Equality and
 * hashing use only the id and text.
 */
package com.evdevik.EvdeVik.entity.login;

import com.evdevik.EvdeVik.widget.SelectBtn;

import java.io.Serializable;

public class InterestEntity implements Serializable,SelectBtn.OnSelectBtnChangeListener{
	private int tid;	//标签id  
	private String taste="";//标签内容 
		private boolean isSelect=false;
	public int getTid() {
		return tid;
	}
	 public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public String getTaste() {
		return taste;
	}
	public void setTaste(String taste) {
		this.taste = taste;
	}
	// 标签接口 findAllInterestConfigs 返回的键是 tagId 与 name，与 tid、taste 是同一个值
	public int getTagId() {
		return tid;
	}
	public void setTagId(int tagId) {
		this.tid = tagId;
	}
	public String getName() {
		return taste;
	}
	public void setName(String name) {
		this.taste = name;
	}
	@Override
	public void onSelectBtnChange(boolean isSelect) {
		this.isSelect=isSelect;
		
	}
	/**
	 * The selection flag is ignored, so a selected and an unselected copy of the same tag compare
	 * equal, and list lookups find a tag whatever its state.
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret=false;
		if(o!=null){
			InterestEntity ie=(InterestEntity)o;
			if(this.tid==ie.getTid()&&this.taste.equals(ie.getTaste())){
				ret=true;
			}
		}
		return ret;
	}
	/**
	 * Uses the same two fields as equals, so equal tags hash alike; for example, tid 2 with taste
	 * "a" gives 31*2 + 97 = 159.
	 */
	@Override
	public int hashCode() {
		return 31*tid+(taste==null?0:taste.hashCode());
	}
	
}
