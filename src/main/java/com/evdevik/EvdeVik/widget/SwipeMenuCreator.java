/*
 * Callback that receives a SwipeMenu so the implementer can populate it.
 */
package com.evdevik.EvdeVik.widget;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
