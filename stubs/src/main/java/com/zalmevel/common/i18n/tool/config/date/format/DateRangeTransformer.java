// Stand-in for the platform's date range transformer; not this product's code.
package com.zalmevel.common.i18n.tool.config.date.format;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import org.springframework.stereotype.Component;

/**
 * Works out date ranges: the start and end instants of a named range (today, this week ...),
 * and whole-day bounds for dates given as "yyyy-MM-dd". Weeks start on Monday; no user time
 * zone is kept here, so the server zone is used.
 */
@Component
public class DateRangeTransformer {

    public String getDateRangeAfter(String startDate) {
        return DateTransformer.getDateStringByLocaleZone(startDate + " 00:00:00");
    }

    public String getDateRangeBefore(String endDate) {
        return DateTransformer.getDateStringByLocaleZone(endDate + " 23:59:59");
    }

    public String[] getDateRangeBetweenDate(String startDate, String endDate) {
        return new String[]{getDateRangeAfter(startDate), getDateRangeBefore(endDate)};
    }

    /** The first and last instant of the range; ALL has no bounds and gives an empty array. */
    public Date[] getDateRange_Date(DateRangeConstant range) {
        LocalDate today = LocalDate.now();
        LocalDate from;
        LocalDate to;
        switch (range) {
            case TODAY: from = today; to = today; break;
            case YESTERDAY: from = today.minusDays(1); to = from; break;
            case TOMORROW: from = today.plusDays(1); to = from; break;
            case THISWEEK: from = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)); to = from.plusDays(6); break;
            case LASTWEEK: from = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(1); to = from.plusDays(6); break;
            case NEXTWEEK: from = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusWeeks(1); to = from.plusDays(6); break;
            case THISMONTH: from = today.withDayOfMonth(1); to = from.plusMonths(1).minusDays(1); break;
            case LASTMONTH: from = today.withDayOfMonth(1).minusMonths(1); to = from.plusMonths(1).minusDays(1); break;
            case NEXTMONTH: from = today.withDayOfMonth(1).plusMonths(1); to = from.plusMonths(1).minusDays(1); break;
            case THISQUARTER: from = quarterStart(today); to = from.plusMonths(3).minusDays(1); break;
            case LASTQUARTER: from = quarterStart(today).minusMonths(3); to = from.plusMonths(3).minusDays(1); break;
            case NEXTQUARTER: from = quarterStart(today).plusMonths(3); to = from.plusMonths(3).minusDays(1); break;
            case THISYEAR: from = today.withDayOfYear(1); to = from.plusYears(1).minusDays(1); break;
            case LASTYEAR: from = today.withDayOfYear(1).minusYears(1); to = from.plusYears(1).minusDays(1); break;
            case NEXTYEAR: from = today.withDayOfYear(1).plusYears(1); to = from.plusYears(1).minusDays(1); break;
            case FIRSTHALFYEAR: from = today.withDayOfYear(1); to = from.plusMonths(6).minusDays(1); break;
            case SECONDHALFYEAR: from = today.withDayOfYear(1).plusMonths(6); to = from.plusMonths(6).minusDays(1); break;
            case NEAR_ONE_MONTH: from = today.minusMonths(1); to = today; break;
            case NEAR_THREE_MONTH: from = today.minusMonths(3); to = today; break;
            case NEAR_SIX_MONTH: from = today.minusMonths(6); to = today; break;
            case NEAR_TWELVE_MONTH: from = today.minusMonths(12); to = today; break;
            case NEAR_TWO_YEAR: from = today.minusYears(2); to = today; break;
            default: return new Date[0];
        }
        return new Date[]{toDate(from.atStartOfDay()), toDate(LocalDateTime.of(to, LocalTime.of(23, 59, 59)))};
    }

    private static LocalDate quarterStart(LocalDate d) {
        int firstMonth = (d.getMonthValue() - 1) / 3 * 3 + 1;
        return LocalDate.of(d.getYear(), firstMonth, 1);
    }

    private static Date toDate(LocalDateTime t) {
        return Date.from(t.atZone(ZoneId.systemDefault()).toInstant());
    }
}
