/*
 * Holds two Strings, an int group id and a token, set once by its only constructor; the class
 * offers no getters or setters.
 */
package com.garvirix.kagdduyuruetkinlik.Yardimci;

public class Uye {
    private String Ad;
    private String Soyad;
    private int GrupId;
    private String Token;

    public Uye(String ad, String soyad, int grupId, String token) {
        Ad = ad;
        Soyad = soyad;
        GrupId = grupId;
        Token = token;
    }
}
