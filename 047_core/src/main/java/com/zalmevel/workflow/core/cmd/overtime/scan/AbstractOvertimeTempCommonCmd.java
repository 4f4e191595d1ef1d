/*
 * Base for overtime commands that work on one temporary data carrier. The constructor copies the
 * carrier's request, workflow, node, tenant, operator and flags into package-private fields that
 * subclasses read directly instead of calling getters. Three separate null guards decide what is
 * filled. A null carrier leaves every field at its default (0, false or null). Missing overtime
 * settings leave the settings fields unset, and a missing operator entity leaves idList and all
 * the per-id maps null. The maps are looked up by the ids in idList.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTempDataEntity;
import com.zalmevel.workflow.core.entity.overtime.WfcOperatorEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractOvertimeTempCommonCmd<T> extends AbstractCommand<T> {
    public Logger logger = LoggerFactory.getLogger(this.getClass().getName());
    /**
     * When true, subclasses write extra info-level logs; it does not change any result.
     */
    boolean logBug;
    long requestId;
    long workflowId;
    long nodeId;
    String tenantKey;
    OvertimeSetEntity overtimeSetEntity;
    int overTimeType;
    int overTimeDay;
    int overTimeHour;
    int overTimeMinute;
    LocalDateTime overDateTime;
    boolean skipUnWorkTime;
    List<Long> idList;
    Map<Long, Long> userIdMap;
    Map<Long, Integer> userTypeMap;
    Map<Long, Long> beAgentUserIdMap;
    Map<Long, Integer> beAgentUserTypeMap;
    Map<Long, LocalDateTime> receiveDateTimeMap;
    Map<Long, Integer> isProcessedMap;
    /**
     * Per id, a comma-separated string of earlier reminder times; the remind command splits it on
     * commas to count past reminders.
     */
    Map<Long, String> lastRemindDatetimeMaps;
    OvertimeTempDataEntity overtimeTempDataEntity;

    public AbstractOvertimeTempCommonCmd(OvertimeTempDataEntity overtimeTempDataEntity) {
        this.overtimeTempDataEntity = overtimeTempDataEntity;
        if (overtimeTempDataEntity != null) {
            this.requestId = overtimeTempDataEntity.getRequestId();
            this.workflowId = overtimeTempDataEntity.getWorkflowId();
            this.nodeId = overtimeTempDataEntity.getNodeId();
            this.tenantKey = overtimeTempDataEntity.getTenantKey();
            // user is inherited from AbstractCommand and is set from the carrier's operator.
            this.user = overtimeTempDataEntity.getOneRequestOperator();
            this.skipUnWorkTime = overtimeTempDataEntity.isSkipUnWorkTime();
            this.logBug = overtimeTempDataEntity.isLogBug();
        }
        // Checked separately from the carrier so a carrier without settings still fills the ids
        // above, but subclasses that read overtimeSetEntity will then throw NullPointerException.
        if (overtimeTempDataEntity != null && overtimeTempDataEntity.getOvertimeSetEntity() != null) {
            this.overtimeSetEntity = overtimeTempDataEntity.getOvertimeSetEntity();
            this.overTimeType = overtimeTempDataEntity.getOvertimeSetEntity().getOverTimeType();
            this.overTimeDay = overtimeTempDataEntity.getOvertimeSetEntity().getOverTimeDay();
            this.overTimeHour = overtimeTempDataEntity.getOvertimeSetEntity().getOverTimeHour();
            this.overTimeMinute = overtimeTempDataEntity.getOvertimeSetEntity().getOverTimeMinute();
            this.overDateTime = overtimeTempDataEntity.getOvertimeSetEntity().getOverDateTime();
        }

        // Without an operator entity, idList and the maps stay null, and any subclass lookup on
        // them throws.
        if (overtimeTempDataEntity != null && overtimeTempDataEntity.getWfcOperatorEntity() != null) {
            WfcOperatorEntity wfcOperatorEntity = overtimeTempDataEntity.getWfcOperatorEntity();
            this.idList = wfcOperatorEntity.getIdList();
            this.userIdMap = wfcOperatorEntity.getUserIdMap();
            this.userTypeMap = wfcOperatorEntity.getUserTypeMap();
            this.beAgentUserIdMap = wfcOperatorEntity.getBeAgentUserIdMap();
            this.beAgentUserTypeMap = wfcOperatorEntity.getBeAgentUserTypeMap();
            this.receiveDateTimeMap = wfcOperatorEntity.getReceiveDateTimeMap();
            this.isProcessedMap = wfcOperatorEntity.getIsProcessedMap();
            this.lastRemindDatetimeMaps = wfcOperatorEntity.getLastRemindDatetimeMap();
        }
    }
}
