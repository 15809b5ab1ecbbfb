/*
 * Base of the random generators: subclasses supply raw bits, ints and longs, and nextLong(from,
 * until) builds a uniform bounded long from them. DEFAULT forwards to SOURCE at call time, so
 * creating it before SOURCE is set is harmless.
 */
package util.random;

import android.os.Build;
import random.SystemRandomSource;

public abstract class RandomSource {
    public static final SerializableRandom DEFAULT;
    public static final RandomBase SOURCE;

    static {
        DEFAULT = new SerializableRandom();
        Integer num = Build.VERSION.SDK_INT;
        // A null value or 34 and above selects SystemRandomSource; anything lower selects
        // ThreadLocalRandomSource.
        SOURCE = (num == null || num.intValue() >= 34) ? new SystemRandomSource() : new ThreadLocalRandomSource();
    }

    /**
     * Shared by the long and double range checks, e.g. (5, 5) gives "Random range is empty: [5,
     * 5).".
     */
    public static String boundsErrorMessage(Object from, Object until) {
        return "Random range is empty: [" + from + ", " + until + ").";
    }

    public abstract int nextBits(int bitCount);

    public abstract int nextInt();

    public abstract int nextInt(int until);

    public abstract long nextLong();

    /**
     * Returns a value in [from, until) and throws IllegalArgumentException when until <= from.
     */
    public long nextLong(long from, long until) {
        if (until <= from) {
            throw new IllegalArgumentException(boundsErrorMessage(from, until).toString());
        }
        // Can overflow: from = Long.MIN_VALUE with until = 1 gives a negative range, which sends
        // control to the final loop.
        long range = until - from;
        if (range > 0L) {
            long offset;
            // -range & range isolates the lowest set bit, so equality holds only for powers of
            // two, e.g. 8 & -8 == 8.
            if ((-range & range) == range) {
                // Power-of-two range: take the needed number of random bits directly.
                int low = (int) range;
                int high = (int) (range >>> 32);
                if (low != 0) {
                    // E.g. range 8: numberOfLeadingZeros(8) is 28, so nextBits(3) yields 0 to 7;
                    // the mask reads the bits as unsigned.
                    offset = nextBits(31 - Integer.numberOfLeadingZeros(low)) & 0xffffffffL;
                } else if (high != 1) {
                    // For 2^33 and above, the exponent of high picks the upper bits and nextInt
                    // fills the low 32, e.g. range 2^40 takes 8 upper bits.
                    offset = ((long) nextBits(31 - Integer.numberOfLeadingZeros(high)) << 32) + (nextInt() & 0xffffffffL);
                } else {
                    // Range is exactly 2^32, which one unsigned int covers.
                    offset = nextInt() & 0xffffffffL;
                }
            } else {
                long bits;
                // Rejection sampling: the shift gives a non-negative 63-bit draw, and the loop
                // retries when the draw falls in the last incomplete block of size range, where
                // the sum overflows, so each remainder is equally likely.
                do {
                    bits = nextLong() >>> 1;
                    offset = bits % range;
                } while (range - 1L + (bits - offset) < 0L);
            }
            return from + offset;
        }
        // The range overflowed a long: draw until the value falls inside it.
        long value;
        do {
            // The range spans at least 2^63 values, so each full 64-bit draw lands inside with
            // probability at least one half.
            value = nextLong();
        } while (from > value || value >= until);
        return value;
    }
}
