/*
 * Decides whether the current user may force-take-back a workflow request and writes the verdict,
 * fail message and looked-up data onto the shared RequestForceBackEntity. execute loads the
 * request, picks the user's relevant operate record and checks that the take-back menu is enabled
 * at that node, then judgeBackSet reads the node's flow-control flags. When only the before-flow
 * flag is on, judgeNextNodeIsView follows flow records to the next node with operators, or falls
 * back to judgeSameNodeIsView, and denies if anyone there already acted or viewed. execute must
 * run first, because it fills requestId, workflowId and the entity fields the helpers read.
 */
package com.zalmevel.workflow.core.cmd.flow.requestback.forceback;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.forceback.RequestForceBackEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.OperateMenuNameUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 强制收回权限判定
 */
public class JudgeForceBackSetCmd extends AbstractCommand<RequestForceBackEntity> {

	private Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * RPC client used to build node entities by id and to list a fork's middle nodes; its calls
	 * can throw, and only some call sites catch.
	 */
	@RpcReference(group = "workflow_engine")
	WfpNodeRest wfpNodeRest;
	
	@Autowired
	OperateDao operateDao;
	
	@Autowired
	OperateSelectDao operateSelectDao;
	
	@Resource
	private OperateLogDao operateLogDao;
	
	@Autowired
	OperateAgentDao operateAgentDao;
	
	@Autowired
	OperateConsulDao operateConsulDao;
	
	@Autowired
	FlowInfoDao flowInfoDao;
	
	@Autowired
	RejectApplyDao rejectApplyDao;
	
	@Autowired
	RequestBaseDao requestBaseDao;
	
	@Autowired
	CurrentNodeDao currentNodeDao;
	
	/**
	 * RPC client for the per-node flow-control config that holds the before-flow and after-flow
	 * take-back flags.
	 */
	@RpcReference(group = "workflow_engine")
	WfpLoadNodeConfigRest wfpLoadNodeConfigRest;
	
	@Autowired
	OperateMenuNameUtil operateMenuNameUtil;
	
	@Autowired
	RequestCommonUtil requestCommonUtil;
	
	/**
	 * Assigned at the start of execute and read by every helper, so the helpers hold valid state
	 * only once execute has set it.
	 */
	private long requestId;
	
	/**
	 * Copied from the request's base info in execute; it addresses node config and node entities
	 * over RPC.
	 */
	private long workflowId;
	
	private RequestForceBackEntity forceBackEntity;
	
	private RequestCommonEntity requestCommonEntity;
	
	/**
	 * Adds its own execute log to the entity's log list at construction, so messages and data
	 * recorded later through cmdExecuteLog reach the caller even after an early return.
	 */
	public JudgeForceBackSetCmd(RequestForceBackEntity forceBackEntity, WeaUser user, boolean isMonitor, RequestCommonEntity requestCommonEntity) {
		super();
		this.forceBackEntity = forceBackEntity;
		this.user = user;
		this.requestCommonEntity = requestCommonEntity;
		cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
		this.forceBackEntity.getCmdExecuteLogs().add(cmdExecuteLog);
	}
	
