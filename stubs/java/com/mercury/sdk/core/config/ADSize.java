// Stand-in for the Mercury (Advance) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.mercury.sdk.core.config;

/** Width and height of an ad view (px, or -1 match parent / -2 wrap content). */
public class ADSize {
    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
