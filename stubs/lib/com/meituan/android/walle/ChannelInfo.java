package com.meituan.android.walle;

/**
 * Stand-in for Walle's channel info (com.meituan.android.walle.ChannelInfo, walle-reader), which no
 * registry serves. The channel name a package was stamped with.
 */
public class ChannelInfo {

    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
