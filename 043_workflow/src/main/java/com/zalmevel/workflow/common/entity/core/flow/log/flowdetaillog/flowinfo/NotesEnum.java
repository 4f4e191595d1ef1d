package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo;

/**
 * Note attached to a flow-info log entry.
 */
public enum NotesEnum {
    /** the operator submitted on a node other than the request's current one */
    ERR_DIFFERENT_NODE
}
