/*
 * Builds the settings form for the parallel sub-flow assignment on one workflow node. The form has
 * three parts, and all three use the same string keys: item definitions, the saved values, and a
 * row layout. Saved values come from two tenant-scoped DAO reads. A sub-command narrows the
 * source-node picker to the nodes that feed directly into this node. Multi-value node fields are
 * resolved from stored keys into browser entries before they are handed to the client.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetSrcNodeListByDestCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelDtDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelDtEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取 并行子流程分解 表单信息
 */
public class GetAssignFlowParallelFormCmd extends AbstractCommonCommand<WeaForm> {
    /**
     * Declared with the same digits that execute() writes as a string into the source-node id
     * list.
     */
    private static final long VIRTUAL_ID = 9999999L;
    private static final String SEPARATOR = "\n";
    /**
     * Set once by the constructor and read only in execute(); a non-positive value makes execute()
     * return an empty form.
     */
    private long workflowId;
    private long nodeId;

    /**
     * Reads the single main settings row for a workflow and node pair, scoped by tenant key.
     */
    @Autowired
    private AssignFlowParallelDao paralleDao;
    /**
     * Reads the detail rows for the same node; execute() uses them only to report whether any
     * exist.
     */
    @Autowired
    private AssignFlowParallelDtDao dtDao;


    /**
     * The user is stored in the inherited field and supplies the tenant key for both DAO reads,
     * and is passed to the sub-command and the multi-data lookups.
     */
    public GetAssignFlowParallelFormCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Fills the form in three passes: items, then data, then layout. Every key put into items must
     * also appear in data and be named by a layout row, so a new field has to be added in all
     * three places under the same key.
     */
    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        // Exits before any DAO or sub-command call, so an invalid id yields a form with no items,
        // data or layout.
        if (workflowId <= 0 || nodeId <= 0) {
            return weaForm;
        }

