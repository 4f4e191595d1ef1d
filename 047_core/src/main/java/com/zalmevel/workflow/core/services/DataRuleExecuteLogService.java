/*
 * Declares three operations: a table of data rule execution logs from a view object, the form for
 * searching them, and a per-request node name update.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.flow.log.datarulelog.DataRuleExecuteLogVO;

public interface DataRuleExecuteLogService {

    WeaTable getExecuteLog(DataRuleExecuteLogVO dataRuleExecuteLogVO);
    WeaForm getExecuteLogSearch();
    boolean updateNodeName(String nodeName,long requestId,long nodeId);
}
