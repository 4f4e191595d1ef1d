/*
 * Lists the forms related to a workflow for print-template setup. execute reads workflowId from
 * the request map and fetches the related forms from the remote form service. Each form is
 * wrapped, in service order, as a map with its ID as a string under formId and the form entity
 * under formInfo. The user for that call comes from OrgUtil.getCurrentUser rather than from the
 * constructor's user.
 */
package com.zalmevel.workflow.core.cmd.flow.flowpage;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取打印模板表单配置
 */
public class GetPrintTemplateFormConfigCmd extends AbstractCommonCommand<List<Map<String,Object>>>{
    private static Logger logger = LoggerFactory.getLogger(GetPrintTemplateFormConfigCmd.class);
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    private Map<String, Object> requestParam;

    public GetPrintTemplateFormConfigCmd(Map<String, Object> requestParam, WeaUser user) {
        this.requestParam = requestParam;
        this.user = user;
    }

    /**
     * No business log context is provided for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Map<String,Object>> execute(CommandContext commandContext) {
        List<Map<String, Object>> formConfig = new ArrayList<>();
        // The value is converted before the try block, so a conversion failure here is not caught
        // below.
        long workflowId = DataTransUtil.getLongValue(requestParam.get("workflowId"));
        try {
            List<WfpRelateFormEntity> relateForms = wfpRelateFormRest.getRelateFormList(workflowId, OrgUtil.getCurrentUser());
            for (WfpRelateFormEntity entity : relateForms) {
                Map<String, Object> item = new HashMap<>();
                long formId = entity.getId();
                // The form ID is stored as a string; for example, 12 becomes "12".
                item.put("formId",formId+"");
                item.put("formInfo",entity);
                formConfig.add(item);
            }
        } catch (Exception e) {
            // The workflow ID and the cause are logged, and the forms collected so far are returned.
            logger.error("打印模版取表单信息异常："+workflowId, e);
        }
        return formConfig;
    }
}
