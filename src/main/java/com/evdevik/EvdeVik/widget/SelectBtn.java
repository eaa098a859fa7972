/*
 * A Button that flips a selected flag on each click, swaps between two backgrounds and text
 * colors, and reports the new state to a listener stored as its tag. Clicks go through
 * resetSelect, which toggles, restyles and notifies. setSelect sets the state and restyles but
 * never notifies. Neither drawable is applied until both have been set.
 */
package com.evdevik.EvdeVik.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 自定义的Button,用于标签的选择功能
 */
public class SelectBtn extends Button {

    private boolean isSelect = false;//标签选定状态，默认未选中

    private Drawable selectBg;//选中时状态

    private Drawable normalbg;//标签处于未选状态

    /**
     * Defaults to 0, which as an ARGB color is fully transparent, so set it along with the
     * drawables.
     */
    private int colorText;//标签未选中时的文字颜色

    public SelectBtn(Context context) {
        super(context);
        initOnClick();
    }

    public SelectBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOnClick();
    }

    public SelectBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOnClick();
    }

    @SuppressLint("NewApi")
    private void initOnClick() {

        // A View holds one OnClickListener, so a caller's setOnClickListener replaces this one and
        // turns off toggling.
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                resetSelect();
            }
        });
    }

    @Override
    public void setTag(Object tag) {

        super.setTag(tag);
    }

    public void setSelectBg(Drawable selectBg) {

        this.selectBg = selectBg;
    }

    public void setNormalbg(Drawable nomobg) {

        this.normalbg = nomobg;
    }

    public void setColorText(int colorText) {

        this.colorText = colorText;
    }

    @SuppressLint("NewApi")
    public void resetSelect() {

        if (isSelect) {

            isSelect = false;

        } else {

            isSelect = true;

        }
        resetBackground();
        // The tag must be an OnSelectBtnChangeListener or null; any other tag object throws
        // ClassCastException here.
        OnSelectBtnChangeListener listener = (OnSelectBtnChangeListener) getTag();
        if (listener != null) {
            listener.onSelectBtnChange(isSelect);
        }
    }

    @SuppressLint("NewApi")
    public void resetBackground() {

        if (!isSelect) {

            // With only one of the two drawables set, neither branch restyles and the button keeps
            // its current look.
            if (normalbg != null && selectBg != null) {
                setBackground(normalbg);
                setTextColor(colorText);
            }

        } else {

            if (normalbg != null && selectBg != null) {
                setBackground(selectBg);
                // Selected text is always white; colorText applies only to the unselected state.
                setTextColor(Color.WHITE);
            }
        }
    }

    public void setSelect(boolean isSelect) {

        this.isSelect = isSelect;
        resetBackground();
    }

    public boolean isSelect() {

        return isSelect;
    }

    public interface OnSelectBtnChangeListener {

        public void onSelectBtnChange(boolean isSelect);
    }
}
