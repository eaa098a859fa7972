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
	@Override
	public void onSelectBtnChange(boolean isSelect) {
		this.isSelect=isSelect;
		
	}
	/**
	 * Two entries are equal when tid and taste match. isSelect is ignored, so a selected and an
	 * unselected copy compare equal.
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
	
}
