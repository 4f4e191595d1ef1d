/*
 * Handles batch maintenance of node overtime settings. The application-level overtime switch, read
 * through the base-set service, controls both whether the card is shown and whether a save runs. A
 * save gathers every node named in the request and drops end nodes and fork start/end nodes. It
 * then hands those nodes to the overtime service in one batch, together with the selected overtime
 * setting ids and the cover/append mode. Every service is looked up again on each call and bound
 * to the current user.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.base;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeDataDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.BatchOvertimeSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTabEnum;
import com.zalmevel.workflow.engine.maintain.dto.WfpMaintainLayoutDataDTO;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.pathdef.applyset.service.BaseSetService;
import com.zalmevel.workflow.pathdef.applyset.service.impl.base.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.WorkflowOvertimeSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.WorkflowOvertimeSetServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.NODE_BASE_OVER_TIME_SET, enable = true, desc = "节点设置-基础设置-超时设置，批量维护实现类")
public class WfpBatchMaintainOvertimeSetImpl extends WfpBatchMaintainBaseHandler {

	/**
	 * Used only by overtimePermission, to record failures while reading the application settings.
	 */
	private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainOvertimeSetImpl.class);

	/**
	 * No layout configuration is built for this card.
	 */
	public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
		
		
		return null;
	}

	@Override
	public Object doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
		Map<String, Object> map = new HashMap<>();

		// Each call generates two new ids instead of reading existing ones.
		long workflowId = IdGenerator.generate();
		long nodeId = IdGenerator.generate();
		// Both ids are stored as decimal strings (workflowId + "") rather than as long values.
		map.put("workflowId", workflowId + "");
		map.put("nodeId", nodeId + "");
		return map;
	}

	@Override
	public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity requestParams, WfpMaintainLayoutConfigEntity layoutParams)
			throws Exception {
		
		// 应用设置查询超时设置,判断是否启用了超时
		if (!overtimePermission()) {
			// Reached when the switch is off or could not be read. The save stops here with
			// result=false and a localized message, and no node is read or written.
			Map<String, Object> apiDatas = new HashMap<>();
			apiDatas.put("result", false);
			apiDatas.put("msg", SystemEnv.getHtmlLabelName(184634L, "应用设置中未开启超时设置"));
			return apiDatas;
		}
		

		BatchOvertimeSetEntity batchOvertimeSet = new BatchOvertimeSetEntity();
		
		List<WfpNodeBaseEntity> syncNodes = new ArrayList<>();
		List<WfpMaintainNodeDataDTO> nodeList = requestParams.getNodeList();
		
		// Each DTO carries one workflow id and several node ids. Every (workflowId, nodeId) pair
		// is looked up on its own, and a pair with no stored node is skipped without any error.
		for (WfpMaintainNodeDataDTO wfpMaintainNodeDataDTO : nodeList) {
			
			for (Long nodeId : wfpMaintainNodeDataDTO.getNodeIds()) {
				WfpNodeBaseEntity  wfpNodeBase = getNodeBaseService().getWfpNodeBase(wfpMaintainNodeDataDTO.getWorkflowId(),nodeId);
				if(wfpNodeBase==null){
					continue;
				}
				
				// Type and attribute are both checked, because end nodes are identified by type
				// while fork start/end nodes are identified by attribute.
				WfpNodeType nodeType = wfpNodeBase.getNodeType();
				WfpNodeAttr nodeAttr = wfpNodeBase.getNodeAttr();
				
				
				// 结束节点、虚拟并发开始节点、虚拟并发结束节点，剔除后同步
				if(nodeType==WfpNodeType.END || nodeAttr==WfpNodeAttr.FORK_START || nodeAttr==WfpNodeAttr.FORK_END){
					continue;
				}
				
				// If every node is filtered out, the service still receives an empty list.
				syncNodes.add(wfpNodeBase);
			}
			
		}
		
		
		// 需要同步的节点
		batchOvertimeSet.setSyncNodes(syncNodes);
		
		
		// 需要应用的已超时设置
		Map<String, Object> formDatas = requestParams.getFormDatas();
		// Both form values are converted to long by DataTransUtil.
		batchOvertimeSet.setWorkflowId(DataTransUtil.getLongValue(formDatas.get("workflowId")));
		batchOvertimeSet.setNodeId(DataTransUtil.getLongValue(formDatas.get("nodeId")));

		// selectedRowKeys arrives as a JSON array string; for example, "[11,12]" parses to the
		// list [11L, 12L].
		String selectedRowKeys = DataTransUtil.null2String(formDatas.get("selectedRowKeys"));
		List<Long> overtimeIds = JSONObject.parseArray(selectedRowKeys, Long.class);
		batchOvertimeSet.setOvertimeIds(overtimeIds);

		// 覆盖/追加
		batchOvertimeSet.setUpdateType(requestParams.getCoverType());
		
		// The service's result map is returned unchanged as the save response.
		return getOvertimeSetService().saveBatchOvertime(batchOvertimeSet);
	}

	/**
	 * Builds one log entry per batch save. It records the cover mode, the summary of the adjusted
	 * node range and the summary of the adjusted items.
	 */
	public void doWriteLog(WfpMaintainLayoutDataDTO dataDTO ,WeaUser currentUser) throws Exception {
		
		
		WfpBatchMaintainCardEnum cardEnum = WfpBatchMaintainCardEnum.NODE_BASE_OVER_TIME_SET;

		WfpBatchMaintainTabEnum belongTab = WfpBatchMaintainTabEnum.NODE_BASE_SET;
		// A LinkedHashMap keeps the three log values in insertion order: mode, then nodes, then
		// items.
		Map<String, String> logValues = new LinkedHashMap<String, String>();
		
		
		String coverStr ="";
		// 覆盖
		if(dataDTO.getCoverType()==1){
			coverStr = SystemEnv.getHtmlLabelName(90408L, "覆盖");
		}else{
			// 追加
			coverStr = SystemEnv.getHtmlLabelName(90409L, "追加");
		}
		logValues.put(SystemEnv.getHtmlLabelName(104763L, "设置项维护方式"), coverStr);
		
		
		// 调整审批流节点
		String rangeLogStr = DataTransUtil.null2String(dataDTO.getRangeLogStr());
		logValues.put(SystemEnv.getHtmlLabelName(115453L, "调整审批流节点"), rangeLogStr);
		
		
		// 调整设置项
		String itemLogStr = DataTransUtil.null2String(dataDTO.getItemLogStr());
		logValues.put(SystemEnv.getHtmlLabelName(102547L, "调整设置项"), itemLogStr);
		
		
		WfpLogSmallType logSmallType = WfpLogSmallType.BATCH_MAINTAIN_NODE;
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(logSmallType);
		// The target id is a fixed literal, not the id of any workflow or node.
		logEntity.setTargetId("123456789");
		// Each label is looked up by its id, with the enum desc as the default text, and the two
		// are joined as "<tab label>-<card label>". The same text is also used as the operate
		// description.
		String targetName = SystemEnv.getHtmlLabelName(belongTab.getLabelId(), belongTab.getDesc()) + "-" + SystemEnv.getHtmlLabelName(cardEnum.getLabelId(), cardEnum.getDesc());
		logEntity.setTargetName(targetName);
		logEntity.setOperateType(WfLogOperateType.ADD);
		logEntity.setOperatedesc(targetName);
		logEntity.setNewValues(logValues);
		
		// Runs after the entity is fully populated; any exception propagates to the caller of
		// doWriteLog.
		WfpLogCommonUtil.writeLog(logEntity);
		
	}

	public boolean needEnable() {
		
		// 应用设置中是否开启超时设置 开启后才展示
		return overtimePermission();
	}
	
	
	/**
	 * 
	 * @方法名称: getOvertimeSetService </br>
	 * @功能描述: <超时设置Service>
	 */
	public WorkflowOvertimeSetService getOvertimeSetService() {
		// The service is fetched again on every call, so it is always bound to whoever the current
		// user is at that moment.
		return (WorkflowOvertimeSetService) ServiceUtil
				.getService(WorkflowOvertimeSetServiceImpl.class, OrgUtil.getCurrentUser());
	}
	
	/**
	 * 
	 * @方法名称: getNodeBaseService </br>
	 * @功能描述: <节点基础Service>
	 */
	public NodeBaseService getNodeBaseService() {
		return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getCurrentUser());
	}
	
	/**
	 * 
	 * @方法名称: getBaseSetService </br>
	 * @功能描述: <应用设置基础设置>
	 */
	public BaseSetService getBaseSetService() {
		return (BaseSetService) ServiceUtil.getService(BaseSetServiceImpl.class, OrgUtil.getCurrentUser());
	}
	
	/**
	 * Reads the current user's base settings (second argument false) and converts useOverTime to a
	 * boolean. Any exception is logged and the switch is treated as off; this includes the
	 * NullPointerException raised when no settings object is returned.
	 */
	private boolean overtimePermission() {
		try {
			WfpApplyBaseSetEntity baseSetInfo = getBaseSetService().getBaseSetInfo(OrgUtil.getCurrentUser(), false);
			return BoolTransUtil.toBool(baseSetInfo.getUseOverTime());
		} catch (Exception e) {
			log.error("err", e);
		}
		return false;
	}
	
	

}
