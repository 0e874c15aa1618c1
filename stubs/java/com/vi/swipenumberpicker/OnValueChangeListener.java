// Stand-in for SwipeNumberPicker's OnValueChangeListener (not served here): offered each value change, true accepts it.
package com.vi.swipenumberpicker;

public interface OnValueChangeListener {
    boolean onValueChange(SwipeNumberPicker view, int oldValue, int newValue);
}
