/*
 * Copies a node's operator configuration (groups, group details, matrices and matrix rules, cycle
 * settings, operators, creators and exclusions) into new rows and rewrites the ids the copied rows
 * hold so they point at the new copies. Each public entry point builds a DataCopyUtil over the
 * caller's DataCopyContext, gives it a table list, calls readData, edits the rows it read, and
 * then calls saveData. The old-to-new id maps held in the context's primary keys (wfp_node.id,
 * wfp_variables.id) drive those edits. A copy type of 1, 2 or 3 decides whether variable ids are
 * resolved through the variable mapping service or through the copy map.
 */
package com.zalmevel.workflow.pathdef.handler.datacopy;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExcludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.VariableMappingService;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;
import com.zalmevel.workflow.pathdef.global.entity.TableConfig;
import com.zalmevel.workflow.pathdef.global.service.DataCopyService;
import com.zalmevel.workflow.pathdef.global.util.datacopy.DataCopyUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoflashCreateWorkflowListCacheCmd;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component whose three injected helpers are used only while rewriting group detail and
 * matrix rule rows.
 */
@Component
public class CopyOperatorImpl implements DataCopyService {

	/**
	 * Copies condition sets referenced by group detail rows and returns the new condition key.
	 */
	@Autowired
	ConditionSetUtil conditionSetUtil;

	/**
	 * Converts variable references inside copied condition sets into context fields when copy type
	 * is 1.
	 */
	@Autowired
	WfpConditionUtil wfpConditionUtil;

	/**
	 * Looks up context fields so a matrix rule target can be replaced by the field key instead of
	 * the context id.
	 */
	@Autowired
    WfpContextUtil wfpContextUtil;

	/**
	 * Copy type 1 is the only type that resolves variable ids through VariableMappingService into
	 * context ids.
	 */
	@Override
	public void deletePublicNodeRef(DataCopyContext context) throws Exception {
		doCopy(context, 1);
	}

	/**
	 * Copy types 2 and 3 follow the same path in replaceGroupDt: variable ids are swapped through
	 * the wfp_variables.id copy map.
	 */
	@Override
	public void saveAsNewPublicNode(DataCopyContext context) throws Exception {
		doCopy(context, 2);
	}

	@Override
	public void saveAsNewSegment(DataCopyContext context) throws Exception {
		doCopy(context, 3);
	}

	/**
	 * Copies only the wfp_opt_exclude rows of the copied nodes, fixes the node ids those rows
	 * exclude, refreshes the create-workflow list cache, and then writes the rows.
	 */
	@Override
	public void saveAsNewWorkflow(DataCopyContext context) throws Exception {

		List<TableConfig> tableList = new ArrayList<TableConfig>();
		// The arguments are the table, its foreign-key mapping to tables already copied, and a
		// where clause whose $wfp_node.id$ placeholder is filled from the copied node ids.
		TableConfig table1 = new TableConfig("wfp_opt_exclude", "workflowid=wfp_base.id,nodeid=wfp_node.id,groupid=wfp_opt_group.id,groupdetailid=wfp_opt_groupdt.id", "nodeid in ($wfp_node.id$)");
		table1.setOderByString("order by id");
		tableList.add(table1);

		DataCopyUtil dataCopyUtil = new DataCopyUtil(context);
		dataCopyUtil.setConfig(tableList);
		dataCopyUtil.readData();

		//处理数据
		doReplaceExcludeNodeid(dataCopyUtil);
		// 刷新新建流程列表缓存
		CommandExecutorUtil.execute(new DoflashCreateWorkflowListCacheCmd(context.getUser().getTenantKey(), "saveAsNewWorkflow", ""));

		// saveData runs after doReplaceExcludeNodeid, so the rows are written with the node ids
		// already replaced.
		dataCopyUtil.saveData();
	}

