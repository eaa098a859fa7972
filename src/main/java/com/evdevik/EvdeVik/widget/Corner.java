/*
 * Integer constants for the four corners, numbered clockwise from top left.
 */
package com.evdevik.EvdeVik.widget;

public interface Corner {

    int BOTTOM_LEFT = 3;
    int BOTTOM_RIGHT = 2;
    int TOP_LEFT = 0;
    int TOP_RIGHT = 1;
}
