/*
 * Looks up the first form related to a workflow and returns its key and display name for the
 * linkage settings list. The result map always holds both keys, with the form id as a string; when
 * no related form exists both values keep their defaults, "-1" and an empty name.
 */
package com.zalmevel.workflow.pathdef.path.cmd.linkage;

import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取联动设置列表信息
 */
public class GetLinkageSetListInfoCmd extends AbstractCommonCommand<Map<String, Object>> {

    private long workflowId;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    private WfpFormUtil wfpFormUtil;

    public GetLinkageSetListInfoCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        // -1 means no related form was found, and it reaches the caller as the string "-1".
        long formId = -1;
        String formName = "";
        WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
        if (wfpRelateFormEntity != null) {
            formId = wfpRelateFormEntity.getRelateKey();
            formName = wfpFormUtil.getFormNameByRelateKey(formId, user.getUserId());
        }
        // Appending an empty string turns the long id into text, so 1024 becomes "1024".
        result.put("formId", formId + "");
        result.put("formName", formName);
        return result;
    }
}
