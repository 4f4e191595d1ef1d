package com.zalmevel.workflow.list.base.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

/**
 * Time conversions of the request list.
 */
public class RequestListTimeUtil {

    /** The date-time in the JVM's zone as a Date; null stays null. */
    public static Date toDate(LocalDateTime dateTime) {
        return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    /** "yyyy-MM-dd", one formatter per thread (the same as DateTimeUtil's). */
    public static final ThreadLocal<SimpleDateFormat> YYYY_MM_DD = DateTimeUtil.YYYY_MM_DD;
    /** "yyyy-MM-dd HH:mm:ss", one formatter per thread (the same as DateTimeUtil's). */
    public static final ThreadLocal<SimpleDateFormat> YYYY_MM_DD_H_M_S = DateTimeUtil.YYYY_MM_DD_H_M_S;

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Date-only bounds become whole days: the start at 00:00:00, the end at 23:59:59. */
    public static List<String> fillDate2DateTime(List<String> dateContent) {
        return DateTimeUtil.fillDate2DateTime(dateContent);
    }

    /** The start of the range of the key, with or without the time part. */
    public static String getEnumDateStart(boolean withTime, DateKeyEnum dateKeyEnum) {
        return DateTimeUtil.getEnumDateStart(withTime, dateKeyEnum);
    }

    /** The start and the end of the range of the key, with or without the time part. */
    public static List<String> getEnumDateRange(boolean containsTime, DateKeyEnum dateKeyEnum) {
        return DateTimeUtil.getEnumDateRange(containsTime, dateKeyEnum);
    }

    /** The date-time as "yyyy-MM-dd HH:mm:ss"; null gives "". */
    public static String formaDateTime(LocalDateTime dateTime) {
        return dateTime == null ? "" : dateTime.format(DATE_TIME);
    }

    /** A date-time string (or a date alone) as "yyyy-MM-dd HH:mm:ss"; empty or unreadable gives "". */
    public static String formaDateTime(String dateTime) {
        return formaDateTime(formatStrToLdt(dateTime));
    }

    /** The date as "yyyy-MM-dd HH:mm:ss"; null gives "". */
    public static String formatDateToStr(Date date) {
        return date == null ? "" : YYYY_MM_DD_H_M_S.get().format(date);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" (also with a 'T' or '/'), "yyyy-MM-dd HH:mm" or a date alone
     * (its start); empty or unreadable gives null.
     */
    public static LocalDateTime formatStrToLdt(String dateTime) {
        if (dateTime == null || dateTime.trim().isEmpty()) {
            return null;
        }
        String value = dateTime.trim().replace('T', ' ').replace('/', '-');
        try {
            if (value.length() <= 10) {
                return LocalDate.parse(value).atStartOfDay();
            }
            if (value.length() == 16) {
                return LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            }
            return LocalDateTime.parse(value.length() > 19 ? value.substring(0, 19) : value, DATE_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Reads "HH:mm" or "HH:mm:ss"; empty or unreadable gives null. */
    public static LocalTime formatStrToLt(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        try {
            return LocalTime.parse(time.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Whether the time of day now lies outside start to end (both included), as the callers refuse
     * on true; a range whose end is before its start runs over midnight. A missing bound gives false.
     */
    public static boolean checkCurrentTimeWithRange(LocalTime start, LocalTime end) {
        if (start == null || end == null) {
            return false;
        }
        LocalTime now = LocalTime.now();
        if (!end.isBefore(start)) {
            return now.isBefore(start) || now.isAfter(end);
        }
        return now.isBefore(start) && now.isAfter(end);
    }

    /** Whether more than minuteLimit minutes lie between start and end. */
    public static boolean checkTimeConsumingOverLimit(LocalDateTime start, LocalDateTime end, int minuteLimit) {
        if (start == null || end == null) {
            return false;
        }
        return Duration.between(start, end).toMinutes() > minuteLimit;
    }

    /**
     * Adds column >= start and column <= end to the wrapper, each only when given; an end given as
     * a date alone takes in that whole day.
     */
    public static <T> void buildTimeWrapperByStr(QueryWrapper<T> queryWrapper, String start, String end, String column) {
        String from = formaDateTime(start);
        LocalDateTime endTime = formatStrToLdt(end);
        if (endTime != null && end.trim().length() <= 10) {
            endTime = endTime.toLocalDate().atTime(LocalTime.of(23, 59, 59));
        }
        String to = formaDateTime(endTime);
        queryWrapper.ge(!from.isEmpty(), column, from);
        queryWrapper.le(!to.isEmpty(), column, to);
    }

    /**
     * A span of seconds (its sign is ignored) in days, hours and minutes, e.g. "1天2小时3分钟" for
     * the format "DD-HH-MM" (with "HH-MM" days are folded into hours); less than a minute gives "".
     */
    public static String formatFlowTime(long seconds, int languageId, String tenantKey, String format) {
        long span = Math.abs(seconds);
        long minutes = span / 60;
        if (minutes <= 0) {
            return "";
        }
        boolean withDays = format == null || format.toUpperCase().startsWith("DD");
        long days = withDays ? minutes / 1440 : 0;
        long hours = withDays ? (minutes % 1440) / 60 : minutes / 60;
        long mins = minutes % 60;
        StringBuilder result = new StringBuilder();
        if (days > 0) {
            result.append(days).append(SystemEnv.getHtmlLabelName(61590, languageId, tenantKey, "天"));
        }
        if (hours > 0) {
            result.append(hours).append(SystemEnv.getHtmlLabelName(61591, languageId, tenantKey, "小时"));
        }
        if (mins > 0) {
            result.append(mins).append(SystemEnv.getHtmlLabelName(61592, languageId, tenantKey, "分钟"));
        }
        return result.toString();
    }
}
