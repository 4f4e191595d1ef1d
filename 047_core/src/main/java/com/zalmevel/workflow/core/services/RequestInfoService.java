package com.zalmevel.workflow.core.services;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.flow.NewRequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.openapi.RelateData;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read and write access to request instances and their logs. getByRequestId and
 * getByRequestCustomSql are overloaded by parameter list, so changing a signature can silently
 * switch which overload a call binds to. Several methods take a raw QueryWrapper, so its entity
 * type is not checked at compile time. findNewRequestLog uses requestId only to pick the sharded
 * table, so the wrapper must still carry its own filters. deleteRequestLog comes in two forms,
 * with and without requestId.
 */
public interface RequestInfoService {

    /**
     * 查询流程实例信息和表单信息
     * @param requestId
     * @return
     */

    RequestBaseInfoEntity getByRequestId(long requestId);

    /**
     * Batch form of getByRequestId: takes a list of request IDs and returns a list, not a single
     * entity.
     */
    List<RequestBaseInfoEntity> getByRequestId(List<Long> requestIdList);

    /**
     * 查询流程实例信息和表单信息
     * @param requestId
     * @return
     */
    RequestBaseInfoEntity getByRequestId(long requestId, boolean ruleValueEntryFlag);

    /**
     * 查询关联数据
     * @param relateColumnName
     * @param relateColumnValue
     * @return
     */
    public List<RelateData> selectRelateDataMap(Set<String> relateColumnName, List<Long> relateColumnValue);

    /**
     * 查询流程中的流程实例
     * @param formDataIdList
     * @return
     */
    public List<RequestBaseInfoEntity> findRequestListByFormDataIds(List<Long> formDataIdList);

    /**
     * 获取流程当前节点各操作人员的操作数据
     * @param requestId 请求ID
     * @return
     */
    List<OperateEntity> queryCurrentNodeAllOperators(long requestId);

    /**
     * 流程当前节点是否是开始节点
     * @param requestId 请求ID
     * @return
     */
    boolean isStartNode4RequestCurrentNode(long requestId);

    /**
     * 查询关联数据
     * @param entityType
     * @param userId
     * @param attentionEnable
     * @return
     */
    List<RequestBaseInfoEntity> queryRequestDataByEntity(EntityType entityType, long userId, long attentionEnable);

    /**
     * 查询流程在指定节点上的日志数据
     * @param requestId
     * @param nodeId
     * @return
     */
    List<RequestLogEntity> findRequestLogByNodeId(long requestId, long nodeId);

    /**
     * 根据流程id获取流程当前节点信息
     * @param requestIds
     * @return
     */
    Map<Long, WfpNodeBaseEntity> getCurrentNodeByRequestID(List<Long> requestIds);

    /**
     *
     * @param requestId            用来分表
     * @param queryWrapper
     * @return
     */
    public List<NewRequestLogEntity> findNewRequestLog(long requestId, QueryWrapper queryWrapper);

    /**
     *
     * @param queryWrapper
     * @return
     */
    List<RequestBaseInfoEntity> getByRequestCustomSql(QueryWrapper queryWrapper);

    /**
     * 获取流程类别是否有数据
     * @param conditionList
     * @return
     */
    Map<Long, Boolean> getWorkflowHasValidData(List<Long> conditionList);

    /**
     * 修改流程意见
     * @param requestLogEntity
     * @return
     */
    boolean updateRequestLog(RequestLogEntity requestLogEntity);

    /**
     * 保存流程提交意见--同步
     * @param requestLogEntity
     * @return
     */
    Comment saveRequestLog(RequestLogEntity requestLogEntity);

    /**
     * 获取流程通用信息
     * @param requestDataEntity
     * @param params
     * @return
     */
    RequestCommonEntity loadRequestCommonData(RequestUserAuthorityDataEntity requestDataEntity, Map<String, Object> params);

    /**
     * 通过logId获取流程日志
     * @param logId
     * @return RequestLogEntity
     */
    RequestLogEntity findRequestLogById(long logId);

    /**
     * 删除requestLog
     * @param logId
     * @param requestId
     * @return
     */
    boolean deleteRequestLog(long requestId, long logId);

    /**
     * 删除requestLog
     * @param logId
     * @return
     */
    boolean deleteRequestLog(long logId);

    /**
     * 分页查询requestLog
     * @param requestId
     * @param pageNum
     * @param pageSize
     * @param queryWrapper
     * @return
     */
    Page<RequestLogEntity> pageQueryRequestLog(long requestId, int pageNum, int pageSize, QueryWrapper<Map<String, Object>> queryWrapper);

    /**
     * Variant of getByRequestCustomSql that also takes a parameter map alongside the raw
     * QueryWrapper.
     */
    List<RequestBaseInfoEntity> getByRequestCustomSql(QueryWrapper queryWrapper, Map<String,Object> param);
}
