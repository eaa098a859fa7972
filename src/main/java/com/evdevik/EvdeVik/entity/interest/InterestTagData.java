/*
 * Carries two integer codes and two lists of InterestEntity tags, one named for all tags and one
 * for the user's own. The codes start at 0 and both lists start null until set.
 */
package com.evdevik.EvdeVik.entity.interest;

import com.evdevik.EvdeVik.entity.login.InterestEntity;

import java.io.Serializable;
import java.util.List;

public class InterestTagData implements Serializable{
	private int result,ckresult;
	private List<InterestEntity> tastelist,usertastelist;
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getCkresult() {
		return ckresult;
	}

	public void setCkresult(int ckresult) {
		this.ckresult = ckresult;
	}

	public List<InterestEntity> getTastelist() {
		return tastelist;
	}

	public void setTastelist(List<InterestEntity> tastelist) {
		this.tastelist = tastelist;
	}

	public List<InterestEntity> getUsertastelist() {
		return usertastelist;
	}

	public void setUsertastelist(List<InterestEntity> usertastelist) {
		this.usertastelist = usertastelist;
	}
	
}
