/*
 * Writes the withdraw remark into the request's log. It builds a WITHDRAW RequestLogEntity for the
 * node and user of the new operator entity, with the remark text and client type taken from the
 * request params and the agent flags that the operator-insert command set on the entity. It then
 * hands the entry to commentUtil. Any exception is logged and not rethrown, so the entity is
 * returned whether or not the comment was created.
 */
package com.zalmevel.workflow.core.cmd.flow.requestback;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.requestwithdraw.RequestWithDrawEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestWithDrawInsertRemarkCmd extends AbstractCommand<RequestWithDrawEntity> {

    private static Logger logger = LoggerFactory.getLogger(RequestWithDrawInsertRemarkCmd.class);

    @Autowired
    OperateDao operateDao;

    @Autowired
    RequestLogDao requestLogDao;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @Autowired
    CommentUtil commentUtil;

    private RequestWithDrawEntity requestWithDrawEntity;
    WeaUser user;

    public RequestWithDrawInsertRemarkCmd(RequestWithDrawEntity requestParamData, WeaUser user) {
        this.requestWithDrawEntity = requestParamData;
        this.user = user;
    }

    @Override
    public RequestWithDrawEntity execute(CommandContext commandContext) {
        try {
            // One timestamp fills both time fields of the log entry.
            LocalDateTime currnetDateTime = DateTimeUtil.getCurrentDate();
            long requestId = requestWithDrawEntity.getRequestId();
            long workflowId = requestWithDrawEntity.getWorkflowId();
            // null2String guards against a missing remark param; no remark text is required here.
            String remark = DataTransUtil.null2String(requestWithDrawEntity.getParams().get("remark"));
            int clientType = DataTransUtil.getIntValue(requestWithDrawEntity.getParams().get("clientType"));

            OperateEntity insertOperate = requestWithDrawEntity.getNewOperateEntity();
            long recallUserid = insertOperate.getUserId();
            int recallUsertype = insertOperate.getUserType();
            long recallNodeid = insertOperate.getNodeId();
            // isAgent and beAgentUid are set only by the operator-insert command; if it has not
            // run, the entity's own values are used.
            boolean isAgent = requestWithDrawEntity.isAgent();
            long beAgentUid = requestWithDrawEntity.getBeAgentUid();
            // Both receiver fields are passed as empty strings for this log type.
            String receivedPersons = "";
            String allReceivedPersonIds = "";

            //生成签字意见
            RequestLogEntity requestLogEntity = new RequestLogEntity(
                    IdGenerator.generate(),
                    requestId,
                    workflowId,
                    recallNodeid,
                    RequestLogTypeEnum.WITHDRAW, recallUserid, recallUsertype,
                    isAgent, beAgentUid,
                    currnetDateTime,
                    "",
                    remark,
                    clientType,
                    receivedPersons,
                    String.valueOf(user.getUserId()),
                    allReceivedPersonIds,
                    "", user.getTenantKey(), currnetDateTime, requestWithDrawEntity.getParams());
            // Fills in the operator's organization before the entry is stored.
            RequestLogUtil.setOperatorOrganization(requestLogEntity);
            // The batch number is the operate log id stamped by the operator-insert command, which
            // links this remark to that run's operator rows and one-by-one record.
            requestLogEntity.setBatchNumber(requestWithDrawEntity.getOperateLogId());
            commentUtil.createComment(requestLogEntity, user, requestWithDrawEntity.getParams());
            logger.info("撤回插入签字意见成功!");
        } catch (Exception e) {
            logger.info("撤回插入签字意见失败!" + e);
            logger.error("err", e);
            return requestWithDrawEntity;
        }
        return requestWithDrawEntity;
    }
}
