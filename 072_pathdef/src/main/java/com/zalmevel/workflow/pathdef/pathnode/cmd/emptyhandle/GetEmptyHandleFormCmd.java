/*
 * Builds the settings form for one workflow node's empty-handle configuration, as shown in the
 * path-definition editor. execute loads the node's stored empty-handle entity and base info, using
 * the free-node DAOs when NodeUtil.isFree says so and the regular ones otherwise, and falls back
 * to a default entity when nothing is stored. It then declares the form items, fills the form data
 * from the entity, and adds three layout rows in group g1. getNodeBrowserBean builds the query
 * parameters for the target-node picker and calls the node base service to find sibling
 * fork-middle nodes. The finished form passes through layoutFiterUtil before it is returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.WeaUserUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle.EmptyHandleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle.FreeEmptyHandleDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetEmptyHandleFormCmd extends AbstractCommonCommand<WeaForm> {
	/**
	 * Scopes the regular DAO lookups and is passed as a string parameter to the node browser.
	 */
	private long workflowId;
	/**
	 * The node being configured; it is also excluded from, or compared against, the nodes offered
	 * as handling targets.
	 */
	private long nodeId;
	

	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	
	@Autowired
	EmptyHandleDao emptyHandleDao;
	@Autowired
	FreeEmptyHandleDao freeEmptyHandleDao;
	@Autowired
	NodeBaseDao nodeBaseDao;
	@Autowired
	FreeNodeBaseDao freeNodeBaseDao;
	
	
	/**
	 * The user goes into the inherited field, and its tenant key is passed to every DAO lookup in
	 * execute.
	 */
	public GetEmptyHandleFormCmd(long workflowId, long nodeId, WeaUser user) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
	}

	/**
	 * Supplies no business log context for this read-only command.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
		WfpEmptyHandleEntity wfpEmptyHandleEntity;
		WfpNodeBaseEntity wfpNodeBaseEntity;
		// The free-node empty-handle lookup takes only the node id, while the regular lookup also
		// needs the workflow id.
		if(NodeUtil.isFree(nodeId)) {
			wfpEmptyHandleEntity = freeEmptyHandleDao.getEmptyHandleSetInfo(nodeId, this.user.getTenantKey());
			wfpNodeBaseEntity = freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, this.user.getTenantKey());
		}else {
			wfpEmptyHandleEntity = emptyHandleDao.getEmptyHandleSetInfo(workflowId, nodeId, this.user.getTenantKey());
			wfpNodeBaseEntity = WfpNodeUtil.getNodeBaseInfo(nodeId, this.user);
		}
		// With no stored row, the form shows the switch off and CONFIG_ASSIGN_PERSON as the way;
		// the entity's id is never set, so the "id" entry carries whatever the entity defaults to.
		if(wfpEmptyHandleEntity == null){
			//默认数据
			wfpEmptyHandleEntity = new WfpEmptyHandleEntity();
			wfpEmptyHandleEntity.setNodeId(nodeId);
			wfpEmptyHandleEntity.setWorkflowId(workflowId);
			wfpEmptyHandleEntity.setHandleWay(WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON);
			wfpEmptyHandleEntity.setOpenSwitch(0);
		}
		// A stored row may have no handle way, and the getCode call when handleWay is put into the
		// data map would fail without this default.
		if(wfpEmptyHandleEntity.getHandleWay()==null){
			wfpEmptyHandleEntity.setHandleWay(WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON);
		}
		
		WeaForm weaForm = new WeaForm();
		WeaFormItem syncItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("sync", syncItem);
		WeaFormItem openSwitchItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("isOpen", openSwitchItem);

		WeaFormItem handleWayItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		List<WeaFormOption> handleWayOptions = new ArrayList<WeaFormOption>();

		// Each option value is the enum code as a string, so it lines up with the handleWay value
		// written into the data map.
		handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON.getCode()+"",SystemEnv.getHtmlLabelName(58051L,"由指定人员处理")));
		handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.APPLICANT_HANDLE.getCode()+"",SystemEnv.getHtmlLabelName(58053L,"由审批发起人处理")));
		handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.AUTO_FLOW_TO_NEXT_NODE.getCode()+"",SystemEnv.getHtmlLabelName(58054L,"自动流转至下一节点")));
		handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.FLOW_ASSIGN_NODE.getCode()+"",SystemEnv.getHtmlLabelName(58055L,"提交至指定节点")));
		handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.USER_SELECT_PERSON.getCode()+"",SystemEnv.getHtmlLabelName(58052L,"由用户指定操作者")));

		handleWayItem.setOptions(handleWayOptions);
		weaForm.getItems().put("handleWayObj", handleWayItem);

		WeaFormItem assignNodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
		// Single-select picker; which nodes it offers depends on the current node's attribute.
		assignNodeItem.setBrowserBean(getNodeBrowserBean(this.workflowId+"",false,wfpNodeBaseEntity));
		weaForm.getItems().put("assignNode", assignNodeItem);

		WeaFormItem assignPersonItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
		// Multi-select person picker in the hrm module.
		weaBrowserBean.setMultiple(true);
		weaBrowserBean.setType("resource");
		weaBrowserBean.setModule("hrm");
		Map<String, String> associativeProps = new HashMap<String, String>();
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L,"请选择"));
		weaBrowserBean.setBrowserAssociativeProps(associativeProps);
		assignPersonItem.setBrowserBean(weaBrowserBean);
		weaForm.getItems().put("assignPerson", assignPersonItem);

		weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(58056L,"异常处理设置")));

		weaForm.getData().put("id", wfpEmptyHandleEntity.getId());
		// The sync switch always opens as off; it is not read from the stored entity.
		weaForm.getData().put("sync", false);
		weaForm.getData().put("isOpen", BoolTransUtil.toBool(wfpEmptyHandleEntity.getOpenSwitch()));

		Map<String, Object> handleWayObj = new HashMap<String, Object>();

		// The stored target node id is turned into the entries the node browser displays.
		List<BrowserEntity> assignNodesData = WfBrowserDataUtil.transformToBrowserData(wfpEmptyHandleEntity.getAssignNode()+"", WfBrowserTypeEnum.PATH_NODE, this.user);
		handleWayObj.put("assignNode", assignNodesData);

		List<Long> assignPersonIds = new ArrayList<Long>();
		// A positive assignPerson is a reference to a stored multi-value set whose user ids
		// MultiDataUtilNew resolves; otherwise the list stays empty and the join below gives an
		// empty string.
		if (wfpEmptyHandleEntity.getAssignPerson() > 0) {
			assignPersonIds = MultiDataUtilNew.getData(wfpEmptyHandleEntity.getAssignPerson(), MultiDataSceneEnum.WFP_NODESET_EMPTYHANDLEUSER, this.user);
		}

		List<BrowserDataDto> assignPerson = WeaUserUtil.getUserBorowserData(StringUtils.join(assignPersonIds.toArray(), ","),
				 this.user);
		handleWayObj.put("assignPerson", assignPerson);

		// Sent as the string code so it matches one of the option values built above.
		handleWayObj.put("handleWay", wfpEmptyHandleEntity.getHandleWay().getCode()+"");

		weaForm.getData().put("handleWayObj", handleWayObj);

		// Falls back to an empty name when no node base info was found.
		weaForm.getData().put("nodeName", wfpNodeBaseEntity == null ? "" : wfpNodeBaseEntity.getNodeName());

		weaForm.getData().put("handleWayOption", handleWayOptions);

		// Three layout rows, each holding a single item: the sync switch, the open switch, then
		// the handling-way control.
		List<WeaFormLayout> layouts1 = new ArrayList<>();
		layouts1.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(53760L,"同步到所有节点"), "g1", new String[] { "sync" }));
		List<WeaFormLayout> layouts2 = new ArrayList<>();
		layouts2.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(57464L,"审批异常处理"), "g1", new String[] { "isOpen" }));
		List<WeaFormLayout> layouts3 = new ArrayList<>();
		layouts3.add(new WeaFormLayout("3", SystemEnv.getHtmlLabelName(58057L,"处理方式"), "g1", new String[] { "handleWayObj" }));

		weaForm.getLayout().add(layouts1);
		weaForm.getLayout().add(layouts2);
		weaForm.getLayout().add(layouts3);
		// The filter receives the current module type and the empty-handle form card along with
		// the form, and its result is what the caller gets.
		return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.NODESET_EMPTYHANDLE, weaForm);

	}

	/**
	 * Builds the picker for the node to submit to; fork start and fork end nodes are always
	 * filtered out through the NIN condition.
	 */
	private WeaBrowserBean getNodeBrowserBean(String workflowId,boolean multiple,WfpNodeBaseEntity wfpNodeBaseEntity){
		WeaBrowserBean nodeBrowser = new WeaBrowserBean();
		nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		nodeBrowser.setType("workflowPathNodeBrowser");
		nodeBrowser.setMultiple(multiple);
		nodeBrowser.setHasAdvanceSearch(true);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("workflowId", workflowId);
		Map<String, String> associativeProps = new HashMap<String, String>();
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L,"请选择"));
		nodeBrowser.setBrowserAssociativeProps(associativeProps);
		// A common node also cannot pick fork-middle nodes, so three attribute codes joined by
		// commas are excluded instead of two.
		if (WfpNodeAttr.COMMON.equals(wfpNodeBaseEntity.getNodeAttr())) {
			params.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode() + ","
					+ WfpNodeAttr.FORK_MIDDLE.getCode());
		} else {
			params.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode());
		}
		params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
		// A fork-middle node may only pick other fork-middle nodes from the service's list: if it
		// returns nodes 5, 7 and 9 and nodeId is 7, nodeids becomes "5,9" with an IN condition.
		if (WfpNodeAttr.FORK_MIDDLE.equals(wfpNodeBaseEntity.getNodeAttr())) {
			List<WfpNodeBaseEntity> forkMiddleList = this.getNodeBaseService(
					this.user)
					.getForkMiddleByNodeId(DataTransUtil.getLongValue(workflowId), -1L, nodeId);
			List<Long> forkMiddleId = new ArrayList<>();
			for (WfpNodeBaseEntity forkMiddle : forkMiddleList) {
				if (forkMiddle.getId() != this.nodeId) {
					forkMiddleId.add(forkMiddle.getId());
				}
			}
			// When no sibling remains, -1 is sent as the id list so the IN condition still has a
			// value.
			if (forkMiddleId.isEmpty()) {
				params.put("nodeids", -1);
			} else {
				params.put("nodeids", StringUtils.join(forkMiddleId, ","));
			}
			params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.IN.getType());
		} else {
			// For any other node, only the current node itself is excluded from the choices.
			params.put("nodeids", nodeId+"");
			params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
		}

		// The same map instance backs the data, complete and destination parameters, so all three
		// queries share one filter.
		nodeBrowser.setDataParams(params);
		nodeBrowser.setCompleteParams(params);
		nodeBrowser.setDestDataParams(params);
		return nodeBrowser;
	}

	/**
	 * Resolves the node base service through ServiceUtil for the given user rather than by
	 * injection.
	 */
	private NodeBaseService getNodeBaseService(WeaUser user) {
		return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
	}
	

}
