/*
 * Computes the next date and time a to-do reminder should fire under day, week or month repeat
 * rules, and builds a string key for a reminder configuration. Each calculator steps forward from
 * the start date by the repeat interval until a candidate is later than the reference moment. A
 * candidate on the reference day counts only when the remind time is after the reference time. The
 * reference moment is the supplied date and time, or the system clock when they are null, which
 * the shorter overloads always pass. Rules that are out of range return null.
 */
package com.zalmevel.workflow.list.schedule.util;

import com.zalmevel.workflow.common.dto.list.schedule.WflScheduleDto;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 待办提醒定时任务工具类
 */
@Component
public class WflScheduleUtil {

    /**
     * Separator placed between the parts of the key built by getRemindTaskKey.
     */
    private static final String SPLIT = "_";

    private static WflScheduleUtil wflScheduleUtil;

    /**
     * 初始化
     */
    @PostConstruct
    private void init() {
        // Stores the instance Spring creates in the static field once construction has finished.
        wflScheduleUtil = this;
    }

    /**
     * 获取按天计算下次提醒任务时间
     *
     * @param day             频率
     * @param remindStartDate 提醒开始日期
     * @param remindTime      提醒时间
     * @return 下次提醒时间
     */
    public static LocalDateTime getDayFrequencyNextReachDate(int day, LocalDate remindStartDate,
                                                             LocalTime remindTime) {
        // Passing null reference values makes the calculation use the current system date and
        // time.
        return getDayFrequencyNextReachDate(day, remindStartDate, remindTime, null, null);
    }

    /**
     * 获取按天计算下次提醒任务时间
     *
     * @param day         频率
     * @param startDate   提醒开始日期
     * @param remindTime  提醒开始时间
     * @param currentDate 参考当前日期
     * @param currentTime 参考当前时间
     * @return 下次提醒时间
     */
    public static LocalDateTime getDayFrequencyNextReachDate(int day, LocalDate startDate,
                                                             LocalTime remindTime, LocalDate currentDate, LocalTime currentTime) {
        LocalDateTime nextReachDate = null;
        if (day >= 1) {
            // Null reference values fall back to the system clock in the default zone, so callers
            // can fix "now" to get repeatable results.
            LocalDate now = Optional.ofNullable(currentDate).orElseGet(LocalDate::now);
            LocalTime nowTime = Optional.ofNullable(currentTime).orElseGet(LocalTime::now);
            // Starting one interval before the start date lets the do-while test the start date
            // itself first. Example: day=3, start four days before today, remind time already
            // passed today: start and start+3 (yesterday) are past, so start+6, two days ahead, is
            // returned.
            LocalDate nextStartDate = startDate.minusDays(day);
            do {
                nextStartDate = nextStartDate.plusDays(day);
            } while (!(nextStartDate.isAfter(now) || (nextStartDate.equals(now) && remindTime.isAfter(nowTime))));
            nextReachDate = nextStartDate.atTime(remindTime);
        }
        return nextReachDate;
    }

    /**
     * 获取按周计算下次提醒任务时间
     *
     * @param week            频率
     * @param weekDay         每周第几天提醒
     * @param remindStartDate 提醒开始日期
     * @param remindTime      提醒时间
     * @return 下次提醒时间
     */
    public static LocalDateTime getWeekFrequencyNextReachDate(int week, int weekDay, LocalDate remindStartDate,
                                                              LocalTime remindTime) {
        return getWeekFrequencyNextReachDate(week, weekDay, remindStartDate, remindTime, null, null);
    }

