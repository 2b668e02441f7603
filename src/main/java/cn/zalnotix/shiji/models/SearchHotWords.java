/*
 * Read-only; the field is named arrayList, but its getter is getData.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

/**
 * The hot search words; for getShopSearchData also the popular words and their stamp, kept by the
 * search screen in the shape of PopularDataObject.
 */
public class SearchHotWords {

    /**
     * Null when the reply has no words, so check it before reading its length.
     */
    private String[] words;
    private String stamp;
    private ArrayList<String> arrayList;

    public String[] getWords() {
        return words;
    }

    /** The popular words, or null when the stamp sent is still current. */
    public ArrayList<String> getData() {
        return arrayList;
    }
}
