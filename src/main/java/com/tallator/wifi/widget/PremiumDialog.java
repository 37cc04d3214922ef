/*
 * Builds a subscription dialog that offers up to two plans, each with a price, an optional
 * struck-through old price, a bullet list of features and a subscribe button. The constructor
 * inflates one view and wraps it in a builder. setPlan1 and setPlan2 fill or hide each plan's
 * block and return this, so the calls can be chained before show. Each show creates a new dialog
 * from the same builder and view, and dismiss closes the one made most recently. show casts the
 * context to Activity, so the context must be an Activity.
 */
package com.tallator.wifi.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallator.wifi.R;
import com.tallator.wifi.model.PremiumPlanItem;
import com.brivotra.mysdk.helper.ActivityHelper;

public class PremiumDialog {

    private Context mContext;
    private Dialog mDialog;

    /**
     * This single inflated view is reused by every dialog that show creates.
     */
    private View mView;

    private LinearLayout mLayoutPlan1;
    private LinearLayout mLayoutPlan2;

    private TextView mTextViewPlan1Price;
    private TextView mTextViewPlan2Price;

    private TextView mTextViewPlan1PriceOld;
    private TextView mTextViewPlan2PriceOld;

    private TextView mTextViewPlan1Des;
    private TextView mTextViewPlan2Des;

    private Button mButtonPlan1Subscribe;
    private Button mButtonPlan2Subscribe;

    private View mViewDivider;

    private AlertDialog.Builder mDialogBuilder;

    public PremiumDialog(Context context) {
        mContext = context;

        mView = LayoutInflater.from(context).inflate(R.layout.dialog_premium_general_layout, null);

        mLayoutPlan1 = (LinearLayout) mView.findViewById(R.id.layout_plan_1);
        mLayoutPlan2 = (LinearLayout) mView.findViewById(R.id.layout_plan_2);

        mTextViewPlan1Price = (TextView) mView.findViewById(R.id.text_view_price_1);
        mTextViewPlan2Price = (TextView) mView.findViewById(R.id.text_view_price_2);

        mTextViewPlan1PriceOld = (TextView) mView.findViewById(R.id.text_view_price_old_1);
        mTextViewPlan2PriceOld = (TextView) mView.findViewById(R.id.text_view_price_old_2);

        mTextViewPlan1Des = (TextView) mView.findViewById(R.id.text_view_des_1);
        mTextViewPlan2Des = (TextView) mView.findViewById(R.id.text_view_des_2);

        mButtonPlan1Subscribe = (Button) mView.findViewById(R.id.button_subscribe_1);
        mButtonPlan2Subscribe = (Button) mView.findViewById(R.id.button_subscribe_2);

        mViewDivider = mView.findViewById(R.id.divider);

        mDialogBuilder = new AlertDialog.Builder(mContext);
        // Cancelable, so the back key can close the dialog.
        mDialogBuilder.setView(mView).setCancelable(true);
    }


    /**
     * A null plan hides plan 1's whole block; otherwise the block is made visible and filled, and
     * the listener is attached to its subscribe button.
     */
    public PremiumDialog setPlan1(PremiumPlanItem plan, View.OnClickListener onClickListener) {
        if(plan != null) {
            mLayoutPlan1.setVisibility(View.VISIBLE);
            mTextViewPlan1Price.setText(plan.getPrice());

            // An empty or null old price hides its view, so only the current price is shown.
            if(TextUtils.isEmpty(plan.getPriceOld())) {
                mTextViewPlan1PriceOld.setVisibility(View.GONE);
            }
            else {
                mTextViewPlan1PriceOld.setVisibility(View.VISIBLE);
                mTextViewPlan1PriceOld.setText(plan.getPriceOld());
                // The flag is OR'ed into the existing paint flags and never cleared, so the text
                // stays struck through once set.
                mTextViewPlan1PriceOld.setPaintFlags(mTextViewPlan1PriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }


            // Puts "- " before each feature and a newline between them: ["Ad free", "Fast"]
            // becomes "- Ad free\n- Fast", with no trailing newline.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < plan.getDes().length; i++) {
                stringBuilder.append("- ").append(plan.getDes()[i]);

                if(i < plan.getDes().length - 1) {
                    stringBuilder.append("\n");
                }
            }
            mTextViewPlan1Des.setText(stringBuilder.toString());

            mButtonPlan1Subscribe.setOnClickListener(onClickListener);
        } else {
            mLayoutPlan1.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * Works like setPlan1 for the second block, but a null plan also hides the divider, so no
     * separator is left under plan 1.
     */
    public PremiumDialog setPlan2(PremiumPlanItem plan, View.OnClickListener onClickListener) {
        if(plan != null) {
            mLayoutPlan2.setVisibility(View.VISIBLE);
            mTextViewPlan2Price.setText(plan.getPrice());

            if(TextUtils.isEmpty(plan.getPriceOld())) {
                mTextViewPlan2PriceOld.setVisibility(View.GONE);
            }
            else {
                mTextViewPlan2PriceOld.setVisibility(View.VISIBLE);
                mTextViewPlan2PriceOld.setText(plan.getPriceOld());
                mTextViewPlan2PriceOld.setPaintFlags(mTextViewPlan2PriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            mTextViewPlan2PriceOld.setText(plan.getPriceOld());

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < plan.getDes().length; i++) {
                stringBuilder.append("- ").append(plan.getDes()[i]);

                if(i < plan.getDes().length - 1) {
                    stringBuilder.append("\n");
                }
            }
            mTextViewPlan2Des.setText(stringBuilder.toString());

            mButtonPlan2Subscribe.setOnClickListener(onClickListener);
        } else {
            mLayoutPlan2.setVisibility(View.GONE);
            mViewDivider.setVisibility(View.GONE);
        }
        return this;
    }

    public PremiumDialog show() {
        // The shared view leaves the previous dialog before the new one takes it.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // A new dialog is made on every call, so dismiss reaches only the dialog from the latest
        // show.
        mDialog = mDialogBuilder.create();
        ActivityHelper.showDialog((Activity) mContext, mDialog);
        return this;
    }

    public void dismiss() {
        // mDialog is null until show has been called.
        ActivityHelper.dismissDialog(mDialog);
    }

}
