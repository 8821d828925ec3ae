/*
 * Lazily created singleton that loads font assets by numeric type. It keeps each Typeface in a
 * table, so an asset is read once per type.
 */
package com.zenvalia.android.ui;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.Hashtable;

public class CustomFontManager {
	public static CustomFontManager _instance = null;
	private Hashtable<Integer,Typeface> _fonts = null;
	
	private static final String ROOT_DIR = "fonts";
	private static final String FONT_FORMAT = "ttf";
	
	private CustomFontManager(){
		_fonts = new Hashtable<Integer,Typeface>();
	}
	
	public static CustomFontManager getInstance(){
		if(_instance == null)
			_instance = new CustomFontManager();
		return _instance;
	}
	

	
	public Typeface getFont(AssetManager manager,int type){
		Typeface face = null;
		
		// An unknown type gives a null path and a null face, and nothing is cached for it, so each
		// such call checks again.
		if(!_fonts.containsKey(type)){
			String path = fromType(type);
			if(path == null){ 	
				face = null;
			}
			else{
				face = Typeface.createFromAsset(manager, path);
				_fonts.put(type, face);
			}
		}
		else{
			face = _fonts.get(type);
		}
		
		return face;
	}
	
	/**
	 * Only type 0 has a name, which becomes fonts/UScoreRGK.ttf; any other type returns null.
	 */
	static String fromType(int type){
		String fontName = null;
		switch(type){
		case 0:
			fontName = "UScoreRGK";
			break;
		}
		
		if(!TextUtils.isEmpty(fontName)){
			fontName = ROOT_DIR + "/" + fontName + "." + FONT_FORMAT;
		}
		
		return fontName;
			
	}
}
