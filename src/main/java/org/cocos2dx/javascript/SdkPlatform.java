/*
 * Supplies fixed platform ids to BasePlatform and, when created, starts Bugly crash reporting with
 * debug logging off.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.fenrelia.BasePlatform;
import com.tencent.bugly.crashreport.CrashReport;

public class SdkPlatform extends BasePlatform{
	/**
	 * Neither id is reassigned in this class, so the getters always return these values.
	 */
	int _kyid = 0;
	int _sdkid = 99999999;

	@Override
	public int getFenreliaId()
	{
		return _kyid;
	}

	@Override
	public int getSDKId()
	{
		return _sdkid;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the base onCreate.
        CrashReport.initCrashReport(_app, "YOUR_BUGLY_APP_ID", false);
    }
}
