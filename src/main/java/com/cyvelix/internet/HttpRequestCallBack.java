/*
 * Callback for HTTP requests, with one result string for success and one for failure.
 */
package com.cyvelix.internet;

public interface HttpRequestCallBack {

    void onSuccess(String result);

    void onFailure(String result);
}
