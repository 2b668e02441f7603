/*
 * Read-only holder of the cart groups; no code here assigns the list.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

/**
 * 购物车，按站点分组
 */
public class ShoppingCartObject {

    private ArrayList<ShoppingCartList> list;

    public ArrayList<ShoppingCartList> getList() {
        return list;
    }
}
