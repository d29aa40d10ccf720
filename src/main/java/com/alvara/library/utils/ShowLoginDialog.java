/*
 * Shows a two-button prompt dialog in the library's custom style. The cancel text closes it, and
 * the confirm text starts the caller's Intent and then closes it. Both methods use the same
 * layout; the second only replaces the message and button labels. Each call stores the new dialog
 * and its views in the fields, replacing earlier ones.
 */
package com.alvara.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alvara.library.R;

public class ShowLoginDialog {
	private Dialog library_alterdialog;
	private TextView library_qx, library_qr,library_msg;

	public void showAlterDialog(final Context context, final Intent intent) {
		library_alterdialog = new MyDialog(context, R.style.library_CustomDialog);
		library_alterdialog.show();
		// Tapping outside also closes the dialog without starting the Intent.
		library_alterdialog.setCanceledOnTouchOutside(true);
		Window window = library_alterdialog.getWindow();
		window.setContentView(R.layout.library_layout_alter_prompt_login);
		library_qx = (TextView) window.findViewById(R.id.library_qx);
		library_qr = (TextView) window.findViewById(R.id.library_qr);
		library_qx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				library_alterdialog.dismiss();
			}
		});
		library_qr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The Intent is started with the given Context; starting an activity from a
				// context that is not an Activity needs the new-task flag on the Intent.
				context.startActivity(intent);
				library_alterdialog.dismiss();
			}
		});
	}
	public void showRenZhengAlterDialog(final Context context, final Intent intent) {
		library_alterdialog = new MyDialog(context, R.style.library_CustomDialog);
		library_alterdialog.show();
		library_alterdialog.setCanceledOnTouchOutside(true);
		Window window = library_alterdialog.getWindow();
		window.setContentView(R.layout.library_layout_alter_prompt_login);
		library_qx = (TextView) window.findViewById(R.id.library_qx);
		library_qr = (TextView) window.findViewById(R.id.library_qr);
		library_msg = (TextView) window.findViewById(R.id.library_msg);
		// These texts are set in code, so the layout's own labels show only through
		// showAlterDialog.
		library_msg.setText("您还差最后一步验证了，赶紧去认证吧！");
		library_qr.setText("前往");
		library_qx.setText("取消");
		library_qx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				library_alterdialog.dismiss();
			}
		});
		library_qr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				context.startActivity(intent);
				library_alterdialog.dismiss();
			}
		});
	}
	
}
