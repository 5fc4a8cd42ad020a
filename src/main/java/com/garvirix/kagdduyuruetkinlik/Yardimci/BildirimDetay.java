/*
 * Bundles a Bildirim, an Etkilesim and two Strings into one Parcelable. The nested objects go
 * through writeParcelable and readParcelable, which store the class name with the data, so each
 * read needs that class's loader. A null nested object is written as null and comes back as null.
 */
package com.garvirix.kagdduyuruetkinlik.Yardimci;

import android.os.Parcel;

public class BildirimDetay implements android.os.Parcelable {
    public BildirimDetay()
    {

    }

    public Bildirim _bildirim;
    public String grupAdi;
    public String geriBildirimTuru;
    public Etkilesim _etkilesim;

    public Bildirim get_bildirim() {
        return _bildirim;
    }

    public void set_bildirim(Bildirim _bildirim) {
        this._bildirim = _bildirim;
    }

    public String getGrupAdi() {
        return grupAdi;
    }

    public void setGrupAdi(String grupAdi) {
        this.grupAdi = grupAdi;
    }

    public String getGeriBildirimTuru() {
        return geriBildirimTuru;
    }

    public void setGeriBildirimTuru(String geriBildirimTuru) {
        this.geriBildirimTuru = geriBildirimTuru;
    }

    public Etkilesim get_etkilesim() {
        return _etkilesim;
    }

    public void set_etkilesim(Etkilesim _etkilesim) {
        this._etkilesim = _etkilesim;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is Bildirim, grupAdi, geriBildirimTuru, then Etkilesim, and it must match
        // the Parcel constructor below.
        dest.writeParcelable(_bildirim,flags);
        dest.writeString(grupAdi);
        dest.writeString(geriBildirimTuru);
        dest.writeParcelable(_etkilesim,flags);
    }

    protected BildirimDetay(Parcel in) {
        // Bildirim's class loader lets the framework find Bildirim.CREATOR from the stored class
        // name.
        _bildirim = in.readParcelable(Bildirim.class.getClassLoader());
        grupAdi = in.readString();
        geriBildirimTuru = in.readString();
        _etkilesim = in.readParcelable(Etkilesim.class.getClassLoader());
    }

    public static final Creator<BildirimDetay> CREATOR = new Creator<BildirimDetay>() {
        @Override
        public BildirimDetay createFromParcel(Parcel in) {
            return new BildirimDetay(in);
        }

        @Override
        public BildirimDetay[] newArray(int size) {
            return new BildirimDetay[size];
        }
    };
}
