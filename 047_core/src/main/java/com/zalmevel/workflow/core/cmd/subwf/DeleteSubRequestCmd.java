/*
 * Handles the sub-workflow side of a main request when it is taken back, intervened in, rejected
 * or withdrawn, choosing the branch from the operate type stored on the request's runtime data.
 * Take-back and intervention share one path. That path turns the request's current nodes into a
 * set of node ids and asks the remote SubWfSetRest for the sub-workflow settings that execute at
 * those nodes. The command returns true on every branch.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.util.flow.GetRequestPassNodeUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/***
 * 删除子流程请求 撤回/退回/干预 操作时 删除子流程请求
 */

public class DeleteSubRequestCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(DeleteSubRequestCmd.class);

    @RpcReference(group = "workflow_engine")
    private SubWfSetRest subWfSetRest;

    @Autowired
    WfcRelateFormUtil wfcRelateFormUtil;

    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @Autowired
    SubRequestDao subRequestDao;

    @Autowired
    SubRequestUtil subRequestUtil;

    @Autowired
    GetRequestPassNodeUtil passNodeUtil;

    private RequestRuntimeDataEntity runtimeData;

    public DeleteSubRequestCmd(WorkflowRequestEntityInterface mainRequest, WeaUser user) {
        // The request passed in must be a RequestRuntimeDataEntity at runtime; any other
        // implementation of the interface fails here with a ClassCastException.
        this.runtimeData = (RequestRuntimeDataEntity) mainRequest;
        // user is not declared in this class, so this assigns the field inherited from
        // AbstractCommonCommand.
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestOperateTypeEnum operateType = runtimeData.getOperateType();
        // The operate type must be set before execution: a null value fails on getSrc here, before
        // the switch is reached.
        logger.info("DeleteSubRequestCmd mainRequestId:" + runtimeData.getRequestId() + "src:" + operateType.getSrc());

        switch (operateType) {
            case REJECT:
                reject();
                break;
            case WITH_DRAW:
                withDraw();
                break;
            case TAKE_BACK:
                takeBack();
                break;
            case INTERVENTION:
                takeBack();
                break;
            default:
                // Any other operate type falls through with no work and still yields true.
                break;
        }
        return true;
    }

    public void reject() {

    }

    public void withDraw() {

    }

    public void takeBack() {
        List<WfpNodeEntity> currentNode = runtimeData.getReqCurrentNodes();
        // A null node list skips the lookup; an empty list still makes the remote call with an
        // empty id set.
        if (currentNode != null) {
            // Collecting into a Set drops duplicate node ids, e.g. nodes with ids 5, 5 and 8
            // become {5, 8}.
            Set<Long> currentNodeIds = currentNode.stream().map(node -> node.getId()).collect(Collectors.toSet());
            // The settings query uses the user held on the runtime data rather than the command's
            // user field, and passes null as its third argument.
            WeaResult<List<SubWfSetEntity>> weaResult = subWfSetRest.getExecuteSubWfSet(runtimeData.getWorkflowId(), currentNodeIds, null, runtimeData.getUser());
            List<SubWfSetEntity> subWfSet = weaResult.getData();
        }
    }
}
