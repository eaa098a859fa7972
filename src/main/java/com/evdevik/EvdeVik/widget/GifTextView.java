/*
 * Shows message text in which faces appear as drawable resource entry names, replacing each such
 * name with its image through the shared span helper.
 */
package com.evdevik.EvdeVik.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdevik.EvdeVik.App;

/**
 * 显示带表情的消息文字
 */
public class GifTextView extends TextView {

    /** 消息的本地链接 */
    private String nativeLink;

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * text里的表情已换成表情图片的资源名（如"f001"），这些名字显示成对应的图片
     */
    public void insertGif(String text) {
        SpannableString spannable = new SpannableString(text);
        // The word searched for is each face image's resource entry name, not the face-map key
        // that getSpannableString uses.
        for (Integer resId : App.getInstance().getFaceMap().values()) {
            GifExpressionUtil.setImageSpan(getContext(), spannable,
                    getResources().getResourceEntryName(resId), resId);
        }
        // Spans are set on the whole message before setText, so the view gets the finished text in
        // one call.
        setText(spannable);
    }

    public void setNativeLink(String nativeLink) {
        this.nativeLink = nativeLink;
    }
}
