package com.zalmevel.workflow.core.dao.forecast;

import com.zalmevel.workflow.common.entity.forecast.ForecastDetailEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Most ids are boxed Long, so null can reach the statement. The destination node ids of the two
 * dest-node lookups are primitive and cannot be null.
 */
@Mapper
@Repository
public interface ForecastDetailDao {

    /**
     * 保存实体
     * @param forecastDetailEntity 实体
     * @return 从表主键
     */
    Integer insertForecastDetailEntity(ForecastDetailEntity forecastDetailEntity);

    /**
     * 根据流程id，删除预测信息
     * @param requestId 流程id
     * @param tenantKey 当前租户标识
     * @param updateTime 更新时间
     * @return 删除个数
     */
    Integer deleteByRequestId(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据当前节点查询预测明细记录(用于走向预测判断是否以及经过当前节点)
     * @param requestId 流程id
     * @param forecastId 父记录id
     * @param srcNode 原节点
     * @param tenantKey 租户标识
     * @return 查询记录条数
     */
    Integer countForecastDetailByCurrentNode(@Param("requestId") Long requestId, @Param("forecastId") Long forecastId, @Param("srcNode") Long srcNode, @Param("tenantKey") String tenantKey);

    /**
     * 根据预测记录主表id和节点id，查询父记录表id
     * @param requestId 流程id
     * @param parentId 父记录id
     * @param tenantKey 租户标识
     * @return 当前主表存在的节点预测记录
     */
    Integer countForecastDetailParentId(@Param("requestId") Long requestId, @Param("parentId") Long parentId, @Param("tenantKey") String tenantKey);

    /**
     * 根据主表记录id，获取预测从表数据
     * @param recordIds 主表记录id
     * @param tenantKey 租户标识
     * @return 预测从表数据
     */
    List<ForecastDetailEntity> listForecastDetailEntityInId(@Param("recordIds") String[] recordIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据从表id获取预测从表数据
     * @param id 主键id
     * @param tenantKey 租户标识
     * @return 预测从表数据
     */
    ForecastDetailEntity getForecastDetailEntityById(@Param("id") Long id, @Param("tenantKey") String tenantKey);


    /**
     * 根据请求id获取预测从表数据
     * @param requestId 请求id
     * @param tenantKey 租户标识
     * @return 预测从表数据
     */
    List<ForecastDetailEntity> getForecastDetailEntityByRequestId(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 根据请求id和父id获取预测从表数据
     * @param requestId 请求id
     * @param parentId 预测主表id
     * @param tenantKey 租户标识
     * @return 预测从表数据
     */
    ForecastDetailEntity getForecastDetailEntityByParentId(@Param("requestId") Long requestId, @Param("parentId") Long parentId, @Param("tenantKey") String tenantKey);


    /**
     * 判断当前主表下是否有当前节点的记录
     * @param requestId 流程id
     * @param tenantKey 租户标识
     * @param nodeId 当前节点id
     * @return 记录存在时,返回从表id
     */
    List<Long> hadRecord(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey, @Param("nodeId") Long nodeId);


    /**
     * This returns a scalar Long. It is null when no row matches, and more than one row makes
     * MyBatis throw TooManyResultsException.
     */
    Long getForecastRecordByDestNode(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey, @Param("destNodeId") long nodeId);

    Long getForecastRecordBySrcNodeAndDestNode(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey, @Param("srcNodeId") Long srcNodeId, @Param("destNodeId") long nodeId);

    /**
     * The unannotated list is bound as "list" or "collection".
     */
    int batchInsert(List<ForecastDetailEntity> detailDos);

    /**
     * Same binding as batchInsert.
     */
    int batchUpdate(List<ForecastDetailEntity> detailDos);

    /**
     * Null when no row matches.
     */
    LocalDateTime getCurrentNodeFinishTimeByRequestId(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey);

    /**
     * The argument is named nodeId in Java but bound as srcNodeId.
     */
    List<ForecastDetailEntity> getNodeFinishTimeByRequestIdAndNodeId(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey, @Param("srcNodeId") Long nodeId);
}
