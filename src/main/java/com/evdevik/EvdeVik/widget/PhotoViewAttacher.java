/*
 * Holds a click-listener interface that extends View.OnClickListener without adding any methods.
 */
package com.evdevik.EvdeVik.widget;

import android.view.View;

/**
 * PhotoView的点击监听
 */
public class PhotoViewAttacher {

    public interface OnClickListener extends View.OnClickListener {
    }
}
