package com.talnoria.elevatorguard.google.zxing.camera;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.talnoria.elevatorguard.google.zxing.view.ViewfinderView;

/** Passes the points zxing finds while decoding to the viewfinder, which marks them. */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }
}