    /**
     * 获取按周计算下次提醒任务时间
     *
     * @param week            频率
     * @param weekDay         每周第几天提醒
     * @param startDate       提醒开始日期
     * @param remindTime      提醒时间
     * @param currentDate     参考当前日期
     * @param currentTime     参考当前时间
     * @return 下次提醒时间
     */
    public static LocalDateTime getWeekFrequencyNextReachDate(int week, int weekDay, LocalDate startDate,
                                                              LocalTime remindTime, LocalDate currentDate, LocalTime currentTime) {
        LocalDateTime nextReachDate = null;
        if (week >= 1) {
            LocalDate now = Optional.ofNullable(currentDate).orElseGet(LocalDate::now);
            LocalTime nowTime = Optional.ofNullable(currentTime).orElseGet(LocalTime::now);
            // Moves to the given ISO weekday (1 Monday to 7 Sunday) of the start date's
            // Monday-based week, which can be earlier than the start date. For example, a Thursday
            // start (4) with weekDay 2 goes back two days to Tuesday. One interval is then
            // subtracted so the loop checks that day first.
            LocalDate nextStartDate = startDate.plusDays(weekDay - startDate.getDayOfWeek().getValue());
            nextStartDate = nextStartDate.minusWeeks(week);
            do {
                nextStartDate = nextStartDate.plusWeeks(week);
            } while (!(nextStartDate.isAfter(now) || (nextStartDate.equals(now) && remindTime.isAfter(nowTime))));
            nextReachDate = nextStartDate.atTime(remindTime);
        }
        return nextReachDate;
    }

    /**
     * 获取按月计算下次提醒任务时间
     *
     * @param month             频率
     * @param type              按月提醒类型
     * @param day               每月第几天（负数为倒数第几天）
     * @param dayFrequency      第几个星期（6为最后一个星期）
     * @param weekDay           星期几提醒
     * @param remindStartDate   提醒开始日期
     * @param remindTime        提醒时间
     * @return 下次提醒时间
     */
    public static LocalDateTime getMonthFrequencyNextReachDate(int month, int type, int day, int dayFrequency, int weekDay, LocalDate remindStartDate, LocalTime remindTime) {
        return getMonthFrequencyNextReachDate(month, type, day, dayFrequency, weekDay, remindStartDate, remindTime, null, null);
    }

