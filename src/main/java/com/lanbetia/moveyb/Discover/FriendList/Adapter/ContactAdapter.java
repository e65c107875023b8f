/*
 * Renders each FriendBean in the caller's row layout. A bean whose friendName is
 * "item_new_friends" becomes the friend-request entry, with a fixed label, a fixed icon and an
 * optional new-request mark. Every other bean shows its own name and avatar.
 */
package com.lanbetia.moveyb.Discover.FriendList.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Discover.FriendList.Bean.FriendBean;
import com.lanbetia.moveyb.R;

import java.util.List;

/**
 * 好友列表的适配器。直接使用调用方的 list（调用方会在设置后排序并在 0 号位插入“新的朋友”），
 * 所以改了 list 之后 notifyDataSetChanged 即可。
 * “item_new_friends” 一行是好友申请入口，isnew 有值且不是 "0" 时显示提示标记；其余行显示头像和昵称。
 */
public class ContactAdapter extends ArrayAdapter<FriendBean> {

    private LayoutInflater layoutInflater;
    /**
     * Layout resource supplied by the caller and inflated for each new row.
     */
    private int res;

    public ContactAdapter(Context context, int resource, List<FriendBean> objects) {
        super(context, resource, objects);
        res = resource;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(res, parent, false);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.row_contact_avatar);
        TextView nameTv = (TextView) convertView.findViewById(R.id.row_contact_name);
        TextView newMark = (TextView) convertView.findViewById(R.id.row_contact_new_mark);

        FriendBean friend = getItem(position);
        // A recycled row may last have shown either kind, so each branch sets the name, the avatar
        // and the mark's visibility.
        if ("item_new_friends".equals(friend.friendName)) {
            nameTv.setText("新的朋友");
            // Clears any Glide request left on a recycled avatar, so a friend image finishing late
            // cannot overwrite the fixed icon.
            Glide.clear(avatar);
            avatar.setImageResource(R.drawable.discover_new_friends_icon);
            // The mark shows for any non-empty value other than "0". For example, "3" shows it,
            // while null, "" or "0" hide it.
            if (!TextUtils.isEmpty(friend.isnew) && !"0".equals(friend.isnew)) {
                newMark.setVisibility(View.VISIBLE);
            } else {
                newMark.setVisibility(View.GONE);
            }
        } else {
            nameTv.setText(friend.friendName);
            newMark.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(friend.friendImage)) {
                // The friend's image file name is appended to the base address in HttpConst;
                // errors fall back to the default head.
                Glide.with(getContext()).load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE + friend.friendImage)
                        .error(R.mipmap.user_head).into(avatar);
            } else {
                Glide.with(getContext()).load(R.mipmap.user_head).into(avatar);
            }
        }
        return convertView;
    }
}
