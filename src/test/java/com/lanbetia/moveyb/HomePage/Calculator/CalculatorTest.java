/*
 * Drives the earnings calculator screen under Robolectric in two ways. One test reaches it through
 * the subscribe screen with the seeded offer after a login. The other opens it directly through
 * open() and calls onChanged with fixed box-office values. Both compare the shown box-office
 * value, the return and the predicted total against exact figures. The subscribe path has to wait
 * for the offer to load before its buttons are pressed.
 */
package com.lanbetia.moveyb.HomePage.Calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.HomePage.Subscribe.SubscribeActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CalculatorTest extends AppTest {

    /** The extras SubscribeActivity passes for movie 101's offer (as in the seed), with 2 shares. */
    private CalculatorActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalculatorActivity.class);
        // Every offer figure goes in as a String and only allCount as an int, so a change to how
        // CalculatorActivity reads these extras has to be mirrored here.
        intent.putExtra("moviecost", "50000000");
        intent.putExtra("special", "0.4");
        intent.putExtra("firstPrice", "100.00");
        intent.putExtra("buynum", "2");
        intent.putExtra("tax", "0.033");
        intent.putExtra("companyTax", "0.25");
        intent.putExtra("net", "0.43");
        intent.putExtra("links", "https://www.example.com/earnings");
        intent.putExtra("allCount", 20);
        return start(CalculatorActivity.class, intent);
    }

    /** Job 16: from the offer's calculator link; opens at break-even, the ruler moves the box office, + adds a share. */
    @Test
    public void earningsCalculator() {
        loggedIn("13910000041", "secret1", "Calc");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class);
        intent.putExtra(Parameter.HTTP_MOVIEID, "101");
        final SubscribeActivity buy = start(SubscribeActivity.class, intent);
        // Waiting for the calculator link to become visible makes sure the offer has loaded before
        // plus and the link are clicked.
        waitUntil(() -> buy.findViewById(R.id.transaction_calculator_layout).getVisibility() == View.VISIBLE);
        // One press of plus takes the quantity from 1 to 2, the buynum the calculator then shows.
        click(buy, R.id.transaction_buy_jia_layout);
        click(buy, R.id.transaction_calculator_layout);
        // The intent the subscribe screen fired is relaunched, so the calculator gets exactly the
        // extras SubscribeActivity built.
        CalculatorActivity calc = start(CalculatorActivity.class, started(CalculatorActivity.class));
        assertEquals("2", text(calc, R.id.calclator_buy_num_edit));
        // The screen opens at break-even: at 2.05亿 the return is 0.00, so the total is just 2 ×
        // 100.00 = 200.00.
        assertEquals("2.05亿", text(calc, R.id.calclator_value));
        assertEquals("0.00", text(calc, R.id.subscription_return));
        assertEquals("200.00", text(calc, R.id.predict_sum));

        View ruler = calc.findViewById(R.id.rulerView);
        long t = SystemClock.uptimeMillis();
        // The drag goes 100 pixels to the left, from x 300 to 200. The test only requires that the
        // value changes and the return turns positive, so this direction has to raise the box
        // office.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 10, 0));
        assertNotEquals("2.05亿", text(calc, R.id.calclator_value));
        double earned = Double.parseDouble(text(calc, R.id.subscription_return));
        assertTrue(earned > 0);

        click(calc, R.id.transaction_buy_jia_layout);
        assertEquals("3", text(calc, R.id.calclator_buy_num_edit));
        // At 3 shares the total is 3 × 100.00 plus the 2-share return scaled by 3/2; for example,
        // a return of 10.00 gives 300 + 15 = 315.00.
        assertEquals(String.format(Locale.US, "%.2f", 300 + earned * 1.5), text(calc, R.id.predict_sum));
    }

    /** Return and total for box-office values with profit above and below zero. */
    @Test
    public void returnAndTotal() {
        CalculatorActivity calc = open();
        // 300000000 is 3亿; its return of 69.42 added to the 200.00 stake gives 269.42.
        calc.onChanged(300000000);
        assertEquals("3.00亿", text(calc, R.id.calclator_value));
        assertEquals("69.42", text(calc, R.id.subscription_return));
        assertEquals("269.42", text(calc, R.id.predict_sum));
        // Below break-even the return is negative: 200.00 − 102.48 = 97.52. The gain of 69.42 over
        // 0.95亿 above break-even is smaller per yuan than the loss of 102.48 over 1.05亿 below it,
        // so the two sides do not lie on one line.
        calc.onChanged(100000000);
        assertEquals("1.00亿", text(calc, R.id.calclator_value));
        assertEquals("-102.48", text(calc, R.id.subscription_return));
        assertEquals("97.52", text(calc, R.id.predict_sum));
        // Under 1亿 the value switches to 万 units: 35000000 / 10000 = 3500.00万.
        calc.onChanged(35000000);
        assertEquals("3500.00万", text(calc, R.id.calclator_value));
    }
}
