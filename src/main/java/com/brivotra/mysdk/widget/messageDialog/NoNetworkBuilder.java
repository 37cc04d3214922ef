/*
 * Sets up MessageDialogBuilder as a no-network prompt with an orange title bar, a white body,
 * three black message lines, and Retry and Cancel buttons reported through its own
 * OnClickListener. The labels come from string resources and can be swapped before create().
 */
package com.brivotra.mysdk.widget.messageDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.brivotra.mysdk.R;

public class NoNetworkBuilder extends MessageDialogBuilder {
	private OnClickListener clickListener;
	private CharSequence negativeText;
	private CharSequence positiveText;

	public NoNetworkBuilder(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Runs after the parent's private init has inflated the layout, so the views these setters
	 * change already exist. setTitle uses the dialog's standard title, so the custom title line
	 * stays hidden, and setIcon(0) leaves the icon hidden.
	 */
	private void init(Context context) {
		negativeText = context.getText(R.string.button_cancel);
		positiveText = context.getText(R.string.button_retry);

		setTitle(R.string.title_no_network_connection);
		setTitleContainerColor(context.getResources().getColor(android.R.color.holo_orange_dark));
		setIcon(0);
		setContentContainerColor(context.getResources().getColor(android.R.color.white));

		setMessage1(context.getString(R.string.msg_no_network_connection_one));
		setMessage1TextColor(Color.BLACK);
		setMessage2(context.getString(R.string.msg_no_network_connection_two));
		setMessage2TextColor(Color.BLACK);
		setMessage3(context.getString(R.string.msg_no_network_connection_three));
		setMessage3TextColor(Color.BLACK);
	}

	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * A null label removes the button, and only labels set before create() take effect.
	 */
	public void setCancelText(String text) {
		negativeText = text;
	}

	public void setRetryText(String text) {
		positiveText = text;
	}

	@Override
	public AlertDialog create() {
		// These buttons are set before super.create(). If setPositiveText or setNegativeText was
		// also called, the parent sets that button again, and its DialogListener handler replaces
		// the Retry or Cancel handler.
		if (positiveText != null) {
			setPositiveButton(positiveText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							if (clickListener != null) {
								clickListener.onRetryClick(dialog, which);
							}
						}
					});
		}

		if (negativeText != null) {
			setNegativeButton(negativeText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							if (clickListener != null) {
								clickListener.onCancelClick(dialog, which);
							}
						}
					});
		}

		return super.create();
	}

	public interface OnClickListener {
		void onRetryClick(DialogInterface dialog, int which);

		void onCancelClick(DialogInterface dialog, int which);
	}
}
