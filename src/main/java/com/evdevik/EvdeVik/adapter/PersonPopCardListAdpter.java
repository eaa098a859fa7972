/*
 * Shows a user's cards with the row layout and behaviour of CardPopListAdpter; the constructor
 * only forwards the context and list to it.
 */
package com.evdevik.EvdeVik.adapter;

import android.content.Context;

import com.evdevik.EvdeVik.bean.CardBean;

import java.util.List;

/**
 * 用户弹出框里"他的卡片"列表，每行与门店卡片弹出框一样显示一张折扣卡。
 */
public class PersonPopCardListAdpter extends CardPopListAdpter {

	public PersonPopCardListAdpter(Context context, List<CardBean> list) {
		super(context, list);
	}
}
