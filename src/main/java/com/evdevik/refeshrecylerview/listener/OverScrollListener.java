/*
 * Single-method callback interface that receives an integer overscroll offset.
 */
package com.evdevik.refeshrecylerview.listener;

public interface OverScrollListener {

    void overScrollBy(int offset);
}
