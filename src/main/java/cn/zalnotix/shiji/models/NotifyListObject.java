/*
 * Wraps one list of NotifyListItem in a public field that is null until filled.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class NotifyListObject {

    public ArrayList<NotifyListItem> list;
}
