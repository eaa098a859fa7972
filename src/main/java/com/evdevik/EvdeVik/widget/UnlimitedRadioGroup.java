/*
 * Keeps RadioButtons nested at any depth inside this layout mutually exclusive. After inflation it
 * walks the subtree once, attaching one shared listener to every RadioButton and recording the one
 * already checked. When a button becomes checked, the listener unchecks the previously recorded
 * button by id, stores the new id and reports it. Buttons are found by id, so each needs a unique
 * id, and only buttons present at inflation are watched.
 */
package com.evdevik.EvdeVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton可以放在任意层的子布局里，同组只能选中一个
 */
public class UnlimitedRadioGroup extends LinearLayout {

    private OnCheckedChangeListener mListener;
    /**
     * Id of the checked button, or View.NO_ID when none is checked.
     */
    private int mCheckedId = View.NO_ID;
    /**
     * True while the old button is being unchecked, so that nested callback does nothing.
     */
    private boolean mChanging = false;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecks are ignored, so only the newly checked button drives the update.
            if (!isChecked || mChanging) {
                return;
            }
            mChanging = true;
            if (mCheckedId != View.NO_ID && mCheckedId != button.getId()) {
                // findViewById searches the whole subtree, so the old button can sit in any nested
                // layout.
                View old = findViewById(mCheckedId);
                if (old instanceof CompoundButton) {
                    ((CompoundButton) old).setChecked(false);
                }
            }
            mChanging = false;
            // Set after the guard is cleared, so the listener then sees the final id.
            mCheckedId = button.getId();
            if (mListener != null) {
                mListener.onCheckedChanged(UnlimitedRadioGroup.this, mCheckedId);
            }
        }
    };

    public UnlimitedRadioGroup(Context context) {
        super(context);
    }

    public UnlimitedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation so that every nested child already exists.
        watch(this);
    }

    /**
     * 给所有层级里的RadioButton加上监听，并记下已选中的那个
     */
    private void watch(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(mChildListener);
                if (((RadioButton) child).isChecked()) {
                    // If several buttons start checked, the last one in traversal order is
                    // recorded.
                    mCheckedId = child.getId();
                }
            } else if (child instanceof ViewGroup) {
                // Recurses into nested layouts, which is what lets buttons sit at any depth.
                watch((ViewGroup) child);
            }
        }
    }

    public void check(int id) {
        ((CompoundButton) findViewById(id)).setChecked(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(UnlimitedRadioGroup group, int checkedId);
    }
}
