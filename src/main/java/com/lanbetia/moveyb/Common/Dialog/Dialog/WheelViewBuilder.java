/*
 * Presents a wheel picker over a string array at the bottom of the screen and reports the picked
 * index through IWheelViewResult. setContent must supply the array before onInit, which builds the
 * wheel adapter from it, shows 7 visible items and wires OK and cancel. onShow sizes the window to
 * full width at the bottom, applies the bottomDialog animation and sets the inflated view as the
 * content.
 */
package com.lanbetia.moveyb.Common.Dialog.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.Dialog.DialogBuilder.DialogBuilder;
import com.lanbetia.moveyb.Common.View.wheelview.IWheelViewResult;
import com.lanbetia.moveyb.Common.View.wheelview.WheelView;
import com.lanbetia.moveyb.Common.View.wheelview.adapters.ArrayWheelAdapter;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.R;

public class WheelViewBuilder extends DialogBuilder {

    /**
     * Wheel entries, read by the adapter in onInit and read again on OK to resolve the position.
     */
    protected String[] mContents;
    private IWheelViewResult positionResult;
    private View cardTypeView;

    public WheelViewBuilder(Context context) {
        super(context);

    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);
        cardTypeView = LayoutInflater.from(mContext).inflate(R.layout.select_card_type, null);
        final TextView title = (TextView) cardTypeView.findViewById(R.id.tv_title);
        final WheelView vv_card_type = (WheelView) cardTypeView.findViewById(R.id.vv_type);
        vv_card_type.setViewAdapter(new ArrayWheelAdapter<String>(GAppliaction.getAppContext(), mContents));
        vv_card_type.setVisibleItems(7);

        final TextView tv_cancel = (TextView) cardTypeView.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) cardTypeView.findViewById(R.id.tv_ok);

        if (!TextUtils.isEmpty(mTitle)) {
            title.setText(mTitle);
        }

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK maps the wheel's current item back to an index by string match, and the loop
                // keeps the last equal entry. With unique entries the index equals getCurrentItem,
                // e.g. item 2 of {"A","B","C"} reports 2.
                int curItem = vv_card_type.getCurrentItem();
                String current = mContents[curItem];
                int position = -1;
                for (int i = 0; i < mContents.length; i++) {
                    if (current.equals(mContents[i])) {
                        position = i;
                    }
                }
                // The result callback is optional; the dialog closes either way.
                if (positionResult != null) {
                    positionResult.getItemPosition(position);
                }
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onShow(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT width combined with BOTTOM gravity pins the picker across the full width of
        // the screen's lower edge.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialog);
        dialog.setContentView(cardTypeView);
    }

    /**
     * Read when OK is tapped, so it can be set after onInit.
     */
    public void setViewResult(IWheelViewResult positionResult) {
        this.positionResult = positionResult;
    }

    public void setContent(String[] mContents) {
        this.mContents = mContents;
    }
}
