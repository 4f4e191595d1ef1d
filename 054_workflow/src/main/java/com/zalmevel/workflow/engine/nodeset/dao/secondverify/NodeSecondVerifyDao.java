package com.zalmevel.workflow.engine.nodeset.dao.secondverify;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeSecondVerifySetListDTO;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.secondverify.WfpNodeSecondVerifySetEntity;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description: 节点触发二次验证Dao
 */
@Mapper
public interface NodeSecondVerifyDao {
    /**
     * 获取二次验证设置
     *
     * @param workflowId
     * @param nodeId
     * @param tenantKey
     * @return
     */
    WfpNodeSecondVerifySetEntity getNodeSecondVerifySetInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 添加二次验证设置
     *
     * @param wfpNodeSecondVerifySetEntity
     * @return
     */
    long addNodeSecondVerifySet(WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity);

    /**
     * 更新二次验证设置
     *
     * @param wfpNodeSecondVerifySetEntity
     * @return
     */
    long updateNodeSecondVerifySet(WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity);

    /**
     * 获取已设置二次验证设置的节点
     *
     * @param ew
     * @return
     */
    List<Long> getHasSetNodeList(@Param("ew") QueryWrapper<Map<String, Object>> ew);

    /**
     * 同步查看设置
     *
     * @param wfpNodeSecondVerifySetEntity
     * @param ew
     */
    void syncViewSet(@Param("wfpNodeSecondVerifySetEntity") WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity, @Param("ew") QueryWrapper<Map<String, Object>> ew);

    /**
     * 同步处理设置
     *
     * @param wfpNodeSecondVerifySetEntity
     * @param ew
     */
    void syncHandleSet(@Param("wfpNodeSecondVerifySetEntity") WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity, @Param("ew") QueryWrapper<Map<String, Object>> ew);

    /**
     * 同步数据保护设置
     *
     * @param wfpNodeSecondVerifySetEntity
     * @param ew
     */
    void syncDataProtectSet(@Param("wfpNodeSecondVerifySetEntity") WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity, @Param("ew") QueryWrapper<Map<String, Object>> ew);

    /**
     * 获取触发节点二次验证设置列表
     *
     * @param tenantKey
     * @return
     */
    List<WfpNodeSecondVerifySetListDTO> getNodeSecondVerifySetList(@Param("tenantKey") String tenantKey);

    /**
     * 批量删除
     *
     * @param tenantKey
     * @param primaryKeys
     * @param now
     * @return
     */
    long batchDeleteNodeSecondVerifySet(@Param("tenantKey") String tenantKey, @Param("ids") List<Long> primaryKeys, @Param("updateTime") LocalDateTime now);

    /**
     * 获取节点设置列表
     *
     * @param tenantKey
     * @param primaryKeys
     * @return
     */
    List<Long> getNodeIdList(@Param("tenantKey") String tenantKey, @Param("ids") List<Long> primaryKeys);

    /**
     * 获取触发节点二次验证设置主键id
     *
     * @param workflowId
     * @param nodeId
     * @param tenantKey
     * @return
     */
    Long getSetPrimaryKey(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 批量更新设置
     *
     * @param data
     * @param needUpdateNodeIdList
     * @param tenantKey
     * @return
     */
    long batchUpdateSet(@Param("data") LinkedHashMap<String, Object> data, @Param("ids") List<Long> needUpdateNodeIdList, @Param("tenantKey") String tenantKey);

    /**
     * 批量添加设置
     *
     * @param columnList
     * @param dataList
     * @return
     */
    long batchAddSet(@Param("columnList") List<String> columnList, @Param("dataList") List<LinkedHashMap<String, Object>> dataList);

    /**
     * Returns the subset of the given node ids, within one tenant, that this query selects.
     * Callers pass the candidate ids and get back the matching ones, not settings. Like the other
     * queries here, it is keyed by the tenant key, so the same node id under another tenant is
     * never matched.
     */
    List<Long> getOpenHandVerifyNodeIds(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);
}
