/* Part of the replacement backend (stubs/server): the community calls (users, works, tags, comments, follows). */
package cn.zalnotix.shiji.server;

public class CommunityApi {

    public static void register(final ReplacementServer server) {
    }
}
