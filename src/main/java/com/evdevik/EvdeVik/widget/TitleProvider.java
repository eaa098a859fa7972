/*
 * Supplies a title string for the item at a given position.
 */
package com.evdevik.EvdeVik.widget;

public interface TitleProvider {

    public abstract String getTitle(int position);
}
