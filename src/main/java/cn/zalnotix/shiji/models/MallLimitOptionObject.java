/*
 * The field named list holds one MallLimitOptionInfo, not a list.
 */
package cn.zalnotix.shiji.models;

public class MallLimitOptionObject {

    private MallLimitOptionInfo list;

    public MallLimitOptionInfo getList() {
        return list;
    }
}
