/*
 * Stand-in for the Ping++ payment SDK's com.pingplusplus.android.PaymentActivity (the SDK is not
 * available here). Written for this project from its callers: it takes no payment and finishes at
 * once with RESULT_OK and the extra "pay_result" = "cancel", i.e. unpaid.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, result);
        finish();
    }
}
