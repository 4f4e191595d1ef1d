/*
 * Per-module contract returning a log type name for a request log.
 */
package com.zalmevel.workflow.comment.service;

public interface ExRequestLogService {
    String getLogTypeName(Long requestId, Long nodeId, Long logId, long userId);

}
