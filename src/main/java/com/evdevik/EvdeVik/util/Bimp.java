/*
 * Holds one shared static list of selected image items, which free() empties.
 */
package com.evdevik.EvdeVik.util;

import java.util.ArrayList;

public class Bimp {

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	public static void free() {
		tempSelectBitmap.clear();
	}

}
