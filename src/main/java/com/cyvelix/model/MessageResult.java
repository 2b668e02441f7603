/*
 * Status holder for DataLoadListener; a new instance reports failure until setErrorStatus(0) is
 * called.
 */
package com.cyvelix.model;

public class MessageResult {

    // 0 成功, 1 失败
    private int errorStatus = 1;

    public int getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
    }
}
