/*
 * MyBatis mapper over OperatorSetEntity rows tied to a request: reads by request and node, by
 * group detail id and by workflow, one save and two deletes by requestId. Only the save takes an
 * entity instead of named parameters, and every other method also binds tenantKey.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>正文流程分组详情数据</p>
 */
@Mapper
public interface OperatorReqSetDao {


    /**
     * 根据requestId和NodeId获取正文流程分组详情数据
     * @param requestId
     * @param nodeId
     * @param tenantKey
     * @return
     */
    List<OperatorSetEntity> getOperatorReqSetEntity(@Param(value = "requestId") long requestId,
                                                 @Param(value = "nodeId") long nodeId,
                                                 @Param(value = "tenantKey") String tenantKey);


    /**
     * Single-row lookup. MyBatis returns null when nothing matches and throws
     * TooManyResultsException if the statement yields more than one row.
     */
    OperatorSetEntity getOperatorReqSetEntityByGroupDetailId(@Param(value = "groupDetailId") long groupDetailId,
                                                             @Param(value = "tenantKey") String tenantKey);


    /**
     * Returns ids rather than entities, with the same arguments and return type as
     * OperatorSetDao.getOperatorSetEntityByWorkflowId.
     */
    List<Long> getOperatorReqSetEntityByWorkflowId(@Param(value = "workflowId") long workflowId,
                                                   @Param(value = "tenantKey") String tenantKey);

    /**
     *保存正文流程分组详情数据
     * @param operatorSetEntity
     * @return
     */
    long saveOperatorReqSetEntity(OperatorSetEntity operatorSetEntity);

    /**
     * 根据requestId删除分组详情数据
     * @param requestId
     * @return
     */
    boolean deleteOperatorReqSetByRequestId(@Param(value = "requestId") long requestId,
                                            @Param(value = "updateTime") LocalDateTime updateTime,
                                            @Param(value = "tenantKey") String tenantKey);

    /**
     * Deletes by requestId like deleteOperatorReqSetByRequestId, but is given no updateTime. Its
     * boolean is true only when an update or delete statement touches at least one row.
     */
    boolean deleteOperatorReqSetByRequestIdNoDataSrc(@Param(value = "requestId") long requestId,
                                                 @Param(value = "tenantKey") String tenantKey);







}
