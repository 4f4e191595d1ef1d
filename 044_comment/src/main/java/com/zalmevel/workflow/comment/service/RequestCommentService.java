/*
 * Contract that fetches comments for a batch of requests, grouped as lists under Long keys.
 */
package com.zalmevel.workflow.comment.service;

import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;

import java.util.List;
import java.util.Map;

public interface RequestCommentService {
    Map<Long, List<WfcCommentEntity>> getCommentByRequestIds(List<Long> requestIds, List<Long> workflowIds);
}
