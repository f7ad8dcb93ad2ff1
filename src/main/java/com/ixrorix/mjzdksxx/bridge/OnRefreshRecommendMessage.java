/*
 * Single-method callback that asks its implementer to refresh the recommendation message view.
 */
package com.ixrorix.mjzdksxx.bridge;

public interface OnRefreshRecommendMessage {
    public void onRefreshRecommendMessage();
}
