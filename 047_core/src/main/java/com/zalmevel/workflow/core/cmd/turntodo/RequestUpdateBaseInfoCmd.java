/*
 * Updates the request's main record after a turn-over, but only when the user's current node has
 * type 0. In that case it sets the flow status to approval and, when remark feedback is required,
 * also sets the feedback time, the comment time and the feedback operator. For any other node type
 * it writes nothing, and it returns true in both cases.
 */
package com.zalmevel.workflow.core.cmd.turntodo;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;
import com.zalmevel.workflow.core.util.flow.RequestFeedBackUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 请求更新流程主表com/weaver/workflow/common/entity/core/flow/RequestBaseInfoEntity.java
 */
public class RequestUpdateBaseInfoCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired RequestFeedBackUtil requestFeedBackUtil;

    /**
     * Must not be null, because execute unboxes it to compare with 0.
     */
    Integer userCurrentNodeType;

    RequestTurnTodoEntity turnTodoParam;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public RequestUpdateBaseInfoCmd(Integer userCurrentNodeType, RequestTurnTodoEntity turnTodoParam, WeaUser user) {
        this.userCurrentNodeType = userCurrentNodeType;
        this.user = user;
        this.turnTodoParam = turnTodoParam;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Whether feedback is needed is worked out from workflow id, node id, remark and user
        // before the node-type check, so it is computed even when the result goes unused.
        boolean needFeedBack = requestFeedBackUtil.needRemarkFeedBack(turnTodoParam.getWorkflowId(), turnTodoParam.getUserCurrentNodeId(), turnTodoParam.getRemark(), user);

        if(this.userCurrentNodeType == 0) {
            //更新流程主表，流程状态为审批
            RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
            requestBaseInfo.setRequestId(turnTodoParam.getRequestId());
            requestBaseInfo.setTenantKey(user.getTenantKey());
            requestBaseInfo.setFlowStatus(RequestFlowStatusEnum.APPROVAL);

            if(needFeedBack) {
                // Each timestamp comes from its own getCurrentDate call, and the feedback operator
                // is the user who turned the request over.
                requestBaseInfo.setLastFeedBackDatetime(DateTimeUtil.getCurrentDate());
                requestBaseInfo.setLastCommentTime(DateTimeUtil.getCurrentDate());
                requestBaseInfo.setLastFeedBackOperator(user.getUserId());
            }

            requestBaseDao.updateRequestBaseInfo(requestBaseInfo);
        }
        return true;
    }
}
