/*
 * Builds a no-network dialog wired to the given listener, shows it through ActivityHelper on the
 * given activity, and returns it so the caller can dismiss it later.
 */
package com.brivotra.mysdk.widget.messageDialog;

import android.app.Activity;
import android.app.Dialog;

import com.brivotra.mysdk.helper.ActivityHelper;

public class AlertUtils {
	public static Dialog showNoNetworkDialog(Activity activity,
			NoNetworkBuilder.OnClickListener listener) {
		NoNetworkBuilder noNetworkBuilder = new NoNetworkBuilder(activity);
		noNetworkBuilder.setOnClickListener(listener);
		Dialog dialog = noNetworkBuilder.create();

		ActivityHelper.showDialog(activity, dialog);
		return dialog;
	}
}
