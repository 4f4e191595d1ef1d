/*
 * Builds the settings form for a single link between two nodes. It reads the request parameters
 * and loads the stored link, the workflow's base info and, inside a public segment, the segment
 * record. It fills the form data from the request for a row not yet saved (linkId starting with
 * "rowId_"), or else from the stored link with its multi-language values. It then adds items and
 * layout rows based on the source node's type and attributes and on whether the workflow is free.
 * It adds permission and condition-variable flags as custom parameters and returns the form after
 * the module's layout filter.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.AddActionModuleUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is the link settings form; the DAOs and utilities below are injected, and
 * params and user come from the constructor.
 */
public class GetLinkSetFormCmd extends AbstractCommonCommand<WeaForm>{
	
	@Autowired
	NodeLinkDao nodeLinkDao;
	@Autowired
	BaseInfoDao baseInfoDao;
	@Autowired
	WfpComInfoUtil comInfoUtil;
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	@Autowired
	private ConditionSetUtil conditionSetUtil;
	@Autowired
	AddActionUtil addActionUtil;
	@Autowired
	private PathAuthUtil pathAuthUtil;
	@Autowired
	private WfpMultiLangUtil wfpMultiLangUtil;
	@Autowired
	private PublicFlowSegmentDao segmentDao;
	@Autowired
	private WfpConditionUtil wfpConditionUtil;


	@Override
	public BizLogContext getLogContext() {
		// Supplies no business log context for this command.
		return null;
	}

	/**
	 * @param params 入参
	 * @param user 用户
	 */
	public GetLinkSetFormCmd(Map<String, Object> params, WeaUser user) {
		// Stores the raw request map and user in the inherited fields; getNodeLinkSetFrom reads
		// workflowId, linkId, srcNodeId, destNodeId, linkName, isReject, isDefault and, for public
		// segments, segmentId from params.
		this.params = params;
		this.user = user;
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
		
		// All of the work is delegated to getNodeLinkSetFrom; the command context is not used.
		WeaForm weaForm = this.getNodeLinkSetFrom();
		
		return weaForm;
	}

