/*
 * Single-method callback that asks its implementer to run a refresh when called.
 */
package com.ixrorix.mjzdksxx.bridge;

/**
 * 刷新接口
 */
public interface OnRefreshListener {
    void onRefresh();
}
