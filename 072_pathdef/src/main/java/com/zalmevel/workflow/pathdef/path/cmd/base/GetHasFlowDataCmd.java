/*
 * Answers whether a workflow, across all its versions, already has requests in any of six flow
 * states. It does this by asking the remote request-list service for a tenant-wide count. execute
 * gathers the version ids, builds a condition from those ids and statuses, and turns the returned
 * count into a boolean.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListFormFilterApiEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestCountInfoPAEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListRest;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetHasFlowDataCmd extends AbstractCommonCommand<Boolean> {
    @RpcReference(group = "workflow_engine")
    private WflRequestListRest wflRequestListRest;

    private long workflowId;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    public GetHasFlowDataCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A negative id returns false at once without any remote call; zero still goes through the
        // query.
        if (workflowId < 0) {
            return false;
        }
        // All version ids are queried, so requests created under any version of the same workflow
        // also count.
        List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
        SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(user);
        RequestListConditionApiEntity conditionApiEntity = new RequestListConditionApiEntity();
        conditionApiEntity.setWorkflowIdList(allVersionWfId);
        // The status filter holds the draft, approval, reject, pending approve, stop and cancel
        // codes; requests in any other state are not counted.
        List<Integer> statusList = new ArrayList<>();
        statusList.add(RequestFlowStatusEnum.DRAFT.getCode());
        statusList.add(RequestFlowStatusEnum.APPROVAL.getCode());
        statusList.add(RequestFlowStatusEnum.REJECT.getCode());
        statusList.add(RequestFlowStatusEnum.PENDING_APPROVE.getCode());
        statusList.add(RequestFlowStatusEnum.STOP.getCode());
        statusList.add(RequestFlowStatusEnum.CANCEL.getCode());
        conditionApiEntity.setFlowStatusList(statusList);
        WeaResult<RequestCountInfoPAEntity> result = wflRequestListRest.getTenantWorkflowRequestCount(simpleEmployee ,conditionApiEntity, new RequestListFormFilterApiEntity());
        RequestCountInfoPAEntity data = result.getData();
        // For example, versions 101 and 205 with one draft request on 205 give a count of 1, so
        // the result is true; a count of 0 gives false.
        return data.getCount() > 0;
    }
}
