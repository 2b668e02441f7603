/*
 * Five option lists, all of SortInfo, each with a getter and a setter so the set can be built or
 * replaced on the device.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

/**
 * The filter options of a goods list: genders, brands, categories, price ranges and sorts.
 */
public class MallLimitOptionInfo {

    /**
     * Each list is null until set, and nothing here creates an empty one, so a null check is
     * needed before iterating.
     */
    private ArrayList<SortInfo> genders;
    private ArrayList<SortInfo> brands;
    private ArrayList<SortInfo> categories;
    /**
     * SortInfo is shared by all five, so a price range and a sort option have the same shape.
     */
    private ArrayList<SortInfo> price_ranges;
    private ArrayList<SortInfo> sorts;

    public ArrayList<SortInfo> getGenders() {
        return genders;
    }

    public void setGenders(ArrayList<SortInfo> genders) {
        this.genders = genders;
    }

    public ArrayList<SortInfo> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<SortInfo> brands) {
        this.brands = brands;
    }

    public ArrayList<SortInfo> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<SortInfo> categories) {
        this.categories = categories;
    }

    public ArrayList<SortInfo> getPrice_ranges() {
        return price_ranges;
    }

    public void setPrice_ranges(ArrayList<SortInfo> price_ranges) {
        this.price_ranges = price_ranges;
    }

    public ArrayList<SortInfo> getSorts() {
        return sorts;
    }

    /**
     * Setters store the given list itself, not a copy, so later changes to that list show through
     * the getter.
     */
    public void setSorts(ArrayList<SortInfo> sorts) {
        this.sorts = sorts;
    }
}
