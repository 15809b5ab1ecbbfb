package util.random;

import java.util.Random;

import x2.h;

/**
 * Every call asks the holder again, so no Random is cached in this object.
 */
public final class ThreadLocalRandomSource extends RandomBase {
    public final RandomHolder randomHolder = new RandomHolder();

    @Override
    public final Random getRandom() {
        Object obj = this.randomHolder.get();
        h.d("get(...)", obj);
        return (Random) obj;
    }
}
