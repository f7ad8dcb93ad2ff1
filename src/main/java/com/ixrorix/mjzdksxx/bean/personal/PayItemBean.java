/*
 * Plain holder for one payment option: an int amount, an int mGhostMoney, a vote text and an int
 * tag. All four are set by the four-argument constructor or by the setters, with no checks on the
 * values.
 */
package com.ixrorix.mjzdksxx.bean.personal;

public class PayItemBean {

    int mMoney;  //钱数
    int mGhostMoney;
    String mPresentedVotes;
    /**
     * Starts at 0 when the no-argument constructor is used, until setTag changes it.
     */
    int tag = 0;

    public PayItemBean() {
    }

    public PayItemBean(int money, int ghostMoney ,String presentedVotes,int tag) {
        this.mMoney = money;
        this.mGhostMoney = ghostMoney;
        this.mPresentedVotes = presentedVotes;
        this.tag = tag;
    }

    public String getPresentedVotes() {
        return mPresentedVotes;
    }

    public void setPresentedVotes(String presentedVotes) {
        mPresentedVotes = presentedVotes;
    }

    public int getMoney() {
        return mMoney;
    }

    public void setMoney(int money) {
        mMoney = money;
    }

    public int getGhostMoney() {
        return mGhostMoney;
    }

    public void setGhostMoney(int ghostMoney) {
        mGhostMoney = ghostMoney;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
