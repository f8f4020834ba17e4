package com.hn669.sdk.inner.params.bean;

/**
 * The "state" part of every server reply: code 1 is success, any other code a failure with its
 * message.
 */
public class State {

    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
