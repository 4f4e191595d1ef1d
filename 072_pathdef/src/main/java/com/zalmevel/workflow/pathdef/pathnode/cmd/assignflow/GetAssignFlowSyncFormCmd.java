/*
 * Builds the definition of a form for copying one node's assignment-flow settings onto other nodes
 * of the same workflow, and returns it without saving anything. Items, initial data and layout are
 * filled into the maps and list the new WeaForm owns, and all three use the same field keys. There
 * are two hidden id fields, a select for sync mode, a multi-select node browser that filters out
 * the current node, a checkbox for which setting groups to copy, and a radio for overwrite or
 * append. The layout places these fields in three labelled groups.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAssignFlowSyncFormCmd extends AbstractCommonCommand<WeaForm> {
    private long workflowId;
    private long nodeId;

    public GetAssignFlowSyncFormCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();

        // A non-positive id returns the empty WeaForm with no items, data or layout. For example,
        // nodeId 0 gives the caller a blank form, not an error.
        if (workflowId <= 0 || nodeId <= 0) {
            return weaForm;
        }

        // Items are keyed by field name. The same keys appear in the data map and in the layout
        // field arrays below, so renaming a field means changing all three places.
        Map<String, WeaFormItem> items = weaForm.getItems();

        //参数 workflowId
        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        // The ids are hidden and read-only so they go back with the submitted form unchanged.
        // Their values come from the data map filled further down.
        workflowIdItem.setVisible(Boolean.FALSE);
        workflowIdItem.setReadOnly(Boolean.TRUE);
        items.put("workflowId",workflowIdItem);

        //参数 nodeId
        WeaFormItem nodeIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeIdItem.setVisible(Boolean.FALSE);
        nodeIdItem.setReadOnly(Boolean.TRUE);
        items.put("nodeId",nodeIdItem);

        //同步节点
        WeaFormItem syncTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> syncTypeOptions = new ArrayList<>();
        // The option codes "0", "1" and "2" are the values stored in data, so the default "0" set
        // later selects the first option. Each label is looked up by id, with the given text as
        // the fallback.
        syncTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(213,"全部")));
        syncTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(56327,"选择")));
        syncTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121,"排除")));
        syncTypeItem.setOptions(syncTypeOptions);
        items.put("syncType",syncTypeItem);
        
        //选择的节点
        WeaFormItem nodeBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean nodeBrowser = new WeaBrowserBean();
        nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        nodeBrowser.setType("workflowPathNodeBrowser");
        nodeBrowser.setMultiple(true);
        nodeBrowser.setHasAdvanceSearch(true);

        // Browser query parameters are passed as strings. Passing the current nodeId with the NIN
        // condition filters that node out of the list. For example, nodeId 15 leaves node 15
        // unselectable, so a node cannot be synced onto itself.
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId + "");
        params.put("nodeids", nodeId + "");
        params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());

        Map<Object,Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(58131,"选择审批流节点"));
        dialogPropsParams.put("icon", "Icon-Approval-process-o");

        nodeBrowser.setCommonParams(params);
        nodeBrowser.setBrowserDialogProps(dialogPropsParams);
        nodeBrowserItem.setBrowserBean(nodeBrowser);
        // The browser is required, but its initial value below is an empty list, so the user must
        // pick at least one node before submitting.
        nodeBrowserItem.setRequired(true);
        items.put("syncNodes",nodeBrowserItem);

        //同步内容
        WeaFormItem syncRangeItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> syncRangesOptions = new ArrayList<>();
        syncRangesOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(65942, "基础设置")));
        syncRangesOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(90406, "目标节点通用设置")));
        syncRangesOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(90407, "目标节点单独设置")));
        syncRangeItem.setOptions(syncRangesOptions);
        syncRangeItem.setRequired(true);
        items.put("syncRanges",syncRangeItem);

        //目标节点单独设置同步方式
        WeaFormItem targetNodeSyncTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> targetNodeSyncOptions = new ArrayList<>();
        targetNodeSyncOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(90408,"覆盖")));
        targetNodeSyncOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(90409,"追加")));
        Map<String, Object> targetNodeSyncTypetherParams = new HashMap<>();
        // canReversedChoose set to false goes to the client through otherParams.
        targetNodeSyncTypetherParams.put("canReversedChoose",false);
        targetNodeSyncTypeItem.setOtherParams(targetNodeSyncTypetherParams);
        targetNodeSyncTypeItem.setOptions(targetNodeSyncOptions);
        items.put("targetNodeSyncType",targetNodeSyncTypeItem);

        //初始值
        Map<String, Object> data = weaForm.getData();
        // Initial values are strings or lists of strings that match the option codes above. This
        // gives sync type "0" and overwrite ("0") as defaults.
        data.put("workflowId",workflowId+"");
        data.put("nodeId",nodeId+"");
        data.put("syncType","0");
        data.put("syncNodes",new ArrayList<>());

        //同步内容默认勾选3个
        List<String> syncRange = new ArrayList<>();
        syncRange.add("0");
        syncRange.add("1");
        syncRange.add("2");
        data.put("syncRanges",syncRange);
        data.put("targetNodeSyncType","0");

        // Each inner list is one layout row group, and the groups show in the order they are
        // added. A WeaFormLayout takes a group id ("1" to "3"), a title and the item keys it
        // shows.
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        //帮助提示
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement","bottomLeft");

        //同步节点区域
        List<WeaFormLayout> syncTypeLayouts = new ArrayList<>();
        WeaFormLayout syncTypeLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(84007,"同步节点"), new String[]{"syncType", "syncNodes"});
        // Every group uses the same label span of 8, which keeps the three sections aligned.
        syncTypeLayout.setLabelSpan(8);
        syncTypeLayouts.add(syncTypeLayout);
        layout.add(syncTypeLayouts);

        //同步内容区域
        List<WeaFormLayout> syncRangeLayouts = new ArrayList<>();
        WeaFormLayout syncRangeLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(90410, "同步内容"), new String[]{"syncRanges"});
        syncRangeLayout.setLabelSpan(8);
        syncRangeLayouts.add(syncRangeLayout);
        layout.add(syncRangeLayouts);

        //目标节点单独设置同步方式
        List<WeaFormLayout> targetNodeLayouts = new ArrayList<>();
        WeaFormLayout targetNodeLayout = new WeaFormLayout("3",SystemEnv.getHtmlLabelName(90411,"目标节点单独设置同步方式"), new String[]{"targetNodeSyncType"});
        targetNodeLayout.setLabelSpan(8);
        // The bottomLeft placement map is attached only to the third group, the one that carries
        // the help tip about append mode.
        targetNodeLayout.setHelpTipProps(helpTipProps);
        targetNodeLayout.setHelpTip(SystemEnv.getHtmlLabelName(90412,"追加时，如果同步节点的设置中已有相同目标节点，则会覆盖掉原来的设置"));
        targetNodeLayouts.add(targetNodeLayout);
        layout.add(targetNodeLayouts);
        return weaForm;
    }
}
