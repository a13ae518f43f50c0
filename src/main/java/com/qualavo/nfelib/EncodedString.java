/*
 * Produces a fixed 32-byte text each time toString runs: every int constant is shifted right
 * unsigned and cast to byte, keeping only its low 8 bits, and the array becomes a String in the
 * platform's default charset.
 */
package com.qualavo.nfelib;

final class EncodedString {
    int key;

    // Assembles the text from shifted constants
    @Override
    public String toString() {
        byte[] bytes = new byte[]{
                (byte) (-812103581 >>> 14), (byte) (454219679 >>> 19), (byte) (340376846 >>> 11), (byte) (906644910 >>> 24),
                (byte) (294726261 >>> 19), (byte) (-858847657 >>> 18), (byte) (1239155942 >>> 2), (byte) (-1573495401 >>> 12),
                (byte) (846515576 >>> 9), (byte) (626341457 >>> 8), (byte) (-271474102 >>> 11), (byte) (-481318831 >>> 20),
                (byte) (-70229154 >>> 4), (byte) (674024718 >>> 6), (byte) (-1716569964 >>> 23), (byte) (-1874824353 >>> 4),
                (byte) (-1539099432 >>> 2), (byte) (910389968 >>> 12), (byte) (898948496 >>> 24), (byte) (-425948539 >>> 21),
                (byte) (1234397742 >>> 19), (byte) (-1387895266 >>> 9), (byte) (336107978 >>> 3), (byte) (-293391700 >>> 7),
                (byte) (-1707448654 >>> 8), (byte) (-272259988 >>> 1), (byte) (851672498 >>> 24), (byte) (-140863358 >>> 7),
                (byte) (280233496 >>> 5), (byte) (1729149776 >>> 21), (byte) (-156922277 >>> 6), (byte) (this.key = 951664616)};
        // Slot 31 is overwritten with bits 24 to 31 of the key just stored, replacing the low byte
        // the initializer put there.
        bytes[31] = (byte)(this.key >>> 24);
        return new String(bytes);
        }
}
