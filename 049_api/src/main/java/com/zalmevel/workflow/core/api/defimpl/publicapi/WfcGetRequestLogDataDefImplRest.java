/*
 * Implements the request log interface. Comments can be fetched for one request, for many requests
 * keyed by request id, or as comment entities. Each method returns null regardless of the
 * hasComment flag.
 */
package com.zalmevel.workflow.core.api.defimpl.publicapi;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcGetRequestLogDataRest;

import java.util.List;
import java.util.Map;

public class WfcGetRequestLogDataDefImplRest implements WfcGetRequestLogDataRest {

    @Override
    public List<Comment> getRequestLogData(Long requestId, SimpleEmployee user, boolean hasComment) {
        return null;
    }

    /**
     * Returns null instead of a map, so a caller that looks up entries per request id must handle
     * null before calling get or entrySet.
     */
    @Override
    public Map<Long, List<Comment>> getRequestLogDatas(List<Long> requestIds, SimpleEmployee user, boolean hasComment) {
        return null;
    }

    @Override
    public List<WfcCommentEntity> getWfcCommentData(Long requestId, SimpleEmployee user, boolean hasComment) {
        return null;
    }
}
