/*
 * Lets the logged-in user change name, birthday, sex and head picture. The starting values come
 * from the stored account; name, birthday and sex are changed through dialogs or a date picker
 * that add a type and value pair to a shared parameter map and send it via HttpFactory. The head
 * picture goes camera or gallery, then the system crop activity, then a JPEG file that a
 * background thread uploads. The result comes back to UIHandler on the main thread. After each
 * successful update the account object is changed and saved with AccountDBUtils.
 */
package com.lanbetia.moveyb.MinePage.PersonCenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Dialog.DialogFactory;
import com.lanbetia.moveyb.Common.Dialog.Listener.IPasswordClickListener;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Http.HttpUtils.NetConnection;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.CircleImageView;
import com.lanbetia.moveyb.Common.View.pickerview.TimePickerView;
import com.lanbetia.moveyb.Common.View.wheelview.IWheelViewResult;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountDBUtils;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.PersonCenter.Listener.HeadPictureListener;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class PersonCenterActvity extends ActionBarActivity implements View.OnClickListener {
    private LinearLayout mLayout;
    private CircleImageView mHeadIv;
    private TextView mName;
    private TextView mSexTv;
    private TextView mBirthdayTv;
    private AccountInfoBean nowLoginAccountInfo;
    /**
     * Request parameters, rebuilt from the current account in onClick on every tap; the picker,
     * wheel, name dialog and crop result callbacks then add their type and value to it, so they
     * rely on such a tap having happened first.
     */
    private Map<String, String> map;
    /**
     * 时间选择
     */
    private TimePickerView mTPTime;

    /**
     * Request code used only when asking for the camera permission in setHeadPicture.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    /**
     * Built during field initialization on the thread that creates the activity, so this
     * no-argument Handler runs handleMessage on that thread's looper and can touch views.
     */
    protected UIHandler UI = new UIHandler();
    /**
     * Equals Activity.RESULT_CANCELED (0), so onActivityResult skips cancelled results.
     */
    private static final int NONE = 0;
    /**
     * Request codes chain together: camera (PHOTO_GRAPH) and gallery (PHOTO_ZOOM) results both go
     * to the crop activity, whose result comes back as PHOTO_RESOULT.
     */
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int PHOTO_ZOOM = 2; // 缩放
    private static final int PHOTO_RESOULT = 3;// 结果
    private static final String IMAGE_UNSPECIFIED = "image/*";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_person_center);
        initView();
        // Must follow initView because it fills the views found there.
        setDefaultData();
    }

    private void initView() {
        setTitle(getString(R.string.user_alter_data));
        mLayout = (LinearLayout) findViewById(R.id.user_person);
        mHeadIv = (CircleImageView) findViewById(R.id.user_head);
        mName = (TextView) findViewById(R.id.tv_name);
        mBirthdayTv = (TextView) findViewById(R.id.tv_birthday);
        mSexTv = (TextView) findViewById(R.id.tv_sex);
        // Date-only picker that starts at today and does not wrap around at the ends of its
        // ranges.
        mTPTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mTPTime.setTime(new Date());
        mTPTime.setCyclic(false);
        mTPTime.setCancelable(true);
        mTPTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                mBirthdayTv.setText(getTime(date));
                if (!TextUtils.isEmpty(getTime(date))) {
                    map.put(Parameter.HTTP_TYPE, "birthday");
                    map.put(Parameter.HTTP_VALUE, getTime(date).trim());
                    // Birthday change: the name is null and sex is -1, so getData's success
                    // handler updates only the birthday.
                    getData(map, null, getTime(date),-1);
                }
            }
        });
        findViewById(R.id.ll_person_head).setOnClickListener(this);
        findViewById(R.id.ll_person_name).setOnClickListener(this);
        findViewById(R.id.ll_person_birthday).setOnClickListener(this);
        findViewById(R.id.ll_person_sex).setOnClickListener(this);
    }

    private void setDefaultData() {
        nowLoginAccountInfo = AccountInfoBuilder.getNowLoginAccountInfo();
        if (nowLoginAccountInfo != null) {
            mName.setText(nowLoginAccountInfo.name);
            // A stored birthday of "0" is shown as an empty field.
            mBirthdayTv.setText(TextUtils.equals("0", nowLoginAccountInfo.birthday) ?
                    "" : nowLoginAccountInfo.birthday);
            // Sex codes: "0" is 男 and "1" is 女; any other value leaves the field as the layout has
            // it.
            if (TextUtils.equals(nowLoginAccountInfo.sex, "0")) {
                mSexTv.setText("男");
            } else if (TextUtils.equals(nowLoginAccountInfo.sex, "1")) {
                mSexTv.setText("女");
            }
            // The stored image name is appended to the base image URL. A failed load shows the
            // default head image.
            Glide.with(this).load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE + nowLoginAccountInfo.image)
                    .error(R.mipmap.user_head)
                    .into(mHeadIv);
        }
    }
    @Override
    public void onClick(View v) {
        // Rebuilt before any dialog opens so each change starts from the current account's
        // parameters.
        map = AmcTools.getParameter(nowLoginAccountInfo);
        switch (v.getId()) {
            case R.id.ll_person_head:
                DialogFactory.showUserPictureView(this, listener);
                break;
            case R.id.ll_person_name:
                alterName();
                break;
            case R.id.ll_person_birthday://生日
                mTPTime.show();
                break;
            case R.id.ll_person_sex:
                //性别
                final String[] array = {"男", "女"};
                DialogFactory.showWheelView(this, array, new IWheelViewResult() {
                    @Override
                    public void getItemPosition(int position) {
                        if (!TextUtils.isEmpty(array[position])) {
                            mSexTv.setText(array[position]);
                            map.put(Parameter.HTTP_TYPE, "sex");
                            map.put(Parameter.HTTP_VALUE, position + "");
                            // The position is passed as sex, so getData can compare it with the
                            // current value and save it on success.
                            getData(map, null, null, position);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 修改用户名
     */
    private void alterName() {
        // The text entered in the dialog arrives in ok as password. Empty input is ignored;
        // otherwise the new name is shown at once and sent as type "name".
        DialogFactory.setCommonDialog(mLayout, getString(R.string.message_hint), getString(R.string.cancle),
                getString(R.string.query), getString(R.string.message_alter_name), new IPasswordClickListener() {
                    @Override
                    public void ok(String password) {
                        if (!TextUtils.isEmpty(password)) {
                            mName.setText(password);
                            map.put(Parameter.HTTP_TYPE, "name");
                            map.put(Parameter.HTTP_VALUE, password);
                            getData(map, password, null, -1);
                        }
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void onKeyBackDown() {
                    }
                });
    }


    /**
     * 头像操作 照相 本地图片 剪切 保存
     */
    private HeadPictureListener listener = new HeadPictureListener() {

        private Intent intent;

        @Override
        public void setHeadPicture() {
            // Without the camera permission this only requests it and opens nothing; the camera
            // opens on a later tap once the permission is granted.
            if (ContextCompat.checkSelfPermission(PersonCenterActvity.this, android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(PersonCenterActvity.this,
                        new String[]{android.Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
            } else {
                // The camera is told to write the full image to temp.jpg in external storage, the
                // same path onActivityResult reads for PHOTO_GRAPH.
                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(intent, PHOTO_GRAPH);
            }
        }

        @Override
        public void chooseHeadPicture() {
            // Gallery pick limited to images; the chosen image's URI returns in the result
            // intent's data.
            intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            startActivityForResult(intent, PHOTO_ZOOM);
        }
    };

    /**
     * 将头像保存
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != NONE) {
            // Handled before the null check because a camera given EXTRA_OUTPUT writes to the file
            // and may return no intent.
            if (requestCode == PHOTO_GRAPH) {

                File picture = new File(Environment.getExternalStorageDirectory()
                        + "/temp.jpg");
                startPhotoZoom(Uri.fromFile(picture));
            }
            if (data == null) {
                return;
            }
            // The gallery result carries the picked image's URI, which goes straight to cropping.
            if (requestCode == PHOTO_ZOOM) {
                startPhotoZoom(data.getData());
            }
            if (requestCode == PHOTO_RESOULT) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The crop activity returns the bitmap in the "data" extra because
                    // startPhotoZoom sets return-data.
                    Bitmap photo = extras.getParcelable("data");


                    // The cropped bitmap is written to portrait.jpg at JPEG quality 100, and that
                    // path is then uploaded. A write failure shows a failure toast instead of the
                    // upload.
                    String sdCardDir = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                    File file = new File(sdCardDir, "/portrait.jpg");
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    byte[] byteArray = outStream.toByteArray();
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            fos.write(byteArray, 0, byteArray.length);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.toast(getString(R.string.data_alter_fail));
                        return;
                    }
                    // The upload takes a list of file paths; here it holds the single portrait
                    // file.
                    ArrayList<String> mResults = new ArrayList<String>();
                    mResults.add(sdCardDir + "/portrait.jpg");

                    map.put(Parameter.HTTP_TYPE, "image");
                    submitComment(map, mResults);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Asks the system crop activity for a 1:1 crop scaled to 100 by 100 pixels and returned inline
     * as a bitmap rather than saved to a file. Face detection is off, and the result arrives as
     * PHOTO_RESOULT.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }


    /**
     * Sends a profile update. name, birthday and sex say which account field to change on success;
     * the name is null or empty, the birthday is null, or sex is -1 when that field is not the one
     * being changed.
     */
    private void getData(Map<String, String> map, final String name, final String birthday, final int sex) {
        // Picking the sex already stored stops here: with stored sex "1", choosing 女 (position 1)
        // gives "1", shows the failure toast and sends nothing. For name and birthday changes sex
        // is -1, which compares against "-1".
        if (TextUtils.equals(nowLoginAccountInfo.sex , sex+"")) {
            ToastUtils.toast(getString(R.string.data_alter_fail));
            return;
        }
        showProgressDialog();
        HttpFactory.getPersonUpdate(this, map, new HttpRequestListener() {
            @Override
            public void doSuccess(BaseBean result) {
                dismissProgressDialog();
                ToastUtils.toast(getString(R.string.person_data_alter_success));
                if (!TextUtils.isEmpty(name)) {
                    nowLoginAccountInfo.name = name;
                }
                // Only the non-empty argument changes the account, then the whole account is saved
                // locally.
                if (!TextUtils.isEmpty(birthday)) {
                    nowLoginAccountInfo.birthday = birthday;
                }
                if (sex!=-1) {
                    nowLoginAccountInfo.sex = sex +"";
                }
                AccountDBUtils.saveOrUpdateAccountToDb(nowLoginAccountInfo);
            }

            @Override
            public void doFail(BaseBean result) {
                dismissProgressDialog();
                // Shows the server's message when there is one, otherwise a generic network error.
                if (!TextUtils.isEmpty(result.message)) {
                    ToastUtils.toast(result.message);
                } else {
                    ToastUtils.toast(getString(R.string.net_exception));
                }
            }
        });
    }


    /**
     * 时间格式转换
     *
     * @param date
     * @return
     */
    private String getTime(Date date) {
        // Formats as four-digit year, two-digit month and two-digit day joined by hyphens; this
        // exact string is both shown and sent as the birthday.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open date picker and is consumed; only when it is closed does
            // the activity handle back.
            if (mTPTime.isShowing()) {
                mTPTime.dismiss();
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * 图片上传
     *
     * @param params
     * @param files
     */
    private void submitComment(final Map<String, String> params, final ArrayList<String> files) {
        // The upload runs on its own thread and posts the raw response string to UI; the progress
        // dialog shown here is dismissed in UIHandler.
        showProgressDialog();
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking multipart POST of the parameter map and file list to the profile update
                // address.
                String result = new NetConnection(HttpConst.PersonUpdate).postfile(params, files);
                Message msg = UI.obtainMessage();
                msg.what = UIHandler.END_COMMIT_DATA;
                msg.obj = result;
                msg.sendToTarget();
            }
        });
        uploadThread.setName("tsdd");
        uploadThread.start();
    }

    /**
     * 处理头像上传结果
     */
    public class UIHandler extends Handler {
        /**
         * Message code for a finished upload, set by submitComment's thread.
         */
        private static final int END_COMMIT_DATA = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case END_COMMIT_DATA:
                    // A null response skips this whole case, including dismissProgressDialog.
                    if (msg.obj != null) {
                        String result = (String) msg.obj;
                        try {
                            JSONObject object = new JSONObject(result);
                            // Status "1" means success, and "data" holds the new image name, which
                            // is stored on the account, saved and loaded into the head view. Any
                            // other status shows the failure toast, and a parse error shows the
                            // network error toast.
                            if (object.getString("status").equals("1")) {
                                ToastUtils.toast("头像修改成功");
                                String data = object.getString("data");
                                nowLoginAccountInfo.image = data;
                                AccountDBUtils.saveOrUpdateAccountToDb(nowLoginAccountInfo);
                                // Loads through the application context rather than the activity.
                                Glide.with(GAppliaction.getAppContext())
                                        .load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE + data)
                                        .error(R.mipmap.user_head)
                                        .into(mHeadIv);
                            } else {
                                ToastUtils.toast("头像修改失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast(getString(R.string.net_exception));
                        }
                        dismissProgressDialog();
                    }
                    break;
            }
        }
    }

}
