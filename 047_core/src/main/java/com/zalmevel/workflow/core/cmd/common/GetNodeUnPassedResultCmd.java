package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.NodeHasPassedEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * The failed result of an operation whose selected return node did not pass the check of
 * CheckNodeHasPassedCmd / CheckNodesHasPassedCmd (not passed yet, a node type that is not allowed,
 * or an invalid node). The check outcome goes into the expand params under "nodeHasPassed".
 */
public class GetNodeUnPassedResultCmd extends AbstractCommand<RequestOperationResultEntity> {

    private final RequestOperateTypeEnum operateType;

    private final RequestBaseInfoEntity requestBaseInfo;

    private final NodeHasPassedEnum nodeHasPassed;

    public GetNodeUnPassedResultCmd(RequestOperateTypeEnum operateType, RequestBaseInfoEntity requestBaseInfo,
                                    NodeHasPassedEnum nodeHasPassed, WeaUser user) {
        this.operateType = operateType;
        this.requestBaseInfo = requestBaseInfo;
        this.nodeHasPassed = nodeHasPassed;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        String requestName = requestBaseInfo == null ? null : requestBaseInfo.getRequestName();
        String msg = SystemEnv.getHtmlLabelName(operateType.getLabelid(), operateType.getDesc()) + ": " + nodeHasPassed.getDesc();
        RequestOperationResultEntity result = RequestOperationResultEntity.getFailResultByMsg(requestName, msg);
        result.getExpandParam().put("nodeHasPassed", nodeHasPassed.getBackListId());
        return result;
    }
}
