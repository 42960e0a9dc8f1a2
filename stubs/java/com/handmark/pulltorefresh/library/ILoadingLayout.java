// Stand-in for the outside SDK "Android-PullToRefresh" (com.handmark.pulltorefresh.library), which no
// Maven repository serves. Only the members the app calls; behaviour worked out from those callers.
package com.handmark.pulltorefresh.library;

/** Texts shown by the loading row at one end of a pull-to-refresh view. */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
