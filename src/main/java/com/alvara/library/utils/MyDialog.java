/*
 * Passes the caller's theme resource straight to Dialog and adds no behaviour of its own.
 */
package com.alvara.library.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * 带主题的对话框，内容由调用方在 show() 之后设到窗口上
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
