/*
 * Reply shape whose data is a ConfigInfo, the same type HttpEngineConduits caches as JSON.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.ConfigInfo;

/**
 * 平台配置（configInfo）的返回。
 */
public class ConfigInfoResponseParams extends ResponseParams {

    private ConfigInfo data;

    public ConfigInfo getData() {
        return data;
    }
}
