/*
 * Rebuilds the same 32-byte text on every toString call by shifting each int constant right
 * without sign and casting to byte, which keeps only bits 0 to 7, before decoding the array with
 * the platform's default charset.
 */
package com.qualavo.nfelib;

final class PackedString {
    int key;

    // Assembles the text from shifted constants
    @Override
    public String toString() {
        byte[] bytes = new byte[]{
                (byte) (589793155 >>> 20), (byte) (-1851110886 >>> 19), (byte) (-1173520092 >>> 14), (byte) (204336315 >>> 21),
                (byte) (-1405340056 >>> 4), (byte) (-2108969770 >>> 2), (byte) (948804762 >>> 14), (byte) (-1280607646 >>> 1),
                (byte) (-120759235 >>> 17), (byte) (2053352839 >>> 2), (byte) (956453307 >>> 3), (byte) (108627612 >>> 5),
                (byte) (-253353438 >>> 13), (byte) (-324841699 >>> 21), (byte) (2120158356 >>> 5), (byte) (-954735026 >>> 4),
                (byte) (371891038 >>> 7), (byte) (173117378 >>> 11), (byte) (995766852 >>> 8), (byte) (1464691654 >>> 14),
                (byte) (-1919130021 >>> 15), (byte) (1736018145 >>> 11), (byte) (-389883088 >>> 17), (byte) (-1385385891 >>> 13),
                (byte) (1285036200 >>> 7), (byte) (476330246 >>> 17), (byte) (-537336280 >>> 5), (byte) (-448392399 >>> 12),
                (byte) (-738826890 >>> 9), (byte) (-1728296705 >>> 23), (byte) (148439584 >>> 14), (byte) (this.key = 610397922)};
        // The key is assigned inside the initializer, then its bits 16 to 23 replace whatever the
        // cast left in the final slot.
        bytes[31] = (byte)(this.key >>> 16);
        return new String(bytes);
    }
}
