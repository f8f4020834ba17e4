/*
 * Turns the raw string reply into a typed one: the final onAsyncResponseSuccess parses it with
 * Gson into the class given to the constructor, then calls the abstract overload with the result.
 * Parse errors and empty replies go to onAsyncException instead, so this path hands the typed
 * overload only non-null objects. The other callbacks only log or do nothing until a subclass
 * overrides them.
 */
package com.hn669.sdk.inner.handler;

import com.belbetor.sdk.http.handler.AsyncResponseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hn669.sdk.inner.params.ResponseParams;
import com.hn669.sdk.inner.utils.WL;

/**
 * Parses each reply into its ResponseParams class on the main thread. A reply that is not its JSON
 * goes to onAsyncException. onAsyncNetworkException is for requests that could not be sent for
 * want of a network.
 */
public abstract class SimpleAsyncResponseHandler<T extends ResponseParams> extends AsyncResponseHandler {

    private static final String TAG = SimpleAsyncResponseHandler.class.getSimpleName();

    private static final Gson GSON = new Gson();

    /**
     * Gson fills this class's fields by matching reply keys to field names.
     */
    private final Class<T> clazz;

    public SimpleAsyncResponseHandler(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Final, so subclasses cannot skip the parsing; they override the typed overload instead.
     */
    @Override
    public final void onAsyncResponseSuccess(int taskId, String response) {
        T result;
        try {
            result = GSON.fromJson(response, clazz);
        } catch (JsonParseException e) {
            WL.e(TAG, "onAsyncResponseSuccess ---> bad reply: " + response);
            onAsyncException(taskId, e);
            return;
        }
        // Gson returns null for an empty reply rather than throwing, so that case gets its own
        // exception here.
        if (result == null) {
            onAsyncException(taskId, new JsonParseException("empty reply"));
            return;
        }
        onAsyncResponseSuccess(taskId, result);
    }

    public abstract void onAsyncResponseSuccess(int taskId, T responseParams);

    @Override
    public void onAsyncCancel(int taskId) {
        WL.d(TAG, "onAsyncCancel ---> " + taskId);
    }

    @Override
    public void onAsyncException(int taskId, Exception exception) {
        WL.e(TAG, "onAsyncException ---> " + exception);
    }

    public void onAsyncNetworkException(int taskId, Exception exception) {
        WL.e(TAG, "onAsyncNetworkException ---> " + exception);
    }

    @Override
    public void onAsyncSendRequest(int taskId) {
    }
}
