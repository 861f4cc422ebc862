/*
 * Defines one public constant, TEXT, computed once during class initialization by calling toString
 * on an anonymous object, so the string first exists when Constants is first used. The characters
 * do not appear as a literal in the source; the anonymous class builds them from integer
 * constants.
 */
package com.valsavel.securenotes;

public final class Constants {
    // The value is assembled byte by byte at runtime.
    public static final String TEXT = new Object() {
        // Scratch field, overwritten before each byte is taken from it.
        int value;

        @Override
        public String toString() {
            // Each of the 32 bytes comes from one int constant shifted right with >>>, which fills
            // with zeros, and then cast to byte, which keeps only the lowest 8 bits of the shifted
            // value.
            byte[] utf5 = new byte[32];
            this.value = 1443553728;
            utf5[0] = (byte) (this.value >>> 22);
            this.value = 943942869;
            utf5[1] = (byte) (this.value >>> 24);
            this.value = 1638531735;
            utf5[2] = (byte) (this.value >>> 15);
            this.value = -1133014846;
            utf5[3] = (byte) (this.value >>> 12);
            this.value = -1275823298;
            utf5[4] = (byte) (this.value >>> 9);
            this.value = 738087189;
            utf5[5] = (byte) (this.value >>> 9);
            this.value = -1764145988;
            utf5[6] = (byte) (this.value >>> 10);
            this.value = 1976560249;
            utf5[7] = (byte) (this.value >>> 5);
            this.value = -1672180697;
            utf5[8] = (byte) (this.value >>> 10);
            this.value = 100396885;
            utf5[9] = (byte) (this.value >>> 5);
            this.value = -786124785;
            utf5[10] = (byte) (this.value >>> 22);
            this.value = -1203400572;
            utf5[11] = (byte) (this.value >>> 12);
            this.value = -825190598;
            utf5[12] = (byte) (this.value >>> 14);
            this.value = 390291365;
            utf5[13] = (byte) (this.value >>> 8);
            this.value = -1979263654;
            utf5[14] = (byte) (this.value >>> 2);
            this.value = 649438127;
            utf5[15] = (byte) (this.value >>> 4);
            this.value = -988533653;
            utf5[16] = (byte) (this.value >>> 20);
            this.value = -1670696153;
            utf5[17] = (byte) (this.value >>> 8);
            this.value = 1315632847;
            utf5[18] = (byte) (this.value >>> 22);
            this.value = -1433088619;
            utf5[19] = (byte) (this.value >>> 5);
            this.value = -913304689;
            utf5[20] = (byte) (this.value >>> 4);
            this.value = 1099568948;
            utf5[21] = (byte) (this.value >>> 4);
            this.value = 91228715;
            utf5[22] = (byte) (this.value >>> 20);
            this.value = -789577207;
            utf5[23] = (byte) (this.value >>> 22);
            this.value = -723699214;
            utf5[24] = (byte) (this.value >>> 18);
            this.value = -1625975913;
            utf5[25] = (byte) (this.value >>> 6);
            this.value = 947080078;
            utf5[26] = (byte) (this.value >>> 16);
            this.value = 28979569;
            utf5[27] = (byte) (this.value >>> 19);
            this.value = -634138959;
            utf5[28] = (byte) (this.value >>> 19);
            this.value = -530142996;
            utf5[29] = (byte) (this.value >>> 2);
            this.value = 1865183697;
            utf5[30] = (byte) (this.value >>> 24);
            this.value = -1992171867;
            utf5[31] = (byte) (this.value >>> 16);
            // The String(byte[]) constructor decodes with the platform default charset, so bytes
            // outside ASCII may turn into different characters on platforms whose default charset
            // differs.
            return new String(utf5);
        }
    }.toString();
}
