/*
 * Lets the user pick a payment channel for the purchase held in the bean, then starts a charge
 * through the server and the Ping++ SDK. onInit inflates the layout and wires the three channel
 * rows to this class's onClick, which maps each row to a channel code and calls ping. ping
 * disables the rows, shows a progress dialog, fetches the logged-in account's parameter map, adds
 * the stock id, count and channel, and submits it. The response either goes to
 * Pingpp.createPayment or re-enables the rows. The constructor stores each new instance in a
 * static field, and closedialog dismisses the Dialog captured in onInit, so other code can close
 * the most recent instance.
 */
package com.lanbetia.moveyb.HomePage.Subscribe.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.lanbetia.moveyb.Common.Dialog.DialogBuilder.DialogBuilder;
import com.lanbetia.moveyb.Common.Dialog.DialogUtil;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.HomePage.Subscribe.Bean.TransactionBuyDialogBean;
import com.lanbetia.moveyb.HomePage.Subscribe.SubscribeActivity;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.R;

import java.util.Map;

public class TransactionPayDialog extends DialogBuilder implements View.OnClickListener {
    private View dialodlView;
    private Context context;
    /**
     * Must be set before a row is tapped, because ping reads the stock id and count from it.
     */
    private TransactionBuyDialogBean mTransactionBuyDialogBean;
    /**
     * Holds the latest constructed instance; each constructor call overwrites it.
     */
    public static TransactionPayDialog mTransactionPayDialog;
    public String tag;
    /**
     * Captured in onInit and null until then, which closedialog checks.
     */
    public Dialog mdialog;
    private LinearLayout  transaction_pay_weixin_layout,transaction_pay_zhifubao_layout,transaction_pay_yinlian_layout;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setmTransactionBuyDialogBean(TransactionBuyDialogBean mTransactionBuyDialogBean) {
        this.mTransactionBuyDialogBean = mTransactionBuyDialogBean;
    }

    public TransactionPayDialog(Context context) {
        super(context);
        this.context = context;
        mTransactionPayDialog=this;
    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);
        mdialog = dialog;
        dialodlView = LayoutInflater.from(mContext).inflate(R.layout.transaction_pay_dialog, null);
        ImageView dialogClose = (ImageView) dialodlView.findViewById(R.id.dialogClose);
        TextView mTitleText = (TextView) dialodlView.findViewById(R.id.dialogTitle);
        mTitleText.setText(mTitle);
        transaction_pay_weixin_layout=(LinearLayout) dialodlView.findViewById(R.id.transaction_pay_weixin_layout);
        transaction_pay_zhifubao_layout=(LinearLayout) dialodlView.findViewById(R.id.transaction_pay_zhifubao_layout);
        transaction_pay_yinlian_layout=(LinearLayout) dialodlView.findViewById(R.id.transaction_pay_yinlian_layout);

        // The rows start enabled; isclick switches these same three listeners off and on.
        transaction_pay_weixin_layout.setOnClickListener(this);
        transaction_pay_zhifubao_layout.setOnClickListener(this);
        transaction_pay_yinlian_layout.setOnClickListener(this);

        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is consumed after dismissing; other keys pass through.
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

    private void  ping(final String payname)
    {
        // Detach the three rows so a second tap cannot send another charge request while this one
        // is pending. doFail, doFinish and a status other than "1" reattach them.
        isclick(false);
        DialogUtil.showProgressDialog(mContext);
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                // Purchase fields are added to the account map supplied by the listener; the count
                // is the bean's number turned into a string.
                map.put("stockId", mTransactionBuyDialogBean.getStockId());
                map.put("count", "" + mTransactionBuyDialogBean.getNum());
                map.put("channel", payname);

                HttpFactory.submitPing(context, map, new HttpRequestListener<BaseBean>() {

                    @Override
                    public void doSuccess(BaseBean result) {
                        DialogUtil.closeProgressDialog();
                        try {
                            // Status "1" hands the raw response to Ping++. Any other status shows
                            // the server's message and reattaches the rows for another try.
                            if (result.status.equals("1")) {
                                // Payment is launched on the activity's static instance, so that
                                // activity must exist; on this path the rows stay detached.
                                Pingpp.createPayment(SubscribeActivity.mSubscribeActivity, result.mRawData);
                            } else {
                                String message = result.message;
                                ToastUtils.showToast(mContext, message);
                                isclick(true);

                            }
                        } catch (Exception e) {
                            // Exceptions here, including any from createPayment, are only logged;
                            // the progress dialog was already closed above.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void doFail(BaseBean result) {
                        // A generic service-error message is shown instead of the server text,
                        // then the rows are reattached.
                        ToastUtils.showToast(mContext, GAppliaction.getAppContext().getString(R.string.service_error));
                        DialogUtil.closeProgressDialog();
                        isclick(true);
                    }
                });
            }

            @Override
            public void doFinish() {
                DialogUtil.closeProgressDialog();
                isclick(true);
            }
        });
    }

    public void  isclick(boolean isshow)
    {
        // true sets this object back as the listener; false sets null, so taps on the rows do
        // nothing.
        if(isshow)
        {
            transaction_pay_weixin_layout.setOnClickListener(this);
            transaction_pay_zhifubao_layout.setOnClickListener(this);
            transaction_pay_yinlian_layout.setOnClickListener(this);
        }else
        {
            transaction_pay_weixin_layout.setOnClickListener(null);
            transaction_pay_zhifubao_layout.setOnClickListener(null);
            transaction_pay_yinlian_layout.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each row maps to a fixed channel code, sent to the server as the channel parameter.
            case R.id.transaction_pay_weixin_layout:
                ping("wx");
                break;
            case R.id.transaction_pay_zhifubao_layout:
                ping("alipay");
                break;
            case R.id.transaction_pay_yinlian_layout:
                ping("upacp");
                break;
        }
    }

    public void closedialog()
    {
            // Does nothing if onInit has not run yet, since mdialog is still null then.
            if (mdialog != null)
                mdialog.dismiss();
    }
}
