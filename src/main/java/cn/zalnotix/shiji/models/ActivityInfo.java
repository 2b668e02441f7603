/*
 * Holds an activity id and type, and is write-only: it has setters but no getters.
 */
package cn.zalnotix.shiji.models;

public class ActivityInfo {

    private int activityId;
    private int activityType;

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }
}
