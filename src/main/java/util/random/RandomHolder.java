package util.random;

import java.util.Random;

/**
 * One Random per thread, created on the thread's first get().
 */
public final class RandomHolder extends ThreadLocal<Random> {
    @Override
    protected final Random initialValue() {
        return new Random();
    }
}
