// Stand-in for the platform attendance service's calendar; not this product's code.
package com.zalmevel.teams.attend.remote;

import com.zalmevel.teams.attend.enums.AttendDayType;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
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
}
