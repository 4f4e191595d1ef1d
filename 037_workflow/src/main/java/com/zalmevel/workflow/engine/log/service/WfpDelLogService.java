/*
 * Declares two operations: a query that returns WfpDelLogEntity rows for a
 * WfpDelLogSearchCondition, and a removal that takes a WfpDelLogDelEntity and reports a boolean.
 */
package com.zalmevel.workflow.engine.log.service;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpDelLogEntity;
import com.zalmevel.workflow.engine.log.entity.WfpDelLogDelEntity;
import com.zalmevel.workflow.engine.log.entity.WfpDelLogSearchCondition;

import java.util.List;

public interface WfpDelLogService {
    List<WfpDelLogEntity> getWfpDelLogData(WfpDelLogSearchCondition wfpDelLogSearchCondition);

    boolean delWfpDelLog(WfpDelLogDelEntity wfpDelLogDelEntity);
}
