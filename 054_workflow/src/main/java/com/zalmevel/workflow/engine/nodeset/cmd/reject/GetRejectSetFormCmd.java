/*
 * Builds the reject settings form for one workflow node: its items, its initial data and its
 * layout rows. execute first loads the node's base info, using the free-node DAO or the regular
 * one. It then resolves the effective reject entity, builds every item, fills the data from that
 * entity, assembles the layout rows and passes the form through the layout filter.
 * getNodeBrowserBean supplies the node pickers and getNodeBrowserByKey turns stored multi-data
 * keys into picker values. execute may overwrite the wfpNodeRejectEntity field with global or
 * initial settings, so later reads of that field see the replaced entity.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.reject;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.FreeNodeRejectSetDao;
import com.zalmevel.workflow.engine.applyset.dao.transfer.NodeRejectSetDao;
import com.zalmevel.workflow.engine.applyset.util.transfer.RejectSetUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * A command whose execute returns the finished WeaForm; the constructors only store ids, the user
 * and the optional entity, and all lookups happen inside execute.
 */
public class GetRejectSetFormCmd extends AbstractCommonCommand<WeaForm> {
    /**
     * Joins the lines of the reject-type help tip so each example appears on its own line.
     */
    private static final String SEPARATOR = "\n";

    private long workflowId;

    /**
     * Besides selecting the node's base info, this id is excluded from every node picker built by
     * getNodeBrowserBean.
     */
    private long nodeId;

    /**
     * Caller-supplied settings. They are only used if present and their enableCustomSet converts
     * to true; otherwise execute replaces this field.
     */
    private WfpNodeRejectEntity wfpNodeRejectEntity;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    /**
     * Picker type code for getNodeBrowserBean that excludes only the current node.
     */
    private static final int syncNodeBrowser = 1;

    /**
     * Picker type code for getNodeBrowserBean that also excludes end, robot and wait node types.
     */
    private static final int rejectNodeBrowser = 2;

    @Autowired
    NodeRejectSetDao nodeRejectSetDao;
    @Autowired
    FreeNodeRejectSetDao freeNodeRejectSetDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    private RejectSetUtil rejectSetUtil;

    /**
     * Defaults to "none" when the property is absent; only the exact string "true" adds the
     * BY_SENDER reject type option.
     */
    @Value("${weaver.workflow.openRejectBySender:none}")
    private String openRejectBySender;

    /**
     * With no entity given, execute always falls back to the global reject settings or to the
     * initial data.
     */
    public GetRejectSetFormCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    /**
     * The given entity takes effect only when its enableCustomSet converts to true; otherwise
     * execute ignores it in favour of the global settings.
     */
    public GetRejectSetFormCmd(long workflowId, long nodeId, WfpNodeRejectEntity wfpNodeRejectEntity, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.wfpNodeRejectEntity = wfpNodeRejectEntity;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // No log context is supplied for this command.
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {

        WfpNodeBaseEntity nodeBaseEntity;
        // Free nodes and regular nodes keep their base info in different stores, so the DAO is
        // chosen by NodeUtil.isFree on the node id; both lookups are scoped by the user's tenant
        // key.
        if (NodeUtil.isFree(nodeId)) {
            nodeBaseEntity = freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        } else {
            nodeBaseEntity = nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        }

        // A missing node record becomes an empty entity so that getNodeAttr and the picker
        // builders still get an object; the fork-middle options then appear only if its attribute
        // equals FORK_MIDDLE.
        if(nodeBaseEntity == null){
            nodeBaseEntity = new WfpNodeBaseEntity();
        }

        WfpNodeAttr nodeAttr = nodeBaseEntity.getNodeAttr();

        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedIM(user);

        // This flag decides whether the reminder, only-approver and default-node items exist (157)
        // and whether their layout rows are added (368, 378).
        boolean imPurchased = ModulePurchasedEnum.isPurchased(mPEnum);

        // The fallback chain is: a caller entity with custom settings enabled, else the global set
        // for the current module and tenant, else rejectSetUtil.getInitData(false).
        if (wfpNodeRejectEntity == null || !BoolTransUtil.toBool(wfpNodeRejectEntity.getEnableCustomSet())) {
            //使用全局配置
            wfpNodeRejectEntity = nodeRejectSetDao.getGlobalNodeRejectSet(ModuleUtil.getModule(), this.user.getTenantKey());
            // A global record is marked as not custom so the enableCustom switch later reads
            // false. This runs before the initial-data fallback, so initial data keeps its own
            // flag.
            if(null != wfpNodeRejectEntity) {
                wfpNodeRejectEntity.setEnableCustomSet(0);
            }
            if (null == wfpNodeRejectEntity) {
                wfpNodeRejectEntity = rejectSetUtil.getInitData(false);

            }
        }

        WeaForm weaForm = new WeaForm();

        WeaFormItem syncItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // Item keys here must match the keys used in getData and in the layout rows; a layout only
        // shows items registered under the same key.
        weaForm.getItems().put("sync", syncItem);

        WeaFormItem syncRangeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> syncRangeOptions = new ArrayList<>();
        // Option values are the scope enum codes turned into strings, because form option values
        // are strings.
        syncRangeOptions.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType() + "", SystemEnv.getHtmlLabelName(213L, "全部")));
        syncRangeOptions.add(new WeaFormOption(WfpNodeScopeEnum.INCLUDE.getType() + "", SystemEnv.getHtmlLabelName(56327L, "选择")));
        syncRangeOptions.add(new WeaFormOption(WfpNodeScopeEnum.EXCLUDE.getType() + "", SystemEnv.getHtmlLabelName(58121L, "排除")));
        syncRangeItem.setOptions(syncRangeOptions);
        weaForm.getItems().put("syncRange", syncRangeItem);

