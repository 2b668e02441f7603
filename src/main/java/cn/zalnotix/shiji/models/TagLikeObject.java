/*
 * Wraps a public list of TagLikeItem, null until assigned from outside.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

public class TagLikeObject {

    public ArrayList<TagLikeItem> list;
}
