/*
 * Date and time helpers for workflow code: parsing and formatting LocalDateTime in the system
 * zone, turning second counts into localized day, hour, minute and second text, cutting paused
 * spans out of attended spans, and filling partial dates out to the start or end of their period.
 * Most methods are static. The Spring bean stores itself in a static field at startup so that
 * static methods needing the injected DateRangeTransformer can reach it, which means those calls
 * work only after the container has initialized the bean. Time ranges travel as maps keyed by
 * BEGIN_TIME and END_TIME; subtractTimeRanges trims them and timeInterval(List) sums them before
 * the text builders run.
 */
package com.zalmevel.workflow.common.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.config.date.format.DateRangeConstant;
import com.zalmevel.common.i18n.tool.config.date.format.DateRangeTransformer;
import com.zalmevel.common.i18n.tool.config.date.format.DateTransformer;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class DateTimeUtil {
    private static final Logger logger = LoggerFactory.getLogger(DateTimeUtil.class);
    /**
     * Keys of the range maps that timeInterval(List) and subtractTimeRanges read and write; each
     * map holds one span.
     */
    public final static String BEGIN_TIME = "beginTime";
    public final static String END_TIME = "endTime";
    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance through
     * withInitial; the private getEnumDateRange formats through these.
     */
    public static ThreadLocal<SimpleDateFormat> YYYY_MM_DD = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));
    public static ThreadLocal<SimpleDateFormat> YYYY_MM_DD_H_M_S = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    /**
     * Set once by init. Static methods reach dateRangeTransformer through it, so they find null
     * here if called before the bean exists.
     */
    private static DateTimeUtil dateTimeUtil;

    @Autowired
    DateRangeTransformer dateRangeTransformer;

    @PostConstruct
    private void init() {
        // Publishing the container-built instance is what lets static callers use the injected
        // transformer.
        dateTimeUtil = this;
    }

    public static LocalDateTime getCurrentDate() {
        // Reads the system clock in the default zone, the same zone getDateTimeMs assumes when
        // turning a value into milliseconds.
        return LocalDateTime.now();
    }

    public static LocalDateTime parse(String dateTimeStr) {
        if (dateTimeStr != null && !"".equals(dateTimeStr)) {
            // Every T becomes a space so that an ISO value of the form yyyy-MM-ddTHH:mm:ss matches
            // the space-separated pattern. The input must still carry seconds, because a value
            // without them fails to parse.
            dateTimeStr = dateTimeStr.replaceAll("T", " ");
            LocalDateTime dateTime = null;
            try {
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                dateTime = LocalDateTime.parse(dateTimeStr, df);

            } catch (Exception e) {
                // A parse failure is logged and null is returned, the same result as for null or
                // empty input.
                logger.error("err", e);
            }
            return dateTime;
        } else {
            return null;
        }
    }

    public static LocalDateTime dateToLocalDateTime(Date date) {
        // date must be non-null; the instant is read as wall time in the system zone.
        Instant instant = date.toInstant();
        ZoneId zone = ZoneId.systemDefault();

        return LocalDateTime.ofInstant(instant, zone);
    }

    public static Date localDateTimeToDate(LocalDateTime localDateTime) {
        if (localDateTime == null)
            return null;
        ZoneId zone = ZoneId.systemDefault();
        // A local time that falls in a daylight-saving gap is moved later by the length of the
        // gap, so the round trip can shift such values.
        Instant instant = localDateTime.atZone(zone).toInstant();
        return Date.from(instant);
    }


    public static String format(LocalDateTime localDateTime) {
        // Null formats to an empty string rather than throwing.
        if (localDateTime == null)
            return "";
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return df.format(localDateTime);
    }

    public static String format(LocalDateTime localDateTime, String pattern) {
        if (localDateTime == null)
            return "";
        // An invalid pattern makes ofPattern throw IllegalArgumentException, which reaches the
        // caller.
        DateTimeFormatter df = DateTimeFormatter.ofPattern(pattern);
        return df.format(localDateTime);
    }

    /**
     * Null gives -1 rather than an exception. Like the Date conversions, this and parse(long) use
     * the system zone, the zone of the local date-times the program makes (getCurrentDate), so the
     * milliseconds are those of System.currentTimeMillis that the overtime timers count in.
     */
    public static long getDateTimeMs(LocalDateTime beginDateTime) {
        if (beginDateTime == null) {
            return -1;
        }
        return beginDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Inverse of getDateTimeMs in the same system zone.
     */
    public static LocalDateTime parse(long dateTimeMs) {
        return Instant.ofEpochMilli(dateTimeMs).atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    public static String timeInterval(LocalDateTime fromdatetime, LocalDateTime todatetime, int languageid, String tenantKey) {
        // Gives whole seconds between the two instants, truncated. A negative span (to before
        // from) makes the long overload return an empty string.
        long intervaltime = (getDateTimeMs(todatetime) - getDateTimeMs(fromdatetime)) / 1000;
        return timeInterval(intervaltime, languageid, tenantKey);
    }

    public static String timeInterval(LocalDateTime fromdatetime, LocalDateTime todatetime, List<Map<String, LocalDateTime>> minusTimes, int languageid, String tenantKey) {
        long intervaltime = (getDateTimeMs(todatetime) - getDateTimeMs(fromdatetime)) / 1000;
        // Paused time is summed in milliseconds and converted to seconds separately, so the two
        // truncations happen independently. Example: a 3-hour span (10800 s) with 1800 s of pauses
        // leaves 9000 s, shown as 2 hours 30 minutes 0 seconds.
        long stopFlowTime = timeInterval(minusTimes) / 1000;
        intervaltime = intervaltime - stopFlowTime;
        return timeInterval(intervaltime, languageid, tenantKey);
    }

    public static String timeInterval(List<Map<String, LocalDateTime>> attendTimes, List<Map<String, LocalDateTime>> stopFlowTimes, int languageId, String tenantKey) {
        // subtractTimeRanges needs both lists sorted by begin time and rewrites begin times inside
        // attendTimes' maps, so callers cannot reuse those maps unchanged. Unlike the other
        // overloads, the result goes through s2HMS, so it has no day unit.
        List<Map<String, LocalDateTime>> effectiveTimes = subtractTimeRanges(attendTimes, stopFlowTimes);
        long effectiveTime = timeInterval(effectiveTimes) / 1000;
        return s2HMS(effectiveTime, languageId, tenantKey);
    }

    /**
     * 累加各时间段的时长
     *
     * @param minusTimes List<Map<String, LocalDateTime>>
     * @return 总时长（毫秒）
     */
    public static long timeInterval(List<Map<String, LocalDateTime>> minusTimes) {
        long stopFlowTime = 0;
        if (!CollectionUtils.isEmpty(minusTimes)) {
            for (Map<String, LocalDateTime> minusTime : minusTimes) {
                // A map missing a key contributes getDateTimeMs's -1 for that side instead of
                // failing.
                stopFlowTime += (getDateTimeMs(minusTime.get(END_TIME)) - getDateTimeMs(minusTime.get(BEGIN_TIME)));
            }
        }
        return stopFlowTime;
    }

    /**
     * 将时间秒数转换为✳天✳小时✳分钟的形式
     *
     * @param intervalTime 时间间隔
     * @return 格式化时间字段
     */
    public static String timeInterval(long intervalTime, int languageid, String tenantKey) {
        String returnStr = "";
        // Negative input returns an empty string.
        if (intervalTime >= 0) {
            long tmpDay = 0;
            long tmpHour = 0;
            long tmpMinute = 0;
            long tmpSecond = 0;
            // Example: 90061 s gives 1 day (90061 / 86400), 1 hour (3661 / 3600), 1 minute and 1
            // second (90061 % 3600 = 61).
            tmpDay = intervalTime / 86400;
            tmpHour = (intervalTime % 86400) / 3600;
            tmpMinute = (intervalTime % 3600) / 60;
            tmpSecond = intervalTime % 60;
            // Output starts at the largest non-zero unit and then lists every smaller unit, zeros
            // included; zero input gives just 0 seconds. Each unit word comes from SystemEnv for
            // the language and tenant, with the Chinese text as the default.
            if (tmpDay > 0)
                returnStr = String.valueOf(tmpDay) + SystemEnv.getHtmlLabelName(61590, languageid, tenantKey,"天") + String.valueOf(tmpHour) + SystemEnv.getHtmlLabelName(61591, languageid, tenantKey, "小时") + String.valueOf(tmpMinute) + SystemEnv.getHtmlLabelName(61592, languageid, tenantKey,"分钟") + String.valueOf(tmpSecond) + SystemEnv.getHtmlLabelName(66551, languageid, tenantKey, "秒");
            else {
                if (tmpHour > 0)
                    returnStr = String.valueOf(tmpHour) + SystemEnv.getHtmlLabelName(61591, languageid, tenantKey,"小时") + String.valueOf(tmpMinute) + SystemEnv.getHtmlLabelName(61592, languageid, tenantKey,"分钟") + String.valueOf(tmpSecond) + SystemEnv.getHtmlLabelName(66551, languageid, tenantKey, "秒");
                else if (tmpMinute > 0)
                    returnStr = String.valueOf(tmpMinute) + SystemEnv.getHtmlLabelName(61592, languageid, tenantKey,"分钟") + String.valueOf(tmpSecond) + SystemEnv.getHtmlLabelName(66551, languageid, tenantKey, "秒");
                else if (tmpSecond >= 0)
                    returnStr = String.valueOf(tmpSecond) + SystemEnv.getHtmlLabelName(66551, languageid, tenantKey, "秒");
            }
        }
        return returnStr;
    }


    public static String s2HMS(long seconds, int languageId, String tenantKey) {
        Integer secondsPerMinute = 60;
        Integer secondsPerHour = secondsPerMinute * 60;
        // Hours are not folded into days, so 90061 s gives 25 hours.
        Long hour = seconds / secondsPerHour;
        Long minute = (seconds - hour * secondsPerHour) / secondsPerMinute;
        Long second = seconds - hour * secondsPerHour - minute * secondsPerMinute;

        StringBuilder sb = new StringBuilder();
        // Zero hours and zero minutes are left out, but seconds are written for any non-negative
        // remainder: 3605 s gives 1小时5秒 and 0 gives 0秒.
        if (hour > 0) {
            sb.append(hour + SystemEnv.getHtmlLabelName(61591, languageId, tenantKey, "小时"));
        }
        if (minute > 0) {
            sb.append(minute + SystemEnv.getHtmlLabelName(61592, languageId, tenantKey, "分钟"));
        }
        if (second >= 0) {
            sb.append(second + SystemEnv.getHtmlLabelName(66551, languageId, tenantKey, "秒"));
        }
        return sb.toString();
    }

    /**
     * 减去数组时间段
     *
     * @param aTimes 自身时间段
     * @param bTimes 被减的时间段
     * @return 终止自身时间段
     */
    public static List<Map<String, LocalDateTime>> subtractTimeRanges(List<Map<String, LocalDateTime>> aTimes, List<Map<String, LocalDateTime>> bTimes) {
        // When there is nothing to subtract, or nothing to subtract from, aTimes itself is
        // returned, not a copy.
        if (CollectionUtils.isEmpty(bTimes) || CollectionUtils.isEmpty(aTimes)) {
            return aTimes;
        }
        List<Map<String, LocalDateTime>> result = new ArrayList<>();
        // Two-pointer sweep over both lists. Because neither pointer moves back, each list must be
        // sorted by begin time with no overlaps inside a list.
        int i = 0, j = 0;
        while (i < aTimes.size()) {
            // Case 1: no b is left, or the current a ends at or before the current b begins. a
            // survives whole (the same map object) and the sweep moves to the next a.
            if (j >= bTimes.size() || (aTimes.get(i).get(END_TIME).isBefore(bTimes.get(j).get(BEGIN_TIME)) || aTimes.get(i).get(END_TIME).isEqual(bTimes.get(j).get(BEGIN_TIME)))) {
                result.add(aTimes.get(i));
                i++;
            } else if (aTimes.get(i).get(BEGIN_TIME).isBefore(bTimes.get(j).get(END_TIME))) {
                // Keep the piece of a that lies before b starts.
                if (aTimes.get(i).get(BEGIN_TIME).isBefore(bTimes.get(j).get(BEGIN_TIME))) {
                    Map<String, LocalDateTime> map = new HashMap<>();
                    map.put(BEGIN_TIME, aTimes.get(i).get(BEGIN_TIME));
                    map.put(END_TIME, bTimes.get(j).get(BEGIN_TIME));
                    result.add(map);
                }
                // If a runs past b's end, a's own map is trimmed to start at b's end and the next
                // b is tried against it; otherwise the rest of a lies inside b and is dropped.
                // Example: 08:00-12:00 minus 09:00-10:00 and 11:00-11:30 yields 08:00-09:00,
                // 10:00-11:00 and 11:30-12:00.
                if (aTimes.get(i).get(END_TIME).isAfter(bTimes.get(j).get(END_TIME))) {
                    aTimes.get(i).put(BEGIN_TIME, bTimes.get(j).get(END_TIME));
                    j++;
                } else {
                    i++;
                }
            } else {
                // Case 3: b ends at or before a begins, so it cannot touch this a or any later
                // one.
                j++;
            }
        }
        return result;
    }

    /**
     * 将日期值转化为日期时间，可选精确到时间或时分秒
     * @param dateContent
     * @return
     */
    public static List<String> fillDate2DateTime(List<String> dateContent){

        List<String> dateTimeValue = new ArrayList<String>();

        // Only the first two entries are used, as start and end; absent ones count as empty.
        String startDate = dateContent.size()>0 ? DataTransUtil.null2String(dateContent.get(0)) : "";
        String endDate = dateContent.size()>1 ? DataTransUtil.null2String(dateContent.get(1)) : "";

        try {
            // With only a start, only an end, or both, the transformer widens the values to
            // date-times; with neither, both stay empty.
            if(!StringUtils.isEmpty(startDate) && StringUtils.isEmpty(endDate)){
                startDate = dateTimeUtil.dateRangeTransformer.getDateRangeAfter(startDate);
            }else if(StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)){
                endDate = dateTimeUtil.dateRangeTransformer.getDateRangeBefore(endDate);
            }else if(!StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)){
                // The returned array holds the new start at index 0 and the new end at index 1.
                String[] dateRangeBetweenDate = dateTimeUtil.dateRangeTransformer.getDateRangeBetweenDate(startDate,endDate);
                startDate = dateRangeBetweenDate[0];
                endDate = dateRangeBetweenDate[1];
            }
        } catch (Exception e) {
            logger.error("dateTimeUtil日期补全失败----dateContent：{}",dateContent);
            logger.error("error",e);
            // 转换失败时按整天补全时分秒
            startDate = StringUtils.isEmpty(startDate) ? startDate : startDate + " 00:00:00";
            // Empty values stay empty so the result still marks an open end of the range.
            endDate = StringUtils.isEmpty(endDate) ? endDate : endDate + " 23:59:59";
        }

        // The result always has exactly two entries, start then end, even when both are empty.
        dateTimeValue.add(0, startDate);
        dateTimeValue.add(1, endDate);

        return dateTimeValue;
    }

    /**
     * 获取开始时刻
     *
     * @param withTime
     * @param dateKeyEnum
     * @return
     */
    public static String getEnumDateStart(boolean withTime, DateKeyEnum dateKeyEnum) {
        // Only six keys are mapped here, and every other key falls back to this year's start.
        // There is no catch, so a transformer failure propagates, and a range that is not two
        // dates leaves an empty list whose get(0) throws IndexOutOfBoundsException.
        switch (dateKeyEnum) {
            case TODAY:
                return getEnumDateRange(withTime, DateRangeConstant.TODAY).get(0);
            case THIS_WEEK:
                return getEnumDateRange(withTime, DateRangeConstant.THISWEEK).get(0);
            case THIS_MONTH:
                return getEnumDateRange(withTime, DateRangeConstant.THISMONTH).get(0);
            case THIS_SEASON:
                return getEnumDateRange(withTime, DateRangeConstant.THISQUARTER).get(0);
            case THIS_YEAR:
                return getEnumDateRange(withTime, DateRangeConstant.THISYEAR).get(0);
            case NEAR_TWELVE_MONTH:
                return getEnumDateRange(withTime, DateRangeConstant.NEAR_TWELVE_MONTH).get(0);
            default:
                return getEnumDateRange(withTime, DateRangeConstant.THISYEAR).get(0);
        }
    }

    /**
     * 获取日期范围（工作流枚举日期）
     * @param containsTime
     * @param dateKeyEnum
     * @return
     */
    public static List<String> getEnumDateRange(boolean containsTime, DateKeyEnum dateKeyEnum) {
        try {
            // A null key makes the switch throw NullPointerException. The catch below turns that
            // into an empty list, as it does any transformer failure.
            switch (dateKeyEnum)
            {
                case TODAY:
                    return getEnumDateRange(containsTime, DateRangeConstant.TODAY);
                case THIS_WEEK:
                    return getEnumDateRange(containsTime, DateRangeConstant.THISWEEK);
                case THIS_MONTH:
                    return getEnumDateRange(containsTime, DateRangeConstant.THISMONTH);
                case THIS_SEASON:
                    return getEnumDateRange(containsTime, DateRangeConstant.THISQUARTER);
                case THIS_YEAR:
                    return getEnumDateRange(containsTime, DateRangeConstant.THISYEAR);
                case NEAR_TWELVE_MONTH:
                    return getEnumDateRange(containsTime, DateRangeConstant.NEAR_TWELVE_MONTH);
                case TOMORROW:
                    return getEnumDateRange(containsTime, DateRangeConstant.TOMORROW);
                case YESTERDAY:
                    return getEnumDateRange(containsTime, DateRangeConstant.YESTERDAY);
                case LAST_WEEK:
                    return getEnumDateRange(containsTime, DateRangeConstant.LASTWEEK);
                case NEXT_WEEK:
                    return getEnumDateRange(containsTime, DateRangeConstant.NEXTWEEK);
                case LAST_MONTH:
                    return getEnumDateRange(containsTime, DateRangeConstant.LASTMONTH);
                case NEXT_MONTH:
                    return getEnumDateRange(containsTime, DateRangeConstant.NEXTMONTH);
                case LAST_SEASON:
                    return getEnumDateRange(containsTime, DateRangeConstant.LASTQUARTER);
                case NEXT_SEASON:
                    return getEnumDateRange(containsTime, DateRangeConstant.NEXTQUARTER);
                case FIRST_HALF_YEAR:
                    return getEnumDateRange(containsTime, DateRangeConstant.FIRSTHALFYEAR);
                case NEXT_HALF_YEAR:
                    return getEnumDateRange(containsTime, DateRangeConstant.SECONDHALFYEAR);
                case LAST_YEAR:
                    return getEnumDateRange(containsTime, DateRangeConstant.LASTYEAR);
                case NEXT_YEAR:
                    return getEnumDateRange(containsTime, DateRangeConstant.NEXTYEAR);
                case NEAR_ONE_MONTH:
                    return getEnumDateRange(containsTime, DateRangeConstant.NEAR_ONE_MONTH);
                case NEAR_THREE_MONTH:
                    return getEnumDateRange(containsTime, DateRangeConstant.NEAR_THREE_MONTH);
                case NEAR_SIX_MONTH:
                    return getEnumDateRange(containsTime, DateRangeConstant.NEAR_SIX_MONTH);
                case NEAR_TWO_YEAR:
                    return getEnumDateRange(containsTime, DateRangeConstant.NEAR_TWO_YEAR);
                case ALL:
                    return getEnumDateRange(containsTime, DateRangeConstant.ALL);
            }
            // Keys without a case fall back to this year.
            return getEnumDateRange(containsTime, DateRangeConstant.THISYEAR);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    private static List<String> getEnumDateRange(boolean containsTime, DateRangeConstant dateRangeEnum) {

        List<String> dateRangeStr = new ArrayList<>();
        // Only a two-element array produces output; any other length gives an empty list.
        Date[] dateRange = dateTimeUtil.dateRangeTransformer.getDateRange_Date(dateRangeEnum);
        if(dateRange.length == 2){
            // containsTime selects the full date-time pattern over the date-only one.
            dateRangeStr.add(containsTime ? YYYY_MM_DD_H_M_S.get().format(dateRange[0]) : YYYY_MM_DD.get().format(dateRange[0]));
            dateRangeStr.add(containsTime ? YYYY_MM_DD_H_M_S.get().format(dateRange[1]) : YYYY_MM_DD.get().format(dateRange[1]));
        }
        return dateRangeStr;
    }


    /**
     * 日期自动填补（dateContent,format如果为空直接返回null）
     *
     * @param dateContent
     * @param format
     * @param returnFormat
     * @param type        :1表示finalDate,0表示beginDate
     * @return
     */
    public static String dateFillInByContent(String dateContent, String format, String returnFormat, int type) {
        // Null or empty content or format gives null; a parse failure gives an empty string.
        if (!org.apache.commons.lang.StringUtils.isEmpty(dateContent) && !org.apache.commons.lang.StringUtils.isEmpty(format)) {
            //日期判断,补齐yyyy-mm-dd hh:mi:ss
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                // Starts in the input format and switches to returnFormat only for the five
                // formats listed below. Any other format is printed back in its own pattern, and
                // returnFormat is ignored.
                SimpleDateFormat todateFormat = new SimpleDateFormat(format);
                Calendar calendar = Calendar.getInstance();
                // Parsing sets the fields that the format omits to their lowest values (January,
                // day 1, midnight). The min branch restates these, and the max branch replaces
                // them.
                calendar.setTime(dateFormat.parse(dateContent));
                // type 1 pushes the unspecified fields to the end of the period; any other value
                // pushes them to the start.
                if (type == 1) {//最大日期
                    if ("yyyy-MM-dd HH:mm".equals(format)) {
                        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
                        todateFormat = new SimpleDateFormat(returnFormat);
                    } else if ("yyyy-MM-dd HH".equals(format)) {
                        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
                        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
                        todateFormat = new SimpleDateFormat(returnFormat);
                    } else if ("yyyy-MM-dd".equals(format)) {
                        // Calendar.HOUR is the 12-hour field, but the parsed time is midnight AM
                        // and the calendar is lenient, so setting it to 23 lands on 23:00.
                        calendar.set(Calendar.HOUR, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
                        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
                        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
                        todateFormat = new SimpleDateFormat(returnFormat);
                    } else if ("yyyy-MM".equals(format)) {
                        // getActualMaximum(DATE) reads the parsed month, so a February in a leap
                        // year ends on day 29.
                        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                        calendar.set(Calendar.HOUR, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
                        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
                        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
                        todateFormat = new SimpleDateFormat(returnFormat);
                    } else if ("yyyy".equals(format)) {
                        // The month is set first so that the following getActualMaximum(DATE) sees
                        // December and gives 31. With returnFormat yyyy-MM-dd HH:mm:ss, a year
                        // becomes the last second of its December 31.
                        calendar.set(Calendar.MONTH, calendar.getActualMaximum(Calendar.MONTH));
                        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                        calendar.set(Calendar.HOUR, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
                        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
                        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
                        todateFormat = new SimpleDateFormat(returnFormat);
                    }
                } else {
                    if ("yyyy-MM-dd HH:mm".equals(format)) {
                        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
                        todateFormat = new SimpleDateFormat(returnFormat);
                    } else if ("yyyy-MM-dd HH".equals(format)) {
                        calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
                        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
                        todateFormat = new SimpleDateFormat(returnFormat);
                    } else if ("yyyy-MM-dd".equals(format)) {
                        calendar.set(Calendar.HOUR, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
                        calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
                        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
                        todateFormat = new SimpleDateFormat(returnFormat);
                    } else if ("yyyy-MM".equals(format)) {
                        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
                        calendar.set(Calendar.HOUR, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
                        calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
                        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
                        todateFormat = new SimpleDateFormat(returnFormat);
                    } else if ("yyyy".equals(format)) {
                        calendar.set(Calendar.MONTH, calendar.getActualMinimum(Calendar.MONTH));
                        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
                        calendar.set(Calendar.HOUR, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
                        calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
                        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
                        todateFormat = new SimpleDateFormat(returnFormat);
                    }
                }
                return todateFormat.format(calendar.getTime());
            } catch (Exception e) {
                logger.error("err", e);
                return "";
            }
        } else
            return null;
    }

    public static String dateFillInByContent(String dateContent, String format, String returnFormat) {
        // Defaults to type 1, the end of the period.
        return dateFillInByContent(dateContent, format, returnFormat, 1);
    }

    /**
     * 日期自动填补
     *
     * @param dateStr
     * @param returnFormat
     * @param type         :1表示finalDate,0表示beginDate
     * @return
     */
    public static String dateFillAndFormatDateStr(String dateStr, String returnFormat, int type) {
        String result = dateStr;
        // The format is chosen by length alone: up to 4 characters is a year, up to 7 a
        // year-month, up to 10 a date, up to 13 adds the hour, up to 16 the minutes, up to 19 the
        // seconds. For example, a yyyy-MM value with type 0 becomes the first second of that
        // month. Longer strings come back unchanged, and a null dateStr throws on length().
        if (dateStr.length() <= 4) {
            result = DateTimeUtil.dateFillInByContent(dateStr, "yyyy", returnFormat, type);
        } else if (dateStr.length() <= 7) {
            result = DateTimeUtil.dateFillInByContent(dateStr, "yyyy-MM", returnFormat, type);
        } else if (dateStr.length() <= 10) {
            result = DateTimeUtil.dateFillInByContent(dateStr, "yyyy-MM-dd", returnFormat, type);
        } else if (dateStr.length() <= 13) {
            result = DateTimeUtil.dateFillInByContent(dateStr, "yyyy-MM-dd HH", returnFormat, type);
        } else if (dateStr.length() <= 16) {
            result = DateTimeUtil.dateFillInByContent(dateStr, "yyyy-MM-dd HH:mm", returnFormat, type);
        } else if (dateStr.length() <= 19) {
            result = DateTimeUtil.dateFillInByContent(dateStr, "yyyy-MM-dd HH:mm:ss", returnFormat, type);
        }
        return result;
    }

    public static String getDateRangeAfter(String startDate){
        // Appends the start-of-day time, then hands the text to
        // DateTransformer.getDateStringByLocaleZone. Unlike fillDate2DateTime, these methods do
        // not use the injected transformer.
        startDate = startDate + " 00:00:00";
        return DateTransformer.getDateStringByLocaleZone(startDate);
    }

    public static String getDateRangeBefore(String endDate) {
        // Same as getDateRangeAfter, but with the end-of-day time.
        endDate = endDate + " 23:59:59";
        return DateTransformer.getDateStringByLocaleZone(endDate);
    }
}
