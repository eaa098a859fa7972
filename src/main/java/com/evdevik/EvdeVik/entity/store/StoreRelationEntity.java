/*
 * Groups an int detailType with a CardBean, one UserData and a list of UserData. The class fills
 * none of them itself, so the objects stay null and detailType stays 0 until a caller sets them.
 */
package com.evdevik.EvdeVik.entity.store;

import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.user.UserData;

import java.util.List;

public class StoreRelationEntity {
	/**
	 * This is a plain int with no constants defined here, so its meaning rests entirely on the
	 * code that sets and reads it.
	 */
	private int detailType;
	public int getDetailType() {
		return detailType;
	}

	public void setDetailType(int detailType) {
		this.detailType = detailType;
	}
	private CardBean cardBean;
	private UserData userbean;
	private List<UserData> headlist;
	public CardBean getCardBean() {
		return cardBean;
	}

	public void setCardBean(CardBean cardBean) {
		this.cardBean = cardBean;
	}

	public UserData getUserbean() {
		return userbean;
	}

	public void setUserbean(UserData userbean) {
		this.userbean = userbean;
	}

	public List<UserData> getHeadlist() {
		return headlist;
	}

	public void setHeadlist(List<UserData> headlist) {
		this.headlist = headlist;
	}

	
}
