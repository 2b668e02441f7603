/* Part of the replacement backend (stubs/server): a failed call, answered as {"code":code,"message":...}. */
package cn.zalnotix.shiji.server;

public class ApiException extends Exception {

    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
