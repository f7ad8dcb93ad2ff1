/*
 * Single-method callback that asks its implementer to refresh the personal message view.
 */
package com.ixrorix.mjzdksxx.bridge;

public interface OnRefreshPersonalMessage {
    void onRefreshPersonalMessage();
}
