/*
 * Offers an app update through two buttons. Cancel records the current time under updatetime and
 * closes the screen. Confirm opens the update link in a viewer and closes it. The back key and,
 * behind the hasHoneycomb check, touches outside the window do not close it, so the user must
 * press one of the buttons.
 */
package com.lanbetia.moveyb.MinePage.Setting;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.APIUtils;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.R;

public class VersionUpGradeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_upgrade);
        if (APIUtils.hasHoneycomb()) {
            setTouchOutside();
        }
        initView();
    }

    private void initView() {
        TextView textContent = (TextView) findViewById(R.id.tv_dialog_content);
        Button btnLeft = (Button) findViewById(R.id.btn_dialog_confirm_cancel);
        Button btnRight = (Button) findViewById(R.id.btn_dialog_confirm_submit);
        textContent.setText(getString(R.string.updata_version));
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_confirm_cancel:
                // The time is stored in milliseconds since the epoch, before the screen finishes.
                SharedPreferencesTools.saveLong(this, "updatetime", System.currentTimeMillis());
                finish();
                break;
            case R.id.btn_dialog_confirm_submit:
                Intent updateIntent = new Intent("android.intent.action.VIEW");
                updateIntent.setData(Uri.parse(HttpConst.GET_VERSION_LINL));
                // If no activity handles the generic view intent, the same intent is tried again,
                // aimed at the stock browser class and with true as the last argument instead of
                // false. The screen closes either way.
                if (!AmcTools.startActivitySafely(this, updateIntent, false)) {
                    updateIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    AmcTools.startActivitySafely(this, updateIntent, true);
                }
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true without calling super, so the key never finishes this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * setFinishOnTouchOutside exists only from API 11, which is why onCreate calls this method
     * only behind the hasHoneycomb check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setTouchOutside() {
        setFinishOnTouchOutside(false);
    }
}
