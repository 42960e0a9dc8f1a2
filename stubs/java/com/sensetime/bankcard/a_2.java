// Stand-in for the SenseTime card OCR SDK (not on Maven Central): only the members the app calls.
package com.sensetime.bankcard;

import android.os.Parcel;
import android.os.Parcelable;

/** Bank card result. */
public class a_2 extends com.sensetime.card.a_2 {

    private final String number, bankName, bankId, cardName, cardType;

    public a_2(String number, String bankName, String bankId, String cardName, String cardType) {
        this.number = number;
        this.bankName = bankName;
        this.bankId = bankId;
        this.cardName = cardName;
        this.cardType = cardType;
    }

    /** card number */
    public String h() { return number; }
    /** bank name */
    public String b() { return bankName; }
    /** issuer identification number */
    public String a() { return bankId; }
    /** card name */
    public String c() { return cardName; }
    /** card type */
    public String d() { return cardType; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{number, bankName, bankId, cardName, cardType});
    }

    public static final Parcelable.Creator<a_2> CREATOR = new Parcelable.Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
            String[] f = in.createStringArray();
            return new a_2(f[0], f[1], f[2], f[3], f[4]);
        }

        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };
}
