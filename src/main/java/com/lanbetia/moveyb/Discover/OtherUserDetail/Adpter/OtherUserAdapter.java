/*
 * Binds a list of one user's posts to rows: each row shows the post text, the post time and, when
 * the first thumbnail path is non-empty, an image loaded with Glide from the post-image base URL
 * plus that path. Tapping a row starts CommunityDetailsActivity with the post id. The list comes
 * in through setPostData, which only stores the reference, so the caller has to call
 * notifyDataSetChanged afterwards. getPostData hands back that same list, so changes made to it
 * show up at the next refresh.
 */
package com.lanbetia.moveyb.Discover.OtherUserDetail.Adpter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.Common.View.ImageView.RatioImageView;
import com.lanbetia.moveyb.CommunityPage.Activity.CommunityDetailsActivity;
import com.lanbetia.moveyb.Discover.OtherUserDetail.Bean.PostListBean;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;

/**
 * 个人的文章帖子朋友圈列表适配器
 *
 */
public class OtherUserAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Null until setPostData is called; getCount treats null as zero rows, so the list stays empty
     * before data arrives.
     */
    private List<PostListBean> mData;

    public OtherUserAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int postion) {
        // A position at or past the end returns null instead of throwing.
        return mData == null || postion >= mData.size() ? null : mData.get(postion);
    }

    @Override
    public long getItemId(int positon) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.discover_agree_item, parent, false);
        }
        TextView mShowContext = (TextView) GetViewHodler.getAdapterView(convertView, R.id.right_content);                 // 帖子内容
        TextView mTime = (TextView) GetViewHodler.getAdapterView(convertView, R.id.right_time);                                    // 时间
        RelativeLayout imageLayout = (RelativeLayout) GetViewHodler.getAdapterView(convertView, R.id.left_image);          // 图片

        final PostListBean postListBean = mData.get(position);
        if (postListBean != null) {
            if (postListBean.thumimage != null && postListBean.thumimage.length > 0) {
                if (!TextUtils.isEmpty(postListBean.thumimage[0])) {
                    // A fresh image view is created on every bind and the container is emptied
                    // first, so a recycled row never holds an earlier post's image next to the new
                    // one.
                    RatioImageView imageview = new RatioImageView(mContext);
                    imageview.setRatio(60, 60); // 设置图片的显示比例
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext)
                            .load(HttpConst.YOUBIAO_POST_IMAGE + postListBean.thumimage[0])
                            .error(R.mipmap.default_image_small)
                            .into(imageview);
                    imageLayout.removeAllViews();
                    imageLayout.addView(imageview);
                    imageLayout.setVisibility(View.VISIBLE);
                } else {
                    // Hiding the container is what hides a recycled row's earlier image, since its
                    // old image view is not removed on this path.
                    imageLayout.setVisibility(View.GONE);
                }
            } else {
                imageLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(postListBean.article)) {
                mShowContext.setText(postListBean.article);
            } else {
                // Empty text is set explicitly because a recycled row would otherwise keep the
                // previous post's content; the time below is handled the same way.
                mShowContext.setText("");
            }
            if (!TextUtils.isEmpty(postListBean.posttime)) {
                mTime.setText(postListBean.posttime);
            } else {
                mTime.setText("");
            }
            // The listener is replaced on every bind and captures this row's bean, so a recycled
            // view opens the post it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommunityDetailsActivity.class);
                    intent.putExtra(Parameter.HTTP_POSTID, postListBean.postId);
                    intent.putExtra(Parameter.HTTP_PARAMETER_POS, "0");
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * 设置帖子数据
     *
     * @param data
     */
    public void setPostData(List<PostListBean> data) {
        mData = data;
    }

    /**
     * 获取帖子数据
     *
     * @return
     */
    public List<PostListBean> getPostData() {
        return mData;
    }
}
