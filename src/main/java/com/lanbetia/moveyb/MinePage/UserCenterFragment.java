/*
 * Builds the "me" tab. It shows the signed-in user's name and avatar and opens a screen for each
 * menu row. The root view is inflated once and reused; on later calls it is detached from its old
 * parent. On first inflation the title bar is adjusted for a translucent status bar and the views
 * are bound. onResume reloads the account through AccountInfoBuilder each time the fragment comes
 * back, so the name and avatar stay current. Each clickable row and the avatar send clicks to
 * onClick, which starts the target activity through AmcTools.startActivitySafely.
 */
package com.lanbetia.moveyb.MinePage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.View.CircleImageView;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserBeanListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Community.CommunityActivity;
import com.lanbetia.moveyb.MinePage.Message.MessageActivity;
import com.lanbetia.moveyb.MinePage.NetPosition.NetPositionActivity;
import com.lanbetia.moveyb.MinePage.PersonCenter.PersonCenterActvity;
import com.lanbetia.moveyb.MinePage.Popularize.PopularizeActivity;
import com.lanbetia.moveyb.MinePage.QRcode.QRActivity;
import com.lanbetia.moveyb.MinePage.Setting.SettingActivity;
import com.lanbetia.moveyb.R;

/**
 * 我
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener {
    private View view;
    public static final String PAGE_TAG = "user";

    private CircleImageView headImageView;
    private TextView userName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view must leave its previous parent before it is returned. Otherwise adding
        // it to the new container would fail, because a view can have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.main_item_user, container, false);
            // Both adjustments act on the same title view, and they run only on first inflation,
            // so the height and padding are not added twice when the view is reused.
            DisplayMetricsTools.addHeightToTargetForTranslucentStateus(
                    view.findViewById(R.id.user_title));
            DisplayMetricsTools.addPaddingTopToTragetForTranslucentStatus(
                    view.findViewById(R.id.user_title));
            initView();
        }
        return view;
    }


    private void initView() {
        headImageView = (CircleImageView) view.findViewById(R.id.iv_user_photo);
        userName = (TextView) view.findViewById(R.id.tv_userName);

        // Each row and the avatar share this fragment as their click listener, and onClick tells
        // them apart by view id.
        view.findViewById(R.id.rl_user_sms).setOnClickListener(this);//消息
        view.findViewById(R.id.rl_user_alter_data).setOnClickListener(this);//修改资料
        view.findViewById(R.id.rl_user_event).setOnClickListener(this);//活动
        view.findViewById(R.id.rl_user_asset).setOnClickListener(this);//资产
        view.findViewById(R.id.rl_user_setting).setOnClickListener(this);//设置
        view.findViewById(R.id.rl_user_popularize).setOnClickListener(this);//推广人
        view.findViewById(R.id.rl_user_referral).setOnClickListener(this);//我的二维码

        headImageView.setOnClickListener(this);//头像

    }

    @Override
    public void onResume() {

        super.onResume();
        // This runs on every resume rather than once in onCreateView, so a name or avatar changed
        // on another screen appears when the user returns.
        AccountInfoBuilder.getNowLoginAccountUser(new UserBeanListener() {
            @Override
            public void doUserid(AccountInfoBean userBean) {
                userName.setText(userBean.name);
                // The avatar URL is the HttpConst prefix followed by the user's image value. If
                // the load fails, the default head icon is shown.
                Glide.with(getActivity()).load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE + userBean.image)
                        .error(R.mipmap.icon_user_head)
                        .into(headImageView);

            }
            @Override
            public void doFinish() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // The avatar and the edit-profile row both open PersonCenterActvity. The rl_user_sms row
        // opens CommunityActivity, rl_user_event opens MessageActivity and rl_user_asset opens
        // NetPositionActivity. Any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_user_photo:
                //头像
                AmcTools.startActivitySafely(getActivity(), new Intent(getActivity(), PersonCenterActvity.class), false);
                break;

            case R.id.rl_user_sms:
                AmcTools.startActivitySafely(getActivity(), new Intent(getActivity(), CommunityActivity.class), false);
                break;
            case R.id.rl_user_alter_data:
                AmcTools.startActivitySafely(getActivity(), new Intent(getActivity(), PersonCenterActvity.class), false);
                break;

            case R.id.rl_user_event:
                AmcTools.startActivitySafely(getActivity(), new Intent(getActivity(), MessageActivity.class), false);
                break;

            case R.id.rl_user_asset:
                AmcTools.startActivitySafely(getActivity(), new Intent(getActivity(), NetPositionActivity.class), false);
                break;

            case R.id.rl_user_referral:
                AmcTools.startActivitySafely(getActivity(), new Intent(getActivity(), QRActivity.class), false);
                break;

            case R.id.rl_user_popularize:
                AmcTools.startActivitySafely(getActivity(), new Intent(getActivity(), PopularizeActivity.class), false);
                break;

            case R.id.rl_user_setting:
                AmcTools.startActivitySafely(getActivity(), new Intent(getActivity(), SettingActivity.class), false);
                break;

            default:
                break;
        }
    }
}
