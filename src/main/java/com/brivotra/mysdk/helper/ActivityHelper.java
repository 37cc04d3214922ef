package com.brivotra.mysdk.helper;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows and dismisses dialogs only when their window can take it.
 */
public class ActivityHelper {
	/**
	 * Skips a dialog already showing, and any dialog of a finishing activity, whose window is gone.
	 */
	public static void showDialog(Activity activity, Dialog dialog) {
		if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
			dialog.show();
		}
	}

	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
