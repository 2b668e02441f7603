/*
 * Opening hours for one day: the day as an int, and the start and end times as unparsed strings.
 */
package cn.zalnotix.shiji.navigation;

public class ShopHoursInfo {

    private int day_ofweek;
    private String start_time;
    private String end_time;

    public int getDay_ofweek() {
        return day_ofweek;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
