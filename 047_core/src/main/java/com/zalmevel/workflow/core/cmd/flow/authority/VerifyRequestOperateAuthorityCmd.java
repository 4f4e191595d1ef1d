/*
 * Checks whether the current user may carry out the requested operation on a workflow request, and
 * fills the shared runtime data that later commands read. execute first rejects operations on a
 * stopped workflow through isStopCanFlow, then branches on the operation type. Approval-style
 * operations run verifySelectNextFlow and calculateUserOperate, may run verifyIntervention, and
 * then check pending reject applies. INTERVENTION only runs verifyIntervention, MANDATORY_ARCHIVE
 * skips all checks, and any other type is refused. Every failure is a RequestFlowException, and
 * success returns true after storing the user's current node, unoperated records, parallel-shunt
 * flag and any pending reject apply on runtimeData.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.InterveneTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RejectApplyUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 流程操作权限校验
 */
public class VerifyRequestOperateAuthorityCmd extends RequestFlowCommonCommand<Boolean> {
	private static Logger logger = LoggerFactory.getLogger(VerifyRequestOperateAuthorityCmd.class);

	@Autowired
	private OperateDao operateDao;

	@Autowired
	private RejectApplyUtil rejectApplyUtil;
	
	@Autowired
	private RejectApplyDao rejectApplyDao;
	
	@Autowired
	CurrentNodeDao currentNodeDao;
	
	/**
	 * Node-definition service, used to load a node's base data by id and to build the user's
	 * current node entity.
	 */
	@RpcReference(group = "workflow_engine")
	protected WfpNodeRest wfpNodeRest;

	/**
	 * Path-configuration service, read only for the archive setting that decides whether an
	 * archived request may still be intervened.
	 */
	@RpcReference(group = "workflow_engine")
	protected WfpLoadPathConfigRest wfpLoadPathConfigRest;

	/**
	 * Monitoring service that answers whether the user holds the INTERVENE monitor permission on
	 * the request.
	 */
	@RpcReference(group = "workflow_engine")
	protected WflRequestMonitorRest wflRequestMonitorRest;
	/**
	 * Used only to look for flow operations logged after a chosen intervention time.
	 */
	@Resource
	private OperateLogDao operateLogDao;


	public VerifyRequestOperateAuthorityCmd(RequestRuntimeDataEntity runtimeData) {
		super(runtimeData);
	}

