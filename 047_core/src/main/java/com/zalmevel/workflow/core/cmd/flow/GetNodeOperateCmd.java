/*
 * Works out who must act on the next node of a request and stores that list in the shared flow
 * temp data. execute branches on the next node's type. START nodes get the request's own user id,
 * and WAIT or ROBOT nodes get a robot placeholder. Other nodes try three sources in order:
 * last-round operators when a setting asks for them, operators set on a free node, and a full
 * calculation through the operator-set and operator-info services. After that calculation, helper
 * methods fill in transfers, an end-node fallback and add-sign chains. State passes through
 * flowTempData, runtimeData, flowLog and the operateRoundList field.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.LastRoundOperatorEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.core.flow.CalFlowInfoGlobalEntity;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFreeNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastOperatorEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExtendEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoTotalEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetTotalEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.cmd.flow.operator.GetNodeLastRoundOperatorCmd;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastOperatorDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;
import com.zalmevel.workflow.core.util.flow.etTransfer.OperateDataTransferUtil;
import com.zalmevel.workflow.core.util.flow.fork.RequestForkUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 计算下一节点操作者及操作者集合数据
 */
public class GetNodeOperateCmd extends RequestFlowCommonCommand<RequestFlowTempDataEntity>{
	
	/**
	 * Used only to log caught exceptions; progress and timings go to flowLog instead.
	 */
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Both input and output of execute. It supplies the next node, target node and free-node
	 * properties, and it receives the operator lists, flags and error prompt. Only the
	 * two-argument constructor sets it.
	 */
	private RequestFlowTempDataEntity flowTempData;
	@Autowired
	private RequestCommonUtil requestCommonUtil;
	@Autowired
	private OperateDao operateDao;
	@Autowired
	private OperateSelectDao operateSelectDao;
	@Autowired
	FlowInfoDao flowInfoDao;
	@Autowired
	RequestForkUtil requestForkUtil;
	@Autowired
	ForkInfoDao forkInfoDao;
	@Autowired
	OperateAgentDao operateAgentDao;
	@Autowired
    ForecastOperatorDao forecastOperatorDao;
	/**
	 * Reject-with-excluded-approver rounds of the target node of the latest last-round
	 * lookup.
	 */
	List<Integer> operateRoundList ;
	@Autowired
	private OperateDataTransferUtil operateDataTransferUtil;	
	@Autowired
	private WfcRobotUtil wfcRobotUtil;
	@RpcReference(group = "workflow_engine")
	protected WfpNodeRest wfpNodeRest;
    @Autowired
    private DepartMentService departMentService;

    @Autowired
    private GroupService groupService;
    
    @RpcReference(group = "workflow_engine")
	protected WfpTransferSetRest wfpTransferSetRest;
    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;
    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest ;

	public GetNodeOperateCmd() {
		
	}
	
	/**
	 * @param runtimeData
	 * @param flowTempData
	 */
	public GetNodeOperateCmd(RequestRuntimeDataEntity runtimeData, 
			RequestFlowTempDataEntity flowTempData) {
		super(runtimeData);
		this.flowTempData = flowTempData;
	}

