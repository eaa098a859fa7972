package com.evdevik.EvdeVik.custom;

/**
 * BaseActivity的接口
 */
public interface BaseInterface {
	/* 初始化视图 */
	void initViews();
	/* 获取数据 */
	void getDatas();
}
