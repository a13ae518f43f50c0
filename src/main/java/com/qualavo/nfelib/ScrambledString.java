/*
 * Returns a constant 32-byte text built fresh in toString: each entry is an int constant shifted
 * right unsigned and narrowed to byte, so only its lowest 8 bits count, and new String decodes the
 * bytes with the platform's default charset.
 */
package com.qualavo.nfelib;

final class ScrambledString {
    int key;

    // Assembles the text from shifted constants
    @Override
    public String toString() {
        byte[] bytes = new byte[]{
                (byte) (1397526044 >>> 13), (byte) (-606572448 >>> 14), (byte) (-1701359888 >>> 23), (byte) (631678065 >>> 1),
                (byte) (-1813561246 >>> 1), (byte) (1682027008 >>> 11), (byte) (-1618106731 >>> 5), (byte) (820288247 >>> 23),
                (byte) (-1844377915 >>> 1), (byte) (-2029967238 >>> 21), (byte) (1313663789 >>> 22), (byte) (923641264 >>> 14),
                (byte) (1042009172 >>> 6), (byte) (281426605 >>> 18), (byte) (1771084863 >>> 19), (byte) (-141150476 >>> 12),
                (byte) (1630833350 >>> 24), (byte) (-202957635 >>> 7), (byte) (-32269775 >>> 7), (byte) (1465857399 >>> 8), (byte) (424438426 >>> 23),
                (byte) (857241103 >>> 15), (byte) (-1121137136 >>> 6), (byte) (-525832994 >>> 2), (byte) (-643327682 >>> 19),
                (byte) (-348740911 >>> 16), (byte) (-160193332 >>> 1), (byte) (1642263843 >>> 24), (byte) (-1545704188 >>> 9),
                (byte) (1606928808 >>> 3), (byte) (2113476792 >>> 7), (byte) (this.key = -940006565)};
        // Narrowing keeps bits 4 to 11 of the key stored one line above, so the key's sign does
        // not affect the last byte.
        bytes[31] = (byte)(this.key >>> 4);
        return new String(bytes);
    }
}
