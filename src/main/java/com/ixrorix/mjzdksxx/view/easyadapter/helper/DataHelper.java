/*
 * Sets out list-style operations on items of type T: add or insert, remove by index or by item,
 * replace, clear, bulk add, membership test and indexed read.
 */
package com.ixrorix.mjzdksxx.view.easyadapter.helper;

import java.util.List;

public interface DataHelper<T> {

    void add(T data);

    void add(int index, T data);

    void remove(int index);

    boolean remove(T data);

    void modify(int index, T data);

    void modify(T oldData, T data);

    void clear();

    boolean addAll(List<T> datas);

    boolean addAll(int index, List<T> datas);

    boolean contains(T data);

    T getData(int index);

}
