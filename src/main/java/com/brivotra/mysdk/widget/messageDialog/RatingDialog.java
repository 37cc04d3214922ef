package com.brivotra.mysdk.widget.messageDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivotra.mysdk.R;

/**
 * Asks for a rating: Rate is the positive button, Later the negative, and Feedback (shown once
 * an address is set) opens a mail to that address. The listener decides what Rate and Later do.
 */
public class RatingDialog {
	private Context mContext;
	private MessageDialogBuilder mBuilder;
	private String mEmailFeedback;
	private DialogListener mListener;

	/**
	 * A theme of 0 or below (-1) takes the default dialog theme.
	 */
	public RatingDialog(Context context, int theme) {
		mContext = context;
		mBuilder = theme > 0 ? new MessageDialogBuilder(context, theme)
				: new MessageDialogBuilder(context);
		mBuilder.setCustomTitle(context.getString(R.string.rating_dialog_title));
		mBuilder.setMessage1(context.getString(R.string.rating_dialog_message));
		mBuilder.setPositiveText(context.getString(R.string.rating_dialog_rate));
		mBuilder.setNegativeText(context.getString(R.string.rating_dialog_later));
	}

	public void setEmailFeedback(String email) {
		mEmailFeedback = email;
	}

	public void addRatingDialogListener(DialogListener listener) {
		mListener = listener;
	}

	public void show() {
		if (!TextUtils.isEmpty(mEmailFeedback)) {
			mBuilder.setNeutralText(mContext.getString(R.string.rating_dialog_feedback));
		}
		mBuilder.addDialogBuilderListener(new DialogListener() {
			@Override
			public void onPositiveClick(DialogInterface dialog, int which) {
				if (mListener != null) {
					mListener.onPositiveClick(dialog, which);
				}
			}

			@Override
			public void onNegativeClick(DialogInterface dialog, int which) {
				if (mListener != null) {
					mListener.onNegativeClick(dialog, which);
				}
			}

			@Override
			public void onNeutralClick(DialogInterface dialog, int which) {
				sendFeedback();
				if (mListener != null) {
					mListener.onNeutralClick(dialog, which);
				}
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onCancel(dialog);
				}
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onDismiss(dialog);
				}
			}
		});
		mBuilder.create().show();
	}

	private void sendFeedback() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mEmailFeedback, null));
		mContext.startActivity(Intent.createChooser(intent,
				mContext.getString(R.string.rating_dialog_feedback)));
	}
}
