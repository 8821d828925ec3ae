package com.zenvalia.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Text view that shrinks its text size until the text fits its measured height.
 */
public class AutoFitTextView extends CustomTextView {
  private float mTextSize;
  /** The text the size was last fitted to; the same text in the same bounds needs no new fit. */
  private CharSequence mFittedText;

  public AutoFitTextView(Context context) {
    super(context);
    construct();
  }

  public AutoFitTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    construct();
  }

  public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    construct();
  }

  /**
   * getTextSize is in pixels while setTextSize(float) takes sp, so dividing by the scaled density
   * gives the starting size. For example, 24px at scaled density 1.5 gives 16sp.
   */
  private void construct() {
    // convert px to sp
    float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
    mTextSize = getTextSize() / scaledDensity;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int targetWidth = getMeasuredWidth();
    int targetHeight = getMeasuredHeight();
    float size = mTextSize;

    // Each size change asks for another layout, so the fit runs only for new bounds or new text;
    // a pass that fits again would change the size twice and never let layout settle.
    if (changed || !TextUtils.equals(getText(), mFittedText)) {
      mFittedText = getText();
      // Each pass cuts the size by a quarter until the text fits the original measured height,
      // with 10sp as the smallest size. For example, 16 gives 12, which gives 9, which is clamped
      // to 10.
      do {
        setTextSize(size);
        size -= (size * 0.25);

        if (size <= 10) {
          setTextSize(10);
          measure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
                  MeasureSpec.UNSPECIFIED);
          break;
        }
        measure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
                MeasureSpec.UNSPECIFIED);
      } while (getMeasuredHeight() > targetHeight);
    }

    // A fit always starts again from the original size, so later text changes can grow the text
    // back.
    super.onLayout(changed, left, top, right, bottom);
  }
}
