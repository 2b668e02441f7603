/*
 * Wraps one list of LikerItem in a public field that is null until filled.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

public class LikerObject {

    public ArrayList<LikerItem> list;
}
