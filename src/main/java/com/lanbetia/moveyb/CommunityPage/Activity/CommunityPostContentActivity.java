/*
 * Builds a screen for writing a community post: a text body, up to nine images from the camera or
 * an image picker, and exactly one tag chosen from labels fetched from the server. onCreate
 * injects the views, wires the listeners in initView and then calls getData, whose result comes
 * back through handler and is laid out by refreshView as wrapping rows of tappable tags. The image
 * paths live in mResults, the chosen tag id in movieTypeId and the highlighted tag view in lastTv;
 * the picker, the camera result, the grid adapter and the upload all share these fields.
 * Submitting validates the text and tag, uploads on a background thread, and reports back through
 * UIHandler, which closes the screen once any response text arrives.
 */
package com.lanbetia.moveyb.CommunityPage.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Http.HttpUtils.NetConnection;
import com.lanbetia.moveyb.Common.MultipleImages.ImagesSelectorActivity;
import com.lanbetia.moveyb.Common.MultipleImages.utilities.FileUtils;
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.MyGridView;
import com.lanbetia.moveyb.CommunityPage.Adapter.CommunityPostContentAdapter;
import com.lanbetia.moveyb.CommunityPage.Javabean.SignLabelBean;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles clicks on the two image-source layouts itself; the tag views and the title-bar submit
 * text get their own anonymous listeners.
 */
public class CommunityPostContentActivity extends ActionBarActivity implements View.OnClickListener{
    public static final String TAG = CommunityPostContentActivity.class.getSimpleName();

    //头部编辑内容
    @ViewInject(R.id.community_postphoto_layout)
    private LinearLayout            community_postphoto_layout;
    @ViewInject(R.id.community_postimage_layout)
    private LinearLayout            community_postimage_layout;
    @ViewInject(R.id.gridview_community_postcomment)
    private MyGridView              gridview_community_postcomment;
    @ViewInject(R.id.communtiy_postcomment_edit)
    private EditText                communtiy_postcomment_edit;
    /**
     * Shows the paths in mResults; it is handed the same list again and refreshed after every
     * change to it.
     */
    private CommunityPostContentAdapter mCommunityPostContentAdapter;

    /**照相Activity的request code*/
    public static final int IMAGE_CAPTURE = 1001;
    public static final int REQUEST_CODE = 1002;
    /**
     * Temporary file the camera writes into. launchCamera sets it and the IMAGE_CAPTURE result
     * reads it, so it must outlive the trip to the camera app.
     */
    protected File mImageFile;

    /**
     * Whole tag section, hidden when the server returns no tags.
     */
    private LinearLayout mSignLayout;
    /**
     * Receives the horizontal rows that refreshView builds.
     */
    private LinearLayout mSignLayoutBtn;
    /**
     * Tag view currently shown in red, null until the first tap.
     */
    private TextView lastTv;
    /**
     * Id of the tapped tag. It stays null until a tap, and validateAdvice refuses to submit while
     * it is empty.
     */
    private String movieTypeId;
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;
    /**
     * Absolute image paths. The camera appends to this list, the picker replaces it, and the
     * upload thread reads it.
     */
    private ArrayList<String> mResults = new ArrayList<String>();

    /**
     * Created during field initialisation on the main thread, so its messages are handled there
     * and it can touch views and dialogs.
     */
    protected UIHandler UI = new UIHandler();
    public class UIHandler extends Handler {
        private static final int END_COMMIT_DATA = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case END_COMMIT_DATA:
                    // A response text dismisses the dialog and closes the screen. With none (no
                    // network), the dialog is dismissed and the screen stays open for a retry.
                    if (msg.obj != null) {
                        String result = (String) msg.obj;
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            // A "status" of "1" counts as success. A missing key or malformed JSON
                            // throws, and the catch shows the service error instead.
                            if (resultJson.getString("status").equals("1")) {
                                ToastUtils.toast(getString(R.string.save_communitysuccess));
                            } else {
                                ToastUtils.toast(getString(R.string.save_communityfalse));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast(getString(R.string.service_error));
                        }
                        dismissProgressDialog();
                        // Written whenever any response text arrives, whether or not the status
                        // was "1".
                        SharedPreferencesTools.saveString(CommunityPostContentActivity.this,"communt","success");
                        finish();
                    } else {
                        dismissProgressDialog();
                        ToastUtils.toast(getString(R.string.net_exception));
                    }

