/*
 * A modal waiting dialog built from a layout with a spinner and one message line. When no text is
 * given, the line is removed and only the spinner shows.
 */
package com.telvinor.intelligentbracelet.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvinor.intelligentbracelet.R;

/**
 * 联网或绑定时的等待框：转圈和一行提示，提示为空时只转圈
 */
public class CustomProgressDialog extends Dialog {

    /**
     * The theme goes straight to Dialog. The message may be null or empty.
     */
    public CustomProgressDialog(Context context, int theme, String message) {
        super(context, theme);
        setContentView(R.layout.dialog_custom_progress);
        // Touches outside do not dismiss it, so a tap beside the dialog cannot end the wait.
        setCanceledOnTouchOutside(false);
        TextView messageTv = (TextView) findViewById(R.id.progress_message_tv);
        // TextUtils.isEmpty treats both null and "" as empty. GONE also frees the line's space in
        // the layout.
        if (TextUtils.isEmpty(message)) {
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setText(message);
        }
    }
}
