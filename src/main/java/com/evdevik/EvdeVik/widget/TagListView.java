/*
 * A horizontally scrolling row of text tags, one per InterestEntity taste, where tapping a tag
 * highlights it, un-highlights the previous one and reports its index. Every tag lives inside one
 * LinearLayout child, which is created at construction. setTags clears that child and rebuilds the
 * row. setPosition selects a tag from code by simulating a click on it, so the highlighting and
 * listener call are the same as for a tap.
 */
package com.evdevik.EvdeVik.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.login.InterestEntity;

import java.util.List;

/**
 * 自定义的HorizontalScrollView，用于显示选择框
 */
public class TagListView extends HorizontalScrollView {

    private Context mContext;

    private LinearLayout layoutParent;

    /**
     * The last two tags tapped; only currentView shows the highlight, and previousView is kept so
     * its look can be restored.
     */
    private TextView previousView;

    private TextView currentView;

    public TagListView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        layoutParent = new LinearLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParent.setLayoutParams(lp);
        layoutParent.setPadding(0, 4, 10, 4);
        layoutParent.setOrientation(LinearLayout.HORIZONTAL);
        layoutParent.setGravity(Gravity.CENTER_VERTICAL);
        // HorizontalScrollView allows one direct child, so all tags are added to this layout
        // rather than to the scroll view.
        addView(layoutParent);
    }

    @SuppressLint("NewApi")
    public void setTags(List<InterestEntity> tagList, final OnTagSelectedListener listener) {
        layoutParent.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            InterestEntity tag = tagList.get(i);
            final TextView tv = new TextView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 10, 0);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setText(tag.getTaste());
            tv.setTextColor(0xFF959595);
            tv.setBackgroundResource(R.drawable.itemlable_bg2);
            // Padding and margins here are raw pixels, while setTextSize(12f) is in scaled pixels.
            tv.setPadding(35, 10, 35, 10);
            tv.setTextSize(12f);
            layoutParent.addView(tv);
            // Copied into a final local so each tag's listener reports its own index rather than
            // the loop's final value.
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the already selected tag makes previousView and currentView the same
                    // view, so it is reset and then re-highlighted, and the listener is still
                    // called.
                    previousView = currentView;
                    currentView = tv;
                    if (previousView != null) {
                        previousView.setTextColor(0xFF959595);
                        previousView.setBackgroundResource(R.drawable.itemlable_bg2);
                    }
                    currentView.setTextColor(0xFFFD5A5A);
                    currentView.setBackgroundResource(R.drawable.itemlable_bg);
                    if (listener != null) {
                        listener.onTagSelected(position);
                    }
                }
            });
        }
    }

    public void setPosition(int postion) {
        View v = null;

        // Positions at or beyond the tag count are ignored; for example, position 5 with 3 tags
        // does nothing.
        if (layoutParent.getChildCount() > postion) {
            v = layoutParent.getChildAt(postion);
        }

        if (v != null) {
            // performClick runs the tag's click listener, so selection from code also notifies the
            // OnTagSelectedListener.
            v.performClick();
        }
    }

    public interface OnTagSelectedListener {

        void onTagSelected(int position);
    }
}
