package com.zenvalia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * Image button with a checked state, used for the favourite star. A click toggles the state
 * before the click listener (android:onClick) runs, and the checked state is merged into the
 * drawable state, so a selector with state_checked shows it.
 */
public class CheckableImageButton extends ImageButton implements Checkable {

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean mChecked;

    public CheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only on a real change.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        // Toggled first, so the listener already sees the new state.
        toggle();
        // Returns what the base click handling returns, true when a listener ran.
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot in the array for state_checked. Without it, mergeDrawableStates
        // has no room to write the state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
