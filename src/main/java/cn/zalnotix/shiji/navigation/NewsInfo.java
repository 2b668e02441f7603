/*
 * Read-only news entry of id, title, brief and cover; like CountryListInfo, it keeps ids as
 * strings.
 */
package cn.zalnotix.shiji.navigation;

public class NewsInfo {

    private String id;
    private String title;
    private String brief;
    private String cover;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getCover() {
        return cover;
    }
}
