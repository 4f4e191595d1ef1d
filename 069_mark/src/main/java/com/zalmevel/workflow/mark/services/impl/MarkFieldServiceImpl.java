/*
 * Serial-number field service: every method builds a field command from its arguments and a user
 * and returns what commandExecutor produces when it runs that command. Most methods use the
 * inherited user, but one getMarkFieldEditTable overload looks the user up by id and the two
 * preview methods take the user as an argument, so the acting user depends on the entry point.
 */
package com.zalmevel.workflow.mark.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.cmd.field.DoGetMarkFieldPreviewListCmd;
import com.zalmevel.workflow.mark.cmd.field.DoGetSingleMarkFieldPreviewCmd;
import com.zalmevel.workflow.mark.cmd.field.DoSaveMarkFieldCmd;
import com.zalmevel.workflow.mark.cmd.field.GetMarkFieldAddDataCmd;
import com.zalmevel.workflow.mark.cmd.field.GetMarkFieldAddFormCmd;
import com.zalmevel.workflow.mark.cmd.field.GetMarkFieldEditTableCmd;
import com.zalmevel.workflow.mark.services.MarkFieldService;

import java.util.List;
import java.util.Map;

/**
 * <p>Description: 流水号字段表的 Service</p>
 *
 */
public class MarkFieldServiceImpl extends WeaService implements MarkFieldService {
    @Override
    public boolean saveMarkField(Map<String, Object> params) {
        // The cast unboxes the result, so a null from DoSaveMarkFieldCmd throws
        // NullPointerException.
        return (boolean) commandExecutor.execute(new DoSaveMarkFieldCmd(params, user));
    }
    
    @Override
    public Map<String, Object> getMarkFieldEditTable(long markDefId, long workflowId) {
        return commandExecutor.execute(new GetMarkFieldEditTableCmd(markDefId, workflowId, user));
    }
    
    @Override
    public Map<String, Object> getMarkFieldEditTable(long markDefId, long workflowId, Long userId, String module) {
        // Resolves the user from userId through OrgUtil and forwards module, which the
        // two-argument overload does not pass, to the same command class.
        return commandExecutor.execute(new GetMarkFieldEditTableCmd(markDefId, workflowId, OrgUtil.getUser(userId), module));
    }
    
    @Override
    public WeaForm getMarkFieldAddForm(long workflowId) {
        return commandExecutor.execute(new GetMarkFieldAddFormCmd(workflowId, user));
    }
    
    /**
     * 获取单流程单据上的流水号字段
     *
     * @param params
     * @return
     */
    @Override
    public List<Map<String, Object>> getMarkFieldAddData(Map<String, Object> params) {
        return commandExecutor.execute(new GetMarkFieldAddDataCmd(params, user));
    }

    @Override
    public Map<String, Object> getAllMarkFieldPreviewList(Map<String, Object> params, WeaUser user) {
        // The WeaUser parameter shadows the inherited user field, so the caller's user, not the
        // service's, reaches the command.
        return commandExecutor.execute(new DoGetMarkFieldPreviewListCmd(params, user));
    }

    @Override
    public Map<String, Object> getMarkFieldPreviewByMarkDefId(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new DoGetSingleMarkFieldPreviewCmd(params, user));
    }
}
