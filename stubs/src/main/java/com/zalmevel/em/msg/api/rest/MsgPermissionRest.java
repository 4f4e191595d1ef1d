// Stand-in for the message service's permission RPC; not this product's code.
package com.zalmevel.em.msg.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.em.msg.api.dto.MsgPermissionInfo;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps the message permissions granted (employee, request, auth string); none until granted. */
@Component
public class MsgPermissionRest {

    private final Map<String, Integer> permissions = new ConcurrentHashMap<>();

    private static String key(Long employeeId, String requestId, String auth) {
        return employeeId + "|" + requestId + "|" + auth;
    }

    public void grant(Long employeeId, String requestId, String auth) {
        permissions.put(key(employeeId, requestId, auth), 1);
    }

    /** permission 1 when granted, else 0. */
    public WeaResult<MsgPermissionInfo> getMsgPermission(SimpleEmployee employee, String requestId, String auth) {
        MsgPermissionInfo info = new MsgPermissionInfo();
        info.setPermission(permissions.getOrDefault(key(employee == null ? null : employee.getEmployeeId(), requestId, auth), 0));
        return WeaResult.success(info);
    }
}
