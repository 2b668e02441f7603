/*
 * Single-method listener that receives a MessageResult when a load ends, whatever its status.
 */
package com.cyvelix.api;

import com.cyvelix.model.MessageResult;

public interface DataLoadListener {

    void onLoadData(MessageResult result);
}
