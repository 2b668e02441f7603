/*
 * One filter option whose check flag records whether it is selected; id, key and name label it,
 * and product_type_id links it to a product type.
 */
package cn.zalnotix.shiji.models;

/**
 * One filter option. Genders are told apart by key, the others by id.
 */
public class SortInfo {

    /**
     * Has no setter, unlike key and name, so it keeps the value it was filled with, 0 by default.
     */
    private int id;
    private String key;
    private String name;
    private int product_type_id;
    /**
     * False on a new object until setCheck changes it.
     */
    private boolean check;

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProduct_type_id() {
        return product_type_id;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
