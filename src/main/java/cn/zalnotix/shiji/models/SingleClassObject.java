/*
 * Wraps a public list of category types, each a read-only id, name and icon.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

/**
 * The product types at the top of the categories.
 */
public class SingleClassObject {

    /**
     * Public and never assigned here, so it is null until filled from outside.
     */
    public ArrayList<SingleClassItem> goods;

    public static class SingleClassItem {

        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
