/*
 * A contract for a workflow request seen during an operation. It exposes ids, base info before and
 * after an update, the user's current node, modify data, the operate type, the users and employee
 * involved, and the log id.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.util.List;

public interface WorkflowRequestEntityInterface {
    long getRequestId();

    long getWorkflowId();

    @Deprecated
    WeaUser getUser();

    RequestBaseInfoEntity getRequestBaseInfo();

    WfpNodeEntity getUserCurrentNode();

    List<RequestOperateModifyDataEntity> getOperateModifyData();

    /**
     * The only method here that takes an argument; every other member is a no-argument getter.
     */
    void setFlowLog(RequestFlowLogEntity requestFlowLog);

    RequestOperateTypeEnum getOperateType();

    WeaUser getCreateUser();

    WeaUser getCurrentUser();

    RequestBaseInfoEntity getBeforeUpdateRequestInfo();

    SimpleEmployee getCurrentEmployee();

    long getLogId();

}
