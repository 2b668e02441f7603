/*
 * Wraps a goods list under the field goods, null until filled.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

public class NewGoodsObject {

    private ArrayList<NewGoodsItem> goods;

    public ArrayList<NewGoodsItem> getGoods() {
        return goods;
    }
}
