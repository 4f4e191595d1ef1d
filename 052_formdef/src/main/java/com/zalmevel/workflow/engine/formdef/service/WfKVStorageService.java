/*
 * Declares key-value storage grouped by a scene enum: saving a string map against an id, reading
 * stored pairs for a workflow and scene as a WfKVStorageResult, and copying pairs either by a
 * source-to-new-id map or from one source id to several targets.
 */
package com.zalmevel.workflow.engine.formdef.service;

import com.zalmevel.workflow.common.constant.formdef.external.WfKVStorageSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.external.WfKVStorageResult;

import java.util.List;
import java.util.Map;

public interface WfKVStorageService {

    /**
     * 批量保存
     *
     * @param keyValueMap
     * @param relateId
     * @return
     */
    boolean saveKeyValueMap(Map<String, String> keyValueMap, long relateId, WfKVStorageSceneEnum scene);

    WfKVStorageResult getKeyValueMap(long workflowId, WfKVStorageSceneEnum scene);

    /**
     * KV深度复制
     *
     * @param params       key为复制流程ID, value为新流程ID
     */
    boolean bactchCopyKV(Map<Long, Long> params);

    /**
     * KV深度复制
     *
     * @param sourceId, 数据源：目标配置
     */
    boolean syncKeyValue(long sourceId, List<Long> targetIds, WfKVStorageSceneEnum scene);
}
