/*
 * Wraps one feed-list response: the status fields errcode, errmsg, ckresult, result and fromno,
 * kept as strings, plus the list of DynamicBean posts.
 */
package com.evdevik.EvdeVik.entity.dynamic;

import java.util.List;

public class DynamicData {
	/**
	 * None of these fields has an initializer, so each one, the list included, is null until its
	 * setter runs.
	 */
	private String errcode;
	private String fromno;
	private String ckresult;
	private String errmsg;
	private String result;
	private List<DynamicBean> datalist;

	public String getFromno() {
		return fromno;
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

	public void setFromno(String fromno) {
		this.fromno = fromno;
	}

	public List<DynamicBean> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<DynamicBean> datalist) {
		this.datalist = datalist;
	}
}
