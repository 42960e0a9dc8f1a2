// Stand-in for the SenseTime card OCR SDK (not on Maven Central): only the members the app calls.
package com.sensetime.idcard;

import android.os.Parcel;
import android.os.Parcelable;

/** ID card result: side, text fields. */
public class a_2 extends com.sensetime.card.a_2 {

    public enum b_2 {
        FRONT, BACK
    }

    private final b_2 side;
    private final String[] fields;

    /** fields: name, sex, nation, birth, address, id, authority, validity */
    public a_2(b_2 side, String name, String sex, String nation, String birth, String address, String id,
               String authority, String validity) {
        this.side = side;
        this.fields = new String[]{name, sex, nation, birth, address, id, authority, validity};
    }

    /** side */
    public b_2 f() { return side; }
    /** name */
    public String m() { return fields[0]; }
    /** sex */
    public String o() { return fields[1]; }
    /** nation */
    public String n() { return fields[2]; }
    /** birth date */
    public String i() { return fields[3]; }
    /** address */
    public String g() { return fields[4]; }
    /** id number */
    public String k() { return fields[5]; }
    /** issuing authority */
    public String h() { return fields[6]; }
    /** validity */
    public String p() { return fields[7]; }

    /** description for logs */
    public String b() {
        return "IDCard " + side + (side == b_2.FRONT ? " " + m() + " " + k() : " " + h() + " " + p());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(side.ordinal());
        dest.writeStringArray(fields);
    }

    public static final Parcelable.Creator<a_2> CREATOR = new Parcelable.Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
            b_2 side = b_2.values()[in.readInt()];
            String[] f = in.createStringArray();
            return new a_2(side, f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7]);
        }

        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };
}
