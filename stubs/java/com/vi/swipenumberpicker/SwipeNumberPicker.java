// Stand-in for SwipeNumberPicker (not served here): a TextView showing a value that a swipe right/up raises and left/down lowers.
package com.vi.swipenumberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class SwipeNumberPicker extends TextView {

    private int value;
    private OnValueChangeListener listener;
    private float downX;
    private float downY;

    public SwipeNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("0");
    }

    public int getValue() {
        return value;
    }

    public void setValue(int newValue, boolean notify) {
        if (!notify || listener == null || listener.onValueChange(this, value, newValue)) {
            value = newValue;
            setText(Integer.toString(newValue));
        }
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores the color and draws no arrows, whereas the library's picker uses it to
     * tint its arrows.
     */
    public void setArrowColor(int color) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = downY - event.getY();
            float d = Math.abs(dx) > Math.abs(dy) ? dx : dy;
            int newValue = Math.max(0, value + (d > 0 ? 1 : -1));
            if (Math.abs(d) > ViewConfiguration.get(getContext()).getScaledTouchSlop() && newValue != value)
                setValue(newValue, true);
        }
        return true;
    }
}
