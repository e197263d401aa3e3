/*
 * Enumerates twenty color lookup tables, each bound to a fixed integer index from 1 to 20 that
 * getLutIndex returns.
 */
package com.branonex.swCore;

public enum SeekwareLut {

        LUT_GRAYSCALE(1),
        LUT_COOL(2),
        LUT_FIRE(3),
        LUT_GLOW(4),
        LUT_ICA(5),
        LUT_SPECTRUM(6),
        LUT_SMART(7),
        LUT_UNIONJACK(8),
        LUT_YELLOWHOT(9),
        LUT_COLDEST(10),
        LUT_HOTTEST(11),
        LUT_REDHOT(12),
        LUT_SEPIA(13),
        LUT_ROYAL(14),
        LUT_JET(15),
        LUT_GEM(16),
        LUT_BLACK(17),
        LUT_PETCOLOR(18),
        LUT_HOTMETALBLUE(19),
        LUT_HOTIRON(20);

        private final int id;
        SeekwareLut(int id) {
            this.id = id;
        }
        /**
         * Returns the declared index, not the ordinal: LUT_GRAYSCALE gives 1 while its ordinal is
         * 0.
         */
        public int getLutIndex() {
            return this.id;
        }
}
