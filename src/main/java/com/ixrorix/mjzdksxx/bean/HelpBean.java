/*
 * Help entries are built only through four static factories over a private constructor, so the
 * type code always matches the kind of question and stays within 0 to 3.
 */
package com.ixrorix.mjzdksxx.bean;

/**
 * 帮助中心的一个问题。type 决定点击后的去向：0 打开答案页，1 打开粉丝等级说明，2 联系客服 QQ，
 * 3 联系合作 QQ。
 */
public class HelpBean {

    private String title;   //问题
    private String content; //答案
    private int type;       //0 普通，1 粉丝，2 客服，3 合作

    /**
     * Being private, it stops any caller from pairing a title with a type the factories do not
     * offer.
     */
    private HelpBean(String title, String content, int type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }

    /**
     * 普通问答，点击后显示答案。
     */
    public static HelpBean getNormalEntity(String title, String content) {
        return new HelpBean(title, content, 0);
    }

    /**
     * 粉丝等级问题，没有答案文字，点击后打开粉丝等级说明。
     */
    public static HelpBean getFansEntity(String title) {
        // Content is "" rather than null, so getContent never returns null for this kind.
        return new HelpBean(title, "", 1);
    }

    /**
     * 客服问题，点击后联系客服 QQ。
     */
    public static HelpBean getKeFuEntity(String title, String content) {
        return new HelpBean(title, content, 2);
    }

    /**
     * 合作问题，点击后联系合作 QQ。
     */
    public static HelpBean getHZEntity(String title, String content) {
        return new HelpBean(title, content, 3);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
