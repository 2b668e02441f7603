package cn.zalnotix.shiji.models;

import java.util.ArrayList;

/**
 * Wraps a public list of WorkItem, null until assigned from outside.
 */
public class WorkObject {

    public ArrayList<WorkItem> list;
}
