/*
 * Helpers for configuring workflow nodes. Node queries are MyBatis-Plus QueryWrapper conditions
 * limited to the user's tenant and to rows with delete_type 0, and they run as commands through
 * CommandExecutorUtil. Menu helpers take their defaults from the WfpButtonStaticVariable sets, and
 * option builders turn WfpNodeType values into labelled form and search options. Apart from
 * MENU_ORDER, the methods share no state.
 */
package com.zalmevel.workflow.engine.nodeset.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeDataDTO;
import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeMenuDataDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.nodeset.cmd.base.GetNodeByWfIdAndNodeType;
import com.zalmevel.workflow.engine.nodeset.cmd.base.GetNodeInfoByConditionCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.menu.SyncMenuLangForMaintainCmd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class WfpEngineNodeUtil {

	/**
	 * Menu 排序
	 */
	private static int MENU_ORDER = 999;


	/**
	 * 根据工作流ID和节点类型得到节点信息
	 *
	 * @param workflowIds
	 * @param wfpNodeTypeList
	 * @param user
	 * @param excludeSegmentNode
	 * @return
	 */
	public List<WfpMaintainNodeDataDTO> getNodeByWfIdAndNodeType(List<Long> workflowIds,
																 List<WfpNodeType> wfpNodeTypeList,
																 WeaUser user,
																 boolean excludeSegmentNode) {
		return CommandExecutorUtil.execute(new GetNodeByWfIdAndNodeType(workflowIds, wfpNodeTypeList, user, excludeSegmentNode));
	}


	/**
	 * 新增 Maintain Menu 信息 (是否启用  是否在更多菜单  排序)
	 *
	 * @param nodeId
	 * @param type
	 * @return
	 */
	public WfpMaintainNodeMenuDataDTO addMenuForMaintain(long nodeId, WfpMenuType type) {
		// Menu types in notInitMenus get no maintain data, which not() signals.
		// getBatchMaintainNodeMenuType skips the same set, so the two stay consistent.
		if (WfpButtonStaticVariable.notInitMenus.contains(type)) {
			return WfpMaintainNodeMenuDataDTO.not();
		}
		// 默认值
		Map<String, Object> columnData = new HashMap<>();
		// istop comes from topMenu membership, converted by BoolTransUtil.toInt. Every new menu
		// receives the same orderid, MENU_ORDER (999).
		columnData.put("istop", BoolTransUtil.toInt(WfpButtonStaticVariable.topMenu.contains(type)));
		columnData.put("orderid", MENU_ORDER);
		return WfpMaintainNodeMenuDataDTO.allow(columnData);
	}


	/**
	 * 能设置为不可用的按钮类型
	 *
	 * @param type
	 * @return
	 */
	public boolean canSetMenuUseable(WfpMenuType type) {
		// True only for types listed in menuCheckDisable. Any other menu type cannot be made
		// unusable.
		return WfpButtonStaticVariable.menuCheckDisable.contains(type);
	}

	/**
	 * 更新 Maintain Menu 多语言
	 *
	 * @param tempTargetId
	 * @param targetMenuIds
	 * @param user
	 * @return
	 */
	public boolean syncMenuLang(long tempTargetId, List<Long> targetMenuIds, WeaUser user) {
		return CommandExecutorUtil.execute(new SyncMenuLangForMaintainCmd(tempTargetId, targetMenuIds, user));
	}



	/**
	 * 获取环节类型下拉选项数据
	 * @return
	 */
	public List<WeaFormOption> getNodeTypeOption(){
		// Seven node types. getOptionByNodeTypes keeps this array order in the options it returns.
		WfpNodeType[] nodeTypes = new WfpNodeType[]{
				WfpNodeType.START,
				WfpNodeType.APPROVE,
				WfpNodeType.COMMIT,
				WfpNodeType.VOTE,
				WfpNodeType.ROBOT,
				WfpNodeType.WAIT,
				WfpNodeType.END,
		};
		return getOptionByNodeTypes(nodeTypes);
	}

	/**
	 * 根据指定的环节节点，构建option数据
	 * @param nodeTypes
	 * @return
	 */
	public List<WeaFormOption> getOptionByNodeTypes(WfpNodeType[] nodeTypes){
		List<WeaFormOption> result = new ArrayList<>();
		// A null or empty array gives an empty, modifiable list rather than null.
		if(nodeTypes==null || nodeTypes.length==0){
			return result;
		}
		for (WfpNodeType nodeType: nodeTypes) {
			result.add(getOptionByNodeType(nodeType));
		}
		return result;
	}

	/**
	 * 根据环节类型，构建option数据
	 * @param nodeType
	 * @return
	 */
	public WeaFormOption getOptionByNodeType(WfpNodeType nodeType){
		// The option value is the type code as a string. The label comes from
		// SystemEnv.getHtmlLabelName with the type's label id and label. A null nodeType throws
		// NullPointerException.
		return new WeaFormOption(DataTransUtil.null2String(nodeType.getType()), SystemEnv.getHtmlLabelName(nodeType.getLabelId(), nodeType.getLabel()));
	}

	/**
	 * Search-condition counterpart of getOptionByNodeTypes. It has the same null-or-empty rule and
	 * keeps the same order, but builds its items through getConditionByNodeType.
	 */
	public List<WeaSearchConditionOption> getConditionByNodeTypes(WfpNodeType[] nodeTypes){
		List<WeaSearchConditionOption> result = new ArrayList<>();
		if(nodeTypes==null || nodeTypes.length==0){
			return result;
		}
		for (WfpNodeType nodeType: nodeTypes) {
			result.add(getConditionByNodeType(nodeType));
		}
		return result;
	}

	public WeaSearchConditionOption getConditionByNodeType(WfpNodeType nodeType){
		return new WeaSearchConditionOption(DataTransUtil.null2String(nodeType.getType()), SystemEnv.getHtmlLabelName(nodeType.getLabelId(), nodeType.getLabel()));
	}

	/**
	 * 获取操作者相关环节类型下拉选项数据
	 * @return
	 */
	public List<WeaFormOption> getOperatorNodeTypeOption(){
		// Only the approve and commit types, in that order, are offered as operator-related types.
		List<WeaFormOption> nodeTypeOptions = new ArrayList<>();
		nodeTypeOptions.add(getOptionByNodeType(WfpNodeType.APPROVE));
		nodeTypeOptions.add(getOptionByNodeType(WfpNodeType.COMMIT));
		return nodeTypeOptions;
	}

	/**
	 * 根据流程ID获取节点信息
	 * @param workflowId
	 * @param user
	 * @return
	 */
	public List<WfpNodeBaseEntity> getNodeInfoByWorkflowId(long workflowId, WeaUser user){
		// Selects the workflow's nodes for the user's tenant. The delete_type 0 filter leaves out
		// deleted nodes.
		QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("tenant_key",user.getTenantKey());
		queryWrapper.eq("workflowid",workflowId);
		queryWrapper.eq("delete_type",0);
		return CommandExecutorUtil.execute(new GetNodeInfoByConditionCmd(queryWrapper, user));
	}

	/**
	 * 根据节点ID获取节点信息
	 * @param nodeIds
	 * @param user
	 * @return
	 */
	public List<WfpNodeBaseEntity> getNodeInfoByIds(List<Long> nodeIds, WeaUser user){
		QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("tenant_key",user.getTenantKey());
		// The id list goes through WorkflowPageUtil.wrapperIn instead of a plain in condition. The
		// tenant and delete_type filters match getNodeInfoByWorkflowId.
		WorkflowPageUtil.wrapperIn(queryWrapper,"id",nodeIds);
		queryWrapper.eq("delete_type",0);
		return CommandExecutorUtil.execute(new GetNodeInfoByConditionCmd(queryWrapper,user));
	}


	public List<WfpMenuType> getBatchMaintainNodeMenuType() {
		List<WfpMenuType> menuTypeList = new ArrayList<>();
		for (WfpMenuType item : WfpMenuType.values()) {
			// A menu type qualifies for batch maintenance only if it is open, is not CUSTOM and is
			// not in notInitMenus. notInitMenus is the set for which addMenuForMaintain creates
			// nothing.
			if(item.isOpen() && (item != WfpMenuType.CUSTOM) && !WfpButtonStaticVariable.notInitMenus.contains(item)) {
				menuTypeList.add(item);
			}
		}
		return menuTypeList;
	}



	/**
	 * 根据同步范围构建节点查询条件
	 * @param workflowId
	 * @param nodeId
	 * @param syncType
	 * @param syncNodes
	 * @param user
	 * @return
	 */
	public QueryWrapper<Map<String, Object>>  getQueryWrapper(long workflowId, long nodeId, int syncType,
															  String syncNodes, WeaUser user){
		QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("tenant_key", user.getTenantKey());
		queryWrapper.eq("delete_type",0);
		queryWrapper.eq("workflowid",workflowId);
		// The base conditions are tenant, undeleted rows and workflow. A syncType other than
		// INCLUDE or EXCLUDE adds no node filter, so every node of the workflow matches.
		if(syncType == WfpNodeScopeEnum.INCLUDE.getType()){
			// 包含选中环节
			if(!"".equals(syncNodes)){
				// syncNodes must be non-null, comma-separated ids without spaces, because each
				// piece goes to Long.parseLong. An empty string adds no filter.
				List<Long> nodeids = Arrays.stream(syncNodes.split(",")).map(Long::parseLong).collect(Collectors.toList());
				WorkflowPageUtil.wrapperIn(queryWrapper,"nodeid",nodeids);
			}
		}else if(syncType == WfpNodeScopeEnum.EXCLUDE.getType()){
			// 排除选中环节
			if(!"".equals(syncNodes)){
				// The current node is excluded together with the chosen ones: syncNodes "3,5" with
				// nodeId 7 gives not in (3, 5, 7). An empty syncNodes excludes nothing, not even
				// the current node.
				syncNodes = syncNodes+","+ nodeId;
				List<Long> nodeids = Arrays.stream(syncNodes.split(",")).map(Long::parseLong).collect(Collectors.toList());
				WorkflowPageUtil.wrapperNotIn(queryWrapper,"nodeid",nodeids);
			}
		}
		return queryWrapper;
	}
}
