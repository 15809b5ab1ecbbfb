package schedule;

import app.fragment.FragmentUtils;

/**
 * Описание рабочих часов: рабочий день начинается в [startHour], заканчивается в [endHour],
 * обед с [lunchStartHour] до [lunchEndHour]. При [workOnWeekend] == true выходные тоже рабочие.
 */
public final class WorkHours {

    /** Час начала рабочего дня (0–23) */
    public final int startHour;

    /** Час окончания рабочего дня (0–23, не включая) */
    public final int endHour;

    /** Час начала обеда (0–23) */
    public final int lunchStartHour;

    /** Час окончания обеда (0–23, не включая) */
    public final int lunchEndHour;

    /** true — открываться и в выходные, false — только в рабочие дни */
    public final boolean workOnWeekend;

    public WorkHours(int startHour, int endHour, int lunchStartHour, int lunchEndHour, boolean workOnWeekend) {
        this.startHour = startHour;
        this.endHour = endHour;
        this.lunchStartHour = lunchStartHour;
        this.lunchEndHour = lunchEndHour;
        this.workOnWeekend = workOnWeekend;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WorkHours)) {
            return false;
        }
        WorkHours workhours = (WorkHours) obj;
        if (this.startHour != workhours.startHour) {
            return false;
        }
        if (this.endHour != workhours.endHour) {
            return false;
        }
        if (this.lunchStartHour != workhours.lunchStartHour) {
            return false;
        }
        if (this.lunchEndHour != workhours.lunchEndHour) {
            return false;
        }
        return this.workOnWeekend == workhours.workOnWeekend;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.workOnWeekend) + FragmentUtils.combineBooleanHash(FragmentUtils.combineIntHash(this.lunchEndHour, FragmentUtils.combineIntHash(this.lunchStartHour, FragmentUtils.combineIntHash(this.endHour, Integer.hashCode(this.startHour) * 31, 31), 31), 31), 31, true);
    }

    @Override
    public final String toString() {
        return "WorkHours(startHour=" + this.startHour + ", endHour=" + this.endHour + ", lunchStartHour=" + this.lunchStartHour + ", lunchEndHour=" + this.lunchEndHour + ", hasLunchBreak=true, workOnWeekend=" + this.workOnWeekend + ")";
    }
}
