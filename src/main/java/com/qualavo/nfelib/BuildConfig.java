package com.qualavo.nfelib;

/**
 * Keys that WebServiceTask hands to StringCipher, taken from the package's string classes.
 */
public final class BuildConfig {
    public static final String P2 = new EncodedString().toString();
    public static final String P3 = new PackedString().toString();
    public static final String P4 = new ScrambledString().toString();
}