                    break;
            }
        }
    }

    /**
     * Receives the outcome of getData; both cases dismiss the dialog that getData opened.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case MSG_SUCC:
                    dismissProgressDialog();
                    // MSG_SUCC carries result.data from the tag request.
                    List<SignLabelBean> mDatas = (List<SignLabelBean>) msg.obj;
                    // A null or empty list hides the tag section, so no tag can be tapped and
                    // validateAdvice will always stop on more_sign.
                    if(mDatas != null && mDatas.size()>0){
                       mSignLayout.setVisibility(View.VISIBLE);
                        refreshView(mDatas);
                    }else{
                        mSignLayout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_FAILED:
                    dismissProgressDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left,R.anim.slide_out_to_right);
        setContentView(R.layout.community_post_content);
        // Must run before initView, because the @ViewInject fields stay null until injection.
        ViewUtils.inject(this);
        initView();
        getData();
    }

    private void initView(){
        setRightText(getString(R.string.addrightcommunitytitlepostcontent));
        setTitle(getString(R.string.addcommunitytitlepostcontent));

        mSignLayout = (LinearLayout) findViewById(R.id.choose_sign_layout);
        mSignLayoutBtn = (LinearLayout) findViewById(R.id.sign_laout);

        community_postphoto_layout.setOnClickListener(this);
        community_postimage_layout.setOnClickListener(this);

        mCommunityPostContentAdapter = new CommunityPostContentAdapter();
        gridview_community_postcomment.setAdapter(mCommunityPostContentAdapter);

        // The title bar's right text works as the submit button.
        setRightTextClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                  String content = communtiy_postcomment_edit.getText().toString();
                if(validateAdvice(content)) {
                    submitComment(content,movieTypeId);
                }

            }
        });
        communtiy_postcomment_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops a scrolling parent from taking over the gesture, so a drag inside the text
                // box scrolls its own text; returning false lets the EditText handle the event as
                // usual.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Returns true only for text of 1 to 1000 characters with a tag chosen; each failing case
     * shows exactly one toast. For example, 1001 characters gives the more_option toast and false,
     * whatever the tag.
     */
    private boolean validateAdvice(String advice) {
        boolean flag = false;
        if (advice != null && advice.length() > 0) {
            if (advice.length() > 1000) {
                ToastUtils.toast(getString(R.string.more_option));
            } else {
                if(TextUtils.isEmpty(movieTypeId)){
                    ToastUtils.toast(getString(R.string.more_sign));
                }else{
                    flag = true;
                }
            }
        } else {
            ToastUtils.toast(getString(R.string.submit_option));
        }

        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.community_postimage_layout:
                // The keyboard is hidden before the picker screen covers this one.
                AmcTools.hidetKeyboard(CommunityPostContentActivity.this,communtiy_postcomment_edit);
                selectPhoto();
                break;
            case R.id.community_postphoto_layout:
                AmcTools.hidetKeyboard(CommunityPostContentActivity.this,communtiy_postcomment_edit);
                // The camera needs both permissions because the photo is written to a temp file.
                // If either is missing, both are requested with code 41 (support-v4's
                // FragmentActivity takes 8-bit request codes) and the camera is not launched from
                // this click.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 41);
                }

                break;
            default:
                break;
        }
    }

    public void launchCamera() {
        // Caps the images at nine, the same maximum passed to the picker. At nine the camera is
        // not opened.
        if (mResults.size() >= 9) {
            ToastUtils.toast(getString(R.string.imagecommunitytitlepostcontent));
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Null when no installed app can take photos.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    mImageFile = FileUtils.createTmpFile(this);//创建用于保存照片的文件
                    if(mImageFile != null && mImageFile.exists()) {
                        // With EXTRA_OUTPUT the camera saves the full image into mImageFile, so
                        // onActivityResult reads the file and ignores the returned intent.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
                        startActivityForResult(cameraIntent, IMAGE_CAPTURE);
                    } else{
                        Toast.makeText(this, R.string.camera_temp_file_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception from creating the temp file is reported with the permission
                    // error text.
                    Toast.makeText(this, getString(R.string.selector_permission_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lays the tags out as a flow. Each row is a horizontal LinearLayout, and a new row starts
     * when the next tag's estimated width would push the current row past the available width.
     */
    private void refreshView(List<SignLabelBean> mDatas) {

        LinearLayout hLayout = new LinearLayout(this);
        hLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.layout_top_another);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.layout_left);
        hLayout.setLayoutParams(layoutParams);
        // The first row is attached before measuring; later rows are attached as they are created.
        mSignLayoutBtn.addView(hLayout);

        // Measures the row at an exact width: the display width minus the left and right dimens.
        // For example, 1080 px with 30 px on each side gives rectangleRootWidth 1020.
        hLayout.measure(View.MeasureSpec.makeMeasureSpec(DisplayMetricsTools.getDisplayWidth()
                        -getResources().getDimensionPixelSize(R.dimen.layout_left_another)
                        - getResources().getDimensionPixelSize(R.dimen.layout_right_another),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int rectangleRootWidth = hLayout.getMeasuredWidth();//线性布局的宽度

        // wrap tags into a new row when the current one is full
        for (int i = 0; i != mDatas.size(); i++) {
            TextView view = getOptionTextView(this, mDatas.get(i));
            if (view != null) {
                // The first tag in a row is always added, even if it is wider than the row.
                if (hLayout.getChildCount() == 0) {
                    hLayout.addView(view);
                } else {
                    // Both sides are estimates, because the views have not been laid out yet. For
                    // example, with a row at 700, a tag of 350 and a limit of 1020, 1050 > 1020
                    // opens a new row.
                    if (getOptionLayoutWidth(hLayout) + getOptionTextViewWidth(view) <= rectangleRootWidth) {
                        hLayout.addView(view);
                    } else {
                        hLayout = new LinearLayout(this);
                        hLayout.setOrientation(LinearLayout.HORIZONTAL);
                        // Every row reuses the same LayoutParams object, so all rows share its
                        // weight and margins.
                        hLayout.setLayoutParams(layoutParams);
                        hLayout.addView(view);
                        mSignLayoutBtn.addView(hLayout);
                    }
                }
            }
        }
    }

    /**
     * Opens the picker with the current paths preselected, including any camera photos, so the
     * list it returns is the complete new selection.
     */
    public void selectPhoto() {
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        // max number of images to be selected
        intent.putExtra("selector_max_image_number", 9);
        // min size of image which will be shown; to filter tiny images (mainly icons)
        intent.putExtra("selector_min_image_size", 100000);
        // show camera or not
        intent.putExtra("selector_show_camera", false);
        // pass current selected images as the initial value
        intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_CAPTURE:
                if (Activity.RESULT_OK == resultCode) {
                    if(mImageFile == null){
                        ToastUtils.toast(getString(R.string.saveimagecommunitytitlepostcontent));
                        return;
                    }
                    if(mImageFile.exists()) {
                        // Asks the media scanner to index the new photo so it shows up in the
                        // gallery.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mImageFile)));
                        mResults.add(mImageFile.getAbsolutePath());
                        mCommunityPostContentAdapter.setCommunityPostContentData(mResults);
                        mCommunityPostContentAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case REQUEST_CODE:
                if (Activity.RESULT_OK == resultCode) {
                    // The picker's result replaces the whole list rather than adding to it. With
                    // RESULT_OK, data and its "selector_results" list are taken to be present.
                    mResults.clear();
                    ArrayList<String> mResultsreturn = data.getStringArrayListExtra("selector_results");
                    for(String result : mResultsreturn){
                        mResults.add(result);
                    }
                    mCommunityPostContentAdapter.setCommunityPostContentData(mResults);
                    mCommunityPostContentAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Opens the progress dialog and requests the tag list. Both callbacks only post a message, so
     * dismissing the dialog and building views happen on handler's main thread.
     */
    private void getData(){
        showProgressDialog();
        HttpFactory.getSignLabel(this, null, new HttpRequestListener<List<SignLabelBean>>() {
            @Override
            public void doSuccess(BaseBean<List<SignLabelBean>> result) {
                Message msg = handler.obtainMessage(MSG_SUCC,result.data);
                handler.sendMessage(msg);
            }

            @Override
            public void doFail(BaseBean result) {
                Message msg = handler.obtainMessage(MSG_FAILED,result.data);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Gets the logged-in account's parameter map, adds the post text and tag id, and opens the
     * progress dialog. Because the request blocks, it runs on a new thread; its result, possibly
     * null, is posted to UI as END_COMMIT_DATA.
     */
    private void submitComment(final String article,final String movieTypeId) {
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(final Map<String, String> map) {
                map.put(Parameter.HTTP_ARTICLE, article);
                map.put(Parameter.COMMUN_TYPE_ID,movieTypeId);
                showProgressDialog();
                Thread commitThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // Sends the map fields together with the files at the mResults paths.
                        String result = new NetConnection(HttpConst.CommunityPostComment).post(map, mResults);
                        Message msg = UI.obtainMessage();
                        msg.what = UIHandler.END_COMMIT_DATA;
                        msg.obj = result;
                        msg.sendToTarget();
                    }
                });
                commitThread.setName("tsd");
                commitThread.start();
            }

            @Override
            public void doFinish() {

            }
        });
    }

    /**
     * Builds one tag view, or returns null when the bean, its name or its id is missing;
     * refreshView skips those nulls.
     */
    private TextView getOptionTextView(Context context,final SignLabelBean bean) {
        TextView textView = null;
        if (bean != null && !TextUtils.isEmpty(bean.name) && !TextUtils.isEmpty(bean.movietypeid)) {
            textView = new TextView(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, context.getResources().getDimensionPixelSize(R.dimen.home_search_margin));
            layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.layout_left);
            textView.setLayoutParams(layoutParams);

            int padding = context.getResources().getDimensionPixelSize(R.dimen.layout_top_small);
            textView.setPadding(padding, 0, padding, 0);
            textView.setSingleLine();
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER);

            textView.setBackgroundResource(R.drawable.bg_layout_shape_gray);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            textView.setTextColor(getResources().getColorStateList(R.color.gray_num));
            textView.setText(bean.name);
            // Single selection: the tapped tag's id becomes movieTypeId, the previous tag goes
            // back to gray and the tapped one turns red. Tapping the selected tag again resets it
            // and then re-highlights it, so it stays selected.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    movieTypeId = bean.movietypeid;
                    if(lastTv == null){
                        lastTv = (TextView) v;
                    }else{
                        lastTv.setBackgroundResource(R.drawable.bg_layout_shape_gray);
                        lastTv.setTextColor(getResources().getColor(R.color.gray_num));
                        lastTv = (TextView) v;
                    }
                    v.setBackgroundResource(R.drawable.bg_layout_shape_red);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                }
            });
        }

        return textView;
    }


    /**
     * Estimates the space a tag takes without a layout pass: left padding + measured text width +
     * right padding + both margins. For example, text 100, padding 10 on each side and leftMargin
     * 20 give 140.
     */
    private int getOptionTextViewWidth(TextView textView) {
        TextPaint paint = textView.getPaint();
        int textWidth = (int) paint.measureText(textView.getText().toString());//文字宽度

        int leftMargin = 0;
        int rightMargin = 0;
        if (textView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            leftMargin = marginLayoutParams.leftMargin;
            rightMargin = marginLayoutParams.rightMargin;
        }

        return textView.getPaddingLeft() + textWidth + textView.getPaddingRight() + leftMargin + rightMargin;
    }

    /**
     * Adds up the estimated widths of the row's TextView children. For example, two tags of 140
     * each give 280.
     */
    private int getOptionLayoutWidth(LinearLayout linearLayout) {
        int width = 0;
        View v = null;
        for (int i = 0; i != linearLayout.getChildCount(); i++) {
            v = linearLayout.getChildAt(i);
            if (v instanceof TextView) {
                width = width + getOptionTextViewWidth((TextView) v);
            }
        }

        // After the loop, v is the last child, or null for an empty row. Its right margin is
        // subtracted because no tag follows it.
        if (v != null && v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            width = width - marginLayoutParams.rightMargin;
        }
        return width;
    }

}
