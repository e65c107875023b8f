/*
 * Shows one message's title, text and time, taken from a serialized item passed in the launch
 * intent. When the item is absent, it shows a stock title with empty text and time.
 */
package com.lanbetia.moveyb.MinePage.Message;

import android.os.Bundle;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.MinePage.Message.Bean.MessageItemBean;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

public class MessageDetailActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_message_detail);
        initView();
    }

    private void initView(){
        Bundle bundle = getIntent().getExtras();
        // The extra must be a MessageItemBean or absent; any other Serializable type throws
        // ClassCastException here.
        MessageItemBean itemBean = (MessageItemBean)bundle.getSerializable(Parameter.HTTP_MESSAGE_ITEM);
        String mTitle;
        String mArticle;
        String mTime;
        TextView articleTv = (TextView)findViewById(R.id.tv_article);
        TextView timeTv = (TextView)findViewById(R.id.tv_time);
        // Without an item, the screen still gets a title, and both text views are cleared.
        if(itemBean != null){
            mTitle = itemBean.title;
            mArticle = itemBean.article;
            mTime = itemBean.time;
        }else{
            mTitle = getString(R.string.system_message_up);
            mArticle = "";
            mTime = "";
        }
        setTitle(mTitle);
        articleTv.setText(mArticle);
        timeTv.setText(mTime);

    }
}
