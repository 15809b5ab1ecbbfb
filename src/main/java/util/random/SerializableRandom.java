/*
 * Stateless RandomSource that forwards every call to the shared RandomSource.SOURCE and adds a
 * bounded double draw built on that source's java.util.Random.
 */
package util.random;

import java.io.Serializable;

public final class SerializableRandom extends RandomSource implements Serializable {
    public final int nextBits(int bitCount) {
        return RandomSource.SOURCE.nextBits(bitCount);
    }

    public final int nextInt() {
        return RandomSource.SOURCE.nextInt();
    }

    public final int nextInt(int until) {
        return RandomSource.SOURCE.nextInt(until);
    }

    public final long nextLong() {
        return RandomSource.SOURCE.nextLong();
    }

    public final long nextLong(long from, long until) {
        return RandomSource.SOURCE.nextLong(from, until);
    }

    public final double nextDouble(double from, double until) {
        RandomBase randomBase = RandomSource.SOURCE;
        // Throws NullPointerException if SOURCE is null.
        randomBase.getClass();
        // The negated form also rejects NaN bounds, since any comparison with NaN is false.
        if (!(until > from)) {
            throw new IllegalArgumentException(RandomSource.boundsErrorMessage(from, until).toString());
        }
        double nextAfter;
        // E.g. from = -Double.MAX_VALUE and until = Double.MAX_VALUE: the difference is infinite,
        // yet each halved bound is finite.
        if (Double.isInfinite(until - from) && !Double.isInfinite(from) && !Double.isNaN(from) && !Double.isInfinite(until) && !Double.isNaN(until)) {
            // The span overflows, so scale half of it and add it twice.
            double half = ((until / 2.0d) - (from / 2.0d)) * randomBase.getRandom().nextDouble();
            nextAfter = from + half + half;
        } else {
            // nextDouble lies in [0, 1), scaled to the span and shifted by from.
            nextAfter = from + randomBase.getRandom().nextDouble() * (until - from);
        }
        // Rounding can make the result reach until, so it is pulled down to the largest double
        // below until to keep the upper bound exclusive.
        return nextAfter >= until ? Math.nextAfter(until, Double.NEGATIVE_INFINITY) : nextAfter;
    }
}
