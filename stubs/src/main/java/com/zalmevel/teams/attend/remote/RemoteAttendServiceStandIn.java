// Stand-in for the platform attendance service's calendar; not this product's code.
package com.zalmevel.teams.attend.remote;

import com.zalmevel.teams.attend.entity.vo.AttendStatusVo;
import com.zalmevel.teams.attend.enums.AttendDayType;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * The calendar: Saturdays and Sundays are rest days, other days working days, unless a day of the
 * tenant is set otherwise (public holidays, swapped working days).
 */
@Service
public class RemoteAttendServiceStandIn implements RemoteAttendService {

    /** tenant key + "|" + yyyy-MM-dd -> day type set for the tenant. */
    private final Map<String, AttendDayType> setDays = new ConcurrentHashMap<>();

    public void setDayType(String tenantKey, LocalDate day, AttendDayType type) {
        setDays.put(tenantKey + "|" + day, type);
    }

    @Override
    public Map<Long, Map<String, AttendDayType>> queryDayType(List<Long> userIds, Date begin, Date end, String tenantKey) {
        Map<Long, Map<String, AttendDayType>> result = new LinkedHashMap<>();
        if (userIds == null || begin == null || end == null) {
            return result;
        }
        LocalDate from = begin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate to = end.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        Map<String, AttendDayType> days = new LinkedHashMap<>();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            AttendDayType type = setDays.get(tenantKey + "|" + day);
            if (type == null) {
                type = day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY
                        ? AttendDayType.PLAYDAY : AttendDayType.WORK;
            }
            days.put(day.toString(), type);
        }
        for (Long userId : userIds) {
            result.put(userId, new LinkedHashMap<>(days));
        }
        return result;
    }

    /** tenant key -> working hours of a working day ([begin, end]); 09:00-18:00 unless set. */
    private final Map<String, LocalTime[]> workHours = new ConcurrentHashMap<>();

    public void setWorkHours(String tenantKey, LocalTime begin, LocalTime end) {
        workHours.put(tenantKey, new LocalTime[]{begin, end});
    }

    /** The working hours of each working day between begin and end (cut to [begin, end]). */
    @Override
    public Map<Long, List<AttendStatusVo>> queryWorkRangeBetweenTime(String tenantKey, List<Long> employeeIds, Date begin, Date end,
                                                                     List<String> excludeType) {
        Map<Long, List<AttendStatusVo>> result = new LinkedHashMap<>();
        if (employeeIds == null || begin == null || end == null) {
            return result;
        }
        LocalTime[] hours = workHours.getOrDefault(tenantKey, new LocalTime[]{LocalTime.of(9, 0), LocalTime.of(18, 0)});
        LocalDateTime from = LocalDateTime.ofInstant(begin.toInstant(), ZoneId.systemDefault());
        LocalDateTime to = LocalDateTime.ofInstant(end.toInstant(), ZoneId.systemDefault());
        Map<Long, Map<String, AttendDayType>> dayTypes = queryDayType(employeeIds, begin, end, tenantKey);
        for (Long employeeId : employeeIds) {
            List<AttendStatusVo> ranges = new ArrayList<>();
            for (Map.Entry<String, AttendDayType> day : dayTypes.getOrDefault(employeeId, new LinkedHashMap<>()).entrySet()) {
                if (day.getValue() != AttendDayType.WORK) {
                    continue;
                }
                LocalDate date = LocalDate.parse(day.getKey());
                LocalDateTime rangeBegin = date.atTime(hours[0]).isBefore(from) ? from : date.atTime(hours[0]);
                LocalDateTime rangeEnd = date.atTime(hours[1]).isAfter(to) ? to : date.atTime(hours[1]);
                if (!rangeBegin.isBefore(rangeEnd)) {
                    continue;
                }
                AttendStatusVo vo = new AttendStatusVo();
                vo.setEmployeeId(employeeId);
                vo.setType("work");
                vo.setBeginTime(Date.from(rangeBegin.atZone(ZoneId.systemDefault()).toInstant()));
                vo.setEndTime(Date.from(rangeEnd.atZone(ZoneId.systemDefault()).toInstant()));
                ranges.add(vo);
            }
            result.put(employeeId, ranges);
        }
        return result;
    }
}
