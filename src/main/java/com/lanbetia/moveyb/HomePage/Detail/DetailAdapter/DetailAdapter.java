/*
 * Fills a ListView with a movie's detail page, showing one of two row lists held in an
 * EndDetailBean: the detail tab (left beans) or the rating and comment tab (right beans). setData
 * stores the bean and a flag that picks the list, and getCount, getItem, getItemViewType and
 * getView all read that same pair of fields. getView inflates a layout by row type, then binds it:
 * image strips, foldable text blocks, links that open a web page, a star-rating form and a comment
 * list. Submitting a rating goes through submitLineScore. A successful submit sets a flag shared
 * by the whole adapter, and every later bind of the rating row reads it.
 */
package com.lanbetia.moveyb.HomePage.Detail.DetailAdapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.CircleImageView;
import com.lanbetia.moveyb.Common.View.ImageView.RatioImageView;
import com.lanbetia.moveyb.Common.View.ImageView.RecycledImageView;
import com.lanbetia.moveyb.Common.Web.WebCommonActivity;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.HomePage.Detail.BaseType.TypeManagerUtil;
import com.lanbetia.moveyb.HomePage.Detail.DetailBean.EndDetailBean;
import com.lanbetia.moveyb.HomePage.Detail.DetailBean.EndLeftBean;
import com.lanbetia.moveyb.HomePage.Detail.DetailBean.EndRightBean;
import com.lanbetia.moveyb.HomePage.Options.OptionAcctivity;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 类描述：影片详情列表适配
 */
