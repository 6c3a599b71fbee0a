/*
 * Both encoder and decoder are fixed instances that hold no state, so getEncoder and getDecoder
 * always return the same object.
 */
package com.obradex.caac.fatc.utils;

/**
 * java.util.Base64 shaped helper over android.util.Base64 (java.util.Base64 needs API 26):
 * getEncoder().encodeToString(bytes) gives one line without wrapping, getDecoder().decode(text)
 * also accepts wrapped text.
 */
public class Base64 {

    private static final Encoder ENCODER = new Encoder();
    private static final Decoder DECODER = new Decoder();

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static Decoder getDecoder() {
        return DECODER;
    }

    public static class Encoder {
        public String encodeToString(byte[] src) {
            // NO_WRAP keeps the text on one line instead of adding a break every 76 characters.
            return android.util.Base64.encodeToString(src, android.util.Base64.NO_WRAP);
        }
    }

    public static class Decoder {
        public byte[] decode(String src) {
            // DEFAULT decoding skips line breaks; text that is not valid Base64 makes
            // android.util.Base64 throw IllegalArgumentException.
            return android.util.Base64.decode(src, android.util.Base64.DEFAULT);
        }
    }
}
