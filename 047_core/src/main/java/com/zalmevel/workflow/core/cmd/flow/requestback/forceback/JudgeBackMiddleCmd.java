/*
 * Decides which of a workflow request's current nodes a forced send-back should start from, and
 * records its reasoning in the command's execute log. The constructor binds the shared
 * RequestForceBackEntity and appends a fresh log entry to it. execute then loads the request's
 * current nodes for the user's tenant, builds a node entity for each, and adds the matching ones
 * to the entity's take-back start node list. The same entity is returned, so later steps read what
 * this command wrote into it.
 */
package com.zalmevel.workflow.core.cmd.flow.requestback.forceback;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.forceback.RequestForceBackEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeBackMiddleCmd extends AbstractCommand<RequestForceBackEntity> {
    /**
     * Shared result object: this command fills its take-back start nodes, fail message and log
     * data instead of building a new result.
     */
    private RequestForceBackEntity forceBackEntity;
    /**
     * Copied from forceBackEntity in execute, not in the constructor, so they hold values only
     * once execute has run.
     */
    private long requestId;
    private long workflowId;
    private RequestCommonEntity requestCommonEntity;

    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    OperateDao operateDao;
    @Autowired
    RequestCommonUtil requestCommonUtil;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    public JudgeBackMiddleCmd(RequestForceBackEntity forceBackEntity,
                              WeaUser user,
                              RequestCommonEntity requestCommonEntity) {
        this.user = user;
        this.forceBackEntity = forceBackEntity;
        this.requestCommonEntity = requestCommonEntity;
        // The log entry is registered on the shared entity at construction, so it appears in the
        // entity's log list even if execute is never called.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.forceBackEntity.getCmdExecuteLogs().add(cmdExecuteLog);
    }

    @Override
    public RequestForceBackEntity execute(CommandContext commandContext) {
        this.requestId = forceBackEntity.getRequestId();
        this.workflowId = forceBackEntity.getWorkflowId();

        // Lookup is scoped by both request id and the user's tenant key.
        List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestId(this.requestId, this.user.getTenantKey());

        // With no current nodes nothing can be taken back: the check fails, the request id is
        // prefixed to the localized message, and the method returns before the end time is
        // stamped.
        if (currentNodeEntityList.size() == 0) {
            forceBackEntity.setCanForceBack(false);
            forceBackEntity.setFailMessage(requestId + I18nUtil.getMsg(181820L, "当前节点异常", this.user));
            cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
            return forceBackEntity;
        }

        WfpNodeEntity backNodeEntity = forceBackEntity.getBackNodeEntity();
        // The back target's attribute decides below whether current nodes are filtered by branch
        // group.
        WfpNodeAttr nodeAttr = backNodeEntity.getNodeAttr();

        for (CurrentNodeEntity currentNodeEntity : currentNodeEntityList) {
            WfpNodeEntity wfpNodeEntity = requestCommonUtil.buildNodeBaseEntity(requestCommonEntity, workflowId, currentNodeEntity.getNodeId(),this.requestId, this.user);
            // For a fork-middle target only current nodes in the same group are collected; e.g. a
            // target in group 3 with current nodes in groups 3 and 5 collects only the group-3
            // node. Any other target attribute collects every current node.
            if (nodeAttr == WfpNodeAttr.FORK_MIDDLE) {
                if (backNodeEntity.getBaseInfo().getGroupid() == wfpNodeEntity.getBaseInfo().getGroupid()) {
                    forceBackEntity.getTakeBackStartNode().add(wfpNodeEntity);
                }
            } else {
                forceBackEntity.getTakeBackStartNode().add(wfpNodeEntity);
            }

            boolean isAllowCommonBackToMiddle = false;
            List<OperateLogEntity> operateLogEntityList = forceBackEntity.getOperateLogEntityList();
            // Only the first entry of the operate log list is read, and it is treated as the most
            // recent operation.
            if (operateLogEntityList != null && operateLogEntityList.size() > 0) {
                OperateLogEntity lastOperateLog = operateLogEntityList.get(0);
                // The flag is set when that operation is a reject, withdraw, mandatory archive,
                // join sign or minus approval.
                if (RequestOperateTypeEnum.getOperateType(lastOperateLog.getOperateType()) == RequestOperateTypeEnum.REJECT
                        || RequestOperateTypeEnum.getOperateType(lastOperateLog.getOperateType()) == RequestOperateTypeEnum.WITH_DRAW
                        || RequestOperateTypeEnum.getOperateType(lastOperateLog.getOperateType()) == RequestOperateTypeEnum.MANDATORY_ARCHIVE
                        || RequestOperateTypeEnum.getOperateType(lastOperateLog.getOperateType()) == RequestOperateTypeEnum.JOIN_SIGN
                        || RequestOperateTypeEnum.getOperateType(lastOperateLog.getOperateType()) == RequestOperateTypeEnum.MINUS_APPROVAL) {
                    isAllowCommonBackToMiddle = true;
                }
            } else {
                // Without operate logs, the first flow info entry decides instead, and only reject
                // or mandatory archive sets the flag.
                List<RequestFlowInfoEntity> flowInfoEntityList = forceBackEntity.getFlowInfoEntityList();
                if (flowInfoEntityList != null && flowInfoEntityList.size() > 0) {
                    RequestFlowInfoEntity flowInfoEntity = flowInfoEntityList.get(0);
                    if (flowInfoEntity.getOperateType() == RequestOperateTypeEnum.REJECT
                            || flowInfoEntity.getOperateType() == RequestOperateTypeEnum.MANDATORY_ARCHIVE) {
                        isAllowCommonBackToMiddle = true;
                    }
                }
            }

            // The flag is written to the log on every pass of the loop, under the same key.
            cmdExecuteLog.setExeCmdData("JudgeBackMiddleCmd_lastOperateIsReject", isAllowCommonBackToMiddle);

            if (wfpNodeEntity.getNodeAttr() == WfpNodeAttr.COMMON && forceBackEntity.getBackNodeEntity().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                if (!isAllowCommonBackToMiddle) {

                }
            }

            // The operate entity list must hold at least one entry here, because element 0 is read
            // without a size check.
            OperateEntity operateEntity = forceBackEntity.getOperateEntityList().get(0);
            cmdExecuteLog.setExeCmdData("JudgeBackMiddleCmd_operateEntity", operateEntity);
        }

        // Reached only on the normal path, after every current node has been processed.
        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        return forceBackEntity;
    }
}
