/*
 * Normalises loosely typed request parameters for form services and decides whether a node allows
 * edits. processParams first fills a result map with defaults (ids -1, flags false, empty strings
 * and an empty list), then overwrites each default only when the input holds that key with a
 * usable type, so callers can read every default key without null checks. transNodeIsAllowModify
 * lets a node's type override the stored allowModify flag.
 */
package com.zalmevel.workflow.common.util.form;

import cn.hutool.core.convert.Convert;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormServiceUtil {
    public static Map<String,Object> processParams(Map<String, Object> customParam){
        HashMap<String, Object> res = new HashMap<>();
        res.put("workflowId",-1L);
        res.put("nodeId",-1L);
        res.put("oldFlow",false);
        res.put("requestId",-1L);
        res.put("permissionType",-1);
        res.put("permissionIds",new ArrayList<>());
        res.put("authStr","");
        res.put("create",false);
        res.put("isTest",false);
        res.put("authSignatureStr", "");

        // Id keys are read only when the value is a String: an empty string becomes -1, a
        // non-numeric one makes Long.parseLong throw NumberFormatException, and a value of another
        // type, such as a Long, leaves the default -1.
        if (customParam.containsKey("workflowId") && customParam.get("workflowId") instanceof String){
            String workflowStr = (String) customParam.get("workflowId");
            res.put("workflowId",Long.parseLong("".equals(workflowStr) ? "-1" : workflowStr));
        }
        if (customParam.containsKey("nodeId") && customParam.get("nodeId") instanceof String){
            String nodeIdStr = (String) customParam.get("nodeId");
            long nodeId = Long.parseLong("".equals(nodeIdStr) ? "-1" : nodeIdStr);
            res.put("nodeId",nodeId);
        }
        if (customParam.containsKey("dataSrc") && customParam.get("dataSrc") instanceof String) {
            String dataSrcStr = (String) customParam.get("dataSrc");
            // oldFlow is true only when dataSrc is exactly "ET"; any other string sets it false.
            res.put("oldFlow", "ET".equals(dataSrcStr));
        }
        if (customParam.containsKey("requestId") && customParam.get("requestId") instanceof String){
            String requestIdStr = (String) customParam.get("requestId");
            res.put("requestId",Long.parseLong("".equals(requestIdStr) ? "-1" : requestIdStr));
        }
        // permissionType is copied only when it is already an Integer; a String such as "2" leaves
        // -1.
        if (customParam.containsKey("permissionType") && customParam.get("permissionType") instanceof Integer){
            res.put("permissionType", customParam.get("permissionType"));
        }
        if (customParam.containsKey("permissionIds")){
            // 获取权限字段参数
            if (customParam.get("permissionIds") instanceof String){
                String permissionStr = (String) customParam.get("permissionIds");
                permissionStr=permissionStr.substring(1,permissionStr.length()-1);
                String[] permissionId = permissionStr.split(",");
                ArrayList<Long> permissionIds = new ArrayList<>();
                for (String id : permissionId) {
                    if (id.isEmpty()) {
                        continue;
                    }
                    id = id.substring(1, id.length()-1);
                    permissionIds.add(Long.valueOf(id));
                }
                res.put("permissionIds",permissionIds);
            }else if (customParam.get("permissionIds") instanceof List){
                // List form: String elements are parsed and Long elements kept, while elements of
                // any other type, such as Integer, are dropped without error.
                @SuppressWarnings("unchecked")
                List<Object> ids = (List<Object>) customParam.get("permissionIds");
                ArrayList<Long> permissionIds = new ArrayList<>();
                for (Object id : ids) {
                    if (id instanceof String) {
                        permissionIds.add(Long.parseLong((String) id));
                    }else if (id instanceof Long) {
                        permissionIds.add((Long) id);
                    }
                }
                res.put("permissionIds", permissionIds);
            }
        }
        if (customParam.containsKey("authStr")){
            // Convert.toStr and Convert.toBool below fall back to the given default when the value
            // is null or cannot be converted.
            res.put("authStr", Convert.toStr(customParam.get("authStr"), ""));
        }
        if (customParam.containsKey("authSignatureStr")){
            res.put("authSignatureStr", Convert.toStr(customParam.get("authSignatureStr"), ""));
        }
        if (customParam.containsKey("create")){
            res.put("create", Convert.toBool(customParam.get("create"),false));
        }
        if (customParam.containsKey("isTest")){
            res.put("isTest", Convert.toBool(customParam.get("isTest"),false));
        }
        // identityId and identityType are added only when their key is present and may then be
        // null if conversion fails, so unlike the keys above they can be missing from the result.
        if (customParam.containsKey("identityId")){
            res.put("identityId", Convert.toLong(customParam.get("identityId"),null));
        }

        if (customParam.containsKey("identityType")){
            res.put("identityType", Convert.toInt(customParam.get("identityType"),null));
        }
        if (customParam.containsKey("sharePermissionId")){
            // sharePermissionId is converted by DataTransUtil.getLongValue and is likewise present
            // only when the key was supplied.
            res.put("sharePermissionId", DataTransUtil.getLongValue(customParam.get("sharePermissionId")));
        }

        return res;
    }

    /**
     * A start node always allows modification and an end node never does; for any other node type,
     * or a null nodeBase, the result comes from converting allowModify with BoolTransUtil.toBool.
     */
    public static boolean transNodeIsAllowModify(int allowModify, WfpNodeBaseEntity nodeBase){
        if(nodeBase != null){
            WfpNodeType nodeType = nodeBase.getNodeType();
            if(nodeType == WfpNodeType.START){
                return true;
            }else if(nodeType == WfpNodeType.END){
                return false;
            }
        }
        return BoolTransUtil.toBool(allowModify);
    }
}