	/**
	 * Returns true or throws, so callers treat a normal return as permission granted.
	 * isStopCanFlow runs before the switch, so at that point the user's current node may still be
	 * null.
	 */
	@Override
	public Boolean execute(CommandContext commandContext) {
		RequestBaseInfoEntity requestBaseInfo = runtimeData.getRequestBaseInfo();
		RequestOperateTypeEnum operateType = runtimeData.getOperateType();
		RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
		//如果流程停用后，不能提交非打回交办归档，则提示停用标识
		if(!isStopCanFlow()){
			// The log entry and end date are written before throwing, so the execution log is
			// complete even when the check fails.
			flowLog.addExeCmdLog("审批已停用，无"+operateType.getDesc()+"权限");
			flowLog.setEndDate(DateTimeUtil.getCurrentDate());
			throw new RequestFlowException(RequestFlowExceptionTypeEnum.FLOW_STOP_OPERATE_NOT_ALLOWED);
		}
		switch (operateType) {
			case SUBMIT:
			case SAVE:
			case REJECT:
			case CUSTOM_FLOW:
			case MANUAL_AGENT:
			case SUPERVISE:
			case REJECT_APPLY_AGREE:
			case REJECT_APPLY_REFUSE:
			case FINISH_TODO:
			case RESERVED_OPINIONS:
			case ADD_SIGN_AND_SUBMIT:
			case JOIN_SIGN_AND_SUBMIT:
			case MINUS_APPROVAL_AND_SUBMIT:
			{				
				// An approval-style operation sent from the intervention menu action must also
				// pass the intervention checks.
				if (runtimeData.getCustomActionType() == WfpMenuActionType.INTERVENTION) {
					verifyIntervention();
				}
				// Selected-flow data is checked and merge flags are set before operators are
				// computed.
				verifySelectNextFlow();
				// When runtimeData has no current node yet, this call sets one from the user's
				// first operate record. The getRejectApply call below depends on that, because it
				// reads the current node id.
				List<OperateEntity> userAllUnOperatedList= calculateUserOperate();
				RejectApplyEntity rejectApplyEntity = rejectApplyUtil.getRejectApply(runtimeData.getRequestId(),
						runtimeData.getUserCurrentNode().getId(), user);
				// 存在打回申请，但是当前不是处理申请类型选项，提示需要处理打回申请
				if (rejectApplyEntity != null && operateType != RequestOperateTypeEnum.REJECT_APPLY_AGREE
						&& operateType != RequestOperateTypeEnum.REJECT_APPLY_REFUSE
						&& operateType != RequestOperateTypeEnum.SAVE) {
					// Only agree, refuse and save may go ahead while a reject apply is pending. The entity
					// is kept on the runtime data before throwing, so it is still available after
					// the exception.
					runtimeData.setRejectApplyEntity(rejectApplyEntity);
					throw new RequestFlowException(RequestFlowExceptionTypeEnum.NEED_HANDLE_REJECTAPPLY);
				} else if (operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE
						&& requestParamData.getRejectApplyId() <= 0) {
					// Agreeing to a reject apply needs a positive reject apply id; zero or a
					// negative id is treated as a parameter error.
					throw new RequestFlowException(RequestFlowExceptionTypeEnum.REJECTAPPLY_PARAMS_EXCEPTION);
				}
				// The flag is set if any record came from a parallel shunt. This loop never resets
				// it to false.
				for (OperateEntity operateEntity : userAllUnOperatedList) {
					if (OperateUserSourceEnum.isParallel_shunt(operateEntity.getUserSource())) {
						runtimeData.setParalleleShunt(true);
					}
				}
				// Finishing a to-do is only allowed on a parallel node. A null current node is
				// refused before the parallel check reads it.
				if (operateType == RequestOperateTypeEnum.FINISH_TODO) {
					if (runtimeData.getUserCurrentNode() == null||!RequestSelectNextFlowUtil.isParallel(
							runtimeData.getRequestBaseInfo().getWfpPath(), runtimeData.getUserCurrentNode().getBaseInfo())) {
						throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
					}
				}
				
				// Later commands read this list to know which operate records the current
				// operation consumes.
				runtimeData.setUserUnOperatedList(userAllUnOperatedList);
				flowLog.addExeCmdLog("权限校验成功操作者权限");
			}
			break;
			// A pure intervention needs no operate record of its own, so operator lookup and
			// reject-apply checks are skipped.
			case INTERVENTION:{
				verifyIntervention();
			}
			break;
			case MANDATORY_ARCHIVE:
				//强制归档不做权限校验
				break;
			// Any operation type not listed above is refused outright.
			default:
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
		}
		flowLog.setEndDate(DateTimeUtil.getCurrentDate());
		return true;
	}

