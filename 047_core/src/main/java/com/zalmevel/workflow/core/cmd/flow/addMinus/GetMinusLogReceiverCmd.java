/*
 * Builds the log entry that a remove-signer action produces, with a fresh id and the person
 * details of everyone who still has an unhandled operate on the affected node. execute loads those
 * operates and lets CommentUtil fill the entry.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.util.flow.CommentUtil;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取减签能看到流程日志的所有用户
 *
 */
public class GetMinusLogReceiverCmd extends AbstractCommand<RequestLogEntity> {
    // 当前减签请求参数
    private RequestParamDataEntity minusApprovalEntity;
    @Autowired
    OperateSelectDao operateSelectDao;

    @Autowired
    CommentUtil commentUtil;

    /**
     * The request data must carry the request id and the node being changed; the user supplies the
     * tenant key for the lookup.
     */
    public GetMinusLogReceiverCmd(RequestParamDataEntity minusApprovalEntity,
                                  WeaUser user) {
        this.minusApprovalEntity = minusApprovalEntity;
        this.user = user;
    }

    @Override
    public RequestLogEntity execute(CommandContext commandContext) {
        // 设置减签的操作人信息
        RequestLogEntity requestLog = new RequestLogEntity();
        // 日志id
        requestLog.setId(IdGenerator.generate());
        commentUtil.getPersonInfo(getOperatorInfos(), requestLog);
        return requestLog;
    }

    /**
     * 获取减签的后的处理人信息
     *
     * @return
     */
    private List<OperateEntity> getOperatorInfos() {
        // Only the single node from the request is queried, wrapped as a one-item list, and only
        // operates not yet acted on are returned.
        return operateSelectDao.findAllUnOperatedByNodes(minusApprovalEntity.getRequestId(), Collections.singletonList(minusApprovalEntity.getAddMinusNodeId()), user.getTenantKey());
    }

}
