/*
 * Asks RequestLogUtil to fill in the operate names for the comments in a running-data holder, then
 * returns that same list. The user, request id, workflow id and request log map all come from the
 * holder. Any names set by the util therefore appear on the list that is returned.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestOperateNameCmd extends AbstractCommand<List<Comment>> {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    RequestLogUtil requestLogUtil ;

    /**
     * Carries the comments, the request and workflow ids, the request log map and the user for
     * this request.
     */
    RequestCommentRunningDataEntity runningData;

    public GetRequestOperateNameCmd(RequestCommentRunningDataEntity runningData) {
        this.user = runningData.getUser();
        this.runningData = runningData;
    }

    @Override
    public List<Comment> execute(CommandContext commandContext) {
        // Passes the request log map already held in the running data to the util together with
        // the request and workflow ids and the user's tenant key.
        requestLogUtil.getCommentOperateName(runningData.getComments(), runningData.getRequestId(), user.getTenantKey(), user, runningData.getRequestLogEntityMap(), runningData.getWorkflowId());

        return  runningData.getComments();
    }
}
