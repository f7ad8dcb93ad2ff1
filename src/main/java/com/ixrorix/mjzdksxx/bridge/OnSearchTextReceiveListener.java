/*
 * Single-method callback that hands one received search string to the implementer.
 */
package com.ixrorix.mjzdksxx.bridge;

public interface OnSearchTextReceiveListener {
    public void onSearchTextReceive(String str);
}