        WeaFormItem syncRangeNodesItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // The sync picker uses syncNodeBrowser, so only the current node is hidden from it and all
        // node types stay selectable.
        WeaBrowserBean syncRangeNodesBrowser = getNodeBrowserBean(workflowId + "", nodeBaseEntity, syncNodeBrowser);
        syncRangeNodesItem.setBrowserBean(syncRangeNodesBrowser);
        weaForm.getItems().put("syncRangeNodes", syncRangeNodesItem);

        WeaFormItem defaultSignItem = new WeaFormItem(WeaFormItemType.INPUT);
        weaForm.getItems().put("defaultSign", defaultSignItem);

        // When IM is not purchased these five keys are never added to the items, although their
        // data entries are still filled at 284-289.
        if (imPurchased) {
            WeaFormItem rejectRemindItem = new WeaFormItem(WeaFormItemType.SELECT);
            rejectRemindItem.setOptions(rejectSetUtil.getRejectRemindOption(false));
            Map<String, Object> rejectRemindItemOP = new HashMap<>();
            rejectRemindItemOP.put("className", "rejectRemind");
            rejectRemindItem.setOtherParams(rejectRemindItemOP);
            weaForm.getItems().put("rejectRemind", rejectRemindItem);

            WeaFormItem rejectRemindNodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
            rejectRemindNodeItem.setBrowserBean(getNodeBrowserBean(workflowId + "", nodeBaseEntity, rejectNodeBrowser));
            // A reminder node must be picked whenever this item is shown.
            rejectRemindNodeItem.setRequired(true);
            weaForm.getItems().put("rejectRemindNodeBrowser", rejectRemindNodeItem);

            WeaFormItem onlyNodeApproverItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
            onlyNodeApproverItem.setOptions(rejectSetUtil.getOnlyNodeApproverCheckOption());
            Map<String, Object> onlyNodeApproverOP = new HashMap<>();
            onlyNodeApproverOP.put("className", "onlyNodeApproverItem");
            onlyNodeApproverItem.setOtherParams(onlyNodeApproverOP);
            weaForm.getItems().put("onlyNodeApprover", onlyNodeApproverItem);

            WeaFormItem defaultNodeOptionItem = new WeaFormItem(WeaFormItemType.SELECT);
            defaultNodeOptionItem.setOptions(rejectSetUtil.getDefaultNodeOption(false));
            weaForm.getItems().put("defaultNodeOption", defaultNodeOptionItem);

            WeaFormItem defaultNodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
            // Each picker gets a fresh bean from getNodeBrowserBean, so changing one item's params
            // does not affect another.
            defaultNodeItem.setBrowserBean(getNodeBrowserBean(workflowId + "", nodeBaseEntity, rejectNodeBrowser));
            defaultNodeItem.setRequired(true);
            weaForm.getItems().put("defaultNodeBrowser", defaultNodeItem);
        }

