/*
 * Holds seven String profile values with getters and setters and does no checking or conversion.
 * It can be filled through the no-argument constructor plus setters, or all at once through the
 * full constructor.
 */
package com.garvirix.kagdduyuruetkinlik.Yardimci;

public class ProfilBilgi {
    public String SifreliToken;
    public String Ad;
    public String Soyad;
    public String DogumTarihi;
    public String Cinsiyet;
    public String Telefon;
    public String ProfilResmi;

    public String getSifreliToken() {
        return SifreliToken;
    }

    public void setSifreliToken(String sifreliToken) {
        SifreliToken = sifreliToken;
    }

    public String getAd() {
        return Ad;
    }

    public void setAd(String ad) {
        Ad = ad;
    }

    public String getSoyad() {
        return Soyad;
    }

    public void setSoyad(String soyad) {
        Soyad = soyad;
    }

    public String getDogumTarihi() {
        return DogumTarihi;
    }

    public void setDogumTarihi(String dogumTarihi) {
        DogumTarihi = dogumTarihi;
    }

    public String getCinsiyet() {
        return Cinsiyet;
    }

    public void setCinsiyet(String cinsiyet) {
        Cinsiyet = cinsiyet;
    }

    public String getTelefon() {
        return Telefon;
    }

    public void setTelefon(String telefon) {
        Telefon = telefon;
    }

    public String getProfilResmi() {
        return ProfilResmi;
    }

    public void setProfilResmi(String profilResmi) {
        ProfilResmi = profilResmi;
    }

    public ProfilBilgi()
    {

    }

    /**
     * The arguments follow field order: sifreliToken, ad, soyad, dogumTarihi, cinsiyet, telefon,
     * profilResmi. All are Strings, so passing two in the wrong order compiles and stores them in
     * the wrong fields.
     */
    public ProfilBilgi(String sifreliToken, String ad, String soyad, String dogumTarihi, String cinsiyet, String telefon, String profilResmi) {
        SifreliToken = sifreliToken;
        Ad = ad;
        Soyad = soyad;
        DogumTarihi = dogumTarihi;
        Cinsiyet = cinsiyet;
        Telefon = telefon;
        ProfilResmi = profilResmi;
    }
}
