// Stand-in for the platform attendance service's RPC interface; not this product's code.
package com.zalmevel.teams.attend.remote;

import com.zalmevel.teams.attend.entity.vo.AttendStatusVo;
import com.zalmevel.teams.attend.enums.AttendDayType;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface RemoteAttendService {

    /** For each user, the type of each day (yyyy-MM-dd) from begin to end. */
    Map<Long, Map<String, AttendDayType>> queryDayType(List<Long> userIds, Date begin, Date end, String tenantKey);

    /** For each employee, the working time ranges between begin and end, without the excluded kinds (e.g. "leave"). */
    Map<Long, List<AttendStatusVo>> queryWorkRangeBetweenTime(String tenantKey, List<Long> employeeIds, Date begin, Date end,
                                                              List<String> excludeType);
}
