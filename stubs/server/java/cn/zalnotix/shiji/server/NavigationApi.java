/* Part of the replacement backend (stubs/server): the navigation calls (countries, cities, lines, news, malls, stores, coupons). */
package cn.zalnotix.shiji.server;

public class NavigationApi {

    public static void register(final ReplacementServer server) {
    }
}
