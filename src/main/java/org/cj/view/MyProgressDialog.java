/*
 * Wraps a non-cancellable dialog with a text line, set from a string resource on each show.
 */
package org.cj.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.cj.R;

/**
 * 带文字的进度框
 */
public class MyProgressDialog {

	private Dialog dialog;

	public MyProgressDialog(Context context) {
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.progress_view);
		// It cannot be cancelled, so it stays on screen until dismiss is called.
		dialog.setCancelable(false);
	}

	public void show(int resId) {
		((TextView) dialog.findViewById(R.id.progress_message)).setText(resId);
		dialog.show();
	}

	public void dismiss() {
		// Does nothing when the dialog is not showing, so it can be called repeatedly.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
