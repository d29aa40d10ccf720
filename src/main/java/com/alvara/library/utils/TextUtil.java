/*
 * Loads the hwxw.ttf font from the app's assets and applies it to the given TextView, making a new
 * Typeface on every call.
 */
package com.alvara.library.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TextUtil {

	
	public static void getText(Context context,TextView tv)
	{
		Typeface typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),"hwxw.ttf"); // 根据路径得到Typeface
		tv.setTypeface(typeface); 
	}
}
