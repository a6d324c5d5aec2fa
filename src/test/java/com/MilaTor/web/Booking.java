/*
 * A mutable holder of booking values that a request binder can fill either through the setters or
 * straight through the public fields. Its toString prints every value in one fixed order, and the
 * web tests compare their expected text against that order.
 */
package com.MilaTor.web;

import com.MilaTor.dates.SaneDate;

import java.sql.Time;
import java.sql.Timestamp;

/** Bound from a request by BaseServlet, through its setters or its public fields. */
public class Booking {
    public String name;
    public int seats;
    public double price;
    public float rate;
    public boolean vip;
    public SaneDate day;
    public Time at;
    public Timestamp stamp;

    public void setName(String name) { this.name = name; }
    public void setSeats(int seats) { this.seats = seats; }
    public void setPrice(double price) { this.price = price; }
    public void setRate(float rate) { this.rate = rate; }
    public void setVip(boolean vip) { this.vip = vip; }
    public void setDay(SaneDate day) { this.day = day; }
    public void setAt(Time at) { this.at = at; }
    public void setStamp(Timestamp stamp) { this.stamp = stamp; }

    /**
     * Prints day in SaneDate's year-month-day form and stamp as epoch milliseconds, with null for
     * either when unset. For example, a request with stamp=1000 shows stamp=1000.
     */
    public String toString() {
        return "name=" + name + " seats=" + seats + " price=" + price + " rate=" + rate + " vip=" + vip
                + " day=" + (day == null ? null : day.toString(SaneDate.FORMAT_YYYY_MM_DD))
                + " at=" + at + " stamp=" + (stamp == null ? null : Long.valueOf(stamp.getTime()));
    }
}
