package log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import util.TextUtils;

public final class LogEntry {
    public String action;
    public String detail;
    public String extraOne;
    public String extraThree;
    public String extraTwo;

    public String source;
    public String target;

    /**
     * CSV line: timestamp, the four main fields and the three extras cut to 20 characters.
     */
    @Override
    public final String toString() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StringBuffer line = new StringBuffer(simpleDateFormat.format(Calendar.getInstance().getTime())).append(new StringBuilder().append(",").append(this.source).toString()).append(new StringBuilder().append(",").append(this.action).toString()).append(new StringBuilder().append(",").append(this.target).toString()).append(new StringBuilder().append(",").append(this.detail).toString());
        String one = this.extraOne;
        if (TextUtils.isEmpty(one) || one.length() < 20) {
            one = new StringBuilder().append(",").append(one).toString();
        } else {
            StringBuilder oneBuilder = new StringBuilder();
            oneBuilder.append(",");
            String oneCut = one.substring(0, 20);
            one = oneBuilder.append(oneCut).toString();
        }
        StringBuffer withOne = line.append(one);
        String two = this.extraTwo;
        if (TextUtils.isEmpty(two) || two.length() < 20) {
            two = new StringBuilder().append(",").append(two).toString();
        } else {
            StringBuilder twoBuilder = new StringBuilder();
            twoBuilder.append(",");
            String twoCut = two.substring(0, 20);
            two = twoBuilder.append(twoCut).toString();
        }
        StringBuffer withTwo = withOne.append(two);
        String three = this.extraThree;
        if (TextUtils.isEmpty(three) || three.length() < 20) {
            three = new StringBuilder().append(",").append(three).toString();
        } else {
            StringBuilder threeBuilder = new StringBuilder();
            threeBuilder.append(",");
            String threeCut = three.substring(0, 20);
            three = threeBuilder.append(threeCut).toString();
        }
        return withTwo.append(three).toString();
    }
}
