/*
 * Declares one lookup that, for a given workflow and request, takes a list of system-context
 * entries and returns their field values in one call, as a map keyed by system-context entry.
 */
package com.zalmevel.workflow.core.api.rest.titleparse;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;

import java.util.List;
import java.util.Map;

public interface WfcSystemFieldRest {

    /**
     * 一次获取多个参数
     * @param workflowId
     * @param systemContext
     * @param requestId
     * @return
     */
    Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(long workflowId, List<SystemContext> systemContext, long requestId);
}
