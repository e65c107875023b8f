package com.lanbetia.moveyb.Discover.OtherUserDetail.Bean;

/**
 * 文章帖子朋友圈列表
 *
 */
public class PostListBean {
    public String article;       //帖子内容
    public String posttime;      //发表时间
    /**
     * Relative image names; the list row shows only the first one.
     */
    public String[] thumimage;   //压缩后的图片
    public String postId;        //帖子的Id
}
