/*
 * Wraps a public CountryListInfo list; toString prints the list, or "null" when it is unset.
 */
package cn.zalnotix.shiji.navigation;

import java.util.ArrayList;

public class CountryListObject {

    public ArrayList<CountryListInfo> list;

    @Override
    public String toString() {
        return "" + list;
    }
}
