/*
 * Adds the operators picked for add-sign (加签) to each allowed node of a workflow request, writing
 * their operate rows, agent links, agent logs and assistant extension rows. For each node, execute
 * first settles which node, operate round, show order and fork/branch marks the new rows get. It
 * then builds one row per filtered operator, plus one row per agent or assistant when the operator
 * is delegated. Rows are persisted in batches per node. A change record per stored row is
 * collected across all nodes and returned.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperatorRightEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateExtendEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcAddMinusNodeEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateExtendDao;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusRunningDataEntity;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.AgentUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 新增节点操作人
 *
 */
public class InsertAddSignOperateCmd extends AddMinusAbstractCommand<List<RequestOperateModifyDataEntity>> {

	@Autowired
	OperateAgentDao operateAgentDao;
	@Autowired
	OperateExtendDao operateExtendDao;
	@Autowired
	private OperateDao operateDao;
	@Autowired
	private RequestAgentUtil requestAgentUtil;
	@Autowired
	OperateSelectDao  operateSelectDao;
	@Autowired
	private RequestCommonUtil requestCommonUtil;
	@Autowired
	private RequestOperateUtil requestOperateUtil;
	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;


	/**
	 * Hands the running data to the parent's init before any execute call; execute takes its
	 * inputs (allowAddMinusNodes, user, userAuth, requestCommonEntity and others) only from
	 * inherited fields.
	 */
	public InsertAddSignOperateCmd(AddMinusRunningDataEntity addMinusRunningData) {
		super();
		super.init(addMinusRunningData);
	}


