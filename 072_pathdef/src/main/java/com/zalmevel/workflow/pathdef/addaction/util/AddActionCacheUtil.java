/*
 * Caches the pre-processing field mapping config results for add actions under the module cache
 * key and the fixed "WORKFLOW_ADD_ACTION" group, with the same expiry for every entry. Keys come
 * from getPreCacheKey, built from workflow, node or link id, trigger type and, for pre and after
 * triggers only, the execute time. Entries match only when reads, writes and removals build keys
 * the same way. removePreCache clears just two entries of one node: the create-trigger entry and
 * the pre-trigger entry at submit time.
 */
package com.zalmevel.workflow.pathdef.addaction.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.addaction.ExecuteTimeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.dto.addaction.GetPreNodeFieldMappingConfigResultDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 新建行为预处理编辑字段映射表缓存
 */
@Component
public class AddActionCacheUtil {

    @Autowired
    BaseCache baseCache;

    /**
     * 24 * 60 * 60 = 86400, passed as the expiry of every entry setPreCache writes.
     */
    public static final int EXPIRE_TIME = 24 * 60 * 60;

    /**
     * 获取缓存key
     *
     * @param workflowId      流程id
     * @param nodeId          节点id/link_id
     * @param triggerTypeEnum 触发点类型
     * @param executeTime     执行时机，仅节点前、节点后拼入key
     * @return 缓存key
     */
    public String getPreCacheKey(long workflowId, long nodeId, TriggerTypeEnum triggerTypeEnum, Integer executeTime) {
        // Example: workflow 10, node 20, a PRE trigger with type value T and executeTime 1 give
        // "pre_10_20_T_1". Other trigger types get no suffix, so executeTime is ignored and may be
        // null.
        StringBuilder stringBuilder = new StringBuilder("pre_");
        stringBuilder.append(workflowId).append("_").append(nodeId).append("_").append(triggerTypeEnum.getType());
        if (triggerTypeEnum == TriggerTypeEnum.PRE || triggerTypeEnum == TriggerTypeEnum.AFTER) {
            // A null executeTime on a PRE or AFTER trigger appends the text "null", because
            // StringBuilder.append does so for a null Integer.
            stringBuilder.append("_").append(executeTime);
        }
        return stringBuilder.toString();
    }

    /**
     * 设置缓存
     *
     * @param key      key
     * @param datas    值
     */
    public void setPreCache(String key, GetPreNodeFieldMappingConfigResultDto datas) {
        // Written under the module key and the WORKFLOW_ADD_ACTION group, the same pair every read
        // and delete in this class uses.
        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_ADD_ACTION", key, datas, EXPIRE_TIME);
    }

    /**
     * 读取缓存
     *
     * @param key 缓存key
     * @return 缓存值，不存在时返回null
     */
    public GetPreNodeFieldMappingConfigResultDto getPreCache(String key) {
        // Even when the key exists, get may yield null, and then null is returned. The cast below
        // expects only setPreCache to write this group; another type would throw
        // ClassCastException.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_ADD_ACTION", key)) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_ADD_ACTION", key);
            if (obj != null) {
                return (GetPreNodeFieldMappingConfigResultDto)obj;
            }
        }
        return null;
    }

    /**
     * 删除某个节点的创建及提交前缓存
     *
     * @param workflowId 流程id
     * @param nodeId     节点id
     */
    public void removePreCache(long workflowId, long nodeId) {
        // Keys are built exactly as writers build them: the CREATE key carries no execute-time
        // suffix and the PRE key uses the submit time. Pre entries for other times and all after
        // entries stay cached.
        String createCacheKey = getPreCacheKey(workflowId, nodeId, TriggerTypeEnum.CREATE, null);
        String preCacheKey = getPreCacheKey(workflowId, nodeId, TriggerTypeEnum.PRE, ExecuteTimeEnum.SUBMIT.getType());
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_ADD_ACTION", createCacheKey)) {
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_ADD_ACTION", createCacheKey);
        }
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_ADD_ACTION", preCacheKey)) {
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_ADD_ACTION", preCacheKey);
        }
    }
}
