/*
 * Draws a list of strings as a vertical wheel and lets the user change the selection by dragging.
 * Its state is selected, the index drawn in the center row, and offset, how far in pixels the rows
 * have been dragged away from that index. onTouchEvent turns drag distance into index steps, and
 * onDraw places each row from these two values.
 */
package com.evdevik.EvdeVik.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择器：竖直排列一组文字，中间一行为选中项。上下拖动换选中项，
 * 拖动中回调 selecting，松手后回调 endSelect（参数为选中序号和文字）。
 */
public class ScrollerNumberPicker extends View {

    private static final int SHOW_COUNT = 5;

    private ArrayList<String> data = new ArrayList<String>();
    private int selected;
    private float offset;
    private float lastY;
    /**
     * Starts at 40 dp, which sets the measured default height of 5 rows (400 px at density 2).
     * onSizeChanged then replaces it with the real height divided by 5, so a 500 px view gets 100
     * px rows.
     */
    private float itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ArrayList<String> data) {
        // Copies the list, so later changes to the caller's list do not show here. A selection
        // past the new end falls back to 0, for example index 7 with a 5-item list.
        this.data = new ArrayList<String>(data);
        if (selected >= this.data.size()) {
            selected = 0;
        }
        offset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        // An index outside the list is ignored, and no listener is called in either case.
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        return data.isEmpty() ? "" : data.get(selected);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * SHOW_COUNT), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemHeight = (float) h / SHOW_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // ascent is negative and descent positive, so half their sum is the shift that centers the
        // text vertically on y.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        for (int i = 0; i < data.size(); i++) {
            // Example: with height 400, itemHeight 80, selected 3 and offset 10, row 1 lands at
            // 200 - 160 + 10 = 50.
            float y = centerY + (i - selected) * itemHeight + offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            canvas.drawText(data.get(i), getWidth() / 2f, y - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag once it has started in this
                // view.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Each half row of drag moves the selection one step and takes a full row off
                // offset. With itemHeight 80, a drag of 100 px downward turns selected 3 into 2
                // and leaves offset at 20. At the first or last item the loop stops and offset
                // keeps growing.
                while (offset > itemHeight / 2 && selected > 0) {
                    selected--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += itemHeight;
                }
                if (onSelectListener != null) {
                    // Called on every move event, even when selected did not change.
                    onSelectListener.selecting(selected, getSelectedText());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting offset snaps the wheel back onto the selected row before endSelect
                // reports it.
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, getSelectedText());
                }
                break;
        }
        return true;
    }
}
