/*
 * Holds one Etkilesim record, made of three int ids, a flag and a String, and flattens it into a
 * Parcel. writeToParcel and the Parcel constructor use the same field order, and the flag travels
 * as a single byte.
 */
package com.garvirix.kagdduyuruetkinlik.Yardimci;

import android.os.Parcel;

public class Etkilesim implements android.os.Parcelable {
    public int Id;
    public int UyeId;
    public int BildirimId;
    public boolean OkunmaDurumu;
    public String GeriBildirim;

    public Etkilesim()
    {

    }

    /**
     * The arguments follow field order: id, uyeId, bildirimId, then the flag and the String. The
     * three ints share a type, so swapping them compiles without error.
     */
    public Etkilesim(int id, int uyeId, int bildirimId, boolean okunmaDurumu, String geriBildirim) {
        Id = id;
        UyeId = uyeId;
        BildirimId = bildirimId;
        OkunmaDurumu = okunmaDurumu;
        GeriBildirim = geriBildirim;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getUyeId() {
        return UyeId;
    }

    public void setUyeId(int uyeId) {
        UyeId = uyeId;
    }

    public int getBildirimId() {
        return BildirimId;
    }

    public void setBildirimId(int bildirimId) {
        BildirimId = bildirimId;
    }

    public boolean isOkunmaDurumu() {
        return OkunmaDurumu;
    }

    public void setOkunmaDurumu(boolean okunmaDurumu) {
        OkunmaDurumu = okunmaDurumu;
    }

    public String getGeriBildirim() {
        return GeriBildirim;
    }

    public void setGeriBildirim(String geriBildirim) {
        GeriBildirim = geriBildirim;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(UyeId);
        dest.writeInt(BildirimId);
        // true is written as byte 1 and false as 0; the reader below treats any nonzero byte as
        // true.
        dest.writeByte((byte) (OkunmaDurumu ? 1 : 0));
        dest.writeString(GeriBildirim);
    }

    /**
     * Reads Id, UyeId, BildirimId, the flag byte, then GeriBildirim, mirroring writeToParcel; a
     * mismatch would shift every value after it.
     */
    protected Etkilesim(Parcel in) {
        Id = in.readInt();
        UyeId = in.readInt();
        BildirimId = in.readInt();
        OkunmaDurumu = in.readByte() != 0;
        GeriBildirim = in.readString();
    }

    public static final Creator<Etkilesim> CREATOR = new Creator<Etkilesim>() {
        @Override
        public Etkilesim createFromParcel(Parcel in) {
            return new Etkilesim(in);
        }

        @Override
        public Etkilesim[] newArray(int size) {
            return new Etkilesim[size];
        }
    };
}
