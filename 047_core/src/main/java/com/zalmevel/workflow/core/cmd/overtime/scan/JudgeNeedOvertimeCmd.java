/*
 * Decides whether one node group of a request needs overtime handling, reading the setting and
 * operator data kept by its base class. A setting of type ASSIGN_TIME_OVER with no day, hour or
 * minute and no fixed date-time is skipped. Otherwise the operator ids are split twice through
 * WorkflowOvertimeUtil.selectNeedHandleId, once with false and once with true. Both lists are
 * stored on the temp data before the decision, so they are set even when the result is false.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTempDataEntity;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;
import com.zalmevel.workflow.core.util.overtime.log.OvertimeLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 检查需要进行超时的节点
 * 
 *
 */
public class JudgeNeedOvertimeCmd extends AbstractOvertimeTempCommonCmd<Boolean> {

    public JudgeNeedOvertimeCmd(OvertimeTempDataEntity overtimeTempDataEntity) {
        super(overtimeTempDataEntity);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if(overTimeType == WfpOverTimeType.ASSIGN_TIME_OVER.getType() && overTimeDay<=0 && overTimeHour<=0 && overTimeMinute<=0 && overDateTime==null) {
            OvertimeLogUtil.logInfo("超时扫描：requestid:{},超时设置没有设置时间，跳过不超时。"+"nodeid："+overtimeTempDataEntity.getNodeId()+"  overtimeid:"+overtimeSetEntity.getId(), requestId);
            return false;
        }
        
        List<Long> needOvertimeIdList = WorkflowOvertimeUtil.selectNeedHandleId(idList,isProcessedMap, false);
        List<Long> needOvertimeHandleIdList = WorkflowOvertimeUtil.selectNeedHandleId(idList,isProcessedMap, true);
        overtimeTempDataEntity.setNeedOvertimeIdList(needOvertimeIdList);
        overtimeTempDataEntity.setNeedOvertimeHandleIdList(needOvertimeHandleIdList);

        List<OvertimeRemindEntity> overTimeRemindList =  overtimeSetEntity.getWfpOvertimeRemindEntities();
        overTimeRemindList = overTimeRemindList == null ? new ArrayList<>() : overTimeRemindList;
        
        int isAutoFlow = overtimeSetEntity.getIsAutoFlow();
        
        // The last remind times come from the first operator id only; that string is turned into a
        // map keyed by remind entry id, which isNeedOvertime consults.
        if(!isNeedOvertime(needOvertimeIdList, needOvertimeHandleIdList, overTimeRemindList, WorkflowOvertimeUtil.getLastRemindDatetimeInfo(lastRemindDatetimeMaps.get(idList.get(0))), isAutoFlow)) {
            OvertimeLogUtil.logInfo("超时扫描：requestid:{},不需要超时，过滤：nodeid："+nodeId, requestId);
            return false;
        }

        return true;
    }
    
    /**
     * 是否需要进行超时处理
     * @param needOvertimeIdList
     * @param needOvertimeHandleIdList
     * @param overTimeRemindList
     * @param lastRemindDatetimeMap
     * @param isAutoFlow
     */
    private boolean isNeedOvertime(List<Long> needOvertimeIdList, List<Long> needOvertimeHandleIdList, List<OvertimeRemindEntity> overTimeRemindList,
            Map<Long, String> lastRemindDatetimeMap,int isAutoFlow) {
        // Returns true as soon as either id list is non-empty; reminders are checked only when
        // both are empty.
        if(needOvertimeIdList != null && needOvertimeIdList.size() >0 ) {
            return true;
        }
        if(needOvertimeHandleIdList != null && needOvertimeHandleIdList.size()>0) {
            return true;
        }
        if(overTimeRemindList != null && overTimeRemindList.size() >0) {
            for (OvertimeRemindEntity remindEntity : overTimeRemindList) {
                // A remind entry with no recorded last remind time, or a blank one, has not fired
                // yet, so handling is needed; an entry that has fired counts only when repeat
                // remind is 1. For example, with entries A (already fired, no repeat) and B (never
                // fired), the loop returns true at B.
                if("".equals( DataTransUtil.null2String(lastRemindDatetimeMap.get(remindEntity.getId()))) ) {
                    return true;
                }
                if(remindEntity.getRepeatRemind() == 1 ) {
                    return true;
                }
            }
        }
        return false;
    }

}