        WeaFormItem enableCustomItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("enableCustom", enableCustomItem);

        WeaFormItem rereadNodeOperatorItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("rereadNodeOperator", rereadNodeOperatorItem);

        WeaFormItem rejectTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> rejectTypeOptions = new ArrayList<>();
        rejectTypeOptions.add(new WeaFormOption(WfpRejectType.BY_LINK.getCode() + "", SystemEnv.getHtmlLabelName(58122L, "按出口退回")));
        rejectTypeOptions.add(new WeaFormOption(WfpRejectType.FREE.getCode() + "", SystemEnv.getHtmlLabelName(28096L, "自由退回")));
        rejectTypeOptions.add(new WeaFormOption(WfpRejectType.BY_STEP.getCode() + "", SystemEnv.getHtmlLabelName(58123L, "逐级退回")));
        rejectTypeOptions.add(new WeaFormOption(WfpRejectType.RANGE.getCode() + "", SystemEnv.getHtmlLabelName(58124L, "在指定范围内退回")));

        // The reject-to-previous-approver option is offered only when the property is exactly
        // "true"; it is appended last.
        if("true".equals(openRejectBySender)){
            rejectTypeOptions.add(new WeaFormOption(WfpRejectType.BY_SENDER.getCode() + "", SystemEnv.getHtmlLabelName(260105L,"退回至上一审批人")));
        }
        rejectTypeItem.setOptions(rejectTypeOptions);
        weaForm.getItems().put("rejectType", rejectTypeItem);
        Map<String, Object> rejectTypeItemOP = new HashMap<>();
        rejectTypeItemOP.put("className", "rejectType");
        rejectTypeItem.setOtherParams(rejectTypeItemOP);

        WeaFormItem rejectRangeNodesItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean rejectRangeBrowser = getNodeBrowserBean(workflowId + "", nodeBaseEntity, rejectNodeBrowser);
        rejectRangeNodesItem.setBrowserBean(rejectRangeBrowser);
        // The range picker is required only when the effective settings already use RANGE. With
        // null or any other reject type it stays optional.
        if (WfpRejectType.RANGE.equals(wfpNodeRejectEntity.getRejectType())) {
            rejectRangeNodesItem.setRequired(true);
        }
        weaForm.getItems().put("rejectRangeNodes", rejectRangeNodesItem);