	@Override
	public RequestForceBackEntity execute(CommandContext commandContext) {
		requestId = forceBackEntity.getRequestId();
		
		// A missing request ends the check at once with a denial; no other data is put on the
		// entity.
		RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
		if(requestBaseInfoEntity==null) {
			forceBackEntity.setCanForceBack(false);
			forceBackEntity.setFailMessage(requestId+I18nUtil.getMsg(66437L, "流程实例不存在", user));
			cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
			return forceBackEntity;
		}
		
		forceBackEntity.setWorkflowId(requestBaseInfoEntity.getWorkflowId());
		workflowId = requestBaseInfoEntity.getWorkflowId();
		
		//默认有权限强制收回
		forceBackEntity.setCanForceBack(true);
		
		// The list comes ordered by weight and getOperatedEntity uses its first element as the
		// default pick. An empty list means the user has no operate record on this request, so
		// take-back is refused with user id and tenant key in the message for tracing.
		List<OperateEntity> lastOperateEntityList = operateDao.getUserAllOperateOrderByWeight(requestId,user.getUserId(), user.getTenantKey());
		if(lastOperateEntityList.size()==0) {
			forceBackEntity.setCanForceBack(false);
			forceBackEntity.setFailMessage(requestId+I18nUtil.getMsg(181837L, "获取用户操作记录异常", user)+" userid:"+user.getUserId()+"  tenantKey:"+user.getTenantKey());
			cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
			return forceBackEntity;
		}
		
		// The chosen record's node is the node the user would take back from; every later check
		// uses it.
		OperateEntity operateEntity = getOperatedEntity(lastOperateEntityList);
		long forceBackNodeId = operateEntity.getNodeId();
		
		// Built before the menu check but stored on the entity only when the menu is enabled;
		// judgeSameNodeIsView later reads its node attribute from the entity.
		WfpNodeEntity backNodeEntity = requestCommonUtil.buildNodeBaseEntity(requestCommonEntity,workflowId, forceBackNodeId, requestId,user);
		
		// The take-back button must be enabled on that node for this request and user; on refusal
		// the operate list is logged to show which records the node was picked from.
		boolean isUseable = operateMenuNameUtil.judgeIsUseable(workflowId, forceBackNodeId, requestId, user.getUserId(), WfpMenuType.TAKE_BACK);
		if(!isUseable) {
			forceBackEntity.setCanForceBack(false);
			forceBackEntity.setFailMessage(requestId+I18nUtil.getMsg(181833L, "{0}按钮未启用", user,"强制收回&SEPARATOR&58981")+"nodeId:"+forceBackNodeId);
			cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
			cmdExecuteLog.setExeCmdData("operateEntityList",lastOperateEntityList);
			return forceBackEntity;
		}
		
		// These must be set before judgeBackSet, because judgeNextNodeIsView and
		// judgeSameNodeIsView read the force-back node id and back node entity from the entity,
		// not from parameters.
		forceBackEntity.setForceBackNodeId(forceBackNodeId);
		forceBackEntity.setBackNodeEntity(backNodeEntity);
		forceBackEntity.setOperateEntityList(lastOperateEntityList);
		forceBackEntity.setBaseInfoEntity(requestBaseInfoEntity);
		forceBackEntity.setLastOperateEntity(operateEntity);
		
		// judgeBackSet may turn canForceBack to false; the entity is returned either way.
		judgeBackSet(forceBackNodeId,lastOperateEntityList);
		
		cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
		return forceBackEntity;
	}
		
