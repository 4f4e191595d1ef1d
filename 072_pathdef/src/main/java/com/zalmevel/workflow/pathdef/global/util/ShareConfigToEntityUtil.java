/*
 * Turns a list of selected share targets, each a map with an "id" and an "_entityType", into
 * request-share target entities, and pairs them with one source entity for the given request and
 * workflow. transformationHelper delegates the target conversion to transformationMultiOrgHelper,
 * builds the source list itself, and returns both lists in a map under two fixed keys. Every
 * target gets view-request and allow-share permissions, plus view-sign when
 * defSharerCanViewComment is true.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ShareConfigToEntityUtil {
    public static Map<String, Object> transformationHelper(long requestId, long workflowId, List<Map<String, Object>> objValues, boolean defSharerCanViewComment) {
        Map<String, Object> result = new HashMap<>();
        // Targets keep the order of objValues, one entity per input map.
        List<RequestShareTargetEntity> requestShareTargetEntitis = transformationMultiOrgHelper(objValues,defSharerCanViewComment);
        List<RequestShareSourceEntity> requestShareSourceEntitis = new ArrayList<>();
        // Exactly one source entity is created, tied to requestId and workflowId.
        RequestShareSourceEntity requestShareSourceEntity = new RequestShareSourceEntity(requestId, 0L, workflowId);
        requestShareSourceEntitis.add(requestShareSourceEntity);
        // Callers must read the results back with these exact key strings, spelled as written
        // here.
        result.put("requestShareTargetEntitis", requestShareTargetEntitis);
        result.put("requestShareSourceEntitis", requestShareSourceEntitis);
        return result;
    }

    public static List<RequestShareTargetEntity> transformationMultiOrgHelper(List<Map<String, Object>> objValues, boolean defSharerCanViewComment) {
        List<RequestShareTargetEntity> requestShareTargetEntitis = new ArrayList<>();
        // The stream is collected only to run the lambda; the entities it appends to the outer
        // list are what the method returns.
        objValues.stream().map(objValue -> {
            long id = DataTransUtil.getLongValue(objValue.get("id"));
            String entityType = DataTransUtil.null2String(objValue.get("_entityType"));
            int shareType = -1;
            // "external" and any unmatched type leave shareType at -1. For example, {id: 5,
            // _entityType: "dept"} with the flag false yields type HRM_DEPARTMENT, id 5,
            // permissions [VIEW_REQUEST, ALLOW_SHARE].
            switch (entityType) {
                case "user":
                    shareType = RequestSharePermissionTargetTypeEnum.HRM_RESOURCE.getTypeid();
                    break;
                case "dept":
                    shareType = RequestSharePermissionTargetTypeEnum.HRM_DEPARTMENT.getTypeid();
                    break;
                case "all":
                    shareType = RequestSharePermissionTargetTypeEnum.HRM_ALL.getTypeid();
                    break;
                case "position":
                    shareType = RequestSharePermissionTargetTypeEnum.HRM_JOB_DEPARTMENT.getTypeid();
                    break;
                case "group":
                    shareType = RequestSharePermissionTargetTypeEnum.GROUP_RESOURCE.getTypeid();
                    break;
                case "external":
                    break;
                case "subcompany":
                    shareType = RequestSharePermissionTargetTypeEnum.HRM_SUBCOMPANY.getTypeid();
                    break;
                case "role":
                    shareType = RequestSharePermissionTargetTypeEnum.HRM_ROLE_ALL.getTypeid();
                    break;
                default:
                    shareType = -1;


            }
            List<Integer> permissionTypeList = new ArrayList<>();
            // A fresh list is built per target, so no two entities share one permission list.
            permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_REQUEST.getTypeid());
            permissionTypeList.add(RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid());
            if(defSharerCanViewComment){
                permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_SIGN.getTypeid());
            }
            RequestShareTargetEntity requestShareTargetEntity = new RequestShareTargetEntity(shareType,id,0,100,permissionTypeList);
            requestShareTargetEntitis.add(requestShareTargetEntity);
            return objValue;
        }).collect(Collectors.toList());
        return requestShareTargetEntitis;
    }
}
