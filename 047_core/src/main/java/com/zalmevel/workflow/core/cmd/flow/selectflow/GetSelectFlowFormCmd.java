/*
 * Builds the response for the next-flow selection form. execute gathers the form item definitions,
 * the default values for each node, the module name and the assigned configuration into the shared
 * apiResult map and returns it as a success result. Node lists, per-node settings and operators
 * come from runningData, which must already be filled. setFormDatas also writes the "nodes" entry
 * into apiResult as a side effect. getFormItems adds a "flowType" field only under parallel shunt,
 * and setFormDatas adds a matching "flowType" value under the same condition.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAssignFlowCCTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipNewEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignFlowTypeEnum;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestAssignedLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取选择流程表单。
 */
public class GetSelectFlowFormCmd extends AbstractSelectFlowCommonCmd<WeaResult<Object>> {

	@Autowired
	private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

	/**
	 * apiResult is an instance field filled by both execute and setFormDatas. It is never cleared,
	 * so calling execute again on the same instance overwrites the keys in the same map.
	 */
	Map<String, Object> apiResult = new HashMap<>();

	@Autowired
	private RequestAssignedLogUtil requestAssignedLogUtil;

	public GetSelectFlowFormCmd(SelectFlowRunningDataEntity runningData) {
		super(runningData);
	}

	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		// getFormItems runs before setFormDatas. The two write different keys ("items" versus
		// "nodes"), so neither overwrites the other.
		apiResult.put("items", getFormItems());// 表单配置.
		apiResult.put("dataList", setFormDatas());// 表单对应的数据
		apiResult.put("moduleName", ModuleUtil.getModuleName());// 模块名称
		apiResult.put("assignedConfig", requestAssignedLogUtil.getAssignedConfig(requestParam.getWorkflowId(),
				requestParam.getUserCurrentNodeId(), user));// 指定配置
		// The end time goes on the inherited execution log just before the result is returned.
		cmdExecuteLog.setEnd(LocalDateTime.now());
		return WeaResult.success(apiResult);
	}

	// items表单配置
	/*
	 * { "nodes": "转发节点", "operator": "节点上的操作人", "signOrder": "签字意见（直接显示签字意见）",
	 * "ccOperator": "抄送人", "ccNeedSubmit": "是否抄送后需处理" }
	 */

	private List<Map<String, Object>> setFormDatas() {
		// Returns one default-value map per auto-selected node. When no node is auto-selected, it
		// returns a single map with empty operator lists and the global sign order and cc setting
		// instead.
		List<Map<String, Object>> dataList = new ArrayList<>();
		// 1.获取流程配置
		WfpAssignFlowRpcDto assignFlowRpcDto = runningData.getAssignFlowRpcDto();
		// 2.获取自动转发的节点.
		List<WfpNodeBaseEntity> aotoSelectNodes = runningData.getAotoSelectNodes();
		// 3.获取指定节点人的独立配置信息。
		Map<String, WfpAssignFlowAloneRpcDto> nodeConfigMap = runningData.getNodeConfigMap();

		Map<Long, List<RequestOperatorEntity>> nodeOperatorMap = runningData.getNodeOperatorMap();
		// 4.转化为签字意见
		WfpSignRelationShipNewEnum signRelationshipNew = assignFlowRpcDto.getSignRelationshipNew();
		// Under USER_SELECT, the code of the separate signRelationship setting is used; any other
		// relationship is mapped to a code by RequestSelectNextFlowUtil.
		int sigOrderCode = signRelationshipNew == WfpSignRelationShipNewEnum.USER_SELECT
				? (assignFlowRpcDto.getSignRelationship().getCode())
				: RequestSelectNextFlowUtil.getSignOrderCode(signRelationshipNew);

		WfpAssignFlowCCTypeEnum ccType = assignFlowRpcDto.getCcType();
		// In the empty case "nodes" becomes an empty list. ccNeedSubmit is "0" only for
		// NOT_SUBMIT; every other cc type gives "1".
		if (aotoSelectNodes.size() <= 0) {
			apiResult.put("nodes", new ArrayList<>());// 前端覆盖
			// 5.获取配置数据中的转发总签字意见流程
			Map<String, Object> nodeValue = new HashMap<>();
			nodeValue.put("operator", new ArrayList<>());
			nodeValue.put("signOrder", sigOrderCode + "");
			nodeValue.put("ccOperator", new ArrayList<>());
			nodeValue.put("ccNeedSubmit", ccType == WfpAssignFlowCCTypeEnum.NOT_SUBMIT ? "0" : "1");

			// Under parallel shunt, the empty "flowType" key gives the flow type selector a blank
			// current value.
			if (runningData.isParallelShunt()) {
				nodeValue.put("flowType", "");
			}
			dataList.add(nodeValue);
			return dataList;
		}
		// 5.构造所有的节点信息。
		List<Map<String, Object>> nodes = new ArrayList<>();
		// The first pass builds the node descriptors for "nodes". nodeAttr holds the label
		// localized for languageId, and the ids are sent as strings.
		for (WfpNodeBaseEntity nodeBaseEntity:aotoSelectNodes) {
			Map<String, Object> nodeValue = new HashMap<>();
			nodeValue.put("id", nodeBaseEntity.getId() + "");
			nodeValue.put("name", nodeBaseEntity.getNodeName());
			nodeValue.put("nodeAttr", SystemEnv.getHtmlLabelName(nodeBaseEntity.getNodeAttr().getLabelId(), languageId,
					nodeBaseEntity.getNodeAttr().getLabel()));
			nodeValue.put("nodeAttrCode", nodeBaseEntity.getNodeAttr().getCode());
			nodeValue.put("branchStartNodeId", nodeBaseEntity.getBranchStartNodeId() + "");
			nodeValue.put("nodeType", nodeBaseEntity.getNodeType());
			nodeValue.put("groupid",nodeBaseEntity.getGroupid()+"");
			nodes.add(nodeValue);
		}
		apiResult.put("nodes", nodes);

		// 取转发下一节点的签字意见、抄送人、抄送抄送后需处理、操作人、
		for (WfpNodeBaseEntity nodeBaseEntity:aotoSelectNodes) {
			// The second pass builds default values for each node. The global sign order and cc
			// type are recomputed on every iteration, so an override left by the previous node's
			// own configuration does not carry over.
			String operatorIds = "";
			String ccOperatorIds = "";
			List<RequestOperatorEntity> operatorEntities = nodeOperatorMap.get(nodeBaseEntity.getId());
			// 判断是否存在独立流程
			WfpAssignFlowAloneRpcDto wfpAssignFlowAloneRpcDto = nodeConfigMap.get(nodeBaseEntity.getId() + "");
			// 全局配置
			signRelationshipNew = assignFlowRpcDto.getSignRelationshipNew();
			sigOrderCode = signRelationshipNew == WfpSignRelationShipNewEnum.USER_SELECT
					? (assignFlowRpcDto.getSignRelationship().getCode())
					: RequestSelectNextFlowUtil.getSignOrderCode(signRelationshipNew);
			ccType = assignFlowRpcDto.getCcType();
			// A node-specific configuration, looked up by the node id as a string, replaces both
			// the sign order and the cc type for this node only.
			if (wfpAssignFlowAloneRpcDto != null) {
				signRelationshipNew = wfpAssignFlowAloneRpcDto.getSignRelationshipNew();
				sigOrderCode = signRelationshipNew == WfpSignRelationShipNewEnum.USER_SELECT
						? (wfpAssignFlowAloneRpcDto.getSignRelationship().getCode())
						: RequestSelectNextFlowUtil.getSignOrderCode(signRelationshipNew);
				ccType = wfpAssignFlowAloneRpcDto.getCcType();
			}
			// Operators whose sign order is CC_NO_SUBMIT or CC_SUBMIT go to the cc list; all
			// others go to the operator list. For example, users 5 (normal), 7 (CC_SUBMIT) and 9
			// (normal) give operatorIds ",5,9" and ccOperatorIds ",7".
			if (nodeOperatorMap.get(nodeBaseEntity.getId()) != null && operatorEntities.size() > 0) {
				for (RequestOperatorEntity requestOperatorEntity : operatorEntities) {
					SignOrder signOrderTemp = SignOrder.getSignOrder(requestOperatorEntity.getSignOrder());
					if (signOrderTemp == SignOrder.CC_NO_SUBMIT || signOrderTemp == SignOrder.CC_SUBMIT) {
						ccOperatorIds = ccOperatorIds + "," + requestOperatorEntity.getUserId();
					} else {
						operatorIds = operatorIds + "," + requestOperatorEntity.getUserId();
					}
				}
			}
			// Dropping the leading comma turns ",5,9" into "5,9"; an empty string stays empty.
			ccOperatorIds = ccOperatorIds.length() > 0 ? ccOperatorIds.substring(1) : "";
			operatorIds = operatorIds.length() > 0 ? operatorIds.substring(1) : "";
			Map<String, Object> nodeValue = new HashMap<>();

			nodeValue.put("operator", UserUtil.getSelectFlowUserBrowserData(operatorIds, user));
			nodeValue.put("signOrder", sigOrderCode + "");
			nodeValue.put("ccOperator", UserUtil.getUserBorowserData(ccOperatorIds, user));
			// The default for ccNeedSubmit comes from the cc sign order found among the node's
			// operators. getNeedSubmit then combines it with ccType to give the "1" or "0" flag.
			boolean defaultNeedSubmit = RequestSelectNextFlowUtil.getCCSignOrder(operatorEntities) == SignOrder.CC_SUBMIT;
			nodeValue.put("ccNeedSubmit", RequestSelectNextFlowUtil.getNeedSubmit(ccType, defaultNeedSubmit) ? "1" : "0");
			nodeValue.put("ccType", ccType.getCode());
			nodeValue.put("id", nodeBaseEntity.getId() + "");
			nodeValue.put("name", nodeBaseEntity.getNodeName());
			nodeValue.put("nodeId", nodeBaseEntity.getId() + "");
			nodeValue.put("nodeAttrCode", nodeBaseEntity.getNodeAttr().getCode());
			nodeValue.put("branchStartNodeId", nodeBaseEntity.getBranchStartNodeId() + "");
			nodeValue.put("nodeType", nodeBaseEntity.getNodeType());
			/*
			 * 流程类型当前选中的值
			 */
			if (runningData.isParallelShunt()) {
				// The preselected flow type is looked up for each node id in the parallel
				// assignment info; a null result is sent as "".
				WfpAssignParallelRpcDto assignFlowParallelInfo = runningData.getAssignFlowParallelInfo();

				WfpAssignFlowTypeEnum flowType = RequestSelectNextFlowUtil.getDefaultFlowType(assignFlowParallelInfo,
						nodeBaseEntity.getId());
				nodeValue.put("flowType", flowType == null ? "" : flowType.getCode());
			}

			dataList.add(nodeValue);
		}

		return dataList;
	}

	/**
	 * The keys of the form items match the keys of the data maps from setFormDatas. Operator and
	 * ccOperator are both multi-select "resource" browsers.
	 */
	private Map<String, WeaFormItem> getFormItems() {
		Map<String, WeaFormItem> items = new HashMap<>();
		WeaFormItem nodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
		nodeItem.setBrowserBean(getNodeBrowserBean());
		items.put("nodes", nodeItem);

		WeaFormItem operatorItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean operatorBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowCoreModuleUrl(),
				"resource");
		operatorBrowserBean.setMultiple(true);
		operatorItem.setBrowserBean(operatorBrowserBean);
		items.put("operator", operatorItem);

		WeaFormItem signOrderItem = new WeaFormItem(WeaFormItemType.SELECT);
		// The sign order options depend on the workflowId and the current user.
		signOrderItem.setOptions(requestSelectNextFlowUtil.getSignOrderOperation(workflowId, user));
		items.put("signOrder", signOrderItem);

		WeaFormItem ccOperatorItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean ccOperatorBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowCoreModuleUrl(),
				"resource");
		ccOperatorBrowserBean.setMultiple(true);
		ccOperatorItem.setBrowserBean(ccOperatorBrowserBean);
		items.put("ccOperator", ccOperatorItem);

		WeaFormItem ccNeedSubmitItem = new WeaFormItem(WeaFormItemType.SWITCH);
		items.put("ccNeedSubmit", ccNeedSubmitItem);
		// 并行分流时才提供流程类型选择
		if (runningData.isParallelShunt()) {
			// The flow type select appears only under parallel shunt, mirroring the "flowType"
			// values written in setFormDatas.
			WeaFormItem flowTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
			flowTypeItem.setOptions(WfpAssignFlowTypeEnum.getSelectOperation(user));
			items.put("flowType", flowTypeItem);
		}

		return items;
	}

	/**
	 * Limits the node browser to the ids of canSelectNodes, joined by commas. The range applies to
	 * the data and completion parameters but not to destDataParams. Each parameter set gets its
	 * own map from getCommonParams, so adding nodeRange to one does not change the others.
	 */
	private WeaBrowserBean getNodeBrowserBean() {
		WeaBrowserBean nodeBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowCoreModuleUrl(),
				"wfcNode");
		// 节点搜索范围
		String nodeRange = "";
		List<WfpNodeBaseEntity> canSelectNodes = runningData.getCanSelectNodes();
		for (WfpNodeBaseEntity nodeBaseEntity : canSelectNodes) {
			nodeRange = nodeRange + "," + nodeBaseEntity.getId();
		}
		// For selectable nodes 11 and 12 the loop yields ",11,12", trimmed to "11,12". With no
		// selectable nodes the range stays "".
		nodeRange = nodeRange.length() > 0 ? nodeRange.substring(1) : nodeRange;
		// 【关键】浏览按钮设置，必填。选择页面需要筛选下范围
		Map<String, Object> dataParams = getCommonParams();
		dataParams.put("nodeRange", nodeRange);
		nodeBrowserBean.setDataParams(dataParams);
		// 【关键】浏览按钮设置，选择页面加载出来，不用筛选下范围。【搜索】
		Map<String, Object> destDataParams = getCommonParams();
		nodeBrowserBean.setDestDataParams(destDataParams);
		// 【关键】浏览按钮设置，必填。自动联想列表需要筛选下范围
		Map<String, Object> completeParams = getCommonParams();
		completeParams.put("nodeRange", nodeRange);
		nodeBrowserBean.setCompleteParams(completeParams);
		// 多选设置
		if (requestSelectNextFlowUtil.isMultiple(canSelectNodes, runningData.getUserCurrentNode(),
				runningData.isParallelShunt())) {
			// Whether several nodes may be picked is decided from the selectable nodes, the user's
			// current node and the parallel shunt flag.
			nodeBrowserBean.setMultiple(true);
		} else {
			nodeBrowserBean.setMultiple(false);
		}

		return nodeBrowserBean;
	}

	/**
	 * Returns a new map on each call holding the workflow and request ids as strings, so callers
	 * can add keys without affecting each other.
	 */
	private Map<String, Object> getCommonParams() {
		Map<String, Object> params = new HashMap<>();
		params.put("workflowId", workflowId + "");
		params.put("requestId", requestId + "");
		return params;
	}

}
