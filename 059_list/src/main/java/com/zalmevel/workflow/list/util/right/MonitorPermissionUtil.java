/*
 * Decodes a monitor permission id into the permission types it holds, treating the id as a bit
 * mask over each type's own id.
 */
package com.zalmevel.workflow.list.util.right;

import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程督办权限工具类
 */
public class MonitorPermissionUtil {

    public static Map<RequestMonitorPermissionTypeEnum,Boolean> verifyPermissionForMap(int permissionTypeId){
        Map<RequestMonitorPermissionTypeEnum,Boolean> result = new HashMap<>();
        //TODO 获取当前用户是否有当前权限
        return result;
    }

    public static List<RequestMonitorPermissionTypeEnum> verifyPermissionForList(int permissionTypeId){
        List<RequestMonitorPermissionTypeEnum> result = new ArrayList<>();
        //按位解析权限id中包含的权限类型
        for (RequestMonitorPermissionTypeEnum permissionTypeEnum : RequestMonitorPermissionTypeEnum.values()) {
            // A type matches when all of its bits are set in the id; for example, with types of
            // ids 1, 2 and 4, an id of 5 yields the types with ids 1 and 4. A type whose id is 0
            // would match every input.
            if((permissionTypeId & permissionTypeEnum.getPermissionTypeId()) == permissionTypeEnum.getPermissionTypeId()){
                result.add(permissionTypeEnum);
            }
        }
        return result;
    }
}
