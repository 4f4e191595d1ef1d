/*
 * Marks the history-record settings of the given workflows as deleted when their form is unbound.
 * It does this through the history-record service looked up from ServiceUtil, with the delete
 * value 1 and the caller's user.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.path.services.impl.HistoryRecordServiceImpl;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 切换表单，清空流程历史记录设置
 */
@Component
public class CleanHistoryRecordSetImpl implements FormUnBindService {

    @Override
    public void unBind(FormUnBindParamsEntity params) {
        // Missing params, user or tenant key, or a null or empty id list, leave everything as it
        // is.
        if (params == null || params.getUser() == null || params.getUser().getTenantKey() == null) {
            return;
        }
        List<Long> workflowIds = params.getWorkflowIds();
        if (workflowIds != null && !workflowIds.isEmpty()) {
            HistoryRecordServiceImpl historyRecordService = ServiceUtil.getService(HistoryRecordServiceImpl.class);
            //清除历史记录设置
            historyRecordService.batchUpdDelType(workflowIds, 1, params.getUser());
        }
    }
}
