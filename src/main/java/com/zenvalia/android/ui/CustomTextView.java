/*
 * TextView that can take a custom font and an underline from XML attributes, getting the font
 * through CustomFontManager. The one-argument constructor reads no attributes, so such a view is
 * underlined only from code.
 */
package com.zenvalia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvalia.android.R;

public class CustomTextView extends TextView {
	private int _customFontType = -1;
	/**
	 * Last style passed to setTypeface; it is reused when the custom face is applied, so that
	 * style is kept.
	 */
	private int _style;
	
	public CustomTextView(Context context) {
		super(context);
	}
	
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setCustomAttributes(attrs);
		
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomAttributes(attrs);
    }
	
	private void setCustomAttributes(AttributeSet attrs){
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
		_customFontType = a.getInt(R.styleable.CustomTextView_font, -1);
		
		// -1 means the font attribute is absent. In the layout editor (edit mode) no asset is
		// loaded, and a null face from an unknown type leaves the default font.
		if((_customFontType != -1) && (!isInEditMode())){
			CustomFontManager fontManager = CustomFontManager.getInstance();
	      	Typeface face = fontManager.getFont(getContext().getAssets(), _customFontType);
	      	if(face != null){
	      		super.setTypeface(face, _style);
	      		setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	      	}
		}
		
		boolean underlined = a.getBoolean(R.styleable.CustomTextView_underline, false);
		if(underlined){
			setUnderLined(true);
		}
		a.recycle();
	}
	
	@Override
	public void setTypeface(Typeface tf,int style){
		_style = style;	
		super.setTypeface(tf,style);
	}
	
	public void setUnderLined(boolean underLined){
		if(underLined)
			setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		else setPaintFlags(getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
	}
}
