/* Part of the replacement backend (stubs/server): the cart, order, notification and address calls. */
package cn.zalnotix.shiji.server;

public class CartApi {

    public static void register(final ReplacementServer server) {
    }
}
