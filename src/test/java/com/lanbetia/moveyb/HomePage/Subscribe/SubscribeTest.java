/*
 * Tests the subscribe screen for a movie offer. It covers quantity stepping, the agreement and
 * quantity checks, the confirm dialog and the channel dialog. It also covers the Ping++ hand-off
 * with its result, and the case where the offer fails to load. open() waits until the price field
 * reads 100.00, which marks the offer as loaded, so buttons are pressed only after that. On the
 * payment path the screen starts PaymentActivity for a result; the test builds that activity
 * itself and feeds its result code and intent back to the subscribe screen.
 */
package com.lanbetia.moveyb.HomePage.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.HomePage.Subscribe.Tool.TransactionTool;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SubscribeTest extends AppTest {

    private SubscribeActivity open(String movieId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class);
        intent.putExtra(Parameter.HTTP_MOVIEID, movieId);
        final SubscribeActivity buy = start(SubscribeActivity.class, intent);
        waitUntil(() -> "100.00".equals(text(buy, R.id.transaction_buy_price_edit)));
        return buy;
    }

    /** Job 15: quantity, agreement, confirm dialog with its sums, a channel, and the stand-in's unpaid answer. */
    @Test
    public void subscribeAndPay() {
        loggedIn("13910000031", "secret1", "Buyer");
        SubscribeActivity buy = open("101");
        // The offer's maximum quantity is shown as 20.
        assertEquals("20", text(buy, R.id.maxbuynum));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.transaction_calculator_layout).getVisibility());
        click(buy, R.id.transaction_buy_jia_layout);
        click(buy, R.id.transaction_buy_jia_layout);
        click(buy, R.id.transaction_buy_jian_layout);
        // Plus twice and minus once from the starting 1 leaves 2.
        assertEquals("2", text(buy, R.id.transaction_buy_num_edit));
        ((CheckBox) buy.findViewById(R.id.subscribe_agree_checkbox)).setChecked(true);
        click(buy, R.id.transaction_buy_btn);

        Dialog confirm = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) confirm.findViewById(R.id.context_layout);
        String[] shown = new String[rows.getChildCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = text(rows.getChildAt(i), R.id.transaction_buy_item_dialog_price);
        }
        // The dialog rows are the unit price, the quantity, 2 × 100.00 = 200.00, a 0.02 factor,
        // 200.00 × 0.02 = 4.00, and 200.00 + 4.00 = 204.00. The price shows as 100.0, unlike the
        // two-decimal sums.
        assertEquals("[100.0, 2, 200.00, 0.02, 4.00, 204.00]", java.util.Arrays.toString(shown));
        confirm.findViewById(R.id.btn_right).performClick();

        // Counts the charges recorded so far, so the new charge can be read at that index.
        final int charges = server.charges().size();
        ShadowDialog.getLatestDialog().findViewById(R.id.transaction_pay_zhifubao_layout).performClick();
        final ShadowActivity shadow = shadowOf(buy);
        final ShadowActivity.IntentForResult[] pay = new ShadowActivity.IntentForResult[1];
        // The start for result may only come after the charge request returns, so the test polls
        // for it. The assignment inside the lambda keeps the intent in the array.
        waitUntil(() -> (pay[0] = shadow.getNextStartedActivityForResult()) != null);
        Map<String, Object> charge = server.charges().get(charges);
        assertEquals("alipay", charge.get("channel"));
        // 20000 hundredths is 200.00, the sum before the 4.00 shown in the dialog.
        assertEquals(20000L, ((Number) charge.get("amount")).longValue());
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, pay[0].requestCode);

        // the Ping++ stand-in runs and answers; its answer goes back to the subscribe screen
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay[0].intent).setup().get();
        // Hands PaymentActivity's result back to the subscribe screen as on return from it; the
        // screen shows its cancelled message in its own toast layout.
        shadow.receiveResult(pay[0].intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("支付已取消", text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
    }

    /** The buy checks: agreement unticked, then a blank quantity. */
    @Test
    public void buyChecks() {
        loggedIn("13910000032", "secret1", "Buyer");
        SubscribeActivity buy = open("101");
        // With the agreement unticked, the refusal comes before any quantity check.
        click(buy, R.id.transaction_buy_btn);
        waitForToast("请先阅读协议，并同意！");
        ((CheckBox) buy.findViewById(R.id.subscribe_agree_checkbox)).setChecked(true);
        // A blank quantity is refused with its own toast.
        type(buy, R.id.transaction_buy_num_edit, "");
        click(buy, R.id.transaction_buy_btn);
        waitForToast("请填写买入数量");
        // The latest dialog has no context_layout, so no confirm dialog was opened.
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.context_layout));
    }

    /** The offer failed to load: plus, calculator and agreement tell so instead of crashing. */
    @Test
    public void offerNotLoaded() {
        loggedIn("13910000033", "secret1", "Buyer");
        // Makes the offer request fail, leaving the screen without offer data.
        server.failNext("wyz/trade/getfirststock");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class);
        intent.putExtra(Parameter.HTTP_MOVIEID, "101");
        SubscribeActivity buy = start(SubscribeActivity.class, intent);
        answered();
        // Each of the three controls answers with the network-error refusal instead of acting.
        assertEquals("网络异常，请稍后重试", refusal(buy, R.id.transaction_buy_jia_layout));
        assertEquals("网络异常，请稍后重试", refusal(buy, R.id.transaction_calculator_layout));
        assertEquals("网络异常，请稍后重试", refusal(buy, R.id.subscribe_agree_text));
    }

    /** TransactionTool keeps the quantity within 1..max, typed or stepped. */
    @Test
    public void quantityBounds() {
        TransactionTool tool = new TransactionTool();
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // The watcher keeps typed text within 1..20 as it changes.
        field.addTextChangedListener(tool.TextWatcher(field, 20));
        // 25 is lowered to 20.
        field.setText("25");
        assertEquals("20", field.getText().toString());
        // Plus at the maximum stays at 20.
        tool.jia(field, 20);
        assertEquals("20", field.getText().toString());
        // 0 is raised to 1, and minus at 1 stays at 1.
        field.setText("0");
        assertEquals("1", field.getText().toString());
        tool.jian(field);
        assertEquals("1", field.getText().toString());
        // A number beyond int range is still brought down to 20.
        field.setText("99999999999");
        assertEquals("20", field.getText().toString());
        // Empty text stays empty, and plus on empty gives 1.
        field.setText("");
        assertEquals("", field.getText().toString());
        tool.jia(field, 20);
        assertEquals("1", field.getText().toString());
    }
}
