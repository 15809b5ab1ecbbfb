/*
 * Adapts a java.util.Random supplied by each subclass to the RandomSource operations, forwarding
 * every int and long call to it.
 */
package util.random;

import java.util.Random;

public abstract class RandomBase extends RandomSource {
    public abstract Random getRandom();

    /** Takes the top bitCount bits; the mask yields 0 when bitCount is 0. */
    @Override
    public final int nextBits(int bitCount) {
        // E.g. bitCount 3: the shift by 29 leaves the top three bits (0 to 7) and the mask is -1;
        // for 0 the shift by 32 acts as 0, so the mask of 0 is needed.
        return (getRandom().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }

    @Override
    public final int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public final int nextInt(int until) {
        return getRandom().nextInt(until);
    }

    @Override
    public final long nextLong() {
        return getRandom().nextLong();
    }
}
