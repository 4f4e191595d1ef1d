/*
 * Builds the more-settings form for one workflow's print template. execute runs buildFormItem,
 * buildFormLayout and buildFormData in order on one WeaForm. The layout rows refer to items by
 * key, so the keys must match across all three steps. The data step queries undeleted relations
 * for the workflow and template through GetTemplateRelateListCmd and shows the first row's
 * sign-config switch value, or 1 when no row exists.
 */
package com.zalmevel.workflow.pathdef.form.cmd.printtemplate;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.form.dao.WfPrintTemplateDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPrintMoreSetFormCmd extends AbstractCommonCommand<WeaForm> {

    private Long workflowId;

    private Long templateId;

    @Autowired
    private WfPrintTemplateDao wfPrintTemplateDao;

    public GetPrintMoreSetFormCmd(Long workflowId, Long templateId, WeaUser user) {
        this.workflowId = workflowId;
        this.templateId = templateId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {

        WeaForm weaForm = new WeaForm();

        //表单项
        buildFormItem(weaForm);

        //布局
        buildFormLayout(weaForm);

        buildFormData(weaForm);

        return weaForm;
    }

    private void buildFormItem(WeaForm weaForm) {
        // These map keys are the ones the layout field arrays and the data map refer to, so
        // renaming one without the others breaks the link.
        WeaFormItem signConfigReadNode = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("signConfigReadNode", signConfigReadNode);

        // The custom item gets no value in buildFormData; only the switch is filled.
        WeaFormItem printTemplateAloneSet = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("printTemplateAloneSet", printTemplateAloneSet);
    }


    private void buildFormLayout(WeaForm weaForm) {
        List<WeaFormLayout> signConfigReadNodeLayList = new ArrayList<>();
        // Each layout row is added as its own single-element list, and both rows use
        // "nodeSignDefaultSet" as their third argument. Each row names exactly one item key in its
        // field array.
        WeaFormLayout signConfigReadNodeLay = new WeaFormLayout("1",
                SystemEnv.getHtmlLabelName(162996L, "读取节点显示布局设置"), "nodeSignDefaultSet", new String[]{"signConfigReadNode"});
        signConfigReadNodeLay.setLabelSpan(8);
        signConfigReadNodeLay.setHelpTip(SystemEnv.getHtmlLabelName(159565L, "开启后，则意见放入打印模板后的显示样式读取节点显示布局中的意见显示默认设置；关闭则可单独设置。"));
        signConfigReadNodeLayList.add(signConfigReadNodeLay);
        weaForm.getLayout().add(signConfigReadNodeLayList);


        List<WeaFormLayout> printTemplateAloneSetLayList = new ArrayList<>();
        WeaFormLayout printTemplateAloneSetLay = new WeaFormLayout("2",
                SystemEnv.getHtmlLabelName(162997L, "打印模板独立设置"), "nodeSignDefaultSet", new String[]{"printTemplateAloneSet"});
        printTemplateAloneSetLay.setLabelSpan(8);
        printTemplateAloneSetLayList.add(printTemplateAloneSetLay);
        weaForm.getLayout().add(printTemplateAloneSetLayList);
    }

    private void buildFormData(WeaForm weaForm) {
        //全部节点和默认打印模板，只会有一条数据
        WfpPrintTemplate condition = new WfpPrintTemplate();
        condition.setWorkflowId(workflowId);
        condition.setTemplateId(templateId);
        condition.setTenantKey(user.getTenantKey());
        // Delete type 0 matches what BatchAddPrintRelateCmd writes for new rows.
        condition.setDeleteType(0);
        // The nested command overwrites this condition's tenant key with its own user's and turns
        // a null switch value into 1. The switch therefore reads 1 both when a row stores null and
        // when no row exists.
        List<WfpPrintTemplate> templateRelateList = CommandExecutorUtil.execute(new GetTemplateRelateListCmd(condition, user));
        if (templateRelateList != null && ! templateRelateList.isEmpty()) {
            // If several rows match, the DAO's ordering decides which one is shown.
            WfpPrintTemplate wfpPrintTemplate = templateRelateList.get(0);
            weaForm.getData().put("signConfigReadNode", wfpPrintTemplate.getSignConfigReadNode());
        } else {
            //没有配置时默认开启
            weaForm.getData().put("signConfigReadNode", 1);
        }
    }


}
