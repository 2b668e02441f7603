/*
 * Wraps a public list of TagProduceItem, null until assigned from outside.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

public class TagProduceObject {

    public ArrayList<TagProduceItem> list;
}
