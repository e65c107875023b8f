/*
 * Holds one movie's subscription offer as read from JSON by field name, and exposes it only
 * through getters, with no setters. Every field is a String except allCount, which is an int.
 * Callers therefore parse prices, rates and counts themselves.
 */
package com.lanbetia.moveyb.HomePage.Subscribe.Bean;

/**
 * 认购信息（wyz/trade/getfirststock 的 data），字段名即 JSON 键名。
 */
public class TransactionBuyBean {

    /**
     * allCount is the only numeric field. If its key is absent it keeps Java's default of 0, while
     * absent String fields stay null.
     */
    private int allCount;        //当前影片总额度
    private String movieCost;    //票房
    private String special;      //回报佣金提成比例
    private String tax;          //回报税点
    private String companyTax;   //企业所得税比例
    private String net;          //净比例
    private String links;        //收益说明的Url
    private String firstPrice;   //价格
    private String commission;   //手续费率
    private String stockId;
    private String movieName;
    /**
     * stockCount, buyCount and maxCount arrive as strings, so callers must convert them before
     * doing any arithmetic.
     */
    private String stockCount;
    private String buyCount;
    private String maxCount;
    private String link;         //用户协议的Url
    private String type;         //"1" 显示计算器

    public int getAllCount() {
        return allCount;
    }

    public String getMovieCost() {
        return movieCost;
    }

    public String getSpecial() {
        return special;
    }

    public String getTax() {
        return tax;
    }

    public String getCompanyTax() {
        return companyTax;
    }

    public String getNet() {
        return net;
    }

    public String getLinks() {
        return links;
    }

    public String getFirstPrice() {
        return firstPrice;
    }

    public String getCommission() {
        return commission;
    }

    public String getStockId() {
        return stockId;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getStockCount() {
        return stockCount;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public String getMaxCount() {
        return maxCount;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }
}