	/**
	 * Only rows whose exclude_type is EXCLUDE_NODEOPERATOR are changed. For those rows
	 * exclude_objs holds a node id and is mapped through wfp_node.id. Other exclusion types keep
	 * exclude_objs as read.
	 */
	private void doReplaceExcludeNodeid(DataCopyUtil dataCopyUtil) throws Exception {
		List<Map<String, Object>> datas = dataCopyUtil.getContextData("wfp_opt_exclude");
		if (datas == null || datas.isEmpty()) {
			return;
		}

		Map<Long, Long> nodeIdMap = dataCopyUtil.getContext().getPrimaryKeys().get("wfp_node.id");
		for (Map<String, Object> data : datas) {
			OperatorExcludeType exclude_type = OperatorExcludeType.getOperatorExcludeType(DataTransUtil.getIntValue(data.get("exclude_type")));
			//排除节点操作者时 exclude_objs 为节点id，替换为新节点id
			if (exclude_type == OperatorExcludeType.EXCLUDE_NODEOPERATOR) {
				long exclude_objs = DataTransUtil.getLongValue(data.get("exclude_objs"));
				// Example: exclude_objs 12 with nodeIdMap {12→345} becomes 345. A node with no
				// positive mapping leaves the value unchanged.
				long newExclude_objs = DataTransUtil.getLongValue(nodeIdMap.get(exclude_objs));
				if (newExclude_objs > 0) {
					data.put("exclude_objs", newExclude_objs);
				}
			}
		}

	}

	//1:删除公共操作者引用源数据 2:保存为新公共操作者 3:保存为新流程片段
	private void doCopy(DataCopyContext context, int copyType) throws Exception {
		// The ids are replaced between readData and saveData, so the edits apply to the rows that
		// were just read and take effect before they are written.
		DataCopyUtil dataCopyUtil = new DataCopyUtil(context);
		dataCopyUtil.setConfig(getConfig());
		dataCopyUtil.readData();
		// 用新的节点ID替换旧的节点id
		replaceGroupDt(dataCopyUtil, copyType);
		dataCopyUtil.saveData();
	}

	/**
	 * Lists parent tables before the tables that reference them. wfp_opt_group comes before
	 * wfp_opt_groupdt, wfp_opt_matrix before wfp_opt_matrixrule, and wfp_opt_supcycset before
	 * wfp_opt_supcycend, so each foreign-key entry names wfp_base, wfp_node or a table listed
	 * earlier.
	 */
	public List<TableConfig> getConfig() {

		List<TableConfig> tableList = new ArrayList<TableConfig>();
		TableConfig table1 = new TableConfig("wfp_opt_group", "workflowid=wfp_base.id,nodeid=wfp_node.id", "nodeid in ($wfp_node.id$)");
		tableList.add(table1);
		TableConfig table2 = new TableConfig("wfp_opt_groupdt", "workflowid=wfp_base.id,nodeid=wfp_node.id,groupid=wfp_opt_group.id", "nodeid in ($wfp_node.id$)");
		tableList.add(table2);
		TableConfig table3 = new TableConfig("wfp_opt_matrix", "workflowid=wfp_base.id,nodeid=wfp_node.id,groupid=wfp_opt_group.id,groupdetailid=wfp_opt_groupdt.id",
				"nodeid in ($wfp_node.id$)");
		tableList.add(table3);
		TableConfig table4 = new TableConfig("wfp_opt_matrixrule", "workflowid=wfp_base.id,nodeid=wfp_node.id,optMatrixId=wfp_opt_matrix.id", "nodeid in ($wfp_node.id$)");
		tableList.add(table4);
		TableConfig table5 = new TableConfig("wfp_opt_supcycset", "workflowid=wfp_base.id,nodeid=wfp_node.id,groupid=wfp_opt_group.id,groupdetailid=wfp_opt_groupdt.id",
				"nodeid in ($wfp_node.id$)");
		tableList.add(table5);
		TableConfig table6 = new TableConfig("wfp_opt_supcycend",
				"workflowid=wfp_base.id,nodeid=wfp_node.id,groupid=wfp_opt_group.id,groupdetailid=wfp_opt_groupdt.id,approvesetid=wfp_opt_supcycset.id", "nodeid in ($wfp_node.id$)");
		tableList.add(table6);
		TableConfig table7 = new TableConfig("wfp_opt_operator", "workflowid=wfp_base.id,nodeid=wfp_node.id,groupdetailid=wfp_opt_groupdt.id,groupid=wfp_opt_group.id",
				"nodeid in ($wfp_node.id$)");
		tableList.add(table7);
		TableConfig table8 = new TableConfig("wfp_opt_create", "workflowid=wfp_base.id,nodeid=wfp_node.id,groupid=wfp_opt_group.id,groupdetailid=wfp_opt_groupdt.id",
				"nodeid in ($wfp_node.id$)");
		tableList.add(table8);
		TableConfig table9 = new TableConfig("wfp_opt_exclude", "workflowid=wfp_base.id,nodeid=wfp_node.id,groupid=wfp_opt_group.id,groupdetailid=wfp_opt_groupdt.id",
				"nodeid in ($wfp_node.id$)");
		tableList.add(table9);
		return tableList;
	}

