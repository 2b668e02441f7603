/*
 * Declares an empty class with no fields, methods or explicit supertype.
 */
package cn.zalnotix.shiji.adapter;

public class NewMallGoodsAdapter {
}
