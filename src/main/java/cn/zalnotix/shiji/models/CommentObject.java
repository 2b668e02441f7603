/*
 * Wraps one list of comments in a public field that is null until filled.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

public class CommentObject {

    public ArrayList<CommentItem> list;
}
