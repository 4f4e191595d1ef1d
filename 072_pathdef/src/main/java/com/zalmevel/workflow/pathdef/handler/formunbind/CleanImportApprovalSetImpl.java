/*
 * Updates the delete marker of the import-approval settings of the given workflows when their form
 * is unbound, through the import-approval service looked up from ServiceUtil.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.path.services.impl.ImportApprovalServiceImpl;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 切换表单，清空导入审批设置记录
 */
@Component
public class CleanImportApprovalSetImpl implements FormUnBindService {

    @Override
    public void unBind(FormUnBindParamsEntity params) {
        // Missing params, user or tenant key, or a null or empty id list, end the call without
        // changes.
        if (params == null || params.getUser() == null || params.getUser().getTenantKey() == null) {
            return;
        }
        List<Long> workflowIds = params.getWorkflowIds();
        if (workflowIds != null && !workflowIds.isEmpty()) {
            //清除导入审批设置
            ImportApprovalServiceImpl importApprovalService = ServiceUtil.getService(ImportApprovalServiceImpl.class);
            // The value passed here is -1L, unlike the 1 that the other handlers in this package
            // pass to their batch delete updates.
            importApprovalService.batchUpdDelType(workflowIds, -1L, params.getUser());
        }
    }
}