	// 从三个地方替换新数据的NodeID
	private void replaceGroupDt(DataCopyUtil dataCopyUtil, int copyType) {
		// 操作者
		List<Map<String, Object>> datas = dataCopyUtil.getContextData("wfp_opt_groupdt");
		if (datas == null || datas.isEmpty()) {
			return;
		}
		// The user and the mapping service are resolved once and reused for every row and every
		// matrix rule below.
		WeaUser user = OrgUtil.getCurrentUser();
		VariableMappingService variableMappingService = (VariableMappingService) ServiceUtil.getService(VariableMappingServiceImpl.class, user);
		Map<Long, Long> nodeIdMap = dataCopyUtil.getContext().getPrimaryKeys().get("wfp_node.id");
		Map<Long, Long> variableIdMap = dataCopyUtil.getContext().getPrimaryKeys().get("wfp_variables.id");
		// When no variables were copied, an empty map makes every lookup return null, so the
		// variable-based values are left unchanged.
		variableIdMap = variableIdMap == null ? new HashMap<>() : variableIdMap;
		for (Map<String, Object> data : datas) {
			long oldKey = DataTransUtil.getLongValue(data.get("objectid"));
			String type = DataTransUtil.null2String(data.get("type"));
			// A positive objectid on the node operator types is a node id. The mapped value is
			// written only when the node has a positive entry in the map.
			if (oldKey > 0 && (type.equals(OperatorItemType.NODE_OPERATOR.getType()) || type.equals(OperatorItemType.NODE_CURRENT_OPERATOR.getType()))) {
				// Example: objectid 12 of type NODE_OPERATOR with nodeIdMap {12→345} becomes 345.
				long newKey = DataTransUtil.getLongValue(nodeIdMap.get(oldKey));
				if (newKey > 0) {
					data.put("objectid", newKey);
				}
			}

			// 类型为变量时处理
			OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(DataTransUtil.getIntValue(type));
			long workflowid = DataTransUtil.getLongValue(data.get("workflowid"));
			// Ids below -1 are variable ids. They are rewritten only for item types whose big type
			// is FIELD or MANAGER_CYCLE, and a positive objectid never enters this branch.
			if (oldKey < -1 && operatorItemType != null &&
					(operatorItemType.getBigType() == OperatorBigType.FIELD.getBigType() || operatorItemType.getBigType() == OperatorBigType.MANAGER_CYCLE.getBigType())) {
				// For type 1 the variable is mapped to a context id through the mapping stored for
				// this row's workflow, and the value is written only if that context id is
				// positive.
				if (copyType == 1) {
					VariableMappingEntity varMappingByVarId = variableMappingService.getVarMappingByVarId(oldKey, workflowid, user);
					if (varMappingByVarId != null) {
						long contextid = DataTransUtil.getLongValue(varMappingByVarId.getContextId());
						if (contextid > 0) {
							data.put("objectid", contextid);
						}
					}
				} else {
					// When the variable was copied, the source id is replaced by its entry in
					// variableIdMap. Otherwise objectid keeps the source id.
					if (variableIdMap.get(oldKey) != null) {
						data.put("objectid", variableIdMap.get(oldKey));
					}
				}
			}

			// 等级对象 处理
			String oldLevelObjStr = DataTransUtil.null2String(data.get("levelobj")).trim();
			long oldLevelObj = DataTransUtil.getLongValue(oldLevelObjStr);
			if (!oldLevelObjStr.equals("") && !oldLevelObjStr.contains(",") && oldLevelObj < -1) {
				if (copyType == 1) {
					VariableMappingEntity varMappingByVarId = variableMappingService.getVarMappingByVarId(oldLevelObj, workflowid, user);
					if (varMappingByVarId != null) {
						long contextid = DataTransUtil.getLongValue(varMappingByVarId.getContextId());
						if (contextid > 0) {
							data.put("levelobj", DataTransUtil.null2String(contextid));
						}
					}
				} else {
					if (variableIdMap.get(oldLevelObj) != null) {
						data.put("levelobj", variableIdMap.get(oldLevelObj));
					}
				}
			}

			// 处理条件问题
			long oldConditionkey = DataTransUtil.getLongValue(data.get("conditionkey"));
			if (oldConditionkey > 0) {
				// The condition set is copied with variableIdMap, so variables inside the copied
				// condition point at the copied variables. The new key replaces the old one only
				// when it is positive.
				long newConditionKey = DataTransUtil.getLongValue(conditionSetUtil.copyConditionSet(ConditionSource.OPERATOR.getType(), -1, -1, oldConditionkey, true,
						variableIdMap, OrgUtil.getCurrentUser()));
				if (newConditionKey > 0) {
					data.put("conditionkey", newConditionKey);
				}
			}
		}

		//变量转换为字段(处理条件集合和矩阵规则)
		if (copyType == 1) {
			// The workflow id is taken from the first group detail row and is assumed to apply to
			// all of them.
			long workflowid = DataTransUtil.getLongValue(datas.get(0).get("workflowid"));
			// Collects the condition keys after the loop has replaced them, so the conversion runs
			// on the newly copied condition sets.
			List<Long> conditionkeyList = datas.stream().map(item -> DataTransUtil.getLongValue(item.get("conditionkey"))).filter(key -> key > 0).collect(Collectors.toList());
			if (workflowid > 0 && !conditionkeyList.isEmpty()) {
				wfpConditionUtil.transVarToContext(conditionkeyList, workflowid, user);
			}
		}

		// 需要成员选择的矩阵规则
		List<Map<String, Object>> matrixRuleDatas = dataCopyUtil.getContextData("wfp_opt_matrixrule");
		if (matrixRuleDatas == null || matrixRuleDatas.isEmpty()) {
			return;
		}
		for (Map<String, Object> matrixRuleData : matrixRuleDatas) {
			//目标字段 target_field
			long oldKey = DataTransUtil.getLongValue(matrixRuleData.get("target_field"));
			// Uses the workflow id of the first group detail row, not any id on the matrix rule
			// row.
			long workflowid = DataTransUtil.getLongValue(datas.get(0).get("workflowid"));
			if (oldKey < -1) {
				if (copyType == 1) {
					VariableMappingEntity varMappingByVarId = variableMappingService.getVarMappingByVarId(oldKey, workflowid, user);
					if (varMappingByVarId != null) {
						long contextid = DataTransUtil.getLongValue(varMappingByVarId.getContextId());
						//矩阵规则查找字段
						WfpContextFieldEntity contextField = wfpContextUtil.getContextField(contextid, user);
						if (contextField != null) {
							contextid = DataTransUtil.getLongValue(contextField.getFieldKey());
						}
						if (contextid > 0) {
							matrixRuleData.put("target_field", contextid);
						}
					}
				} else {
					if (variableIdMap.get(oldKey) != null) {
						matrixRuleData.put("target_field", variableIdMap.get(oldKey));
					}
				}
			}
		}
	}

}
