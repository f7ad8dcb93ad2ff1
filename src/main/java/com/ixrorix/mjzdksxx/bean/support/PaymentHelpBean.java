/*
 * Immutable question-and-answer pair for the subscription help list, set once by the constructor
 * and exposed through two getters.
 */
package com.ixrorix.mjzdksxx.bean.support;

/**
 * 包月帮助的一条问答。
 */
public class PaymentHelpBean {

    private String title;   //问题
    private String content; //回答

    public PaymentHelpBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
