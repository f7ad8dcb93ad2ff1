/*
 * Holds one paragraph's text and a selection flag that callers toggle through setChecked. The flag
 * is false until it is set.
 */
package com.ixrorix.mjzdksxx.bean.support;

public class ChaptersGroup {

    private String groupTxt;  //段落文字
    private boolean checked;  //段落是否被选中

    public String getGroupTxt() {
        return groupTxt;
    }

    public void setGroupTxt(String groupTxt) {
        this.groupTxt = groupTxt;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
