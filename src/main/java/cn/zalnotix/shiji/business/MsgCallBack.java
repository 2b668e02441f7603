/*
 * Callback that receives the finished message of an HTTP request.
 */
package cn.zalnotix.shiji.business;

import cn.zalnotix.shiji.models.HttpMessage;

public interface MsgCallBack {

    void onResult(HttpMessage msg);
}
