/*
 * Write-only query object: it has setters only, so nothing here reads it back.
 */
package cn.zalnotix.shiji.models;

/**
 * The query of a goods list or search: the ids are comma-separated, genders by key.
 */
public class ParaObject {

    private int id;
    private String word;
    /**
     * Example: categories 3 and 7 are set as "3,7"; the string is stored as given, with no joining
     * or checks.
     */
    private String category_ids;
    private String genders;
    private String brand_ids;
    /**
     * id and count default to 0 and the string fields to null when not set.
     */
    private int count;
    private String sort_id;
    private String price_ranges_id;

    public void setId(int id) {
        this.id = id;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setCategory_ids(String category_ids) {
        this.category_ids = category_ids;
    }

    public void setGenders(String genders) {
        this.genders = genders;
    }

    public void setBrand_ids(String brand_ids) {
        this.brand_ids = brand_ids;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public void setPrice_ranges_id(String price_ranges_id) {
        this.price_ranges_id = price_ranges_id;
    }
}
