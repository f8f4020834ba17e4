/*
 * Lets a dialog fragment hand itself to its host activity.
 */
package com.hn669.sdk.inner.ui.assist;

import androidx.fragment.app.Fragment;

/**
 * 弹框关闭时通知宿主Activity决定下一步
 */
public interface OnFinishActivityListener {

    public void doFinishActivity(Fragment fragment);
}
