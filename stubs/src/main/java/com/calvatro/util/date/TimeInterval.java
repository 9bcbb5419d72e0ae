// Stand-in for the framework's time interval helper: a start and an end moved by minutes or days.
package com.calvatro.util.date;

import java.util.Calendar;
import java.util.Date;

public class TimeInterval {

    private final Date from;
    private Date to;

    public TimeInterval(Date from) {
        this.from = from;
        this.to = from;
    }

    /** From the start of the date's day to the end (23:59:59.999) of the day plus the given days. */
    public static TimeInterval newDayInterval(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        TimeInterval interval = new TimeInterval(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, days + 1);
        c.add(Calendar.MILLISECOND, -1);
        interval.to = c.getTime();
        return interval;
    }

    public TimeInterval addMinutes(int minutes) {
        return add(Calendar.MINUTE, minutes);
    }

    public TimeInterval addDays(int days) {
        return add(Calendar.DAY_OF_MONTH, days);
    }

    private TimeInterval add(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(to);
        c.add(field, amount);
        to = c.getTime();
        return this;
    }

    public Date getFrom() {
        return from;
    }

    public Date getTo() {
        return to;
    }
}
