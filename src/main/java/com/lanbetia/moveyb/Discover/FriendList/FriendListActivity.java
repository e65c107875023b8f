/*
 * Shows the signed-in user's friend list and refetches it from the server whenever the screen
 * starts. getFriendList gets the account map, requests the list, and on success getContactList
 * sorts it and puts a marker row, "item_new_friends", at the top. Tapping the marker opens
 * FriendVerifyActivity, and any other row opens that friend's OtherUserDetailActivity. A failure
 * with no server message shows a refresh error page whose retry calls getFriendList again.
 * Touching the list hides the soft keyboard.
 */
package com.lanbetia.moveyb.Discover.FriendList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Discover.FriendDetail.FriendVerifyActivity;
import com.lanbetia.moveyb.Discover.FriendList.Adapter.ContactAdapter;
import com.lanbetia.moveyb.Discover.FriendList.Bean.FriendBean;
import com.lanbetia.moveyb.Discover.FriendList.Bean.FriendListBean;
import com.lanbetia.moveyb.Discover.OtherUserDetail.OtherUserDetailActivity;
import com.lanbetia.moveyb.Discover.SearchFriend.SearchActivity;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FriendListActivity extends ActionBarActivity {

    /**
     * Hidden after a successful load and shown, holding the error page, when a failure has no
     * message.
     */
    private FrameLayout mLoadingView;
    private InputMethodManager inputMethodManager;
    private ListView listView;
    private ContactAdapter adapter;
    private List<FriendBean> contactList;
    private List<String> blackList;
    EditText query;
    ImageButton clearSearch;
    private boolean hidden;

    /**
     * Retry hook for the error page: it simply repeats the whole fetch.
     */
    private RefreshPageListener listener = new RefreshPageListener() {
        @Override
        public void setErrorPage() {
            getFriendList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left, R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendlist_activity);
        // onStart runs after onCreate, so on first launch getFriendList runs from both initview
        // and onStart, and each success rebuilds the adapter.
        initview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refetching on each start lets the list pick up changes made elsewhere, such as a request
        // accepted on the verify screen.
        getFriendList();
    }

    public void initview() {
        setTitle(getString(R.string.friendlist));
        setRightImage(R.mipmap.addfriends_white);
        setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(GAppliaction.getAppContext(), SearchActivity.class);
                AmcTools.startActivitySafely(GAppliaction.getAppContext(), intent, false);
            }
        });
        mLoadingView = (FrameLayout) findViewById(R.id.home_loading);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        listView = (ListView) findViewById(R.id.list);
        getFriendList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The name "item_new_friends" marks the synthetic head row that getContactList
                // inserts; every other row is a real friend.
                String username = adapter.getItem(position).friendName;
                // 进入申请与通知页面
                if ("item_new_friends".equals(username)) {
                    Intent intent = new Intent();
                    intent.setClass(GAppliaction.getAppContext(), FriendVerifyActivity.class);
                    AmcTools.startActivitySafely(GAppliaction.getAppContext(), intent, false);
                } else {
                    Intent intent = new Intent();
                    // Only the friend id is passed here; no source extra is set, unlike the verify
                    // adapter.
                    intent.putExtra(Parameter.HTTP_OTHER_USERID, adapter.getItem(position).friendId);
                    intent.setClass(GAppliaction.getAppContext(), OtherUserDetailActivity.class);
                    AmcTools.startActivitySafely(GAppliaction.getAppContext(), intent, false);
                }
            }
        });
        // Hides the keyboard on any touch unless the window's soft input state is hidden;
        // returning false lets the list still scroll and handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        registerForContextMenu(listView);
    }

    /**
     * Builds a new adapter over the server's own list, then sorts that list in place and, when
     * ispull is set, inserts the marker row at index 0. notifyDataSetChanged after both steps
     * makes the view show the final order. For example, friends with firstChar "B" and "A" end up
     * as [marker, A, B].
     */
    private void getContactList(List<FriendBean> contactlist, String isnew, boolean ispull) {
        adapter = new ContactAdapter(GAppliaction.getAppContext(), R.layout.row_contact, contactlist);
        listView.setAdapter(adapter);
        Collections.sort(contactlist, new Comparator<FriendBean>() {

            @Override
            public int compare(FriendBean lhs, FriendBean rhs) {
                // Ordering uses firstChar's natural compareTo, so friends sharing a first
                // character keep no guaranteed order among themselves.
                return lhs.firstChar.compareTo(rhs.firstChar);
            }
        });
        // The only shown caller passes true, so every successful load gets the marker row; it goes
        // in after sorting so it stays first.
        if (ispull) {
            FriendBean mfriendBean = new FriendBean();
            mfriendBean.friendName = "item_new_friends";
            // isnew from the response rides on the marker row so the adapter can flag new requests
            // there.
            mfriendBean.isnew = isnew;
            contactlist.add(0, mfriendBean);
        }
        adapter.notifyDataSetChanged();
    }

    void hideSoftKeyboard() {
        // Same check as the list's touch listener: hides the keyboard only when the input mode is
        // not the hidden state and some view has focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Gets the account map asynchronously, tags the request with type "android", shows the dialog
     * and asks for the list. Success rebuilds the rows and hides the loading view; failure toasts
     * the message or shows the retry page.
     */
    private void getFriendList() {
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> mMap) {
                mMap.put("type", "android");
                showProgressDialog();
                HttpFactory.getFriendList(GAppliaction.getAppContext(), mMap, new HttpRequestListener<FriendListBean>() {
                    @Override
                    public void doSuccess(BaseBean<FriendListBean> result) {
                        dismissProgressDialog();
                        FriendListBean friendlistbean = result.data;
                        getContactList(friendlistbean.friendslist, friendlistbean.isnew, true);
                        mLoadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void doFail(BaseBean result) {
                        dismissProgressDialog();
                        // When the server sends a message it is only toasted, and the loading view
                        // keeps its current state.
                        if (!TextUtils.isEmpty(result.message)) {
                            ToastUtils.toast(result.message);
                        } else {
                            AmcTools.setRefreshErrorPage(mLoadingView, listener);
                            mLoadingView.setVisibility(View.VISIBLE);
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
