/*
 * Callback pair marking when an auto-book deletion begins and finishes, with a result code.
 */
package com.ixrorix.mjzdksxx.bridge;

public interface OnDeleteAutoBookListener {
    static final int FAILED = 0;
    static final int SUCCESS = 1;

    void onBegin();

    void onFinish(int result);
}
