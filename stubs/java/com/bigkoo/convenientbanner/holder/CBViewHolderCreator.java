// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner), which no Maven registry serves.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/** Makes the page holders: the layout of a page and the holder over an inflated page. */
public interface CBViewHolderCreator {
    Holder createHolder(View itemView, int position);

    int getLayoutId(int position);
}
