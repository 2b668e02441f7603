/*
 * Plain holder for one reply whose fields are all public and mutable, so anyone holding it can
 * change them.
 */
package cn.zalnotix.shiji.models;

/**
 * One server reply: code 0 is success; CODE_LOSS_LOGIN means the request needs a signed-in user.
 */
public class HttpMessage {

    public static final int CODE_NETWORK_ERROR = -1;
    public static final int CODE_LOSS_LOGIN = 401;

    public int code;
    public String message;
    /** The reply's data, parsed into the model the callers cast it to. */
    public Object obj;
    /** The raw JSON text of the reply's data. */
    public String data;

    /**
     * Any code other than 0, including CODE_NETWORK_ERROR and CODE_LOSS_LOGIN, counts as failure
     * here.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isLossLogin() {
        return code == CODE_LOSS_LOGIN;
    }
}
