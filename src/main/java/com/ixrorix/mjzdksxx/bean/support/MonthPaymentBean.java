/*
 * Holds one monthly payment option as three strings, all supplied together by the only constructor
 * and replaceable through setters. No parsing happens here, so the amount and the discount flag
 * are kept exactly as passed.
 */
package com.ixrorix.mjzdksxx.bean.support;

public class MonthPaymentBean {

    private String payMonth;        //缴费月份
    private String payFavorable;    //是否优惠
    private String payMoney;        //缴费金额

    public MonthPaymentBean(String payMonth, String payFavorable, String payMoney) {
        this.payMonth = payMonth;
        this.payFavorable = payFavorable;
        this.payMoney = payMoney;
    }

    public String getPayMonth() {
        return payMonth;
    }

    public void setPayMonth(String payMonth) {
        this.payMonth = payMonth;
    }

    public String getPayFavorable() {
        return payFavorable;
    }

    public void setPayFavorable(String payFavorable) {
        this.payFavorable = payFavorable;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }
}
