/*
 * Holds one Etkinlik record, ten fields of ints, Strings and two flags, and passes it through a
 * Parcel. It extends the app's own Parcelable class. writeToParcel first lets the parent write its
 * String, int and Bildirim, then appends this class's fields. The Parcel constructor calls
 * super(in) to consume the parent's part before reading its own. Both sides must keep the same
 * order, including the two flags, which go IptalEdildiMi first, then DuzenlendiMi.
 */
package com.garvirix.kagdduyuruetkinlik.Yardimci;

import android.os.Parcel;

public class Etkinlik extends Parcelable{
    public int Id;
    public String Baslik;
    public String Icerik;
    public String Adres;
    public String ResimYolu;
    public int YoneticiId;
    public String EtkinlikBaslangicTarihi;
    public String EtkinlikKayitTarihi;
    public boolean DuzenlendiMi;
    public boolean IptalEdildiMi;

    public void setId(int id) {
        Id = id;
    }

    public void setBaslik(String baslik) {
        Baslik = baslik;
    }

    public void setIcerik(String icerik) {
        Icerik = icerik;
    }

    public void setResimYolu(String resimYolu) {
        ResimYolu = resimYolu;
    }

    public void setYoneticiId(int yoneticiId) {
        YoneticiId = yoneticiId;
    }

    public void setEtkinlikBaslangicTarihi(String etkinlikBaslangicTarihi) {
        EtkinlikBaslangicTarihi = etkinlikBaslangicTarihi;
    }

    public void setEtkinlikKayitTarihi(String etkinlikKayitTarihi) {
        EtkinlikKayitTarihi = etkinlikKayitTarihi;
    }

    public String getAdres() {
        return Adres;
    }

    public void setAdres(String adres) {
        Adres = adres;
    }

    public boolean isIptalEdildiMi() {
        return IptalEdildiMi;
    }

    public void setIptalEdildiMi(boolean iptalEdildiMi) {
        IptalEdildiMi = iptalEdildiMi;
    }

    public boolean isDuzenlendiMi() {
        return DuzenlendiMi;
    }

    public void setDuzenlendiMi(boolean duzenlendiMi) {
        DuzenlendiMi = duzenlendiMi;
    }

    public int getId() {
        return Id;
    }

    public String getBaslik() {
        return Baslik;
    }

    public String getIcerik() {
        return Icerik;
    }

    public String getResimYolu() {
        return ResimYolu;
    }

    public int getYoneticiId() {
        return YoneticiId;
    }

    public String getEtkinlikBaslangicTarihi() {
        return EtkinlikBaslangicTarihi;
    }

    public String getEtkinlikKayitTarihi() {
        return EtkinlikKayitTarihi;
    }

    /**
     * Returns the same static CREATOR object as the field below.
     */
    public static Creator<Etkinlik> getCREATOR() {
        return CREATOR;
    }

    /**
     * The parameter order differs from the field order: resimYolu comes before adres. Both are
     * Strings, so a caller who swaps them gets no compile error, just the values stored in the
     * wrong fields.
     */
    public Etkinlik(int id, String baslik, String icerik, String resimYolu,String adres, int yoneticiId, String etkinlikBaslangicTarihi, String etkinlikKayitTarihi,boolean duzenlendiMi,boolean iptalEdildiMi) {
        Id = id;
        Baslik = baslik;
        Icerik = icerik;
        Adres = adres;
        ResimYolu = resimYolu;
        YoneticiId = yoneticiId;
        EtkinlikBaslangicTarihi = etkinlikBaslangicTarihi;
        EtkinlikKayitTarihi = etkinlikKayitTarihi;
        DuzenlendiMi=duzenlendiMi;
        IptalEdildiMi=iptalEdildiMi;
    }

    /**
     * Leaves the ints at 0, the flags false and the Strings null; the parent's values also stay at
     * their defaults.
     */
    public Etkinlik()
    {

    }

    /**
     * The platform uses this to rebuild an Etkinlik; it goes through the protected Parcel
     * constructor, which reads the parent part first.
     */
    public static final Creator<Etkinlik> CREATOR = new Creator<Etkinlik>() {
        @Override
        public Etkinlik createFromParcel(Parcel in) {
            return new Etkinlik(in);
        }

        @Override
        public Etkinlik[] newArray(int size) {
            return new Etkinlik[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call must come first, because the Parcel constructor reads the parent's three
        // values before Id; dropping or moving it shifts every later read.
        super.writeToParcel(dest,flags);
        dest.writeInt(Id);
        dest.writeString(Baslik);
        dest.writeString(Icerik);
        dest.writeString(Adres);
        dest.writeString(ResimYolu);
        dest.writeInt(YoneticiId);
        dest.writeString(EtkinlikBaslangicTarihi);
        dest.writeString(EtkinlikKayitTarihi);
        // The flags are written as bytes, IptalEdildiMi before DuzenlendiMi, which is the reverse
        // of the constructor's parameter order; the reader must keep this byte order.
        dest.writeByte((byte) (IptalEdildiMi ? 1 : 0));
        dest.writeByte((byte) (DuzenlendiMi ? 1 : 0));
    }

    protected Etkinlik(Parcel in) {
        super(in);
        Id = in.readInt();
        Baslik = in.readString();
        Icerik = in.readString();
        Adres=in.readString();
        ResimYolu = in.readString();
        YoneticiId = in.readInt();
        EtkinlikBaslangicTarihi = in.readString();
        EtkinlikKayitTarihi = in.readString();
        // Any nonzero byte reads as true; the order matches the two writeByte calls above.
        IptalEdildiMi = in.readByte() != 0;
        DuzenlendiMi = in.readByte() != 0;
    }
}
