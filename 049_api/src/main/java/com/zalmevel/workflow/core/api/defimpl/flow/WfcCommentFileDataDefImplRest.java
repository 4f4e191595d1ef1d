/*
 * Implements WfcCommentFileDataRest with one method that ignores the request and user ids and
 * returns null rather than a list of ids.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.workflow.core.api.rest.flow.WfcCommentFileDataRest;

import java.util.List;

/**
 * 根据requestID 获取附件ids
 */
public class WfcCommentFileDataDefImplRest implements WfcCommentFileDataRest {
    /**
     * 获取附件ids
     */
    @Override
    public List<Long> getFileIdByRequestId(long requestId, long userId) {
        return null;
    }
}
