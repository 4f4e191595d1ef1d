/*
 * Decides whether a submit must pause so the user can pick the next flow in a dialog. execute
 * validates the request and user, reads the workflow and current node ids, loads the current node
 * over RPC, and then calls selectNextFlowIntercept, which reads flow-assignment settings through
 * RequestSelectNextFlowUtil. The ids and the node are kept in fields that the helper reads, so the
 * helper only works after execute has set them. Every failed guard returns false, meaning no
 * dialog.
 */
package com.zalmevel.workflow.core.cmd.flow.async;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class JudgeDailogInterceptCmd extends AbstractCommand<Boolean> {

    private RequestParamDataEntity requestParamData;

    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    private long workflowId;

    //当前节点id
    private long userCurrentNodeId;


    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    private WfpNodeBaseEntity currentNode;

    public JudgeDailogInterceptCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A blank tenant key or a user id of 0 counts as no usable user, so nothing is queried.
        if (requestParamData == null || user == null ||
                StringUtils.isEmpty(user.getTenantKey()) || user.getUserId() == 0L) {
            return false;
        }
        workflowId = requestParamData.getWorkflowId();
        userCurrentNodeId = requestParamData.getUserCurrentNodeId();
        // Both 0 and -1 mean an unset id here, so the node lookup is skipped.
        if (workflowId == 0 || workflowId == -1 || userCurrentNodeId == 0 || userCurrentNodeId == -1) {
            return false;
        }
        //当前节点
        currentNode = wfpNodeRest.getNodeBaseById(userCurrentNodeId, user.getUserId());
        if (currentNode == null) {
            return false;
        }
        // 下一流程
        if (selectNextFlowIntercept()) {
            //选择下一流程
            return true;
        }
        return false;
    }


    /**
     * 先判断是否存在下一流程
     */

    private boolean selectNextFlowIntercept() {
        RequestSelectFlowParamEntity selectFlowParam = requestParamData.getSelectFlowParam();
        if (selectFlowParam != null) {
            //如果selectFlowParam不为空,说明这次选流请求是已经经过Dialog流程返回的
            return false;
        }
        // 多人多组分配下一流程条件
        WfpAssignFlowRpcDto assignFlowRpcDto = requestSelectNextFlowUtil.getAssignFlowInfo(workflowId, currentNode, user);
        // If assignment settings are not enabled for this workflow and node, there is no next flow
        // to choose.
        if (!assignFlowRpcDto.isEnable()) {
            //返回false 没有下一个流程
            return false;
        }
        if (currentNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
            // 多人多组创建子流程
            WfpAssignParallelRpcDto assignFlowParallelInfo = requestSelectNextFlowUtil.getAssignFlowParallelInfo(workflowId, currentNode, user);
            // At a FORK_MIDDLE node, parallel settings with automatic flow enabled mean the next
            // flows start silently, so no dialog is shown; a null result counts as not silent.
            boolean isSilentFlow = assignFlowParallelInfo != null && assignFlowParallelInfo.isEnableAutoFlow();
            if (isSilentFlow) {
                return false;
            }
        }

        // This line is reached only when no choice has been returned yet and assignment is enabled
        // without silent parallel flow, so the caller should show the dialog.
        return true;
    }

}
