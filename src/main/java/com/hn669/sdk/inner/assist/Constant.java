package com.hn669.sdk.inner.assist;

/**
 * Constants shared by the SDK's screens.
 */
public final class Constant {

    private Constant() {
    }

    /**
     * Which observer of CallbackObservable a result goes to.
     */
    public enum CallType {
        CALL_LOGIN,
        CALL_PAY
    }
}
