/*
 * Serves a workflow's layout data by running commands through the inherited command executor. One
 * method fetches the layout parameters, which are split by device. The other first looks up the
 * workflow's first related form, then passes that form's key and the terminal type to a command
 * that resolves the references inside the layout into a map keyed by string.
 */
package com.zalmevel.workflow.pathdef.form.service.impl;

import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.CalculateReferNodeInfoCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.GetLayoutInfoByWfIdCmd;
import com.zalmevel.workflow.pathdef.form.entity.ReferenceNodeInfoDTO;
import com.zalmevel.workflow.pathdef.form.entity.WorkflowLayoutInfoDTO;
import com.zalmevel.workflow.pathdef.form.service.PathLayoutManageService;

import java.util.HashMap;
import java.util.Map;

public class PathLayoutManageServiceImpl extends WeaService implements PathLayoutManageService {

    /**
     * 根据流程id获得流程布局信息参数（包含了按照设备区分的布局信息）
     *
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public WorkflowLayoutInfoDTO getLayoutInfoParams(long workflowId, WeaUser user) {
        return commandExecutor.execute(new GetLayoutInfoByWfIdCmd(workflowId, user));
    }

    /**
     * 计算布局中参照信息的解析结果
     */
    @Override
    public Map<String, ReferenceNodeInfoDTO> getLayoutReferNodeInfo(long workflowId, WfpTerminalTypeEnum terminalType, WeaUser user) {
        // A negative workflow id returns an empty map at once, with no form lookup and no command;
        // zero still goes through.
        if (workflowId < 0) {return new HashMap<>();}

        // The lookup result is used without a null check, so every workflow id that reaches here
        // must have a related form.
        WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(workflowId, user);

        return commandExecutor.execute(new CalculateReferNodeInfoCmd(workflowId, terminalType, firstRelateForm.getRelateKey(), user));
    }
}
