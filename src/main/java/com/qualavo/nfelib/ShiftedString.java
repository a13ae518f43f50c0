/*
 * Creates one fixed 32-byte text per toString call by narrowing each unsigned-shifted int constant
 * to its low 8 bits and decoding the array with the platform's default charset, writing a constant
 * into key along the way.
 */
package com.qualavo.nfelib;

final class ShiftedString {
    int key;

    // Assembles the text from shifted constants
    @Override
    public String toString() {
        byte[] bytes = new byte[]{
        (byte) (-745305000 >>> 12), (byte) (-790850933 >>> 18), (byte) (1127485290 >>> 16), (byte) (-95408964 >>> 5),
        (byte) (-971139533 >>> 20), (byte) (234479188 >>> 22), (byte) (1120794873 >>> 14), (byte) (698573317 >>> 12),
        (byte) (694183420 >>> 9), (byte) (-1856454363 >>> 10), (byte) (1383907723 >>> 3), (byte) (773439892 >>> 15), (byte) (-1695982903 >>> 1),
                (byte) (-1160988259 >>> 13), (byte) (-1737057901 >>> 23), (byte) (-1412439677 >>> 3), (byte) (956307972 >>> 7), (byte) (184052511 >>> 9),
        (byte) (102178313 >>> 20), (byte) (104360752 >>> 16), (byte) (-963330765 >>> 21), (byte) (324118099 >>> 20), (byte) (1119904266 >>> 9),
        (byte) (-729324372 >>> 8), (byte) (-1557090383 >>> 19), (byte) (-2094193245 >>> 20), (byte) (-538865977 >>> 11), (byte) (-1836854438 >>> 4),
                (byte) (-1987295473 >>> 14), (byte) (809494975 >>> 24), (byte) (1713248082 >>> 20), (byte) (this.key = 638219022)};
        // The final byte comes from bits 4 to 11 of the key assigned in the initializer,
        // overwriting the byte the assignment itself produced.
        bytes[31] = (byte)(this.key >>> 4);
        return new String(bytes);
    }
}
