/*
 * Chained setters store the refresh and load-more switches and the progress settings; the getters
 * return them as they were set.
 */
package com.mivetia.android.core.ui.materialrefresh.v2;

/**
 * Settings for the refresh layout of a CommonRecyclerLayout, applied by setRefreshLayoutParam.
 */
public class RefreshLayoutParamBuilder {
    /**
     * Refresh and load-more are on by default; every other setting starts at false, 0 or null.
     */
    private boolean refreshEnabled = true;
    private boolean enableLoadMore = true;
    private boolean overLay;
    private int progressOffset;
    /**
     * Stored by reference, so changes to the array after it is set show through getProgressColors.
     */
    private int[] progressColors;
    private boolean showProgressBg;
    private int progressSize;

    public RefreshLayoutParamBuilder setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        return this;
    }

    public RefreshLayoutParamBuilder setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
        return this;
    }

    public RefreshLayoutParamBuilder setOverlay(boolean overLay) {
        this.overLay = overLay;
        return this;
    }

    /** Top offset of the progress, in dp. */
    public RefreshLayoutParamBuilder setProgressOffset(int progressOffset) {
        this.progressOffset = progressOffset;
        return this;
    }

    public RefreshLayoutParamBuilder setProgressColors(int[] progressColors) {
        this.progressColors = progressColors;
        return this;
    }

    public RefreshLayoutParamBuilder setShowProgressBg(boolean showProgressBg) {
        this.showProgressBg = showProgressBg;
        return this;
    }

    public RefreshLayoutParamBuilder setProgressSize(int progressSize) {
        this.progressSize = progressSize;
        return this;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public boolean isOverLay() {
        return overLay;
    }

    public int getProgressOffset() {
        return progressOffset;
    }

    public int[] getProgressColors() {
        return progressColors;
    }

    public boolean isShowProgressBg() {
        return showProgressBg;
    }

    public int getProgressSize() {
        return progressSize;
    }
}
