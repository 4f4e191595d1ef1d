/*
 * Spring bean named workflow_FormLayoutManageService whose save, delete and batchDelete overrides
 * pass their parameters and employee to the workflow bridge base class and return its result
 * unchanged.
 */
package com.zalmevel.workflow.core.api.rest.impl.form;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.layout.manage.dto.FormLayoutManageDto;
import com.zalmevel.common.form.param.FormLayoutMultipleParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.workflowfunction.WorkflowBridgeFormLayoutManageServiceImpl;

import org.springframework.stereotype.Service;

@Service("workflow_FormLayoutManageService")
public class WfFormLayoutManageServiceImpl extends WorkflowBridgeFormLayoutManageServiceImpl {
    /**
     * Adds no checks or mapping, so callers see exactly the base class's save result.
     */
    @Override
    public WeaResult<FormLayoutManageDto> save(FormLayoutMultipleParam params, SimpleEmployee employee) {
        return super.save(params, employee);
    }

    @Override
    public WeaResult<FormLayoutManageDto> delete(FormLayoutMultipleParam params, SimpleEmployee employee) {
        return super.delete(params, employee);
    }

    @Override
    public WeaResult<FormLayoutManageDto> batchDelete(FormLayoutMultipleParam params, SimpleEmployee employee) {
        return super.batchDelete(params, employee);
    }
}
