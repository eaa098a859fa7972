/*
 * Turns face codes in a string into image spans. The text is scanned once per entry of the app's
 * face map, and every occurrence of that entry's code is replaced on screen by its drawable at
 * 25dp square.
 */
package com.evdevik.EvdeVik.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evdevik.EvdeVik.App;

import java.util.Map;

/**
 * 把文字里的表情码换成表情图片
 */
public class GifExpressionUtil {

    /**
     * 文字里出现的表情码（如"[微笑]"，见App的表情表）都显示成对应的图片
     */
    public static SpannableString getSpannableString(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        for (Map.Entry<String, Integer> entry : App.getInstance().getFaceMap().entrySet()) {
            setImageSpan(context, spannable, entry.getKey(), entry.getValue());
        }
        return spannable;
    }

    /**
     * word每次出现的位置都换成resId的图片，图片边长25dp
     */
    static void setImageSpan(Context context, SpannableString spannable, String word, int resId) {
        String text = spannable.toString();
        int size = (int) (25 * context.getResources().getDisplayMetrics().density);
        // The search resumes after the end of each match, so in "[a][a]" the code "[a]" is found
        // at 0 and at 3, and overlapping matches are not counted.
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge later is not drawn as part of
            // the image.
            spannable.setSpan(new ImageSpan(drawable), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