	@Override
	public RequestFlowTempDataEntity execute(CommandContext commandContext) {
		List<OperatorInfoEntity> operatorInfoEntityList =  new ArrayList<OperatorInfoEntity>();
		try {	
			WfpNodeEntity nextNode = flowTempData.getNextNode();
			// The last-round type is worked out before the switch and stored on flowTempData, so
			// it is recorded for every node type. Only the default branch uses it to pick
			// operators.
			LastRoundOperatorEnum lastLoadOperatorType = getLastLoadOperatorType();
			flowTempData.setLastLoadOperatorType(lastLoadOperatorType);
			
			switch (nextNode.getNodeType()) {
			// A START node gets a single SIGN operator: the user id from the request base info,
			// which endNodeNotOperatorAddCreater also treats as the creator.
			case START:
				long createId = runtimeData.getRequestBaseInfo().getUserId();
				
				OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
				operatorInfo.setUserId(createId);
				operatorInfo.setUserType(UserType.USER);
				operatorInfo.setSignOrder(SignOrder.SIGN);
				operatorInfoEntityList.add(operatorInfo);
				break;
			// WAIT and ROBOT share one placeholder operator with user id 0. Its display name and
			// email addresses come from the robot setup of this workflow and node.
			case WAIT:
			case ROBOT:
				operatorInfo = new OperatorInfoEntity();
				operatorInfo.setUserId(0L);
				operatorInfo.setUserType(UserType.USER);
				operatorInfo.setSignOrder(SignOrder.SIGN);
				WfpNodeRobotSetDTO robotInfo = wfcRobotUtil.getRobotInfo(runtimeData.getWorkflowId(), nextNode.getId(), user);
				String robotName = wfcRobotUtil.getRobotName(robotInfo);
				operatorInfo.setUserName(robotName);
				List<OperateEmailEntity> requestRobotEmailAddress = wfcRobotUtil.getRequestRobotEmailAddress(runtimeData, robotInfo, runtimeData.getWorkflowId(), nextNode.getId(), user);
				operatorInfo.setOperateEmailEntities(requestRobotEmailAddress);
				operatorInfoEntityList.add(operatorInfo);
				break;
			default:
				// t1 is reset after each step, so every flowLog timing entry shows that step alone
				// and not a running total.
				long t1 = System.currentTimeMillis();
				//加载退回后审批人数据
				List<OperatorInfoEntity> targetNodeOperateorInfoResult =getRejectTargetNodeOperator(lastLoadOperatorType);
				//流程退回驳回之后置为下一个节点的操作人
				if(targetNodeOperateorInfoResult!=null && targetNodeOperateorInfoResult.size()>0){
					// A non-empty last-round list becomes the starting result. A null or empty
					// list leaves the empty list from the top of execute in place.
					operatorInfoEntityList = targetNodeOperateorInfoResult;
				}
				
				// getFreeNodeOperators returns its argument unchanged when the free node has no
				// properties or no operators. Otherwise the configured operators replace any
				// last-round operators, and the free-node flag records whether any were found.
				if(FreePathUtil.isNewFreeNode(flowTempData.getNextNode().getBaseInfo())) {
					operatorInfoEntityList = getFreeNodeOperators(operatorInfoEntityList);
					boolean isGetOperator = operatorInfoEntityList!=null && operatorInfoEntityList.size()>0;
					flowTempData.setFreeNodeOperator(isGetOperator);
					flowLog.addExeCmdLog("free node get operator:" + isGetOperator + ",time:"+ (System.currentTimeMillis() - t1));
					t1 = System.currentTimeMillis();
				}
					
				// The full configuration-driven calculation runs only when neither the last-round
				// operators nor the free-node operators produced anyone.
				if(operatorInfoEntityList.size()==0)
				{
					List<OperatorSetEntity> operatorSetList = null;
					//获取下一节点操作者集合数据
					long requestId = runtimeData.getRequestBaseInfo().getRequestId();
					// The node id is read from flowTempData again rather than from the local
					// nextNode, but both refer to the same getNextNode() value.
					long nodeId = flowTempData.getNextNode().getId();
					// The request's creating user is preferred for the lookup; the current user is
					// used only when runtimeData has no creating user.
					OperatorSetTotalEntity operatorTotalSet = operatorSetRest.getNodeOperatorSet(requestId, nodeId, runtimeData,
							runtimeData.getCreateUser() == null ? user : runtimeData.getCreateUser());
					flowLog.addExeCmdLog("getNodeOperatorSet,time:"+(System.currentTimeMillis()-t1));
					t1 = System.currentTimeMillis();
					// The set list may be null; the loops below and getTargetNodeOperatorIds guard
					// for that.
					operatorSetList = operatorTotalSet.getOperatorSetList();
					// An empty string means the set lookup reported no error. The text is built
					// from the original error before setOperatorSetErrorInfo wraps it, so the log
					// and main tip show the detailed messages.
					String operatorSetError = getOperatorSetErrorInfo(operatorTotalSet.getOperatorErrorEntity());
					if(!"".equals(operatorSetError)){
						// After wrapping, operatorTotalSet holds the 87439 root entity, and that
						// root is what the prompt receives on the next line but one.
						setOperatorSetErrorInfo(operatorTotalSet);
						flowLog.addExeCmdLog(operatorSetError);
						addGetOperatorMsgInfo(operatorSetError,operatorTotalSet.getOperatorErrorEntity());
					}
					// Each set is indexed by id in runtimeData for later steps. The (possibly
					// wrapped) set error is attached to the first set only.
					if(operatorSetList!=null&&operatorSetList.size()>0){
						for (OperatorSetEntity operatorSetEntity : operatorSetList) {
							runtimeData.getOperatorSetEntityMap().put(operatorSetEntity.getId(), operatorSetEntity);
						}
						operatorSetList.get(0).setOperatorErrorEntity(operatorTotalSet.getOperatorErrorEntity());
					}
					//指定节点操作者
					Map<String, List<Long>> targetNodeOperatorIds = getTargetNodeOperatorIds(operatorSetList);
					// The id map is stored on the global calc entity inside runtimeData before
					// getNextNodeOperator, which receives runtimeData as an argument.
					runtimeData.getCalFlowInfoGlobalEntity().setTargetNodeOperatorIds(targetNodeOperatorIds);
					flowLog.addExeCmdLog("getTargetNodeOperatorIds,time:"+(System.currentTimeMillis()-t1));
					t1 = System.currentTimeMillis();
					//获取请求当前字段数据
					Map<Long, List<WfFieldValueEntity>> requestContext = CommandExecutorUtil.execute(new TransOperatorFieldContentCmd(operatorSetList, requestId,
							runtimeData.getSystemContext(), 
							runtimeData.getCreateUser()==null?user:runtimeData.getCreateUser()));
					// requestContext holds the current field values of the request, keyed by a
					// long id, as produced by TransOperatorFieldContentCmd for these operator
					// sets.
					flowLog.addExeCmdLog("getRequestContext,time:"+(System.currentTimeMillis()-t1));
					t1 = System.currentTimeMillis();
					//扩展参数配置
					OperatorExtendEntity operatorExtendParam = new OperatorExtendEntity();
					// Asks the service to confirm operators only when this calculation is of type
					// CAL_NEXT_NODE.
					operatorExtendParam.setConfirmOperator(flowTempData.getCalFlowInfoType() == CalFlowInfoTypeEnum.CAL_NEXT_NODE);
					//获取下一节点操作者
					OperatorInfoTotalEntity operatorInfoTotal = operatorInfoRest.getNextNodeOperator(runtimeData, user,
							operatorSetList,
							requestContext,
							operatorExtendParam);
					// May be null; it is normalised to an empty list a few steps below.
					operatorInfoEntityList = operatorInfoTotal.getOperatorInfoList();
					// A null compete-sign-order map is replaced by an empty map so that putAll
					// never receives null; existing entries with the same keys are overwritten.
					runtimeData.getCompeteSignOrderSetMap().putAll(Optional.ofNullable(operatorInfoTotal.getCompeteSignOrderSetMap()).orElse(new HashMap<>()));
					flowLog.addExeCmdLog("getNextNodeOperator,time:"+(System.currentTimeMillis()-t1));
					t1 = System.currentTimeMillis();
					// Departed and out-of-secret operators are merged into flowTempData per key. A
					// null map from the service is skipped rather than clearing earlier data.
					Map<Long, List<WeaUser>> departureOperatorInfo = operatorInfoTotal.getDepartureOperatorInfo();
					if(departureOperatorInfo != null) {
						flowTempData.getDepartureOperatorInfo().putAll(departureOperatorInfo);
					}
					Map<Long, List<WeaUser>> outOfSecretOperatorInfo = operatorInfoTotal.getOutOfSecretOperatorInfo();
					if(outOfSecretOperatorInfo != null) {
						flowTempData.getOutOfSecretOperatorInfo().putAll(outOfSecretOperatorInfo);
					}
					// The service's filter logs are kept in flowLog under "operatorFilterLog" only
					// when there is at least one entry.
					List<RequestFlowLogEntity> requestFlowLogs = operatorInfoTotal.getRequestFlowLogs();
					if(!CollectionUtils.isEmpty(requestFlowLogs)){
						flowLog.getOperateData().put("operatorFilterLog", requestFlowLogs);
					}
					// The operator-info error is not wrapped under a root entry. Because
					// addGetOperatorMsgInfo overwrites both fields, this message replaces any set
					// error in the main prompt.
					String operatorInfoError = getOperatorSetErrorInfo(operatorInfoTotal.getOperatorErrorEntity());
					if(!"".equals(operatorInfoError)){
						flowLog.addExeCmdLog(operatorInfoError);
						addGetOperatorMsgInfo(operatorInfoError, operatorInfoTotal.getOperatorErrorEntity());
					}
					flowLog.addExeCmdLog("get next node operator end,time:"+(System.currentTimeMillis()-t1));
					// From here on the list is never null, which endNodeNotOperatorAddCreater and
					// the size checks below rely on.
					operatorInfoEntityList = operatorInfoEntityList == null ? new ArrayList<>()
							:operatorInfoEntityList;
					// True as soon as any resolved user has status ONTHEJOB. It stays false for an
					// empty list or a null lookup result.
					boolean hasObJobUser = false;
					if(!operatorInfoEntityList.isEmpty()){
						List<Long> userList = operatorInfoEntityList.stream()
								.map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
						List<WeaUser> weaUserList = OrgUtil.getUserList(userList);
						if(weaUserList != null){
							for(WeaUser weaUser : weaUserList){
								hasObJobUser = hasObJobUser || weaUser.getStatus() == WeaUserStatus.ONTHEJOB ; 
							}
						}
					}
					//自主选择的情况下，如果其他节点人员无一有效，直接删除自主选择数据
					if((operatorInfoEntityList.isEmpty()||!hasObJobUser)  && operatorSetList != null){
						// Runs when the list is empty or has no on-the-job user. The break deletes
						// the stored free-choice data of the first open FREE_CHOSE set only.
						// Closed sets and other types are skipped.
						for(OperatorSetEntity operatorSet : operatorSetList){
							if(operatorSet.getIsOpen()==0){
								continue;
							}
							if(operatorSet.getType()!=OperatorItemType.FREE_CHOSE){
								continue;
							}
							// The delete uses the requestId and nodeId taken above and the current
							// user's id.
							operatorSetRest.deleteFreeChoiceReqOperatorSet(requestId, operatorSet.getId(), nodeId, user.getUserId());
							break;
						}
					}
					//解析超级主管操作者的交接数据
					parseAllSuperCircleOperator(operatorInfoEntityList);
					// Post-processing order matters. Transfers are applied first, and then the
					// end-node fallback and the add-sign operators are appended. Those later
					// additions are therefore never checked for a transfer. flowLog keeps the
					// operator-info error and not the set error.
					flowLog.setOperatorErrorPrompt(operatorInfoTotal.getOperatorErrorEntity());
					//结束节点未计算到操作者，将流程创建人作为操作者
					endNodeNotOperatorAddCreater(operatorInfoEntityList);
					//添加会签人员
					addSignOperator(operatorInfoEntityList);
				}
				break;
			}
			// Logged for every node type, since it follows the switch.
			flowLog.addExeCmdLog("下一节点" + nextNode.getId() + ",操作者数据：" + operatorInfoEntityList.size());
		} catch (Exception e) {
			// Every failure, including RPC failures from the REST calls, ends in this one
			// exception type, and flowLog gets an end date first.
			logger.error("err",e);
			flowLog.addExeCmdLog("计算节点操作者异常");
			flowLog.addExeCmdLog("errType:"+e.getClass().getName());
			addRpcErrType(e);
			flowLog.setEndDate(DateTimeUtil.getCurrentDate());
			throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_CORE_DATA_EXCEPTION);
		}
		// Both fields get the same list instance, so a later change through one is seen through
		// the other.
		flowTempData.setNodeFilteredOperates(operatorInfoEntityList);
		flowTempData.setNodeAllOperates(operatorInfoEntityList);
		flowLog.setEndDate(DateTimeUtil.getCurrentDate());
		return flowTempData;
	}

	/**
	 * Creates the prompt lazily on first use. Each later call overwrites both the main tip and the
	 * error entity, so the last reported error wins.
	 */
	private void addGetOperatorMsgInfo(String msgInfo, OperatorErrorEntity operatorErrorPrompt) {
		FlowExMainPromptEntity flowExMainPrompt = flowTempData.getFlowExMainPrompt();
		if(flowExMainPrompt == null){
			flowExMainPrompt = new FlowExMainPromptEntity();
			flowTempData.setFlowExMainPrompt(flowExMainPrompt);
		}
		flowExMainPrompt.setMainTip(msgInfo);
		flowExMainPrompt.setOperatorExMsg(operatorErrorPrompt);
	}

	/**
	 * 解析/获取操作者错误信息
	 * @param operatorErrorEntity
	 * @return
	 */
	private String getOperatorSetErrorInfo(OperatorErrorEntity operatorErrorEntity) {
		// Builds one string from an error entity. With details "A" and "B" it returns "A\nB\n".
		// Without details it returns the entity's own tips, and for a null entity it returns "".
		String OperatorSetError = "";
		if(operatorErrorEntity!=null){
			List<OperatorErrorEntity> operatorErrorDetailList= operatorErrorEntity.getErrorDetailList();
			// Detail tips take precedence over the entity's own tips, which are ignored when
			// details exist.
			if(operatorErrorDetailList !=null && operatorErrorDetailList.size()>0){
				StringBuffer operatorErrorStr = new StringBuffer();
				for (OperatorErrorEntity operatorErrorEntity1 : operatorErrorDetailList) {
					operatorErrorStr.append(operatorErrorEntity1.getErrorTips());
					operatorErrorStr.append("\n");
				}
				OperatorSetError = operatorErrorStr.toString() ;
			}else {
				OperatorSetError = operatorErrorEntity.getErrorTips();
			}
		}
		return OperatorSetError;
	}

	/**
	 * 操作者集合返回错误时，以“未找到节点操作者”作为根节点提示
	 * @param operatorTotalSet
	 */
	private void setOperatorSetErrorInfo(OperatorSetTotalEntity operatorTotalSet) {

		OperatorErrorEntity operatorErrorEntity = operatorTotalSet.getOperatorErrorEntity();
		//原错误不是“未找到节点操作者”时，将其作为明细挂到新的根提示下
		if(operatorErrorEntity!=null && operatorErrorEntity.getErrorCode() != 87439){
			// Wraps only when the code is not already 87439, so repeated calls never nest roots.
			// An error with code 100 becomes the single detail under a new 87439 root whose tips
			// come from label 87439.
			OperatorErrorEntity operatorError = new OperatorErrorEntity();
			operatorError.setErrorCode(87439);
			operatorError.setErrorTips(SystemEnv.getHtmlLabelName(87439L,"未找到节点操作者"));
			operatorError.getErrorDetailList().add(operatorErrorEntity);
			operatorTotalSet.setOperatorErrorEntity(operatorError);//将未找到节点操作者塞为根节点提示
		}
	}
	
	/**
	 * 获取目标节点操作者
	 * @param targetNodeId
	 * @return
	 */
	private List<OperatorInfoEntity> getTargetNodeOperators(long targetNodeId) {
		// Rebuilds operator entries from the stored operate records of the node's highest round.
		// It copies user, group, group detail, sign order, sign group and added-by user, and
		// leaves user type unset.
		List<OperateEntity> nodeOperates = getTargetNodeOperateList(targetNodeId);
		List<OperatorInfoEntity> operateInfoEntities = new ArrayList<OperatorInfoEntity>();
	    
		for (OperateEntity operate : nodeOperates) {
			OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
			operatorInfo.setUserId(operate.getUserId());
			operatorInfo.setGroupId(operate.getOptGroupId());
			operatorInfo.setGroupDetailId(operate.getOptGroupDetailId());
			operatorInfo.setSignOrder(operate.getSignOrder());
			operatorInfo.setSignGroup(operate.getSignGroup());
			operatorInfo.setAddByUserId(operate.getAddByUserId());
			operateInfoEntities.add(operatorInfo);
		}
		return operateInfoEntities;
	}

	/**
	 * 获取目标节点操作者列表
	 * @param targetNodeId
	 * @return
	 */
	private List<OperateEntity> getTargetNodeOperateList(long targetNodeId) {
		// A node with no recorded round is queried as round 0.
		Integer maxOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(runtimeData.getRequestId(), 
				targetNodeId, user.getTenantKey());
		if(maxOperateRound == null) {
			maxOperateRound = 0;
		}
		// Passing null as the fork mark leaves the fork mark out of the query's filters.
		return operateDao.findOperateByTargetNodeId(runtimeData.getRequestId(), 
				targetNodeId, maxOperateRound, user.getTenantKey(), getNodeOperatorRemark(), null);
	}
	
	/**
	 * 获取操作者配置对应的指定节点操作者人员id
	 * @param operatorSetList
	 * @return 
	 */
	private Map<String, List<Long>> getTargetNodeOperatorIds(List<OperatorSetEntity> operatorSetList) {
		// Returns a map from key to user ids. A chosen-node set uses its configured objectId as
		// the key. Previous-node sets use the enum constant's toString() plus a "preNodeIds"
		// entry. For example, {"5":[11,12], "NODE_OPERATOR_PRE_NODE_OPERATOR":[7],
		// "preNodeIds":[3]}.
		Map<String, List<Long>> targetNodeOperatorMap = new HashMap<String, List<Long>>();
		if (operatorSetList == null || operatorSetList.size()==0) {
			flowLog.addExeCmdLog("加载指定节点操作者数据，设置项为空");
			return targetNodeOperatorMap;
		}
		Iterator<OperatorSetEntity> it = operatorSetList.iterator();
		while (it.hasNext()) {
			OperatorSetEntity operatorSetEntity = it.next();
			// Closed sets (isOpen 0) and sets with no include type add nothing to the map.
			if(operatorSetEntity.getIsOpen()==0){
				continue;
			}
			//前节点操作者不重复只计算过一次的人员
			int onlyOperated = operatorSetEntity.getOnlyOperated();
			// Passed on unchanged; 1 makes getNodeOperatorIds keep only users who actually handled
			// the node.
			OperatorIncludeType includeType = operatorSetEntity.getIncludeType();
			if (includeType == null) {
				continue;
			}
			switch (includeType) {
			case NODE_OPERATOR_CHOSE_NODE://操作者节点选择节点
				// A later set with the same objectId overwrites the earlier entry for that key.
				long targetNodeId = operatorSetEntity.getObjectId();
				//异构情况下使用当前目标节点关联的原始节点计算操作者
				if(runtimeData.getRequestBaseInfo().getDataSrc()==DataSrcEnum.ET) {
					// For ET-sourced requests the configured node is mapped to its step id. When
					// there is no mapping the configured id is kept. The map key still uses the
					// configured objectId in both cases.
					Long tempTargetNodeId = operateDataTransferUtil.getStepIdBySourceId(runtimeData.getRequestId(), targetNodeId, user.getTenantKey());
					if(tempTargetNodeId!=null) {
						targetNodeId = tempTargetNodeId;
					}
					flowLog.addExeCmdLog("计算ET迁移数据指定节点ID为："+tempTargetNodeId+",sourceNodeId:"+targetNodeId);
				}
				// An isLastCycle of 1 limits the lookup to the node's highest round of records.
				boolean isLastRound = operatorSetEntity.getIsLastCycle() == 1;
				targetNodeOperatorMap.put(String.valueOf(operatorSetEntity.getObjectId()), 
						getNodeOperatorIds(targetNodeId, null, isLastRound, onlyOperated));
				break;
			case NODE_OPERATOR_PRE_NODE_OPERATOR:
				// The previous-node ids are worked out once per call. Later previous-node sets
				// only receive the stored preNodeIds list and add nothing new to the map.
				if(targetNodeOperatorMap.get(OperatorIncludeType.NODE_OPERATOR_PRE_NODE_OPERATOR.toString())!=null) {
					//已计算过前节点，先不处理
					operatorSetEntity.setPreNodeids(targetNodeOperatorMap.get("preNodeIds"));
				}else {
					//上一节点
					List<Long> preNodeIds = calPreNodeId();
					// Recorded in flowLog before the lookups, so the chosen previous nodes are
					// visible even if a lookup fails.
					flowLog.getOperateData().put("preNodeIds", JSON.toJSONString(preNodeIds));
					List<Long> preNodeOperatorIds = new ArrayList<Long>();
					operatorSetEntity.setPreNodeids(preNodeIds);
					// Each previous node is always read in last-round mode, and ids from all of
					// them go into one combined list that may contain duplicates.
					for (long preNodeId : preNodeIds) {
						preNodeOperatorIds.addAll(getNodeOperatorIds(preNodeId, null, true, onlyOperated));
					}
					targetNodeOperatorMap.put(OperatorIncludeType.NODE_OPERATOR_PRE_NODE_OPERATOR.toString(), 
							preNodeOperatorIds);
					targetNodeOperatorMap.put("preNodeIds", preNodeIds);
				}
				break;
			default:
				break;
			}
		}
		flowLog.getOperateData().put("targetNodeOperatorMap", JSON.toJSONString(targetNodeOperatorMap));
		return targetNodeOperatorMap;
	}

	/**
	 * 获取指定节点操作者数据
	 * isLastRound 是否最后一轮
	 * @param targetNodeId
	 * @param forkMark
	 * @return
	 */
	private List<Long> getNodeOperatorIds(long targetNodeId, Long forkMark, boolean isLastRound, int onlyOperated){
		// Collects user ids that acted on targetNodeId. In predict-only mode, forecast operators
		// come first. Otherwise, in last-round mode, the actual approvers of reject-excluded
		// rounds are read first, followed by either only-operated users or all node operate
		// records except interventions.
		boolean calOnlyPredict = runtimeData.getCalFlowInfoGlobalEntity().getStartCalFlowInfoType() ==
				CalFlowInfoTypeEnum.CAN_ONLY_PREDICT;
		if(calOnlyPredict){
			List<Long> operatorIdList = new ArrayList<>();
			List<ForecastOperatorEntity> forecastOperatorEntities = forecastOperatorDao.
					listForecastOperatorEntityByNodeId(runtimeData.getRequestId(),
					targetNodeId, user.getTenantKey());
			// Carbon-copy forecast entries (CC_NO_SUBMIT, CC_SUBMIT) are skipped. Each remaining
			// entry contributes its be-agent id when set, else its operator id, without
			// duplicates.
			for(ForecastOperatorEntity forecastOperatorEntity : forecastOperatorEntities){
				if(forecastOperatorEntity.getSignOrder() == SignOrder.CC_NO_SUBMIT
						|| forecastOperatorEntity.getSignOrder() == SignOrder.CC_SUBMIT){
					continue;
				}
				Long operatorId = Optional.ofNullable(forecastOperatorEntity.getBeAgentOperatorId()).orElse(
						forecastOperatorEntity.getOperatorId()
				);

				if(!operatorIdList.contains(operatorId)){
					operatorIdList.add(operatorId);
				}
			}
			// An empty forecast result falls through to the stored operate records below instead
			// of returning nothing.
			if(!operatorIdList.isEmpty()){
				return operatorIdList;
			}
		}
		List<Long> operatorIds =  new ArrayList<Long>();
		// Stays null outside last-round mode and is passed as null to the DAO queries below.
		Integer maxOperateRound = null;
		if(isLastRound) {
			// A node with no recorded round is treated as round 0, as in getTargetNodeOperateList.
			maxOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(runtimeData.getRequestId(), 
					targetNodeId, user.getTenantKey());
			if(maxOperateRound == null) {
				maxOperateRound = 0;
			}
			//退回且排除审批人的轮次中，取实际审批人
			operateRoundList=Optional.ofNullable(
									operateDao.findRejectExApproverOperateRound(
									runtimeData.getRequestId(), targetNodeId, user.getTenantKey())
							).orElse(new ArrayList<>());
			// operateRoundList is looked up for each target node on every last-round call.
			// Only the rounds it marks as
			// reject-with-excluded-approver, relative to maxOperateRound, are read here.
			List<Integer> rejectAndExcludepersonround = RequestRejectUtil.findExcludePsersonOperateRound(operateRoundList, maxOperateRound);
			if(rejectAndExcludepersonround.size()>0) {
				// Actual approver per record: the be-agent user when positive, otherwise the
				// forwarding source user when positive, otherwise the record's own user.
				List<OperateEntity> result = Optional.ofNullable(operateDao.findNodeOperatedData(runtimeData.getRequestId(),user.getTenantKey(),targetNodeId,rejectAndExcludepersonround)).orElse(new ArrayList<OperateEntity>());
				for (OperateEntity operateEntity : result) {
					long actualUserId = operateEntity.getUserId();
					if(operateEntity.getBeAgentUserId() > 0) {
						actualUserId = operateEntity.getBeAgentUserId();
					}else if(operateEntity.getSourceUserId() > 0) {
						//转发计算被转发人
						actualUserId = operateEntity.getSourceUserId();
					}
					operatorIds.add(actualUserId);
				}
			}
		}
		// In predict-only mode, when the target is the user's own current node, the only-operated
		// filter is skipped and all records are read.
		boolean unNeedCalOnlyOperated = calOnlyPredict&&runtimeData.getUserCurrentNode()!=null
				&& runtimeData.getUserCurrentNode().getId() == targetNodeId;
		// getOperatedUserIds appends into the same list, so ids from reject-excluded rounds stay
		// at the front of the result.
		if (BoolTransUtil.toBool(onlyOperated)&&!unNeedCalOnlyOperated) {
			getOperatedUserIds(operatorIds, targetNodeId, forkMark, maxOperateRound);
			return operatorIds;
		}
		// Records typed INTERVENTION_FLOW are left out. All other operate records of the round are
		// kept, and duplicate user ids are kept too.
		List<OperateEntity> nodeOperates = operateDao.findOperateByTargetNodeIdNoTurnTodo(runtimeData.getRequestId(), 
				targetNodeId, maxOperateRound, user.getTenantKey(), getNodeOperatorRemark(), forkMark);
		if(nodeOperates.size()>0) {
			for (OperateEntity operate : nodeOperates) {
				OperateSmallTypeEnum operateSmallType = operate.getOperateType();
				if(operateSmallType ==OperateSmallTypeEnum.INTERVENTION_FLOW) {//过滤意见征询
					continue;
				}
				operatorIds.add(operate.getUserId());
			}
		}
		return operatorIds;
	}
	
	/**
	 * 获取操作者配置对应的指定节点操作者人员id 前节点操作者，过滤一次不要重复计算的数据
	 * @param operatorIds
	 * @return 
	 */
	private List<Long> getOperatedUserIds(List<Long> operatorIds, long targetNodeId, Long forkMark, Integer maxOperateRound) {
		// Safe to change because getNodeOperatorRemark builds a new list on each call. Agent
		// records are added and be-agent records removed, so an agent's handling can be mapped
		// back through the agent table.
		List<OperateRemarkEnum> isRemarks = getNodeOperatorRemark();
		//查询代理数据，排除被代理数据
		isRemarks.add(OperateRemarkEnum.NODE_OPERATOR_AGENT);
		isRemarks.add(OperateRemarkEnum.OPERATED_AGENT);
		isRemarks.remove(OperateRemarkEnum.OPERATED_BE_AGENT);
		// Unlike getNodeOperatorIds this reads through operateSelectDao, with the adjusted remark
		// list and the caller's fork mark and round.
		List<OperateEntity> nodeOperates = operateSelectDao.findOperateByTargetNodeId(runtimeData.getRequestId(), 
				targetNodeId, maxOperateRound, user.getTenantKey(), isRemarks, forkMark);
		// Built lazily, only when the first operated record with an agent pre-remark is met, and
		// then reused for the rest of the loop.
		Map<Long, OperateAgentEntity> beAgentOerateMap = null;
		WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
		// Whether the target is the node the acting user is on now; that enables isOperatedNow
		// below.
		boolean isCurrentNode = userCurrentNode!=null && userCurrentNode.getId() == targetNodeId;
		if(nodeOperates.size()>0) {
			for (OperateEntity operate : nodeOperates) {
				long id = operate.getId();
				OperateSmallTypeEnum operateSmallType = operate.getOperateType();
				OperateRemarkEnum isRemark = operate.getIsRemark();
				OperateRemarkEnum preIsRemark = operate.getPreIsRemark();
				LocalDateTime operateDatetime = operate.getOperateDatetime();
				boolean reject = OperateSmallTypeEnum.isReject(operateSmallType);//退回情况不计算已操作
				long userId = operate.getUserId();
				// Interventions, turn-to-do flows and any remaining be-agent records are never
				// counted as operated.
				if(operateSmallType ==OperateSmallTypeEnum.INTERVENTION_FLOW//过滤意见征询
						|| operateSmallType ==OperateSmallTypeEnum.TURN_TO_DO_FLOW//流转待办
						|| isRemark == OperateRemarkEnum.OPERATED_BE_AGENT) {//过滤被代理数据
					continue;
				}
				//计算已操作数据
				boolean isOperated = operateDatetime!=null 
						&& OperateStatusEnum.isOperateBySelf(operate) && !reject;
				// At the user's current node, a record of the acting user or of the main user
				// counts as operated even without an operate time.
				boolean isOperatedNow = isCurrentNode && 
						(userId==user.getUserId() || userId == user.getMainUserId());
				if (isOperated || isOperatedNow) {
					// For records created through an agent, the user id is taken from the agent
					// relation keyed by this record's id rather than from the record.
					if(OperateRemarkEnum.isAgentRemark(preIsRemark)) {
						if(beAgentOerateMap==null){
							beAgentOerateMap = getBeAgentOperateMap(nodeOperates);
						}
						OperateAgentEntity operateAgentEntity = beAgentOerateMap.get(id);
						operatorIds.add(operateAgentEntity.getUserId());
					}else {
						operatorIds.add(userId);
					}
				}
			}
		}
		return operatorIds;
	}
	
	/**
	 * 构造Map key签字意见id value被代理人关系数据
	 * @param nodeOperates
	 * @return
	 */
	private Map<Long, OperateAgentEntity> getBeAgentOperateMap(List<OperateEntity> nodeOperates) {
		// Maps each agent record id (agentCid) to its agent relation. Only records whose
		// pre-remark is an agent remark are looked up, and empty input or no matches give an empty
		// map.
		Map<Long, OperateAgentEntity> result = new HashMap<Long, OperateAgentEntity>();
		if(CollectionUtils.isEmpty(nodeOperates)) {
			return result;
		}
		List<Long> agentCids = nodeOperates.stream().filter(e->OperateRemarkEnum.isAgentRemark(e.getPreIsRemark()))
				.map(e->e.getId()).collect(Collectors.toList());
		if(CollectionUtils.isEmpty(agentCids)) {
			return result;
		}
		List<OperateAgentEntity> operateAgents = operateAgentDao.findByAgentCIds(
				runtimeData.getRequestId(), agentCids, user.getTenantKey());
		if(CollectionUtils.isEmpty(operateAgents)) {
			return result;
		}
		// A later relation with the same agentCid replaces the earlier one.
		for (OperateAgentEntity operateAgent : operateAgents) {
			long agentCid = operateAgent.getAgentCid();
			result.put(agentCid, operateAgent);
		}
		return result;
	}
	
	/**
	 * 结束节点未计算到操作者，将流程创建人作为操作者
	 * @param operatorInfoEntityList
	 */
	private void endNodeNotOperatorAddCreater(List<OperatorInfoEntity> operatorInfoEntityList) {
		
		// Only the END node gets a fallback operator.
		WfpNodeEntity nextNode = flowTempData.getNextNode();
		if(nextNode.getNodeType()!=WfpNodeType.END) {
			//非结束节点不处理
			return;
		}
		// One NO_SIGN, SIGN or IN_TURN entry is enough to keep the list as it is. An empty list,
		// or one holding only other sign orders such as carbon copies, gets the creator.
		if(operatorInfoEntityList.size()>0) {
			//校验是否包含真正正常的签字意见数据
			Iterator<OperatorInfoEntity> it = operatorInfoEntityList.iterator();
			while (it.hasNext()) {
				OperatorInfoEntity operatorInfo = it.next();
				SignOrder signOrder = operatorInfo.getSignOrder();
				if(signOrder == SignOrder.NO_SIGN || signOrder ==SignOrder.SIGN ||
						signOrder == SignOrder.IN_TURN) {
					//正常操作者数据不处理
					return;
				} 
			}
		}
		// The creator is inserted at index 0, and carbon-copy entries already in the list are kept
		// after it.
		flowLog.addExeCmdLog("归档节点无操作者，添加流程创建人作为操作者");
		flowTempData.setEndNodeAddOperator(true);
		long requestCreator = runtimeData.getRequestBaseInfo().getUserId();
		OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
		operatorInfo.setUserId(requestCreator);
		operatorInfo.setUserType(UserType.USER);
		operatorInfo.setSignOrder(SignOrder.SIGN);
		operatorInfo.setGroupDetailType(OperatorItemType.HRM_GENERAL_CREATER);
		operatorInfo.setOperatorIncludeType(OperatorIncludeType.OPERATOR);
		operatorInfoEntityList.add(0, operatorInfo);
		//提交到结束节点的情况下也需要为当前提交操作人添加一个操作者数据
		if(runtimeData.getFlowType()==RequestFlowTypeEnum.SUBMIT_TO_END
				&& user.getUserId()!=requestCreator) {
			// For SUBMIT_TO_END by someone other than the creator, the submitting user is appended
			// as a second SIGN operator.
			operatorInfo = new OperatorInfoEntity();
			operatorInfo.setUserId(user.getUserId());
			operatorInfo.setUserType(UserType.USER);
			operatorInfo.setSignOrder(SignOrder.SIGN);
			operatorInfo.setGroupDetailType(OperatorItemType.HRM_GENERAL_CREATER);
			operatorInfo.setOperatorIncludeType(OperatorIncludeType.OPERATOR);
			operatorInfoEntityList.add(operatorInfo);
		}
	}
	
	/**
	 * 节点操作者计算使用的签字意见类型
	 * @return
	 */
	private List<OperateRemarkEnum> getNodeOperatorRemark() {
		// Returns a new list on every call, so callers add or remove remarks without affecting one
		// another.
		List<OperateRemarkEnum> isRemarks = new ArrayList<OperateRemarkEnum>();
		isRemarks.add(OperateRemarkEnum.NODE_OPERATOR);
		isRemarks.add(OperateRemarkEnum.OPERATED);
		isRemarks.add(OperateRemarkEnum.OPERATED_BE_AGENT);
		isRemarks.add(OperateRemarkEnum.OPERATED_BY_WITHDRAW);
		return isRemarks;
	}
	
	/**
	 * Returns the previous node ids used by previous-node operator sets. The id depends on where
	 * the user stands in a fork and on the operation type: fork context, explicit submit, or
	 * recorded flow history.
	 */
	private List<Long> calPreNodeId() {
		//处理分支节点前驱计算
		WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
		WfpNodeEntity nextNode = flowTempData.getNextNode();
		List<Long> preNodeIds = new ArrayList<Long>();
		// Moving from a fork-middle node to a common node adds ids only when the target node is a
		// fork start or end. In that case the fork's branch predecessors plus the current node are
		// used; otherwise the list comes back empty.
		if(userCurrentNode.getNodeAttr()==WfpNodeAttr.FORK_MIDDLE
			&& nextNode.getNodeAttr()==WfpNodeAttr.COMMON) {
			WfpNodeEntity targetNode = flowTempData.getTargetNode();
			if(targetNode.getNodeAttr()==WfpNodeAttr.FORK_END 
				|| targetNode.getNodeAttr()==WfpNodeAttr.FORK_START) {
				//回退到分叉结束节点，添加分叉的前节点
				addPreNodeByForkEndNode(preNodeIds, targetNode.getId());
				// The current node is added only if the branch lookup did not already include it.
				if(!preNodeIds.contains(userCurrentNode.getId())) {
					preNodeIds.add(userCurrentNode.getId());
				}
			}
			return preNodeIds;
		}
		//提交、加签后提交、会签后提交
		if (runtimeData.getOperateType() == RequestOperateTypeEnum.SUBMIT || 
				runtimeData.getOperateType() == RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT ||
				runtimeData.getOperateType() == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT) {
			// For submit, add-sign submit and join-sign submit, exactly one id is returned.
			long targetNodeId = 0L;
			CalFlowInfoGlobalEntity calFlowInfoGlobalEntity = runtimeData.getCalFlowInfoGlobalEntity();
			// Priority: a previous node set on the global calc entity, then the target node id for
			// normal flows, and finally the current node for submit-to-node and
			// submit-to-reject-node flows.
			if(calFlowInfoGlobalEntity.getPreNodeId()!=null) {
				//用户指定设置的前驱节点
				targetNodeId = calFlowInfoGlobalEntity.getPreNodeId();
			}else if (flowTempData.getFlowType() != RequestFlowTypeEnum.SUBMIT_TO_NODE 
					&& flowTempData.getFlowType() != RequestFlowTypeEnum.SUBMIT_TO_REJECTNODE) {
				targetNodeId = flowTempData.getTargetNodeId();
			}else {
				//提交到或驳回到指定节点
				targetNodeId = runtimeData.getUserCurrentNode().getId();
			}
			preNodeIds.add(targetNodeId);
			return preNodeIds;
		}else {
			//按流程流向计算前驱
			//前驱节点当前提交节点前面已经生成所以为下一节点
			Long preNodeId = getPreNodeByTargetNodeId(nextNode.getId(), null);
			//干预计算前驱考虑前驱为分支分叉
			if(runtimeData.getOperateType() == RequestOperateTypeEnum.INTERVENTION 
					|| runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT) {
				// For INTERVENTION and REJECT a fork start or end predecessor also brings in its
				// branch predecessors. Any failure here is only logged, and the direct predecessor
				// is still added below.
				try {
					WfpNodeEntity preNode = wfpNodeRest.buildNodeBaseEntity(
							new WfBaseParamEntity(runtimeData.getWorkflowId(), preNodeId, runtimeData.getRequestId()), user);
					if(preNode.getNodeAttr()==WfpNodeAttr.FORK_END 
							|| preNode.getNodeAttr()==WfpNodeAttr.FORK_START) {
						addPreNodeByForkEndNode(preNodeIds, preNodeId);
					}
				} catch (Exception e) {
					logger.error("err", e);
				}
			}
			// A null predecessor, meaning no usable flow record, is not added.
			if(preNodeId !=null) {
				preNodeIds.add(preNodeId);
			}
			return preNodeIds;
		}
	}
	
	/**
	 * 添加分支分叉结束节点当前分叉的上一个节点ID数据
	 * @param preNodeIds
	 * @param forkEndNodeId
	 */
	private void addPreNodeByForkEndNode(List<Long> preNodeIds, long forkEndNodeId) {
		// Branch predecessors are searched only from the adjusted fork start time onward, so older
		// rounds of the fork are not matched.
		LocalDateTime forkMinDatetime = getForkMinDatetime();
		//当前待办匹配的分支
		List<Long> srcNodeIds = requestForkUtil.findPreNodeIds(runtimeData.getRequestId(),
				forkEndNodeId, user, null,  forkMinDatetime);
		if(srcNodeIds!=null && srcNodeIds.size()>0) {
			//去重
			srcNodeIds = srcNodeIds.stream().distinct().collect(Collectors.toList());
			// Duplicates are removed within the new ids only, not against ids already in
			// preNodeIds.
			preNodeIds.addAll(srcNodeIds);
		}
	}
	
	/**
	 * 计算获取当前节点中当前待办对应的最小分支数据,
	 * 返回值为minDateTime，将差异毫秒数扩到5秒，避免误差导致计算不到准确分支的情况
	 * @return
	 */
	private LocalDateTime getForkMinDatetime() {
		// Walks from the first pending operate's fork and branch up through parent forks, at most
		// 10 levels. It keeps the creation time of the last level read and takes 5 seconds off it.
		// With no pending operate the result is null.
		List<OperateEntity> userUnOperatedList = runtimeData.getUserUnOperatedList();
		LocalDateTime minDateTime = null;
		if(userUnOperatedList != null && userUnOperatedList.size()>0) {
			OperateEntity operateEntity = userUnOperatedList.get(0);
			long forkMark = operateEntity.getForkMark();
			long branchMark = operateEntity.getBranchMark();
			//循环计算当前待办中最小操作时间
			int maxCount = 10;
			int count = 0;
			while(count < maxCount) {
				count++;
				List<ForkInfoEntity> branchForkInfo = forkInfoDao.getBranchForkInfo(runtimeData.getRequestId(), 
						forkMark, branchMark, user.getTenantKey());
				if(branchForkInfo!=null && branchForkInfo.size()>0) {
					ForkInfoEntity forkInfoEntity = branchForkInfo.get(0);
					// Each level overwrites minDateTime, so the outermost fork reached wins. For
					// example, a branch fork created at second 107 with a parent created at second
					// 102 gives second 97.
					minDateTime = forkInfoEntity.getCreateTime();
					forkMark = forkInfoEntity.getParentForkMark();
					branchMark = forkInfoEntity.getParentBranchMark();
					// A parent fork mark of 0 or less ends the walk at the top-level fork.
					if(forkMark<=0) {
						break;
					}
				}else {
					break;
				}
			}
			// Shifting back 5 seconds widens the window, so a small time gap between records does
			// not miss the matching branch.
			minDateTime = minDateTime!=null?minDateTime.minusSeconds(5):minDateTime;
			flowLog.addExeCmdLog("minDateTime:"+minDateTime);
		}
		return minDateTime;
	}
	
	/**
	 * 获取前驱节点数据
	 * @param targetNodeId
	 * @param operateDateTime
	 * @return
	 */
	private Long getPreNodeByTargetNodeId(long targetNodeId, LocalDateTime operateDateTime) {
		// The first flow record into targetNodeId decides the result. A null operate type counts
		// as normal flow.
		List<RequestFlowInfoEntity> preFlowInfo = flowInfoDao.getAllInfoByDestNodeId(runtimeData.getRequestId(), 
				targetNodeId, user.getTenantKey() , operateDateTime);
		if(preFlowInfo == null || preFlowInfo.size()==0) {
			return null;
		}
		RequestFlowInfoEntity firstPreFlowInfo = preFlowInfo.get(0);
		OperateSmallTypeEnum operateSmallType = firstPreFlowInfo.getOperateSmallType();
		if(operateSmallType==null) {
			operateSmallType = OperateSmallTypeEnum.NORMAL_FLOW;
		}
		//按流转类型取前驱节点
		switch (operateSmallType) {
		// Normal, custom, overtime, submit-to-node, submit-to-reject-node, designated and
		// intervention flows all return the source node of that record.
		case NORMAL_FLOW:
		case CUSTOM_FLOW:
		case OVERTIME_FLOW:
		case SUBMIT_TO_NODE:
		case SUBMIT_TO_REJECTNODE:
		case DESIGNATED_FLOW:
		case INTERVENTION_FLOW:
			return firstPreFlowInfo.getNodeId();
		// An exception flow recurses from its source node and passes the record's operate time as
		// an extra bound, to find the record that reached that node.
		case EXCEPTION_FLOW: 
			//异常情况，查异常的前节点
			return getPreNodeByTargetNodeId(firstPreFlowInfo.getNodeId(), firstPreFlowInfo.getOperateDatetime());
		// Any other flow type yields no predecessor.
		default: 
			return null;
		}
	}
	
	
	/**
	 * 获取已结束的分支的分支最终节点
	 * @param forkMark
	 * @return
	 */
	private List<Long> getCompletedBranchLastNodeId(Long forkMark) {
		// Returns the current node id first, followed by the branch end node of every completed
		// branch of forkMark.
		List<Long> completedBranchLastNodeIds = new ArrayList<Long>();
		WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
		completedBranchLastNodeIds.add(userCurrentNode.getId());
		List<ForkInfoEntity> completedBrachs = forkInfoDao.findCompletedBranchByForkMark(runtimeData.getRequestId(), 
				forkMark, user.getTenantKey());
		if(completedBrachs == null || completedBrachs.size() == 0){
			return completedBranchLastNodeIds;
		}
		Iterator<ForkInfoEntity> it = completedBrachs.iterator();
		while (it.hasNext()) {
			ForkInfoEntity forkInfo = it.next();
			completedBranchLastNodeIds.add(forkInfo.getBranchEndNodeId());
		}
		return completedBranchLastNodeIds;
	}
	
	/**
	 * 添加会签给指定节点某些会签人一次该节点的机会
	 * @param operatorInfoEntityList
	 */
	private void addSignOperator(List<OperatorInfoEntity> operatorInfoEntityList) {
		// Adds operators who were added by others. With an empty list, the highest-round records
		// of the node that have an adder are used. Otherwise, adder-to-added maps from stored
		// records are expanded from the computed operators, following chains of adders.
		WfpNodeEntity nextNode = flowTempData.getNextNode();
		if (operatorInfoEntityList == null || operatorInfoEntityList.size()==0) {
			// In execute the list is never null here, so these entries are appended to the
			// caller's own list.
			List<OperatorInfoEntity> targetNodeOperators = getTargetNodeOperators(nextNode.getId());
			Iterator<OperatorInfoEntity> it = targetNodeOperators.iterator();
			while (it.hasNext()) {
				OperatorInfoEntity operatorInfo = it.next();
				// Records with no adder (0 or less) are dropped, leaving only those added by
				// another user.
				if(operatorInfo.getAddByUserId()<=0) {
					it.remove();
				}
			}
			if(targetNodeOperators!=null && targetNodeOperators.size()>0) {
				flowLog.addExeCmdLog("添加节点会签人员数据"+JSON.toJSONString(targetNodeOperators));
				if(operatorInfoEntityList == null) {	
					operatorInfoEntityList = new ArrayList<OperatorInfoEntity>();
				}
				// The same entries go both to flowTempData's add-sign list and to the result list.
				flowTempData.getAddSignOperators().addAll(targetNodeOperators);
				operatorInfoEntityList.addAll(targetNodeOperators);
			}
			return;
		}
		//节点之前提交产生的会签
		Integer maxOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(
				runtimeData.getRequestId(), nextNode.getId(), user.getTenantKey());
		// A node with no recorded round is treated as round 0.
		if(maxOperateRound == null) {
			maxOperateRound = 0;
		}
		List<Long> agentCIds = new ArrayList<Long>();
		// Agent remarks are added to the base remarks so that agent records are read too; their
		// ids are collected separately below.
		List<OperateRemarkEnum> isRemarks = getNodeOperatorRemark();
		isRemarks.add(OperateRemarkEnum.OPERATED_AGENT);
		isRemarks.add(OperateRemarkEnum.NODE_OPERATOR_AGENT);
		List<OperateEntity> nodeOperates = operateDao.findOperateByTargetNodeId(
				runtimeData.getRequestId(), nextNode.getId(), maxOperateRound, user.getTenantKey(), 
				isRemarks, null);
		Map<Long, List<Long>> operatorMap = new HashMap<Long, List<Long>>();
		Iterator<OperateEntity> it = nodeOperates.iterator();
		while (it.hasNext()) {
			OperateEntity operate = it.next();
			long addByUserId = operate.getAddByUserId();
			OperateRemarkEnum isRemark = operate.getIsRemark();
			// Agent records never go into the adder map; their ids are used only to look up agent
			// relations.
			if(isRemark ==OperateRemarkEnum.NODE_OPERATOR_AGENT ||
					isRemark == OperateRemarkEnum.OPERATED_AGENT) {
				agentCIds.add(operate.getId());
			}else {
				if (addByUserId<= 0) {
					continue;
				}
				// Groups added users by adder, without duplicates. For example, records (adder 8,
				// user 21) and (adder 8, user 22) give {8:[21,22]}.
				List<Long> operatorIds = operatorMap.get(addByUserId);
				if (operatorIds == null) {
					operatorIds = new ArrayList<Long>();
					operatorMap.put(addByUserId, operatorIds);
				}
				if(!operatorIds.contains(operate.getUserId())) {
					operatorIds.add(operate.getUserId());
				}
			}
		}
		// No stored add-sign data means nothing is appended.
		if (operatorMap.size() == 0) {
			return;
		}
		Map<Long, Long> agentUserIdMap = null;
		// The agent map keys the relation's user id to its agent user id, so the helper can look
		// up the other side of an agency.
		if(agentCIds.size()>0) {
			List<OperateAgentEntity> operateAgents = operateAgentDao.findByAgentCIds(
					runtimeData.getRequestId(), agentCIds, user.getTenantKey());
			if(operateAgents.size()>0) {
				agentUserIdMap = new HashMap<Long, Long>();
				for (OperateAgentEntity operateAgent : operateAgents) {
					agentUserIdMap.put(operateAgent.getUserId(), operateAgent.getAgentUserId());
				}
			}
		}
		flowLog.getOperateData().put("addSingOperatorMap", JSON.toJSONString(operatorMap));
		flowLog.getOperateData().put("~~~agentUserIdMap", JSON.toJSONString(agentUserIdMap));
		flowLog.getOperateData().put("~~~agentCIds", JSON.toJSONString(agentCIds));
		List<OperatorInfoEntity> newOperatorInfos = new ArrayList<OperatorInfoEntity>();
		List<Long> needRemoveOperatorIds = new ArrayList<Long>();
		// First pass: each computed non-carbon-copy operator expands the users it added.
		for (OperatorInfoEntity operatorInfo : operatorInfoEntityList) {
			SignOrder signOrder = operatorInfo.getSignOrder();
			if(signOrder == SignOrder.CC_SUBMIT || signOrder == SignOrder.CC_NO_SUBMIT) {
				continue;
			}
			addSignOperator(operatorMap, newOperatorInfos, operatorInfo, agentUserIdMap, needRemoveOperatorIds);
		}
		// Adders already expanded are removed, so none of them is expanded twice.
		if (needRemoveOperatorIds.size() > 0) {
			for (Long operateUserId : needRemoveOperatorIds) {
				operatorMap.remove(operateUserId);
			}
			needRemoveOperatorIds.clear();
		}
		// Each later pass walks all entries added so far; already-removed adders return at once.
		// For example, A added B and B added C: the first pass gives B, the next gives C, and the
		// map is then empty.
		int loopCount = 0;
		while (operatorMap.size()>0) {
			List<OperatorInfoEntity> tempOperatorInfos = new ArrayList<OperatorInfoEntity>();
			for (OperatorInfoEntity operatorInfo : newOperatorInfos) {
				addSignOperator(operatorMap, tempOperatorInfos, operatorInfo, agentUserIdMap, needRemoveOperatorIds);
			}
			// A pass that adds nobody ends the loop even when map entries remain, such as adders
			// who are not in the list.
			if(tempOperatorInfos.size()<=0) {
				//没有新增数据，结束操作
				break;
			}
			if (needRemoveOperatorIds.size() > 0) {
				for (Long operateUserId : needRemoveOperatorIds) {
					operatorMap.remove(operateUserId);
				}
				needRemoveOperatorIds.clear();
			}
			newOperatorInfos.addAll(tempOperatorInfos);
			// Guard against adder cycles: loopCount is checked after each pass and before it
			// grows, so at most 52 passes run.
			if(loopCount > 50) {
				flowLog.addExeCmdLog("获取会签人数据发生死循环，结束循环");
				break;//防止出现死循环
			}
			loopCount++;
		}
		
		// Entries left under adder id 1 get the ET handling. Each added user copies group data and
		// sign order from the first operator in the list, which is non-empty on this path.
		List<Long> etOperatorIds = operatorMap.get(1L);
		if(etOperatorIds!=null) {
			//ET迁移，当前操作者无操作权限给ET传过来的操作者操作权限
			OperatorInfoEntity operatorInfo = operatorInfoEntityList.get(0);
			for (Long operatorId : etOperatorIds) {
				OperatorInfoEntity addSingOperatorInfo = new OperatorInfoEntity();
				addSingOperatorInfo.setUserId(operatorId);
				addSingOperatorInfo.setGroupId(operatorInfo.getGroupId());
				addSingOperatorInfo.setGroupDetailId(operatorInfo.getGroupDetailId());
				// IN_TURN becomes SIGN. NO_SIGN reuses the source operator's sign group, while
				// other orders get a fresh sign group per entry so each one stands alone.
				addSingOperatorInfo.setSignOrder(operatorInfo.getSignOrder() == SignOrder.IN_TURN ? SignOrder.SIGN : operatorInfo.getSignOrder());
				if (operatorInfo.getSignOrder() == SignOrder.NO_SIGN) {
					addSingOperatorInfo.setSignGroup(operatorInfo.getSignGroup());//设置或签组为当前签字意见组Id
				} else {
					addSingOperatorInfo.setSignGroup(IdGenerator.generate());//设置或签组为自身ID
				}
				addSingOperatorInfo.setAddByUserId(1L);
				newOperatorInfos.add(addSingOperatorInfo);
			}
		}
		
		flowLog.getOperateData().put("newOperatorInfos",JSON.toJSONString(newOperatorInfos));
		// All expanded entries are recorded as add-sign operators and appended after the computed
		// operators.
		flowTempData.getAddSignOperators().addAll(newOperatorInfos);
		operatorInfoEntityList.addAll(newOperatorInfos);
	}

	/**
	 * 找到加签人给个操作者配置的代理信息
	 * @param operatorMap
	 * @param newOperatorInfos
	 * @param operatorInfo
	 * @param agentUserIdMap
	 * @param needRemoveOperatorIds
	 */
	private void addSignOperator(Map<Long, List<Long>> operatorMap, List<OperatorInfoEntity> newOperatorInfos,
			OperatorInfoEntity operatorInfo, Map<Long, Long> agentUserIdMap, List<Long> needRemoveOperatorIds) {
		// Resolves the adder key from the operator's user id, swapped for its agent-map value when
		// one exists. Every user added by that key becomes a new operator that inherits group data
		// and sign order. The key is queued for removal.
		long operatorUserId = operatorInfo.getUserId();
		if(agentUserIdMap!=null) {
			Long agentUserId = agentUserIdMap.get(operatorUserId);
			if(agentUserId!=null) {
				//设置为被代理人的会签信息
				operatorUserId = agentUserId;
			}
		}
		// An operator that added nobody, or whose key was already removed, produces nothing.
		List<Long> operatorIds = operatorMap.get(operatorUserId);
		if(operatorIds==null || operatorIds.size()==0) {
			return ;
		}
		for (long operatorId : operatorIds) {
			OperatorInfoEntity addSingOperatorInfo = new OperatorInfoEntity();
			addSingOperatorInfo.setUserId(operatorId);
			addSingOperatorInfo.setGroupId(operatorInfo.getGroupId());
			addSingOperatorInfo.setGroupDetailId(operatorInfo.getGroupDetailId());
			addSingOperatorInfo.setSignOrder(operatorInfo.getSignOrder() == SignOrder.IN_TURN ? SignOrder.SIGN : operatorInfo.getSignOrder());
			if (operatorInfo.getSignOrder() == SignOrder.NO_SIGN) {
				addSingOperatorInfo.setSignGroup(operatorInfo.getSignGroup());//设置或签组为当前签字意见组Id
			} else {
				addSingOperatorInfo.setSignGroup(IdGenerator.generate());//设置或签组为自身ID
			}
			// The resolved key, not the operator's own id, is recorded as the adder when an agent
			// mapping applied.
			addSingOperatorInfo.setAddByUserId(operatorUserId);
			newOperatorInfos.add(addSingOperatorInfo);
		}
		// Removal is left to the caller, so within one pass every operator resolving to the same
		// key still expands it.
		if(!needRemoveOperatorIds.contains(operatorUserId)) {
			needRemoveOperatorIds.add(operatorUserId);
		}
	}
	
	/**
	 * 当前待办中的分支标识
	 * @param preNodeIds
	 * @return
	 */
	private Long getForkMark(List<Long> preNodeIds) {
		//当前待办匹配的分支
		Long forkMark = null;
		// Takes the fork mark of the first pending operate and treats 0 or less as no fork. With
		// more than one previous node and no fork mark yet, it falls back to the last positive
		// fork mark stored for those nodes.
		List<OperateEntity> userUnOperatedList = runtimeData.getUserUnOperatedList();
		if(userUnOperatedList != null &&userUnOperatedList.size()>0) {
			OperateEntity operateEntity = userUnOperatedList.get(0);
			forkMark = operateEntity.getForkMark();
			if(forkMark <= 0){
				forkMark = null;
			}
		}
		
		if(preNodeIds.size()>1 && forkMark==null){
			OperateEntity operateEntity = operateDao.findLastForkMarkByNodeIds(
					runtimeData.getRequestId(), preNodeIds,user.getTenantKey() );
			if(operateEntity!=null && operateEntity.getForkMark()>0) {
				forkMark = operateEntity.getForkMark();
			}
		}
		return forkMark;
	}
	
	/**
	 * 解析节点全部超级主管操作者的交接数据
	 * @param nextNodeOperatorList
	 */
	private void parseAllSuperCircleOperator(List<OperatorInfoEntity> nextNodeOperatorList) {
		// Replaces manager-chain operators who have handed over their work with the receiving
		// user. Where needed it recomputes the manager chain from that user; other operators are
		// left untouched.
		if(nextNodeOperatorList == null || nextNodeOperatorList.size()==0) {
			return ;
		}
		//过滤得到所有超级主管链操作者的数据
		List<OperatorInfoEntity> nextAllSuperCircleOperatorData = nextNodeOperatorList.stream().filter(operatorItem -> {
						// Only operators whose item type is MANAGER_CYCLE_CREATOR,
						// MANAGER_CYCLE_OPERATOR or MANAGER_CYCLE_FIELD are checked for transfers.
						OperatorItemType operatorItemType = operatorItem.getGroupDetailType();
						boolean isSuperCircle = operatorItemType == OperatorItemType.MANAGER_CYCLE_CREATOR
								|| operatorItemType == OperatorItemType.MANAGER_CYCLE_OPERATOR
								|| operatorItemType == OperatorItemType.MANAGER_CYCLE_FIELD;
						return isSuperCircle;
					}).collect(Collectors.toList());
		if(nextAllSuperCircleOperatorData.size() == 0){
			return;
		}
		
		//超级主管节点校验人员是否存在交接
		List<Long> nodeAllUserIds = nextAllSuperCircleOperatorData.stream().map(item -> item.getUserId()).collect(Collectors.toList());

		// Duplicate ids are removed so the transfer service is asked about each user once.
		if(nodeAllUserIds.size() > 0){
			//筛选掉重复数据，避免重复调用交接接口
			nodeAllUserIds = nodeAllUserIds.stream().distinct().collect(Collectors.toList());
		}
		// Transfers are judged against the request's creation time; the result maps original user
		// id to receiving user id.
		Map<Long, Long> operatorTransferData = requestCommonUtil.getUserNotArriveTransfer(nodeAllUserIds, runtimeData.getRequestBaseInfo().getCreateDateTime(), user);
		if(operatorTransferData.size() == 0){
			//操作者中无需要交接的数据
			return;
		}
		WfpNodeEntity nextNode = flowTempData.getNextNode();
		for (OperatorInfoEntity operator : nextAllSuperCircleOperatorData) {
			Long transferId = operatorTransferData.get(operator.getUserId());
			if(transferId != null) {
				WeaUser transferUser = OrgUtil.getUser(transferId);
				// A transfer is applied only when the receiver resolves to a user with an id who
				// has not departed. Otherwise the original operator stays and the skip is logged.
				if(transferUser != null && transferUser.getUserId() != null
						&& transferUser.getStatus() != WeaUserStatus.DEPARTURE) {
					flowLog.addExeCmdLog("下一节点操作者" + operator.getUserId() + "把工作交接给" + transferId);
					operator.setTransfer(true);
					//将操作者重置为交接人员，原操作者存入TransferUserId中
					operator.setTransferUserId(operator.getUserId());
					// The original id is saved in transferUserId before userId is overwritten; the
					// chain check below compares against that saved id.
					operator.setUserId(transferId);
					List<WeaUser> managerCycleOperators = new ArrayList<>();
					// When the original operator was not the chain's end, the chain is recomputed
					// from the receiver. Otherwise, or when the recomputation returns nothing, an
					// empty chain list is stored.
					if(operator.getManagerEndOperatorId() != operator.getTransferUserId()){
						//原操作者不是主管链终点时，按交接人重新计算主管链
						List<OperatorInfoEntity> superCircleOperators = operatorInfoRest.getManagerCycleOperatorBySetList(user, nextNode.getId(),
								operator.getGroupDetailId(), transferId, runtimeData.getRequestBaseInfo().getCreator(),
								DataTransUtil.getLongValue(operator.getManagerTableOperatorId()), null
						);
						//重新计算主管链操作者
						if(superCircleOperators!=null && superCircleOperators.size()>0) {
							managerCycleOperators = superCircleOperators.stream().map(item -> OrgUtil.getUser(item.getUserId())).collect(Collectors.toList());
						}
					}
					operator.setManagerCycleOperators(managerCycleOperators);
				} else {
					flowLog.addExeCmdLog("下一节点操作者：" + operator.getUserId() + "，把工作交接给离职人员：" + transferId + ",不进行交际");
				}
			}
		}
		return ;
	}
	
	/**
	 * 获取最后一次操作者逻辑类型
	 * @return
	 */
	private LastRoundOperatorEnum getLastLoadOperatorType() {
		// Clears any earlier value first. Returns the first matching case in priority order:
		// reject, then submit back to a reject node, then return from a free node. With no match
		// it returns null.
		flowTempData.setLastLoadOperatorType(null);
		// A current user id of 0 falls back to the request base info's user id for reading the
		// flow settings.
		long userId = user.getUserId() == 0 ? runtimeData.getRequestBaseInfo().getUserId() : user.getUserId();
		WfpFlowSetEntity flowSetInfo = wfpTransferSetRest.getFlowSetInfo(userId);
		// A setting that is false (not true per BoolTransUtil) means the node's previous operators
		// are read again. A missing flow set disables all three cases.
		boolean isRejecRereadNodeOperator = flowSetInfo!=null && !BoolTransUtil.toBool(flowSetInfo.getTargetReadOperator());
		// Applies to REJECT and REJECT_APPLY_AGREE operations.
		boolean isRejectFindLastRoundOperator = isRejecRereadNodeOperator && (
				runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT 
				|| runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT_APPLY_AGREE
				);//驳回时寻找上一轮操作者
		boolean forkStart = runtimeData.getCalFlowInfoGlobalEntity().isForkStart();
		boolean isSubmitToRejectNodeRereadNodeOperator = flowSetInfo!=null && !BoolTransUtil.toBool(flowSetInfo.getDirectReadOperator());
		// Applies to submit-to-reject-node and submit-to-reject-middle-node flows, and never while
		// a fork is starting.
		boolean isSubmitToRejectNodeFindLastRoundOperator = isSubmitToRejectNodeRereadNodeOperator
				&& ! forkStart
				&& (runtimeData.getFlowType() == RequestFlowTypeEnum.SUBMIT_TO_REJECTNODE
				|| runtimeData.getFlowType() == RequestFlowTypeEnum.SUBMIT_TO_REJECT_MIDDLE_NODE);
		boolean isFreeNodeBackRereadNodeOperator = flowSetInfo!=null && !BoolTransUtil.toBool(flowSetInfo.getAddStepReadOperator());
		// Applies when leaving a free node for a non-free node that is the free node's parent
		// node.
		boolean isFreeNodeBackFindLastRoundOperator = isFreeNodeBackRereadNodeOperator
				&& runtimeData.getUserCurrentNode()!=null
				&& NodeUtil.isFreeNode(runtimeData.getUserCurrentNode().getBaseInfo())
				&& !NodeUtil.isFreeNode(flowTempData.getNextNode().getBaseInfo())
				&&flowTempData.getNextNode().getId()==runtimeData.getUserCurrentNode().getBaseInfo().getParentNodeId();
		// All six flags are logged, so the reason for the chosen type can be traced.
		flowLog.getOperateData().put("isRejecRereadNodeOperator", isRejecRereadNodeOperator);
		flowLog.getOperateData().put("isSubmitToRejectNodeRereadNodeOperator", isSubmitToRejectNodeRereadNodeOperator);
		flowLog.getOperateData().put("isFreeNodeBackRereadNodeOperator", isFreeNodeBackRereadNodeOperator);
		flowLog.getOperateData().put("isRejectFindLastRoundOperator", isRejectFindLastRoundOperator);
		flowLog.getOperateData().put("isSubmitToRejectNodeFindLastRoundOperator", isSubmitToRejectNodeFindLastRoundOperator);
		flowLog.getOperateData().put("isFreeNodeBackFindLastRoundOperator", isFreeNodeBackFindLastRoundOperator);
		if(isRejectFindLastRoundOperator){
			return LastRoundOperatorEnum.REJECT_TO_NODE;
		}else if(isSubmitToRejectNodeFindLastRoundOperator){
			return LastRoundOperatorEnum.SUBMIT_TO_REJECT_NODE;
		}else if(isFreeNodeBackFindLastRoundOperator){
			return LastRoundOperatorEnum.FREE_BACK_NODE;
		}
		return null;
	}

	/**
	 * 需要加载上一轮操作者时，获取下一节点上一轮的操作者清单
	 * @param lastRoundOperatorEnum
	 * @return
	 */
	private List<OperatorInfoEntity> getRejectTargetNodeOperator(LastRoundOperatorEnum lastRoundOperatorEnum) {

		// The type acts only as an on/off switch: every non-null type runs the same last-round
		// command for the next node.
		if(lastRoundOperatorEnum!=null){
				
			return CommandExecutorUtil.execute(new GetNodeLastRoundOperatorCmd(
					runtimeData.getRequestId(), flowTempData.getNextNode().getId(), user
					));
		}
		return null;
	}

	/**
	 * Builds operators from the free node's configured operator and carbon-copy strings. All
	 * entries share one group id and one group-detail id. Each parsed item is also recorded by
	 * parsingUser.
	 */
	private List<OperatorInfoEntity> getFreeNodeOperators(List<OperatorInfoEntity> operatorInfoEntityList) {
		WfcFreeNodePropEntity nextFreeNodeProp = flowTempData.getNextFreeNodeProp();
		if(nextFreeNodeProp == null){
			return operatorInfoEntityList;
		}

		// An empty operator string keeps the incoming list, even when carbon-copy operators are
		// set.
		String operators = nextFreeNodeProp.getOperators();
		if(StringUtils.isEmpty(operators)){
			return operatorInfoEntityList;
		}
		long groupId = IdGenerator.generate();
		long groupDtId = IdGenerator.generate();
		// One sign group is shared only for NO_SIGN; every other order gets a fresh sign group per
		// entry.
		SignOrder signOrder = nextFreeNodeProp.getSignType();
		String ccOperators = nextFreeNodeProp.getCcOperators();
		List<Long> operatorIds = new ArrayList<>();
		// Items are comma-separated, and each expands to one or more user ids in order, duplicates
		// included.
		Arrays.stream(StringUtils.split(operators, ",")).forEach((item)->{
			List<Long> userIds = parsingUser(item , signOrder);
			operatorIds.addAll(userIds);
		});
		long signGroup = IdGenerator.generate();

		List<OperatorInfoEntity> operateInfos  = new ArrayList<>();
		// IN_TURN creates one operator for the first id and stores the remaining users, in order,
		// as its managerCycleOperators list.
		if(signOrder==SignOrder.IN_TURN && !operatorIds.isEmpty()) {
			//轮转处理
			long firstOperatorId = operatorIds.get(0);
			//第一个操作者
			OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
			operatorInfo.setUserId(firstOperatorId);
			operatorInfo.setUserType(UserType.USER);
			operatorInfo.setSignOrder(signOrder);
			operatorInfo.setGroupId(groupId);
			if(signOrder==SignOrder.NO_SIGN) {
				operatorInfo.setSignGroup(signGroup);
			}else {
				operatorInfo.setSignGroup(IdGenerator.generate());
			}
			operatorInfo.setGroupDetailId(groupDtId);
			operatorIds.remove(0);
			//剩余操作者
			if(operatorIds.size()>0) {
				List<WeaUser> inTurnOperators = operatorIds.stream().map(item->OrgUtil.getUser(item)).collect(Collectors.toList());
				operatorInfo.setManagerCycleOperators(inTurnOperators);
			}
			operateInfos.add(operatorInfo);
		}else {
			// Other orders give one operator per id, skipping ids of 0 or less; duplicate ids give
			// duplicate entries.
			List<OperatorInfoEntity> collect = operatorIds.stream().filter(item -> item > 0).map((item) -> {
				OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
				operatorInfo.setUserId(item);
				operatorInfo.setUserType(UserType.USER);
				operatorInfo.setSignOrder(signOrder);
				operatorInfo.setGroupId(groupId);
				if(signOrder==SignOrder.NO_SIGN) {
					operatorInfo.setSignGroup(signGroup);
				}else {
					operatorInfo.setSignGroup(IdGenerator.generate());
				}
				operatorInfo.setGroupDetailId(groupDtId);
				return operatorInfo;
			}).collect(Collectors.toList());
			operateInfos.addAll(collect);
		}
		// Carbon-copy users take the carbon-copy sign type, coIsOpen 1 and themselves as
		// co-operator. Sharing the sign group still follows the main sign order.
		if(StringUtils.isNotEmpty(ccOperators)){
			Arrays.stream(ccOperators.split(",")).collect(Collectors.toList()).forEach(item ->{
				List<Long> userIds = parsingUser(item , nextFreeNodeProp.getCcSignType());
				userIds.stream().forEach(userId -> {
					OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
					operatorInfo.setUserType(UserType.USER);
					operatorInfo.setSignOrder(nextFreeNodeProp.getCcSignType());
					operatorInfo.setGroupId(groupId);
					if(signOrder==SignOrder.NO_SIGN) {
						operatorInfo.setSignGroup(signGroup);
					}else {
						operatorInfo.setSignGroup(IdGenerator.generate());
					}
					operatorInfo.setGroupDetailId(groupDtId);
					operatorInfo.setCoIsOpen(1);
					operatorInfo.setUserId(userId);
					operatorInfo.setCoOperator(userId);
					operateInfos.add(operatorInfo);
				});
			});
		}
		return operateInfos;
	}

	/**
	 * Turns one item into user ids. A bare "42" means user 42 as HRM_GENERAL_HRMRESOURCE. A
	 * "type_id" item resolves by type: single user, department users, user-group users or outside
	 * user. Unknown types or ids of 0 or less give an empty list.
	 */
	private List<Long> parsingUser (String item, SignOrder signOrder) {
		List<Long> userIds = new ArrayList<>();
		if(StringUtils.isEmpty(item)) {
			return userIds;
		}
		// Only the first two underscore-separated parts are read; any further parts are ignored.
		String[] arr = StringUtils.split(item, "_");
		long objId = 0;
		OperatorItemType operatorItemType = OperatorItemType.HRM_GENERAL_HRMRESOURCE;
		if(arr.length == 1){
			objId = DataTransUtil.getLongValue(arr[0]);
			userIds.add(DataTransUtil.getLongValue(arr[0]));
		}else{
			int operatorItemTypeValue = DataTransUtil.getIntValue(arr[0]);
			objId = DataTransUtil.getLongValue(arr[1]);
			operatorItemType = OperatorItemType.getOperatorItemType(operatorItemTypeValue);
			// A type code that does not resolve, or a non-positive id, leaves the list empty, but
			// the item is still recorded below.
			if (operatorItemType != null && objId>0) {
				switch (operatorItemType) {
					case HRM_GENERAL_HRMRESOURCE: // 人员
						userIds.add(objId);
						break;
					case HRM_GENERAL_DEPARTMENT: // 部门下所有人
						userIds.addAll(departMentService.getDepUserIdListWithPartUsers(Collections.singletonList(objId), user.getTenantKey(), null, null, 1L));
						break;
					case HRM_GENERAL_GROUP: // 用户组下的所有人
						userIds.addAll(groupService.getGroupUsers(objId).stream().map(WeaUser::getUserId).collect(Collectors.toList()));
						break;
					case HRM_GENERAL_OUTTER: // 外部人员
						userIds.add(objId);
						break;
					default:
						break;
				}
			}
		}
		// Every parsed item is recorded per next node id with its type, id, sign order and
		// resolved users, including items that resolved to nobody.
		List<RequestFreeNodeOperatorEntity> requestFreeNodeOperatorEntities = flowTempData.getNodeFreeNodeOperators().get(flowTempData.getNextNode().getId());
		if (requestFreeNodeOperatorEntities == null) {
			requestFreeNodeOperatorEntities = new ArrayList<>();
			flowTempData.getNodeFreeNodeOperators().put(flowTempData.getNextNode().getId(), requestFreeNodeOperatorEntities);
		}
		requestFreeNodeOperatorEntities.add(new RequestFreeNodeOperatorEntity(operatorItemType, objId, signOrder, userIds));
		return userIds;
	}

	/**
	 * 添加 rpc异常类型
	 * @param e
	 */
	private void addRpcErrType(Exception e) {
		// Adds "noProvider" or "timeout" to flowLog when the exception is recognised as an RPC
		// fault. Other exceptions add nothing, and a failure while classifying is only logged.
		try {
			if(WeaverDubboSentinelUtil.isRpcNoProviderException(e)) {
				flowLog.addExeCmdLog("rpcErrType:noProvider");
			}else if(WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
				flowLog.addExeCmdLog("rpcErrType:timeout");
			}
		}catch(Exception e1){
			logger.error("getRpcErrType err",e);
		}
	}
}
