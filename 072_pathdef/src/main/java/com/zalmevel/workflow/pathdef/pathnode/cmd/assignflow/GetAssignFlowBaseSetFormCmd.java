/*
 * Builds the settings form for a workflow node's assign-flow base configuration: the form items,
 * their saved values and the layout rows that arrange them. The execute method first declares
 * every item under a string key. It then loads the saved entity for the workflow, node and tenant,
 * falling back to a new entity when nothing is stored, and writes each field into the form data
 * under the same key as its item. Next it appends one layout row per setting, and it finishes by
 * attaching the workflow's parallel shunt flag as a custom parameter. When either ID is not
 * positive, the form is returned as freshly constructed.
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
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.ParallelShuntConfigServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 获取基础设置表单配置
 */
public class GetAssignFlowBaseSetFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Identifiers of the workflow and node being configured. execute fills the form only when both
     * are greater than zero.
     */
    private long workflowId;
    private long nodeId;
    /**
     * Joins the two numbered help-tip sentences of the node-alone row into one multi-line string.
     */
    private static final String SEPARATOR = "\n";

    /**
     * Reads the saved assign-flow row, looked up by workflow ID, node ID and the user's tenant
     * key.
     */
    @Autowired
    private AssignFlowDao assignFlowDao;

    /**
     * Supplies the node's display name for the "nodeName" data entry, which has no matching form
     * item.
     */
    @Autowired
    private WfpNodeUtil wfpNodeUtil;
    /**
     * The user stored here is used later for the tenant key, node-name lookup, multi-data and
     * browser conversion, and service lookup.
     */
    public GetAssignFlowBaseSetFormCmd(long workflowId, long nodeId, WeaUser user) {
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

    @Override
    public WeaForm execute(CommandContext commandContext) {
	WeaForm weaForm = new WeaForm();
	// A zero or negative ID skips all building, and the caller gets the form exactly as new
	// WeaForm() produced it.
	if (workflowId > 0 && nodeId > 0) {

	    Map<String, WeaFormItem> items = weaForm.getItems();

	    // The IDs are hidden and read-only items, so they sit in the form without being editable;
	    // their values are set in the data map below.
	    WeaFormItem workflowItem = new WeaFormItem(WeaFormItemType.INPUT);
	    workflowItem.setVisible(Boolean.FALSE);
	    workflowItem.setReadOnly(Boolean.TRUE);
	    items.put("workflowId", workflowItem);

	    WeaFormItem nodeIdItem = new WeaFormItem(WeaFormItemType.INPUT);
	    nodeIdItem.setVisible(Boolean.FALSE);
	    nodeIdItem.setReadOnly(Boolean.TRUE);
	    items.put("nodeId", nodeIdItem);

	    WeaFormItem enableItem = new WeaFormItem(WeaFormItemType.SWITCH);
	    items.put("enable", enableItem);

	    // Option values are the strings "0", "1" and "2". The saved rangeType is turned into a
	    // string further down so that it matches one of them.
	    WeaFormItem rangeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
	    List<WeaFormOption> rangeTypeOpts = new ArrayList<>();
	    rangeTypeOpts.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(90380, "按出口选择")));
	    rangeTypeOpts.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(65267, "自由选择")));
	    rangeTypeOpts.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(90381, "在指定节点范围内选择")));
	    rangeTypeItem.setOptions(rangeTypeOpts);
	    items.put("rangeType", rangeTypeItem);

	    //浏览框
	    WeaFormItem nodeBrowser = new WeaFormItem(WeaFormItemType.BROWSER);
	    // The browser picks path nodes, allows multiple selection and advanced search, and is
	    // scoped by passing this workflow's ID as a string common parameter.
	    WeaBrowserBean browserBean = new WeaBrowserBean();
	    browserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
	    browserBean.setType("workflowPathNodeBrowser");
	    browserBean.setMultiple(true);
	    browserBean.setHasAdvanceSearch(true);
	    Map<String, Object> params = new HashMap<>();
	    params.put("workflowId", workflowId + "");
	    Map<Object, Object> dialogProps = new HashMap<>();
	    dialogProps.put("title", SystemEnv.getHtmlLabelName(58131, "选择审批流节点"));
	    dialogProps.put("icon", "Icon-Approval-process-o");
	    browserBean.setBrowserDialogProps(dialogProps);
	    browserBean.setCommonParams(params);
	    nodeBrowser.setBrowserBean(browserBean);
	    nodeBrowser.setRequired(true);
	    items.put("nodeBrowser", nodeBrowser);

	    WeaFormItem nodeRangeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
	    List<WeaFormOption> nodeRangeTypeOpts = new ArrayList<>();
	    nodeRangeTypeOpts.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(90383, "所有当前节点出口可到达的节点")));
	    nodeRangeTypeOpts.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(90384, "满足出口条件的出口可到达的节点")));
	    nodeRangeTypeItem.setOptions(nodeRangeTypeOpts);
	    items.put("nodeRangeType", nodeRangeTypeItem);

	    WeaFormItem autoFirstNodeItem = new WeaFormItem(WeaFormItemType.SWITCH);
	    items.put("autoFirstNode", autoFirstNodeItem);

	    WeaFormItem enableComments = new WeaFormItem(WeaFormItemType.SWITCH);
	    items.put("enableComments", enableComments);

	    WeaFormItem alwaysShowComments = new WeaFormItem(WeaFormItemType.SWITCH);
	    items.put("alwaysShowComments", alwaysShowComments);

	    WeaFormItem enableNodeAlone = new WeaFormItem(WeaFormItemType.SWITCH);
	    items.put("enableNodeAlone", enableNodeAlone);

	    WeaFormItem enableOpenDialog = new WeaFormItem(WeaFormItemType.SWITCH);
	    items.put("enableOpenDialog", enableOpenDialog);

	    // The lookup is tenant-scoped. A null result means nothing is saved yet, and the new
	    // entity then supplies whatever defaults its class gives, so the getters below can be
	    // called either way.
	    WfpAssignFlowEntity assignFlowEntity = assignFlowDao.getInfo(workflowId, nodeId, user.getTenantKey());
	    if (assignFlowEntity == null) {
	        assignFlowEntity = new WfpAssignFlowEntity();
	    }
	    // Data keys mirror the item keys above so each item shows its saved value.
	    Map<String, Object> dataMap = weaForm.getData();

	    dataMap.put("workflowId", workflowId + "");
	    dataMap.put("nodeId", nodeId + "");
	    String nodeNameById = wfpNodeUtil.getNodeNameById(nodeId, user);
	    dataMap.put("nodeName", nodeNameById);
	    // Stored flags go through BoolTransUtil.toBool so the switch items receive a Boolean.
	    dataMap.put("enable", BoolTransUtil.toBool(assignFlowEntity.getEnable()));
	    // Appending "" turns the number into text, for example 2 becomes "2", which matches the
	    // option value "2" of the select.
	    dataMap.put("rangeType", assignFlowEntity.getRangeType() + "");

	    List<BrowserEntity> nodeBrowserValue = new ArrayList<>();
	    // A positive multiNode is a reference to a stored node list for the ASSIGN_FLOW_RANGE_NODE
	    // scene. Zero or less leaves the list empty, so the browser shows no selection.
	    if (assignFlowEntity.getMultiNode() > 0) {
		// The stored reference is resolved to node IDs, and these are then converted into browser
		// entries of type PATH_NODE so the browser item can display them.
		List<Long> nodeIds = MultiDataUtilNew.getData(assignFlowEntity.getMultiNode(), MultiDataSceneEnum.ASSIGN_FLOW_RANGE_NODE, user);
		nodeBrowserValue = WfBrowserDataUtil.transformToBrowserData(nodeIds, WfBrowserTypeEnum.PATH_NODE, user);
	    }
	    dataMap.put("nodeBrowser", nodeBrowserValue);
	    // Converted to a string for the same reason as rangeType: the options are "0" and "1".
	    dataMap.put("nodeRangeType", assignFlowEntity.getNodeRangeType() + "");
	    dataMap.put("autoFirstNode", BoolTransUtil.toBool(assignFlowEntity.getAutoFirstNode()));
	    dataMap.put("enableComments", BoolTransUtil.toBool(assignFlowEntity.getEnableComments()));
	    dataMap.put("alwaysShowComments", BoolTransUtil.toBool(assignFlowEntity.getAlwaysShowComments()));
	    dataMap.put("enableNodeAlone", BoolTransUtil.toBool(assignFlowEntity.getEnableNodeAlone()));
	    dataMap.put("enableOpenDialog", BoolTransUtil.toBool(assignFlowEntity.getEnableOpenDialog()));

	    // The layout is a list of rows, each row here holding a single WeaFormLayout. The order of
	    // add calls is the order the rows appear.
	    List<List<WeaFormLayout>> layout = weaForm.getLayout();

	    // One map instance is shared by every row that sets help-tip props, so changing it changes
	    // all of them at once.
	    Map<String, Object> helpTipProps = new HashMap<>();
	    helpTipProps.put("placement", "bottomLeft");

	    List<WeaFormLayout> baseConfigLayouts = new ArrayList<>();
	    // The first argument is the row's key. The first five rows use "0" to "4", and the later
	    // rows reuse their item names.
	    WeaFormLayout baseConfigLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(107, "启用"), new String[]{"enable"});
	    // Every row in this method uses a label span of 8.
	    baseConfigLayout.setLabelSpan(8);
	    baseConfigLayout.setHelpTipProps(helpTipProps);
	    // The help tip is shown at bottomLeft, from the shared props.
	    baseConfigLayout.setHelpTip(SystemEnv.getHtmlLabelName(97091, "启用后，当审批即将离开当前节点时，当前操作人在提交/批准时可选择下一节点及下一节点操作者。"));
	    baseConfigLayouts.add(baseConfigLayout);
	    layout.add(baseConfigLayouts);

	    List<WeaFormLayout> rangeTypeLayouts = new ArrayList<>();
	    WeaFormLayout rangeTypeLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(90379, "目标节点选择范围"), new String[]{"rangeType"});
	    rangeTypeLayout.setLabelSpan(8);
	    rangeTypeLayouts.add(rangeTypeLayout);
	    layout.add(rangeTypeLayouts);

	    List<WeaFormLayout> nodeBrowserLayouts = new ArrayList<>();
	    WeaFormLayout nodeBrowserLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(90382, "可选择节点"), new String[]{"nodeBrowser"});
	    nodeBrowserLayout.setLabelSpan(8);
	    nodeBrowserLayouts.add(nodeBrowserLayout);
	    layout.add(nodeBrowserLayouts);

	    List<WeaFormLayout> nodeRangeTypeLayouts = new ArrayList<>();
	    // This row reuses label 90382, the same label text as the nodeBrowser row above.
	    WeaFormLayout nodeRangeTypeLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(90382, "可选择节点"), new String[]{"nodeRangeType"});
	    nodeRangeTypeLayout.setLabelSpan(8);
	    nodeRangeTypeLayouts.add(nodeRangeTypeLayout);
	    layout.add(nodeRangeTypeLayouts);

	    List<WeaFormLayout> autoFirstNodeLayouts = new ArrayList<>();
	    WeaFormLayout autoFirstNodeLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(90385, "自动选择第一个可到达的节点"), new String[]{"autoFirstNode"});
	    autoFirstNodeLayout.setLabelSpan(8);
	    autoFirstNodeLayout.setHelpTipProps(helpTipProps);
	    // The help tip describes the switch turned off: the next node starts empty and the user
	    // must pick one.
	    autoFirstNodeLayout.setHelpTip(SystemEnv.getHtmlLabelName(90386, "若开关关闭，则前端指定流转时，下一节点默认为空，必须由用户手动选择"));
	    autoFirstNodeLayouts.add(autoFirstNodeLayout);
	    layout.add(autoFirstNodeLayouts);

	    List<WeaFormLayout> enableCommentsLayouts = new ArrayList<>();
	    //启用交办意见
	    WeaFormLayout enableCommentsLayout = new WeaFormLayout("enableComments", SystemEnv.getHtmlLabelName(156625,"启用交办意见"),new String[] {"enableComments"});
	    enableCommentsLayout.setLabelSpan(8);
	    // 启用后，指定流转时可填写交办意见，目标节点的操作人员可在流程详情页面看到交办意见；该意见仅在交办中显示，不会在流转意见区显示。
	    enableCommentsLayout.setHelpTipProps(helpTipProps);
	    // Label lookups pass a default text as the second argument alongside the numeric label ID.
	    enableCommentsLayout.setHelpTip(SystemEnv.getHtmlLabelName(156627,"启用后，指定流转时可填写交办意见，目标节点的操作人员可在流程详情页面看到交办意见；该意见仅在交办中显示，不会在流转意见区显示。"));
	    enableCommentsLayouts.add(enableCommentsLayout);
	    layout.add(enableCommentsLayouts);

	    List<WeaFormLayout> alwaysLayouts = new ArrayList<>();
	    WeaFormLayout alwaysLayout = new WeaFormLayout("alwaysShowComments",SystemEnv.getHtmlLabelName(156626,"始终展开交办意见框"),new String[] {"alwaysShowComments"});
	    // This row sets no help tip.
	    alwaysLayout.setLabelSpan(8);
	    alwaysLayouts.add(alwaysLayout);
	    layout.add(alwaysLayouts);

		List<WeaFormLayout> nodeAloneLayouts = new ArrayList<>();
		WeaFormLayout nodeAloneLayout = new WeaFormLayout("enableNodeAlone",SystemEnv.getHtmlLabelName(228411,"启用目标节点单选"),new String[] {"enableNodeAlone"});
		nodeAloneLayout.setLabelSpan(8);
		nodeAloneLayout.setHelpTipProps(helpTipProps);
	    // Builds a two-line tip: item 1, then SEPARATOR, then item 2.
	    StringBuilder sb = new StringBuilder();
		sb.append(SystemEnv.getHtmlLabelName(229776,"1、此开关只针对目标节点可选多个分流中间点的情况有效；开启则只能选择一个分流中间点；"));
		sb.append(SEPARATOR);
		sb.append(SystemEnv.getHtmlLabelName(228409, "2、无论是否开启单选，主干节点都只能选择一个。"));
		nodeAloneLayout.setHelpTip(sb.toString());
		nodeAloneLayouts.add(nodeAloneLayout);
		layout.add(nodeAloneLayouts);


		List<WeaFormLayout> enableOpenDialogLayouts = new ArrayList<>();
		// This row applies the shared help-tip props but sets no help-tip text.
		WeaFormLayout enableOpenDialogLayout = new WeaFormLayout("enableOpenDialog",SystemEnv.getHtmlLabelName(236206,"自动弹出指定流转窗口"),new String[] {"enableOpenDialog"});
		enableOpenDialogLayout.setLabelSpan(8);
		enableOpenDialogLayout.setHelpTipProps(helpTipProps);
		enableOpenDialogLayouts.add(enableOpenDialogLayout);
		layout.add(enableOpenDialogLayouts);

		// Custom parameters travel beside the items, data and layout rather than inside the data
		// map.
		Map<String, Object> customParameters = new HashMap<>();
		// The service is obtained through ServiceUtil with the current user rather than injected
		// like the DAO.
		ParallelShuntConfigServiceImpl configService = ServiceUtil.getService(ParallelShuntConfigServiceImpl.class, user);
		WfpParallelShuntConfigEntity parallelShuntConfigEntity = configService.getParallelShuntConfig(workflowId);
		// Passes the workflow-level allowUseAndDiverted value through unchanged.
		customParameters.put("allowUseAndDiverted", parallelShuntConfigEntity.getAllowUseAndDiverted());
		weaForm.setCustomParameters(customParameters);

	}

	// Both paths return the same form instance: filled when the IDs were positive, otherwise as
	// constructed.
	return weaForm;
    }
}
