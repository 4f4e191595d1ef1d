/*
 * Builds the search-condition form for the node layout list: five items keyed layoutName,
 * editorId, lastTime, quoteNode and layoutType, arranged into three layout groups. The constructor
 * must set workflowId and the inherited user before execute runs. workflowId limits the node
 * browser to the current workflow. The user's language and tenant localise the layout type
 * options. Each call to execute builds a new form and keeps no state between calls.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取高级配置表单对象 Cmd
 */
public class NodeLayoutAdvanceConditionFormCmd extends AbstractCommonCommand<WeaForm>  {

    /**
     * Sent as a string common parameter to the node browser so it only offers nodes of this
     * workflow.
     */
    private Long workflowId;

    /**
     * Stores the user in the inherited field, which execute reads for language id and tenant key
     * when labelling the layout type options.
     */
    public NodeLayoutAdvanceConditionFormCmd(Long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // Each key put into the items map is referenced by name from a WeaFormLayout below, so
        // renaming a key means changing both places.
        WeaForm weaForm = new WeaForm();
        // 布局名称
        weaForm.getItems().put("layoutName", new WeaFormItem(WeaFormItemType.INPUT));
        // 修改人
        WeaFormItem editorBrowser = new WeaFormItem(WeaFormItemType.BROWSER);
        // Person picker for the editor: resource type, single selection, advanced search enabled
        // and a localised placeholder passed through the associative props.
        WeaBrowserBean personBrowser = new WeaBrowserBean();
        Map<String, String> otherProps = new HashMap<>();
        // This label lookup passes no user language or tenant, unlike the layout type options
        // further down.
        otherProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        personBrowser.setBrowserAssociativeProps(otherProps);
        personBrowser.setType("resource");
        personBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        personBrowser.setMultiple(false);
        personBrowser.setHasAdvanceSearch(true);
        editorBrowser.setBrowserBean(personBrowser);
        weaForm.getItems().put("editorId", editorBrowser);
        // 最后修改时间
        WeaFormItem lastTimeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
        // The isRange flag in otherParams makes the last-edit-time filter a from/to pair rather
        // than a single moment.
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("isRange", true);
        lastTimeItem.setOtherParams(otherParams);
        weaForm.getItems().put("lastTime", lastTimeItem);
        // 引用节点
        WeaFormItem quoteBrowserBrowser = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean nodeBrowser = new WeaBrowserBean();
        nodeBrowser.setType("workflowPathNodeBrowser");
        nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        nodeBrowser.setMultiple(false);
        nodeBrowser.setHasAdvanceSearch(true);
        // The workflow id is turned into text by string concatenation before it is placed in the
        // browser's common params.
        HashMap<String, Object> commParams = new HashMap<>();
        commParams.put("workflowId", workflowId + "");
        nodeBrowser.setCommonParams(commParams);
        quoteBrowserBrowser.setBrowserBean(nodeBrowser);
        weaForm.getItems().put("quoteNode", quoteBrowserBrowser);
        // 布局类型
        WeaFormItem layoutType = new WeaFormItem(WeaFormItemType.SELECT);
        ArrayList<WeaFormOption> layoutTypeOptions = new ArrayList<>();
        // FLOW and EXCEL are the submitted option values; only the shown labels are localised with
        // the user's language and tenant, so user must be set here.
        layoutTypeOptions.add(new WeaFormOption("FLOW", SystemEnv.getHtmlLabelName(55635L, user.getLanguageId(), user.getTenantKey(), "简易版")));
        layoutTypeOptions.add(new WeaFormOption("EXCEL", SystemEnv.getHtmlLabelName(55636L, user.getLanguageId(), user.getTenantKey(), "高级版")));
        layoutType.setOptions(layoutTypeOptions);
        weaForm.getItems().put("layoutType", layoutType);

        // Each list added to getLayout() is one group. Layout ids run 1 to 5 across the three
        // groups, and every entry uses label span 8.
        List<WeaFormLayout> layout1 = new ArrayList<>();
        WeaFormLayout layoutNameLay = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(107031L, "布局名称"), new String[]{"layoutName"});
        layoutNameLay.setLabelSpan(8);
        layout1.add(layoutNameLay);
        WeaFormLayout editorLay = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(107033L, "修改人"), new String[]{"editorId"});
        editorLay.setLabelSpan(8);
        layout1.add(editorLay);
        weaForm.getLayout().add(layout1);
        List<WeaFormLayout> layout2 = new ArrayList<>();
        WeaFormLayout lastTimeLay = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(107034L, "最后修改时间"), new String[]{"lastTime"});
        lastTimeLay.setLabelSpan(8);
        layout2.add(lastTimeLay);
        WeaFormLayout quoteNodeLay = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(105544L, "引用节点"), new String[]{"quoteNode"});
        quoteNodeLay.setLabelSpan(8);
        layout2.add(quoteNodeLay);
        weaForm.getLayout().add(layout2);
        // The third group holds only the layout type selector.
        List<WeaFormLayout> layoutThird = new ArrayList<>();
        WeaFormLayout layoutTypeLay = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(107032L, "布局类型"), new String[]{"layoutType"});
        layoutTypeLay.setLabelSpan(8);
        layoutThird.add(layoutTypeLay);
        weaForm.getLayout().add(layoutThird);
        return  weaForm;
    }
}
