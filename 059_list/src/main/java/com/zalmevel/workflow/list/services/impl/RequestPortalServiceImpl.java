/*
 * Serves portal list settings: view types, the flow-center app config form, form fields for a
 * workflow, and select options for a field. Each call runs one command with the inherited user
 * through the inherited commandExecutor and returns its result. No state is kept between calls.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.ebuilder.datasource.api.dto.FieldOptionQueryDto;
import com.zalmevel.ebuilder.datasource.api.entity.FieldOption;
import com.zalmevel.workflow.common.entity.list.portal.PortalViewTypeEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.flowcenterapp.GetFlowCenterAppConfigFormCmd;
import com.zalmevel.workflow.list.cmd.portal.listdetail.GetEbFormFieldCmd;
import com.zalmevel.workflow.list.cmd.portal.listdetail.GetEbSystemFieldCmd;
import com.zalmevel.workflow.list.cmd.portal.listdetail.GetPortalViewTypeCmd;
import com.zalmevel.workflow.list.services.RequestPortalService;

import java.util.List;
import java.util.Map;

public class RequestPortalServiceImpl extends WeaService implements RequestPortalService {
    @Override
    public List<PortalViewTypeEntity> getViewTypeConfig() {
        return commandExecutor.execute(new GetPortalViewTypeCmd(user));
    }

    @Override
    public WeaForm getFlowCenterAppConfig() {
        return commandExecutor.execute(new GetFlowCenterAppConfigFormCmd(user));
    }

    @Override
    public Map<String, Object> getEbFormFieldByWfId(long workflowId) {
        // The map holds whatever the command builds for this workflow id.
        return commandExecutor.execute(new GetEbFormFieldCmd(user, workflowId));
    }

    @Override
    public List<FieldOption> getSelectOptionsByDataIndex(String dataIndex) {
        FieldOptionQueryDto fieldOptionQuery = new FieldOptionQueryDto();
        // The query is built here rather than in the command: only the field id is set, from the
        // data index, so every other filter keeps the DTO's defaults.
        fieldOptionQuery.setFieldId(dataIndex);
        return commandExecutor.execute(new GetEbSystemFieldCmd(user, fieldOptionQuery));
    }
}
