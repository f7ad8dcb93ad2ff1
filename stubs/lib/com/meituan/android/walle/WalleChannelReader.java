package com.meituan.android.walle;

import android.content.Context;

/**
 * Stand-in for Walle's channel reader (com.meituan.android.walle.WalleChannelReader,
 * walle-reader), which no registry serves. Walle stamps the channel into the APK signing block; this
 * build is never stamped, so the package carries no channel and the answer is null.
 */
public class WalleChannelReader {

    /**
     * @return 渠道信息；包中没有渠道时返回 null
     */
    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}
