/*
 * Callback for an asynchronous result: a typed response, an error message, and a finish signal.
 */
package com.zaldevo.card.listener;

public interface OnResponseListener<T> {

    void onFinish();

    void onResponse(T response);

    void onError(String message);
}
