/*
 * Declares an empty adapter class with no fields or methods.
 */
package cn.zalnotix.shiji.adapter;

public class FilterAdapter {
}
