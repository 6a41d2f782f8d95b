package com.mimetra.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;

/**
 * A dialog whose caller supplies the layout, wires its views once shown and handles its keys.
 */
public class CustomDialog extends Dialog {

	private ICustomDialog mCustomDialog;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public void showDialog(int layoutId, ICustomDialog customDialog) {
		mCustomDialog = customDialog;
		setContentView(layoutId);
		show();
		// Called after show(), so the window and its views exist when the caller wires them.
		customDialog.showWindowDetail(getWindow());
	}

	public void dismissDialog() {
		// Dismisses only when showing, so calling it twice does nothing.
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The caller sees keys first, and returning true stops the dialog's own handling, Back
		// included.
		if (mCustomDialog != null && mCustomDialog.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface ICustomDialog {
		boolean onKeyDown(int keyCode, KeyEvent event);

		void showWindowDetail(Window window);
	}
}
