/*
 * Evicts cached node-form relation data for a workflow, stored under the module cache key as
 * "NODE_FORM_RELATE_" plus the workflow id. One overload drops the whole entry; the other drops
 * only one node's sub-key.
 */
package com.zalmevel.workflow.pathdef.form.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NodeFormRelateCacheUtil {
    @Autowired
    private BaseCache baseCache;

    public void delCache(long workflowId) {
        String cacheKey = "NODE_FORM_RELATE_" + workflowId;
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), cacheKey);
    }

    public void delCache(long workflowId, long nodeId) {
        String cacheKey = "NODE_FORM_RELATE_" + workflowId;
        // The node id is used as a decimal-string sub-key, so node 12 becomes "12".
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), cacheKey, nodeId+"")) {
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), cacheKey, nodeId+"");
        }
    }
}
