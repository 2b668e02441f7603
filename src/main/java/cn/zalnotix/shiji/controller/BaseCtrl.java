/*
 * Base class for the controllers; it records whether the attached view is shown and offers empty
 * lifecycle hooks to override.
 */
package cn.zalnotix.shiji.controller;

public abstract class BaseCtrl {

    public static final boolean DEBUG = false;
    protected boolean isViewActive;

    public void setViewShow() {
        // The flag is set before the hook runs, so onViewShow already sees the new state.
        isViewActive = true;
        onViewShow();
    }

    public void setViewHidden() {
        isViewActive = false;
        onViewHidden();
    }

    public void onViewShow() {
    }

    public void onViewHidden() {
    }

    public void onCreate(){};
    public void onDestory(){};

}
