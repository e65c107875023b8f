/*
 * Plain container with public fields pairing a list of EndLeftBean with a list of EndRightBean; it
 * has no logic.
 */
package com.lanbetia.moveyb.HomePage.Detail.DetailBean;

import java.util.List;

/**
 * 最终模型Bean
 * leftBeans为详情左侧
 * rightBeans为详情右侧
 */
public class EndDetailBean {
    public List<EndLeftBean> leftBeans;
    public List<EndRightBean> rightBeans;

}
