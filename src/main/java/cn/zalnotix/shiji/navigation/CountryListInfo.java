/*
 * One country entry, all read-only: id, English and Chinese names, brief, cover, map coordinate, a
 * list of titled info blocks, and a title and content.
 */
package cn.zalnotix.shiji.navigation;

import java.util.ArrayList;

public class CountryListInfo {

    private String id;
    private String name;
    private String cn_name;
    private String brief;
    private String cover;
    private MapInfo coordinate;
    private ArrayList<TaxAndInfos> infos;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCn_name() {
        return cn_name;
    }

    public String getBrief() {
        return brief;
    }

    public String getCover() {
        return cover;
    }

    public MapInfo getCoordinate() {
        return coordinate;
    }

    public ArrayList<TaxAndInfos> getInfos() {
        return infos;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return id + " " + name;
    }
}
