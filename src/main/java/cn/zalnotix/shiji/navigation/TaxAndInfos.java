/*
 * A titled text block; CountryListInfo holds a list of them.
 */
package cn.zalnotix.shiji.navigation;

public class TaxAndInfos {

    private String title;
    private String des;

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }
}
