/*
 * Builds the settings form for a workflow's file configuration. It defines four items, fills their
 * data from the stored record or from defaults, and adds three layout rows, each with a label and
 * a help tip. It then passes the id of the workflow's first related form as a custom parameter.
 * The finished form goes through the layout filter for the current module type, and the filter's
 * result is what gets returned. The record is read from the DAO directly, not through the cache.
 */
package com.zalmevel.workflow.engine.pathset.cmd.file;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.file.WfpFileConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.engine.pathset.dao.file.FileConfigDao;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFileConfigFormCmd extends AbstractCommonCommand<WeaForm> {

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    private long workflowId;

    @Autowired
    private FileConfigDao fileConfigDao;

    @Autowired
    private FormRelateUtil formRelateUtil;

    public GetFileConfigFormCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // form基础配置
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();

        // Hidden, read-only item that carries the record id back with the form; its value is "0"
        // when no record exists yet.
        WeaFormItem idItem = new WeaFormItem(WeaFormItemType.INPUT);
        idItem.setVisible(Boolean.FALSE);
        idItem.setReadOnly(Boolean.TRUE);
        items.put("id", idItem);

        // fileSet is a CUSTOM item that gets no entry in data; only its layout row and the formId
        // parameter below are supplied for it.
        items.put("fileSet", new WeaFormItem(WeaFormItemType.CUSTOM));
        items.put("createDelete", new WeaFormItem(WeaFormItemType.SWITCH));
        items.put("asyncDelete", new WeaFormItem(WeaFormItemType.SWITCH));


        // form data
        WfpFileConfigEntity entity = fileConfigDao.getFileConfig(workflowId, user.getTenantKey());
        Map<String, Object> data = weaForm.getData();
        // No stored row: the defaults are id "0" and both switches 0. Ids are sent as strings, so
        // workflowId 42 becomes "42".
        if (entity == null) {
            data.put("id", "0");
            data.put("workflowId", workflowId + "");
            data.put("createDelete", 0);
            data.put("asyncDelete", 0);
        } else {
            data.put("id", entity.getId() + "");
            data.put("workflowId", workflowId + "");
            // The switch values are copied from the entity unchanged; the id is stringified the
            // same way as the default.
            data.put("createDelete", entity.getCreateDelete());
            data.put("asyncDelete", entity.getAsyncDelete());
        }

        // layout
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        // One map shared by all three layouts, so changing it moves every help tip.
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "topLeft");


        // Each layout row is its own list holding a single entry, so the three settings appear on
        // separate rows in the order they are added.
        List<WeaFormLayout> fileSetLayouts = new ArrayList<>();
        // 基础设置
        WeaFormLayout fileSetLayout = new WeaFormLayout(
                "1",
                SystemEnv.getHtmlLabelName(155473L, "附件字段设置"),
                new String[]{"fileSet"});
        fileSetLayout.setHelpTipProps(helpTipProps);
        fileSetLayout.setHelpTip(SystemEnv.getHtmlLabelName(155474L, "仅对表单字段生效"));
        fileSetLayouts.add(fileSetLayout);

        layout.add(fileSetLayouts);

        // Second row: the createDelete switch, with its own label and help tip.
        List<WeaFormLayout> createDeleteLayouts = new ArrayList<>();
        WeaFormLayout createDeleteLayout = new WeaFormLayout(
                "1",
                SystemEnv.getHtmlLabelName(121919L, "发起节点才能删除附件"),
                new String[]{"createDelete"});
        createDeleteLayout.setHelpTipProps(helpTipProps);
        createDeleteLayout.setHelpTip(SystemEnv.getHtmlLabelName(121917L, "开启后，只有发起节点才能删除附件，非发起节点即使附件字段可编辑，也不能删除附件。"));
        createDeleteLayouts.add(createDeleteLayout);
        layout.add(createDeleteLayouts);

        // Third row: the asyncDelete switch.
        List<WeaFormLayout> asyncDeleteLayouts = new ArrayList<>();
        WeaFormLayout asyncDeleteLayout = new WeaFormLayout(
                "2",
                SystemEnv.getHtmlLabelName(121920L, "删除审批的同时删除附件"),
                new String[]{"asyncDelete"});
        asyncDeleteLayout.setHelpTipProps(helpTipProps);
        asyncDeleteLayout.setHelpTip(SystemEnv.getHtmlLabelName(133012L, "开启后，审批删除时会同时删除表单、事项关联、意见及评论中的附件"));
        asyncDeleteLayouts.add(asyncDeleteLayout);
        layout.add(asyncDeleteLayouts);

        Map<String, Object> customParams = new HashMap<>();
        // Stays -1 when the workflow has no related form, so the front end receives "-1".
        long formId = -1;
        // The related form is looked up with OrgUtil.getCurrentUser(), not with the user given to
        // the constructor.
        WfpRelateFormEntity wfpRelateFormEntity = formRelateUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
        if (wfpRelateFormEntity != null) {
            formId = wfpRelateFormEntity.getRelateKey();
        }
        customParams.put("formId", formId + "");
        weaForm.setCustomParameters(customParams);

        // The filter gets the module type and the BASESET_FILE card, and its return value replaces
        // weaForm as the result.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.BASESET_FILE, weaForm);
    }
}
