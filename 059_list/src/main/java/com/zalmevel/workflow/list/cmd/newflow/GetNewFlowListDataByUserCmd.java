/*
 * Returns the team-owned flows the current user may create, fetched by a remote engine call with
 * the user id and the COMPANY belong-type code.
 */
package com.zalmevel.workflow.list.cmd.newflow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.util.List;

public class GetNewFlowListDataByUserCmd extends AbstractCommand<List<WfpBaseInfoEntity>> {


    /**
     * Injected as a remote reference in the workflow_engine group, not as a local bean.
     */
    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    public GetNewFlowListDataByUserCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public List<WfpBaseInfoEntity> execute(CommandContext commandContext) {
        // No filter map is passed here, unlike the exclude-list call the portal command makes with
        // ids, types and flags.
        return operatorInfoRest.getCreateWorkflowListByUserId(this.user.getUserId(), WfpBelongType.COMPANY.getCode());
    }
}
