package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.State;

/**
 * Base of every reply of the channel SDK's server: {"state":{"code":..,"msg":..},"data":{..}}.
 * Subclasses add their "data" field.
 */
public class ResponseParams {

    private State state;

    public State getState() {
        return state;
    }

    public boolean isSuccess() {
        return state != null && state.getCode() == 1;
    }
}