	/**
	 * 分支终点合流,要设置成要修改的节点值
	 */
	private void verifySelectNextFlow() {
		// Selected-flow data is optional; when it is null there is nothing to check or mark.
		RequestSelectFlowParamEntity selectFlowParamEntity = runtimeData.getRequestParamData().getSelectFlowParam();
		if(selectFlowParamEntity!=null) {
			List<RequestSelectFlowDataEntity> selectFlowDataEntities = selectFlowParamEntity.getSelectNextFlowData();
			// An empty target list is accepted only when the request is submitted straight to
			// done.
			if ((selectFlowDataEntities== null || selectFlowDataEntities.size() <= 0)
					&& !runtimeData.getRequestParamData().getSelectFlowParam().isSubmitToDone()) {
				throw new RequestFlowException("指定流转参数异常，没有指定节点",
						RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
			}
			selectFlowParamEntity.splitSelectNextFlowData();
			// A merge is marked only when exactly one target is chosen. For example, a single
			// target node 42 whose attribute is FORK_END sets toMerge to true and mergeNodeId to
			// 42.
			if (selectFlowDataEntities != null && selectFlowDataEntities.size() == 1) {
				long destNodeId = selectFlowDataEntities.get(0).getNodeId();
				WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(destNodeId, user);
				if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
					// 没有不可修改的流转数据时，将所选流转数据全部设为不可修改
					if (selectFlowParamEntity.getUnCanModifyOpratorNextFlowData().size() <= 0) {
						selectFlowParamEntity.setUnCanModifyOpratorNextFlowData(selectFlowParamEntity.getSelectNextFlowData());
						selectFlowParamEntity.setCanModifyOpratorNextFlowData(new ArrayList<>());
					}
					// 设置合流的标识
					runtimeData.getRequestParamData().getSelectFlowParam().setToMerge(true);
					runtimeData.getRequestParamData().getSelectFlowParam().setMergeNodeId(destNodeId);
				}
			}
		}
	}

