/*
 * Fills one community post row from a CommunityFragmentData. It reuses or inflates
 * item_community_main, then binds avatar, name, time, like and reply counts, movie type name, text
 * body and an image grid. The tag argument selects variants: 2 hides the like section, and 1 also
 * sets the like icon from the post's like flag. The state argument picks a 6- or 20-line cap on
 * the text. Tapping the avatar opens the poster's profile unless the poster is the logged-in user.
 */
package com.lanbetia.moveyb.CommunityPage.PublicUtils;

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
import com.lanbetia.moveyb.Common.View.ImageView.GlideRoundTransform;
import com.lanbetia.moveyb.Common.View.MyGridView;
import com.lanbetia.moveyb.CommunityPage.Adapter.GridViewAdapter;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityFragmentData;
import com.lanbetia.moveyb.Discover.OtherUserDetail.OtherUserDetailActivity;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

public class AddLayoutUtils {


    //    state:该item是否会收缩
    public View getCommunityItemView(Context context, final CommunityFragmentData communityFragmentData, final CommunityService mCommunityService, View convertView, int wmwidth, int wmheight, int tag, boolean state) {
        // Inflated without a parent, so the root gets no list layout params. A reused view keeps
        // state from its previous post, which is why the visibilities below are set in both
        // directions.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_community_main, null);

        }

        // Both branches set visibility because a recycled row may have been bound with a different
        // tag.
        if (tag == 2) {//tag==2时隐藏点赞布局
            GetViewHodler.getAdapterView(convertView, R.id.good_layout).setVisibility(View.GONE);
            GetViewHodler.getAdapterView(convertView, R.id.layout_view3).setVisibility(View.GONE);

        } else {
            GetViewHodler.getAdapterView(convertView, R.id.good_layout).setVisibility(View.VISIBLE);
            GetViewHodler.getAdapterView(convertView, R.id.layout_view3).setVisibility(View.VISIBLE);
        }

        // A null post returns the row with only the tag-based visibility applied, leaving all
        // other fields from any previous binding.
        if (communityFragmentData != null) {
            MyGridView gridview = (MyGridView) GetViewHodler.getAdapterView(convertView, R.id.gridview_community_main);

            ImageView avatarimage = (ImageView) GetViewHodler.getAdapterView(convertView, R.id.img_community_main_pic);
            // The avatar path is appended to the head-image base URL. An error shows the small
            // default avatar, and GlideRoundTransform is applied with 90.
            Glide.with(context)
                    .load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE + communityFragmentData.avatar)
                    .error(R.mipmap.small_avatar)
                    .transform(new GlideRoundTransform(context, 90))
                    .into(avatarimage);
//          添加布局的内容
//            昵称
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.txt_community_main_username)).setText(communityFragmentData.name);
//            说说发表的时间
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.txt_community_main_time)).setText(communityFragmentData.posttime);
//            点赞数量
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.txt_community_main_goodnum)).setText(communityFragmentData.likecount);
//            评论数量
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.txt_community_main_commentnum)).setText(communityFragmentData.replycount);
//            电影名字
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.txt_community_main_movietypename)).setText(communityFragmentData.movietypename);

//          说说的内容
            TextView txt_community_main_content = (TextView) GetViewHodler.getAdapterView(convertView, R.id.txt_community_main_content);
//           如果发表的说说的有内容
            if (communityFragmentData.article.equals("")) {
                // An empty article hides the text view entirely. article must be non-null, or
                // equals throws.
                txt_community_main_content.setVisibility(View.GONE);
            } else {
                txt_community_main_content.setVisibility(View.VISIBLE);
                txt_community_main_content.setText(communityFragmentData.article);
            }
            //            给说说的内容一个行数限制
            if (state) {
                // state true (a row that may shrink) caps the body at 6 lines; false allows 20.
                txt_community_main_content.setMaxLines(6);
            } else {
                txt_community_main_content.setMaxLines(20);
            }

//            如果tag==1，是点赞
            if (tag == 1) {
                // Only tag 1 updates the like icon: like "1" shows the filled icon and any other
                // value the empty one. With other tags, a recycled row keeps whatever icon it had.
                ImageView goodimage = (ImageView) GetViewHodler.getAdapterView(convertView, R.id.image_community_main_good);
                if (communityFragmentData.like.equals("1")) {
                    goodimage.setImageResource(R.mipmap.talkshow_good_true);
                } else {
                    goodimage.setImageResource(R.mipmap.talkshow_good_false);
                }
            }
//            有图片的便显示图片的layout,没有的话，隐藏layout
            int imagelength = communityFragmentData.thumimage.length;
            // thumimage must be non-null; an empty array hides the whole image block.
            if (imagelength != 0) {
                GetViewHodler.getAdapterView(convertView, R.id.layout_image).setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = gridview.getLayoutParams();
                // The default grid width is wmwidth minus 270, used for one image or three and
                // more. For example, 1080 gives 810.
                params.width = wmwidth - 270;
                if (imagelength == 1) {
                    gridview.setNumColumns(1);

                } else if (imagelength == 4 || imagelength == 2) {
                    // Two or four images use half of wmwidth in two columns, so four images form a
                    // 2x2 block; for example, 1080 gives 540. Three, five or more images use three
                    // columns at the wider width.
                    params.width = wmwidth / 2;
                    gridview.setNumColumns(2);
                } else {
                    gridview.setNumColumns(3);

                }
                // The params are applied back so the changed width takes effect.
                gridview.setLayoutParams(params);

//              显示图片的GridView
                GridViewAdapter gridviewadaper = new GridViewAdapter(context, communityFragmentData.thumimage, communityFragmentData.image);
                // A new adapter is built on every bind, pairing the thumbnail and full-image
                // arrays of this post.
                gridview.setAdapter(gridviewadaper);
            } else {
                GetViewHodler.getAdapterView(convertView, R.id.layout_image).setVisibility(View.GONE);
            }
//          头像的点击事件是跳转到该用户的详情
            avatarimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping your own avatar does nothing. TextUtils.equals treats two nulls as
                    // equal, so a missing login id together with a missing poster id also does
                    // nothing.
                    if (!TextUtils.equals(AccountInfoBuilder.getNowLoginAccountUserId(), communityFragmentData.postuserId)) {
                        Intent intent = new Intent();
                        intent.putExtra(Parameter.HTTP_OTHER_USERID, communityFragmentData.postuserId);
                        intent.setClass(GAppliaction.getAppContext(), OtherUserDetailActivity.class);
                        // Started from the application context, with the poster id passed under
                        // HTTP_OTHER_USERID.
                        AmcTools.startActivitySafely(GAppliaction.getAppContext(), intent, false);
                    }
                }
            });


        }

        return convertView;
    }


}
