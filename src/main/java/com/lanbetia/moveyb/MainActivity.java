package com.lanbetia.moveyb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lanbetia.moveyb.Common.Activity.BaseActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Dialog.DialogFactory;
import com.lanbetia.moveyb.Common.Dialog.Listener.ICancelClickListener;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.CommunityPage.InteractFragment;
import com.lanbetia.moveyb.CommunityPage.Listener.FragBetweenListener;
import com.lanbetia.moveyb.Discover.DiscoverFragment;
import com.lanbetia.moveyb.Discover.HX.controller.DemoHXSDKHelper;
import com.lanbetia.moveyb.Discover.HX.controller.HXSDKHelper;
import com.lanbetia.moveyb.HomePage.Home.HomeDataManager;
import com.lanbetia.moveyb.HomePage.HomeFragment;
import com.lanbetia.moveyb.LoginRelevantPage.LoginActivity;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Common.Activity.DialogDisplayActivity;
import com.lanbetia.moveyb.MinePage.UserCenterFragment;

public class MainActivity extends BaseActivity implements FragBetweenListener, EMEventListener {
    public static final String TAB_HOME_TAG = "home"; //主界面fragmeng的tag

    private int index = 0;
    private int currentTabIndex = 0;
    private Fragment[] fragments;
    private ImageView unreadLabel;

    private RelativeLayout[] mTabs;

    private DiscoverFragment mDiscoverFragment;

    private HomeFragment mHomeFragment;

    private static MainActivity instance;

    public static MainActivity getInstance() {
        if(instance == null) {
            synchronized(MainActivity.class) {
                if(instance == null) {
                    instance = new MainActivity();
                }
            }
        }
        return instance;
    }

    public static boolean hasInstance() {
        synchronized(MainActivity.class) {
            return instance != null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        setContentView(R.layout.activity_main);

        initView();

        EMChatManager.getInstance().addConnectionListener(connectionListener);

        SharedPreferencesTools.saveLong(this, "upgrade_interval", 1000 * 60 * 60 * 24 * 5);

        if(AccountInfoBuilder.getNowLoginAccountUserActivity()) {
            startActivity(new Intent(this, DialogDisplayActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(!TextUtils.isEmpty(SharedPreferencesTools.getString(this, Parameter.PARAMETER_ACTIVITY, null))) {
            AmcTools.startActivitySafely(GAppliaction.getAppContext(), new Intent(GAppliaction.getAppContext(), LoginActivity.class), false);

            SharedPreferencesTools.saveString(this, Parameter.PARAMETER_ACTIVITY, "");

            finish();

        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //导航栏
        mHomeFragment = new HomeFragment();
        InteractFragment mInteractFragment = new InteractFragment();
        mDiscoverFragment = new DiscoverFragment();
        UserCenterFragment mUserCenterFragment = new UserCenterFragment();

        fragments = new Fragment[]{mHomeFragment, mInteractFragment, mDiscoverFragment, mUserCenterFragment};

        // 未读消息标记
        unreadLabel = (ImageView) findViewById(R.id.unread_msg_number);

        // tab
        mTabs = new RelativeLayout[4];
        mTabs[0] = (RelativeLayout) findViewById(R.id.home_layout);
        mTabs[1] = (RelativeLayout) findViewById(R.id.interact_layout);
        mTabs[2] = (RelativeLayout) findViewById(R.id.discover_layout);
        mTabs[3] = (RelativeLayout) findViewById(R.id.usercenter_layout);

        mTabs[0].setSelected(true);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container, mHomeFragment)
                            .show(mHomeFragment)
                            .commit();
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 按钮点击事件
     *
     * @param view
     */
    public void onTabClicked(View view) {
        switch(view.getId()) {
            case R.id.home_layout:
                index = 0;
                break;

            case R.id.interact_layout:
                index = 1;
                break;

            case R.id.discover_layout:

                index = 2;
                break;

            case R.id.usercenter_layout:
                index = 3;
                break;
        }
        selectTab(index);
    }

    /**
     * mTabs点击事件
     *
     * @param index
     */
    private void selectTab(int index) {
        if(currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if(!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateUnreadLabel();

        EMChatManager.getInstance().activityResumed();

        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        sdkHelper.pushActivity(this);
        // register the event listener when enter the foreground
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EMChatManager.getInstance().unregisterEventListener(this);
        EMChatManager.getInstance().removeConnectionListener(connectionListener);

        if(instance == this) {
            instance = null;
        }

        if(HomeDataManager.hasInstance()) {
            HomeDataManager.getInstance().resetUpdateTime();
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch(event.getEvent()) {
            case EventNewMessage: // 普通消息
            {
                EMMessage message = (EMMessage) event.getData();
                //提示新消息
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                refreshUI();
                break;
            }

            case EventOfflineMessage: {
                refreshUI();
                break;
            }
            case EventNewCMDMessage: {
                try {
                    HXSDKHelper.getInstance().deletefriend(event);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            }

        }
    }

    public void refreshUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUnreadLabel();
                if(currentTabIndex == 2) {
                    // 当前页面如果为聊天历史页面，刷新此页面
                    if(mDiscoverFragment != null) {
                        mDiscoverFragment.refresh();
                    }
                }
            }
        });
    }

    public void updateUnreadLabel() {
        int count = getUnreadMsgCountTotal();
        if(count > 0) {
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取未读消息数
     *
     * @return
     */
    public int getUnreadMsgCountTotal() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    /**
     * 切换到互动页面
     */
    @Override
    public void setDecideLocation() {
        selectTab(1);
        SharedPreferencesTools.saveString(GAppliaction.getAppContext(), Parameter.FRAGMENT_TO_FRAGMENT, "left");
    }

    private final EMConnectionListener connectionListener = new MyConnectionListener();

    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }

            });
        }

        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(error != -1023) {
                        // -1014：账号在其他设备登录
                        if(error == -1014) {
                            showConflictDialog();
                        } else {
                            finish();
                            //获取当前登陆成功的账号，执行登陆取消操作，在startactivity过去继续登陆
                            AccountInfoBuilder.setAccountCancle(AccountInfoBuilder.getNowLoginAccountInfo());
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        }
                    }
                }

            });
        }

        /**
         * 显示账号在其他设备登录的对话框
         */
        private void showConflictDialog() {
            GAppliaction.getInstance().logout(null);
            if(!MainActivity.this.isFinishing()) {

                try {

                    DialogFactory.setMessageSingleBtn(MainActivity.this, getString(R.string.Logoff_notification), getString(R.string.connect_conflict), getString(R.string.ok), false, new ICancelClickListener() {
                        @Override
                        public void cancel() {
                            //  他の端末にログインされました。
                            finish();
                            //获取当前登陆成功的账号，执行登陆取消操作，在startactivity过去继续登陆
                            AccountInfoBuilder.setAccountCancle(AccountInfoBuilder.getNowLoginAccountInfo());
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        }
                    });

                } catch(Exception e) {

                }
            }

        }
    }

}
