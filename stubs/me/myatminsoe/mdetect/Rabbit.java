package me.myatminsoe.mdetect;

import com.google.myanmartools.TransliterateZ2U;

/**
 * Stand-in for mdetect-android's Rabbit (not served by any registry here): Zawgyi to Unicode,
 * handed on to myanmar-tools' TransliterateZ2U.
 */
public class Rabbit {
    private static final TransliterateZ2U CONVERTER = new TransliterateZ2U("Zawgyi to Unicode");

    public static String zg2uni(String zawgyi) {
        return zawgyi == null ? null : CONVERTER.convert(zawgyi);
    }
}