	/**
	 * Applies the node's flow-control settings: at least one of the before-flow and after-flow
	 * take-back flags must be on, and when only the before-flow flag is on, the next step must not
	 * have been viewed yet. With the after-flow flag on, take-back is allowed whatever the next
	 * node did.
	 */
	private void judgeBackSet(long nodeId,List<OperateEntity> lastOperateEntityList) {
		WfpNodeFlowControlEntity wfpNodeFlowControlEntity = null;
		
		boolean viewBeforeBack = false;
		boolean viewAfterBack = false;
		
		// A null config, or an RPC failure, leaves both flags false.
		try {
			wfpNodeFlowControlEntity = wfpLoadNodeConfigRest.getFlowControlConfig(new WfBaseParamEntity(workflowId,nodeId, requestId), user.getUserId());
			if(wfpNodeFlowControlEntity!=null) {
				viewBeforeBack = BoolTransUtil.toBool(wfpNodeFlowControlEntity.getBeforeTakeback());
				viewAfterBack = BoolTransUtil.toBool(wfpNodeFlowControlEntity.getAfterTackback());
			}
		} catch (Exception e) {
			logger.error("err", e);
			forceBackEntity.setCanForceBack(false);
			forceBackEntity.setFailMessage(requestId+I18nUtil.getMsg(66431L, "调用SAPI接口异常", user));
			cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
			cmdExecuteLog.setExeCmdData("error",e);
		}
		// Stored even when null, so later steps and the log show which config was used.
		forceBackEntity.setWfpNodeFlowControlEntity(wfpNodeFlowControlEntity);
		
		cmdExecuteLog.setExeCmdData("forceBackSet",wfpNodeFlowControlEntity);
		//流转前、流转后均未设置强制收回权限
		if(!viewBeforeBack&&!viewAfterBack) {
			forceBackEntity.setCanForceBack(false);
			forceBackEntity.setFailMessage(requestId+I18nUtil.getMsg(181602L, "无流程{0}权限", user,"强制收回&SEPARATOR&58981"));
			cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
			return;
		}
		
		// Example: beforeTakeback on, afterTackback off, and the next node's operator already has
		// a record after the user's action; judgeNextNodeIsView returns true and the user is
		// refused.
		if(viewBeforeBack && !viewAfterBack && judgeNextNodeIsView(lastOperateEntityList)){
			forceBackEntity.setCanForceBack(false);
			forceBackEntity.setFailMessage(requestId+I18nUtil.getMsg(181839L, "下一节点已查看", user));
			cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
			return;
		}
		
		return;
	}
	
