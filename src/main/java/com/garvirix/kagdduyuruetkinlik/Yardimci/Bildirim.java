/*
 * Holds one Bildirim record, made of three ints and three Strings, and flattens it into an Android
 * Parcel so it can be passed as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order. CREATOR is what the platform calls to rebuild an instance from
 * that data.
 */
package com.garvirix.kagdduyuruetkinlik.Yardimci;

import android.os.Parcel;

public class Bildirim implements android.os.Parcelable {
    public int Id;
    public int GonderenId;
    public int GeriBildirimTipiId;
    public String Baslik;
    public String Icerik;
    public String GonderimTarihi;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getGonderenId() {
        return GonderenId;
    }

    public void setGonderenId(int gonderenId) {
        GonderenId = gonderenId;
    }

    public int getGeriBildirimTipiId() {
        return GeriBildirimTipiId;
    }

    public void setGeriBildirimTipiId(int geriBildirimTipiId) {
        GeriBildirimTipiId = geriBildirimTipiId;
    }

    public String getBaslik() {
        return Baslik;
    }

    public void setBaslik(String baslik) {
        Baslik = baslik;
    }

    public String getIcerik() {
        return Icerik;
    }

    public void setIcerik(String icerik) {
        Icerik = icerik;
    }

    public String getGonderimTarihi() {
        return GonderimTarihi;
    }

    public void setGonderimTarihi(String gonderimTarihi) {
        GonderimTarihi = gonderimTarihi;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


        // The write order is Id, GonderenId, GeriBildirimTipiId, then Baslik, Icerik and
        // GonderimTarihi. The Parcel constructor reads in exactly this order, so adding or moving
        // a field means changing both places, or every later value is read from the wrong
        // position.
        dest.writeInt(Id);
        dest.writeInt(GonderenId);
        dest.writeInt(GeriBildirimTipiId);
        dest.writeString(Baslik);
        dest.writeString(Icerik);
        dest.writeString(GonderimTarihi);
    }

    /**
     * Leaves the ints at 0 and the Strings null until the setters run.
     */
    public Bildirim()
    {

    }

    protected Bildirim(Parcel in) {
        Id = in.readInt();
        GonderenId = in.readInt();
        GeriBildirimTipiId = in.readInt();
        Baslik = in.readString();
        Icerik = in.readString();
        GonderimTarihi = in.readString();
    }

    /**
     * The platform finds this static field by the name CREATOR when it unparcels; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<Bildirim> CREATOR = new Creator<Bildirim>() {
        @Override
        public Bildirim createFromParcel(Parcel in) {
            return new Bildirim(in);
        }

        @Override
        public Bildirim[] newArray(int size) {
            return new Bildirim[size];
        }
    };

}
