/*
 * Writes one approve-log row for a manual submit and registers the inserted id in the runtime
 * data's core-table old-data list. execute filters first: a set approve type, a REAR_FLOW trigger
 * or a robot current node returns false. Operate types other than SUBMIT, JOIN_SIGN_AND_SUBMIT and
 * ADD_SIGN_AND_SUBMIT return true with nothing written. Only those three submit types reach the
 * insert, which links the new row to the current request log.
 */
package com.zalmevel.workflow.core.cmd.flow.autoapprove;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.ReqFlowRollBackTemplateDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.RequestApproveLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.ApproveLogDao;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 构建批准日志
 */
public class SaveApproveLogCmd extends RequestFlowCommonCommand<Boolean> {

    /**
     * Spring-injected DAO; the single insert below is its only use here.
     */
    @Autowired
    ApproveLogDao approveLogDao;

    public SaveApproveLogCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public Boolean execute(CommandContext commandContext){

        // The three checks below return false, while skipped operate types return true, so a
        // caller can tell these filtered cases apart.
        RequestParamDataEntity paramData = runtimeData.getRequestParamData();
        // 自动处理场景不生成批准日志
        if(paramData.getApproveType() != null){
            return false;
        }

        // 后续流程触发的流转不生成批准日志
        if(paramData.getApiTriggerSource() == ApiTriggerSourceEnum.REAR_FLOW){
            return false;
        }

        // 机器人节点 不生成批准日志
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        // Uses the user's current node, which is also the node recorded in the log, so it must be
        // non-null here.
        if (RobotUtil.isRobotNode(userCurrentNode.getNodeType())) {
            return false;
        }


        RequestOperateTypeEnum operateType = runtimeData.getOperateType();
        // Switching on a null operate type throws NullPointerException, so the runtime data must
        // carry one.
        switch (operateType){
            case SUBMIT:
            case JOIN_SIGN_AND_SUBMIT:
            case ADD_SIGN_AND_SUBMIT :
                break;
            // 其余场景不生成批准日志
            default:
                return true;
        }

        // The request log must already exist, because its id links the approve log to it.
        RequestLogEntity logEntity = runtimeData.getRequestLog();

        RequestApproveLogEntity approveLog = new RequestApproveLogEntity();

        // The id is generated up front so the same value goes both to the table row and to the
        // old-data entry below.
        approveLog.setId(IdGenerator.generate());
        approveLog.setRequestId(runtimeData.getRequestId());
        approveLog.setNodeId(userCurrentNode.getId());
        approveLog.setNodeType(userCurrentNode.getNodeType());
        approveLog.setUserId(user.getUserId());
        approveLog.setCreateTime(DateTimeUtil.getCurrentDate());
        approveLog.setUserId(user.getUserId());
        approveLog.setTenantKey(user.getTenantKey());

        approveLog.setRequestLogId(logEntity.getId());
        approveLogDao.insert(approveLog);

        // Records the new row under ADD for the APPROVE_LOG table; for example, a generated id
        // 9001 becomes the map entry ADD to [9001].
        ReqFlowRollBackTemplateDataEntity rollBackTemplate = new ReqFlowRollBackTemplateDataEntity();
        rollBackTemplate.setTableName(OperationTableEnum.APPROVE_LOG);
        rollBackTemplate.setTenantKey(user.getTenantKey());
        Map<DataModifyTypeEnum, List<Long>> modifyKeys = new HashMap<>();
        rollBackTemplate.setModifyKeys(modifyKeys);
        modifyKeys.put(DataModifyTypeEnum.ADD, Collections.singletonList(approveLog.getId()));
        runtimeData.getCoreTableOldData().add(rollBackTemplate);

        // Only the insert path sets the end date; the early returns above leave it unset.
        flowLog.setEndDate(LocalDateTime.now());
        return true;
    }
}
