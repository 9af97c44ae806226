/*
 * Three outcomes of an asynchronous HTTP call; onFail also carries the OkHttp Response, so a
 * caller can read its status code.
 */
package com.valvotra.app.printerplugin.base;

import okhttp3.Response;

/**
 * Outcome of an asynchronous HTTP call. T is the type the reply body is read into.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    /**
     * The request could not be sent, or its reply could not be read as T.
     */
    void onError(Exception e);

    /**
     * The server answered with a status that is not 2xx.
     */
    void onFail(Response response, Exception e);
}
