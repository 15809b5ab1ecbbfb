package schedule;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import util.random.RandomSource;

/**
 * Продюсирует «человеческие» задержки:
 *  - реактивную задержку перед первым действием;
 *  - задержку после нажатия «Отправить».
 *
 * Использование:
 *  - [DEFAULT] — параметры по умолчанию (320 / 420 мс);
 *  - [FAST] — ускоренные параметры (160 / 210 мс).
 */
public final class HumanDelay {

    public static final HumanDelay DEFAULT = new HumanDelay(new TimingConfig(0.0d, 0.0d, 63));

    public static final HumanDelay FAST = new HumanDelay(new TimingConfig(160.0d, 210.0d, 46));

    public final TimingConfig config;

    public HumanDelay(TimingConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.config = config;
    }

    /**
     * Log-normal выборка (Box–Muller) с медианой [median] и сигмой [sigma], ограниченная [min]..[max].
     * При median <= 0 возвращает [min], при sigma <= 0 — саму медиану.
     */
    public static long sampleLogNormal(double median, double sigma, long min, long max) {
        if (median <= 0.0d) {
            return min;
        }
        if (!(sigma <= 0.0d)) {
            double u1 = RandomSource.DEFAULT.nextDouble(1.0E-9d, 1.0d);
            double u2 = RandomSource.SOURCE.getRandom().nextDouble();
            double sqrt = Math.sqrt(Math.log(u1) * (-2.0d));
            median = Math.exp(sigma * (Math.cos(u2 * 2 * Math.PI) * sqrt) + Math.log(median));
        }
        return RangesKt.coerceIn((long) median, min, max);
    }

    /**
     * Задержка после отправки (250–2500 мс).
     */
    public final long nextAfterSendDelay() {
        TimingConfig timingConfig = this.config;
        return sampleLogNormal(timingConfig.afterSendMedianMs, timingConfig.actionSigma, 250L, 2500L);
    }

    /**
     * Реактивная задержка (120–2500 мс).
     */
    public final long nextReactionDelay() {
        TimingConfig timingConfig = this.config;
        return sampleLogNormal(timingConfig.reactionMedianMs, timingConfig.reactionSigma, 120L, 2500L);
    }
}
