/*
 * Read-only goods record: prices are strings, discount is a float, and the cover's size comes in a
 * nested CoverInfo.
 */
package cn.zalnotix.shiji.models;

/**
 * A goods item in the mall's lists.
 */
public class NewGoodsItem {

    /**
     * The id is a string here, unlike the int ids of most other models.
     */
    private String id;
    private String title;
    private String cover;
    /**
     * Null when no size was given, and width and height default to 0; divide as floats and guard
     * against a zero width, e.g. a 300 by 400 cover gives 400f / 300 ≈ 1.33, while int division
     * gives 1.
     */
    private CoverInfo cover_info;
    private String price;
    private String list_price;
    private float discount;
    private String site;
    private int status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public CoverInfo getCover_info() {
        return cover_info;
    }

    public String getPrice() {
        return price;
    }

    public String getList_price() {
        return list_price;
    }

    public float getDiscount() {
        return discount;
    }

    public String getSite() {
        return site;
    }

    public int getStatus() {
        return status;
    }

    public static class CoverInfo {

        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