        //1.表单主要区域
        Map<String, WeaFormItem> items = weaForm.getItems();
        //流程id
        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        // Hidden and read-only, so the client keeps the workflow id and sends it back without
        // showing it; the data pass fills it as a string.
        workflowIdItem.setVisible(false);
        workflowIdItem.setReadOnly(true);
        items.put("workflowId", workflowIdItem);
        //流程节点id
        WeaFormItem nodeIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeIdItem.setVisible(false);
        nodeIdItem.setReadOnly(true);
        items.put("nodeId", nodeIdItem);
        //自动流转
        WeaFormItem enableAutoFlowItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // Switch value is filled from the entity through BoolTransUtil.toBool in the data pass.
        items.put("enableAutoFlow", enableAutoFlowItem);
        //必经节点
        WeaFormItem mustMultiNodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // Picker for mandatory nodes: multiple path nodes, filtered only by workflowId. The
        // source-node picker below is narrowed further.
        WeaBrowserBean mustMultiNodeBrowser = new WeaBrowserBean();
        mustMultiNodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        mustMultiNodeBrowser.setType("workflowPathNodeBrowser");
        mustMultiNodeBrowser.setMultiple(true);
        mustMultiNodeBrowser.setHasAdvanceSearch(true);
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId + "");
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(58131, "选择审批流节点"));
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        mustMultiNodeBrowser.setBrowserDialogProps(dialogPropsParams);
        mustMultiNodeBrowser.setCommonParams(params);
        mustMultiNodeItem.setBrowserBean(mustMultiNodeBrowser);
        items.put("mustMultiNode", mustMultiNodeItem);
        //本节点启动条件
        WeaFormItem enableConditionItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> enableConditionOptions = new ArrayList<>();
        // Key "0" has an empty label. The help tip on this row says an empty condition means the
        // node starts unconditionally. The data pass writes the stored code as a string, so a
        // stored 3 selects the "3" option.
        enableConditionOptions.add(new WeaFormOption("0", ""));
        enableConditionOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(156639, "所有源节点完成时启动")));
        enableConditionOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(156640, "一个源节点完成时")));
        enableConditionOptions.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(156641, "指定源节点完成时")));
        enableConditionOptions.add(new WeaFormOption("4", SystemEnv.getHtmlLabelName(156642, "按源节点完成比例")));
        enableConditionItem.setOptions(enableConditionOptions);
        items.put("enableCondition", enableConditionItem);
        //源节点
        WeaFormItem srcNodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean srcNodeBrowser = new WeaBrowserBean();
        srcNodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        srcNodeBrowser.setType("workflowPathNodeBrowser");
        srcNodeBrowser.setMultiple(true);
        srcNodeBrowser.setHasAdvanceSearch(true);
        Map<String, Object> srcParams = new HashMap<>();
        srcParams.put("workflowId", workflowId + "");
        //将可选源节点限制在 所有直接上游节点中
        List<WfpNodeBaseEntity> srcNodeList = CommandExecutorUtil.execute(new GetSrcNodeListByDestCmd(workflowId, nodeId, this.user));
        List<String> srcIds = srcNodeList.stream().map(item -> item.getId() + "").collect(Collectors.toList());
        // With no upstream nodes, a single id is added so that nodeids is never an empty list when
        // it is sent with an IN condition.
        if (srcIds.size() == 0) {
            srcIds.add("9999999");
        }
        // Ids are comma-joined for the IN filter. For example, upstream nodes 12 and 15 give
        // "12,15".
        srcParams.put("nodeids", srcIds.stream().collect(Collectors.joining(",")));
        srcParams.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.IN.getType());
        //源节点选择弹窗属性
        Map<Object, Object> srcDialogPropsParams = new HashMap<>();
        srcDialogPropsParams.put("title", SystemEnv.getHtmlLabelName(58131, "选择审批流节点"));
        srcDialogPropsParams.put("icon", "Icon-Approval-process-o");
        srcNodeBrowser.setBrowserDialogProps(srcDialogPropsParams);
        srcNodeBrowser.setCommonParams(srcParams);
        srcNodeItem.setBrowserBean(srcNodeBrowser);
        items.put("conditionMultiNode", srcNodeItem);
        //按源节点完成比例
        WeaFormItem conditionRatioItem = new WeaFormItem(WeaFormItemType.INPUT);
        // Free-text ratio used with start option "4". Its layout row has no label, so it sits
        // directly under the source-node row.
        items.put("conditionRatio", conditionRatioItem);
        //本节点结束待办设置
        WeaFormItem endTodoTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> endTodoTypeOptions = new ArrayList<>();
        // The keys "0" and "1" must match the codes stored in endTodoType, because the data pass
        // converts the stored value to a string for selection.
        endTodoTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(156643, "提交结束待办")));
        endTodoTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(156630, "用户选择")));
        endTodoTypeItem.setOptions(endTodoTypeOptions);
        items.put("endTodoType", endTodoTypeItem);
        //目标节点关联设置
        WeaFormItem relateSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("relateSet", relateSetItem);
        //目标节点流转方式
        WeaFormItem flowTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> flowTypeOptions = new ArrayList<>();
        // Three flow modes, "0", "1" and "2". The user-choice default below offers only "0" and
        // "2", so the default can't itself be "user choice".
        flowTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(122823, "流转至下一节点")));
        flowTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(156630, "用户选择")));
        flowTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(97381, "回到本节点")));
        flowTypeItem.setOptions(flowTypeOptions);
        items.put("flowType", flowTypeItem);
        //用户选择默认流转方式
        WeaFormItem flowTypeUserItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> flowTypeUserOptions = new ArrayList<>();
        flowTypeUserOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(122823, "流转至下一节点")));
        flowTypeUserOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(97381, "回到本节点")));
        flowTypeUserItem.setOptions(flowTypeUserOptions);
        items.put("flowTypeUser", flowTypeUserItem);
        //回到本节点条件
        WeaFormItem backConditionItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> backConditionOptions = new ArrayList<>();
        // Blank key "0" means go back unconditionally, per the help tip. Key "2" goes with the
        // backConditionNum input that follows.
        backConditionOptions.add(new WeaFormOption("0", ""));
        backConditionOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(156637, "所有目标人员完成可回到本节点")));
        backConditionOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(156638, "完成指定人数可回到本节点")));
        backConditionItem.setOptions(backConditionOptions);
        items.put("backCondition", backConditionItem);
        //回到本节点指定人数
        WeaFormItem backConditionNumItem = new WeaFormItem(WeaFormItemType.INPUT);
        items.put("backConditionNum", backConditionNumItem);


        //数据区域
        Map<String, Object> data = weaForm.getData();
        // Both reads use the user's tenant key; getInfo may return null when the node has no saved
        // settings.
        WfpAssignParallelEntity entity = paralleDao.getInfo(workflowId, nodeId, this.user.getTenantKey());
        List<WfpAssignParallelDtEntity> dataList = dtDao.getDataList(workflowId,nodeId,this.user.getTenantKey());
        // hasData is taken from the detail rows before the null fallback, so it reflects detail
        // rows even when no main row exists.
        data.put("hasData",dataList.size() > 0);
        // A missing main row is replaced by a new entity, so every data key below is still
        // written, from that entity's defaults.
        if (entity == null) entity = new WfpAssignParallelEntity();
        data.put("workflowId", workflowId + "");
        data.put("nodeId", nodeId + "");
        data.put("enableAutoFlow", BoolTransUtil.toBool(entity.getEnableAutoFlow()));
        List<BrowserEntity> mustMultiNode = new ArrayList<>();
        // The stored value is a key into multi-value storage, and a positive key means nodes were
        // chosen. The key is resolved to node ids under the must-node scene, then turned into
        // labelled browser entries. Otherwise an empty list is sent and the picker starts empty.
        if (entity.getMustMultiNode() > 0) {
            List<Long> nodeids = MultiDataUtilNew.getData(entity.getMustMultiNode(), MultiDataSceneEnum.WFP_PARALLEL_MUST_NODE, this.user);
            mustMultiNode = WfBrowserDataUtil.transformToBrowserData(nodeids, new HashMap<>(), WfBrowserTypeEnum.PATH_NODE, this.user);
        }
        data.put("mustMultiNode", mustMultiNode);
        // Stringified so it matches the string option keys; conditionRatio and backConditionNum
        // stay unconverted because their items are plain inputs.
        data.put("enableCondition", entity.getEnableCondition() + "");
        List<BrowserEntity> conditionMultiNode = new ArrayList<>();
        if (entity.getConditionMultiNode() > 0) {
            // Same resolution as the must-node field, but with the source-node scene, so the two
            // lists are read from separate multi-value groups.
            List<Long> nodeids = MultiDataUtilNew.getData(entity.getConditionMultiNode(), MultiDataSceneEnum.WFP_PARALLEL_SRC_NODE, this.user);
            conditionMultiNode = WfBrowserDataUtil.transformToBrowserData(nodeids, new HashMap<>(), WfBrowserTypeEnum.PATH_NODE, this.user);
        }
        data.put("conditionMultiNode", conditionMultiNode);
        data.put("conditionRatio", entity.getConditionRatio());
        data.put("endTodoType", entity.getEndTodoType() + "");
        // No stored value exists for the custom relate-set item, so an empty string is sent.
        data.put("relateSet", "");
        data.put("flowType", entity.getFlowType() + "");
        data.put("flowTypeUser", entity.getFlowTypeUser() + "");
        data.put("backCondition", entity.getBackCondition() + "");
        data.put("backConditionNum", entity.getBackConditionNum());


        //布局区域
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        // One map instance is shared by every layout that shows a help tip; a change to it affects
        // all those rows.
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "bottomLeft");
        //1.自动流转
        List<WeaFormLayout> enableAutoFlowLayouts = new ArrayList<>();
        // Each row list holds one layout: the row id, the label, and the item keys it renders.
        // Label span 8 is used on every row.
        WeaFormLayout enableAutoFlowLayout = new WeaFormLayout("enableAutoFlow", SystemEnv.getHtmlLabelName(119506, "自动流转"), new String[]{"enableAutoFlow"});
        enableAutoFlowLayout.setLabelSpan(8);
        enableAutoFlowLayout.setHelpTipProps(helpTipProps);
        enableAutoFlowLayout.setHelpTip(SystemEnv.getHtmlLabelName(156644, "启用后，前端提交时自动流转至必经节点，不打开指定流转窗口"));
        enableAutoFlowLayouts.add(enableAutoFlowLayout);
        layout.add(enableAutoFlowLayouts);
        //必经节点
        List<WeaFormLayout> mustLayouts = new ArrayList<>();
        WeaFormLayout mustLayout = new WeaFormLayout("mustMultiNode", SystemEnv.getHtmlLabelName(156645, "必经节点"), new String[]{"mustMultiNode"});
        mustLayout.setLabelSpan(8);
        mustLayout.setHelpTipProps(helpTipProps);
        mustLayout.setHelpTip(SystemEnv.getHtmlLabelName(156646, "开启自动流转，则会流转此必经节点；未开启自动流转，则前台指定流转窗口中默认有必经节点，无法删除。"));
        mustLayouts.add(mustLayout);
        layout.add(mustLayouts);
        //本节点启动条件
        List<WeaFormLayout> enableConditionLayouts = new ArrayList<>();
        WeaFormLayout enableConditionLayout = new WeaFormLayout("enableCondition", SystemEnv.getHtmlLabelName(156647, "本节点启动条件"), new String[]{"enableCondition"});
        enableConditionLayout.setLabelSpan(8);
        enableConditionLayout.setHelpTipProps(helpTipProps);
        enableConditionLayout.setHelpTip(SystemEnv.getHtmlLabelName(156648, "当本节点作为目标节点时，要按照源节点完成情况来决定是否真正流转到本节点。为空时意为节点无条件启动。"));
        enableConditionLayouts.add(enableConditionLayout);
        layout.add(enableConditionLayouts);
        //源节点
        List<WeaFormLayout> conditionMultiNodeLayouts = new ArrayList<>();
        WeaFormLayout conditionMultiNodeLayout = new WeaFormLayout("conditionMultiNode", SystemEnv.getHtmlLabelName(58060, "源节点"), new String[]{"conditionMultiNode"});
        conditionMultiNodeLayout.setLabelSpan(8);
        conditionMultiNodeLayouts.add(conditionMultiNodeLayout);
        layout.add(conditionMultiNodeLayouts);
        //按源节点完成比例 无标题
        List<WeaFormLayout> conditionRatioLayouts = new ArrayList<>();
        // Empty label, so the ratio input reads as part of the source-node row above it.
        WeaFormLayout conditionRatioLayout = new WeaFormLayout("conditionRatio", "", new String[]{"conditionRatio"});
        conditionRatioLayout.setLabelSpan(8);
        conditionRatioLayouts.add(conditionRatioLayout);
        layout.add(conditionRatioLayouts);
        //本节点结束待办设置
        List<WeaFormLayout> endTodoTypeLayouts = new ArrayList<>();
        WeaFormLayout endTodoTypeLayout = new WeaFormLayout("endTodoType", SystemEnv.getHtmlLabelName(156891, "本节点结束待办设置"), new String[]{"endTodoType"});
        endTodoTypeLayout.setLabelSpan(8);
        endTodoTypeLayout.setHelpTipProps(helpTipProps);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(156898 ,"1、提交结束待办指该节点人员指定流转后，流程到已办；"));
        stringBuilder.append(SEPARATOR);
        stringBuilder.append(SystemEnv.getHtmlLabelName(156650 ,"2、用户选择指该节点人员指定流转后，可以选择是否要停留在待办。"));
        endTodoTypeLayout.setHelpTip(stringBuilder.toString());
        endTodoTypeLayouts.add(endTodoTypeLayout);
        layout.add(endTodoTypeLayouts);
        //目标节点关联设置
        List<WeaFormLayout> relateSetLayouts = new ArrayList<>();
        // Row for the custom relate-set item; it has no help tip, unlike the rows that use
        // helpTipProps.
        WeaFormLayout relateSetLayout = new WeaFormLayout("relateSet", SystemEnv.getHtmlLabelName(156651, "目标节点关联设置"), new String[]{"relateSet"});
        relateSetLayout.setLabelSpan(8);
        relateSetLayouts.add(relateSetLayout);
        layout.add(relateSetLayouts);
        //目标节点流转方式
        List<WeaFormLayout> flowTypeLayouts = new ArrayList<>();
        WeaFormLayout flowTypeLayout = new WeaFormLayout("flowType", SystemEnv.getHtmlLabelName(156652, "目标节点流转方式"), new String[]{"flowType"});
        flowTypeLayout.setLabelSpan(8);
        flowTypeLayouts.add(flowTypeLayout);
        layout.add(flowTypeLayouts);
        //用户选择默认流转方式
        List<WeaFormLayout> flowTypeUserLayouts = new ArrayList<>();
        WeaFormLayout flowTypeUserLayout = new WeaFormLayout("flowTypeUser", SystemEnv.getHtmlLabelName(156653, "用户选择默认流转方式"), new String[]{"flowTypeUser"});
        flowTypeUserLayout.setLabelSpan(8);
        flowTypeUserLayouts.add(flowTypeUserLayout);
        layout.add(flowTypeUserLayouts);
        //回到本节点条件
        List<WeaFormLayout> backConditionLayouts = new ArrayList<>();
        WeaFormLayout backConditionLayout = new WeaFormLayout("backCondition", SystemEnv.getHtmlLabelName(156654, "回到本节点条件"), new String[]{"backCondition"});
        backConditionLayout.setLabelSpan(8);
        backConditionLayout.setHelpTipProps(helpTipProps);
        // The help tip says this condition applies only when the target flow mode is "back to this
        // node".
        backConditionLayout.setHelpTip(SystemEnv.getHtmlLabelName(156655 ,"当目标节点流转方式为回到本节点时，要按照目标节点人员完成情况来决定是否真正回到本节点。为空时意为节点无条件回到本节点。"));
        backConditionLayouts.add(backConditionLayout);
        layout.add(backConditionLayouts);
        //回到本节点指定人数
        List<WeaFormLayout> backNumUserLayouts = new ArrayList<>();
        // Unlabelled row for the headcount input used by back-condition option "2".
        WeaFormLayout backNumLayout = new WeaFormLayout("backConditionNum", "", new String[]{"backConditionNum"});
        backNumLayout.setLabelSpan(8);
        backNumUserLayouts.add(backNumLayout);
        layout.add(backNumUserLayouts);

        // Returns a form whose items, data and layout are filled and use the same keys.
        return weaForm;
    }

}
