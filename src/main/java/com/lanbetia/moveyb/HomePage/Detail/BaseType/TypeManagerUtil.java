/*
 * Turns a movie detail screen's data into two lists of typed rows for a two-sided list adapter.
 * The left list holds a carousel, text, box office and news rows; the right list holds a rating
 * header, a comment title and comment rows. Each builder first checks whether the adapter already
 * holds rows for its side. If not, it builds a new list from the given data; if so, it appends
 * only the new news or comments to the adapter's own list and returns that list. A static field
 * keeps the LeftData last passed to setLeftData.
 */
package com.lanbetia.moveyb.HomePage.Detail.BaseType;

import android.text.TextUtils;

import com.lanbetia.moveyb.HomePage.Detail.DetailAdapter.DetailAdapter;
import com.lanbetia.moveyb.HomePage.Detail.DetailBean.EndLeftBean;
import com.lanbetia.moveyb.HomePage.Detail.DetailBean.EndRightBean;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.InfromationData;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.LeftData;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.RightData;

import java.util.ArrayList;
import java.util.List;

/**
 * Row type codes are stored on each bean as the decimal string of one of these constants, for
 * example "4" for a news row.
 */
public final class TypeManagerUtil {

      //左边轮播图
      public static final int TYPE_LEFT_SCROLL = 0;
      //左边简介
      public static final int TYPE_LEFT_TEXT = 1;
      //左边电影票房
      public static final int TYPE_LEFT_MOVIE_VALUE = 2;
      //左边影视资讯标题
       public static final int TYPE_LEFT_INFROMATION_TITLE = 3;
      //左边影视资讯
       public static final int TYPE_LEFT_INFROMATION = 4;

      //右边影评
      public static final int TYPE_RIGHT_COMMUNT = 5;
      //右边评论标题
      public static final int TYPE_RIGHT_REPLY_LIST_TITLE = 6;
      //右边评论内容
      public static final int TYPE_RIGHT_REPLY_LIST = 7;


      //定义左边数据
    public static LeftData mLeftData;

    /**
     * The adapter must not be null, since getData is called on it before any check. Example first
     * build: three images, an introduction, empty team and relevant, two box office entries and
     * four news items give eight rows: scroll, text, box office, news title and four news rows.
     */
    public static List<EndLeftBean> getLeftBean(DetailAdapter adapter,LeftData leftData, List<InfromationData> InfromationDatas) {

         List<EndLeftBean> endLeftBeans = new ArrayList<>();
         //判断是不是第一次进来 第一次进来都没有资讯数据
          if (adapter.getData() == null || (adapter.getData() != null && (adapter.getData().leftBeans == null || adapter.getData().leftBeans.size() == 0))) {
              // With no leftData, only the news title and news rows can be built.
              if (leftData != null) {
                  //轮播图
                  if (leftData.image != null && leftData.image.length > 0) {
                      EndLeftBean endLeftBean = new EndLeftBean();
                      endLeftBean.image = leftData.image;
                      endLeftBean.type = String.valueOf(TYPE_LEFT_SCROLL);
                      endLeftBeans.add(endLeftBean);
                  }
                  //简介
                  if (!TextUtils.isEmpty(leftData.introduction)) {
                      // Introduction, team and relevant each become a separate row with the same
                      // TYPE_LEFT_TEXT code. Only one of the three fields is set on each row, so
                      // that field is the only way to tell them apart.
                      EndLeftBean leftBean = new EndLeftBean();
                      leftBean.introduction = leftData.introduction;
                      leftBean.type = String.valueOf(TYPE_LEFT_TEXT);
                      endLeftBeans.add(leftBean);
                  }

                  //主创团队
                  if (!TextUtils.isEmpty(leftData.team)) {
                      EndLeftBean leftBean = new EndLeftBean();
                      leftBean.team = leftData.team;
                      leftBean.type = String.valueOf(TYPE_LEFT_TEXT);
                      endLeftBeans.add(leftBean);
                  }

                  //相关
                  if (!TextUtils.isEmpty(leftData.relevant)) {
                      EndLeftBean leftBean = new EndLeftBean();
                      leftBean.relevant = leftData.relevant;
                      leftBean.type = String.valueOf(TYPE_LEFT_TEXT);
                      endLeftBeans.add(leftBean);
                  }

                  //票房
                  if (leftData.movievalue != null && leftData.movievalue.size() > 0) {
                      // All box office entries collapse into one row holding parallel image and
                      // link lists, where the same index is the same entry.
                      EndLeftBean leftBean = new EndLeftBean();
                      leftBean.OneMovieValueImage = new ArrayList<>();
                      leftBean.OneMovieValuelink = new ArrayList<>();
                      for (int i = 0; i < leftData.movievalue.size(); i++) {
                          leftBean.OneMovieValueImage.add(leftData.movievalue.get(i).image);
                          leftBean.OneMovieValuelink.add(leftData.movievalue.get(i).link);
                          leftBean.type = String.valueOf(TYPE_LEFT_MOVIE_VALUE);
                      }
                      endLeftBeans.add(leftBean);
                  }
              }
              //影视资讯标题
                  if(InfromationDatas != null){
                      // The news title row is added whenever the list is non-null, even if it is
                      // empty, so an empty list still shows the title.
                      EndLeftBean endLeftBean = new EndLeftBean();
                      endLeftBean.type = String.valueOf(TYPE_LEFT_INFROMATION_TITLE);
                      endLeftBeans.add(endLeftBean);
                      if (InfromationDatas.size() > 0) {
                          for (int i = 0; i < InfromationDatas.size(); i++) {
                              EndLeftBean endLeftBean1 = new EndLeftBean();
                              endLeftBean1.Infromationimage = InfromationDatas.get(i).image;
                              endLeftBean1.Infromationcontent = InfromationDatas.get(i).content;
                              endLeftBean1.Infromationlink = InfromationDatas.get(i).link;
                              endLeftBean1.Infromationtime = InfromationDatas.get(i).time;
                              endLeftBean1.type = String.valueOf(TYPE_LEFT_INFROMATION);

                              endLeftBeans.add(endLeftBean1);
                          }
                      }
                  }
          } else {
              //刷新
              //将新的资讯追加到左边老的数据后面
              if (InfromationDatas != null && InfromationDatas.size() > 0) {
                  // This append path adds no title row; it only adds news rows after the rows that
                  // already exist.
                  for (int i = 0; i < InfromationDatas.size(); i++) {
                      EndLeftBean endLeftBean1 = new EndLeftBean();
                      endLeftBean1.Infromationimage = InfromationDatas.get(i).image;
                      endLeftBean1.Infromationcontent = InfromationDatas.get(i).content;
                      endLeftBean1.Infromationlink = InfromationDatas.get(i).link;
                      endLeftBean1.Infromationtime = InfromationDatas.get(i).time;
                      endLeftBean1.type = String.valueOf(TYPE_LEFT_INFROMATION);

                      // Rows are added in place to the adapter's own list, which changes the
                      // adapter's data before anything is returned.
                      adapter.getData().leftBeans.add(endLeftBean1);
                  }
              }

              // The returned value is the adapter's list object itself, not a new list, so later
              // changes made by the caller reach the adapter.
              endLeftBeans = adapter.getData().leftBeans;
          }
        return endLeftBeans;
    }

