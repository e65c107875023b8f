/*
 * Wraps each subclass's layout in a shared action bar. setContentView inflates the bar layout,
 * places the caller's content below the view with id rl_actionBar, looks up the bar's title, image
 * and text views, and only then hands the combined tree to BaseActivity. The public setters change
 * that bar afterwards, so they depend on setContentView having run first. The left image finishes
 * the activity, and when a layout id is passed the activity title fills the main title.
 */
package com.lanbetia.moveyb.Common.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.moveyb.R;

public class ActionBarActivity extends BaseActivity {

    /**
     * Root of the inflated bar layout. It and the view fields below stay null until setContentView
     * has run, so every setter except hideBtnLeft would throw if called earlier.
     */
    private RelativeLayout layout;
    private ImageView leftIv;
    private TextView mainTitleTv;
    private TextView belowTitleTv;
    private ImageView titleIv;
    private TextView rightTv;
    private ImageView rightIv;
    private TextView nearRightTv;
    private ImageView nearRightIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing the window title has to happen before any content is set, so subclasses must
        // call setContentView only after this super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Overrides BaseActivity's layout-id version, so the layout goes through the wrapping in
     * setContentView(View) instead of straight to the window. The activity title, such as the
     * manifest label, then fills the main title if it is not empty.
     */
    public void setContentView(int layoutResID) {
        View view = getLayoutInflater().inflate(layoutResID, null);
        setContentView(view);

        CharSequence title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            setActionBarTitle(title.toString());
        }
    }

    @Override
    public void setContentView(View view) {
        layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_actionbar,
                null);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.BELOW, R.id.rl_actionBar);
        // Index 1 puts the content after the bar's first child and needs the bar layout to have at
        // least one child; otherwise addView throws IndexOutOfBoundsException.
        layout.addView(view, 1, param);

        // Lookups run on the wrapped tree before it is attached, because every setter below uses
        // these fields.
        initActionBar(layout);

        // Goes through BaseActivity.setContentView(View), which also applies the status bar
        // styling.
        super.setContentView(layout);
    }


    /**
     * 初始化ActionBar中的标题和左右图标
     * @param view
     */
    private void initActionBar(View view){
        leftIv = (ImageView) view.findViewById(R.id.iv_left);
        mainTitleTv = (TextView) view.findViewById(R.id.tv_middle_title);
        belowTitleTv = (TextView) view.findViewById(R.id.tv_second_title);
        titleIv = (ImageView)view.findViewById(R.id.iv_middle_title);
        rightTv = (TextView)view.findViewById(R.id.tv_layout_right);
        rightIv = (ImageView)view.findViewById(R.id.iv_layout_right);
        nearRightTv = (TextView)view.findViewById(R.id.tv_right);
        nearRightIv = (ImageView)view.findViewById(R.id.iv_right);
        addLeftListener();
    }

    private void addLeftListener(){
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackBtnClicked();
            }
        });
    }

    /**
     * 监听返回键，结束当前界面的Activity
     */
    private void onBackBtnClicked(){
        finish();
    }

    private void setActionBarTitle(String title) {
        setTitle(title, null);
    }

    public void hideBtnLeft() {
        if (leftIv != null) {
            leftIv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置mainTitle
     *
     * @param title
     */
    public void setTitle(String title) {
        setTitle(title, null);
    }


    /**
     * 设置主标题与副标题 若第二个参数为null，则副标题不显示
     *
     * @param mainTitle  主标题
     * @param belowTitle 副标题
     */
    public void setTitle(String mainTitle, String belowTitle) {
        // An empty or null subtitle leaves the subtitle view as it was. It is never hidden here,
        // so a subtitle shown earlier stays visible.
        mainTitleTv.setText(mainTitle);
        if (!TextUtils.isEmpty(belowTitle)) {
            belowTitleTv.setText(belowTitle);
            belowTitleTv.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleImage(int resId) {
        // -1 means no image. Any other id hides both text titles and shows the image instead;
        // nothing here switches back to text.
        if (resId != -1) {
            mainTitleTv.setVisibility(View.GONE);
            belowTitleTv.setVisibility(View.GONE);
            titleIv.setImageResource(resId);
            titleIv.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImage(int resId) {
        // As with the title image, -1 leaves the bar unchanged. A valid id makes the image
        // visible, and no method here hides it again.
        if (resId != -1) {
            rightIv.setImageResource(resId);
            rightIv.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImageClickListener(View.OnClickListener listener) {
        rightIv.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        // Empty or null text is ignored rather than clearing the view, so earlier text stays
        // shown.
        if (!TextUtils.isEmpty(text)) {
            rightTv.setText(text);
            rightTv.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        rightTv.setOnClickListener(listener);
    }

    public void setNearRightImage(int resId) {
        if (resId != -1) {
            nearRightIv.setImageResource(resId);
            nearRightIv.setVisibility(View.VISIBLE);
        }
    }

    public void setNearRightImageClickListener(View.OnClickListener listener) {
        nearRightIv.setOnClickListener(listener);
    }

    public void setNearRightText(String text) {
        if (!TextUtils.isEmpty(text)) {
            nearRightTv.setText(text);
            nearRightTv.setVisibility(View.VISIBLE);
        }
    }

    public void setNearRightTextClickListener(View.OnClickListener listener) {
        nearRightTv.setOnClickListener(listener);
    }
}
