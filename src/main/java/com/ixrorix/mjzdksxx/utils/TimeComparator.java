/*
 * Orders BookCityFreeOnTimeBean objects by the length of their free period, free_end minus
 * free_start parsed as longs, shortest first.
 */
package com.ixrorix.mjzdksxx.utils;

import android.text.TextUtils;

import com.ixrorix.mjzdksxx.bean.main.BookCityFreeOnTimeBean;

import java.util.Comparator;

public class TimeComparator implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        int flag = 0;
        BookCityFreeOnTimeBean stu0 = (BookCityFreeOnTimeBean) arg0;//取对象
        BookCityFreeOnTimeBean stu1 = (BookCityFreeOnTimeBean) arg1;
        // Beans compare equal here only when all four fields are empty; otherwise both pairs are
        // parsed.
        if (TextUtils.isEmpty(stu0.getFree_end()) && TextUtils.isEmpty(stu0.getFree_start()) && TextUtils.isEmpty(stu1.getFree_end()) && TextUtils.isEmpty(stu1.getFree_start())) {
            return 0;
        }
        Long long1 = Long.parseLong(stu0.getFree_end()) - Long.parseLong(stu0.getFree_start());
        Long long2 = Long.parseLong(stu1.getFree_end()) - Long.parseLong(stu1.getFree_start());
        // Example: start 100 and end 400 give 300, start 0 and end 200 give 200, so the result is
        // positive and the second bean sorts first.
        flag = long1.compareTo(long2);
        return flag; //升序为 flag
    }
}
