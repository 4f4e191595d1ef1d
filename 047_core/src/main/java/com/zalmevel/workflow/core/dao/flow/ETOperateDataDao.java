/*
 * Declares MyBatis statements over ET flow data for a request. It reads sign users, operations
 * with or without CC, paths, steps and overtime records. It updates transfer, add-by-user and
 * operate-type fields. It inserts, checks and clears CC compensation rows. Most statements bind a
 * request id and tenant key. The two list updates take OperateEntity lists instead, and
 * findAllNeedCompensationEtRequest takes no arguments.
 */
package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowBaseEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowEtCCCompensationEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowOperateOvertimeEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowOperationEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowPathEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowStepEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ETOperateDataDao {
    /**
     * Returns an empty list, never null, when the request has no matching rows.
     */
    List<FlowOperatorEntity> getSignUser(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * If mapped as an update, true means at least one row changed. isTransfer is a primitive int
     * written as given.
     */
    boolean updateIsTransfer(@Param("requestId") long requestId, @Param("isTransfer") int isTransfer,
        @Param("tenantKey") String tenantKey, @Param("updateTime")LocalDateTime updateTime);

    /**
     * Binds the same four names as updateIsTransfer. The two differ only in the statement each
     * maps to.
     */
    boolean updateEtDraftRequest(@Param("requestId")long requestId, @Param("isTransfer")int isTransfer,
        @Param("tenantKey")String tenantKey,@Param("updateTime") LocalDateTime updateTime);

    /**
     * Only operateEntityList is bound. Any request, tenant or time value the statement uses must
     * come from the entities or from the SQL itself.
     */
    int updateAddByUserID(@Param("operateEntityList") List<OperateEntity> operateEntityList);

    /**
     * dataSrc is a primitive int bound beside the request id. The int result is the affected count
     * if mapped as an update.
     */
    int clearAddByUserIDByDataSrc(@Param("requestId") long requestId, @Param("dataSrc")int dataSrc,
        @Param("tenantKey") String tenantKey,@Param("updateTime") LocalDateTime updateTime);

    /**
     * Takes the same bindings as getEtFlowCCOperationData. A caller wanting both sets issues two
     * queries and merges the lists itself.
     */
    List<FlowOperationEntity> getEtFlowOperationDataNoCC(@Param("requestId")long requestId, @Param("tenantKey")String tenantKey);

    List<FlowOperationEntity> getEtFlowCCOperationData(@Param("requestId")long requestId, @Param("tenantKey")String tenantKey);

    /**
     * Works per request and data source. updateOperatetype works per entity list.
     */
    int clearOperatetypeByDataSrc(@Param("requestId") long requestId, @Param("dataSrc")int dataSrc,
        @Param("tenantKey") String tenantKey,@Param("updateTime") LocalDateTime updateTime);

    /**
     * Unlike updateAddByUserID, this also binds updateTime, so the statement can stamp every
     * entity in the list with one time.
     */
    int updateOperatetype(@Param("operateEntityList") List<OperateEntity> operateEntityList,@Param("updateTime")LocalDateTime updateTime);

    /**
     * This is a single-row result. MyBatis returns null for no match and throws
     * TooManyResultsException if more than one row matches.
     */
    FlowOperationEntity selectFlowForCurrentStep(@Param("requestId")long requestId,@Param("targetNodeId")long targetNodeId,
        @Param("tenantKey")String tenantKey);

    /**
     * Returns every path row for the request, or an empty list.
     */
    List<FlowPathEntity> findFlowPath(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<FlowStepEntity> findFlowSteps(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<FlowOperateOvertimeEntity> findOvertimeOperate(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * stepId is a primitive long. Like other single-row reads, a missing step yields null.
     */
    FlowStepEntity findByStepId(@Param("requestId") long requestId, @Param("stepId") long stepId, @Param("tenantKey") String tenantKey);

    /**
     * Binds no arguments, so its row set, across any requests and tenants, is decided by the
     * statement alone.
     */
    List<FlowBaseEntity> findAllNeedCompensationEtRequest();

    /**
     * The entity list is bound as list. If mapped as an insert, the int counts inserted rows.
     */
    int batchInsertEtCCCompensation(@Param("list")List<FlowEtCCCompensationEntity> etCCCompensationEntities);

    /**
     * The Java argument targetNodeId is bound as nodeId. operateRound is a boxed Integer, so null
     * can reach the statement.
     */
    int hadCcData(@Param("requestId")long requestId,@Param("nodeId")long targetNodeId,@Param("operateRound")Integer operateRound
        ,@Param("tenantKey") String tenantKey);

    /**
     * sourceNodeId is bound as nodeId, the same name hadCcData uses for its target node.
     * currentDatetime carries the time.
     */
    boolean deleteInsertEtCCCompensation(@Param("requestId")long requestId,@Param("nodeId")long sourceNodeId,
        @Param("currentDatetime")LocalDateTime currentDatetime,@Param("tenantKey") String tenantKey);

    /**
     * sourceNodeId keeps its own name in the SQL. The result is a single step or null.
     */
    FlowStepEntity findBySourceNodeId(@Param("requestId") long requestId, @Param("sourceNodeId") long sourceNodeId,
        @Param("tenantKey") String tenantKey);

    /**
     * All ids are primitive longs, so none can be null. The statement's int result is returned as
     * is.
     */
    int verifyOperatorSuperCircle(@Param("requestId")long requestId,@Param("nodeId")long nodeId,
        @Param("operatorId")long operatorId,@Param("tenantKey") String tenantKey);
}
