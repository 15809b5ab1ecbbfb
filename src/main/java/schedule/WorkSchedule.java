package schedule;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Рабочее расписание. Хранит [WorkHours] и умеет считать [nextDelayMillis]
 * — задержку до следующей рабочей операции с «человечным» распределением.
 *
 * Алгоритм: log-normal распределение, обеденный фактор ×3,
 * множитель плотности от 0.8 до 2.0.
 */
public final class WorkSchedule {

    public final WorkHours hours;

    public WorkSchedule(WorkHours hours) {
        this.hours = hours;
    }

    /**
     * Проверяет, попадает ли [now] в рабочие часы с учётом выходных.
     */
    public final boolean isWorkingTime(LocalDateTime now) {
        Intrinsics.checkNotNullParameter(now, "now");
        WorkHours wh = this.hours;
        if (!wh.workOnWeekend) {
            DayOfWeek day = now.getDayOfWeek();
            if (day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY) {
                return false;
            }
        }
        int hour = now.getHour();
        return hour < wh.endHour && wh.startHour <= hour;
    }

    /**
     * Возвращает задержку (мс) до следующей рабочей операции с «человечным» распределением.
     * Вне рабочего времени — задержку до начала следующего рабочего часа.
     *
     * @param totalLeads Количество лидов (для коэффициента плотности)
     */
    public static long nextDelayMillis(WorkSchedule workSchedule, int totalLeads) {
        LocalDateTime now = LocalDateTime.now();
        Intrinsics.checkNotNullExpressionValue(now, "now(...)");
        workSchedule.getClass();
        if (!workSchedule.isWorkingTime(now)) {
            long millis = Duration.between(now, workSchedule.nextWorkingTime(now)).toMillis();
            if (millis < 0) {
                return 0L;
            }
            return millis;
        }
        WorkHours wh = workSchedule.hours;
        wh.getClass();
        int hour = now.getHour();
        double lunchFactor = (wh.lunchStartHour <= hour && hour < wh.lunchEndHour) ? 3.0d : 1.0d;
        double density = ((RangesKt.coerceIn(totalLeads, 0, 200) * 1.2d) / 200.0d) + 0.8d;
        double delayMedian = lunchFactor * 900.0d * density;
        double u1 = ThreadLocalRandom.current().nextDouble(1.0E-9d, 1.0d);
        double u2 = ThreadLocalRandom.current().nextDouble();
        double sqrt = Math.sqrt(Math.log(u1) * (-2.0d));
        double cos = Math.cos(u2 * 2 * Math.PI);
        return RangesKt.coerceIn((long) Math.exp((cos * sqrt * 0.35d) + Math.log(delayMedian)), 200L, 1800000L);
    }

    /**
     * Возвращает ближайшее рабочее время: [now] без секунд, если оно рабочее,
     * иначе первый рабочий час в ближайшие сутки или начало следующего рабочего дня.
     */
    public final LocalDateTime nextWorkingTime(LocalDateTime now) {
        if (isWorkingTime(now)) {
            LocalDateTime withNano = now.withSecond(0).withNano(0);
            Intrinsics.checkNotNullExpressionValue(withNano, "withNano(...)");
            return withNano;
        }
        LocalDateTime next = now.withMinute(0).withSecond(0).withNano(0).plusHours(1L);
        for (int i = 0; i < 24; i++) {
            Intrinsics.checkNotNullExpressionValue(next, "element");
            if (isWorkingTime(next)) {
                return next;
            }
            next = next.plusHours(1L);
        }
        LocalDateTime atTime = now.toLocalDate().plusDays(1L).atTime(this.hours.startHour, 0);
        // Без работы в выходные суббота и воскресенье пропускаются.
        while (!this.hours.workOnWeekend && (atTime.getDayOfWeek() == DayOfWeek.SATURDAY || atTime.getDayOfWeek() == DayOfWeek.SUNDAY)) {
            atTime = atTime.plusDays(1L);
        }
        Intrinsics.checkNotNullExpressionValue(atTime, "atTime(...)");
        return atTime;
    }
}