    /**
     * 获取按月计算下次提醒任务时间
     *
     * @param month             频率
     * @param type              按月提醒类型
     * @param day               每月第几天（负数为倒数第几天）
     * @param dayFrequency      第几个星期（6为最后一个星期）
     * @param weekDay           星期几提醒
     * @param remindStartDate   提醒开始日期
     * @param remindTime        提醒时间
     * @param currentDate       参考当前日期
     * @param currentTime       参考当前时间
     * @return 下次提醒时间
     */
    public static LocalDateTime getMonthFrequencyNextReachDate(int month, int type, int day, int dayFrequency, int weekDay,
                                                               LocalDate remindStartDate, LocalTime remindTime, LocalDate currentDate, LocalTime currentTime) {
        LocalDateTime nextReachDate = null;
        LocalDate now = Optional.ofNullable(currentDate).orElseGet(LocalDate::now);
        LocalTime nowTime = Optional.ofNullable(currentTime).orElseGet(LocalTime::now);

        // 按第day天提醒
        if (month >= 1 && type == 1 && (day != 0 && Math.abs(day) <= 31)) {
            // Working from the 1st of each month keeps plusMonths from clamping the day, and
            // starting one interval back makes the first pass land on the start month.
            LocalDate nextStartDate = remindStartDate.withDayOfMonth(1).minusMonths(month);
            do {
                nextStartDate = nextStartDate.withDayOfMonth(1).plusMonths(month);
                // Months shorter than |day| are skipped. A positive day counts from the 1st and a
                // negative one from the month end: day=-2 in a 30-day month adds 28 days to reach
                // the 29th, and day=-1 gives the last day.
                if (nextStartDate.lengthOfMonth() >= Math.abs(day)) {
                    if (day > 0) {
                        nextStartDate = nextStartDate.plusDays(day - 1L);
                    } else {
                        nextStartDate = nextStartDate.plusDays(nextStartDate.lengthOfMonth() + (long) day);
                    }
                    if (nextStartDate.isAfter(now) || (nextStartDate.equals(now) && remindTime.isAfter(nowTime))) {
                        nextReachDate = nextStartDate.atTime(remindTime);
                    }
                }
                // When month is a multiple of 12 every pass visits the same month of the year, so
                // the result stays null if that month can never hold |day|.
            } while (nextReachDate == null && (month % 12 != 0 || nextStartDate.getMonth().maxLength() >= Math.abs(day)));
        }
        // 按第几个星期几提醒
        else if (month >= 1 && type == 2) {
            // 按第几星期提醒
            if (dayFrequency > 0 && dayFrequency <= 5) {
                LocalDate nextStartDate = remindStartDate.withDayOfMonth(1).minusMonths(month);
                do {
                    nextStartDate = nextStartDate.withDayOfMonth(1).plusMonths(month);
                    // The candidate week starts dayFrequency-1 weeks after the 1st, and the month
                    // is skipped if that date falls in the next month, as a fifth week does in a
                    // 28-day February. In the first week the weekday must not come before the 1st,
                    // or the month is skipped. In later weeks the date shifts to weekDay within
                    // that span. Example: dayFrequency 2, weekDay 3, month starting on a Friday:
                    // the 8th is a Friday, and minus two days gives the 6th.
                    if (nextStartDate.getMonth().getValue() == nextStartDate.plusWeeks((long) dayFrequency - 1).getMonth().getValue()) {
                        nextStartDate = nextStartDate.plusWeeks((long) dayFrequency - 1);
                        if (dayFrequency > 1 || nextStartDate.getDayOfWeek().getValue() <= weekDay) {
                            nextStartDate = nextStartDate.plusDays((long) weekDay - nextStartDate.getDayOfWeek().getValue());
                            if (nextStartDate.isAfter(now) || (nextStartDate.equals(now) && remindTime.isAfter(nowTime))) {
                                nextReachDate = nextStartDate.atTime(remindTime);
                            }
                        }
                    }
                } while (nextReachDate == null);
            }
            // 最后一个星期提醒
            else if (dayFrequency == 6) {
                LocalDate nextStartDate = remindStartDate.withDayOfMonth(1).minusMonths(month);
                do {
                    nextStartDate = nextStartDate.withDayOfMonth(1).plusMonths(month);
                    // Takes the last day of the month. If its weekday is before weekDay the month
                    // is skipped; otherwise the date steps back to weekDay. Example: last day a
                    // Saturday (6) with weekDay 4 goes back two days to the Thursday.
                    nextStartDate = nextStartDate.withDayOfMonth(nextStartDate.lengthOfMonth());
                    if (nextStartDate.getDayOfWeek().getValue() >= weekDay) {
                        nextStartDate = nextStartDate.minusDays(nextStartDate.getDayOfWeek().getValue() - (long) weekDay);
                        if (nextStartDate.isAfter(now) || (nextStartDate.equals(now) && remindTime.isAfter(nowTime))) {
                            nextReachDate = nextStartDate.atTime(remindTime);
                        }
                    }
                } while (nextReachDate == null);
            }
        }
        // Stays null when month<1, type is neither 1 nor 2, a type-1 day is 0 or beyond ±31, a
        // type-2 dayFrequency is outside 1 to 5 and not 6, or the multiple-of-12 case ends the
        // loop.
        return nextReachDate;
    }

    /**
     * 获取待办提醒任务key
     *
     * @param remindDto 待办提醒信息
     * @return 任务key
     */
    public static String getRemindTaskKey(WflScheduleDto remindDto) {
        // Joins tenant, module, config update time to the second and every remind-rule field with
        // underscores, so a changed rule or newer update time gives a different key. A null config
        // update time throws NullPointerException at format.
        return remindDto.getTenantKey() + SPLIT + remindDto.getModule() + SPLIT +
                remindDto.getConfigUpdateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + SPLIT +
                remindDto.getRemindFrequencyType() + SPLIT +
                remindDto.getRemindDay() + SPLIT + remindDto.getRemindWeek() + SPLIT +
                remindDto.getRemindWeekDay() + SPLIT + remindDto.getRemindMonth() + SPLIT +
                remindDto.getRemindMonthType() + SPLIT + remindDto.getRemindMonthDay() + SPLIT +
                remindDto.getRemindMonthWeekType() + SPLIT + remindDto.getRemindMonthWeekDay();
    }

}
