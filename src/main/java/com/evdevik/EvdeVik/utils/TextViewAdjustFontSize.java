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
        
        // 如果当前TextView的行数不为1的话，则需要减小字体的大小
        while (tv.getLineCount() != 1) {
        	textSize--;
            // getTextSize返回的是像素值，所以按像素设置
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
