/*
 * List adapter for a post's details screen with one pinned section: the section header shows the
 * post's reply and like counts, and each row shows one comment with avatar, name, time, text and
 * an optional replied-to name. Callers hand in the post with setCommunityFragmentData and the
 * comments with setCommunityFragmentPinglunData. Tapping a comment row opens
 * CommunityCommentActivity with the post id, the position string pos and the reply count; tapping
 * an avatar opens another user's profile unless it belongs to the logged-in user.
 */
package com.lanbetia.moveyb.CommunityPage.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Common.View.ImageView.GlideRoundTransform;
import com.lanbetia.moveyb.Common.View.PinnedHeaderListView.SectionedBaseAdapter;
import com.lanbetia.moveyb.CommunityPage.Activity.CommunityCommentActivity;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityDetailsPinglunData;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityFragmentData;
import com.lanbetia.moveyb.Discover.OtherUserDetail.OtherUserDetailActivity;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.ArrayList;
import java.util.List;

public class CommnityDetailsAdapter extends SectionedBaseAdapter{
    private Context context;
    /**
     * Position string given to the constructor and passed on unchanged to
     * CommunityCommentActivity.
     */
    String pos = "0";
    private LayoutInflater inflater;
    // Empty rather than null, so the first comment of a post without comments can be added to it.
    private List<CommunityDetailsPinglunData> mObjects = new ArrayList<CommunityDetailsPinglunData>();
    private CommunityFragmentData communityfragmentdataobj;

    public CommnityDetailsAdapter(Context context,String pos){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.pos = pos;
    }

    /**
     * Rows are read straight from mObjects in getItemView, so this and getItemId carry no data.
     */
    @Override
    public Object getItem(int section, int position) {

        return null;
    }

    @Override
    public long getItemId(int section, int position) {

        return 0;
    }

    @Override
    public int getSectionCount() {

        // A single section, so the one header drawn by getSectionHeaderView sits above all
        // comments.
        return 1;
    }

    @Override
    public int getCountForSection(int section) {

        // A null list stored through the setter gives zero rows.
        return mObjects != null ? mObjects.size() : 0;
    }


    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // A recycled convertView gets every text, image, visibility and listener set again below,
        // so nothing from its previous row remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_communitydetails, null);
        }

        if (null != mObjects) {
            final CommunityDetailsPinglunData item = mObjects.get(position);
            ImageView pinglunavatarimage = (ImageView) GetViewHodler.getAdapterView(convertView, R.id.communitydetails_avatar);
            // The avatar field is appended to a fixed image URL prefix and drawn with a round
            // transform; small_avatar is shown if loading fails.
            Glide.with(context).load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE+item.avatar).
                    transform(new GlideRoundTransform(context, 90)).
                    error(R.mipmap.small_avatar).
                    into(pinglunavatarimage);
            ((TextView) GetViewHodler.getAdapterView(convertView,
                    R.id.communitydetails_name)).setText(item.name);
            ((TextView) GetViewHodler.getAdapterView(convertView,
                    R.id.communitydetails_replytime)).setText(TimeUtil.getChatTime(item.replytime));
            ((TextView) GetViewHodler.getAdapterView(convertView,
                    R.id.communitydetails_content)).setText(item.content);
            TextView replynametxt = (TextView) GetViewHodler.getAdapterView(convertView,
                    R.id.communitydetails_replyname);
            replynametxt.setText(item.replyname);
            // An empty replyname means a plain comment on the post, so both the name and the reply
            // label are hidden; replyname must not be null here.
            if (item.replyname.equals("")) {
                replynametxt.setVisibility(View.GONE);
                GetViewHodler.getAdapterView(convertView, R.id.communitydetails_reply).setVisibility(View.GONE);
            } else {
                replynametxt.setVisibility(View.VISIBLE);
                GetViewHodler.getAdapterView(convertView, R.id.communitydetails_reply).setVisibility(View.VISIBLE);
            }

            // The click reads communityfragmentdataobj only when tapped, so the post must be set
            // by then, and the reply count sent is the one held at that moment.
            GetViewHodler.getAdapterView(convertView, R.id.communitydetails_pinglunlayout)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("postId", communityfragmentdataobj.postId);
                            intent.putExtra("pos", pos);
                            intent.putExtra("replycount", communityfragmentdataobj.replycount);
                            intent.putExtra("commentuserid", item.userid);
                            // Prefills the reply target as the localized reply word followed by
                            // the commenter's name.
                            intent.putExtra("replyname", GAppliaction.getAppContext().getString(R.string.reply) + item.name);
                            intent.setClass(GAppliaction.getAppContext(), CommunityCommentActivity.class);
                            AmcTools.startActivitySafely(GAppliaction.getAppContext(), intent, false);
                        }
                    });

            pinglunavatarimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TextUtils.equals treats two nulls as equal, so with no logged-in user id and
                    // a null comment user id no profile opens.
                    if (!TextUtils.equals(AccountInfoBuilder.getNowLoginAccountUserId(), item.userid)) {
                        Intent intent = new Intent();
                        intent.putExtra(Parameter.HTTP_OTHER_USERID, item.userid);
                        intent.setClass(GAppliaction.getAppContext(), OtherUserDetailActivity.class);
                        AmcTools.startActivitySafely(GAppliaction.getAppContext(), intent, false);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cmmunitydetails_header_selectopton, null);
        }
        // Until a post is set, the header keeps whatever counts its recycled view already showed.
        if (communityfragmentdataobj != null) {
            ((TextView) GetViewHodler.getAdapterView(convertView,
                    R.id.community_pinglunnum)).setText(communityfragmentdataobj.replycount);
            ((TextView) GetViewHodler.getAdapterView(convertView,
                    R.id.community_goodnum)).setText(communityfragmentdataobj.likecount);
        }
        return convertView;
    }

    /**
     * set comment list data
     *
     * @param mobjects
     */
    public void setCommunityFragmentPinglunData(List<CommunityDetailsPinglunData> mobjects) {
        // Stores the reference without copying; changes to the caller's list show after the next
        // notifyDataSetChanged.
        mObjects = mobjects;
    }

    /**
     * get comment list data
     *
     * @return
     */
    public List<CommunityDetailsPinglunData> getCommunityFragmentPinglunData() {
        return mObjects;
    }

    /**
     * set post data
     *
     * @param communityfragmentdata
     */
    public void setCommunityFragmentData(CommunityFragmentData communityfragmentdata) {
        // Must be called before any comment row is tapped, since the row click reads this post's
        // postId and replycount.
        communityfragmentdataobj = communityfragmentdata;
    }

    /**
     * get post data
     *
     * @return
     */
    public CommunityFragmentData getCommunityFragmentData() {
        return communityfragmentdataobj;
    }
}
