/*
 * Intercepts the back key in dispatchKeyEvent and reports it to one OnKeyBackListener, passing
 * every other key on as usual.
 */
package com.evdevik.EvdeVik.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * 把返回键交给监听者的LinearLayout（直接加到WindowManager上时用）
 */
public class CustomLinearLayout extends LinearLayout {

    private OnKeyBackListener onKeyBackListener;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBackListener(OnKeyBackListener listener) {
        this.onKeyBackListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With a listener set, both the down and up events of back are consumed, so nothing else
        // reacts to them, and the listener fires only on the up event, once per press. Without a
        // listener, back goes through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && onKeyBackListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onKeyBackListener.onKeyBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnKeyBackListener {
        void onKeyBack();
    }
}
