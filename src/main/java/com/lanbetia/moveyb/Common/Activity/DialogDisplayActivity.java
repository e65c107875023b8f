/*
 * Shows a single clickable image in an activity and, on creation, sets the logged-in account's
 * activity field to "0" and saves it through AccountDBUtils. Tapping the image opens
 * WebCommonActivity with HttpConst.GET_ACTIVITY_LINL and the rule title, then closes this screen.
 * The back key is consumed, so the screen can only be left by tapping the image or, where
 * APIUtils.hasHoneycomb() reports true, by touching outside the window.
 */
package com.lanbetia.moveyb.Common.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.APIUtils;
import com.lanbetia.moveyb.Common.Web.WebCommonActivity;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountDBUtils;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.R;

public class DialogDisplayActivity extends Activity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_display);
        // setFinishOnTouchOutside exists only from Honeycomb (API 11), so the call is guarded; on
        // older versions a touch outside leaves the activity open.
        if(APIUtils.hasHoneycomb()){
            setTouchOutside();
        }
        initView();
        setAccountInfo();



    }

    private void initView(){
        ImageView displayIv = (ImageView)findViewById(R.id.iv_display);
        displayIv.setOnClickListener(this);
    }

    private void setAccountInfo(){
        // Any exception while reading or saving the account is caught and dropped, so a failure
        // here never stops onCreate from finishing.
        try{
            AccountInfoBean accountInfoBean =  AccountInfoBuilder.getNowLoginAccountInfo();
            accountInfoBean.activity = "0";
            AccountDBUtils.saveOrUpdateAccountToDb(accountInfoBean);
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_display:
                Intent WebIntent = new Intent(GAppliaction.getAppContext(), WebCommonActivity.class);
                // The web page gets its URL and title as the "defaultLoadUrl" and "title" extras.
                WebIntent.putExtra("defaultLoadUrl", HttpConst.GET_ACTIVITY_LINL);
                WebIntent.putExtra("title",getString(R.string.about_rule));
                AmcTools.startActivitySafely(GAppliaction.getAppContext(), WebIntent, false);
                // finish() runs right after the start request, so this screen is not left behind
                // the web page.
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never reaches super and cannot close this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setTouchOutside(){
        setFinishOnTouchOutside(true);
    }
}