        WeaFormItem rejectToCreateNodeItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> rejectToCreateNodeOptions = new ArrayList<>();
        rejectToCreateNodeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(58125L, "节点未设置退回出口时退至发起节点")));
        rejectToCreateNodeItem.setOptions(rejectToCreateNodeOptions);
        weaForm.getItems().put("rejectToCreateNode", rejectToCreateNodeItem);
        Map<String, Object> rejectToCreateNodeItemOP = new HashMap<>();
        rejectToCreateNodeItemOP.put("className", "rejectToCreateNode");
        rejectToCreateNodeItem.setOtherParams(rejectToCreateNodeItemOP);

        WeaFormItem rejectSubmitTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> rejectSubmitTypeOptions = new ArrayList<>();
        rejectSubmitTypeOptions.add(new WeaFormOption(WfpRejectSubmitType.BY_STEP.getCode() + "", SystemEnv.getHtmlLabelName(30009L, "逐级审批")));
        rejectSubmitTypeOptions.add(new WeaFormOption(WfpRejectSubmitType.DIRECT.getCode() + "", SystemEnv.getHtmlLabelName(11951L, "直达本节点")));
        // The direct-to-fork target only makes sense for a node inside a fork, so it is offered
        // only when the node attribute is FORK_MIDDLE; the same test at 247 keeps both option
        // lists aligned.
        if (WfpNodeAttr.FORK_MIDDLE.equals(nodeAttr)) {
            rejectSubmitTypeOptions.add(new WeaFormOption(WfpRejectSubmitType.DIRECT_FORK.getCode() + "", SystemEnv.getHtmlLabelName(58126L, "直达分流节点")));
        }
        rejectSubmitTypeOptions.add(new WeaFormOption(WfpRejectSubmitType.OPERATOR_SELECT.getCode() + "", SystemEnv.getHtmlLabelName(58114L, "操作者选择")));
        rejectSubmitTypeItem.setOptions(rejectSubmitTypeOptions);
        weaForm.getItems().put("rejectSubmitType", rejectSubmitTypeItem);
        Map<String, Object> rejectSubmitTypeItemOP = new HashMap<>();
        rejectSubmitTypeItemOP.put("className", "rejectSubmitType");
        rejectSubmitTypeItem.setOtherParams(rejectSubmitTypeItemOP);

        WeaFormItem rejectSubmitTipItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("rejectSubmitTip", rejectSubmitTipItem);

        WeaFormItem submitDefaultMethodItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> submitDefaultMethodOptions = new ArrayList<>();
        // The step-by-step radio option uses the literal value "0", while the direct options use
        // their enum codes.
        submitDefaultMethodOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(30009L, "逐级审批")));
        submitDefaultMethodOptions.add(new WeaFormOption(WfpRejectSubmitType.DIRECT.getCode() + "", SystemEnv.getHtmlLabelName(11951L, "直达本节点")));
        if (WfpNodeAttr.FORK_MIDDLE.equals(nodeAttr)) {
            submitDefaultMethodOptions.add(new WeaFormOption(WfpRejectSubmitType.DIRECT_FORK.getCode() + "", SystemEnv.getHtmlLabelName(58126L, "直达分流节点")));
        }
        submitDefaultMethodItem.setOptions(submitDefaultMethodOptions);
        weaForm.getItems().put("submitDefaultMethod", submitDefaultMethodItem);
        Map<String, Object> submitDefaultMethodItemOP = new HashMap<>();
        submitDefaultMethodItemOP.put("className", "submitDefaultMethod");
        submitDefaultMethodItem.setOtherParams(submitDefaultMethodItemOP);

        WeaFormItem enableExcludeUserItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("enableExcludeUser", enableExcludeUserItem);

        weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(58127L, "退回设置")));

        // Sync settings are not read from the entity: the switch always starts off and the range
        // starts at "0".
        List<String> syncRange = new ArrayList<>();
        syncRange.add("0");
        List<String> rejectType = new ArrayList<>();
        // A null reject type defaults to FREE and a null submit type defaults to BY_STEP; for
        // example, an entity with no reject type yields the single value FREE.getCode() as a
        // string.
        rejectType.add(wfpNodeRejectEntity.getRejectType() == null ? WfpRejectType.FREE.getCode() + "" : wfpNodeRejectEntity.getRejectType().getCode() + "");
        List<String> rejectSubmitType = new ArrayList<>();
        rejectSubmitType.add(wfpNodeRejectEntity.getRejectSubmitType() == null ? WfpRejectSubmitType.BY_STEP.getCode() + "" : wfpNodeRejectEntity.getRejectSubmitType().getCode() + "");

        weaForm.getData().put("sync", false);
        weaForm.getData().put("syncRange", syncRange);

        weaForm.getData().put("rejectType", rejectType);

        // 节点库数据解析
        List<BrowserEntity> rejectRangeNodesData = WfBrowserDataUtil.transformToBrowserData(wfpNodeRejectEntity.getRejectRange(), WfBrowserTypeEnum.PATH_NODE, user);
        weaForm.getData().put("rejectRangeNodes", rejectRangeNodesData);

        List<String> rejectToCreateNodeData = new ArrayList<>();
        // The checkbox's only option value is "1", so the box shows as checked only when the
        // entity's value turns into the string "1".
        rejectToCreateNodeData.add(wfpNodeRejectEntity.getRejectToCreateNode() + "");
        weaForm.getData().put("rejectToCreateNode", rejectToCreateNodeData);

        weaForm.getData().put("rejectSubmitType", rejectSubmitType);
        weaForm.getData().put("submitDefaultMethod", wfpNodeRejectEntity.getSubmitDefaultMethod() + "");
        // 退回提醒
        weaForm.getData().put("rejectRemind", wfpNodeRejectEntity.getRejectRemind() + "");
        // A null or zero reminder key gives an empty list; otherwise the ids are resolved through
        // the WFP_NODE_REJECTREMINDNODE scene.
        weaForm.getData().put("rejectRemindNodeBrowser", getNodeBrowserByKey(wfpNodeRejectEntity.getRejectRemindNode(), MultiDataSceneEnum.WFP_NODE_REJECTREMINDNODE, workflowId, user));
        // Zero means unchecked and gives an empty list; any other value becomes a one-element
        // list, for example 1 becomes ["1"].
        weaForm.getData().put("onlyNodeApprover", wfpNodeRejectEntity.getOnlyNodeApprover() == 0 ? new ArrayList<String>() : Collections.singletonList(DataTransUtil.null2String(wfpNodeRejectEntity.getOnlyNodeApprover())));
        // 默认选中节点
        weaForm.getData().put("defaultNodeOption", wfpNodeRejectEntity.getDefaultNodeOption() + "");
        weaForm.getData().put("defaultNodeBrowser", getNodeBrowserByKey(wfpNodeRejectEntity.getDefaultNodeValue(), MultiDataSceneEnum.WFP_NODE_REJECTDEFAULTNODE, workflowId, user));

        // When the custom-setting feature is on, the switch reflects the entity; when it is off,
        // the data is forced to true and the switch row is not laid out (375).
        if (ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.NODE_REJECT_ENBALE_CUSTOM)) {
            weaForm.getData().put("enableCustom", BoolTransUtil.toBool(wfpNodeRejectEntity.getEnableCustomSet()));
        } else {
            weaForm.getData().put("enableCustom", true);
        }
        weaForm.getData().put("rereadNodeOperator", BoolTransUtil.toBool(wfpNodeRejectEntity.getRereadNodeOperator()));
        weaForm.getData().put("enableExcludeUser", BoolTransUtil.toBool(wfpNodeRejectEntity.getEnableExcludeUser()));
        // The form data is always flagged as new.
        weaForm.getData().put("isNew", true);

        // rejectSetUtil adds its own items and data for node-operator modification and for the
        // not-shown settings, then supplies the matching layouts, which get the same label span as
        // the other rows.
        rejectSetUtil.appendAllowModifyNodeOperItemAndData(weaForm, wfpNodeRejectEntity);
        WeaFormLayout allowModifyNodeOperLayout = rejectSetUtil.getAllowModifyNodeOperLayout();
        allowModifyNodeOperLayout.setLabelSpan(8);

        rejectSetUtil.appendNotShowItemAndData(weaForm,wfpNodeRejectEntity);
        WeaFormLayout notShowLayout = rejectSetUtil.getNotShowLayout();
        notShowLayout.setLabelSpan(8);
        List<WeaFormLayout> rejectRemindLayout = new ArrayList<>();
        // The reminder row sits in group g1 and shows the reminder select next to its node picker.
        rejectRemindLayout.add(new WeaFormLayout("rejectRemindLayout", SystemEnv.getHtmlLabelName(97372L, "审批退回提醒"), "g1", new String[]{"rejectRemind", "rejectRemindNodeBrowser"}));

        // These two rows are built without a group id, unlike most other rows.
        WeaFormLayout onlyNodeApproverLayout = new WeaFormLayout("onlyNodeApproverLayout", "", new String[]{"onlyNodeApprover"});
        Map<String, Object> onlyNodeApproverLayoutOP = new HashMap<>();
        onlyNodeApproverLayoutOP.put("className","onlyNodeApproverLayout");
        onlyNodeApproverLayout.setOtherParams(onlyNodeApproverLayoutOP);

        WeaFormLayout defaultNodeLayout = new WeaFormLayout("defaultNodeLayout", SystemEnv.getHtmlLabelName(205167L, "默认选中节点"), new String[]{"defaultNodeOption", "defaultNodeBrowser"});


        List<WeaFormLayout> rejectTypeLayout = new ArrayList<>();
        WeaFormLayout rejectFormLayout = new WeaFormLayout("rejectTypeLayout", SystemEnv.getHtmlLabelName(20080L, "退回方式"), "g1", new String[]{"rejectType", "rejectRangeNodes"});
        // The help tip for the reject type row is assembled from several localized lines joined
        // with SEPARATOR.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(260196L,"上一审批人指发送至我待办的节点操作者，不包含转办人、委托人，几种示例情况如下："));
        stringBuilder.append(SEPARATOR);
        stringBuilder.append(SystemEnv.getHtmlLabelName(260197L,"1、A节点01、02依次逐个处理，01审批完后流转到02，对于02来说上一审批人是01；"));
        stringBuilder.append(SEPARATOR);
        stringBuilder.append(SystemEnv.getHtmlLabelName(260198L,"2、A节点01、02会签，02审批完流转到B节点03，对于03来说上一审批人是02；"));
        stringBuilder.append(SEPARATOR);
        stringBuilder.append(SystemEnv.getHtmlLabelName(260199L,"3、A节点01审批完流转到B节点02，02转办或委托给03，对于03来说上一审批人是01；"));
        stringBuilder.append(SEPARATOR);
        stringBuilder.append(SystemEnv.getHtmlLabelName(260200L,"4、A节点01转办或委托给02，02审批完流转到B节点03，对于03来说发送人是02。"));
        // This map instance is shared by the reject type row and the enableCustom row (350), so
        // changing it affects both tips.
        Map<String, Object> enableCusHelpTipProps = new HashMap<>();
        enableCusHelpTipProps.put("placement", "bottomLeft");
        rejectFormLayout.setHelpTipProps(enableCusHelpTipProps);
        rejectFormLayout.setHelpTip(stringBuilder.toString());
        rejectTypeLayout.add(rejectFormLayout);


        List<WeaFormLayout> rejectToCreateNodeLayout = new ArrayList<>();
        rejectToCreateNodeLayout.add(new WeaFormLayout("rejectToCreateNodeLayout", "", "g1", new String[]{"rejectToCreateNode"}));

        List<WeaFormLayout> rejectSubmitTypeLayout = new ArrayList<>();
        WeaFormLayout rejectSubmitTypeFormLayout = new WeaFormLayout("rejectSubmitTypeLayout", SystemEnv.getHtmlLabelName(31686L, "退回后再提交到达节点"), "g1", new String[]{"rejectSubmitType", "rejectSubmitTip"});
        rejectSubmitTypeLayout.add(rejectSubmitTypeFormLayout);

        List<WeaFormLayout> submitDefaultMethodLayout = new ArrayList<>();
        submitDefaultMethodLayout.add(new WeaFormLayout("submitDefaultMethodLayout", SystemEnv.getHtmlLabelName(58130L, "默认处理方式"), "g1", new String[]{"submitDefaultMethod"}));

        List<WeaFormLayout> enableCustomLayout = new ArrayList<>();
        enableCustomLayout.add(new WeaFormLayout("enableCustomLayout", SystemEnv.getHtmlLabelName(97375L, "启用自定义设置"), new String[]{"enableCustom"}));
        enableCustomLayout.get(0).setHelpTip(SystemEnv.getHtmlLabelName(102412L, "关闭则读取默认设置，默认设置入口：应用设置-基础设置-退回默认设置"));
        enableCustomLayout.get(0).setHelpTipProps(enableCusHelpTipProps);

        List<WeaFormLayout> rereadNodeOperatorLayout = new ArrayList<>();
        rereadNodeOperatorLayout.add(new WeaFormLayout("rereadNodeOperatorLayout", SystemEnv.getHtmlLabelName(97373L, "退回到目标节点时重新读取节点操作者设置"), new String[]{"rereadNodeOperator"}));

        List<WeaFormLayout> enableExcludeUserLayout = new ArrayList<>();
        enableExcludeUserLayout.add(new WeaFormLayout("enableExcludeUserLayout",SystemEnv.getHtmlLabelName(143416L,"直达本节点时排除已批准人员"),new String[]{"enableExcludeUser"}));
        enableExcludeUserLayout.get(0).setHelpTip(SystemEnv.getHtmlLabelName(143417L,"开启后，退回重新提交直达本节点时，之前已经批准过的人员无需再审批，只需退回人和未审批过的人员处理"));
        // The exclude-user row gets its own props map, although the placement is the same.
        Map<String, Object> enableExcludeUserHelpTipProps = new HashMap<>();
        enableExcludeUserHelpTipProps.put("placement","bottomLeft");
        enableExcludeUserLayout.get(0).setHelpTipProps(enableExcludeUserHelpTipProps);


        // Every row gets label span 8; the IM-only rows are only adjusted when they will actually
        // be added.
        rejectTypeLayout.get(0).setLabelSpan(8);
        rejectToCreateNodeLayout.get(0).setLabelSpan(8);
        rejectSubmitTypeLayout.get(0).setLabelSpan(8);
        submitDefaultMethodLayout.get(0).setLabelSpan(8);
        enableCustomLayout.get(0).setLabelSpan(8);
        if(imPurchased) {
            rejectRemindLayout.get(0).setLabelSpan(8);
            onlyNodeApproverLayout.setLabelSpan(8);
            defaultNodeLayout.setLabelSpan(8);
        }
        enableExcludeUserLayout.get(0).setLabelSpan(8);

        // The order of these additions is the display order: enableCustom (if the feature is on),
        // then the IM rows, then reject type and the rest, with the not-shown layout last.
        if (ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.NODE_REJECT_ENBALE_CUSTOM)) {
            weaForm.getLayout().add(enableCustomLayout);
        }
        if(imPurchased) {
            weaForm.getLayout().add(rejectRemindLayout);
            weaForm.getLayout().add(Arrays.asList(onlyNodeApproverLayout));
            weaForm.getLayout().add(Arrays.asList(defaultNodeLayout));
        }
        weaForm.getLayout().add(rejectTypeLayout);
        weaForm.getLayout().add(rejectToCreateNodeLayout);
        weaForm.getLayout().add(Arrays.asList(allowModifyNodeOperLayout));
        weaForm.getLayout().add(rejectSubmitTypeLayout);
        weaForm.getLayout().add(submitDefaultMethodLayout);
        weaForm.getLayout().add(enableExcludeUserLayout);
        weaForm.getLayout().add(Arrays.asList(notShowLayout));
        // The form the caller receives is whatever the layout filter returns for this module type
        // and the NODESET_REJECT card.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.NODESET_REJECT, weaForm);
    }
    /**
     * Builds a multi-select path-node picker. It always excludes the current node through a NIN
     * condition, and for rejectNodeBrowser it also excludes end, robot and wait node types; any
     * other type code gets only the current-node exclusion.
     */
    private WeaBrowserBean getNodeBrowserBean(String workflowId, WfpNodeBaseEntity nodeBaseEntity, int type) {
        WeaBrowserBean subNodeBrowser = new WeaBrowserBean();
        subNodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        subNodeBrowser.setType("workflowPathNodeBrowser");
        subNodeBrowser.setMultiple(true);
        subNodeBrowser.setHasAdvanceSearch(true);
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId);
        // Uses this.nodeId rather than a parameter, so every picker hides the node being
        // configured.
        params.put("nodeids", this.nodeId + "");
        params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
        if (type == rejectNodeBrowser) {
            // 排除掉办结节点、机器人节点、等待节点
            params.put("nodeTypes", WfpNodeType.END.getType() + "," + WfpNodeType.ROBOT.getType() + "," + WfpNodeType.WAIT.getType());
            params.put("nodeTypesConditionType", WfBrowserQueryConditionTypeEnum.NIN.getType());
        }

        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(58131L, "选择审批流节点"));
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        subNodeBrowser.setBrowserDialogProps(dialogPropsParams);

        // The same params map instance is used for data, completion and destination queries, so
        // all three apply the same filters.
        subNodeBrowser.setDataParams(params);
        subNodeBrowser.setCompleteParams(params);
        subNodeBrowser.setDestDataParams(params);
        return subNodeBrowser;
    }

    /**
     * Returns an empty list for a null or zero key. Otherwise the key is resolved through
     * MultiDataUtilNew to node ids for the given scene, and those ids are converted to path-node
     * entries with workflowId passed in otherParams.
     */
    private List<BrowserEntity> getNodeBrowserByKey(Long key, MultiDataSceneEnum type, Long workflowId, WeaUser user) {
        List<BrowserEntity> alterNodesBrowserValue = new ArrayList<>();
        if (key == null || key == 0L) {
            return alterNodesBrowserValue;
        } else {
            List<Long> nodeids = MultiDataUtilNew.getData(key, type, user);
            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("workflowId", workflowId);
            alterNodesBrowserValue = WfBrowserDataUtil.transformToBrowserData(nodeids, otherParams, WfBrowserTypeEnum.PATH_NODE, user);
        }
        return alterNodesBrowserValue;
    }
}
