/*
 * Callback contract with four methods, one per menu entry, each given a View.
 */
package com.evdevik.EvdeVik.custom;

import android.view.View;

public interface IMenuOnClickListener {
	void setMenu1OnClickListener(View view);
	void setMenu2OnClickListener(View view);
	void setMenu3OnClickListener(View view);
	void setMenu4OnClickListener(View view);
}
