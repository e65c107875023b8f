/*
 * Builds a menu dialog whose options are tappable labels laid out two per row. Tapping a label
 * closes the dialog and opens DetailTypeCommunity for that label. setSign supplies the label list.
 * onInit inflates top_sign_dialog and fills its sign_layout from that list, reading the list at
 * that moment, so setSign must come first. onShow installs the view inflated in onInit as a
 * full-width, content-height window with the bottomDialog animation, so it depends on onInit
 * having run.
 */
package com.lanbetia.moveyb.Common.Dialog.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Dialog.DialogBuilder.DialogBuilder;
import com.lanbetia.moveyb.CommunityPage.Activity.DetailTypeCommunity;
import com.lanbetia.moveyb.CommunityPage.Javabean.SignLabelBean;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;

/**
 * @see 顶部弹出菜单
 */

public class TopDialogBuilder extends DialogBuilder{
    /**
     * Root view inflated in onInit and reused by onShow as the dialog content.
     */
    private View mCentreContentView;
    /**
     * Labels to show, stored as given by setSign, so the list's contents at onInit time decide the
     * rows.
     */
    private List<SignLabelBean> mData;

    public TopDialogBuilder(Context context) {
        super(context);
    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);
        mCentreContentView = LayoutInflater.from(mContext).inflate(R.layout.top_sign_dialog, null);
        final LinearLayout optionsLayout = (LinearLayout) mCentreContentView.findViewById(R.id.sign_layout);

        // 禁止下拉列表再次阅读到上一次有关

        optionsLayout.removeAllViews();
        // A null or empty list leaves sign_layout with no rows at all.
        if (mData != null && mData.size() > 0) {
            Resources res = mContext.getResources();
            LinearLayout hLayout = new LinearLayout(mContext);
            hLayout.setOrientation(LinearLayout.HORIZONTAL);
            // One LayoutParams object is shared by every row: full width, layout_item_height_other
            // tall, with a layout_left top margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.layout_item_height_other));
            layoutParams.topMargin = res.getDimensionPixelSize(R.dimen.layout_left);
            hLayout.setLayoutParams(layoutParams);
            optionsLayout.addView(hLayout);

            TextView optionTextView;
            final int count = mData.size();
            // Invalid labels are skipped without taking a slot, so 5 valid labels among any number
            // of invalid ones give rows of 2, 2 and 1 options.
            for (int i = 0; i != count; ++i) {
                optionTextView = getOptionTextView(mContext, mData.get(i), dialog);
                // 无效的标签不显示
                if (optionTextView == null) {
                    continue;
                }
                // A row with 0 or 1 child takes the option. A row already holding 2 causes a new
                // row to be created, given this option and appended below, and later options fill
                // that new row.
                if (hLayout.getChildCount() <= 1) {
                    // 每行显示2项
                    hLayout.addView(optionTextView);
                } else {
                    hLayout = new LinearLayout(mContext);
                    hLayout.setOrientation(LinearLayout.HORIZONTAL);
                    hLayout.setLayoutParams(layoutParams);
                    hLayout.addView(optionTextView);
                    optionsLayout.addView(hLayout);
                }
            }
        }
    }

    /**
     * Returns null unless the label is non-null and has both a non-empty name and a non-empty
     * movietypeid. Otherwise it builds a centred, single-line, 12sp option with the shared option
     * background.
     */
    private TextView getOptionTextView(Context context, final SignLabelBean signLabelBean, final Dialog dialog) {
        TextView textView = null;
        if (signLabelBean != null && !TextUtils.isEmpty(signLabelBean.name)&&!TextUtils.isEmpty(signLabelBean.movietypeid)) {
            textView= new TextView(context);
            // Width 0 with weight 1 lets options split a row evenly: two share it half and half,
            // while a lone option on the last row fills it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.layout_left);
            layoutParams.rightMargin = layoutParams.leftMargin;
            textView.setLayoutParams(layoutParams);
            int hPadding = context.getResources().getDimensionPixelSize(R.dimen.layout_top_small);
            textView.setPadding(hPadding, 0, hPadding, 0);
            textView.setSingleLine();
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.dtt_diy_name_option_bg);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(mContext.getResources().getColorStateList(R.color.black));
            textView.setText(signLabelBean.name);

            // The dialog is dismissed before the detail screen is started, and the label's name
            // and movietypeid travel as intent extras.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(mContext, DetailTypeCommunity.class);
                    intent.putExtra(Parameter.COMMUN_TYPE_NAME, signLabelBean.name);
                    intent.putExtra(Parameter.COMMUN_TYPE_ID, signLabelBean.movietypeid);
                    AmcTools.startActivitySafely(mContext, intent, false);
                }
            });
        }
        return textView;
    }

    @Override
    protected void onShow(Dialog dialog) {
        dialog.setContentView(mCentreContentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset is set to the display height in pixels, and the edited attributes are then
        // handed to the dialog's onWindowAttributesChanged.
        wl.y = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        // Width is MATCH_PARENT and height WRAP_CONTENT, so the menu spans the screen and sizes to
        // its rows.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setContentView(mCentreContentView);
    }

    public void setSign(List<SignLabelBean> data) {
        this.mData = data;
    }
}
