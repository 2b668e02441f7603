/*
 * Three values for a scroll's direction: stopped, up or down.
 */
package cn.zalnotix.shiji.widgets;

public enum ScrollState {
    STOP, UP, DOWN
}
