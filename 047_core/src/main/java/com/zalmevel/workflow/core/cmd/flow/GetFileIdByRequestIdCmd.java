/*
 * Looks up comment-related ids of a request for a user by delegating to the comment utility with
 * fixed arguments 1 and 10. Any exception is logged, and null is returned instead of a list.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.comment.RequestCommentUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetFileIdByRequestIdCmd extends AbstractCommand<List<Long>> {
    private Logger logger;
    private long requestId;
    private long userId;

    @Autowired
    RequestCommentUtil requestCommentUtil;

    public GetFileIdByRequestIdCmd(long requestId,long userId) {
        logger = LoggerFactory.getLogger(this.getClass());
        this.requestId = requestId;
        this.userId = userId;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> intObjs = new ArrayList<>();
        try {
            return requestCommentUtil.getFlowCommentIds(requestId, this.userId, 1, 10);
        }catch (Exception e) {
            logger.error("err", e);
        }

        return null;
    }
}
