package schedule;

/**
 * Описание параметров человеческой задержки.
 */
public final class TimingConfig {

    /** Медиана log-normal задержки на одно действие (мс). */
    public final double actionMedianMs;

    /** Ширина распределения (0.45 = высоковариативно). */
    public final double actionSigma;

    /** Ширина распределения появления букв при печати. */
    public final double speechChunkSigma;

    /** Медиана задержки после отправки (мс). */
    public final double afterSendMedianMs;

    /** Медиана задержки на «реагирование» (мс). */
    public final double reactionMedianMs;

    /** Ширина распределения реактивной задержки. */
    public final double reactionSigma;

    /**
     * Бит 1 в [defaultsMask] заменяет [actionMedianMs] на 320, бит 16 — [reactionMedianMs] на 420.
     */
    public TimingConfig(double actionMedianMs, double reactionMedianMs, int defaultsMask) {
        this.actionMedianMs = (defaultsMask & 1) != 0 ? 320.0d : actionMedianMs;
        this.actionSigma = 0.45d;
        this.speechChunkSigma = 0.35d;
        this.afterSendMedianMs = 500.0d;
        this.reactionMedianMs = (defaultsMask & 16) != 0 ? 420.0d : reactionMedianMs;
        this.reactionSigma = 0.35d;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimingConfig)) {
            return false;
        }
        TimingConfig timingconfig = (TimingConfig) obj;
        if (Double.compare(this.actionMedianMs, timingconfig.actionMedianMs) != 0) {
            return false;
        }
        if (Double.compare(this.actionSigma, timingconfig.actionSigma) != 0) {
            return false;
        }
        if (Double.compare(this.speechChunkSigma, timingconfig.speechChunkSigma) != 0) {
            return false;
        }
        if (Double.compare(this.afterSendMedianMs, timingconfig.afterSendMedianMs) != 0) {
            return false;
        }
        if (Double.compare(this.reactionMedianMs, timingconfig.reactionMedianMs) != 0) {
            return false;
        }
        return Double.compare(this.reactionSigma, timingconfig.reactionSigma) == 0;
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(this.reactionSigma) + ((Double.hashCode(this.reactionMedianMs) + ((Double.hashCode(this.afterSendMedianMs) + ((Double.hashCode(this.speechChunkSigma) + ((Double.hashCode(this.actionSigma) + (Double.hashCode(this.actionMedianMs) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "TimingConfig(actionMedianMs=" + this.actionMedianMs + ", actionSigma=" + this.actionSigma + ", speechChunkSigma=" + this.speechChunkSigma + ", afterSendMedianMs=" + this.afterSendMedianMs + ", reactionMedianMs=" + this.reactionMedianMs + ", reactionSigma=" + this.reactionSigma + ")";
    }
}
