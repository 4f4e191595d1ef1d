/*
 * Grants request view access to a user who performs authorization on a node where permission was
 * opened to others. execute fetches those node ids for the request and user through
 * RequestCommonBaseUtil. A null or empty list leaves the shared authority data untouched, apart
 * from closing its execute-log entry. Otherwise the user gets the permission-open authority type
 * and view access, and for flow operators each returned node is also recorded as a view-right
 * node.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>权限开启授权流转时，授权节点获得重新转发时的流程查看权限的命令类</p>
 */
public class VerifyPermissionOpenAuthorityCmd extends
        AbstractCommand<RequestUserAuthorityDataEntity> {

    private RequestVerifyAuthorityParamEntity verifyAuthParam;
    private RequestUserAuthorityDataEntity userAuthorityData;

    @Autowired
    RequestCommonBaseUtil requestCommonUtil;
    public VerifyPermissionOpenAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam,
            RequestUserAuthorityDataEntity userAuthorityData) {
        this.verifyAuthParam = verifyAuthParam;
        this.userAuthorityData = userAuthorityData;
        this.user = verifyAuthParam.getCurrentUser();

        // The log entry is registered at construction, and execute stamps its end time on both
        // return paths.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
    }

    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
        //获得外部开启授权的节点的ID
        List<Long> operateNodeIds =
            requestCommonUtil.getAllPermissionOpenNodeIds(verifyAuthParam.getRequestId(), this.user);
        if (operateNodeIds == null || operateNodeIds.size() == 0) {
            //当前用户不是权限开启节点的授权操作者
            this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
            return this.userAuthorityData;
        }

        userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.PERMISSION_OPEN);
        userAuthorityData.setUser(this.user);
        userAuthorityData.setCanView(true);

        // A view node is built for each id, but it reaches the all-view-right-nodes list only when
        // the shared data is already flagged as a flow operator. For example, ids [7, 9] add two
        // nodes for an operator and none otherwise.
        for (Long nodeId : operateNodeIds) {
            RequestViewNodeEntity viewNode = new RequestViewNodeEntity();
            viewNode.setNodeId(nodeId);
            viewNode.setAuthType(RequestViewAuthorityTypeEnum.PERMISSION_OPEN);
            if (userAuthorityData.isFlowOperator())
                userAuthorityData.getAllViewRightNodes().add(viewNode);
        }

        this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());

        return this.userAuthorityData;
    }

}
