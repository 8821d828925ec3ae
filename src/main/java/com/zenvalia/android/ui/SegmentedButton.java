/*
 * Paints a radio button entirely by its own code and does not call the standard drawing. It draws
 * a top-to-bottom two-colour gradient, then the centred label, then a thin black outline.
 * isChecked chooses between the active and inactive colour resources, so checking the button in
 * its group switches its look on the next draw.
 */
package com.zenvalia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zenvalia.android.R;

public class SegmentedButton extends RadioButton {

    public SegmentedButton(Context context) {
        super(context);
    }

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final String text = getText().toString();

        final Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        final Rect textRect = new Rect();
        textPaint.setTextSize(getTextSize());
        textPaint.setTypeface(getTypeface());
        // Measures the fixed sample "HELLO" rather than the label, so the vertical offset depends
        // only on text size and typeface. Every button with the same size then puts its label on
        // the same baseline, whatever letters the label has.
        textPaint.getTextBounds("HELLO", 0, 5, textRect);
        textPaint.setTextAlign(Paint.Align.CENTER);

        final int[] colors;
        if (isChecked()) {
            colors = new int[] { getResources().getColor(R.color.sub_tabs_active_1),
                    getResources().getColor(R.color.sub_tabs_active_2) };
            textPaint.setColor(getResources().getColor(R.color.sub_tabs_active_text));
        } else {
            colors = new int[] { getResources().getColor(R.color.sub_tabs_inactive_1),
                    getResources().getColor(R.color.sub_tabs_inactive_2) };
            textPaint.setColor(getResources().getColor(R.color.sub_tabs_inactive_text));
        }

        final GradientDrawable grad = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors);
        grad.setBounds(0, 0, getWidth(), getHeight());
        grad.draw(canvas);

        float x = getWidth() / 2.0f;
        // drawText takes the baseline as y. Adding half the sample's height to the centre centres
        // the capitals: a height of 40 with a text height of 12 gives a baseline at 26.
        float y = getHeight() / 2.0f + textRect.height() / 2.0f;
        canvas.drawText(text, x, y, textPaint);

        final Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // A button at its parent's left edge (getLeft 0) draws its left side at -1, outside the
        // canvas. Later buttons draw it at 0, so neighbours are split by a single line. The top at
        // -1 is off-canvas too, while the bottom line at height-1 shows.
        final int left = getLeft() > 0 ? 0 : -1;

        final Rect rect = new Rect(left, -1, getWidth(), getHeight() - 1);

        canvas.drawRect(rect, paint);
    }

}
