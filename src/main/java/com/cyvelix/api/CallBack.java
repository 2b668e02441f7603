/*
 * Two-way callback carrying one result string for success and one for failure.
 */
package com.cyvelix.api;

public interface CallBack {

    void onSuccess(String result);

    void onFailure(String result);
}
