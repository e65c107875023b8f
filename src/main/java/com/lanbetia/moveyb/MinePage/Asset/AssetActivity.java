/*
 * Shows the signed-in user's total share count. onCreate sets the transitions, inflates the
 * layout, binds the two text views in initView, and then calls getData. getData waits for the
 * current account's parameter map from AccountInfoBuilder, then asks HttpFactory.getAssets for an
 * AssetsBean. A success writes stockcount into both views; a failure shows a toast.
 */
package com.lanbetia.moveyb.MinePage.Asset;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Asset.Bean.AssetsBean;
import com.lanbetia.moveyb.R;

import java.util.Map;

/**
 * 我的资产页面
 */

public class AssetActivity extends ActionBarActivity {

    private TextView assetsNumTv;//当前数量
    private TextView shareTv;//当前股份
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition animations are registered before super.onCreate so that ActionBarActivity
        // already has them while it sets itself up.
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_assets);
        initView();
        //获取数据
        getData();

    }

    private void initView() {
        setTitle(getString(R.string.user_movie));

        shareTv = (TextView) findViewById(R.id.assets_share);
        assetsNumTv = (TextView) findViewById(R.id.tv_assets_num);
    }

    private void getData() {
        // The request waits for the account map, because that map is sent as the request
        // parameters of getAssets.
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> userMap) {
                // The dialog opens only once the map has arrived, and both callbacks close it.
                showProgressDialog();
                HttpFactory.getAssets(AssetActivity.this, userMap, new HttpRequestListener<AssetsBean>() {
                    @Override
                    public void doSuccess( BaseBean<AssetsBean> result) {
                        dismissProgressDialog();
                        // If data is null or stockcount is empty, both views keep whatever the
                        // layout shows. The same stockcount string goes into the share view and
                        // the count view.
                        if (result.data != null) {
                            AssetsBean assetsBean = result.data;
                            //设置数量
                            if (!TextUtils.isEmpty(assetsBean.stockcount)) {
                                shareTv.setText(assetsBean.stockcount);//设置份额
                                assetsNumTv.setText(assetsBean.stockcount);//设置数目
                            }

                        }
                    }

                    @Override
                    public void doFail(BaseBean baseBean) {
                        dismissProgressDialog();//关闭提示框
                        //toast操作
                        if (!TextUtils.isEmpty(baseBean.message)) {
                            ToastUtils.toast(baseBean.message);
                        } else {
                            ToastUtils.toast(getString(R.string.net_exception));
                        }
                    }
                });
            }

            @Override
            public void doFinish() {

            }
        });
    }
}
