package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.WanSDK;

/**
 * Fields every request to the SDK server carries. HttpEngine.createCommonRequestParams fills them
 * from the SDK config just before posting; the game id comes from the WanSDK configuration.
 */
public class BaseRequestParams {

    private String gameId;

    private String channelId;

    /* 渠道key */
    private String channel_str;

    private String inner_sdk_version;

    private int gameVersionCode;

    private String gameVersionName;

    private String deviceOaid;

    public BaseRequestParams() {
        gameId = WanSDK.getInstance().getGameId();
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannel_str(String channel_str) {
        this.channel_str = channel_str;
    }

    public void setInner_sdk_version(String inner_sdk_version) {
        this.inner_sdk_version = inner_sdk_version;
    }

    public void setGameVersionCode(int gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }

    public void setGameVersionName(String gameVersionName) {
        this.gameVersionName = gameVersionName;
    }

    public void setDeviceOaid(String deviceOaid) {
        this.deviceOaid = deviceOaid;
    }
}
