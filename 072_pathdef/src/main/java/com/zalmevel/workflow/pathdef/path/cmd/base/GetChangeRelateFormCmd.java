/*
 * Builds the form used to change which form a workflow path is related to, pre-filled with the
 * current choice. execute first registers the relateForm and formId items, plus moduleCard in the
 * workflow module. It then reads the workflow's first related form to fill the data map. Last, it
 * assembles the layout rows in order: relate form, module card, form id, and an external-form row
 * only when that feature is enabled for the user. A workflow with no related form yields null
 * instead of a form.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.external.ExternalFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetChangeRelateFormCmd extends AbstractCommonCommand<WeaForm> {
    private final Logger logger = LoggerFactory.getLogger(GetChangeRelateFormCmd.class);

    /**
     * Id of the workflow whose related form is read; it is also echoed back as the data entry "id"
     * in string form.
     */
    private long workflowId;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;
    @Autowired
    private ExternalFormUtil externalFormUtil;


    /**
     * Keeps the workflow id and puts the acting user in the inherited user field, which is passed
     * to every helper call in execute.
     */
    public GetChangeRelateFormCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        items.put("relateForm", workflowPathUtil.getRelateFormItem(this.user, false, true));
        items.put("formId", workflowPathUtil.getFormIdItem(this.user));
        if (WorkflowPathUtil.isWorkflowModule()) {
            items.put("moduleCard", workflowPathUtil.getModuleCardItem(this.user));
        }
        // 先获取流程关联的第一个表单
        WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(this.workflowId, this.user);
        // Without a related form there is nothing to pre-select, so the error is logged with
        // workflow, user and tenant, and the caller receives null rather than a half-filled form.
        if (wfpRelateFormEntity == null) {
            logger.error("GetChangeRelateFormCmd==获取关联的表单为空==workflowId：" + this.workflowId + "==userId:" + this.user.getUserId() + "==租户key:" + this.user.getTenantKey());
            return null;
        }
        Map<String, Object> data = weaForm.getData();
        data.put("id", workflowId + "");
        // The relateForm value follows the entity type: a WeaForm gives "1", an external form
        // gives "3", and anything else gives "2". The same three-way test below decides which
        // value list receives the browser selection.
        String relateForm = "";
        if (wfpRelateFormEntity.isWeaForm()) {
            relateForm = "1";
        } else if (wfpRelateFormEntity.isExternalForm()) {
            relateForm = "3";
        } else {
            relateForm = "2";
        }
        data.put("relateForm", relateForm);
        List<Object> formIdBrowserValue = new ArrayList<>();
        List<Object> moduleCardValue = new ArrayList<>();
        List<Object> externalFormValue = new ArrayList<>();
        // Only one of the three lists gets the formatted selection and the other two stay empty.
        // For a WeaForm, for example, the form-id browser is filled while moduleCard is sent as an
        // empty list.
        List<Object> browserValue = workflowPathUtil.formatFormBrowser(wfpRelateFormEntity, this.user);
        if (wfpRelateFormEntity.isWeaForm()) {
            formIdBrowserValue = browserValue;
        } else if (wfpRelateFormEntity.isExternalForm()) {
            externalFormValue = browserValue;
        } else {
            moduleCardValue = browserValue;
        }
        data.put("formId", formIdBrowserValue);
        data.put("moduleCard", moduleCardValue);
        List<List<WeaFormLayout>> layout = new ArrayList<>();

        workflowPathUtil.appendRelateFormLayout(this.user, layout);
        workflowPathUtil.appendModuleCardLayout(this.user, layout);
        List<WeaFormLayout> formLayouts = new ArrayList<>();
        WeaFormLayout formLayout = workflowPathUtil.getFormIdLayout(this.user, SystemEnv.getHtmlLabelName(13919, "选择流程表单"));
        formLayouts.add(formLayout);
        layout.add(formLayouts);
        // The external-form item, its value and its layout row are added together and last, so the
        // external list reaches data only when the feature is enabled for the user.
        if (externalFormUtil.enableExternalForm(user)) {
            items.put("externalForm", workflowPathUtil.getExternalFormItem(this.user));
            weaForm.getData().put("externalForm", externalFormValue);
            layout.add(workflowPathUtil.getExternalFormLayout(user));
        }
        weaForm.setLayout(layout);
        return weaForm;
    }
}
