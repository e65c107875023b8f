/*
 * Carries the figures of one buy order to the confirmation dialog that DialogFactory builds. The
 * subscribe screen creates a fresh instance per buy click and fills in the stock id, quantity,
 * price, total, rate and fee through the setters. Total and fee are BigDecimal, while price is a
 * Float.
 */
package com.lanbetia.moveyb.HomePage.Subscribe.Bean;

import java.math.BigDecimal;

public class TransactionBuyDialogBean {

    private BigDecimal balance; //交易资金
    /**
     * Float copy of the entered price; the total in tradefee is computed from the price text
     * itself, not from this value.
     */
    private Float price ;
    private int num ;
    /**
     * Quantity times the price text, e.g. 200 and "10.00" give 2000.00.
     */
    private BigDecimal tradefee;  //交易费用
    /**
     * Rate kept as text; the activity turns it into a BigDecimal to derive tradecommission, e.g.
     * "0.003" on 2000.00 gives 6.00000.
     */
    private String commission;  //手续费率
    private BigDecimal tradecommission;  //手续费
    private String stockId;
    private String paypassword;
    private String paycredential;

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getPaycredential() {
        return paycredential;
    }

    public void setPaycredential(String paycredential) {
        this.paycredential = paycredential;
    }

    public String getPaypassword() {
        return paypassword;
    }

    public void setPaypassword(String paypassword) {
        this.paypassword = paypassword;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public BigDecimal getTradefee() {
        return tradefee;
    }

    public void setTradefee(BigDecimal tradefee) {
        this.tradefee = tradefee;
    }

    public BigDecimal getTradecommission() {
        return tradecommission;
    }

    public void setTradecommission(BigDecimal tradecommission) {
        this.tradecommission = tradecommission;
    }
}
