/*
 * Stand-in for the channel SDK's server (com.hn669.sdk.inner): answers each request that
 * HttpEngineApi posts to <server>/hn669/<name> with the JSON its response class reads,
 * {"state":{"code":..,"msg":..},"data":{..}}, computed from the request's form fields.
 * Not part of the shipped program.
 */
package com.lorralia.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

public final class ChannelServer {

    private static final Gson GSON = new Gson();

    private ChannelServer() {
    }

    static synchronized String handle(String name, Map<String, String> form) {
        switch (name) {
            // one case a request name; each answers through ok(..) or fail(..)
            default:
                return fail(404, "unknown request: " + name);
        }
    }

    /** A success (code 1) with the given data object (a map, a JsonObject or a plain bean). */
    static String ok(Object data) {
        return answer(1, "success", data);
    }

    static String fail(int code, String msg) {
        return answer(code, msg, null);
    }

    static String answer(int code, String msg, Object data) {
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        JsonObject root = new JsonObject();
        root.add("state", state);
        if (data != null) {
            root.add("data", GSON.toJsonTree(data));
        }
        return root.toString();
    }
}
