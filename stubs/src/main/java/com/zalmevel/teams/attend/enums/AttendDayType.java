// Stand-in for the platform attendance service's day types; not this product's code.
package com.zalmevel.teams.attend.enums;

/** A day of a user's attendance calendar: a working day, a rest day, or a public holiday. */
public enum AttendDayType {
    WORK,
    PLAYDAY,
    HOLIDAY
}
