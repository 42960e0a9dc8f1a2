// Stand-in for the pelrofen ID card recognition engine (native library, not on Maven Central): only the members the
// app calls. It has no recognition model: no card is ever found.
package com.pelrofen.nativelib;

import android.graphics.Rect;

public class IDCardScan {

    /** Recognition result of one frame. */
    public static class Result {
        /** rotation (degrees) */
        public int j;
        /** processed card image, ARGB_8888 pixels */
        public byte[] k;
        /** image width */
        public int l;
        /** image height */
        public int m;
        public int fieldCount;
        public String[] fieldValues = new String[0];
        public int[] fieldTypes = new int[0];
        public String headImagePath;
        private int cardType = -1;
        private int[] corners = new int[8];
        private int confidence;
        private boolean error = true;

        /** card area in the 600x378 card image, moved inwards by inset */
        public Rect e(int inset) {
            return new Rect(inset, inset, 600 - inset, 378 - inset);
        }

        public boolean hasError() {
            return error;
        }

        /** 0 front, 2 back, -1 none */
        public int getCardType() {
            return cardType;
        }

        public int[] getCorners() {
            return corners;
        }

        public int getConfidence() {
            return confidence;
        }
    }

    /** @return number of fields found; 0 = no card */
    public static int RecognizeCardPreview(byte[] yuv, int width, int height, Result result, int autoDetect) {
        result.fieldCount = 0;
        return 0;
    }

    /** fills result.k/l/m with the processed card image; the stand-in has none */
    public static int ProcessImagePreview(byte[] yuv, int width, int height, Result result) {
        result.k = null;
        return 0;
    }

    /** @return number of corners found (coords: x1,y1..x4,y4); the stand-in finds none */
    public static int DetectCard(byte[] data, int width, int height, int format, int rotate, int index, int multiPer, int[] coords) {
        return 0;
    }

    public static void ReleaseMemory() {
    }
}