	/**
	 * Builds the form in fixed stages: load entities, fill data, create items, add layout rows in
	 * display order, compute custom parameters, then run the layout filter.
	 */
	private WeaForm getNodeLinkSetFrom() {
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		boolean isPublicSegment = WfpPublicFlowUtil.isPublicSegment(workflowId);
		// Kept as a String because a link not yet saved arrives as "rowId_..." rather than a
		// numeric id; that prefix chooses the data branch below.
		String linkId = DataTransUtil.null2String(params.get("linkId"));
		long destNodeId = DataTransUtil.getLongValue(params.get("destNodeId"));
		long srcNodeId = DataTransUtil.getLongValue(params.get("srcNodeId"));
		String linkName = DataTransUtil.null2String(params.get("linkName"));
		String isReject = DataTransUtil.null2String(params.get("isReject"));
		String isDefault = DataTransUtil.null2String(params.get("isDefault"));
		// The link is looked up by workflow, numeric link id and tenant; a null result is replaced
		// further down.
		WfpNodeLinkEntity wfpNodeLinkEntity = nodeLinkDao.getNodeLinkInfoById(workflowId,
				DataTransUtil.getLongValue(linkId), user.getTenantKey());
		
		WfpBaseInfoEntity baseInfoEntity = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), ModuleUtil.getModule());

		WfpPublicFlowSegmentEntity segmentEntity = null;
		// The segment is loaded only for public segments; a missing one becomes an empty entity so
		// building sourceName cannot dereference null.
		if (isPublicSegment) {
			long segmentId = DataTransUtil.getLongValue(params.get("segmentId"));
			segmentEntity = segmentDao.selectWithMultiById(segmentId, user.getTenantKey(), user.getLanguageId(), false);
			if (segmentEntity == null) {
				segmentEntity = new WfpPublicFlowSegmentEntity();
			}

		}

		// Empty entities stand in for missing rows, so the getters used later still have an object
		// to call.
		if (wfpNodeLinkEntity == null) {
			wfpNodeLinkEntity = new WfpNodeLinkEntity();
		}
		if (baseInfoEntity == null) {
			baseInfoEntity = new WfpBaseInfoEntity();
		}
		// Request values override stored ones only when they are positive or non-empty, so an
		// unsaved link takes its endpoints and name from the request.
		if (srcNodeId > 0) {
			wfpNodeLinkEntity.setSrcNodeId(srcNodeId);
		}
		if (destNodeId > 0) {
			wfpNodeLinkEntity.setDestNodeId(destNodeId);
		}
		if (!linkName.equals("")) {
			wfpNodeLinkEntity.setLinkName(linkName);
		}
		WeaForm weaForm = new WeaForm();
		// Label for the condition editor: the segment name (public segment) or workflow name, a
		// space, then the link name, e.g. "Approval" and "Pass" give "Approval Pass".
		String sourceName =  isPublicSegment ? segmentEntity.getSegmentName()+" "+wfpNodeLinkEntity.getLinkName() : baseInfoEntity.getWorkflowName() + " " + wfpNodeLinkEntity.getLinkName();
		
		// Unsaved row: values come straight from the request and there is no stored condition,
		// multi-language data or additional-rule lookup yet.
		if(linkId.startsWith("rowId_")) {
			weaForm.getData().put("linkName", wfpNodeLinkEntity.getLinkName());
			// Accepts "1" or any casing of "true"; anything else, including empty, gives false.
			weaForm.getData().put("isReject", "1".equals(isReject) || Boolean.parseBoolean(isReject));
			weaForm.getData().put("isDefault", "1".equals(isDefault) || Boolean.parseBoolean(isDefault));
			weaForm.getData().put("tipsInfo", "");
			
			Map<String,Object> conditionData = new HashMap<>();
			
			conditionData.put("conditionKey", "");
			
			conditionData.put("source", ConditionSource.LINK.getType());
			
			conditionData.put("sourceName", sourceName);
			
			weaForm.getData().put("conditionKey", conditionData);
			
			weaForm.getData().put("workflowId",workflowId + "");
			
		}else {			
			// Stored link: the name and tips are resolved through the multi-language utility using
			// the numeric link id.
			weaForm.getData().put("linkName", wfpMultiLangUtil.replaceMutiLangValue4Set(wfpNodeLinkEntity.getLinkName(), WfpMultiLangTableFieldConfEnum.wfp_link_linkname,user,DataTransUtil.getLongValue(linkId)));
			weaForm.getData().put("isReject", wfpNodeLinkEntity.getIsReject() == 1);
			weaForm.getData().put("isDefault", wfpNodeLinkEntity.getIsDefault() == 1);
			weaForm.getData().put("linkNameMultilang", wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_link_linkname,linkId,user));
			if (!isPublicSegment && AddActionModuleUtil.supportAddAction(workflowId, user)) {
				// Long.parseLong needs a numeric linkId here, which this branch expects because
				// the "rowId_" case was taken above.
				weaForm.getData().put("addAction",addActionUtil.hasAddActionByObjIdAndType(workflowId, Long.parseLong(linkId),TriggerTypeEnum.LINK,user));
			}
			weaForm.getData().put("tipsInfo", wfpMultiLangUtil.replaceMutiLangValue4Set(wfpNodeLinkEntity.getTipsInfo(), WfpMultiLangTableFieldConfEnum.wfp_link_tips_info,user,DataTransUtil.getLongValue(linkId)));
			weaForm.getData().put("tipsInfoMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_link_tips_info,linkId+""));

			Map<String,Object> conditionData = new HashMap<>();
			
			// A condition key of zero or below is sent as an empty string, meaning no condition.
			conditionData.put("conditionKey", wfpNodeLinkEntity.getConditionKey() <= 0 ? "" : wfpNodeLinkEntity.getConditionKey() + "");
			
			conditionData.put("source", ConditionSource.LINK.getType());
			
			conditionData.put("sourceName", sourceName);
			
			// The condition store is queried only when a key exists; otherwise hasCondition is
			// false.
			conditionData.put("hasCondition", wfpNodeLinkEntity.getConditionKey() > 0 && this.conditionSetUtil.haveData(wfpNodeLinkEntity.getConditionKey(), this.user));
			
			weaForm.getData().put("conditionKey", conditionData);
			
			weaForm.getData().put("workflowId",workflowId + "");
		}
		
		// The source node's base info drives which items and layout rows appear below.
		WfpNodeBaseEntity srcNodeBaseInfo = comInfoUtil.getWfpNodeBaseComInfo(wfpNodeLinkEntity.getSrcNodeId(), user);
		
		
		WeaFormItem linkNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		linkNameItem.setRequired(true);
		linkNameItem.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_link_linkname, DataTransUtil.getLongValue(linkId),user));
		weaForm.getItems().put("linkName", linkNameItem);
		// The isReject item is created for approve, vote and robot nodes, but its layout row also
		// requires a non-free workflow and a non-fork source node.
		if (srcNodeBaseInfo.getNodeType().equals(WfpNodeType.APPROVE) || srcNodeBaseInfo.getNodeType().equals(WfpNodeType.VOTE) || WfpNodeType.isRobotType(srcNodeBaseInfo.getNodeType())) {
			WeaFormItem isRejectItem = new WeaFormItem(WeaFormItemType.SWITCH);
			weaForm.getItems().put("isReject", isRejectItem);
		}
		WeaFormItem conditionKeyItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		weaForm.getItems().put("conditionKey", conditionKeyItem);

		WeaFormItem isDefaultItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		weaForm.getItems().put("isDefault", isDefaultItem);
		
		WeaFormItem tipsInfoItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		tipsInfoItem.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_link_tips_info , DataTransUtil.getLongValue(linkId),user));
		weaForm.getItems().put("tipsInfo", tipsInfoItem);
		
		
		// Every item is placed in the single group "g1"; each label is fetched by id with a
		// default text used as fallback.
		WeaFormGroup g1 = new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(12680, "出口设置"));

		List<WeaFormLayout> linkNameLayout = new ArrayList<WeaFormLayout>();
		linkNameLayout.add(new WeaFormLayout("linkName", SystemEnv.getHtmlLabelName(18689, "出口名称"), "g1",new String[] {"linkName"}));

		
		List<WeaFormLayout> isRejectLayout = new ArrayList<WeaFormLayout>();
		isRejectLayout.add(new WeaFormLayout("isReject", SystemEnv.getHtmlLabelName(58061, "退回出口"), "g1",new String[] {"isReject"}));

		List<WeaFormLayout> conditionKeyLayout = new ArrayList<WeaFormLayout>();
		conditionKeyLayout
				.add(new WeaFormLayout("conditionKey", SystemEnv.getHtmlLabelName(16119, "出口条件"), "g1",new String[] {"conditionKey"}));

		
		List<WeaFormLayout> isDefaultLayout = new ArrayList<WeaFormLayout>();
		isDefaultLayout.add(new WeaFormLayout("isDefault", SystemEnv.getHtmlLabelName(11265, "默认出口"), "g1",new String[] {"isDefault"}));
	
		List<WeaFormLayout> tipsInfoLayout = new ArrayList<WeaFormLayout>();
		tipsInfoLayout.add(new WeaFormLayout("tipsInfo", SystemEnv.getHtmlLabelName(58065, "出口提示"), "g1",new String[] {"tipsInfo"}));

		weaForm.getGroups().add(g1);
		// The order of the layout adds sets the display order: name, then (if not free) reject
		// switch, condition and default, then tips and additional rules.
		weaForm.getLayout().add(linkNameLayout);
		// 自由流程展示不一样
		if(baseInfoEntity.getIsFree() != 1) {
			// 审批、投票及机器人节点（分叉开始/结束除外）显示退回出口
			if (srcNodeBaseInfo.getNodeType().equals(WfpNodeType.APPROVE)
					|| srcNodeBaseInfo.getNodeType().equals(WfpNodeType.VOTE)
					|| WfpNodeType.isRobotType(srcNodeBaseInfo.getNodeType())) {
				if (!srcNodeBaseInfo.getNodeAttr().equals(WfpNodeAttr.FORK_START) &&  !srcNodeBaseInfo.getNodeAttr().equals(WfpNodeAttr.FORK_END))
					weaForm.getLayout().add(isRejectLayout);
			}
			weaForm.getLayout().add(conditionKeyLayout);
			
			WfpNodeBaseEntity destNodeBaseInfo = comInfoUtil.getWfpNodeBaseComInfo(wfpNodeLinkEntity.getDestNodeId(), user);
			// The default switch is hidden only when the link goes from a fork start to a fork
			// middle node; any other pairing shows it.
			if(!srcNodeBaseInfo.getNodeAttr().equals(WfpNodeAttr.FORK_START) || !destNodeBaseInfo.getNodeAttr().equals(WfpNodeAttr.FORK_MIDDLE)) {
				weaForm.getLayout().add(isDefaultLayout);
			}
			
			
		}
		// 机器人节点及分叉开始/结束节点不显示出口提示
		if (!WfpNodeType.isRobotType(srcNodeBaseInfo.getNodeType()) && !srcNodeBaseInfo.getNodeAttr().equals(WfpNodeAttr.FORK_START) && !srcNodeBaseInfo.getNodeAttr().equals(WfpNodeAttr.FORK_END))
			weaForm.getLayout().add(tipsInfoLayout);
		
		// Same test as used for the addAction data, so item, layout and value appear together.
		if (!isPublicSegment && AddActionModuleUtil.supportAddAction(workflowId, user)) {
			WeaFormItem addActionItem = new WeaFormItem(WeaFormItemType.CUSTOM);
			weaForm.getItems().put("addAction", addActionItem);
			
			List<WeaFormLayout> addActionLayout = new ArrayList<WeaFormLayout>();
			addActionLayout.add(new WeaFormLayout("addAction", SystemEnv.getHtmlLabelName(58062, "附加规则"), "g1",new String[] {"addAction"}));
			
			weaForm.getLayout().add(addActionLayout);
		}
		
		Map<String, Object> customParameters = new HashMap<>();
		
		Map<String, Boolean> permissionInfo = new HashMap<>();
		// Only codes whose code matches PATH_MANAGE's are checked, each stored under its sub-code
		// with the menu permission for the workflow's sub-company.
		for (WorkflowPermissionCode code : WorkflowPermissionCode.values()) {
			
			if (WorkflowPermissionCode.PATH_MANAGE.getCode().equals(code.getCode())) {
				permissionInfo.put(code.getSubCode(), pathAuthUtil.judgeMenuAuth(baseInfoEntity.getSubCompanyId(), code, user));
			}
		}
		
		String viewCode = WorkflowPermissionCode.PATH_MANAGE.getSubCode();
		boolean pathMaintainAuth = this.pathAuthUtil.judgePathMaintainAuth(workflowId, this.user);
		// A menu permission of false falls back to path maintenance permission, so either one
		// grants viewing; the same rule applies to editing below.
		if (!permissionInfo.get(viewCode)) {
			permissionInfo.put(viewCode, pathMaintainAuth);
		}
		
		String editCode = WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode();
		
		if (!permissionInfo.get(editCode)) {
			permissionInfo.put(editCode, pathMaintainAuth);
		}
		
		customParameters.put("permissionInfo", permissionInfo);

		// Public segments never get the hasVariable flag; otherwise it is false unless a stored
		// condition key exists and uses a variable.
		if (!isPublicSegment) {
			// 判断出口条件中是否使用了变量
			boolean hasVariable = false;
			if (wfpNodeLinkEntity.getConditionKey() > 0) {
				hasVariable = this.wfpConditionUtil.checkHasVariableByConditionKey(wfpNodeLinkEntity.getConditionKey(), this.user);
			}
			customParameters.put("hasVariable",hasVariable);
		}

		weaForm.setCustomParameters(customParameters);
		
		// The finished form passes through the layout filter for the current module type and the
		// link-settings card, and that filtered form is returned.
		WeaForm fiterExcuter = layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.LINKSET_BASE, weaForm);
		
		return fiterExcuter;
	}
	
	
	
}
