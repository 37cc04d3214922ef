/*
 * Builds an AlertDialog whose body is a custom inflated layout with a title line, an icon and
 * three message lines, each hidden until a setter gives it content. Setters change the inflated
 * views at once, but the three button labels are only stored and become buttons when create()
 * runs, so they must be set before create(). Every button, cancel and dismiss event goes to the
 * single DialogListener, and each handler reads that field when the event fires, so the listener
 * can be set or replaced even after create().
 */
package com.brivotra.mysdk.widget.messageDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotra.mysdk.R;

public class MessageDialogBuilder extends AlertDialog.Builder {
	/**
	 * Root of the inflated layout, which create() installs as the dialog body; it is protected so
	 * subclasses can reach it.
	 */
	protected View mView;
	/**
	 * Receives every click, cancel and dismiss; when it is null these events are dropped.
	 */
	private DialogListener mListener;
	private LinearLayout mContentContainer;
	/**
	 * These button labels are read only in create(), and a null label means no such button is
	 * added.
	 */
	private String mNeutralText;
	private String mNegativeText;
	private String mPositiveText;

	private ImageView mImageViewIcon;
	private LinearLayout mTitleContainer;
	private TextView mTextViewTitle;
	private TextView mTextViewMessage1;
	private TextView mTextViewMessage2;
	private TextView mTextViewMessage3;

	/**
	 * Replaces any earlier listener rather than adding a second one, and passing null silences
	 * every callback.
	 */
	public MessageDialogBuilder addDialogBuilderListener(DialogListener listener) {
		mListener = listener;
		return this;
	}

	public MessageDialogBuilder(Context context) {
		super(context);
		init(context);
	}

	public MessageDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Both constructors share this step, which looks up each part of the layout once and keeps it
	 * in a field. The layout must contain the title, icon and three message ids, because the
	 * setVisible calls at the end use those views without a null check.
	 */
	private void init(Context context) {
		mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_general_layout, null);

		mTitleContainer = (LinearLayout) mView
				.findViewById(R.id.title_container);

		mContentContainer = (LinearLayout) mView
				.findViewById(R.id.content_container);

		mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
		mTextViewMessage1 = (TextView) mView
				.findViewById(R.id.text_view_message_1);
		mTextViewMessage2 = (TextView) mView
				.findViewById(R.id.text_view_message_2);
		mTextViewMessage3 = (TextView) mView
				.findViewById(R.id.text_view_message_3);
		mImageViewIcon = (ImageView) mView.findViewById(R.id.image_view_icon);

