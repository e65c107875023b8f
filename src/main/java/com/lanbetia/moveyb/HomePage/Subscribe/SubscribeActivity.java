/*
 * Screen where a logged-in user buys shares of a movie offer, identified by the id in the
 * launching intent. On create it binds the views and, if the network is up, fetches the offer for
 * the current account; the success callback stores it and fills in the price, count and limit
 * fields. Until that offer arrives, every click except the minus step shows a network toast
 * instead of acting. The buy button checks the agreement box, derives the total and fee from the
 * entered quantity and price, and hands them to a confirmation dialog; payment results come back
 * through onActivityResult.
 */
package com.lanbetia.moveyb.HomePage.Subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Dialog.DialogFactory;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.Web.WebCommonActivity;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.HomePage.Calculator.CalculatorActivity;
import com.lanbetia.moveyb.HomePage.Subscribe.Bean.TransactionBuyBean;
import com.lanbetia.moveyb.HomePage.Subscribe.Bean.TransactionBuyDialogBean;
import com.lanbetia.moveyb.HomePage.Subscribe.Tool.TransactionTool;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.math.BigDecimal;
import java.util.Map;

public class SubscribeActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText transaction_buy_num_edit;
    /**
     * Offer id from the launching intent, sent with the request as the stockId parameter.
     */
    private String movieId;

    /**
     * Helper for stepping the quantity field down and up and for watching its text; the up step
     * and the watcher receive the offer's allCount.
     */
    private TransactionTool mTransactionTool;
    private EditText transaction_buy_price_edit;
    private TextView transaction_buy_maxnum_text;
    private TextView maxalreadybuynum;
    private TextView maxbuynum;
    private CheckBox subscribe_agree_checkbox;
    private TextView subscribe_agree_text;
    private LinearLayout transaction_calculator_layout;

    /**
     * Offer loaded by getData; null until the request succeeds, and it stays null after a failure
     * or when there is no network.
     */
    private TransactionBuyBean mTransactionBuyBean;

    /**
     * Static reference to the most recently created instance; each onCreate overwrites it and
     * onDestroy clears it.
     */
    public static SubscribeActivity mSubscribeActivity;
    /**
     * Registers the slide animations before super.onCreate, then sets the layout and the static
     * reference before initView starts loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right,
                R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left,
                R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_subscribe_activity);
        mSubscribeActivity = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this instance, so a newer
        // instance created before this one is destroyed keeps its reference.
        if (mSubscribeActivity == this) {
            mSubscribeActivity = null;
        }
    }

    /**
     * Reads the movie id before initLine runs, because getData sends it; every view the load
     * callback writes to is bound before that call.
     */
    public void initView(){
        setTitle(getString(R.string.subscribe));
        Intent intent = getIntent();
        movieId = intent.getStringExtra(Parameter.HTTP_MOVIEID);
        mTransactionTool = new TransactionTool();
        transaction_buy_num_edit = (EditText) findViewById(R.id.transaction_buy_num_edit);
        // Puts the cursor at offset 1 of the quantity text, which needs the field's starting text
        // to be at least one character long.
        Selection.setSelection(transaction_buy_num_edit.getText(), 1);
        Button transaction_buy_btn = (Button) findViewById(R.id.transaction_buy_btn);
        transaction_buy_btn.setOnClickListener(this);
        LinearLayout transaction_buy_jia_layout = (LinearLayout) findViewById(R.id.transaction_buy_jia_layout);
        transaction_buy_jia_layout.setOnClickListener(this);
        LinearLayout transaction_buy_jian_layout = (LinearLayout) findViewById(R.id.transaction_buy_jian_layout);
        transaction_buy_jian_layout.setOnClickListener(this);
        subscribe_agree_text = (TextView) findViewById(R.id.subscribe_agree_text);
        subscribe_agree_text.setOnClickListener(this);
        transaction_calculator_layout = (LinearLayout) findViewById(R.id.transaction_calculator_layout);
        transaction_calculator_layout.setOnClickListener(this);
        transaction_buy_price_edit = (EditText) findViewById(R.id.transaction_buy_price_edit);
        transaction_buy_maxnum_text = (TextView) findViewById(R.id.transaction_buy_maxnum_text);
        subscribe_agree_checkbox = (CheckBox) findViewById(R.id.subscribe_agree_checkbox);
        maxalreadybuynum = (TextView) findViewById(R.id.maxalreadybuynum);
        maxbuynum = (TextView) findViewById(R.id.maxbuynum);
        initLine();
    }

    /**
     * Dispatches by view id; the plus, calculator, agreement and buy paths all read the loaded
     * offer, hence the null guard first.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // Every button but minus needs the offer, which stays null while it has not loaded.
        if (mTransactionBuyBean == null && v.getId() != R.id.transaction_buy_jian_layout) {
            ToastUtils.toast(getString(R.string.net_exception));
            return;
        }
        switch (v.getId()) {
            case R.id.transaction_buy_jian_layout:
                // Minus is the only action allowed without an offer, since it takes no limit.
                mTransactionTool.jian(transaction_buy_num_edit);
                break;
            case R.id.transaction_buy_jia_layout:
                // Plus passes the offer's allCount to the helper along with the field.
                mTransactionTool.jia(transaction_buy_num_edit, mTransactionBuyBean.getAllCount());
                break;
            case R.id.transaction_calculator_layout:
                // Hands the offer's figures to the calculator screen, plus the current quantity as
                // raw, unparsed text.
                intent = new Intent(SubscribeActivity.this, CalculatorActivity.class);
                intent.putExtra("moviecost", mTransactionBuyBean.getMovieCost());
                intent.putExtra("special", mTransactionBuyBean.getSpecial());
                intent.putExtra("firstPrice", mTransactionBuyBean.getFirstPrice());
                intent.putExtra("buynum", transaction_buy_num_edit.getText().toString());
                intent.putExtra("tax", mTransactionBuyBean.getTax());
                intent.putExtra("companyTax", mTransactionBuyBean.getCompanyTax());
                intent.putExtra("net", mTransactionBuyBean.getNet());
                intent.putExtra("links", mTransactionBuyBean.getLinks());
                intent.putExtra("allCount", mTransactionBuyBean.getAllCount());
                AmcTools.startActivitySafely(this, intent, false);
                break;
            case R.id.subscribe_agree_text:
                // Opens the agreement page whose URL comes from the offer.
                setWebLink(mTransactionBuyBean.getLink());
                break;
            case R.id.transaction_buy_btn:
                // Any exception in this block, such as a non-numeric quantity or price, ends the
                // click with the quantity toast.
                try {
                    if (subscribe_agree_checkbox.isChecked()) {
                        TransactionBuyDialogBean mTransactionBuyDialogBean = new TransactionBuyDialogBean();
                        // Only a blank quantity is caught here; other bad input is left to the
                        // parse calls and the catch below.
                        if (!transaction_buy_num_edit.getText().toString().trim().equals("")) {
                            // Non-numeric or decimal quantity text throws here and lands in the
                            // catch.
                            int num = Integer.parseInt(transaction_buy_num_edit.getText().toString());
                            float price = Float.parseFloat(transaction_buy_price_edit.getText().toString());
                            // The total uses the exact price text as a BigDecimal rather than the
                            // float, e.g. quantity 200 and price "10.00" give 2000.00.
                            BigDecimal tradefee = new BigDecimal(num).multiply(new BigDecimal(transaction_buy_price_edit.getText().toString()));

                            mTransactionBuyDialogBean.setStockId(mTransactionBuyBean.getStockId());
                            mTransactionBuyDialogBean.setNum(num);
                            mTransactionBuyDialogBean.setPrice(price);
                            mTransactionBuyDialogBean.setTradefee(tradefee);
                            mTransactionBuyDialogBean.setCommission(mTransactionBuyBean.getCommission());
                            // The fee is the total times the offer's rate, e.g. 2000.00 × 0.003 =
                            // 6.00000; rate text that is not numeric throws into the catch.
                            mTransactionBuyDialogBean.setTradecommission(tradefee.multiply(new BigDecimal(mTransactionBuyBean.getCommission())));

                            // Shows the confirmation dialog with the movie name, the cancel and
                            // confirm labels, the order bean and the code "3".
                            DialogFactory.setTransactionBuy(this,
                                    mTransactionBuyBean.getMovieName(),
                                    getString(R.string.cancel),
                                    getString(R.string.confirm_buy), mTransactionBuyDialogBean, "3");
                        } else {
                            ToastUtils.toast("请填写买入数量");
                        }
                    } else {
                        ToastUtils.toast("请先阅读协议，并同意！");
                    }
                } catch (Exception e) {
                    ToastUtils.toast("请填写买入数量");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the agreement URL in the shared web screen, started from the application context
     * rather than from this activity.
     */
    private void setWebLink(String link) {
        Intent intent = new Intent(GAppliaction.getAppContext(), WebCommonActivity.class);
        intent.putExtra("defaultLoadUrl", link);
        intent.putExtra("title", "用户协议");
        AmcTools.startActivitySafely(GAppliaction.getAppContext(), intent, false);
    }

    /**
     * Loads only when connected; with no network the offer stays null, and this class makes no
     * later attempt.
     */
    private void initLine() {
        if (AmcTools.isNetworkConnected(this)) {
            getData();
        }
    }

    /**
     * Gets the current account's parameter map, adds the offer id as stockId and requests the
     * offer; the progress dialog shown here is dismissed on success, on failure and in doFinish.
     */
    private void getData() {
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> urlParamsMap) {
                showProgressDialog();
                urlParamsMap.put("stockId", movieId);
                HttpFactory.getTransactionSubscribe(SubscribeActivity.this, urlParamsMap,
                        new HttpRequestListener<TransactionBuyBean>() {
                            @Override
                            public void doSuccess(BaseBean<TransactionBuyBean> result) {
                                dismissProgressDialog();
                                // Stores the offer before filling the views, since getDataValue
                                // and the click handler read this field.
                                mTransactionBuyBean = result.data;
                                getDataValue();
                            }

                            @Override
                            public void doFail(BaseBean result) {
                                // After a failure the offer stays null, so later clicks show the
                                // network toast.
                                dismissProgressDialog();
                            }
                        });
            }

            @Override
            public void doFinish() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Fills the price field with firstPrice, shows the stock count and buy limits, binds the
     * quantity watcher to allCount, and shows the calculator only when type is "1".
     */
    public void getDataValue() {
        transaction_buy_price_edit.setText(mTransactionBuyBean.getFirstPrice());
        // Appending "" turns the stock count into a string for setText.
        transaction_buy_maxnum_text.setText(mTransactionBuyBean.getStockCount() + "");
        maxalreadybuynum.setText(mTransactionBuyBean.getBuyCount());
        maxbuynum.setText(mTransactionBuyBean.getMaxCount());
        // The watcher is added here rather than in initView because it needs allCount from the
        // loaded offer.
        transaction_buy_num_edit.addTextChangedListener(mTransactionTool.TextWatcher(transaction_buy_num_edit, mTransactionBuyBean.getAllCount()));
        if (mTransactionBuyBean.getType().equals("1")) {
            transaction_calculator_layout.setVisibility(View.VISIBLE);
        } else {
            transaction_calculator_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts only to the payment SDK's request code with RESULT_OK; the pay_result extra picks one
     * of four toasts, and any other value shows nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("返回值", resultCode + "");
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                //处理返回值
                if (result.equals("success")) {
                    ToastUtils.showToast(this, getString(R.string.transaction_success));
                } else if (result.equals("fail")) {
                    ToastUtils.showToast(this, getString(R.string.transaction_fail));
                } else if (result.equals("cancel")) {
                    ToastUtils.showToast(this, getString(R.string.transaction_cancel));
                } else if (result.equals("invalid")) {
                    ToastUtils.showToast(this, getString(R.string.transaction_invalid));
                }
            }
        }
    }
}
