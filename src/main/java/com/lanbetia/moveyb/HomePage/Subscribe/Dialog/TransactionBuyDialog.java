/*
 * Shows a confirmation dialog for a purchase and, on confirm, passes the same bean and tag on to
 * the payment dialog. The caller must set the tag and the bean before the dialog is built, because
 * onInit reads both. onInit inflates the layout, fills the title and button labels from the
 * builder's mTitle, mLeft and mRight, and adds one name/value row per figure. onShow then installs
 * that prepared view, so onInit must run first. Only tag "3" produces rows and a working confirm
 * button; any other tag leaves the body empty and the right button inert.
 */
package com.lanbetia.moveyb.HomePage.Subscribe.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.Dialog.DialogBuilder.DialogBuilder;
import com.lanbetia.moveyb.Common.Dialog.DialogFactory;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.HomePage.Subscribe.Bean.TransactionBuyDialogBean;
import com.lanbetia.moveyb.R;

import java.math.BigDecimal;

public class TransactionBuyDialog extends DialogBuilder {
    /**
     * Root view built in onInit and set as the dialog content in onShow.
     */
    private View dialodlView;

    /**
     * Context from the constructor, kept for DialogFactory and string lookups in the confirm
     * handler; inflation uses the builder's mContext instead.
     */
    private Context context;

    public void setmTransactionBuyDialogBean(TransactionBuyDialogBean mTransactionBuyDialogBean) {
        this.mTransactionBuyDialogBean = mTransactionBuyDialogBean;
    }

    public TransactionBuyDialogBean mTransactionBuyDialogBean;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String tag;

    public TransactionBuyDialog(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);
        dialodlView = LayoutInflater.from(mContext).inflate(R.layout.transaction_buy_dialog, null);
        Button leftBtn = (Button) dialodlView.findViewById(R.id.btn_left);
        Button rightBtn = (Button) dialodlView.findViewById(R.id.btn_right);
        TextView mTitleText = (TextView) dialodlView.findViewById(R.id.dialogTitle);
        mTitleText.setText(mTitle);
        leftBtn.setText(mLeft);
        rightBtn.setText(mRight);
        LinearLayout context_layout = (LinearLayout) dialodlView.findViewById(R.id.context_layout);
        setLayoutAddView(context_layout);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is passed on unchanged, so the payment dialog runs in the same mode.
                switch (tag)
                {
                    case "3":
                        // Opens the payment dialog with the same bean before this one closes; tags
                        // other than "3" fall through and do nothing.
                        DialogFactory.setTransactionPay(context,context.getString(R.string.transaction_pay),mTransactionBuyDialogBean,tag);
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key returns true, so it is consumed after dismissing; other keys
                // keep their default handling.
                boolean flag = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();
                        flag = true;
                        break;
                }
                return flag;
            }

        });
    }

    @Override
    protected void onShow(Dialog dialog) {
        dialog.setContentView(dialodlView);
    }

    protected void setLayoutAddView(LinearLayout context_layout)
    {
        // Cleared first, so a second call replaces the rows rather than appending another set.
        context_layout.removeAllViews();

        switch (tag)
        {
            case "3":
                setLayoutValue(context_layout, GAppliaction.getAppContext().getString(R.string.subscribe_price),""+mTransactionBuyDialogBean.getPrice());
                setLayoutValue(context_layout, GAppliaction.getAppContext().getString(R.string.subscribe_quantity),""+mTransactionBuyDialogBean.getNum());
                // Fee figures are rounded half-up to two places, e.g. 12.345 shows as 12.35.
                setLayoutValue(context_layout, GAppliaction.getAppContext().getString(R.string.transaction_expenses),mTransactionBuyDialogBean.getTradefee().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                // Commission is shown exactly as the bean returns it, with no rounding.
                setLayoutValue(context_layout, GAppliaction.getAppContext().getString(R.string.transaction_fee2),mTransactionBuyDialogBean.getCommission());
                setLayoutValue(context_layout, GAppliaction.getAppContext().getString(R.string.transaction_fee),mTransactionBuyDialogBean.getTradecommission().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                // The total is summed before rounding, so fee 2.004 and commission 1.004 give
                // 3.008, shown as 3.01, while the two rows above show 2.00 and 1.00.
                setLayoutValue(context_layout, GAppliaction.getAppContext().getString(R.string.transaction_total),mTransactionBuyDialogBean.getTradecommission().add(mTransactionBuyDialogBean.getTradefee()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                break;
        }

    }

    protected  void setLayoutValue(LinearLayout context_layout,String name,String value)
    {
        // Each call inflates a fresh row and appends it, so rows appear in call order.
        View dialodlItemView = LayoutInflater.from(mContext).inflate(R.layout.transaction_buy_item_dialog, null);
        TextView transaction_buy_item_dialog_name=(TextView)dialodlItemView.findViewById(R.id.transaction_buy_item_dialog_name);
        TextView transaction_buy_item_dialog_price=(TextView)dialodlItemView.findViewById(R.id.transaction_buy_item_dialog_price);
        transaction_buy_item_dialog_name.setText(name);
        transaction_buy_item_dialog_price.setText(value);
        context_layout.addView(dialodlItemView);
    }
}
