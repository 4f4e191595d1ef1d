// Stand-in for the platform attendance service's workflow RPC service (kept in this process); not this product's code.
package com.zalmevel.teams.attend.remote;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.zalmevel.teams.attend.entity.vo.AttendStatusVo;
import com.zalmevel.teams.attend.enums.AttendDayType;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Keeps the attendance settings of each workflow in memory; a copy gives the new version the old one's settings. */
@Service
public class RemoteAttend4WorkflowServiceStandIn implements RemoteAttend4WorkflowService {

    private final Map<Long, Map<String, Object>> flowSettings = new ConcurrentHashMap<>();

    @Override
    public void copyFlowSetting(long oldWorkflowId, long newWorkflowId, SimpleEmployee employee, String optType) {
        Map<String, Object> settings = flowSettings.get(oldWorkflowId);
        if (settings != null) {
            flowSettings.put(newWorkflowId, new HashMap<>(settings));
        }
    }

    public Map<String, Object> getFlowSetting(long workflowId) {
        return flowSettings.get(workflowId);
    }

    public void putFlowSetting(long workflowId, Map<String, Object> settings) {
        flowSettings.put(workflowId, new HashMap<>(settings));
    }

    @Autowired
    private RemoteAttendServiceStandIn calendar;

    private String tenantOf(SimpleEmployee employee) {
        return employee == null ? null : employee.getTenantKey();
    }

    private Long employeeIdOf(SimpleEmployee employee) {
        return employee == null ? 0L : (employee.getEmployeeId() != null ? employee.getEmployeeId() : employee.getId());
    }

    @Override
    public Long calDateWithDay(SimpleEmployee employee, Date date, int days, String addOrSub, String restFilter) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate day = date.toInstant().atZone(zone).toLocalDate();
        int step = "1".equals(addOrSub) ? -1 : 1;
        int left = Math.abs(days);
        while (left > 0) {
            day = day.plusDays(step);
            if (restFilter == null || counts(employee, day, restFilter)) {
                left--;
            }
        }
        return day.atStartOfDay(zone).toInstant().toEpochMilli();
    }

    private boolean counts(SimpleEmployee employee, LocalDate day, String restFilter) {
        Date d = Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
        Long employeeId = employeeIdOf(employee);
        AttendDayType type = calendar.queryDayType(Collections.singletonList(employeeId), d, d, tenantOf(employee))
                .get(employeeId).get(day.toString());
        return "0".equals(restFilter) ? type == AttendDayType.WORK : type != AttendDayType.HOLIDAY;
    }

    @Override
    public Long overtime4Flow(SimpleEmployee employee, Date begin, int day, int hour, int minute, String type) {
        Long employeeId = employeeIdOf(employee);
        // A working day counts as the 9 hours of the default working day (09:00-18:00).
        long left = (day * 9L * 60 + hour * 60L + minute) * 60_000L;
        if (left <= 0) {
            return begin.getTime();
        }
        Date from = begin;
        // Looks a month of ranges ahead at a time until the working time is used up (at most ten years).
        for (int i = 0; i < 120; i++) {
            Date to = new Date(from.getTime() + 31L * 24 * 3600 * 1000);
            List<AttendStatusVo> ranges = calendar.queryWorkRangeBetweenTime(tenantOf(employee), Collections.singletonList(employeeId),
                    from, to, null).get(employeeId);
            for (AttendStatusVo range : ranges) {
                long length = range.getEndTime().getTime() - range.getBeginTime().getTime();
                if (length >= left) {
                    return range.getBeginTime().getTime() + left;
                }
                left -= length;
            }
            from = to;
        }
        return null;
    }
}
