package com.garderio.app_yfb.http;

/**
 * The answer of ApiClient.requestNetHandle, on the main thread.
 */
public interface ResultListener {

    /** json is the answer's data as text: an object or list as its JSON, a string as itself. */
    void onSuccess(String json);

    /** msg is the server's message or the network error. */
    void onFailure(String msg);
}
