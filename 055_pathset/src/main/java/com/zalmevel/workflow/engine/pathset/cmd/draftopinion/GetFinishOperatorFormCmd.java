/*
 * Builds the form for picking a "finishNode" and a "finishOperator" and returns it under the key
 * "weaForm". The node item is a required browser from WfpDraftOpinionUtil for the constructor's
 * workflowId. The operator item is a required organisation types browser that allows several
 * picks. Each item gets its own layout row in group "g1". The assembled form goes through
 * LayoutFiterUtil for the advanced draft-opinion form card, and the filtered result is what gets
 * returned.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.util.WfpDraftOpinionUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFinishOperatorFormCmd extends AbstractCommonCommand<Map<String, Object>> {

    private long workflowId = 0;

    private long widgetId = 0;

    private boolean isDesign = false;

    @Autowired
    private WfpDraftOpinionUtil wfpDraftOpinionUtil;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    private final static int LABELSPAN_OUT = 6; // 表单项文字所在span

    /**
     * The user is stored in the field inherited from AbstractCommonCommand, so the base class can
     * see it as well.
     */
    public GetFinishOperatorFormCmd(long workflowId, long widgetId, boolean isDesign, WeaUser user) {
        this.workflowId = workflowId;
        this.widgetId = widgetId;
        this.isDesign = isDesign;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> datas = new HashMap<String, Object>();
        WeaForm weaForm = new WeaForm();
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        item.setRequired(true);
        // The node browser is scoped to this workflow by id.
        WeaBrowserBean nodeBrowser = wfpDraftOpinionUtil.getNodeBrowser(workflowId);
        Map<String, Object> browserParam = new HashMap<String, Object>();
        // The workflow id is passed as a string, built by concatenation, so 42 becomes "42". The
        // START node type together with the NIN condition type below makes the browser's query
        // exclude nodes of that type.
        browserParam.put("workflowId", workflowId + "");
        browserParam.put("nodeTypes", WfpNodeType.START.getType());
        // 过滤掉开始节点
        browserParam.put("nodeTypesConditionType", WfBrowserQueryConditionTypeEnum.NIN.getType());
        nodeBrowser.setCommonParams(browserParam);
        item.setBrowserBean(nodeBrowser);
        weaForm.getItems().put("finishNode", item);
        item = new WeaFormItem(WeaFormItemType.BROWSER);
        item.setRequired(true);
        item.setBrowserBean(wfpDraftOpinionUtil.getNodeBrowser(workflowId));
        item = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        item.setRequired(true);
        // The browser is aimed at the path-definition module URL with the "multiOrgTypesBrowser"
        // type. setMultiple(true) lets several organisations be chosen, and the combination params
        // also offer roles and subcompanies.
        WeaTypesBrowserBean orgTypesBrowser = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
            "multiOrgTypesBrowser");
        orgTypesBrowser.setMultiple(true);
        HashMap<String, Object> combinationParams = new HashMap<>();
        combinationParams.put("showRole", true);
        combinationParams.put("showSubcompany", true);
        orgTypesBrowser.setCombinationParams(combinationParams);
        item.setTypesBrowserBean(orgTypesBrowser);
        // The key "finishOperator" is how the second layout row below refers to this item.
        weaForm.getItems().put("finishOperator", item);

        String groupid = "g1";
        ArrayList<WeaFormLayout> layouts = new ArrayList<>();
        // The layout row refers to its item by the same key that was used in getItems().put. The
        // label comes from label id 241185 with built-in default text.
        WeaFormLayout layout = new WeaFormLayout("finishNode_1",
            SystemEnv.getHtmlLabelName(241185L, "\u7ed3\u675f\u62df\u7b7e\u8282\u70b9"), groupid, new String[] {"finishNode"});
        layout.setLabelSpan(6);
        layouts.add(layout);
        // Each row is added to getLayout() as its own inner list, so each item sits on a separate
        // row.
        weaForm.getLayout().add(layouts);

        layouts = new ArrayList<>();
        layout = new WeaFormLayout("finishOperator_2",
            SystemEnv.getHtmlLabelName(177775L, "\u64cd\u4f5c\u4eba\u5458"), groupid, new String[] {"finishOperator"});
        layout.setLabelSpan(6);
        layouts.add(layout);
        weaForm.getLayout().add(layouts);
        // The filter receives the complete form together with the module and form card, and its
        // output replaces the raw form in the result.
        datas.put("weaForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW,
            FormCardEnum.ADVANCED_DRAFT_OPINION_FIELD, weaForm));

        return datas;
    }

    @Override
    public BizLogContext getLogContext() {
        // No BizLogContext is supplied, because this command only builds a form and changes no
        // data.
        return null;
    }

}
