// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android), which no Maven registry serves.
// Holds the downloaded animation file; frames are not decoded.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
