/*
 * Static helpers that convert between date text and java.time values: the current year, month or
 * timestamp, parsing "yyyy-MM-dd HH:mm:ss" text, stepping through a range, rendering the steps as
 * text, and finding the first or last day of a year or month. In several methods an int flag picks
 * the granularity: 1 for year, 2 for month and 3 for day. This lets getBetweenDates output feed
 * the list overload of parseDateToString with the same flag. Nothing is kept between calls.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 日期和字符串转化
 */

public class MarkDateUtil {
    /**
     * 获取当前年
     */
    public static int getCurrentYear() {
        return LocalDateTime.now().getYear();
    }

    /**
     * 获取当前月
     */
    public static int getCurrentMonth() {
        return LocalDateTime.now().getMonthValue();
    }

    /**
     * 将当前时间转字符串
     */
    public static String parseDateToString()
    {
        // ofPattern: 创建一个格式化对象, format用于将时间转化为字符串
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        return now.format(formatter);
    }

    /**
     * 将String类型转LocalDatetime  如果为null为当前时间
     */
    public static LocalDateTime parseStringToDate(String dateString)
    {
        // parse: 将字符串转化为日期对象
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // The current time is the fallback for null or empty text; any other text must match the
        // pattern exactly, or LocalDateTime.parse throws DateTimeParseException.
        LocalDateTime datetime =  LocalDateTime.now();
        if(dateString!=null && !"".equals(dateString)){
            datetime = LocalDateTime.parse(dateString, formatter);
        }
        return datetime;
    }
    /**
     * 获得两个时间段内的时间戳
     */
    public static List<LocalDateTime> getBetweenDates(String fromDate ,String toDate, int addFlag) {
        // Padding happens only when both bounds have the same length: "2020" becomes "2020-01-01
        // 00:00:00" and "2020-03" becomes "2020-03-01 00:00:00". Padded text is 19 characters
        // long, so the later length checks skip it.
        if(fromDate.length()==4&&toDate.length()==4){
            fromDate =fromDate+"-01-01 00:00:00";
            toDate =toDate+"-01-01 00:00:00";
        }
        if(fromDate.length()==7&&toDate.length()==7){
            fromDate =fromDate+"-01 00:00:00";
            toDate =toDate+"-01 00:00:00";
        }
        if(fromDate.length()==10&&toDate.length()==10){
            fromDate =fromDate+" 00:00:00";
            toDate =toDate+" 00:00:00";
        }
        List<LocalDateTime> stamps  = new ArrayList<>();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime fromDateTime = LocalDateTime.parse(fromDate,formatter);
        LocalDateTime toDateTime = LocalDateTime.parse(toDate, formatter);
        // The start is added here and again on the first loop pass, and distinct at the end drops
        // the repeat. From "2024-01" to "2024-03" with flag 2 the list is Jan, Jan, Feb; Mar is
        // not before Mar, so the loop stops, Mar is appended, and the result is Jan, Feb, Mar.
        stamps.add(fromDateTime);
        while (fromDateTime.isBefore(toDateTime))
        {
            stamps.add(fromDateTime);
            if(addFlag==1){
                fromDateTime = fromDateTime.plusYears(1);
            }
            if(addFlag==2){
                fromDateTime = fromDateTime.plusMonths(1);
            }
            if(addFlag==3){
                fromDateTime = fromDateTime.plusDays(1);
            }
        }
        // The end bound is appended unconditionally, so the list ends on toDate even when a step
        // jumps past it.
        stamps.add(toDateTime);
        return stamps.stream().distinct().collect(Collectors.toList()) ;
    }

    //格式转换
    public static List<String> parseDateToString(List<LocalDateTime> dateTimes, int addFlag) {
        List<String> dateStringList =new ArrayList<>();
        // Empty input, or any flag other than 1, 2 or 3, gives an empty list.
        if(dateTimes.size()<=0){
            return dateStringList;
        }

        if(addFlag==1){
            dateTimes.forEach(date->{
                // Year granularity keeps only the year, with month and day unpadded: 2024 becomes
                // "2024-1-1".
                dateStringList.add(String.valueOf(date.getYear())+"-1-1");
            });
        }

        if(addFlag==2){
            dateTimes.forEach(date->{
                // The year and two-digit month are joined with "-", then "-1" is added. For
                // month 3 the text is the year followed by "-03-1".
                dateStringList.add(String.valueOf(date.getYear())
                        +"-"+String.format("%02d",date.getMonthValue())
                        +"-1");
            });
        }
        if(addFlag==3){
            dateTimes.forEach(date->{
                dateStringList.add(String.valueOf(date.getYear())
                        +String.format("%02d",date.getMonthValue())
                        +String.format("%02d",date.getDayOfMonth()));
            });
        }
        return dateStringList;
    }


