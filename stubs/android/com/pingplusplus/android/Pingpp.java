/*
 * Stand-in for the Ping++ payment SDK's com.pingplusplus.android.Pingpp (the SDK is not available
 * here). Written for this project from its callers: no payment is ever made. createPayment starts
 * PaymentActivity for result with REQUEST_CODE_PAYMENT; that activity always answers unpaid
 * ("cancel").
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 1;

    private Pingpp() {
    }

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("charge", charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
