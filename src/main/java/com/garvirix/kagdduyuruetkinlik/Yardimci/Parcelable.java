/*
 * A base class implementing android.os.Parcelable that writes a String, an int and a nested
 * Bildirim, in that order. Etkinlik extends it, so these three values lead every Etkinlik parcel.
 */
package com.garvirix.kagdduyuruetkinlik.Yardimci;

import android.os.Parcel;

public class Parcelable implements android.os.Parcelable {
    private String Ad;
    private int Yas;
    private Bildirim bildirim;

    public Parcelable()
    {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Ad);
        dest.writeInt(Yas);
        dest.writeParcelable(bildirim, flags);
    }

    protected Parcelable(Parcel in) {
        Ad = in.readString();
        Yas = in.readInt();
        bildirim = in.readParcelable(Bildirim.class.getClassLoader());
    }
}
