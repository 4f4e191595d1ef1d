/*
 * For the WORKFLOW variable-reference scene, reports where variables are used by operator
 * settings. Two methods delegate to an OperatorSetService fetched through ServiceUtil for the
 * given user on each call. getBeReferredVariableIds instead queries three injected DAOs directly,
 * widens the search to public nodes the workflow references, and merges their ids into one list.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableDetailReferEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableReferEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.annotation.WfpVariable;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.service.VariableReferService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetRefPublicNodesByWfIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WfpVariable(variableReferScene = WfpVariableReferScene.WORKFLOW)
public class OperatorVariableReferServiceImpl implements VariableReferService{
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Spring injects these three DAOs, and only getBeReferredVariableIds reads from them.
	 */
	@Autowired
	OperatorSetDao operatorSetDao;
	@Autowired
	OperatorMatrixRuleDao operatorMatrixRuleDao;
	@Autowired
	OperatorSupCycSetDao operatorSupCycSetDao;

	@Override
	public List<WfpVariableReferEntity> getVariableReferInfo(long varId, WeaUser user) {
		// The service is looked up for the passed user on every call rather than injected.
		OperatorSetService operatorSetService = ServiceUtil.getService(OperatorSetServiceImpl.class, user);
		return operatorSetService.getVariableReferInfoByVarId(varId, user);
	}

	@Override
	public List<Long> getBeReferredVariableIds(long workflowId, WeaUser user) {
		// Stays null when workflowId is zero or negative, and that null is passed to the DAO calls
		// below.
		List<Long> pubNodeIds = null;
		try {
			if (workflowId > 0) {
				//当前流程引用的公共节点
				pubNodeIds = CommandExecutorUtil.execute(new GetRefPublicNodesByWfIdCmd(workflowId, user));
			}
		} catch (Exception e) {
			// A failed lookup is logged and rethrown, so no incomplete id list is returned.
			logger.info("VariableReferServiceTestImpl getBeReferredVariableIds GetRefPublicNodesByWfIdCmd ERROR:",e);
			throw new RuntimeException(e);
		}
		List<Long> variableIdsByWorkflowId = new ArrayList<>();
		// Every query below is restricted to the user's tenant key.
		List<Long> objIds = operatorSetDao.getVariableObjIdsByWorkflowId(workflowId, pubNodeIds, user.getTenantKey());
		List<String> levelObjIds = operatorSetDao.getVariableLevelObjIdsByWorkflowId(workflowId, pubNodeIds, user.getTenantKey());
		//当前流程被操作者设置 部门矩阵 设置信息引用的变量值
		
		List<String> pubNodeIdStrList = new ArrayList<>();
		// The public node ids are converted to strings because the matrix and cycle DAOs take them
		// through WfpOperatorUtil.transList. A null list leaves the string list empty.
		if(pubNodeIds != null) {
			for (Long pubNodeId : pubNodeIds) {
				pubNodeIdStrList.add(DataTransUtil.null2String(pubNodeId));
			}
		}
		List<Long> targetFieldIds = operatorMatrixRuleDao.getVariableTargetFieldIdsByWorkflowId(workflowId,
							WfpOperatorUtil.transList(pubNodeIdStrList), user.getTenantKey());
		List<Long> targetIds = operatorSupCycSetDao.getVariableTargetIdsByWorkflowId(workflowId,
							WfpOperatorUtil.transList(pubNodeIdStrList), user.getTenantKey());
		// Merges results in a fixed order: objIds, targetFieldIds, targetIds, then levelObjIds.
		// Null or empty results are skipped and duplicates are kept, so objIds [5, 7],
		// targetFieldIds [7] and targetIds null give [5, 7, 7].
		if (objIds != null && !objIds.isEmpty()) variableIdsByWorkflowId.addAll(objIds);
		if (targetFieldIds != null && !targetFieldIds.isEmpty()) variableIdsByWorkflowId.addAll(targetFieldIds);
		if (targetIds != null && !targetIds.isEmpty()) variableIdsByWorkflowId.addAll(targetIds);
		if(levelObjIds!=null && !levelObjIds.isEmpty()) {
			// Level ids arrive as strings and are converted one by one with
			// DataTransUtil.getLongValue.
			for(String levelObjId:levelObjIds) {
				variableIdsByWorkflowId.add(DataTransUtil.getLongValue(levelObjId));
			}
		}
		return variableIdsByWorkflowId;
	}

	/**
	 * Delegates to the service's detail lookup, narrowed to both the variable id and the workflow
	 * id.
	 */
	@Override
	public List<WfpVariableDetailReferEntity> getVarDetailReferInfo(long varId, long workflowId, WeaUser user) {
		OperatorSetService  operatorSetService = (OperatorSetService ) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
		return operatorSetService.getVariableReferInfoDetailByVarId(varId, workflowId, user);
	}

}
