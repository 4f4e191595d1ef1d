/*
 * Sends a workflow's resource-share add and delete requests to every module share service named in
 * the comma-separated config, and filters ids through one module's access check. Each method
 * writes the employee's id and tenant key into the caller's otherParams map. It then reuses that
 * same map for every module call, so keys added for one module, such as formId or customer
 * parameters, are still present for later modules. For each group it gets a ResourceShareService
 * through the RPC client tool and skips groups that have none. Each service's reply goes into a
 * result map keyed by group name, or by group name plus form id for ebuilderform. A failure in one
 * group is logged and the loop moves on, so the result only holds groups that answered.
 */
package com.zalmevel.workflow.core.util.resourceshare;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.mybatis.permission.transfer.service.ResourceShareService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.resourceshare.WfResourceShareConfig;
import com.zalmevel.workflow.common.rpc.WorkflowRpcClientTool;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.resourceshare.WfResourceShareResultEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfResourceShareUtil {
    private static Logger logger = LoggerFactory.getLogger(WfResourceShareUtil.class);
    @Autowired
    private WorkflowRpcClientTool<?> workflowRpcClientTool;
    @Autowired
    private WfResourceShareConfig wfcResourceShareConfig;


    /**
     * Adds shares for the main action and the per-user sub action id maps, once per configured
     * group that has a service and non-empty ids. The action arguments are passed through
     * unchanged to each service.
     */
    public Map<String, Object> addUserShareForMainSub(WfResourceShareResultEntity resourceShareResultEntity
            , Long mainActionId, List<Map<Long, Long>> userSubActionIdMaps, Integer shareLevel, Map<String, Object> otherParams, SimpleEmployee employee) {
        // otherParams must be a mutable, non-null map and employee must be non-null. Both keys are
        // set before the loop so every module call sees the same user and tenant.
        otherParams.put("userId", employee.getId());
        otherParams.put("tenantKey", employee.getTenantKey());
        logger.info("-----------addUserShareForMainSub-----------mainActionId={},userSubActionIdMap={},resourceShareResultEntity={},shareLevel={},otherParams={}", mainActionId, userSubActionIdMaps, JSONObject.toJSONString(resourceShareResultEntity), shareLevel, otherParams);
        Map<String, Object> result = new HashMap<>();
        // split does not trim, so any space next to a comma becomes part of the group name.
        List<String> moduleRpcGroupList = Arrays.asList(wfcResourceShareConfig.getModuleRpcGroups().split(","));
        for (String rpcGroup : moduleRpcGroupList) {
            try {
                ResourceShareService resourceShareService = workflowRpcClientTool.doInvoke(ResourceShareService.class, rpcGroup);
                if (resourceShareService == null) {
                    logger.info("rpcGroup:{} -- 没有对接共享", rpcGroup);
                    continue;
                }
                Map<String, List<Long>> resourceIdMap = resourceShareResultEntity.getResourceIdMap();
                // For ebuilderform, each resourceIdMap key is the group name followed by a form
                // id, for example "ebuilderform123" for form 123. Every matching key becomes its
                // own call, sent with EntityType.workflow.
                if (rpcGroup.equals(EntityType.ebuilderform.name())) {
                    for (Map.Entry<String, List<Long>> entry : resourceIdMap.entrySet()) {
                        if (entry.getKey().startsWith(rpcGroup)) {
                            List<Long> resourceIds = entry.getValue();
                            // This continue skips only the current form entry, not the rest of the
                            // ebuilderform group.
                            if (resourceIds == null || resourceIds.isEmpty()) {
                                logger.info("rpcGroup:{} -- resourceIds is null", rpcGroup);
                                continue;
                            }
                            // Keeps only ids with a positive long value, so [5, 0, -1] becomes
                            // [5]. The emptiness check runs before this filter, so a list of only
                            // non-positive ids still reaches the service as an empty list.
                            resourceIds = resourceIds.stream().filter(id -> DataTransUtil.getLongValue(id) > 0).collect(Collectors.toList());
                            Long ebFormId = DataTransUtil.getLongValue(entry.getKey().replace(rpcGroup, ""));
                            // formId is overwritten for each form. The last one stays in the
                            // shared otherParams and is seen by groups that come later in the
                            // config.
                            otherParams.put("formId", ebFormId);
                            logger.info("otherParams:{}", otherParams);
                            Map<String, Object> rs = resourceShareService.addUserShareForMainSub(mainActionId, userSubActionIdMaps, resourceIds, shareLevel, EntityType.workflow, otherParams, employee);
                            result.put(rpcGroup + ebFormId, rs);
                        }

                    }
                } else {
                    // Other groups look up their id list by the exact group name.
                    List<Long> resourceIds = resourceIdMap.get(rpcGroup);
                    if (resourceIds == null || resourceIds.isEmpty()) {
                        logger.info("rpcGroup:{} -- resourceIds is null", rpcGroup);
                        continue;
                    }
                    // Customer share parameters are merged into the shared map. They stay there
                    // for every group listed after customer in the config.
                    if (rpcGroup.equals(EntityType.customer.name())) {
                        if (Objects.nonNull(resourceShareResultEntity.getCustomerShareParam())) {
                            otherParams.putAll(resourceShareResultEntity.getCustomerShareParam());
                            logger.info("otherParams:{}", otherParams);
                        }
                    }
                    resourceIds = resourceIds.stream().filter(id -> DataTransUtil.getLongValue(id) > 0).collect(Collectors.toList());
                    Map<String, Object> rs = resourceShareService.addUserShareForMainSub(mainActionId, userSubActionIdMaps, resourceIds, shareLevel, EntityType.valueOf(rpcGroup), otherParams, employee);
                    result.put(rpcGroup, rs);
                }
            } catch (Exception e) {
                // The exception is logged at info level and swallowed, and this group gets no key
                // in the result.
                logger.info("rpcGroup:{} addUserShareForMainSub err:{}", rpcGroup, e);
            }
        }
        logger.info("addUserShareForMainSub result:{}", JSONObject.toJSONString(result));
        return result;
    }

    /**
     * 同步共享数据接口
     *
     * @param resourceShareResultEntity
     * @param mainActionId
     * @param shareLevel
     * @param minLevel
     * @param maxLevel
     * @param otherParams
     * @param employee
     * @return
     */
    public Map<String, Object> addAllShareForMainSub(WfResourceShareResultEntity resourceShareResultEntity
            , Long mainActionId, Integer shareLevel, Integer minLevel, Integer maxLevel, Map<String, Object> otherParams, SimpleEmployee employee) {
        otherParams.put("userId", employee.getId());
        otherParams.put("tenantKey", employee.getTenantKey());
        Map<String, Object> result = new HashMap<>();
        List<String> moduleRpcGroupList = Arrays.asList(wfcResourceShareConfig.getModuleRpcGroups().split(","));
        for (String rpcGroup : moduleRpcGroupList) {
            try {
                ResourceShareService resourceShareService = workflowRpcClientTool.doInvoke(ResourceShareService.class, rpcGroup);
                if (resourceShareService == null) {
                    logger.info("rpcGroup:{} -- 没有对接共享", rpcGroup);
                    continue;
                }
                Map<String, List<Long>> resourceIdMap = resourceShareResultEntity.getResourceIdMap();
                if (rpcGroup.equals(EntityType.ebuilderform.name())) {
                    for (Map.Entry<String, List<Long>> entry : resourceIdMap.entrySet()) {
                        if (entry.getKey().startsWith(rpcGroup)) {
                            List<Long> resourceIds = entry.getValue();
                            if (resourceIds == null || resourceIds.isEmpty()) {
                                logger.info("rpcGroup:{} -- resourceIds is null", rpcGroup);
                                continue;
                            }
                            Long ebFormId = DataTransUtil.getLongValue(entry.getKey().replace(rpcGroup, ""));
                            otherParams.put("formId", ebFormId);
                            logger.info("otherParams:{}", otherParams);
                            // distinct keeps the first occurrence in its original order, so [3, 3,
                            // 7] is sent as [3, 7].
                            Map<String, Object> rs = resourceShareService.addAllShareForMainSub(mainActionId, resourceIds.stream().distinct().collect(Collectors.toList()), shareLevel, minLevel, maxLevel, EntityType.workflow, otherParams, employee);
                            result.put(rpcGroup + ebFormId, rs);
                        }

                    }
                } else {
                    List<Long> resourceIds = resourceShareResultEntity.getResourceIdMap().get(rpcGroup);
                    if (resourceIds == null || resourceIds.isEmpty()) {
                        logger.info("rpcGroup:{} -- resourceIds is null", rpcGroup);
                        continue;
                    }
                    if (rpcGroup.equals(EntityType.customer.name())) {
                        if (Objects.nonNull(resourceShareResultEntity.getCustomerShareParam())) {
                            otherParams.putAll(resourceShareResultEntity.getCustomerShareParam());
                            logger.info("otherParams:{}", otherParams);
                        }
                    }
                    // EntityType.valueOf runs only after the id check, so a group with no ids is
                    // skipped even if its name matches no constant.
                    Map<String, Object> rs = resourceShareService.addAllShareForMainSub(mainActionId, resourceIds.stream().distinct().collect(Collectors.toList()), shareLevel, minLevel, maxLevel, EntityType.valueOf(rpcGroup), otherParams, employee);
                    result.put(rpcGroup, rs);
                }
            } catch (Exception e) {
                logger.info("rpcGroup:{} addAllShareForMainSub err:{}", rpcGroup, e);
            }
        }
        logger.info("addAllShareForMainSub result:{}", JSONObject.toJSONString(result));
        return result;
    }


    /**
     * Deletes the shares of the main action and the given sub actions in every configured group
     * that has a service. No resource id list is checked, so each such group is called.
     */
    public Map<String, Object> delShareForMainSub(Long mainActionId
            , List<Long> subActionIds, Map<String, Object> otherParams, SimpleEmployee employee) {
        otherParams.put("userId", employee.getId());
        otherParams.put("tenantKey", employee.getTenantKey());
        logger.info("-----------delUserShareForModule-----------mainSourceId={},subSourceIds={},otherParams:{}", mainActionId, subActionIds, otherParams);
        Map<String, Object> result = new HashMap<>();
        List<String> moduleRpcGroupList = Arrays.asList(wfcResourceShareConfig.getModuleRpcGroups().split(","));
        for (String rpcGroup : moduleRpcGroupList) {
            try {
                ResourceShareService resourceShareService = workflowRpcClientTool.doInvoke(ResourceShareService.class, rpcGroup);
                if (resourceShareService == null) {
                    logger.info("rpcGroup:{} -- 没有对接共享", rpcGroup);
                    continue;
                }
                if (rpcGroup.equals(EntityType.ebuilderform.name())) {
                    // otherParams must hold "ebFormIds" as a Set of Long. If the key is absent,
                    // iterating null throws, the catch logs it, and ebuilderform gets no entry.
                    // This branch sends EntityType.ebuilderform, whereas the add methods send
                    // EntityType.workflow.
                    Set<Long> ebFormIds = (Set<Long>) otherParams.get("ebFormIds");
                    for (Long ebFormId : ebFormIds) {
                        // Each form id in turn overwrites formId in the shared map before its own
                        // delete call.
                        otherParams.put("formId", ebFormId);
                        logger.info("otherParams:{}", otherParams);
                        Map<String, Object> rs = resourceShareService.delShareForMainSub(mainActionId, subActionIds, EntityType.valueOf(rpcGroup), otherParams, employee);
                        result.put(rpcGroup + ebFormId, rs);
                    }
                } else {
                    Map<String, Object> rs = resourceShareService.delShareForMainSub(mainActionId, subActionIds, EntityType.valueOf(rpcGroup), otherParams, employee);
                    result.put(rpcGroup, rs);
                }
            } catch (Exception e) {
                logger.info("rpcGroup:{} delShareForMainSub err:{}", rpcGroup, e);
            }
        }
        logger.info("delShareForMainSub result:{}", JSONObject.toJSONString(result));
        return result;
    }

    /**
     * Returns the ids the employee may access, as judged by the module's share service. If the
     * module has no service, the input list is returned unchanged; if the call fails, no id is
     * returned. The ids go to the service as Long values and come back as Strings.
     */
    public List<String> filerResourceAuth(List<String> resourceIds, Map<String, Object> otherParams, EntityType resourceShareRestModule, SimpleEmployee employee) {
        try {
            ResourceShareService resourceShareService = workflowRpcClientTool.doInvoke(ResourceShareService.class, resourceShareRestModule.name());
            if (resourceShareService == null) {
                logger.info("rpcGroup:{} -- 没有对接共享", resourceShareRestModule);
            } else {
                // The user keys are added only when a service exists, so otherParams is left as it
                // was for modules without sharing.
                otherParams.put("userId", employee.getId());
                otherParams.put("tenantKey", employee.getTenantKey());
                logger.info("filerResourceAuth before  -resourceShareRestModule:{},- resourceIds:{}", resourceShareRestModule, resourceIds);
                List<Long> longResourceIds = resourceShareService.filerResourceAuth(resourceIds.stream().map(r -> DataTransUtil.getLongValue(r)).collect(Collectors.toList()), resourceShareRestModule, otherParams, employee);
                // Only the local variable is reassigned; the caller's list is not modified.
                resourceIds = longResourceIds.stream().map(l -> DataTransUtil.null2String(l)).collect(Collectors.toList());
                logger.info("filerResourceAuth after  -resourceShareRestModule:{},- resourceIds:{}", resourceShareRestModule, resourceIds);
            }
        } catch (Exception e) {
            logger.error("filerResourceAuth err", e);
            return new ArrayList<>();
        }
        return resourceIds;
    }


}
