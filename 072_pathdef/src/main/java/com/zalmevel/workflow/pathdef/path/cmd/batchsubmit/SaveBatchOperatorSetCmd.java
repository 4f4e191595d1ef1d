/*
 * Saves a workflow's batch-operation settings from a request map and writes an audit log entry for
 * the change. execute parses the map into a new WfpBatchSubmitEntity and loads the stored settings
 * through GetBatchSubmitCmd. It then takes an add path or an update path for the three node lists
 * kept through MultiDataUtilNew, storing each returned key on the entity. The add path finishes
 * with DoAddBatchSubmitCmd and the update path with DoUpdateBatchSubmitCmd; on update the old
 * entity also gets display names filled in, so the log can show the values before and after. An
 * Exception thrown anywhere in execute is logged and the method returns false.
 */
package com.zalmevel.workflow.pathdef.path.cmd.batchsubmit;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.TransNodeMultiDataCNName;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command that returns true once the settings and the log entry have been written, and false if an
 * Exception is caught.
 */
public class SaveBatchOperatorSetCmd extends AbstractCommonCommand<Boolean> {

	private final Logger logger = LoggerFactory.getLogger(SaveBatchOperatorSetCmd.class);

	/**
	 * Request values keyed by field name. workflowId, selectOptions and every browser entry's "id"
	 * are cast to String before parsing, so a value of another type ends in the catch block.
	 */
	private Map<String, Object> objectMap;

	/**
	 * Used only to look up the workflow name that becomes the log target name.
	 */
	@Autowired
	private WfpComInfoUtil comInfoUtil;

	public SaveBatchOperatorSetCmd( Map<String, Object> objectMap, WeaUser user){
		this.objectMap = objectMap;
		// user is the inherited command field; it is passed to every nested command and utility
		// call below.
		this.user = user;
	}

