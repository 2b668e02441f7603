/*
 * Wraps one list of PhotoItem in a public field that is null until filled.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

public class PhotoObject {

    public ArrayList<PhotoItem> list;
}
