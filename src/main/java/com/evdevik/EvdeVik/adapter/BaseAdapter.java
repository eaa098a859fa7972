/*
 * Extends Android's BaseAdapter with a boolean scroll-state flag that callers set and read; it
 * starts false.
 */
package com.evdevik.EvdeVik.adapter;

public abstract class BaseAdapter extends android.widget.BaseAdapter {
	private boolean scrollState = false;

	public void setScrollState(boolean flag) {
		scrollState = flag;
	}

	public boolean isScrollState() {
		return scrollState;
	}
}
