package com.hn669.sdk.inner.params;

/**
 * 修改密码（modifyPassword）的返回，只有结果状态。
 */
public class ModifyPasswordResponseParams extends ResponseParams {
}
