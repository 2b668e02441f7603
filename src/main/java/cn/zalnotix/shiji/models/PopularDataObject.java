/*
 * Public fields only; datas is an array of maps, each mapping a string key to a string array.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地缓存的热门搜索数据（"popularData"）
 */
public class PopularDataObject {

    public ArrayList<String> arrayList;
    public String stamp;
    public HashMap<String, String[]>[] datas;
}
