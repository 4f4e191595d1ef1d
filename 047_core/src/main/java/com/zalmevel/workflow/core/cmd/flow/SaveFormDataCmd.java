/*
 * Creates form data for a workflow's first related form and returns the new form data id, or 0.
 * The related forms are looked up over RPC for the current user, and with none the result is 0.
 * Otherwise the first form's relate key is used as the form id for the form utility. A failure
 * there is logged with the workflow id and the data as JSON and yields 0 instead of an exception.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存表单数据
 * 返回表单数据id
 *
  */
public class SaveFormDataCmd extends AbstractCommand<Long> {

    private static Logger         logger           = LoggerFactory.getLogger(SaveFormDataCmd.class);

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    protected WfcFormUtil wfcFormUtil;
    private               long   workflowId;
    private               Object formData;

    public SaveFormDataCmd(long workflowId, Object formData) {
        this.workflowId = workflowId;
        this.formData = formData;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        List<WfpRelateFormEntity> relateForms           = wfpRelateFormRest.getRelateFormList(workflowId, OrgUtil.getCurrentUser());
        if (relateForms.size() <= 0) {
            return 0L;
        }
        // Only the first related form is used when several are returned.
        WfpRelateFormEntity wfpRelateFormEntity = relateForms.get(0);
        long formId = wfpRelateFormEntity.getRelateKey();
        // Stays 0 when creation throws, so callers see 0 both for a workflow without forms and for
        // a failed save.
        long formDataId = 0L;
        try {
            formDataId = wfcFormUtil.createFormDataByFormIdAndFormData(formId, formData, OrgUtil.getCurrentUser());
        } catch (Exception e) {
            logger.error("表单数据保存失败workflowId："+ workflowId+",数据："+ JSON.toJSONString(formData));
            logger.error("err", e);
        }
        return formDataId;
    }
}
