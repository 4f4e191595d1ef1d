/*
 * Fetches an employee's attendance work ranges between two instants from the remote attendance
 * service and turns them into maps of begin and end LocalDateTime values. The OperateEntity and
 * LocalDateTime overloads convert their inputs and pass them down to the Date overload. That
 * overload maps the user to an employee, asks for ranges with the "leave" type excluded, and hands
 * the employee's entry to transAttendTimes. Callers get null both when the remote call throws and
 * when no ranges come back, so they must handle null rather than an empty list.
 */
package com.zalmevel.workflow.core.util.attent;

import com.zalmevel.teams.attend.entity.vo.AttendStatusVo;
import com.zalmevel.teams.attend.remote.RemoteAttendService;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class WfcAttendUtil {

    private static Logger logger = LoggerFactory.getLogger(WfcAttendUtil.class);

    /**
     * Uses the operation's receive time as the range start and its operate time as the range end.
     */
    public static List<Map<String, LocalDateTime>> queryWorkRangeBetweenTime(RemoteAttendService remoteAttendService,
                                                                             OperateEntity operateEntity, String tenantKey) {

        long userId = operateEntity.getUserId();
        return queryWorkRangeBetweenTime(remoteAttendService, operateEntity.getReceiveDatetime(), operateEntity.getOperateDatetime(), userId, tenantKey);
    }

    public static List<Map<String, LocalDateTime>> queryWorkRangeBetweenTime(RemoteAttendService remoteAttendService,
                                                                             LocalDateTime receiveDatetime, LocalDateTime operateDatetime, long userId, String tenantKey) {
        Date receiveDate = DateTimeUtil.localDateTimeToDate(receiveDatetime);
        Date operateDate = DateTimeUtil.localDateTimeToDate(operateDatetime);
        return queryWorkRangeBetweenTime(remoteAttendService, receiveDate, operateDate, userId, tenantKey);
    }

    public static List<Map<String, LocalDateTime>> queryWorkRangeBetweenTime(RemoteAttendService remoteAttendService, Date beginTime,
                                                                             Date endTime, long userId, String tenantKey) {
        try {
            // The remote service is keyed by employee id, not user id, so the user is first
            // resolved through the org lookup; that same id then picks the entry out of the
            // returned map.
            Long employeeId = OrgUtil.getSimpleEmployeeById(userId).getEmployeeId();
            List<String> excludeType = getExcludeType();
            Map<Long, List<AttendStatusVo>> map = remoteAttendService.queryWorkRangeBetweenTime(tenantKey, Collections.singletonList(employeeId), beginTime, endTime, excludeType);
            List<AttendStatusVo> attendStatusVos = map.get(employeeId);
            return transAttendTimes(attendStatusVos);
        } catch (Exception e) {
            logger.error("remoteAttendService err", e);
        }
        return null;
    }


    /**
     * Returns a new mutable list on each call holding only "leave", so attendance ranges of that
     * type are left out of the query.
     */
    public static List<String> getExcludeType() {
        List<String> excludeType = new ArrayList<>();
        excludeType.add("leave");
        return excludeType;
    }

    /**
     * Builds one map per attendance record, keyed "beginTime" and "endTime", in the order the
     * records arrive; a null or empty input yields null, not an empty list.
     */
    public static List<Map<String, LocalDateTime>> transAttendTimes(List<AttendStatusVo> attendStatusVos) {
        if (!CollectionUtils.isEmpty(attendStatusVos)) {
            List<Map<String, LocalDateTime>> attendStatusTimes = new ArrayList<>(attendStatusVos.size());
            for (AttendStatusVo attendStatusVo : attendStatusVos) {
                // Capacity 2 matches the two keys stored in each map.
                Map<String, LocalDateTime> attendStatusTimesTime = new HashMap<>(2);
                attendStatusTimesTime.put("endTime", DateTimeUtil.dateToLocalDateTime(attendStatusVo.getEndTime()));
                attendStatusTimesTime.put("beginTime", DateTimeUtil.dateToLocalDateTime(attendStatusVo.getBeginTime()));
                attendStatusTimes.add(attendStatusTimesTime);
            }
            return attendStatusTimes;
        }
        return null;
    }

}
