/*
 * Contract for syncing a request's base table data when a workflow event occurs.
 */
package com.zalmevel.workflow.core.services.synctable;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

import java.util.Map;

/**
 * 同步业务表数据
 **/
public interface WfcSyncTableService {

    /**
     * Receives the triggering event, the request entity and a free-form parameter map, and returns
     * a boolean result.
     */
    boolean syncRequestBaseTable(WorkflowEvent workflowEvent, WorkflowRequestEntityInterface requestEntityInterface, Map<String, Object> paramMap);
}
