/*
 * Groups the two shapes a chapter request can return as nested static classes; ChapterRead itself
 * has no fields. Unlike the list beans, both factories accept a null object and return a filled
 * bean instead of throwing. txt is the only field with a setter in either class, and that setter
 * lets the caller replace the stored text later.
 */
package com.ixrorix.mjzdksxx.bean.main;

import org.json.JSONObject;

/**
 * chapter.php 的两种回答：已购或免费时是完整章节 {@link Chapter}，需要付费时是带价格的试读
 * {@link ChapterPart}。两者的 txt 都是编码后的正文，由阅读页解码后写回。
 */
public class ChapterRead {

    /**
     * 完整章节。
     */
    public static class Chapter {

        private String txt; //正文

        /**
         * A null object gives a chapter with empty text; a missing key reads as "".
         */
        public static Chapter getEntity(JSONObject object) {
            Chapter bean = new Chapter();
            bean.txt = object == null ? "" : object.optString("txt");
            return bean;
        }

        public String getTxt() {
            return txt;
        }

        /**
         * setTxt overwrites the stored text in place, so later getTxt calls no longer return what
         * the server sent, and anyone holding the same Chapter sees the new value.
         */
        public void setTxt(String txt) {
            this.txt = txt;
        }
    }

    /**
     * 付费章节的试读部分与价格。single_purchase 为 1 时这本书只能整本购买。
     */
    public static class ChapterPart {

        private String title;         //章节名
        private String num;           //字数
        private String bi;            //章节价格（书币）
        private String txt;           //试读正文
        private int single_purchase;  //1 整本购买
        private String price_yj;      //整本原价
        private String price_yhj;     //整本优惠价，"0.00" 或空为没有优惠

        /**
         * Reads each key named like its field; a null object reads as an empty one.
         */
        public static ChapterPart getEntity(JSONObject object) {
            ChapterPart bean = new ChapterPart();
            if (object == null) {
                // An empty object is swapped in so that the opt calls below never dereference
                // null. A null input therefore gives title, txt and both prices as "", num and bi
                // as "0", and single_purchase as 0.
                object = new JSONObject();
            }
            bean.title = object.optString("title");
            bean.num = object.optString("num", "0");
            bean.bi = object.optString("bi", "0");
            bean.txt = object.optString("txt");
            // optInt yields 0 when the key is missing or its value is not numeric, so only a value
            // that reads as 1 marks a whole-book purchase.
            bean.single_purchase = object.optInt("single_purchase");
            bean.price_yj = object.optString("price_yj");
            // price_yhj has no fallback, so a missing key gives "", one of the two "no discount"
            // forms listed on the field.
            bean.price_yhj = object.optString("price_yhj");
            return bean;
        }

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }

        public String getBi() {
            return bi;
        }

        public String getTxt() {
            return txt;
        }

        /**
         * Replaces the trial text in place; the server's original string is not kept anywhere else
         * in this object.
         */
        public void setTxt(String txt) {
            this.txt = txt;
        }

        public int getSingle_purchase() {
            return single_purchase;
        }

        public String getPrice_yj() {
            return price_yj;
        }

        public String getPrice_yhj() {
            return price_yhj;
        }
    }
}