	/**
	 * 获取用户可操作的操作者并根据操作类型筛选出可用的操作者
	 */
	private List<OperateEntity> calculateUserOperate() {
		RequestOperateTypeEnum operateType = runtimeData.getOperateType();
		List<OperateEntity> userAllUnOperatedList = new ArrayList<>();
		List<OperateEntity> userNodeOperatedList = new ArrayList<>();
		// 当前操作的请求未操作 集合
		if (runtimeData.getUserCurrentNode() == null) {
			// With no known current node, every operate record of the user's main identity on the
			// request is loaded and then sorted into two groups.
			List<OperateEntity> userAllOperateList = operateDao.getUserAllOperateOrderByWeight(runtimeData.getRequestId(), user.getMainUserId(), user.getTenantKey());
			for (OperateEntity operate : userAllOperateList) {
				// These five remark types count as records the user can act on, including consult
				// receivers and their agents.
				if(operate.getIsRemark()== OperateRemarkEnum.NODE_OPERATOR ||operate.getIsRemark()== OperateRemarkEnum.NODE_OPERATOR_AGENT ||operate.getIsRemark()== OperateRemarkEnum.NODE_CO_OPERATOR ||operate.getIsRemark()== OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT
				||operate.getIsRemark()== OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR){
					userAllUnOperatedList.add(operate);
				}
				// Only plain node operators, their agents and co-operators count here; consult
				// receivers do not.
				if(operate.getIsRemark()== OperateRemarkEnum.NODE_OPERATOR ||operate.getIsRemark()== OperateRemarkEnum.NODE_OPERATOR_AGENT ||operate.getIsRemark()== OperateRemarkEnum.NODE_CO_OPERATOR){
					userNodeOperatedList.add(operate);
				}
			}
			
			// 需要 进行校验操作者权限，如果是限定仅有一个操作干预节点操作者操作权限
			if(RequestOperateTypeEnum.isOnlyNodeOperateCanDo(operateType) && userNodeOperatedList.size() <= 0) {
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
			}
			// Reaching this point with no actionable record means the user has no place in the
			// request.
			if(userAllUnOperatedList == null || userAllUnOperatedList.size() == 0) {
				//正常逻辑，只要能进入请求，必定有操作权限，包括办结状态
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
			}
			
			if (userAllUnOperatedList.size() > 0) {
				// 设置当前节点用户
				long userCurrentNodeId = userAllUnOperatedList.get(0).getNodeId();
				WfpNodeEntity userCurrentNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(runtimeData.getWorkflowId(),userCurrentNodeId,runtimeData.getWorkflowId()), user);
				runtimeData.setUserCurrentNode(userCurrentNode);
				// 设置 当前节点所有可以操作的数据
				if(userAllUnOperatedList.size()>1) {
					Stream<OperateEntity> stream = userAllUnOperatedList.stream().filter(operte -> operte.getNodeId() == userCurrentNodeId);
					userAllUnOperatedList = stream.collect(Collectors.toList());
				}
			}

			flowLog.addExeCmdLog("calcOperateByUser-size:" + userAllUnOperatedList.size());
		} else {
			//排除可操作权值为空，正常不会出现
			if (operateType == RequestOperateTypeEnum.SAVE) {
				userAllUnOperatedList = operateDao.findCanSaveRequestUserOperatedByNode(runtimeData.getRequestId(),
						runtimeData.getUserCurrentNode().getId(), user.getUserId(), user.getTenantKey());
			} else {
				userAllUnOperatedList = operateDao.findUserAllIdentityUnOperatedByNode(runtimeData.getRequestId(),
						runtimeData.getUserCurrentNode().getId(), user.getMainUserId(), user.getTenantKey());
			}
			// Operations limited to node operators need at least one record on this node.
			if(RequestOperateTypeEnum.isOnlyNodeOperateCanDo(operateType) && userAllUnOperatedList.size() <= 0) {
				boolean unNeedVerify = (runtimeData.getRequestParamData() != null && runtimeData.getRequestParamData().isTest())
						&& (runtimeData.getUserCurrentNode() != null && runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.END);
				// 测试请求到达结束节点时无需校验
				if(unNeedVerify) {
					// An empty list is returned, so a test request at its END node goes on with no
					// operate records.
					return userAllUnOperatedList;
				}
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
			}
			flowLog.addExeCmdLog("calcOperateByUser&Node-size:" + userAllUnOperatedList.size());
		}
		return userAllUnOperatedList;
	}

	/**
	 * 流程干预校验权限
	 */
	private void verifyIntervention() {
		//历史归档数据，不允干预
		if(RequestShardingTableUtil.isArchiveHistoryData(runtimeData.getRequestBaseInfo())){
			logger.info("历史归档数据,requestId:{},不允许干预!", runtimeData.getRequestId());
			throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
		}
		
		WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
		//已经操作,流程已经流转
		if(userCurrentNode!=null) {
			long userCurrentNodeId = userCurrentNode.getId();
			// The request's current-node rows are looked up for this node only; no row means the
			// flow has already moved on.
			List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestIdAndNodeId(runtimeData.getRequestId(), Arrays.asList(userCurrentNodeId), user.getTenantKey());
			
			if (CollectionUtils.isEmpty(currentNodeEntities)) {
				flowLog.addExeCmdLog("计算的当前节点，已经不是当前节点了，流程已流转，失去干预权限");
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_NODE_OPERATOR_DONE);
			}
		}

		RequestParamDataEntity requestParam = runtimeData.getRequestParamData();
		// 超时干预
		if (requestParam.getInterveneType() == InterveneTypeEnum.OVERTIME_INTERVENE.getCode()) {
			List<Integer> isRemarkList = new ArrayList<>();
			isRemarkList.add(OperateRemarkEnum.OVERTIME_DESIGNATED_INTERVENER.getCode());
			isRemarkList.add(OperateRemarkEnum.OVERTIME_DESIGNATED_INTERVENER_AGENT.getCode());
			int isRemarkCount = operateDao.findCountByIsremarks(runtimeData.getRequestId(), user.getUserId(),
					runtimeData.getUserCurrentNode().getId(), isRemarkList, user.getTenantKey());
			if (isRemarkCount > 0) {
				return;
			}
		} else if (requestParam.getInterveneType() == InterveneTypeEnum.EXCEPTION_INTERVENE.getCode()) {

			List<Integer> isRemarkList = new ArrayList<>();
			isRemarkList.add(OperateRemarkEnum.EXCEPTION_DESIGNATED_INTERVENER.getCode());
			isRemarkList.add(OperateRemarkEnum.EXCEPTION_DESIGNATED_INTERVENER_AGENT.getCode());
			int isRemarkCount = operateDao.findCountByIsremarks(runtimeData.getRequestId(), user.getUserId(),
					runtimeData.getUserCurrentNode().getId(), isRemarkList, user.getTenantKey());
			if (isRemarkCount > 0) {
				return;
			}
		}
		
		// Stays false when the monitoring call throws, so a failed call is treated as no
		// permission.
		boolean isMonitorRight = false;
		try {
			isMonitorRight = wflRequestMonitorRest.hasMonitorPermission(
					runtimeData.getRequestId(), user.getUserId(), RequestMonitorPermissionTypeEnum.INTERVENE);
		} catch (Exception e) {
			logger.error("VerifyRequestOperateAuthorityCmd调用list接口异常---",e);
		}

		if (!isMonitorRight) {
			logger.info("requestId:{},无干预权限!", runtimeData.getRequestId());
			throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
		}
		// 校验是否是归档状态
		RequestBaseInfoEntity requestBaseInfo = runtimeData.getRequestBaseInfo();
		// Requests in either archive status may be intervened only when the workflow's archive
		// setting allows it.
		if (requestBaseInfo.getFlowStatus().getCode() == RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode()
				|| requestBaseInfo.getFlowStatus().getCode() == RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode()) {
			// A failed archive-setting lookup leaves this false, so the intervention is refused.
			boolean allowIntervene = false;
			try {
				WfpArchiveEntity archiveSet = wfpLoadPathConfigRest.getArchiveSet(runtimeData.getWorkflowId(),
						user.getUserId());
				allowIntervene = BoolTransUtil.toBool(archiveSet.getAllowIntervene());// true表示允许干预
			} catch (Exception e) {
				logger.error("err", e);
			}
			if (!allowIntervene) {
				logger.info("requestId:{},流程已经归档，后端未开启归档允许干预,干预失败!", runtimeData.getRequestId());
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
			}
		}
		
		
		/*
		 * 如下判断是针对代入时间节点 选择的干预，如果在该节点之后有操作，不允许干预
		 * */

		LocalDateTime interventionTime = requestParam.getInterventionTime();
		// When a point in time is chosen, any submit, reject, sign, withdraw, intervene or
		// intervener-designation entry logged after that time blocks the intervention.
		if(interventionTime != null) {
			List<OperateLogEntity> operateLog = operateLogDao.findFlowLogByOperateTypeAndAfterTime(requestParam.getRequestId(),
					Arrays.asList(OperateLogCodeEnum.SUBMIT,OperateLogCodeEnum.REJECT,OperateLogCodeEnum.ADDSIGN_AND_SUBMIT
							,OperateLogCodeEnum.OVERTIME_DESIGNATE_INTERVENER ,OperateLogCodeEnum.JOIN_SIGN_AND_SUBMIT,
							OperateLogCodeEnum.MINUS_APPROVAL_AND_SUBMIT,OperateLogCodeEnum.REJECT_APPLY_AGREE,
							OperateLogCodeEnum.WITHDRAW,OperateLogCodeEnum.INTERVENOR,OperateLogCodeEnum.EXCEPTION_DESIGNATE_INTERVENER),
					interventionTime, user.getTenantKey());

			// Any matching log entry means the flow changed after the chosen time.
			if(!CollectionUtils.isEmpty(operateLog)) {
				logger.info("-----> 流程已经操作，不允许干预，requestId = {},dateTime = {},userId = {}",
						runtimeData.getRequestId(), interventionTime, user.getUserId());
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_NODE_OPERATOR_DONE);
			}
		}
	}

	/**
	 * 校验流程是不是在停用标识下操作
	 */
	private boolean isStopCanFlow() {
		// Robot nodes pass even when the workflow is stopped. A missing current node skips
		// the node-based shortcuts.
		WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
		// A robot node passes even while the workflow is stopped.
		if(userCurrentNode != null && userCurrentNode.getNodeType() == WfpNodeType.ROBOT) {
			return true;
		}
		// 系统用户在非等待节点可直接操作
		if(user.getUserId().longValue() == 0L && userCurrentNode != null && userCurrentNode.getNodeType() != WfpNodeType.WAIT) {
			return true;
		}
		// All other cases are decided from the request's base info, the operation type and the
		// user.
		return StopFlowUtil.stopCanOperate(
				runtimeData.getRequestBaseInfo(), runtimeData.getOperateType(), user);
	}
}
