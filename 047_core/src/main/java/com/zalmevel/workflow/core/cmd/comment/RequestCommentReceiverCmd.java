/*
 * Fills the receivers of a sign-off comment into a RequestLogEntity from a list of operator
 * records by delegating to CommentUtil.getPersonInfo2. The log entity is either supplied by the
 * caller or, with the one-argument constructor, created fresh with a generated id. Exceptions are
 * logged, and the entity is returned regardless.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.CommentUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 签字意见接收人获取
 */
public class RequestCommentReceiverCmd extends AbstractCommand<RequestLogEntity>{
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    List<OperatorInfoEntity> operatorInfos;
    RequestLogEntity requestLog;
    @Autowired
    CommentUtil commentUtil;
    public RequestCommentReceiverCmd(List<OperatorInfoEntity> operatorInfos, RequestLogEntity requestLog) {
        this.operatorInfos = operatorInfos;
        this.requestLog =requestLog;
    }
    public RequestCommentReceiverCmd(List<OperatorInfoEntity> operatorInfos) {
        this.operatorInfos = operatorInfos;
        this.requestLog = new RequestLogEntity();
        // The id from IdGenerator gives the otherwise empty log entity an identity before
        // getPersonInfo2 fills it.
        this.requestLog.setId(IdGenerator.generate());
    }
    @Override
    public RequestLogEntity execute(CommandContext commandContext) {
        try {
            commentUtil.getPersonInfo2(this.operatorInfos, requestLog);
        } catch (Exception e) {
            logger.error("签字意见接收人获取错误", e);
        }
        return requestLog;
    }
}
