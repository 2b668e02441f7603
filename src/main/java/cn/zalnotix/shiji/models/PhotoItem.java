/*
 * Read-only photo record; time is a string whose format nothing here fixes, and img holds the
 * image as a string.
 */
package cn.zalnotix.shiji.models;

public class PhotoItem {

    private int id;
    private String name;
    private String img;
    private String time;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getTime() {
        return time;
    }
}
