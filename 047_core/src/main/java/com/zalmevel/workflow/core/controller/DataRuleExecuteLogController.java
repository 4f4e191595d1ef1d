package com.zalmevel.workflow.core.controller;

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

public class DataRuleExecuteLogController {

    @PostMapping("/getExecuteLog")
    public WeaResult<WeaTable> getExecuteLog(@RequestBody DataRuleExecuteLogVO dataRuleExecuteLogVO) {
        return WeaResult.success(getService().getExecuteLog(dataRuleExecuteLogVO));
    }

    @PostMapping("/getExecuteLogSearch")
    public WeaResult<WeaForm> getExecuteLogSearch() {
        return WeaResult.success(getService().getExecuteLogSearch());
    }

    private DataRuleExecuteLogService getService() {
        return (DataRuleExecuteLogService) ServiceUtil.getService(DataRuleExecuteLogServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
