/*
 * Feeds a list of net positions to a ListView. Row 0 is a header showing the asset value, and each
 * later row shows one position's movie name, price and count. getCount, getItem, getItemViewType
 * and getView all use the same offset of one between list row and position index. The bean is set
 * through the setter and read on every call, so changes show only when the list asks for views
 * again.
 */
package com.lanbetia.moveyb.MinePage.NetPosition.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.MinePage.NetPosition.Bean.TransactionNetPositionBean;
import com.lanbetia.moveyb.R;

/**
 * Adapter over one TransactionNetPositionBean, with a header row before its position entries.
 */
public class TransactionNetPositionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private TransactionNetPositionBean mTransactionNetPositionData;
    private Context mContext;

    /**
     * View type ids. They must stay within 0 to getViewTypeCount() - 1 so the list can recycle
     * rows by type.
     */
    final int TYPE_HEADER = 0;
    final int TYPE_POSITION = 1;

    public TransactionNetPositionAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Always counts the header. With no data the list shows the header alone. With 3 positions
        // the count is 4.
        return mTransactionNetPositionData != null ?
                mTransactionNetPositionData.getPostion().size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the header row, when no data is set or the index is past the end of
        // the list. Row i holds entry i - 1.
        return mTransactionNetPositionData != null && position > 0 && position <= mTransactionNetPositionData.getPostion().size() ?
                mTransactionNetPositionData.getPostion().get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the header, so only the header layout is used for it and every other row gets
        // the item layout.
        return position == 0 ? TYPE_HEADER : TYPE_POSITION;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A recycled convertView comes from the same view type, so it only needs new text, not a
        // new layout.
        if (convertView == null) {
            switch (type) {
                case TYPE_HEADER:
                    convertView = inflater.inflate(R.layout.transaction_net_position_fragment_first_item, parent, false);
                    break;
                case TYPE_POSITION:
                    convertView = inflater.inflate(R.layout.transaction_net_position_fragment_item, parent, false);
                    break;
                default:
                    break;
            }

        }
        switch (type) {
            case TYPE_HEADER:
                // With no data the header keeps whatever text its layout gives it.
                if (mTransactionNetPositionData != null) {
                    TextView mTxt = GetViewHodler.getAdapterView(
                            convertView, R.id.transaction_net_postition_txt);
                    mTxt.setText(mTransactionNetPositionData.getAsset() + " ");
                }
                break;
            case TYPE_POSITION:
                // Row 3 reads entry 2. No null check is needed here because position rows exist
                // only when data is set.
                final TransactionNetPositionBean.PostionBean mPostionBean
                        = mTransactionNetPositionData.getPostion().get(position - 1);
                TextView mTransactionNetPostitionMoveNameTxt = GetViewHodler.getAdapterView(
                        convertView, R.id.transaction_net_postition_movenametxt);
                mTransactionNetPostitionMoveNameTxt.setText(mPostionBean.getMovieName());
                TextView mTransactionNetPostitionCurrentPriceTxt = GetViewHodler.getAdapterView(
                        convertView, R.id.transaction_net_postition_currentpricetxt);
                // Price and count are joined with a space before being shown.
                mTransactionNetPostitionCurrentPriceTxt.setText(mPostionBean.getPrice() + " ");
                TextView mTransactionNetPostitionCurrentCountTxt = GetViewHodler.getAdapterView(
                        convertView, R.id.transaction_net_postition_currentcounttxt);
                mTransactionNetPostitionCurrentCountTxt.setText(mPostionBean.getCount() + " ");
                break;
        }
        return convertView;
    }

    public TransactionNetPositionBean getmTransactionNetPositionData() {
        return mTransactionNetPositionData;
    }

    /**
     * Stores the reference only; nothing here notifies the list.
     */
    public void setmTransactionNetPositionData(TransactionNetPositionBean mTransactionNetPositionData) {
        this.mTransactionNetPositionData = mTransactionNetPositionData;
    }
}
