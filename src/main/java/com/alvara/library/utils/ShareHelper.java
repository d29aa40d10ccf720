/*
 * Opens the named SharedPreferences file in private mode for the given context. The helper holds
 * no state, so any instance serves every caller.
 */
package com.alvara.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * <ul>
 * <strong>存取方法</strong>
 * <li>.util.ShareHelper</li>
 * </ul>
 * 
 * @ClassName ShareHelper.java
 */
public class ShareHelper {

	public ShareHelper() {

	}

	/**
	 * 
	 * <ul>
	 * <strong>初始化SharedPreferences</strong>
	 * </ul>
	 * 
	 */
	public SharedPreferences share(Context context, String name) {
		return context.getSharedPreferences(name,
				Context.MODE_PRIVATE);

	}
}
