/*
 * Serves the data-rule execution log. One endpoint returns a log table for the filters posted as a
 * DataRuleExecuteLogVO, and the other returns the search form that produces those filters. Both go
 * through a DataRuleExecuteLogService bound to the current user and wrap its result in a
 * successful WeaResult.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.flow.log.datarulelog.DataRuleExecuteLogVO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.DataRuleExecuteLogService;
import com.zalmevel.workflow.core.services.impl.DataRuleExecuteLogServiceImpl;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@RestController
@RequestMapping({"/api/workflow/core/dataruleexecutelog", "/api/app/workflow/core/dataruleexecutelog", "/api/{module}/workflow/core/dataruleexecutelog", "/api/{module}/{childmodule}/workflow/core/dataruleexecutelog"})
public class DataRuleExecuteLogController {

    @PostMapping("/getExecuteLog")
    public WeaResult<WeaTable> getExecuteLog(@RequestBody DataRuleExecuteLogVO dataRuleExecuteLogVO) {
        // There is no try/catch here, unlike AgentController, so a service exception propagates to
        // Spring's error handling instead of becoming a failed WeaResult.
        return WeaResult.success(getService().getExecuteLog(dataRuleExecuteLogVO));
    }

    @PostMapping("/getExecuteLogSearch")
    public WeaResult<WeaForm> getExecuteLogSearch() {
        return WeaResult.success(getService().getExecuteLogSearch());
    }

    // Looks up the implementation through ServiceUtil for the current user on each request.
    // Nothing is held in the controller between calls.
    private DataRuleExecuteLogService getService() {
        return (DataRuleExecuteLogService) ServiceUtil.getService(DataRuleExecuteLogServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
