/*
 * Single-method callback through which the implementer is asked to refresh the bookcase.
 */
package com.ixrorix.mjzdksxx.bridge;

public interface OnRefreshBookCaseListener {
    void OnRefreshBookCase();
}
