/*
 * Resolves where an operator condition is used. From a condition key it finds the operator
 * settings that reference it, takes the first, and gathers the workflow, node and source details
 * into a map. execute does the lookups, getSourceName builds the source label, and getTenantKey
 * both picks the tenant and fills user from the current user when it is absent. A key of zero or
 * below, or a key with no settings, yields an empty map.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetOperatorConditionInfoCmd extends AbstractCommonCommand<Map<String,Object>>{
	Logger logger = LoggerFactory.getLogger(GetOperatorConditionInfoCmd.class);
	/**
	 * Condition key to look up; only positive values trigger any query.
	 */
	private long conditionKey;
	@Autowired
	ConditionDao conditionDao;
	@Autowired
	OperatorSetDao operatorSetDao;
	@Autowired
	NodeBaseDao nodeBaseDao;
	@Autowired
	BaseInfoDao baseInfoDao;
	@Autowired
	OperatorGroupDao groupDao;
	/*
	 * 获取条件所在流程节点信息
	 */
	@Override
	public Map<String,Object> execute(CommandContext commandContext) {
		// Called first because it may set user, which the node lookups and getSourceName read
		// afterwards.
		String tenantKey = getTenantKey();
		Map<String,Object> objectMap = new HashMap<>();
		if(conditionKey>0){
			//获取条件所在的权限设置信息
			List<OperatorSetEntity> operatorSetEntityList = operatorSetDao.getOperatorSetByConditionKey(conditionKey,tenantKey);
			if(operatorSetEntityList != null && operatorSetEntityList.size()>0){
				// When several settings share the key, only the first one returned is used.
				OperatorSetEntity operatorSetEntity = operatorSetEntityList.get(0);
				long nodeId = operatorSetEntity.getNodeId();
				long workflowId = operatorSetEntity.getWorkflowId();
				WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfoById(nodeId,tenantKey,user.getLanguageId());
				// A positive node id with no live node falls back to the deleted-node query and
				// takes its first row, so a setting that points at a removed node still reports
				// its name and delete type.
				if(nodeId>0 && wfpNodeBaseEntity==null){
					List<Long> nodeids = new ArrayList<Long>();
					nodeids.add(nodeId);
					wfpNodeBaseEntity = nodeBaseDao.getDeletedNodeListByNodeIds(nodeids, workflowId, tenantKey,user.getLanguageId()).get(0);
				}

				OperatorGroupEntity operatorGroupEntity = groupDao.getOperatorGroupById(operatorSetEntity.getGroupId(),tenantKey);
				// Workflow name, type, version and delete keys are added only for a positive
				// workflowId, while workflowId itself is always put, as a string.
				if(workflowId > 0) {
					WfpBaseInfoEntity wfpBaseInfoEntity = baseInfoDao.getBaseInfo(workflowId,tenantKey,ModuleUtil.getModule());
					objectMap.put("workflowName", wfpBaseInfoEntity.getWorkflowName());
					objectMap.put("workflowType", wfpBaseInfoEntity.getWorkflowType());
					objectMap.put("workflowTypeName", ServiceUtil.getService(TypeSetServiceImpl.class,user).getTypeName(wfpBaseInfoEntity.getWorkflowType()));
					objectMap.put("versionId", wfpBaseInfoEntity.getVersionId());
					objectMap.put("activeWfId", wfpBaseInfoEntity.getActiveWfId());
					objectMap.put("deleteType", wfpBaseInfoEntity.getDeleteType());
				}
				objectMap.put("workflowId", DataTransUtil.null2String(workflowId));
				objectMap.put("sourceName",getSourceName(operatorSetEntity.getGroupId(),operatorSetEntity.getId(),operatorGroupEntity,operatorSetEntity.getSourceType()));
				objectMap.put("sourceId",operatorSetEntity.getId());
				// With no node found, for example for node id 0, nodeName is empty and
				// nodeDeleteType is 0.
				objectMap.put("nodeName", wfpNodeBaseEntity==null?"":wfpNodeBaseEntity.getNodeName());
				objectMap.put("nodeDeleteType", wfpNodeBaseEntity==null?0:wfpNodeBaseEntity.getDeleteType());
			}
		}
		return objectMap;
	}
	
	/**
	 * For supervisor settings the label is the groupType text followed by the itemName text of the
	 * first row from GetOperatorGroupListCmd, which receives the setting id as detail id and -1 as
	 * its fourth argument. If that returns no row or throws (the error is logged), and for every
	 * other source type, the group name is used instead, as an empty string when null.
	 */
	private String getSourceName(long groupId,long groupDetailId,OperatorGroupEntity operatorGroupEntity,OperatorSourceType sourceType){
		if(sourceType==OperatorSourceType.SUPERVISOR_OPERATOR){
			//主管
			try {
				List<Map<String, Object>> operatorSetNameList = CommandExecutorUtil.execute(new GetOperatorGroupListCmd(groupId,groupDetailId, DataTransUtil.null2String(sourceType.getType()),-1,user));
				if(operatorSetNameList!=null && operatorSetNameList.size()>0){
					Map<String, Object> operatorSetNameMap = operatorSetNameList.get(0);
					if(operatorSetNameMap != null){
						StringBuffer operatorSetName = new StringBuffer();
						operatorSetName.append(DataTransUtil.null2String(operatorSetNameMap.get("groupType")));
						operatorSetName.append(DataTransUtil.null2String(operatorSetNameMap.get("itemName")));
						return operatorSetName.toString();
					}
				}
			} catch (Exception e) {
				logger.error("error",e);
			}
		}
		return DataTransUtil.null2String(operatorGroupEntity.getGroupName());
	}
	
	public GetOperatorConditionInfoCmd(long conditionKey){
		this.conditionKey = conditionKey;
	}

	public BizLogContext getLogContext() {
		return null;
	}

    private String getTenantKey() {
        if(user == null) {
            user = OrgUtil.getCurrentUser();
        }
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
