/*
 * Reports the removed row's view together with its list position.
 */
package com.hn669.sdk.inner.ui.assist;

import android.view.View;

/**
 * 下拉列表项删除监听
 */
public interface OnItemRemoveListener {

    public void OnItemRemove(View removeItem, int position);
}
