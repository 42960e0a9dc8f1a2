// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner), which no Maven registry serves.
package com.bigkoo.convenientbanner.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView, int position);
}
