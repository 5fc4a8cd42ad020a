/*
 * Shared values: String keys, three reply texts, a store link, two ids and a request timeout of
 * 20000 ms, which is 20 seconds. The fields are public static but not final, so any code can
 * change them at runtime for the whole process.
 */
package com.garvirix.kagdduyuruetkinlik.Yardimci;

public class VarsayilanDegiskenler {
    public static String ETKINLIK_YAKLASAN="ETKINLIK_YAKLASAN";
    public static String ETKINLIK_ENSON="ETKINLIK_ENSON";
    public static String ETKINLIK_GECMIS="ETKINLIK_GECMIS";

    /**
     * These values hold non-ASCII characters, so any comparison against them must use exactly the
     * same strings.
     */
    public static String KATILIYORUM="Katılıyorum";
    public static String KATILMIYORUM="Katılmıyorum";
    public static String KARARSIZIM="Kararsızım";

    public static String TUMU="TUMU";
    public static String TAKIP_ETTIKLERIM="TAKIP_ETTIKLERIM";
    public static String TAKIP_ETMEDIKLERIM="TAKIP_ETMEDIKLERIM";

    //Google play puanla- yorumla linki
    public static String PUANLA_URL ="https://play.google.com/store/apps/details?id=com.garvirix.kagdduyuruetkinlik";
    //Abone Id
    public static int ABONE_ID=24;
    //Yönetici Id
    public static int YONETICI_ID=88;

    //api server gelmesi için beklenicek süre
    public static int MY_SOCKET_TIMEOUT_MS = 20000;

}
