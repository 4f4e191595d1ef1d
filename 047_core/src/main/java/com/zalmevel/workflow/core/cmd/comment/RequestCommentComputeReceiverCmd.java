/*
 * Works out who received the consultations behind the current user's pending operations, and
 * writes them onto a sign-off log entry. execute finds the user's unprocessed operations at the
 * current node among the request's valid nodes and keeps those marked as consultation receipts,
 * whether by the receiver or by an agent. It collects the operation ids that the consultation logs
 * refer to, loads those logs, and lets CommentUtil.getConsulReceiver fill the receivers into the
 * given log. Any exception is logged and not rethrown, and the log entity passed in is returned.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 计算签字意见的征询接收人
 *
 */
public class RequestCommentComputeReceiverCmd extends AbstractCommand<RequestLogEntity>{
    private RequestOperateTypeEnum operateType;
    private RequestLogEntity requestLog;
    private RequestCommonEntity commonEntity;
    @Autowired
    CommentUtil commentUtil;
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private OperateDao operateDao;
    @Autowired
    OperateConsulDao operateConsulDao;

    public RequestCommentComputeReceiverCmd(RequestOperateTypeEnum operateType, RequestLogEntity requestLog, RequestCommonEntity commonEntity, WeaUser user) {
        this.operateType = operateType;
        this.requestLog = requestLog;
        this.commonEntity = commonEntity;
        this.user = user;
    }
    @Override
    public RequestLogEntity execute(CommandContext commandContext) {
        try {
            long requestId = this.commonEntity.getRequestId();
            long currentNodeId = this.commonEntity.getUserCurrentNode().getId();
            String tenantKey = this.user.getTenantKey();
            // Limits the unprocessed-operation lookup to the node ids that RequestDataUtil reports
            // as valid for this request and workflow.
            List<Long> requestAllValidNode = RequestDataUtil.getRequestAllValidNode(requestId, this.commonEntity.getWorkflowId(), this.user);
            List<OperateEntity> operateEntities = operateDao.findUserUnOperateList(requestId, currentNodeId, this.user.getUserId(), this.user.getTenantKey(), requestAllValidNode);
            List<Long> targetCidList = new ArrayList<>();
            List<OperateEntity> needOperateEntities = new ArrayList<>();
            for (OperateEntity operateEntity : operateEntities) {
                if (operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR) {
                    //征询接收人的操作记录
                    targetCidList.add(operateEntity.getId());
                    needOperateEntities.add(operateEntity);
                }else if(operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT) {
                    //征询接收人的代理操作，取被代理的操作记录
                    targetCidList.add(operateEntity.getBeAgentOperateId());
                    needOperateEntities.add(operateEntity);
                }
            }
            // With no consultation rows, the DAO is not queried and requestLog is returned
            // unchanged.
            if(targetCidList.size() > 0 ){
                List<OperateConsulLogEntity> needHandleConsul = operateConsulDao.findConsulLogByTargetCids(targetCidList, tenantKey);
                commentUtil.getConsulReceiver(needHandleConsul,requestLog);
            }
        } catch (Exception e) {
            // Failures are logged, not rethrown, so the caller gets requestLog in whatever state
            // it had reached.
            logger.error("签字意见接收人获取错误", e);
        }
        return requestLog;
    }
}
