/*
 * A single-method callback interface, whose implementers run their search when Search() is called.
 */
package com.evdevik.EvdeVik.View;

/**
 * 文件名:  SearchListener.java
 */

public interface SearchListener {
   public void Search();
}
