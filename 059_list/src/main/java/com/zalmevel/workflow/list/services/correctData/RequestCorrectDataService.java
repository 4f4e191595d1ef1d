package com.zalmevel.workflow.list.services.correctData;

import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;

import java.util.Map;

/**
 * Data repair operations that take untyped parameter maps. This interface does not fix the keys
 * each method reads, so callers must supply the key names and value types the implementation
 * expects. The two title repairs differ in result: one returns a process result entity, the other
 * an Integer.
 */
public interface RequestCorrectDataService {
    /**
     * 流转数据修复: 按条件搜索的总数
     *
     * @param params params
     * @return RequestTitleRebuildProcessResultEntity
     */
    RequestTitleRebuildProcessResultEntity getRequestCountByParam(Map<String, Object> params);

    /**
     * 流转数据修复: 按条件修复title
     *
     * @param params params
     * @return RequestTitleRebuildProcessResultEntity
     */
    RequestTitleRebuildProcessResultEntity buildCorrectRequestNameByParam(Map<String, Object> params);

    /**
     * 通过关联关系匹配重建到es
     *
     * @param params params
     * @return Integer
     */
    Integer buildCorrectEsDataByParam(Map<String, Object> params);

    /**
     * es切换查询
     *
     * @param requestId requestId
     * @param tenantKey tenantKey
     * @param params params
     * @return Map<String, Object>
     */
    Map<String, Object> getEsDataById(Long requestId, String tenantKey, Map<String, Object> params);

    /**
     * 流转数据修复:按条件修复title
     *
     * @param params params
     * @return Integer
     */
    Integer buildCorrectRequestNameTitleByHtml(Map<String, Object> params);
}