    /**
     * Same two paths as getLeftBean, keyed on the adapter's rightBeans. Example: with leftData set
     * and five comments, the first build gives seven rows. A later call with three more comments
     * grows the adapter's list to ten and returns it.
     */
    public static List<EndRightBean> getRightBean(DetailAdapter adapter,LeftData leftData, RightData data) {
        List<EndRightBean> endRightBeans = new ArrayList<>();
        //判断是不是第一次进来 第一次进来都没有评论数据
        if (adapter.getData() == null || (adapter.getData() != null && (adapter.getData().rightBeans == null || adapter.getData().rightBeans.size() == 0))) {
            if (leftData != null) {
                // The rating header takes its movie id, score and counts from leftData, not from
                // the comment data, so it depends on the left side's data.
                EndRightBean endRightBean = new EndRightBean();
                endRightBean.movieId = leftData.movieId;
                endRightBean.score = leftData.score;
                endRightBean.commentcount = leftData.commentcount;
                endRightBean.userscore = leftData.userscore;
                endRightBean.type = String.valueOf(TYPE_RIGHT_COMMUNT);
                endRightBeans.add(endRightBean);

                EndRightBean endRightBean1 = new EndRightBean();
                endRightBean1.type = String.valueOf(TYPE_RIGHT_REPLY_LIST_TITLE);
                endRightBeans.add(endRightBean1);
            }

            // Comments are added after the header rows when leftData was present; with no leftData
            // the list holds comment rows only.
            if(data != null){
                if (data.moviecomment != null && data.moviecomment.size() > 0) {
                    for (int i = 0; i < data.moviecomment.size(); i++) {
                        EndRightBean replyBean = new EndRightBean();
                        replyBean.replyContent = data.moviecomment.get(i).content;
                        replyBean.replytTime = data.moviecomment.get(i).time;
                        replyBean.replyName = data.moviecomment.get(i).name;
                        replyBean.replyImage = data.moviecomment.get(i).image;
                        replyBean.type = String.valueOf(TYPE_RIGHT_REPLY_LIST);
                        endRightBeans.add(replyBean);
                    }
                }
            }
        } else {
            //将新的评论追加到右边老的数据后面
            if(data != null){
                if (data.moviecomment != null && data.moviecomment.size() > 0) {
                    for (int i = 0; i < data.moviecomment.size(); i++) {
                        EndRightBean replyBean = new EndRightBean();
                        replyBean.replyContent = data.moviecomment.get(i).content;
                        replyBean.replytTime = data.moviecomment.get(i).time;
                        replyBean.replyName = data.moviecomment.get(i).name;
                        replyBean.replyImage = data.moviecomment.get(i).image;
                        replyBean.type = String.valueOf(TYPE_RIGHT_REPLY_LIST);
                        // As on the left side, new comments go straight into the adapter's
                        // existing list, after the rows already there.
                        adapter.getData().rightBeans.add(replyBean);
                    }
                }
            }


            endRightBeans = adapter.getData().rightBeans;
        }
        return endRightBeans;
    }

    /**
     * The value is kept in a static field shared by every caller in the process until it is
     * replaced by the next call.
     */
    public static void setLeftData(LeftData leftData){
        mLeftData = leftData;
    }

    public static LeftData getLeftData(){
        return mLeftData;
    }

}
