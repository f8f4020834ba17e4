/*
 * Reply shape for a version check. The nested fields have no getters, so only reflection reads
 * them, such as the Gson re-serialization in HttpEngineConduits.cacheVersionInfo.
 */
package com.hn669.sdk.inner.params;

/**
 * 版本检查（checkVersion）的返回：服务器上的最新版本，初始化时缓存。
 */
public class CheckVersionResponseParams extends ResponseParams {

    private CheckVersionResponseData data;

    public CheckVersionResponseData getData() {
        return data;
    }

    public static class CheckVersionResponseData {

        private int versionCode;

        private String versionName;

        private String downloadUrl;
    }
}
