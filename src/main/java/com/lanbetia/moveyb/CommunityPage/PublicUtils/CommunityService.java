/*
 * Sends a like for a post and shows the result locally. SetGood first obtains the logged-in user's
 * parameter map through a callback, adds the post id, and posts the request. A reply status of "0"
 * means the server refused, and its message is shown. Otherwise the like count is incremented and
 * written into whichever adapter is non-null: the list adapter's row at pos, or the detail
 * adapter's single post and its like icon. Only the detail path also broadcasts the new count.
 */
package com.lanbetia.moveyb.CommunityPage.PublicUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.CommunityPage.Adapter.CommnityDetailsAdapter;
import com.lanbetia.moveyb.CommunityPage.Adapter.CommunityFragmentAdapter;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityFragmentData;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.Map;

public class CommunityService {
    //        给该说说点赞
    public void SetGood(final CommunityFragmentAdapter mCommunityFragmentAdapter, final CommnityDetailsAdapter mCommnityDetailsAdapter, final String pos, final String postId, final ImageView imagegood, final String likecount) {
        // The request is sent only from doUserMap; doFinish below does nothing.
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> nowLoginAccountUserInfo) {
                // Adds the post id to the account fields that form the request parameters.
                nowLoginAccountUserInfo.put(Parameter.HTTP_POSTID, postId);
                HttpFactory.CommunityDetailsGood(GAppliaction.getAppContext(), nowLoginAccountUserInfo, new HttpRequestListener() {
                    @Override
                    public void doSuccess(BaseBean result) {
                        try {
                            // status "0" means rejection; any other status is treated as success.
                            if (result.status.equals("0")) {
                                ToastUtils.toast(result.message);
                            } else {
                                // The new count comes from the likecount string passed in, not
                                // from the adapter data; for example, "12" becomes "13". A
                                // non-numeric count throws, and the empty catch ends the update
                                // without any message.
                                String likecountnew = String.valueOf(Integer.parseInt(likecount) + 1);

                                if (mCommunityFragmentAdapter != null) {
                                    // pos is a string index into the list adapter. The row object
                                    // is changed in place and then the list is refreshed.
                                    CommunityFragmentData communityFragmentData = (CommunityFragmentData) mCommunityFragmentAdapter.getItem(Integer.parseInt(pos));
                                    communityFragmentData.like = "1";
                                    communityFragmentData.likecount = likecountnew;
                                    mCommunityFragmentAdapter.notifyDataSetChanged();
                                }

                                if (mCommnityDetailsAdapter != null) {
                                    // The detail path sets the icon directly, so imagegood must be
                                    // non-null whenever the detail adapter is given.
                                    imagegood.setImageResource(R.mipmap.talkshow_good_true);
                                    CommunityFragmentData communityFragmentData = mCommnityDetailsAdapter.getCommunityFragmentData();
                                    communityFragmentData.like = "1";
                                    communityFragmentData.likecount = likecountnew;
                                    mCommnityDetailsAdapter.notifyDataSetChanged();

                                    // The broadcast carries pos, the post id, the new count and tag
                                    // "good" so a receiver of this action can sync its copy.
                                    Intent intent = new Intent();
                                    intent.putExtra("pos", pos);
                                    intent.putExtra("postId", postId);
                                    intent.putExtra("likecount", likecountnew);
                                    intent.putExtra("tag", "good");
                                    intent.setAction("action.CommunityRefreshFriend");
                                    // Sent from the application context as a normal broadcast, and
                                    // only on the detail path.
                                    GAppliaction.getAppContext().sendBroadcast(intent);
                                }

                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void doFail(BaseBean result) {
                        // Failures show the server's message, or a generic network-error string
                        // when the message is empty; result must be non-null.
                        if (!TextUtils.isEmpty(result.message)) {
                            ToastUtils.toast(result.message);
                        } else {
                            ToastUtils.toast(GAppliaction.getAppContext().getString(R.string.net_exception));
                        }
                    }
                });
            }

            // Nothing is done when the account lookup finishes.
            @Override
            public void doFinish() {

            }
        });

    }
}
