/*
 * Loads the add-operation records that match the given query entity and attaches two display lists
 * to each one before returning the same list. Each record's detail rows are split on performId.
 * Rows with performId -1 become id/name entries in objList, with names looked up through
 * NodeBaseService. All other rows give their performId to one batch RPC to the data-rule service,
 * whose results fill performList. An RpcException from that call is logged and leaves performList
 * empty for that record, while objList is still set.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperateDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.datarule.api.WdBaseRest;
import com.zalmevel.workflow.datarule.entity.WdDataRuleInfoEntity;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDetailDao;
import com.zalmevel.workflow.pathdef.path.util.AddOperationUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAddOperationForRestCmd extends AbstractCommonCommand<List<WfpAddOperationEntity>> {
	private static Logger log = LoggerFactory.getLogger(GetAddOperationForRestCmd.class);
	/**
	 * Query template for the DAO; its tenant key is also used for every detail lookup below, not
	 * the user's.
	 */
	WfpAddOperationEntity wfpAddOperationEntity;
	@RpcReference(group = "workflow_datarule_engine")
	WdBaseRest wdBaseRest;
	@Autowired
	AddOperationDao addOperationDao;
	@Autowired
	AddOperationDetailDao addOperationDetailDao;

	@Autowired
	AddOperationUtil addOperationUtil;

	public GetAddOperationForRestCmd(WfpAddOperationEntity wfpAddOperationEntity, WeaUser user) {
		this.wfpAddOperationEntity = wfpAddOperationEntity;
		this.user = user;
	}

	@Override
	public List<WfpAddOperationEntity> execute(CommandContext commandContext) {
		List<WfpAddOperationEntity> WfpAddOperationEntityList = addOperationDao
				.getAddOperationForRest(wfpAddOperationEntity);
		for (WfpAddOperationEntity addOperationEntity : WfpAddOperationEntityList) {
			// Runs before the detail lists are built, on each record returned by the DAO.
			addOperationUtil.etConditionKeyTrans(addOperationEntity);
			Long id = addOperationEntity.getId();
			// Details are fetched per record id, so one query runs for each record in the result.
			List<WfpAddOperateDetailEntity> operateDetailSet = addOperationDetailDao.getAddOperateDetail(id, wfpAddOperationEntity.getTenantKey());
			List<Map<String, Object>> objList = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> performList = new ArrayList<Map<String, Object>>();
			// Looked up again on every outer iteration with the current user.
			NodeBaseService baseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, this.user);
			List<Long> dataRuleIds = new ArrayList<>();
			for (WfpAddOperateDetailEntity wfpAddOperateDetailEntity : operateDetailSet) {
				// A performId of -1 marks a flow-element row; any other value is taken as a
				// data-rule id.
				if (wfpAddOperateDetailEntity.getPerformId() == -1) {
					// 流程元素
					Map<String, Object> nodeMap = new LinkedHashMap<String, Object>();
					// objId 2 gets a fixed label and the Integer id 2, while every other id is
					// stored as a String, e.g. objId 15 gives "15".
					if (wfpAddOperateDetailEntity.getObjId() == 2) {
						nodeMap.put("id", 2);
						nodeMap.put("name", SystemEnv.getHtmlLabelName(20043L, "审批结束"));
					} else {
						nodeMap.put("id", wfpAddOperateDetailEntity.getObjId() + "");
						WfpNodeBaseEntity wfpNodeBase = baseService.getWfpNodeBase(addOperationEntity.getWorkflowId(), wfpAddOperateDetailEntity.getObjId());
						// A node that is missing or has a deleteType other than 0 is shown with a
						// bracketed "deleted" label instead of its name.
						if (wfpNodeBase != null && wfpNodeBase.getDeleteType() == 0) {
							nodeMap.put("name", wfpNodeBase.getNodeName());
						} else {
							nodeMap.put("name", "("+ SystemEnv.getHtmlLabelName(83430L, "节点已删除")+")");
						}
					}
					objList.add(nodeMap);
				} else {
					dataRuleIds.add(wfpAddOperateDetailEntity.getPerformId());
				}
			}
			
			//去触发规则rest接口取数
			try {
				WeaverSentinelContext.setDowngradeType(false);
				// Called once per record, even when dataRuleIds is empty.
				List<WdDataRuleInfoEntity> dataRuleInfos = wdBaseRest.newReturnShowRuleBatch(dataRuleIds);
				for (WdDataRuleInfoEntity dataRuleInfo : dataRuleInfos) {
					HashMap<String, Object> performMap = new LinkedHashMap<String, Object>();
					// Ids are turned into Strings, matching the format of the non-end objList
					// entries.
					performMap.put("id", dataRuleInfo.getId() + "");
					performMap.put("name", dataRuleInfo.getName());
					performList.add(performMap);
				}
			} catch (RpcException e) {
				log.error("获取触发规则列表rest报错", e);
			}
			// Set after the try block, so objList still reaches the caller when the rule lookup
			// failed.
			addOperationEntity.setObjList(objList);
			addOperationEntity.setPerformList(performList);
		}
		return WfpAddOperationEntityList;
	}

	@Override
	public BizLogContext getLogContext() {
		// Returns null, so this command supplies no business-log context.
		return null;
	}

}
