/*
 * Wraps a public list of TagWorkItem, null until assigned from outside.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

public class TagWorkObject {

    public ArrayList<TagWorkItem> list;
}
