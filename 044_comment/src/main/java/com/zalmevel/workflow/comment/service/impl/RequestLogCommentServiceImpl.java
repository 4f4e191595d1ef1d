/*
 * Implements comment lookup by wrapping the request ids, the workflow ids and the user held by
 * WeaService in a RequestCommentCmd. It runs that command through the command executor from the
 * same parent class and returns the result unchanged.
 */
package com.zalmevel.workflow.comment.service.impl;

import com.zalmevel.workflow.comment.cmd.RequestCommentCmd;
import com.zalmevel.workflow.comment.service.RequestCommentService;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;

import java.util.List;
import java.util.Map;

public class RequestLogCommentServiceImpl extends WeaService implements RequestCommentService {
    @Override
    public Map<Long, List<WfcCommentEntity>> getCommentByRequestIds(List<Long> requestIds, List<Long> workflowIds) {
        return commandExecutor.execute(new RequestCommentCmd(requestIds, user, workflowIds));
    }
}
