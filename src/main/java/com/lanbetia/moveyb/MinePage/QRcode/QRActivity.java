/*
 * Shows the login account's name, head image and referral text, together with a QR code image.
 * initView asks AccountInfoBuilder for the account and fills the views in the callback. When the
 * referral is non-empty, the callback switches qrContent to a URL that carries the referral as a
 * query parameter. initView then encodes qrContent into a bitmap and puts it in the ImageView.
 */
package com.lanbetia.moveyb.MinePage.QRcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.View.CircleImageView;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserBeanListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.QRcode.handler.EncodingHandler;
import com.lanbetia.moveyb.R;

public class QRActivity extends ActionBarActivity {
    /**
     * Default content that is encoded when no referral has been applied. doUserid replaces it only
     * for a non-empty referral.
     */
    private String qrContent = "https://app.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        initView();
    }

    private void initView() {
        final CircleImageView pic= (CircleImageView) findViewById(R.id.user_photo);
        final TextView tv= (TextView) findViewById(R.id.tv_qr);
        final TextView tvName= (TextView) findViewById(R.id.name);
        ImageView surfaceView = (ImageView) findViewById(R.id.mSurfaceView1);
        AccountInfoBuilder.getNowLoginAccountUser(new UserBeanListener() {
            @Override
            public void doUserid(AccountInfoBean bean) {
                tv.setText(bean.referral);
                tvName.setText(bean.name);
                // The head image URL is the HttpConst prefix followed by bean.image. If the load
                // fails, Glide shows the default head icon.
                Glide.with(QRActivity.this).load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE+bean.image).error(R.mipmap.icon_user_head).into(pic);
                // An empty or null referral keeps the default content.
                if(!TextUtils.isEmpty(bean.referral))
                    qrContent="https://app.example/?referral="+bean.referral;
            }

            @Override
            public void doFinish() {

            }
        });

        // qrContent is read once, here. If doUserid has not run yet, the default URL is encoded and
        // a later referral does not redraw the image.
        try {
            // An encoding failure is only logged, which leaves the ImageView without a bitmap.
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(qrContent, 800);
            surfaceView.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
