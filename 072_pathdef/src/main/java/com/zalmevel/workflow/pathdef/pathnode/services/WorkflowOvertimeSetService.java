/*
 * Declares the contract for node overtime settings and their reminders: saving, copying and
 * deleting settings, building condition data, and looking up settings or nodes by node ids,
 * workflow or sync query parameters. Most save and delete calls take loosely typed maps and return
 * result maps, while the condition and list queries return WeaResult wrappers.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeDatasEntity;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeQueryParams;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.BatchOvertimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.GetOvertimeSetParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.RemindFieldVoluationEntity;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.operatorrule.entity.OperatorViewReferenceEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程超时设置服务
 */
public interface WorkflowOvertimeSetService {
    Map<String, Object> saveOvertime(OvertimeSetEntity overtimeSetEntity);

    Map<String, Object> copyOvertimeList(Map<String, Object> params);

    Map<String, Object> getCopyRemoveNodeIds(Map<String, Object> params);

    Map<String, Object> deleteOvertime(Map<String, Object> map);

    Map<String, Object> saveOvertimeList(List<OvertimeSetEntity> entities);

    /**
     * Unlike saveOvertime, the rule save returns a WeaResult wrapper instead of a plain result
     * map.
     */
    WeaResult<Object> saveOvertimeRule(OvertimeSetEntity abs);

    Map<String, Object> saveOvertimeRemind(OvertimeRemindEntity remindEntity);

    Map<String, Object> deleteOvertimeRemind(Map<String, Object> map);

    WeaResult<Object> getOvertimeList(Map<String, Object> map);

    WeaResult<Object> getOvertimeSetCondition(Map<String, Object> map);

    WeaResult<Object> getOvertimeRemindListCondition(Map<String, Object> map);

    WeaResult<Object> getOvertimeRemindCondition(Map<String, Object> map);

    Map<String, Object> saveFieldVoluation(List<RemindFieldVoluationEntity> remindFieldVoluationEntities);

    /**
     * Results are grouped into lists under String keys, the same shape returned by the node-range
     * lookups below.
     */
    Map<String, List<OvertimeSetEntity>> getAllOvertimeSet();

    Map<String, Object> getOvertimeSetConditionInfo(long workflowId);

    List<Long> getConditionKeyListByWorkflowId(Long workflowId);

    Map<String, List<OvertimeSetEntity>> getOvertimeSetByNodeRange(List<Long> nodeIds);

    /**
     * Overload of the node-id lookup that also takes a nodeRange string.
     */
    Map<String, List<OvertimeSetEntity>> getOvertimeSetByNodeRange(List<Long> nodeIds,String nodeRange);

    /**
     * Overload that takes the lookup criteria bundled in a GetOvertimeSetParamEntity.
     */
    Map<String, List<OvertimeSetEntity>> getOvertimeSetByNodeRange(GetOvertimeSetParamEntity paramEntity);

    List<Long> getAllHadOvertimeNode();

    List<Long> getHadOvertimeNodeByNodeRange(List<Long> nodeIds);

    boolean validateOvertimeSet(long nodeId);

    boolean validateOvertimeReminSet(long nodeId);

    List<OperatorViewReferenceEntity> getOperatorInOvertime(long nodeId);

    /**
     * Paired with getOperatorInOvertimeNoUsed, both take the same single node id as
     * getOperatorInOvertime.
     */
    List<OperatorViewReferenceEntity> getOperatorInOvertimeUsed(long nodeId);

    List<OperatorViewReferenceEntity> getOperatorInOvertimeNoUsed(long nodeId);

    Map<String, Object> saveBatchOvertime(BatchOvertimeSetEntity abs);

    /**
     * Takes new settings, reminders and ids to delete in one call and reports one boolean for the
     * whole batch.
     */
    boolean saveBatchOvertimeAndRemind(List<OvertimeSetEntity> overtimes,List<OvertimeRemindEntity> reminds,List<Long> deletes);

    SyncOvertimeDatasEntity getUsedOvertimeNodeCmd(SyncOvertimeQueryParams queryParams);

    SyncOvertimeDatasEntity getModifyOvertimeNodeCmd(SyncOvertimeQueryParams queryParams);

    List<String> getModifyOvertimeTenantKey(SyncOvertimeQueryParams queryParams);

    /**
     * Driven by a FormUnBindParamsEntity rather than workflow or node ids.
     */
    Map<String, Object> modifyFormCleanOvertime(FormUnBindParamsEntity formUnBindParamsEntity);
}
