/*
 * Keeps the server base address, and the H5 page address derived from it, as static fields that
 * setServer replaces together.
 */
package cn.zalnotix.shiji;

/**
 * Server addresses. The default points at this machine; the system property "shiji.server"
 * (or an assignment at run time) points the app at another replacement server.
 */
public class HttpOptions {

    public static String BASEURL = System.getProperty("shiji.server", "http://127.0.0.1:8090");
    /**
     * Computed once when the class loads; assigning BASEURL directly, without setServer, leaves
     * this on the old base.
     */
    public static String HTMLURL = BASEURL + "/h5";

    public static void setServer(String baseUrl) {
        BASEURL = baseUrl;
        HTMLURL = baseUrl + "/h5";
    }
}
