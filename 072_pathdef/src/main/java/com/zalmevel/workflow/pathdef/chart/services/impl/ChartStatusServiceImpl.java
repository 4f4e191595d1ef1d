/*
 * Reads and clears a per-workflow chart status entry kept in the shared BaseCache under the module
 * cache key, the name "WORKFLOW_CHART_STATUS" and the workflow id as text. When nothing is cached,
 * getValue returns only a localized tip. Otherwise it returns the cached entity and the user name
 * of its last user. checkin deletes the entry and returns a success tip.
 */
package com.zalmevel.workflow.pathdef.chart.services.impl;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.chart.FlowChartStatusEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.chart.services.ChartStatusService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class ChartStatusServiceImpl extends WeaService implements ChartStatusService {
    @Autowired
    BaseCache baseCache;

    @Override
    public Map<String, Object> getValue(long workflowId) {
        Map<String, Object> map = new HashMap<>();
        if (!baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CHART_STATUS", workflowId + "")) {
            //没有缓存
            map.put("tip", SystemEnv.getHtmlLabelName(184638L, "没有缓存"));
            return map;
        }
        Object result = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CHART_STATUS", workflowId + "");
        // A key that exists but holds null is caught here and gets the same tip as a missing key.
        if (result == null) {
            //没有缓存
            map.put("tip", SystemEnv.getHtmlLabelName(184638L, "没有缓存"));
            return map;
        }
        // Values stored under this name must be FlowChartStatusEntity; any other type throws
        // ClassCastException here.
        FlowChartStatusEntity flowChartStatusEntity = (FlowChartStatusEntity) result;
        map.put("entity", flowChartStatusEntity);
        map.put("username", OrgUtil.getUser(flowChartStatusEntity.getLastUserId()).getUserName());
        return map;
    }

    @Override
    public Map<String, Object> checkin(long workflowId) {
        // Deletion runs without a prior existence check, so the success tip is returned even when
        // nothing was cached.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CHART_STATUS", workflowId + "");
        Map<String, Object> map = new HashMap<>();
        map.put("tip", SystemEnv.getHtmlLabelName(184639L, "删除缓存成功"));
        return map;
    }


}
