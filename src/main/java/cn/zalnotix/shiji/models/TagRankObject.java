/*
 * Wraps a public list of TagRankItem, null until assigned from outside.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

public class TagRankObject {

    public ArrayList<TagRankItem> list;
}