	/**
	 * Returns true when the step after the user's action has already been touched, so before-flow
	 * take-back is no longer possible. It first looks for the next node that has operators; when
	 * none exists it checks the same node instead.
	 */
	private boolean judgeNextNodeIsView(List<OperateEntity> lastOperateEntityList) {
		// The last operate log is only read here, never set by this command; when it is null the
		// sign check is skipped.
		OperateLogEntity lastOperateLogEntity = forceBackEntity.getLastOperateLogEntity();
		//最后一次操作为加签或减签时，给予收回权限
		if(lastOperateLogEntity!=null && (lastOperateLogEntity.getOperateCode()==OperateLogCodeEnum.JOIN_SIGN||lastOperateLogEntity.getOperateCode()==OperateLogCodeEnum.MINUS_APPROVAL)) {
			logger.info("requestId:"+requestId+",userId:"+user.getUserId()+",强制收回,最后一次操作为"+forceBackEntity.getLastOperateLogEntity().getOperateCode().getDesc()+"操作,给强制收回权限");
			return false;
		}
		
		LocalDateTime operateDateTime = null;
		long nodeId = 0L;
		// Same selection as in execute, so with the same list and log it yields the same record;
		// its operate time bounds the lookups below.
		OperateEntity operateEntity = getOperatedEntity(lastOperateEntityList);
		
		//根据当前操作人记录找出相关记录，分类判定当前节点下一节点是否已查看
		operateDateTime = operateEntity.getOperateDatetime();
		nodeId = operateEntity.getNodeId();
		
		cmdExecuteLog.setExeCmdData("judgeNextNodeIsView",lastOperateEntityList);
		
		List<Long> nodeIds = new ArrayList<>();
		
		//先找下节点编号
		long destNodeId = findLastDestNodeId(nodeId,operateEntity.getOperateDatetime());
		// 0 means no flow record leaves the user's node at all.
		if(destNodeId ==0) {
			//没有下节点时按同节点判定
			return judgeSameNodeIsView(operateEntity);
		}
		
		WfpNodeEntity wfpNodeEntity = null;
		try {
			// A failed RPC is logged and leaves the node null, which counts as not viewed and
			// keeps take-back allowed.
			wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId,destNodeId, requestId), user);
		}catch(Exception e) {
			logger.error("err", e);
		}
		
		if(wfpNodeEntity==null) {
			return false;
		}
		
		// At a fork start each branch's first node counts, taken from the destinations of the flow
		// records out of the fork start.
		if(wfpNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START) {
			List<RequestFlowInfoEntity> requestFlowInfoEntities = flowInfoDao.getDestNodeIdByNodeId(requestId, destNodeId, user.getTenantKey());
			if(requestFlowInfoEntities.size()==0) {
				//分叉节点后无流转记录，视为已查看
				return true;
			}
			
			for(RequestFlowInfoEntity requestFlowInfoEntity:requestFlowInfoEntities) {
				nodeIds.add(requestFlowInfoEntity.getDestNodeId());
			}
		}else if(wfpNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
			// A fork end is passed through: the search restarts from it to reach the node after
			// the join.
			destNodeId = findLastDestNodeId(destNodeId,operateEntity.getOperateDatetime());
			nodeIds.add(destNodeId);
		}
		else {
			nodeIds.add(destNodeId);
		}
		
		// Return applications whose apply node is the user's node add their approve node, so an
		// approver reached by a return request also counts as next; the contains check keeps each
		// id once.
		List<RejectApplyEntity> rejectApplyEntityList = rejectApplyDao.findReturnApplyByRequestId(requestId, user.getTenantKey());
		if(rejectApplyEntityList.size()>0) {
			for(RejectApplyEntity rejectApplyEntity:rejectApplyEntityList) {
				long applyNodeId = rejectApplyEntity.getApplyNodeId();
				long approveNodeId = rejectApplyEntity.getApproveNodeId();
				if(applyNodeId==nodeId && !nodeIds.contains(approveNodeId)) {
					nodeIds.add(approveNodeId);
				}
			}
		}
		
		cmdExecuteLog.setExeCmdData("judgeNextNodeIsView_nodeIds",nodeIds);
		
		if(nodeIds.size()>0) {
			// Any operate record the DAO returns on these nodes for the user's operate time counts
			// as viewed.
			List<OperateEntity> operateEntities = operateDao.findOperateDateByNodeId(requestId, nodeIds, operateDateTime, user.getTenantKey());
			if(operateEntities.size() > 0) {
				return true;
			}
		}
		
		//判断是否撤回
		RequestFlowInfoEntity requestFlowInfoEntity = flowInfoDao.findWithDrawFlowInfoByTime(requestId,operateEntity.getOperateDatetime(),user.getUserId(), user.getTenantKey());
		// A withdraw flow record the DAO finds for this user and operate time also ends the check
		// with true.
		if(requestFlowInfoEntity !=null) {
			cmdExecuteLog.setExeCmdData("judgeNextNodeIsView_isWithDraw",true);
			return true;
		}
		
		// Nothing shows activity after the user, so before-flow take-back stays allowed.
		return false;
	}
	
	/**
	 * Uses only the first flow record out of the node, in the order the DAO returns them, and
	 * follows it through findLastFlowInfo; returns 0 when the node has no outgoing flow record.
	 */
	private long findLastDestNodeId(long nodeId,LocalDateTime startDateTime) {
		List<RequestFlowInfoEntity> requestFlowInfoEntityList = flowInfoDao.getDestNodeIdByNodeId(requestId, nodeId, user.getTenantKey());
		List<Long> nodeIds = new ArrayList<>();
		if(requestFlowInfoEntityList.size()==0) {
			return 0L;
		}
		
		RequestFlowInfoEntity lastFlowInfoEntity = findLastFlowInfo(requestFlowInfoEntityList.get(0),startDateTime);
		long destNodeId = lastFlowInfoEntity.getDestNodeId();
		
		return destNodeId;
	}
	
	//从某节点的流转记录起，找流转后第一个有操作人的节点，遇到分叉或汇合节点停止
	//出现循环流转时返回原流转记录
	private RequestFlowInfoEntity findLastFlowInfo(RequestFlowInfoEntity srcFlowInfo,LocalDateTime startDateTime) {
		
		// Stays null while the first destination already has an operator or is a fork node, and
		// srcFlowInfo is then returned unchanged. Example: src A→B, B has no operator since
		// startDateTime, B→C, C has one; the loop moves once and returns the B→C record, so the
		// caller gets C.
		RequestFlowInfoEntity result = null;
		long destNodeId = srcFlowInfo.getDestNodeId();
		
		//计算过的节点id
		HashSet<Long> hadCalculateNode = new HashSet<>();
		// Visited destinations stop loops: when the chain returns to a node already seen, as in
		// A→B, B→C, C→B, the search returns srcFlowInfo.
		hadCalculateNode.add(destNodeId);

		WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId,destNodeId, requestId), user);
		// A node has an operator when the DAO count for it from startDateTime is above zero.
		boolean nodeHadOPerator = operateDao.nodeHadOperator(requestId,destNodeId, startDateTime, user.getTenantKey())>0;
		// Fork start and fork end nodes stop the walk even without operators, so the caller can
		// handle them itself.
		while(!nodeHadOPerator &&wfpNodeEntity.getNodeAttr()!=WfpNodeAttr.FORK_END&&wfpNodeEntity.getNodeAttr()!=WfpNodeAttr.FORK_START) {
			List<RequestFlowInfoEntity> requestFlowInfoEntityList = flowInfoDao.getDestNodeIdByNodeId(requestId, destNodeId, user.getTenantKey());
			if(requestFlowInfoEntityList!=null && requestFlowInfoEntityList.size()>0) {
				// Only the first outgoing record is followed at each step.
				result = requestFlowInfoEntityList.get(0);
				destNodeId = result.getDestNodeId();
				
				if(hadCalculateNode.contains(destNodeId)){
					//曾存在回退
					return srcFlowInfo;
				}
				
				hadCalculateNode.add(destNodeId);
			}else {
				//如果下一节点没有找到，直接取当前流转
				return srcFlowInfo;
			}
			
			// Reload node and operator count for the new destination so the loop condition tests
			// it.
			wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId,destNodeId, requestId), user);
			nodeHadOPerator = operateDao.nodeHadOperator(requestId,destNodeId, startDateTime, user.getTenantKey())>0;
		}
		
		return result==null?srcFlowInfo:result;
	}
	
	/**
	 * Picks which of the user's operate records stands for their action. A single record is taken
	 * as is; next, one processed by the user on the same node as the last operate log; next, when
	 * the first record is a node or copy operator entry, own or agent, or lies on the end node,
	 * the first non-end record with an operated status, normal or overtime, own or agent;
	 * otherwise the first record. The list must not be empty.
	 */
	private OperateEntity getOperatedEntity(List<OperateEntity> lastOperateEntityList) {
		OperateLogEntity lastOperateLogEntity = forceBackEntity.getLastOperateLogEntity();
		if(lastOperateEntityList.size()==1) {
			return lastOperateEntityList.get(0);
		}
		for(OperateEntity entity:lastOperateEntityList) {
			if(entity.getProcessUser()==user.getUserId().longValue()) {
				if(lastOperateLogEntity!=null && lastOperateLogEntity.getNodeId()==entity.getNodeId()) {
					return entity;
				}
			}
		}
		
		if(lastOperateEntityList.get(0).getIsRemark()==OperateRemarkEnum.NODE_OPERATOR || lastOperateEntityList.get(0).getIsRemark()==OperateRemarkEnum.NODE_OPERATOR_AGENT
				|| lastOperateEntityList.get(0).getIsRemark()==OperateRemarkEnum.CC_OPERATOR || lastOperateEntityList.get(0).getIsRemark()==OperateRemarkEnum.CC_OPERATOR_AGENT
				|| lastOperateEntityList.get(0).getNodeType()==WfpNodeType.END) {
			//节点人操作
			for(OperateEntity operateEntity:lastOperateEntityList) {
				//取非结束节点的已操作记录
				if(operateEntity.getNodeType()!=WfpNodeType.END && 
						(operateEntity.getIsRemark()==OperateRemarkEnum.OPERATED|| operateEntity.getIsRemark()==OperateRemarkEnum.OPERATED_AGENT
						||operateEntity.getIsRemark()==OperateRemarkEnum.OVERTIME_OPERATED|| operateEntity.getIsRemark()==OperateRemarkEnum.OVERTIME_OPERATED_AGENT)) {
					return operateEntity;
				}
			}
		}
		
		return lastOperateEntityList.get(0);
	}
	
	/**
	 * Checks, when no next node exists, whether activity at the current node itself blocks
	 * take-back; true means viewed. Missing current-node data counts as viewed and so denies
	 * take-back.
	 */
	private boolean judgeSameNodeIsView(OperateEntity operateEntity) {
		List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
		if(currentNodeEntityList.size()==0) {
			//没有当前节点，表示无人可操作
			return true;
		}
		
		WfpNodeEntity currentNodeEntity = null;
		Long currentNodeId = null;
		
		// Inside a fork branch several current nodes may exist; the first one lying on a branch of
		// the same fork, found through the fork's middle nodes, is used. Otherwise the first
		// current node is taken.
		if(forceBackEntity.getBackNodeEntity().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
			List<WfpNodeBaseEntity> middleNodeList = wfpNodeRest.getForkMiddleByNodeId(workflowId, requestId, forceBackEntity.getForceBackNodeId(), user.getUserId());
			if(!CollectionUtils.isEmpty(middleNodeList)) {
				// 全部分支列表，用于当前可操作节点判断
				Set<Long> branchAllNodeIdSet = middleNodeList.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toSet());
				for (CurrentNodeEntity nodeEntity : currentNodeEntityList) {
					if(nodeEntity != null && branchAllNodeIdSet.contains(nodeEntity.getNodeId())){
						currentNodeId = nodeEntity.getNodeId();
						break;
					}
				}
			}
		}else {
			currentNodeId = currentNodeEntityList.get(0).getNodeId();
		}
		
		// currentNodeId stays null when no current node lies on the fork's branches, and that
		// counts as viewed below.
		if(currentNodeId !=null) {
			currentNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId,currentNodeId, requestId), user);
		}
		cmdExecuteLog.setExeCmdData("judgeSameNodeIsView_currentNodeEntity",currentNodeEntity);
		
		if(currentNodeEntity==null) {
			//查不到当前节点，视为已查看
			return true;
		}

		// When the user's record is operated and the node they acted on is still current, any
		// record on that node returned for their operate and receive times counts as viewed.
		if((operateEntity.getIsRemark()==OperateRemarkEnum.OPERATED|| operateEntity.getIsRemark()==OperateRemarkEnum.OPERATED_AGENT) &&(forceBackEntity.getForceBackNodeId()== currentNodeEntity.getId())){
			//往操作表里查
			List<Long> nodeIds = new ArrayList<>();
			nodeIds.add(forceBackEntity.getForceBackNodeId());
			
			//按操作时间和接收时间查询
			List<OperateEntity> operateEntities = operateDao.findOperateDateByOperateTime(requestId,nodeIds,operateEntity.getOperateDatetime(),operateEntity.getReceiveDatetime(), user.getTenantKey());
			cmdExecuteLog.setExeCmdData("judgeSameNodeIsView_operateEntity",operateEntity);
			if(operateEntities.size() > 0) {
				return true;
			}
		}
		
		//咨询转待办，判断被咨询人是否在操作后查看
		if(operateEntity.getIsRemark() == OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_TURN_TODO) {
			//取最新一条有效的咨询转待办日志
			List<OperateLogEntity> operateLogList = operateLogDao.findFlowLogByOperateType(requestId, Arrays.asList(OperateLogCodeEnum.CONSULT_TURN_TODO),user.getUserId(), user.getTenantKey());
			if(!CollectionUtils.isEmpty(operateLogList)) {
				// Only logs with deleteType 0 and isInvalid 0 qualify, and the newest by operate
				// time is used.
				Optional<OperateLogEntity> operateLog = operateLogList.stream().filter(item -> item.getDeleteType() ==0 && item.getIsInvalid() ==0).sorted(Comparator.comparing(OperateLogEntity::getOperateDateTime,Comparator.reverseOrder())).findFirst();
				if(operateLog.isPresent()) {
					// A null DAO result becomes an empty set, so with no targets the view check is
					// skipped.
					Set<Long> targetList= Optional.ofNullable(operateConsulDao.findTargetCidByOperateLogId(requestId, operateLog.get().getId(), user.getTenantKey(), 0L)).orElse(new ArrayList<>()).stream().collect(Collectors.toSet());
					if(targetList.size()>0) {
						List<OperateEntity> operateEntities = operateDao.findOperateByCids(requestId,targetList,user.getTenantKey());
						for(OperateEntity operateEntity1:operateEntities) {
							// A target counts only when it viewed strictly after the user's
							// action; a null view time means not viewed.
							if(operateEntity1.getViewDatetime()!=null && operateEntity1.getViewDatetime().isAfter(operateEntity.getOperateDatetime())) {
								return true;
							}
						}
					}
				}
			}
		}
		
		//咨询回复
		if((operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_REPLY || operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_REPLY_AGENT) && (forceBackEntity.getForceBackNodeId()== currentNodeEntity.getId())) {
			// Consult-reply checks apply only while the force-back node is still current. For an
			// agent reply the consult records are keyed by the represented operator's record, so
			// the id is swapped to the be-agent cid when an agent record exists.
			long operateId = operateEntity.getId();
			if(operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_REPLY_AGENT) {
				OperateAgentEntity operateAgentEntity = operateAgentDao.findBeAgentByAgentCid(requestId, operateEntity.getUserId(), operateEntity.getId(), user.getTenantKey());
				if(operateAgentEntity !=null) {
					operateId = operateAgentEntity.getBeAgentCid();
				}
			}
			
			List<Long> consulTakeId = new ArrayList<>();
			// Collects the distinct take cids of consult logs aimed at this record; with none
			// there is nothing to compare, so the method logs the id and returns false.
			List<OperateConsulLogEntity> operateConsulLogEntities = operateConsulDao.findConsulLogByTargetCid(operateId, 1L, user.getTenantKey());
			operateConsulLogEntities.forEach(item -> {
				if(!consulTakeId.contains(item.getTakeCid())) {
					consulTakeId.add(item.getTakeCid());
				}
			});
			
			if(consulTakeId.size()<=0) {
				cmdExecuteLog.addExeCmdMsg("查不到征询数据,operateid:"+operateId);
				cmdExecuteLog.setExeCmdData("judgeSameNodeIsView_operateEntity",operateEntity);
				return false;
			}
			
			List<OperateAgentEntity> operateAgentEntities = operateAgentDao.findByBeAgentCIds(requestId, consulTakeId, user.getTenantKey());
			for (OperateAgentEntity operateAgentEntity:operateAgentEntities) {
				// Each take cid handled by an agent is replaced by the agent's cid, so the agent's
				// view time is checked. Example: take cids [10, 11] and an agent record mapping 11
				// to 25 give [10, 25].
				consulTakeId.replaceAll(item->item.longValue()==operateAgentEntity.getBeAgentCid()?operateAgentEntity.getAgentCid():item.longValue());
			}
			
			List<OperateEntity> operateEntities = operateDao.findOperateByCids(requestId,new HashSet<Long>(consulTakeId),user.getTenantKey());
			for(OperateEntity operateEntity1:operateEntities) {
				if(operateEntity1.getViewDatetime()!=null && operateEntity1.getViewDatetime().isAfter(operateEntity.getOperateDatetime())) {
					return true;
				}
			}
			
			cmdExecuteLog.setExeCmdData("judgeSameNodeIsView_operateEntity",operateEntity);
		}
		
		// No sign of a view was found, so the same-node check leaves take-back allowed.
		return false;
	}

}