	public BizLogContext getLogContext() {
		// Returns null; the log record for this command is built and written inside execute.
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
        try{
			// A missing or non-numeric workflowId throws NumberFormatException here, so nothing is
			// saved and the method returns false.
			long workflowId = Long.parseLong((String)objectMap.get("workflowId"));
			int enabledBatch = DataTransUtil.getIntValue(objectMap.get("enabledBatch"));

			WfpNodeScopeEnum selectOptions = WfpNodeScopeEnum.getNodeScope(Integer.parseInt((String)objectMap.get("selectOptions")));

			List<Map<String, Object>> selectNodes = (List)objectMap.get("selectNodes");
			// Stays an empty list when selectNodes is absent, so the join below yields "" rather
			// than failing.
			List<Long> selectNodeIds = new java.util.ArrayList<>();
			if(selectNodes != null){
				selectNodeIds = selectNodes.stream()
						.map(wfNodeBrowserEntity-> {
							return Long.parseLong((String) wfNodeBrowserEntity.get("id"));//待提报批注节点id值
						})
						.collect(Collectors.toList());
			}
			int allowTurnTodo = DataTransUtil.getIntValue(objectMap.get("allowTurnTodo"));
			int turnTodoOption = DataTransUtil.getIntValue(objectMap.get("turnTodoOption"));
			List<Map<String, Object>> turnTodoNodeBrowser = (List)objectMap.get("turnTodoNodeBrowser");
			// Same parsing as selectNodes, through the shared helper.
			List<Long> turnTodoNodeList = getNodeIdFromNodeBrowser(turnTodoNodeBrowser);

			//加签
			int allowConsult = DataTransUtil.getIntValue(objectMap.get("allowConsult"));
			int consultOption = DataTransUtil.getIntValue(objectMap.get("consultOption"));
			List<Map<String, Object>> consultNodeBrowser = (List)objectMap.get("consultNodeBrowser");
			List<Long> consultNodeList = getNodeIdFromNodeBrowser(consultNodeBrowser);

			//是否提交/直接提交
			int submitTypeOption = DataTransUtil.getIntValue(objectMap.get("submitTypeOption"));
			List<Map<String, Object>> submitTypeBrowser = (List)objectMap.get("submitType");
			// Comma-joined ids of the chosen submit types, for example entries with ids "1" and
			// "3" give "1,3".
			String submitType = getSumitTypeIdStr(submitTypeBrowser);

			// Selected node ids are stored as a comma string, for example [12, 15] becomes
			// "12,15".
			WfpBatchSubmitEntity wfpBatchSubmitEntity = new WfpBatchSubmitEntity( Long.valueOf(workflowId), enabledBatch, selectOptions, StringUtils.join(selectNodeIds, ","));
			wfpBatchSubmitEntity.setAllowTurnTodo(allowTurnTodo);
			wfpBatchSubmitEntity.setTurnTodoOption(turnTodoOption);
			wfpBatchSubmitEntity.setSubmitTypeOption(submitTypeOption);
			wfpBatchSubmitEntity.setSubmitType(submitType);
			wfpBatchSubmitEntity.setAllowConsult(allowConsult);
			wfpBatchSubmitEntity.setConsultOption(consultOption);

			// A null result means no settings exist yet for this workflow, which selects the add
			// path below.
			WfpBatchSubmitEntity wfpBatchSubmitEntityOld = CommandExecutorUtil.execute(new GetBatchSubmitCmd(workflowId, user));
			// 保存到数据库-进行日志记录
			WfpLogEntity logEntity = new WfpLogEntity();
			logEntity.setSmallType(WfpLogSmallType.BATCH_SUBMIT_SET);
			logEntity.setTargetId(workflowId + "");
			WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
			logEntity.setTargetName(baseInfoEntity.getWorkflowName());

			// Assigned on the update path and used only there; the add path keeps its key local to
			// the non-empty check.
			long nodeMultiKey;
			if(wfpBatchSubmitEntityOld == null){
				//新增：
				//选中节点（待提报批注节点）
				if(selectNodeIds != null && !selectNodeIds.isEmpty()) {
					nodeMultiKey = MultiDataUtilNew.addData(workflowId, selectNodeIds, MultiDataSceneEnum.WFP_FUNCTION_BATCHSUBMIT_SELECTNODES, user);
					wfpBatchSubmitEntity.setForeignKey(nodeMultiKey);
					String nodesName= TransNodeMultiDataCNName.transMultiDataCNName(nodeMultiKey, MultiDataSceneEnum.WFP_FUNCTION_BATCHSUBMIT_SELECTNODES, user);
					wfpBatchSubmitEntity.setSelectNodesCn(nodesName);
				}
				//允许转发待办
				long turnTodoNodeFk = MultiDataUtilNew.addData(workflowId, turnTodoNodeList, MultiDataSceneEnum.WFP_FUNCTION_BATCHTURNTODO, user);
				// A key above zero means a list was stored, so only then is its display text
				// resolved for the log.
				if (turnTodoNodeFk > 0){
					wfpBatchSubmitEntity.setTurnTodoNodeLogValue(TransNodeMultiDataCNName.transMultiDataCNName(turnTodoNodeFk, MultiDataSceneEnum.WFP_FUNCTION_BATCHTURNTODO, user));
				}
				wfpBatchSubmitEntity.setTurnTodoNode(turnTodoNodeFk);
				//流程加签
				long consultNodeFk = MultiDataUtilNew.addData(workflowId, consultNodeList, MultiDataSceneEnum.WFP_FUNCTION_BATCHCONSULT, user);
				if (consultNodeFk > 0){
					wfpBatchSubmitEntity.setConsultNodeLogValue(TransNodeMultiDataCNName.transMultiDataCNName(consultNodeFk, MultiDataSceneEnum.WFP_FUNCTION_BATCHCONSULT, user));
				}
				wfpBatchSubmitEntity.setConsultNode(consultNodeFk);
				//直接提交
				if(submitTypeOption == 0){
					wfpBatchSubmitEntity.setSubmitTypeLogValue("");
				}else{
					wfpBatchSubmitEntity.setSubmitTypeLogValue(getSubmitTypeLogValue(wfpBatchSubmitEntity.getSubmitType()));
				}

				// 添加
				String msg = SystemEnv.getHtmlLabelName(206897 , "添加批量操作设置");
				logEntity.setOperatedesc(msg);
				logEntity.setOperateType(WfLogOperateType.ADD);
				CommandExecutorUtil.execute(new DoAddBatchSubmitCmd( wfpBatchSubmitEntity, user));
			}else {
				// 修改
				Long nodeMultiKeyTemp = wfpBatchSubmitEntityOld.getForeignKey();
				if(null != nodeMultiKeyTemp && nodeMultiKeyTemp > 0) {
					String oldNodesName= TransNodeMultiDataCNName.transMultiDataCNName(nodeMultiKeyTemp, MultiDataSceneEnum.WFP_FUNCTION_BATCHSUBMIT_SELECTNODES, user);
					wfpBatchSubmitEntityOld.setSelectNodesCn(oldNodesName);
					nodeMultiKey = MultiDataUtilNew.updateData(workflowId, nodeMultiKeyTemp,  selectNodeIds, MultiDataSceneEnum.WFP_FUNCTION_BATCHSUBMIT_SELECTNODES, user);
				}else{
					// With no stored key, a new selected-node list is added, even when
					// selectNodeIds is empty.
					nodeMultiKey = MultiDataUtilNew.addData(workflowId, selectNodeIds, MultiDataSceneEnum.WFP_FUNCTION_BATCHSUBMIT_SELECTNODES, user);
				}

				String newNodesName= TransNodeMultiDataCNName.transMultiDataCNName(nodeMultiKey, MultiDataSceneEnum.WFP_FUNCTION_BATCHSUBMIT_SELECTNODES, user);
				wfpBatchSubmitEntity.setSelectNodesCn(newNodesName);
				wfpBatchSubmitEntity.setForeignKey(nodeMultiKey);
				// Reusing the stored id makes the update target the existing settings row.
				wfpBatchSubmitEntity.setId(wfpBatchSubmitEntityOld.getId());

				//允许转发待办
				long turnTodoNode = wfpBatchSubmitEntityOld.getTurnTodoNode();
				if(turnTodoNode <= 0) {
					turnTodoNode = MultiDataUtilNew.addData(workflowId, turnTodoNodeList,  MultiDataSceneEnum.WFP_FUNCTION_BATCHTURNTODO, user);
				}else {
					wfpBatchSubmitEntityOld.setTurnTodoNodeLogValue(TransNodeMultiDataCNName.transMultiDataCNName(turnTodoNode, MultiDataSceneEnum.WFP_FUNCTION_BATCHTURNTODO, user));
					turnTodoNode = MultiDataUtilNew.updateData(workflowId, turnTodoNode, turnTodoNodeList, MultiDataSceneEnum.WFP_FUNCTION_BATCHTURNTODO, user);
				}
				wfpBatchSubmitEntity.setTurnTodoNode(turnTodoNode);
				// Resolved again after the write, so the new entity's log text reflects the
				// updated list.
				wfpBatchSubmitEntity.setTurnTodoNodeLogValue(TransNodeMultiDataCNName.transMultiDataCNName(turnTodoNode, MultiDataSceneEnum.WFP_FUNCTION_BATCHTURNTODO, user));
				//流程加签
				long consultNode = wfpBatchSubmitEntityOld.getConsultNode();
				if(consultNode <= 0) {
					consultNode = MultiDataUtilNew.addData(workflowId, consultNodeList, MultiDataSceneEnum.WFP_FUNCTION_BATCHCONSULT, user);
				}else{
					wfpBatchSubmitEntityOld.setConsultNodeLogValue(TransNodeMultiDataCNName.transMultiDataCNName(consultNode, MultiDataSceneEnum.WFP_FUNCTION_BATCHCONSULT, user));
					consultNode = MultiDataUtilNew.updateData(workflowId, consultNode, consultNodeList, MultiDataSceneEnum.WFP_FUNCTION_BATCHCONSULT, user);
				}
				wfpBatchSubmitEntity.setConsultNode(consultNode);
				wfpBatchSubmitEntity.setConsultNodeLogValue(TransNodeMultiDataCNName.transMultiDataCNName(consultNode, MultiDataSceneEnum.WFP_FUNCTION_BATCHCONSULT, user));

				//直接提交
				if(submitTypeOption == 0){
					// The old log text depends on the old option and the new text on the new
					// option; both branches fill the old side the same way.
					wfpBatchSubmitEntityOld.setSubmitTypeLogValue(wfpBatchSubmitEntityOld.getSubmitTypeOption() == 0 ? "" : getSubmitTypeLogValue(wfpBatchSubmitEntityOld.getSubmitType()));
					wfpBatchSubmitEntity.setSubmitTypeLogValue("");
				}else{
					wfpBatchSubmitEntityOld.setSubmitTypeLogValue(wfpBatchSubmitEntityOld.getSubmitTypeOption() == 0 ? "" : getSubmitTypeLogValue(wfpBatchSubmitEntityOld.getSubmitType()));
					wfpBatchSubmitEntity.setSubmitTypeLogValue(getSubmitTypeLogValue(wfpBatchSubmitEntity.getSubmitType()));
				}

				String msg = SystemEnv.getHtmlLabelName(206898 , "修改批量操作设置");
				logEntity.setOperatedesc(msg);

				logEntity.setOperateType(WfLogOperateType.UPDATE);
				// Runs after every key has been set on the entity, so the update writes the new
				// foreign keys with the settings.
				CommandExecutorUtil.execute(new DoUpdateBatchSubmitCmd( wfpBatchSubmitEntity, user));
			}

			//日志输出描述中的选择范围-中文值
			wfpBatchSubmitEntity.setSelectOptionsCn(transSelectNodesCNName(wfpBatchSubmitEntity.getSelectOptions()));
			if(null != wfpBatchSubmitEntityOld) {
				wfpBatchSubmitEntityOld.setSelectOptionsCn(transSelectNodesCNName(wfpBatchSubmitEntityOld.getSelectOptions()));
			}

			// On the add path the old value is null, so the log records only new values.
			logEntity.setOldValues(wfpBatchSubmitEntityOld);
			logEntity.setNewValues(wfpBatchSubmitEntity);
			WfpLogUtil.writeLog(logEntity, user);
			return true;
		}catch (Exception e){
			// Errors are swallowed here; callers only see false.
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * 获取节点范围的显示名称
	 */
	private String transSelectNodesCNName(WfpNodeScopeEnum nodeRange){
		// A null scope gives a null label instead of throwing.
		String value;
		if(null == nodeRange){
			value = null;
		}else{
			// Resolves the label by the enum's label id, falling back to its default name.
			value = SystemEnv.getHtmlLabelName(nodeRange.getLabelId(), nodeRange.getBackName());
		}
		return value;
	}

	private List<Long> getNodeIdFromNodeBrowser(List<Map<String, Object>> nodeBrowser) {
		// A null browser list yields an empty list; otherwise each entry's "id" string is parsed
		// to a Long.
		List<Long> nodeList = new java.util.ArrayList<>();
		if(nodeBrowser != null){
			nodeList = nodeBrowser.stream()
					.map(wfNodeBrowserEntity-> {
						return Long.parseLong((String) wfNodeBrowserEntity.get("id"));
					})
					.collect(Collectors.toList());
		}
		return nodeList;
	}

	private String getSumitTypeIdStr(List<Map<String, Object>> submitTypeBrowser){
		String submitTypeStr = "";
		// A null or empty list gives ""; otherwise ids are joined in list order with commas.
		if (!CollectionUtils.isEmpty(submitTypeBrowser)){
			submitTypeStr = submitTypeBrowser.stream().map(entity->DataTransUtil.null2String(entity.get("id"))).collect(Collectors.joining(","));
		}
		return submitTypeStr;
	}

	private String getSubmitTypeLogValue(String submitTypeStr){
		String submitTypeLogValue = "";
		// Null or empty input returns "" before splitting.
		if (DataTransUtil.null2String(submitTypeStr).length() <=0){
			return submitTypeLogValue;
		}
		List<String> submitTypeIdList = java.util.Arrays.asList(submitTypeStr.split(","));
		for (String id : submitTypeIdList){
			AgentOperaterTypeEnum agentOperaterTypeEnum = AgentOperaterTypeEnum.getAgentOperaterTypeEnumByid(id);
			// Each id's label is followed by a space, so "1,3" gives two labels separated by a
			// space, with one trailing space.
			submitTypeLogValue = submitTypeLogValue + SystemEnv.getHtmlLabelName(agentOperaterTypeEnum.getLabelId(), agentOperaterTypeEnum.getDefaultName()) + " ";
		}
		return submitTypeLogValue;
	}
}
