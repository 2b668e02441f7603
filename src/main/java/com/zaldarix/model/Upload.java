/*
 * Attachment data; callers check the local path first and fall back to the URL when it is empty.
 */
package com.zaldarix.model;

public class Upload {

    private String url;
    private String local_path;

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return local_path;
    }
}