	@Override
	public List<RequestOperateModifyDataEntity> execute(CommandContext commandContext) {
		//操作人变更记录
		List<RequestOperateModifyDataEntity>  operateModifyData=new ArrayList<>();
		// The list is registered on the running data before it is filled and is also the return
		// value, gathering records from every node in the loop.
		addMinusRunningData.setOperateModifyData(operateModifyData);

		// Each node is handled on its own: fresh lists, its own round and show-order baseline, and
		// its own batch inserts before the next node starts.
		for (WfcAddMinusNodeEntity allowAddMinusNode : allowAddMinusNodes) {
			RequestFlowTempDataEntity flowTempData = allowAddMinusNode.getAddFlowTempData();

			long addNodeId = allowAddMinusNode.getNodeId();
			LocalDateTime localDateTime = DateTimeUtil.getCurrentDate();
			List<OperatorInfoEntity> filteredOperators = flowTempData.getNodeFilteredOperates();
            List<OperateEntity> operateList = new ArrayList<>();
			List<OperateAgentEntity> operateAgentList = new ArrayList<>();//主-代，只真实代办，
			List<OperateExtendEntity> operateExtendEntities = new ArrayList<>();
			List<OperateAgentEntity> operateAgentLogList = new ArrayList<>();//主-代
			List<UserAgentEntity> userAgentList = new ArrayList<>();
			WfpNodeEntity userCurrentNode = userAuth.getUserCurrentNode();
			long addByUserId = user.getUserId();
			long userCurrentNodeId = userCurrentNode.getId();
			Integer lastOperateRound = 0;
			Integer maxNodeOperatorShowOrder = 0;//经过过滤之后，所有操作人的最大showOrder
			/**
			 * 确定当前操作人数据
			 */
			//当前操作人
			if (userCurrentNodeId == addNodeId
					&& operatorRightEntity.getOperatorRightEnum() == OperatorRightEnum.TO_DO_RIGHT) {
				lastOperateRound = operateDao.findUserMaxUnOperateRoundByTargetNodeId(requestCommonEntity.getRequestId(), userCurrentNodeId,
						user.getUserId(), user.getTenantKey());
				maxNodeOperatorShowOrder = operateDao.findOperatorMaxShowOrderByRequestId(requestCommonEntity.getRequestId(), userCurrentNodeId, user.getTenantKey());
			} else {
				// From here on userCurrentNodeId and userCurrentNode refer to the add node, so
				// every row built below is placed on it.
				userCurrentNodeId = addNodeId;//改用加签节点
				userCurrentNode = wfpNodeRest.buildNodeBaseEntity(
						new WfBaseParamEntity(requestParamData.getWorkflowId(), userCurrentNodeId, requestParamData.getRequestId()), user);
				lastOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(requestCommonEntity.getRequestId(), userCurrentNodeId, user.getTenantKey());
				maxNodeOperatorShowOrder = operateDao.findOperatorMaxShowOrderByRequestId(requestCommonEntity.getRequestId(), userCurrentNodeId, user.getTenantKey());
			}

			//中间点加签全局标识
			long forkMark = 0;
			long branchMark = 0;
			// On a fork-middle node the new rows copy the fork and branch marks of an existing row
			// of the same round; if none is found both marks stay 0 and only a log line is
			// written.
			if (userCurrentNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
				OperateEntity middleNodeForkAndBranchMark = operateSelectDao.findMiddleNodeForkAndBranchMark(
						requestCommonEntity.getRequestId(), userCurrentNodeId, lastOperateRound, user.getTenantKey());
				if (middleNodeForkAndBranchMark != null) {
					forkMark = middleNodeForkAndBranchMark.getForkMark();
					branchMark = middleNodeForkAndBranchMark.getBranchMark();
				} else {
					logger.info("-->userid:{},requestId:{},nodeId:{},operateRound:{},中间点查询为空", user.getUserId(),
							requestCommonEntity.getRequestId(), userCurrentNodeId, lastOperateRound);
				}
			}

			//判断代办申请
			boolean agentIsTodoApplySet = requestAgentUtil.agentIsTodoApplySet(RequestOperateTypeEnum.JOIN_SIGN, user);
			for (OperatorInfoEntity operatorInfo : filteredOperators) {
				// Show order is bumped before each operator, and again for each of its agents.
				// Example: node max 5, operator A with two agents gives A=6, agents 7 and 8, next
				// operator 9. A number is used even when the principal row is not stored.
				maxNodeOperatorShowOrder++;//加1
				OperateUserSourceEnum userSource = OperateUserSourceEnum.ADD_SIGN;
				// Operators that came from a parallel shunt keep that trait under the add-sign
				// source.
				if(OperateUserSourceEnum.isParallel_shunt(operatorInfo.getUserSource())) {
					userSource = OperateUserSourceEnum.ADD_SIGN_PARALLEL_SHUNT;
				}
				long arrivalRoundId = operatorInfo.getArrivalRoundId();

				//助理
				AgentAssistantType agentAssistantType = operatorInfo.getAssistantType();
				//轮询助理
				  boolean agentInTurn =  agentAssistantType == AgentAssistantType.ASSISTANT_IN_TURN;

				//被代理操作人
				long beAgentCId = IdGenerator.generate();

				//操作人表
				OperateEntity operateEntity = new OperateEntity();
				//主表ID
				operateEntity.setId(beAgentCId);
				operateEntity.setCreateTime(localDateTime);
				operateEntity.setUpdateTime(localDateTime);
				operateEntity.setOnebyoneHrmId(operatorInfo.getOnebyoneHrmId());
				operateEntity.setRequestId(requestCommonEntity.getRequestId());
				operateEntity.setWorkflowId(requestCommonEntity.getWorkflowId());
				operateEntity.setNodeId(userCurrentNodeId);
				operateEntity.setNodeType(userCurrentNode.getNodeType());
				operateEntity.setNodeAttr(userCurrentNode.getNodeAttr());
				operateEntity.setUserId(operatorInfo.getUserId());
				operateEntity.setReceiveDatetime(DateTimeUtil.getCurrentDate());
				operateEntity.setIsRemark(OperateRemarkEnum.NODE_OPERATOR);
				operateEntity.setPreIsRemark(OperateRemarkEnum.NODE_OPERATOR);
				operateEntity.setTenantKey(user.getTenantKey());
				operateEntity.setOptGroupId(operatorInfo.getGroupId());
				operateEntity.setOptGroupDetailId(operatorInfo.getGroupDetailId());
				operateEntity.setSignOrder(operatorInfo.getSignOrder());
				operateEntity.setSignGroup(operatorInfo.getSignGroup());
				operateEntity.setForkMark(forkMark);
				operateEntity.setBranchMark(branchMark);
				operateEntity.setAddByUserId(addByUserId);
				operateEntity.setOperateRound(lastOperateRound);//获取当前操作人的最大操作轮次，
				operateEntity.setNodeOrder(userCurrentNode.getBaseInfo().getOrderId());
				operateEntity.setNeedWfBack(1);
				operateEntity.setUserSource(userSource);
				operateEntity.setArrivalRoundId(arrivalRoundId);
				operateEntity.setWorkflowType(requestCommonEntity.getRequestBaseInfo().getWorkflowType());
				operateEntity.setShowOrder(maxNodeOperatorShowOrder);
				operateEntity.setFormOperateLogId(requestCommonEntity.getBatchNumber());
				RequestOperateUtil.setOperatorMasterUserId(operateEntity);

				//且不是转轮询助理人
				if(!agentInTurn){
					operateList.add(operateEntity);
					//操作记录
					RequestOperateModifyDataEntity modifyDataEntity=new RequestOperateModifyDataEntity();
					modifyDataEntity.setOperateId(beAgentCId);
					modifyDataEntity.setModifyType(DataModifyTypeEnum.ADD);
					modifyDataEntity.setUserId(operatorInfo.getUserId());
					modifyDataEntity.setNodeId(userCurrentNodeId);
					modifyDataEntity.setModifyBefore(OperateRemarkEnum.NODE_OPERATOR);
					// The principal's recorded state is OPERATED_BE_AGENT only when it is
					// delegated and the agent is not set to keep it as a to-do; otherwise it stays
					// NODE_OPERATOR.
					modifyDataEntity.setModifyAfter(operatorInfo.isAgent()
							&& !requestAgentUtil.agentIsTodo(agentIsTodoApplySet, agentAssistantType)
							? OperateRemarkEnum.OPERATED_BE_AGENT : OperateRemarkEnum.NODE_OPERATOR);
					operateModifyData.add(modifyDataEntity);
				}

				//此操作人是代办的情况下，需要判断之前的操作人
				//顺序是原操作人 - 代办人 - 助手
				if (operatorInfo.isAgent()) {
					List<WeaUser> assistantUsers = operatorInfo.getAssistantUsers();
					// A non-empty assistant list takes the place of the single agent user, so one
					// operator may yield several agent rows.
					List<WeaUser> agentUsers = assistantUsers != null && assistantUsers.size() > 0 ? assistantUsers : Arrays
							.asList(operatorInfo.getAgentUser());

					// This call must come before operateEntity is reassigned below. It changes the
					// principal object that was already put in operateList, so the new isRemark is
					// what gets inserted. For an in-turn assistant that object is not in the list.
					boolean agentIsTodo = requestAgentUtil.agentIsTodo(agentIsTodoApplySet , agentAssistantType);

					// 被代理操作人的主表状态
					operateEntity.setIsRemark(
							agentIsTodo ? OperateRemarkEnum.NODE_OPERATOR : OperateRemarkEnum.OPERATED_BE_AGENT);
					//代理人
					for (WeaUser agentUser : agentUsers) {
						long agentCid = IdGenerator.generate();
						maxNodeOperatorShowOrder = maxNodeOperatorShowOrder + 1;
						// The variable is reused for each agent row; the principal row stays
						// reachable only through operateList.
						operateEntity = new OperateEntity();
						operateEntity.setId(agentCid);
						operateEntity.setCreateTime(localDateTime);
						operateEntity.setUpdateTime(localDateTime);
						operateEntity.setOnebyoneHrmId(operatorInfo.getOnebyoneHrmId());
						operateEntity.setRequestId(requestCommonEntity.getRequestId());
						operateEntity.setWorkflowId(requestCommonEntity.getWorkflowId());
						operateEntity.setNodeId(userCurrentNodeId);
						operateEntity.setNodeType(userCurrentNode.getNodeType());
						operateEntity.setNodeAttr(userCurrentNode.getNodeAttr());
						operateEntity.setUserId(agentUser.getUserId());
						operateEntity.setReceiveDatetime(DateTimeUtil.getCurrentDate());
						// Agent rows are marked NODE_OPERATOR_AGENT in both current and previous
						// remark, unlike the principal.
						operateEntity.setIsRemark(OperateRemarkEnum.NODE_OPERATOR_AGENT);
						operateEntity.setPreIsRemark(OperateRemarkEnum.NODE_OPERATOR_AGENT);
						operateEntity.setTenantKey(user.getTenantKey());
						operateEntity.setOptGroupId(operatorInfo.getGroupId());
						operateEntity.setOptGroupDetailId(operatorInfo.getGroupDetailId());
						operateEntity.setSignOrder(operatorInfo.getSignOrder());
						operateEntity.setSignGroup(operatorInfo.getSignGroup());
						operateEntity.setForkMark(forkMark);
						operateEntity.setBranchMark(branchMark);
						operateEntity.setAddByUserId(addByUserId);
						operateEntity.setUserSource(userSource);
						operateEntity.setArrivalRoundId(arrivalRoundId);
						operateEntity.setWorkflowType(requestCommonEntity.getRequestBaseInfo().getWorkflowType());
						operateEntity.setOperateRound(lastOperateRound);//获取当前操作人的最大操作轮次，
						operateEntity.setNodeOrder(userCurrentNode.getBaseInfo().getOrderId());
						operateEntity.setNeedWfBack(1);
						operateEntity.setShowOrder(maxNodeOperatorShowOrder);
						operateEntity.setFormOperateLogId(requestCommonEntity.getBatchNumber());
						RequestOperateUtil.setOperatorMasterUserId(operateEntity);

						operateList.add(operateEntity);

						//操作记录
						RequestOperateModifyDataEntity modifyDataEntity=new RequestOperateModifyDataEntity();
						modifyDataEntity.setOperateId(agentCid);
						modifyDataEntity.setModifyType(DataModifyTypeEnum.ADD);
						modifyDataEntity.setUserId(agentUser.getUserId());
						modifyDataEntity.setNodeId(userCurrentNodeId);
						modifyDataEntity.setModifyBefore(OperateRemarkEnum.NODE_OPERATOR);
						modifyDataEntity.setModifyAfter(OperateRemarkEnum.NODE_OPERATOR);
						operateModifyData.add(modifyDataEntity);

						//新代办
						OperateAgentEntity operateAgent = new OperateAgentEntity();
						//主键
						operateAgent.setId(IdGenerator.generate());
						//流程请求id
						operateAgent.setRequestId(requestCommonEntity.getRequestId());
						//工作流id
						operateAgent.setWorkflowId(requestCommonEntity.getWorkflowId());
						//原操作人的userId
						operateAgent.setUserId(operatorInfo.getUserId());
						//代办人id
						operateAgent.setAgentUserId(agentUser.getUserId());
						//主代理操作ID
						operateAgent.setBeAgentCid(beAgentCId);
						//代办操作ID
						operateAgent.setAgentCid(agentCid);
						//需要进行代办的节点
						operateAgent.setNodeId(userCurrentNodeId);
						//数据创建时间
						operateAgent.setCreateTime(DateTimeUtil.getCurrentDate());
						//数据创建人
						operateAgent.setCreator(user.getUserId());
						//租户标识
						operateAgent.setTenantKey(user.getTenantKey());
						//助理
						operateAgent.setAssistantType(agentAssistantType == null ? 0 : agentAssistantType.getType());

						//轮询助理：将原操作人改成假操作人
						if(agentInTurn){
							// The principal row was never stored for an in-turn assistant, so the
							// link points at RequestAgentUtil.assistantBeAgentCid instead of
							// beAgentCId.
							operateAgent.setBeAgentCid(RequestAgentUtil.assistantBeAgentCid);
						}
						//代办
						operateAgentLogList.add(operateAgent);
						userAgentList.add(operatorInfo.getUserAgentEntity());


						// Ordinary agents get a link row in the agent table. In-turn assistants
						// instead get an extension row that ties the assistant's operate row to
						// the original operator as leader.
						if(!agentInTurn){
							operateAgentList.add(operateAgent);
						}else{
							OperateExtendEntity operateExtendEntity = new OperateExtendEntity();

							operateExtendEntity.setId(IdGenerator.generate());
							operateExtendEntity.setRequestId(requestCommonEntity.getRequestId());
							//新生成的操作人ID
							operateExtendEntity.setOperateId(operateEntity.getId());
							//新操作人id
							operateExtendEntity.setOperateUserId(operateEntity.getUserId());//此处真的是新代办人id
							operateExtendEntity.setLeaderId(operatorInfo.getUserId());
							operateExtendEntity.setFromOperateLogId(requestCommonEntity.getBatchNumber());
							operateExtendEntity.setOptGroupDetailId(operatorInfo.getGroupDetailId());
							operateExtendEntity.setCreateTime(DateTimeUtil.getCurrentDate());
							operateExtendEntity.setCreator(user.getUserId());
							operateExtendEntity.setTenantKey(user.getTenantKey());
							operateExtendEntities.add(operateExtendEntity);
						}
					}
				}
			}
			//插入代办数据
			if(operateAgentList.size()>0){
				operateAgentDao.batchInsert(operateAgentList);
			}
			//代办日志
			if(operateAgentLogList.size()>0){
				// The log is written from the two aligned lists built above, covering both link
				// rows and in-turn assistants.
				AgentUtil.createAgentLog(operateAgentLogList,userAgentList,AgentLogTypeEnum.AGENT_LOG);
			}
			if(operateExtendEntities.size()>0){
				operateExtendDao.batchInsert(operateExtendEntities);
			}
			// Runs over the node's full row list before the batch insert, so whatever show order
			// it sets is what gets persisted.
			requestCommonUtil.setShowOrder(operateList, requestCommonEntity.getRequestId(), user.getTenantKey());
			// Operate rows are inserted last for the node, after the agent links and extension
			// rows that reference their ids.
			BatchExecuteSqlUtil.bathchInsertOperate(operateDao, operateList);

		}
		//返回创建的操作人数据
		return operateModifyData;
	}
}