public class DetailAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater inflater;
    private EndDetailBean mData;
    private String mMovieId;
    /**
     * True selects mData.leftBeans and false selects mData.rightBeans; only setData changes it.
     */
    private boolean mState=true;
    /**
     * Last rating picked on any rating row's RatingBar. It stays 0 until the user moves a bar, and
     * the submit button checks for that zero.
     */
    private float ratNum;
    /**
     * Set to true only in submitLineScore after a successful response. Once set, every rating row
     * bound afterwards is locked as already submitted.
     */
    private boolean mReply=false;//是否评价过影片
    /**
     * Folded text blocks are cut to this many lines. The expand arrow shows only when the text has
     * more lines than this.
     */
    private int maxDescripLine=4;//文本折叠时显示的最大行数

    /**
     * Keeps the context for inflating, loading images and reading strings. The movie id is passed
     * to OptionAcctivity from the comment header row.
     */
    public DetailAdapter(Context context,String movieId){
        this.mContext=context;
        this.inflater=LayoutInflater.from(context);
        this.mMovieId=movieId;
    }

    @Override
    public int getCount() {
        // Returns 0 while no data is set or while the selected list is null, so the ListView draws
        // nothing until setData supplies a bean.
        int count=0;
        if(mData!=null){
            if(mState){
                if(mData.leftBeans!=null){
                    count=mData.leftBeans.size();
                }
            }else{
                if(mData.rightBeans!=null){
                    count=mData.rightBeans.size();
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Reads from the same list that getCount sizes, picked by mState. With no data set it
        // returns null.
        Object object=null;
        if(mData!=null){
            if(mState){
                object=mData.leftBeans.get(position);
            }else{
                object=mData.rightBeans.get(position);
            }
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data is replaced.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView recycles views per type index, so every value getItemViewType returns must lie
        // in 0..7.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps each bean's type string to a TypeManagerUtil constant. Codes "0" to "4" are
        // accepted only on the left list and "5" to "7" only on the right list. Any other string
        // falls through to BaseAdapter, which returns 0.
        if(mData!=null){
            if(mState){
                String mType=mData.leftBeans.get(position).type;
                if(TextUtils.equals(mType,"0")){
                    return TypeManagerUtil.TYPE_LEFT_SCROLL;
                }else if(TextUtils.equals(mType,"1")){
                    return TypeManagerUtil.TYPE_LEFT_TEXT;
                }else if(TextUtils.equals(mType,"2")){
                    return TypeManagerUtil.TYPE_LEFT_MOVIE_VALUE;
                }else if(TextUtils.equals(mType,"3")){
                    return TypeManagerUtil.TYPE_LEFT_INFROMATION_TITLE;
                }else if(TextUtils.equals(mType,"4")){
                    return TypeManagerUtil.TYPE_LEFT_INFROMATION;
                }
            }else{
                String mType=mData.rightBeans.get(position).type;
                if(TextUtils.equals(mType,"5")){
                    return TypeManagerUtil.TYPE_RIGHT_COMMUNT;
                }else if(TextUtils.equals(mType,"6")){
                    return TypeManagerUtil.TYPE_RIGHT_REPLY_LIST_TITLE;
                }else if(TextUtils.equals(mType,"7")){
                    return TypeManagerUtil.TYPE_RIGHT_REPLY_LIST;
                }
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView always comes from a row of the same type, so inflating only when
        // it is null is enough. The binding below still redraws all dynamic content, because a
        // recycled row keeps the previous row's values.
        int type=getItemViewType(position);
        if(convertView==null){
            if(type==TypeManagerUtil.TYPE_LEFT_SCROLL){//影片图片
                convertView=inflater.inflate(R.layout.common_particulars_banner,parent,false);
            }else if(type==TypeManagerUtil.TYPE_LEFT_TEXT){//影片描述
                convertView=inflater.inflate(R.layout.common_text,parent,false);
            }else if(type==TypeManagerUtil.TYPE_LEFT_MOVIE_VALUE){//影了解
                convertView=inflater.inflate(R.layout.common_particulars_movie_banner,parent,false);
            }else if(type==TypeManagerUtil.TYPE_LEFT_INFROMATION_TITLE){//相关影评
                convertView=inflater.inflate(R.layout.common_title,parent,false);
            }else if(type==TypeManagerUtil.TYPE_LEFT_INFROMATION){//影片详情
                convertView=inflater.inflate(R.layout.common_information_item,parent,false);
            }else if(type==TypeManagerUtil.TYPE_RIGHT_COMMUNT){//影片评分
                convertView=inflater.inflate(R.layout.common_grade,parent,false);
            }else if(type==TypeManagerUtil.TYPE_RIGHT_REPLY_LIST_TITLE){//内容评论
                convertView=inflater.inflate(R.layout.common_discuss_other,parent,false);
            }else if(type==TypeManagerUtil.TYPE_RIGHT_REPLY_LIST){//评论内容
                convertView=inflater.inflate(R.layout.common_discuss_item,parent,false);
            }
        }
        if(mState){
            final EndLeftBean leftBean=mData.leftBeans.get(position);
            if(leftBean!=null){
                if(type==TypeManagerUtil.TYPE_LEFT_SCROLL){
                    //影片图片
                    LinearLayout layout= GetViewHodler.getAdapterView(convertView,R.id.ll_content_fund);
                    // Clears the thumbnails left by a recycled row before adding one image per
                    // entry in leftBean.image.
                    layout.removeAllViews();
                    String[] images=leftBean.image;
                    List<String> mImageList= Arrays.asList(images);
                    for(final String image:mImageList){
                        RecycledImageView imageview=new RecycledImageView(mContext);
                        imageview.setClickable(true);
                        // Each thumbnail keeps a 170:260 aspect ratio. The image address is the
                        // shared image base plus the bean's file name.
                        imageview.setRatio(170,260);
                        imageview.setPadding(20,30,20,30);
                        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(mContext).load(HttpConst.YOUBIAO_RECOMMEND_IMAGE+image).into(imageview);
                        layout.addView(imageview);
                    }


                }
                if(type==TypeManagerUtil.TYPE_LEFT_TEXT){
                    //影片描述
                    TextView titleTv= GetViewHodler.getAdapterView(convertView,R.id.text_title);
                    // The three text fields are checked in order and each one overwrites the last.
                    // If both introduction and team are filled, the row shows the team text under
                    // the team title. Each match also installs a fresh fold listener, so the last
                    // match decides the row's state.
                    LinearLayout description_layout = GetViewHodler.getAdapterView(convertView,R.id.description_layout);
                    final TextView description_view = GetViewHodler.getAdapterView(convertView,R.id.description_view);
                    final View expand_view = GetViewHodler.getAdapterView(convertView,R.id.expand_view);
                    if(!TextUtils.isEmpty(leftBean.introduction)){
                        description_view.setText(leftBean.introduction);
                        titleTv.setText(mContext.getString(R.string.movie_intro));
                        setBtnHeightAnimation(description_layout, description_view, expand_view);
                    }
                    if(!TextUtils.isEmpty(leftBean.team)){
                        description_view.setText(leftBean.team);
                        titleTv.setText(mContext.getString(R.string.team_introduce));
                        setBtnHeightAnimation(description_layout, description_view, expand_view);
                    }
                    if(!TextUtils.isEmpty(leftBean.relevant)){
                        description_view.setText(leftBean.relevant);
                        titleTv.setText(mContext.getString(R.string.movie_relevant));
                        setBtnHeightAnimation(description_layout, description_view, expand_view);
                    }
                }
                if(type==TypeManagerUtil.TYPE_LEFT_MOVIE_VALUE){
                    //影片了解
                    TextView movie_titleTV= GetViewHodler.getAdapterView(convertView,R.id.movie_title);
                    // Image and link lists are parallel by index: the image at i opens the link at
                    // i. The link list therefore needs at least as many entries as the image list.
                    movie_titleTV.setText(mContext.getString(R.string.movie_value_show));
                    LinearLayout movieLayout=GetViewHodler.getAdapterView(convertView,R.id.movie_image_banner_item);
                    movieLayout.removeAllViews();
                    final List<String> oneMovieValueImage=leftBean.OneMovieValueImage;
                    final List<String> oneMovieValueLink=leftBean.OneMovieValuelink;
                    for(int i=0;i<oneMovieValueImage.size();i++){
                        RecycledImageView image=new RecycledImageView(mContext);
                        image.setClickable(true);
                        image.setRatio(190,110);
                        image.setPadding(0,10,30,10);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(mContext)
                                .load(HttpConst.YOUBIAO_RECOMMEND_IMAGE+oneMovieValueImage.get(i))
                                .into(image);
                        // Copies the loop index into a final local so the click listener opens the
                        // link of its own image, not the last one.
                        final int finalI = i;
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到外部web
                                Intent webIntent=new Intent(GAppliaction.getAppContext(),WebCommonActivity.class);
                                // Opens the link in WebCommonActivity using the application
                                // context, with the about_rule string as the page title.
                                webIntent.putExtra("defaultLoadUrl", oneMovieValueLink.get(finalI));
                                webIntent.putExtra("title", mContext.getString(R.string.about_rule));
                                AmcTools.startActivitySafely(GAppliaction.getAppContext(),webIntent,false);
                            }
                        });
                        movieLayout.addView(image);
                    }

                }
                if(type==TypeManagerUtil.TYPE_LEFT_INFROMATION_TITLE){
                    //跟多影片
                    TextView preTitleTV= GetViewHodler.getAdapterView(convertView,R.id.prtvious_title);
                    // Header row only; it binds no bean data.
                    preTitleTV.setText(mContext.getString(R.string.movie_alike_other));
                }
                if(type==TypeManagerUtil.TYPE_LEFT_INFROMATION){
                    //相关影评
                    TextView contentTV= GetViewHodler.getAdapterView(convertView,R.id.right_content);
                    // Text and time come straight from the bean. The thumbnail is a new
                    // RatioImageView on each bind, replacing whatever the recycled row held. A
                    // failed load shows default_image_small.
                    contentTV.setText(leftBean.Infromationcontent);
                    TextView timeTV= GetViewHodler.getAdapterView(convertView,R.id.right_time);
                    timeTV.setText(leftBean.Infromationtime);
                    RelativeLayout imageLayout= GetViewHodler.getAdapterView(convertView,R.id.left_image);
                    RatioImageView imageview=new RatioImageView(mContext);
                    imageview.setRatio(60,60);
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext)
                            .load(HttpConst.YOUBIAO_RECOMMEND_IMAGE+leftBean.Infromationimage)
                            .error(R.mipmap.default_image_small)
                            .into(imageview);
                    imageLayout.removeAllViews();
                    imageLayout.addView(imageview);
                   convertView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           //跳转到外部web
                           Intent webIntent=new Intent(GAppliaction.getAppContext(),WebCommonActivity.class);
                           // The whole row is clickable and opens this bean's link in the in-app
                           // web page.
                           webIntent.putExtra("defaultLoadUrl", leftBean.Infromationlink);
                           webIntent.putExtra("title", mContext.getString(R.string.about_rule));
                           AmcTools.startActivitySafely(GAppliaction.getAppContext(),webIntent,false);
                       }
                   });


                }
            }
        }else{
            final EndRightBean rightBean=mData.rightBeans.get(position);
            if(type==TypeManagerUtil.TYPE_RIGHT_COMMUNT){
                    //点赞评分
                    TextView titleTv= GetViewHodler.getAdapterView(convertView,R.id.grade_title);
                    // Fills the summary: score text, participant count and the star layout built
                    // from the same score string. The score must parse as a float for the branches
                    // below.
                    TextView showStarGrade= GetViewHodler.getAdapterView(convertView,R.id.tv_grade_left);
                    final TextView submitStarGrade= GetViewHodler.getAdapterView(convertView,R.id.tv_grade_right);
                    RatingBar ratringBar= GetViewHodler.getAdapterView(convertView,R.id.ratringBar);
                    final Button submitGradeBtn= GetViewHodler.getAdapterView(convertView,R.id.btn_submit);
                    titleTv.setText(mContext.getString(R.string.movie_sum_grade));
                    showStarGrade.setText(rightBean.score);
                    setJoin(submitStarGrade, rightBean.commentcount);
                    LinearLayout ratingBarLayout=GetViewHodler.getAdapterView(convertView,R.id.ll_star);
                    AmcTools.setStarLayout(ratingBarLayout, rightBean.score);
                    // mReply is shared by the whole adapter and becomes true once the server has
                    // accepted a submitted rating. A score of 0 falls back to the last rating saved
                    // under "RatringBar".
                    if(mReply){
                        //如果点赞成功则将相应的消息转换
                        ratringBar.setRating(Float.parseFloat(rightBean.score)==0?SharedPreferencesTools.getFloat(mContext,"RatringBar",0):Float.parseFloat(rightBean.score));
                        submitGradeBtn.setBackgroundResource(R.drawable.bg_layout_shape_gray);
                        submitGradeBtn.setEnabled(false);
                        submitGradeBtn.setText(mContext.getString(R.string.query_sumbit));
                        ratringBar.setIsIndicator(true);
                    }else{
                        // When the server reports a user score other than empty or "0", the user
                        // has already rated this movie. The bar then shows the overall score and
                        // is locked, with a disabled gray button.
                        if(!TextUtils.isEmpty(rightBean.userscore)&&!TextUtils.equals(rightBean.userscore,"0")){
                            submitGradeBtn.setText(mContext.getString(R.string.query_sumbit));
                            submitGradeBtn.setBackgroundResource(R.drawable.bg_layout_shape_gray);
                            ratringBar.setRating(Float.parseFloat(rightBean.score));
                            submitGradeBtn.setEnabled(false);
                            ratringBar.setIsIndicator(true);
                        }else{
                            // Not rated yet: the red button and the bar stay active. The two
                            // listeners share the ratNum field. The bar writes it on every change,
                            // and the button reads it on click.
                            submitGradeBtn.setText(mContext.getString(R.string.query_input));
                            submitGradeBtn.setBackgroundResource(R.drawable.bg_layout_selector_red);
                            submitGradeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Comparing the string form catches the untouched state: 0f
                                    // prints as "0.0". A rating of 3.5 prints "3.5", so it is
                                    // submitted as the movie's score.
                                    if(TextUtils.equals(""+ratNum,"0.0")){
                                        ToastUtils.toast(mContext.getString(R.string.reply_please_grade));
                                    }else{
                                        // The clicked view is passed in, so the success callback
                                        // can disable the very button that started the request.
                                        submitLineScore((Button)v, ratNum, rightBean.movieId, submitStarGrade, rightBean.commentcount);
                                        //保存评分值
                                        SharedPreferencesTools.saveFloat(mContext,"RatringBar",ratNum);
                                    }

                                }
                            });
                            ratringBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                @Override
                                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                    // Saved on every change as well as on submit. The mReply
                                    // branch reads this value back when the server score is 0.
                                    ratNum=rating;//评分的值
                                    //保存评分值
                                    SharedPreferencesTools.saveFloat(mContext,"RatringBar",ratNum);
                                }
                            });
                        }
                }
            }
            if(type==TypeManagerUtil.TYPE_RIGHT_REPLY_LIST_TITLE){
                //内容评论
                TextView titleTv= GetViewHodler.getAdapterView(convertView,R.id.discuss_title);
                // Header of the comment list. Its button opens OptionAcctivity for the movie id
                // given to the constructor, not an id taken from the bean.
                titleTv.setText(mContext.getString(R.string.user_option));
                View btn= GetViewHodler.getAdapterView(convertView,R.id.btn_discuss);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext,OptionAcctivity.class);
                        intent.putExtra(Parameter.HTTP_MOVIEID,mMovieId);
                        AmcTools.startActivitySafely(mContext,intent,false);
                    }
                });

            }
            if(type==TypeManagerUtil.TYPE_RIGHT_REPLY_LIST){
                        //评论内容
                        CircleImageView imageView= GetViewHodler.getAdapterView(convertView,R.id.head_image);
                        // Avatar uses the head-image base plus the bean's image name and falls
                        // back to small_avatar. Name, content and time are copied as-is.
                        TextView telephoneTv= GetViewHodler.getAdapterView(convertView,R.id.left_telephone);
                        TextView stateTv= GetViewHodler.getAdapterView(convertView,R.id.left_state);
                        TextView dataTv= GetViewHodler.getAdapterView(convertView,R.id.right_data);
                        Glide.with(mContext)
                                .load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE+rightBean.replyImage)
                                .error(R.mipmap.small_avatar)
                                .into(imageView);
                        dataTv.setText(rightBean.replytTime);
                        stateTv.setText(rightBean.replyContent);
                        telephoneTv.setText(rightBean.replyName);
            }
        }
        return convertView;
    }

    /* 设置文本的隐藏高度
    * @param description_layout
    * @param description_view
    * @param expand_view
    */
    private void setBtnHeightAnimation(final LinearLayout description_layout, final TextView description_view, final View expand_view) {

        // getLineCount is 0 until the TextView has been laid out. Posting the check defers it
        // until after layout, so the arrow and the folded height use the real line count.
        description_view.post(new Runnable() {
            @Override
            public void run() {
                // The arrow appears only when folding actually hides lines, that is, for more than
                // 4 lines.
                expand_view.setVisibility(description_view.getLineCount()>maxDescripLine? View.VISIBLE: View.INVISIBLE);
                listener.setTextHeight(description_view.getLineCount(),description_layout,description_view);
            }
        });
        // 展开动画类及下拉
        description_layout.setOnClickListener(new View.OnClickListener() {
            // Each bind installs a new listener, so a recycled row starts folded again. This flag
            // only remembers the state between clicks on one listener.
            boolean isExpand = false;
            @Override
            public void onClick(View v) {
                // startValue is the current on-screen height, so a click during an animation
                // continues from wherever the height has reached.
                isExpand = !isExpand;
                description_view.clearAnimation();
                final int startValue = description_view.getHeight();//动画开始时的高
                int endValue = 0;//动画中高度的变化量
                int duration = 350; // 设置动画时间
                if (isExpand) {
                    // Delta to the full text height. With a line height of 40, 10 lines and a
                    // folded height of 160, endValue is 400 - 160 = 240.
                    endValue = description_view.getLineHeight() * description_view.getLineCount() - startValue;
                    //向下转动的动画
                    RotateAnimation animation = new RotateAnimation(
                            0.0f, 180.0f,//起始和结束的角度
                            Animation.RELATIVE_TO_SELF, 0.5f,// 伸缩的轴心 X方向百分比 0.5 对于自身来说就是中心轴
                            Animation.RELATIVE_TO_SELF, 0.5f);//Y方向
                    animation.setDuration(duration);// 动画持续时间
                    animation.setFillAfter(true);//停留在结束状态
                    expand_view.startAnimation(animation);
                } else {
                    // Delta back to 4 lines. From the expanded 400 in the example, 40 * 4 - 400 =
                    // -240, so the height shrinks by 240.
                    endValue = description_view.getLineHeight() * (maxDescripLine) - startValue;
                    //向上转动的动画
                    RotateAnimation animation = new RotateAnimation(
                            180.0f, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(duration);// 动画持续时间
                    animation.setFillAfter(true);
                    expand_view.startAnimation(animation);
                }

                // The custom Animation sets the real height on every frame. interpolatedTime runs
                // from 0 to 1, so the height moves linearly from startValue to startValue + i. The
                // arrow's rotation with fillAfter only changes how it is drawn, not its layout.
                final int i = endValue;//新值-旧值，>0向下展开，<0折叠
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        //重新设置高度
                        description_view.setHeight((int) (startValue + i * interpolatedTime));
                    }
                };
                animation.setDuration(duration);
                description_view.startAnimation(animation);
            }
        });
    }

    /**
     * 设置参与的人数
     * @param submitStarGrade
     * @param commentcount
     */
    private void setJoin(TextView submitStarGrade, String commentcount) {
        // Appends the participant suffix string to the raw count, so a count of "12" shows as 12
        // followed by the prople_join text.
        submitStarGrade.setText(commentcount+mContext.getString(R.string.prople_join));
    }

    /**
     * 提交单条影评的总评分
     * @param submitBtn
     * @param ratNum
     * @param movieId
     */
    private void submitLineScore(final Button submitBtn, final float ratNum, final String movieId, final TextView submitStarGrade, final String commentcount) {
        // First fetches the logged-in account's request map through a callback, then adds the
        // movie id and score as text; a rating of 4.0 is sent as "4.0". The result arrives in the
        // nested HTTP callback, not in this method.
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                map.put(Parameter.HTTP_MOVIEID,movieId);
                map.put(Parameter.HTTP_SCORE,""+ratNum);
                //提交客户端点赞
                HttpFactory.getParticularRightScore(GAppliaction.getAppContext(), map, new HttpRequestListener() {
                    @Override
                    public void doSuccess(BaseBean result) {
                        // Only a non-null result counts as success. It sets mReply, so later binds
                        // of the rating row show the locked state instead of the open form.
                        if(result!=null){
                            mReply=true;
                            ToastUtils.toast(mContext.getString(R.string.reply_grade_success));
                            submitBtn.setEnabled(false);
                            submitBtn.setBackgroundResource(R.drawable.bg_layout_shape_gray);
                            submitBtn.setText(mContext.getString(R.string.query_sumbit));
                        }
                    }

                    @Override
                    public void doFail(BaseBean result) {
                        // Prefers the server's own message and falls back to the generic network
                        // error text.
                        if(!TextUtils.isEmpty(result.message)){
                            ToastUtils.toast(result.message);
                        }else{
                            ToastUtils.toast(GAppliaction.getAppContext().getString(R.string.net_exception));
                        }
                    }
                });
            }

            @Override
            public void doFinish() {

            }
        });
    }

    /**
     * 加载影片详情数据
     * @param data
     */
    public void setData(EndDetailBean data, boolean state) {
         // Only stores the bean and the tab choice; nothing here redraws the list. Switching state
         // changes which list every other method reads.
         this.mData = data;
         this.mState=state;
    }

    public EndDetailBean getData() {
       return mData;
    }

    /**
     * Sets the folded starting height once the line count is known. At 4 or more lines the block
     * becomes clickable and is 4 lines tall. Shorter text disables the click and uses 3 lines.
     * With a line height of 40, two lines of text give a height of 120.
     */
    private TextHeightListener listener=new TextHeightListener() {
        @Override
        public void setTextHeight(int LineCount,LinearLayout description_layout,TextView description_view) {
            if (LineCount >= (maxDescripLine)){
                description_layout.setEnabled(true);
                description_view.setHeight(description_view.getLineHeight() * (maxDescripLine));
            }else {
                description_layout.setEnabled(false);
                description_view.setHeight(description_view.getLineHeight() * (maxDescripLine-1));
            }
        }
    };

    /**
     * Callback used by the posted layout check in setBtnHeightAnimation to apply the folded height
     * for a given line count.
     */
    public interface TextHeightListener {
        void setTextHeight(int LineCount,LinearLayout description_layout,TextView description_view);
    }

}
