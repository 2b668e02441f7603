/* Part of the replacement backend (stubs/server): the mall calls (brands, goods, categories, search, flash sales). */
package cn.zalnotix.shiji.server;

public class MallApi {

    public static void register(final ReplacementServer server) {
    }
}
