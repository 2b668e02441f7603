/*
 * Wraps a public list of TagItem, null until assigned from outside.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

public class TagObject {

    public ArrayList<TagItem> list;
}
