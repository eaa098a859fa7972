/*
 * Shrinks a TextView's text size in 1px steps until its text fits the inner width on one line.
 */
package com.evdevik.EvdeVik.utils;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * 该类是用来调整字体大小的工具类。
 */
public class TextViewAdjustFontSize {

    /**
     * 根据TextView中文字的多少来自动调整字体的大小
     */
    public static void adjustFontSize(TextView tv) {
        float textSize = tv.getTextSize();
        
        float available = tv.getWidth() - tv.getCompoundPaddingLeft() - tv.getCompoundPaddingRight();
        String text = tv.getText().toString();
        // 如果文字宽度超过TextView的可用宽度（一行放不下）的话，则需要减小字体的大小
        while (available > 0 && textSize > 1 && tv.getPaint().measureText(text) > available) {
        	textSize--;
            // getTextSize返回的是像素值，所以按像素设置
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
