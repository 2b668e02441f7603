/*
 * Read-only detail of one mall: names, cover, location fields, address, telephone, rating, branch
 * count and map coordinate.
 */
package cn.zalnotix.shiji.navigation;

public class MallDetailInfo {

    private String name;
    private String cn_name;
    private String cover;
    private String country;
    private String city;
    private String area;
    private String address;
    private String telephone;
    /**
     * Stays 0 when absent, so a real rating of 0 can't be told apart from a missing one.
     */
    private float rate;
    /**
     * Likewise 0 when absent.
     */
    private int branch_count;
    private MapInfo coordinate;

    public String getName() {
        return name;
    }

    public String getCn_name() {
        return cn_name;
    }

    public String getCover() {
        return cover;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public float getRate() {
        return rate;
    }

    public int getBranch_count() {
        return branch_count;
    }

    public MapInfo getCoordinate() {
        return coordinate;
    }
}
