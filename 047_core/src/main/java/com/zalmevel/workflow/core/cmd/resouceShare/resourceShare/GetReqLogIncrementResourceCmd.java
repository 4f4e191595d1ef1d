/*
 * Builds the map of shared resource ids from the review-comment relevances passed in the custom
 * properties, for incremental loading. The constructor stores the properties, the range config,
 * the permission flag and the user. execute then reads the module-group map from the injected
 * config and takes the "relevanceList" under the "comment" property. It groups each relevance's
 * targetId under its targetModule, for every module group the range allows. Any exception while
 * reading the properties is logged, and a result with no resource map set is returned.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.resourceShare;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.cfg.resourceshare.WfResourceShareConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.resourceshare.WfResourceShareResultEntity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Description 获取增量加载分享资源（流程点评）
 **/
public class GetReqLogIncrementResourceCmd extends AbstractCommand<WfResourceShareResultEntity> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Injected config whose getGroupFormFieldTagMap supplies the module groups that execute
     * iterates; the constructor does not set it, so it must be wired before execute runs.
     */
    @Autowired
    private WfResourceShareConfig wfcResourceShareConfig;

    /**
     * 模块分组对应字段形态集合
     */
    private Map<String, String> groupFormFieldTagMap;

    /**
     * 扩展属性
     */
    private Map<String, Object> customPropertiesMap;

    /**
     * 关联资源范围配置
     */
    private WfpResourceShareConfigEntity wfpResourceShareConfigEntity;

    /**
     * 是否启用定制数据权限
     */
    private boolean enableCustomerDataPermission;



    /**
     * user is the field inherited from AbstractCommand; no argument is checked here, so a null
     * properties map or config fails only inside execute, where the catch logs it.
     */
    public GetReqLogIncrementResourceCmd(Map<String, Object> customPropertiesMap , WfpResourceShareConfigEntity wfpResourceShareConfigEntity ,boolean enableCustomerDataPermission,WeaUser user) {
        this.customPropertiesMap = customPropertiesMap;
        this.wfpResourceShareConfigEntity = wfpResourceShareConfigEntity;
        this.enableCustomerDataPermission = enableCustomerDataPermission;
        this.user = user;
    }



    @Override
    public WfResourceShareResultEntity execute(CommandContext commandContext) {
        // Re-read on every execute because the group set depends on enableCustomerDataPermission;
        // it sits outside the try, so a failure here propagates instead of being logged.
        groupFormFieldTagMap = wfcResourceShareConfig.getGroupFormFieldTagMap(enableCustomerDataPermission);
        WfResourceShareResultEntity wfResourceShareResultEntity = new WfResourceShareResultEntity();
        Map<String, List<Long>> resourceIdMap = new HashMap<>();
        try {
            // Both checks matter because the key may be present with a null value; the value is
            // cast unchecked, so a non-map value throws ClassCastException into the catch.
            if (customPropertiesMap.containsKey("comment") && customPropertiesMap.get("comment") != null) {
                Map<String, Object> comment = (Map<String, Object>) customPropertiesMap.get("comment");
                if (comment.containsKey("relevanceList")) {
                    List<Map<String, Object>> relevanceList = (List<Map<String, Object>>) comment.get("relevanceList");
                    logger.info("relevanceList:{}", JSONObject.toJSONString(relevanceList));
                    if (relevanceList != null && relevanceList.size() > 0) {
                        // Only consulted when relateRangeSelect is not 0: for example a value
                        // "a,b" limits the loop below to groups a and b, while 0 takes every
                        // group.
                        List<String> modules = Arrays.asList(DataTransUtil.null2String(wfpResourceShareConfigEntity.getRelateRangeValue()).split(","));
                        int relateRangeSelect = wfpResourceShareConfigEntity.getRelateRangeSelect();
                        for (Map.Entry<String, String> entry : groupFormFieldTagMap.entrySet()) {
                            String moduleGroup = entry.getKey();
                            // Each group the range allows gets an entry even when no relevance
                            // matches it, and then holds an empty list; relevances whose
                            // targetModule is not a group key are dropped.
                            if (relateRangeSelect == 0 || modules.contains(moduleGroup)) {
                                // targetModule is compared by its string form, so relevances
                                // {targetModule a, targetId 5} and {a, 9} give the entry a -> [5,
                                // 9].
                                List<Long> resourceIds = relevanceList.stream().filter(relevance -> DataTransUtil.null2String(relevance.get("targetModule")).equals(moduleGroup)).map(relevance -> DataTransUtil.getLongValue(relevance.get("targetId"))).collect(Collectors.toList());
                                if (resourceIdMap.containsKey(moduleGroup)){
                                    resourceIdMap.get(moduleGroup).addAll(resourceIds);
                                } else {
                                    resourceIdMap.put(moduleGroup, resourceIds);
                                }
                            }
                        }
                    }
                }
            }
            // Set only when no exception occurred; on failure the caller gets the entity without
            // this map.
            wfResourceShareResultEntity.setResourceIdMap(resourceIdMap);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return wfResourceShareResultEntity;
    }
}
