package com.brivotra.mysdk.widget.messageDialog;

import android.content.DialogInterface;

/**
 * Events of a MessageDialogBuilder dialog; each does nothing unless overridden.
 */
public class DialogListener {
	public void onPositiveClick(DialogInterface dialog, int which) {
	}

	public void onNegativeClick(DialogInterface dialog, int which) {
	}

	public void onNeutralClick(DialogInterface dialog, int which) {
	}

	public void onCancel(DialogInterface dialog) {
	}

	public void onDismiss(DialogInterface dialog) {
	}
}
