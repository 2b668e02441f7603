/* Part of the replacement backend (stubs/server): the help-desk endpoints the bundled chat SDK calls. */
package cn.zalnotix.shiji.server;

public class HelpDeskApi {

    public static void register(final ReplacementServer server) {
    }
}