    /**
     * 获取当前时间所在月的总天数
     */
    public static Integer dayCountOfCurMonth(LocalDateTime localDateTime) {
        //2.当前月
        int count =30; //获取这个月的天数
        // Counts days from the first of this month up to the first of the next; plusMonths rolls
        // December into January of the next year. For February 2024 the loop runs 29 times.
        LocalDateTime nextMonth = localDateTime.plusMonths(1);
        LocalDate monthStart = LocalDate.of(localDateTime.getYear(), localDateTime.getMonthValue(), 1);
        LocalDate monthEnd = LocalDate.of(nextMonth.getYear(), nextMonth.getMonthValue(), 1);
        int dayCount =0;
        while (monthStart.isBefore(monthEnd)){
            dayCount ++;
            monthStart =monthStart.plusDays(1);
        }
        if(dayCount>0){
            count= dayCount;
        }
        return  count;
    }

    public static LocalDate parseStringToLocalDate(String dateStr, int flag){
        LocalDate localDate =null;
        // Fills in the first day of a period: "2024" with flag 1 gives 2024-01-01, and "2024-03"
        // with flag 2 gives 2024-03-01. Other flags expect full year-month-day text. The parts are
        // parsed as integers, so "2024-3-5" is accepted.
        if(flag==1){
            dateStr= dateStr+"-01-01";
        }
        if(flag==2){
            dateStr =dateStr+"-01";
        }
        String [] split = dateStr.split("-");
        localDate =LocalDate.of(Integer.parseInt(split[0]),Integer.parseInt(split[1]),Integer.parseInt(split[2]));
        return  localDate;
    }

    public static LocalDate parseStringToLocalDate2(String dateStr, int flag){
        LocalDate localDate =null;
        // Gives the last day instead: flag 1 appends "-12-31", and flag 2 asks daysOfMonth for the
        // month length, so "2024-02" becomes 2024-02-29.
        if(flag==1){
            dateStr= dateStr+"-12-31";
        }
        if(flag==2){
            String [] yearMonthParts = dateStr.split("-");
            Integer dayCount = daysOfMonth(yearMonthParts[0],yearMonthParts[1]);
            dateStr =dateStr+"-"+dayCount;
        }
        String [] split = dateStr.split("-");
        localDate =LocalDate.of(Integer.parseInt(split[0]),Integer.parseInt(split[1]),Integer.parseInt(split[2]));
        return  localDate;
    }
    /**
     * 取得某年某月的天数
     */
    public static Integer daysOfMonth(String year, String month) {
        // Text that cannot be parsed falls back to 28 days. SimpleDateFormat is lenient by
        // default, so a month such as 13 rolls into January of the next year instead of failing.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM");
        // 获得一个日历
        Calendar rightNow = Calendar.getInstance();
        try {
            // 设置年月
            rightNow.setTime(simpleDate.parse(year + "/" + month));
        } catch (Exception e) {
            return 28;
        }
        // 获得天数
        return rightNow.getActualMaximum(Calendar.DATE);
    }

    /**
     * 获取标记字段日期-格式yyyy-MM-dd HH:mm:ss
     */
    public static LocalDateTime getMarkFieldDate(String dateStr) {
        //如果内容为空，则不处理
        if (StringUtils.isEmpty(dateStr)) {
            return null;
        }
        //返回格式yyyy-MM-dd HH:mm:ss
        String returnFormat = "yyyy-MM-dd HH:mm:ss";
        // The text length picks the input pattern passed to DateTimeUtil.dateFillInByContent:
        // "2024-03" has length 7 and is read as "yyyy-MM". Text longer than 19 characters skips
        // filling and goes straight to parsing.
        if (dateStr.length() <= 4) {
            dateStr = DateTimeUtil.dateFillInByContent(dateStr, "yyyy", returnFormat);
        } else if (dateStr.length() <= 7) {
            dateStr = DateTimeUtil.dateFillInByContent(dateStr, "yyyy-MM", returnFormat);
        } else if (dateStr.length() <= 10) {
            dateStr = DateTimeUtil.dateFillInByContent(dateStr, "yyyy-MM-dd", returnFormat);
        } else if (dateStr.length() <= 13) {
            dateStr = DateTimeUtil.dateFillInByContent(dateStr, "yyyy-MM-dd HH", returnFormat);
        } else if (dateStr.length() <= 16) {
            dateStr = DateTimeUtil.dateFillInByContent(dateStr, "yyyy-MM-dd HH:mm", returnFormat);
        } else if (dateStr.length() <= 19) {
            dateStr = DateTimeUtil.dateFillInByContent(dateStr, "yyyy-MM-dd HH:mm:ss", returnFormat);
        }
        return LocalDateTime.parse(dateStr, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

}