		// every optional part stays hidden until content is set for it
		setVisibleMessage1(false);
		setVisibleMessage2(false);
		setVisibleMessage3(false);
		setVisibleTitle(false);
		setVisibleIcon(false);
	}

	/**
	 * A null or empty title is ignored, so the title keeps its earlier text and visibility and
	 * this call cannot clear it.
	 */
	public MessageDialogBuilder setCustomTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			setVisibleTitle(true);

			if (mTextViewTitle != null) {
				mTextViewTitle.setText(title);
			}
		}

		return this;
	}

	/**
	 * Overrides the standard builder icon, so the image goes into the custom layout. Only a
	 * positive resource id shows it; setIcon(0) leaves the icon as it was, which is hidden by
	 * default.
	 */
	@Override
	public MessageDialogBuilder setIcon(int resId) {
		if (resId > 0 && mImageViewIcon != null) {
			setVisibleIcon(true);
			mImageViewIcon.setImageResource(resId);
		}

		return this;
	}

	/**
	 * Shows plain text. A null or empty message leaves the line unchanged, and messages 2 and 3
	 * follow the same rule.
	 */
	public MessageDialogBuilder setMessage1(String message) {
		if (!TextUtils.isEmpty(message) && mTextViewMessage1 != null) {
			setVisibleMessage1(true);
			mTextViewMessage1.setText(message);
		}

		return this;
	}

	public MessageDialogBuilder setMessage2(String message) {
		if (!TextUtils.isEmpty(message) && mTextViewMessage2 != null) {
			setVisibleMessage2(true);
			mTextViewMessage2.setText(message);
		}

		return this;
	}

	public MessageDialogBuilder setMessage3(String message) {
		if (!TextUtils.isEmpty(message) && mTextViewMessage3 != null) {
			setVisibleMessage3(true);
			// Only message 3 is parsed as HTML, so "<b>Retry</b>" shows the word in bold, and a
			// literal < or & must be escaped.
			mTextViewMessage3.setText(Html.fromHtml(message));
		}

		return this;
	}

	/**
	 * The colour setters apply even while the target view is hidden, so the colour holds once
	 * content makes that view visible.
	 */
	public MessageDialogBuilder setContentContainerColor(int color) {
		if (mContentContainer != null) {
			mContentContainer.setBackgroundColor(color);
		}

		return this;
	}

	public MessageDialogBuilder setTitleContainerColor(int color) {
		if (mTitleContainer != null) {
			mTitleContainer.setBackgroundColor(color);
		}

		return this;
	}

	public MessageDialogBuilder setMessage1TextColor(int color) {
		if (mTextViewMessage1 != null) {
			mTextViewMessage1.setTextColor(color);
		}

		return this;
	}

	public MessageDialogBuilder setMessage2TextColor(int color) {
		if (mTextViewMessage2 != null) {
			mTextViewMessage2.setTextColor(color);
		}

		return this;
	}

	public MessageDialogBuilder setMessage3TextColor(int color) {
		if (mTextViewMessage3 != null) {
			mTextViewMessage3.setTextColor(color);
		}

		return this;
	}

	/**
	 * An empty string is not null, so it still produces a button, one with no label.
	 */
	public MessageDialogBuilder setPositiveText(String text) {
		mPositiveText = text;
		return this;
	}

	public MessageDialogBuilder setNegativeText(String text) {
		mNegativeText = text;
		return this;
	}

	public MessageDialogBuilder setNeutralText(String text) {
		mNeutralText = text;
		return this;
	}

	/**
	 * Hidden parts use GONE rather than INVISIBLE, so they take up no space.
	 */
	private void setVisibleIcon(boolean isVisible) {
		if (isVisible) {
			mImageViewIcon.setVisibility(View.VISIBLE);
		} else {
			mImageViewIcon.setVisibility(View.GONE);
		}
	}

	private void setVisibleMessage1(boolean isVisible) {
		if (isVisible) {
			mTextViewMessage1.setVisibility(View.VISIBLE);
		} else {
			mTextViewMessage1.setVisibility(View.GONE);
		}
	}

	private void setVisibleMessage2(boolean isVisible) {
		if (isVisible) {
			mTextViewMessage2.setVisibility(View.VISIBLE);
		} else {
			mTextViewMessage2.setVisibility(View.GONE);
		}
	}

	private void setVisibleMessage3(boolean isVisible) {
		if (isVisible) {
			mTextViewMessage3.setVisibility(View.VISIBLE);
		} else {
			mTextViewMessage3.setVisibility(View.GONE);
		}
	}

	private void setVisibleTitle(boolean isVisible) {
		if (isVisible) {
			mTextViewTitle.setVisibility(View.VISIBLE);
		} else {
			mTextViewTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public AlertDialog create() {
		setView(mView);

		if (mPositiveText != null) {
			setPositiveButton(mPositiveText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mListener != null) {
						mListener.onPositiveClick(dialog, which);
					}
				}
			});
		}

		if (mNegativeText != null) {
			setNegativeButton(mNegativeText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mListener != null) {
								mListener.onNegativeClick(dialog, which);
							}
						}
					});
		}

		if (mNeutralText != null) {
			setNeutralButton(mNeutralText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mListener != null) {
								mListener.onNeutralClick(dialog, which);
							}
						}
					});
		}

		// Registered on the builder so that super.create() passes it to the dialog.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onCancel(dialog);
				}
			}
		});

		AlertDialog alertDialog = super.create();

		// Set on the built dialog itself, so it fires on every dismissal, including after a button
		// click or a cancel.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onDismiss(dialog);
				}
			}
		});

		return alertDialog;
	}
}
