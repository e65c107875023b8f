/*
 * Lets the user write either a comment on a community post or a reply to another user's comment.
 * The extras pos, postId, replycount and replyname are read in defaultData. replyname also acts as
 * the mode: when it is absent, the title becomes the "comment" string and submitting posts a plain
 * comment. Otherwise the reply goes to the commentuserid extra. Both paths first get the logged-in
 * account map through a callback, add the post fields, and call HttpFactory. On a server status of
 * "1", they broadcast the incremented reply count to the list and detail screens. The activity
 * finishes after every response.
 */
package com.lanbetia.moveyb.CommunityPage.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityDetailsPinglunData;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;
import java.util.Map;

public class CommunityCommentActivity extends ActionBarActivity {
    private EditText mEditText;
    private String postId;
    /**
     * Defaults to "-1" when absent. It is only echoed back in the broadcast so the receiver can
     * find the row.
     */
    private String pos;
    /**
     * Kept as text and incremented on a successful submit.
     */
    private String replycount;
    private String replyname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left, R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        setContentView(R.layout.community_comment);
        final Bundle bundle = getIntent().getExtras();
        defaultData(bundle);
        initView(bundle);
    }

    private void defaultData(Bundle bundle) {
        pos = bundle.getString("pos", "-1");
        postId = bundle.getString("postId");
        replycount = bundle.getString("replycount");
        replyname = bundle.getString("replyname");
        // The title then equals the "comment" string, and onClick matches that exact string to
        // choose the plain-comment path.
        if (replyname == null) {
            replyname = getString(R.string.comment);
            setTitle(replyname);
        } else {
            setTitle(replyname);
        }
    }

    protected void initView(final Bundle bundle) {
        mEditText = (EditText) findViewById(R.id.et_advice_content);
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = mEditText.getText().toString();
                // Only a truly empty text is rejected; whitespace-only input passes. Input over
                // 10000 characters is rejected with a separate message.
                if (content.equals("")) {
                    ToastUtils.toast(getString(R.string.comment_hint));
                } else if (content.length() > 10000) {
                    ToastUtils.toast(getString(R.string.more_option));
                } else {
                    // A caller whose replyname equals the "comment" string is also sent down the
                    // plain-comment path.
                    if (replyname.equals(getString(R.string.comment))) {
                        submitComment(content);
                    } else {
                        // Read at click time from the bundle captured in onCreate.
                        String commentuserid = bundle.getString("commentuserid");
                        submitReplyComment(content, commentuserid);
                    }
                }
            }
        });
    }

    /**
     * 提交评论
     *
     * @param content
     */
    private void submitComment(final String content) {
        // The request is built only inside doUserMap, using the account map that callback
        // supplies. doFinish does nothing.
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                getCommentData(map, content);
            }

            @Override
            public void doFinish() {

            }
        });
    }

    private void getCommentData(Map<String, String> map, final String content) {
        // Adds the post id and the content to the account map it was given and sends them all as
        // the request parameters.
        map.put(Parameter.HTTP_POSTID, postId);
        map.put(Parameter.HTTP_CONTENT, content);
        HttpFactory.CommunitySubmitComment(GAppliaction.getAppContext(), map, new HttpRequestListener<List<CommunityDetailsPinglunData>>() {
            @Override
            public void doSuccess(BaseBean<List<CommunityDetailsPinglunData>> result) {
                String replycountnew = replycount;
                //首先判断评论个数是否刷新成功,刷新成功才发送广播
                if (result.status.equals("1")) {
                    try {
                        // For example, "4" becomes "5". A null or non-numeric count makes parseInt
                        // throw, and the catch leaves the original value to be sent unchanged.
                        replycountnew = Integer.parseInt(replycount) + 1 + "";
                    } catch (Exception e) {

                    }
                    // The list screen gets the row position, post id and new count under the
                    // action "action.CommunityRefreshFriend".
                    Intent intent = new Intent();
                    intent.putExtra("pos", String.valueOf(pos));
                    intent.putExtra("postId", postId);
                    intent.putExtra("replycount", replycountnew);
                    intent.putExtra("tag", "comment");
                    intent.setAction("action.CommunityRefreshFriend");
                    GAppliaction.getAppContext().sendBroadcast(intent);
                    //更新详情页面的数据
                    Intent intentCommunityDetails = new Intent();
                    intentCommunityDetails.putExtra("replycount", replycountnew);
                    intentCommunityDetails.putExtra("content", content);
                    // In plain-comment mode replyname equals the "comment" string, so this sends
                    // an empty name. In reply mode any occurrence of that string is removed.
                    intentCommunityDetails.putExtra("replyname", replyname.replace(getString(R.string.comment), ""));
                    intentCommunityDetails.putExtra("tag", "comment");
                    intentCommunityDetails.setAction("action.CommunityDetailsRefreshFriend");
                    GAppliaction.getAppContext().sendBroadcast(intentCommunityDetails);
                }
                // Finishes whether or not the status was "1".
                finish();
            }

            @Override
            public void doFail(BaseBean result) {
                // Shows the server's message when there is one, or the generic network message
                // otherwise, then closes the screen.
                if (!TextUtils.isEmpty(result.message)) {
                    ToastUtils.toast(result.message);
                } else {
                    ToastUtils.toast(getString(R.string.net_exception));
                }
                finish();
            }
        });
    }

    /**
     * 提交回复
     *
     * @param content
     */
    private void submitReplyComment(final String content, final String replyuserId) {
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                getReplyCommentData(map, content, replyuserId);
            }

            @Override
            public void doFinish() {

            }
        });
    }

    /**
     * Matches getCommentData, adds the replied-to user id under HTTP_REPLY_USERID, and sends the
     * same two broadcasts.
     */
    private void getReplyCommentData(Map<String, String> map, final String content, String replyuserId) {
        map.put(Parameter.HTTP_POSTID, postId);
        map.put(Parameter.HTTP_CONTENT, content);
        map.put(Parameter.HTTP_REPLY_USERID, replyuserId);
        HttpFactory.CommunitySubmitReplyComment(GAppliaction.getAppContext(), map, new HttpRequestListener<List<CommunityDetailsPinglunData>>() {
            @Override
            public void doSuccess(BaseBean<List<CommunityDetailsPinglunData>> result) {
                String replycountnew = replycount;
                //首先判断评论个数是否刷新成功,刷新成功才发送广播
                if (result.status.equals("1")) {
                    try {
                        replycountnew = Integer.parseInt(replycount) + 1 + "";
                    } catch (Exception e) {

                    }
                    Intent intent = new Intent();
                    intent.putExtra("pos", pos);
                    intent.putExtra("postId", postId);
                    intent.putExtra("replycount", replycountnew);
                    intent.putExtra("tag", "comment");
                    intent.setAction("action.CommunityRefreshFriend");
                    GAppliaction.getAppContext().sendBroadcast(intent);
                    //更新详情页面的数据
                    Intent intentCommunityDetails = new Intent();
                    intentCommunityDetails.putExtra("replycount", replycountnew);
                    intentCommunityDetails.putExtra("content", content);
                    intentCommunityDetails.putExtra("replyname", replyname.replace(getString(R.string.comment), ""));
                    intentCommunityDetails.putExtra("tag", "comment");
                    intentCommunityDetails.setAction("action.CommunityDetailsRefreshFriend");
                    GAppliaction.getAppContext().sendBroadcast(intentCommunityDetails);
                }
                finish();
            }

            @Override
            public void doFail(BaseBean result) {
                if (!TextUtils.isEmpty(result.message)) {
                    ToastUtils.toast(result.message);
                } else {
                    ToastUtils.toast(getString(R.string.net_exception));
                }
                finish();
            }
        });
    }
}
