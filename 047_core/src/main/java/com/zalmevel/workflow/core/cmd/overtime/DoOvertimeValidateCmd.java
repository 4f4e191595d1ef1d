/*
 * Checks, just before a scheduled overtime task fires, that a workflow request node still
 * qualifies for the timed handling or reminder, and prepares that task to run. The command is
 * built with either a handling task or a reminder task. execute runs a chain of checks: the global
 * overtime setting is open, the node's setting still resolves with a matching unique key, any
 * reminder rule is still active, operators are still pending, and the request is not deleted,
 * archived or stopped. At the first failure it appends a reason to cmdExecuteLog and returns
 * false. Handling tasks then pick the operators due in this batch, may void consultations,
 * reschedule when none are due and insert overtime rows. Reminder tasks block repeat sends and
 * compute recipients, dropping users who turned these reminders off.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.flow.RemotePersonalRemindService;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateOvtEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoTotalEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetTotalEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.flow.TransOperatorFieldContentCmd;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeApplySetingEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.RemindTaskEntity;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.job.flow.overtime.HandleTimerTask;
import com.zalmevel.workflow.core.job.flow.overtime.OvertimeBiz;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OvertimeSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Returns true only when every check passes. Each failure path returns false after logging a
 * reason, and the finally block stamps the end time and writes the whole log record in both cases.
 */
public class DoOvertimeValidateCmd extends AbstractCommand<Boolean> {

	private Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private RequestFlowLogUtil flowLogUtil;

	@RpcReference(group = "workflow_engine")
	private OperatorInfoRest operatorInfoRest;
	@RpcReference(group = "workflow_engine")
	private OperatorSetRest operatorSetRest;
	
	private static Logger log = LoggerFactory.getLogger(DoOvertimeValidateCmd.class);

	private OvertimeTaskEntity overtimeTaskEntity;
	/**
	 * Set only by the handling constructor; when it is null, execute skips every handling-specific
	 * step.
	 */
	private HandleTaskEntity handleTaskEntity; // 要执行的任务
	/**
	 * Set only by the reminder constructor; when it is null, the reminder rule check, the repeat
	 * check and the recipient calculation are all skipped.
	 */
	private RemindTaskEntity remindTaskEntity; // 要执行的任务
	@Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;
	
	@RpcReference(group = "workflow_engine")
	protected OvertimeSetRest overtimeSetRest;

	@RpcReference(group = "basicservice")
	RemotePersonalRemindService remotePersonalRemindServiceImpl;

	@Autowired
	WfcFormUtil wfcFormUtil;
	@Autowired
	RequestConsulUtil requestConsulUtil;
	@Autowired
	OvertimeDao overtimeMapper;
	@Autowired
	OperateDao operateDao;
	@Autowired
	RequestBaseDao requestBaseDao;
	@Autowired
	CurrentNodeDao currentNodeDao;
	@Autowired
	RequestCommonBaseUtil requestCommonBaseUtil;

	private UserService userService;
	private long requestId;
	private long nodeId;
	/**
	 * Assigned in execute after the pending-operator check. getRemindUser copies it into runtime
	 * data, so it only has a value after execute has reached that load.
	 */
	private RequestBaseInfoEntity requestBaseInfoEntity;

	/**
	 * Both constructors take requestId, nodeId and the acting user from the overtime task, so that
	 * task must be non-null and carry a request operator. user is the inherited field used by
	 * every later lookup and by the final log.
	 */
	public DoOvertimeValidateCmd(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity) {
		this.overtimeTaskEntity = overtimeTaskEntity;
		this.handleTaskEntity = handleTaskEntity;
		this.requestId = overtimeTaskEntity.getRequestId();
		this.nodeId = overtimeTaskEntity.getNodeId();
		this.userService = OrgConfig.getUserService();
		this.user = overtimeTaskEntity.getOneRequestOperator();
		this.cmdExecuteLog = CmdExecuteLogEntity.init(getClass().getSimpleName());
	}

	/**
	 * Reminder variant; it leaves handleTaskEntity null, so only reminder-specific branches run.
	 */
	public DoOvertimeValidateCmd(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity) {
		this.overtimeTaskEntity = overtimeTaskEntity;
		this.remindTaskEntity = remindTaskEntity;
		this.requestId = overtimeTaskEntity.getRequestId();
		this.nodeId = overtimeTaskEntity.getNodeId();
		this.userService = OrgConfig.getUserService();
		this.user = overtimeTaskEntity.getOneRequestOperator();
		this.cmdExecuteLog = CmdExecuteLogEntity.init(getClass().getSimpleName());
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		try {
			// Snapshots the inputs into the log data first, so the log written in finally shows
			// them even when an early check returns.
			initLogParams();
			// 超时是否启用
			 OvertimeApplySetingEntity overtimeApplySet = WorkflowOvertimeUtil.getOvertimeApplySet(this.user);
			 if (!overtimeApplySet.isOpen()) {
				cmdExecuteLog.addExeCmdMsg("超时应用设置已关闭");
				 return false;
			 }

			// Flow remark text is requested only for a handling task that will actually act;
			// reminder tasks pass false.
			boolean needFlowRemark = handleTaskEntity!=null && handleTaskEntity.isNeedHandle();
			OvertimeSetEntity overtimeSetEntity = WorkflowOvertimeUtil.loadOvertimeSetEntity(requestId, nodeId,
					user.getTenantKey(), user,null,needFlowRemark);
			// Copies the multilingual remark onto the handling task so the later automatic
			// operation carries it.
			if (needFlowRemark && overtimeSetEntity != null) {
				handleTaskEntity.setFlowRemarkMultilangMap(overtimeSetEntity.getFlowRemarkMultilangMap());
			}

			if (overtimeSetEntity == null) {
				cmdExecuteLog.addExeCmdMsg("超时设置发生变化、计算不到超时设置（设置删除、条件不满足、没启用了等）");
				return false;
			}

			List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestIdAndNodeId(requestId, Arrays.asList(nodeId), user.getTenantKey());
			// The first current-node row id becomes part of the unique key. When no row exists, 0
			// is used, so the key then differs from one built while the node instance existed.
			long currentNodeCid = !CollectionUtils.isEmpty(currentNodeEntities) ? currentNodeEntities.get(0).getId() : 0;

			String uniqueKey = WorkflowOvertimeUtil.makeOvertimeTaskUniqueKey(overtimeSetEntity,currentNodeCid);
			// The key stored when the task was scheduled must equal the freshly computed one,
			// ignoring case. A changed setting or a new node instance since scheduling makes the
			// task stale.
			if (!uniqueKey.equalsIgnoreCase(overtimeTaskEntity.getOvertimeSetUniqueKey())) {
				cmdExecuteLog.addExeCmdMsg("超时设置发生变化,uniqueKey:" + uniqueKey + ",oldUniqueKey" + overtimeSetEntity.getUniqueKey());
				return false;
			}

			if (remindTaskEntity != null) {
				// 超时提醒设置校验
				boolean overtimeRemindStatus = overtimeSetRest.validateOvertimeReminSet(remindTaskEntity.getId(), user);
				if (!overtimeRemindStatus) {
					cmdExecuteLog.addExeCmdMsg("超时提醒设置已删除或者以关闭");
					return false;
				}
			}

			// 当前节点是否还有未处理的操作数据
			int count = overtimeMapper.getUnOperateDataByNode(requestId, nodeId, overtimeTaskEntity.getTenantKey());
			// Zero or fewer unprocessed operate rows at this node means nobody is left to time
			// out.
			if (count <= 0) {
				cmdExecuteLog.addExeCmdMsg("超时流程已经流转至下一节点");
				return false;
			}
			
			//流程已删除或已归档不执行超时
			requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
			// The request is read fresh here. A non-zero deleteType, or either archive status,
			// ends the check.
			if (requestBaseInfoEntity.getDeleteType().intValue() != 0 || requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.NORMAL_ARCHIVE || requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.MANDATORY_ARCHIVE) {
				cmdExecuteLog.addExeCmdMsg("流程状态是否为撤销或者暂停不执行超时");
				return false;
			}
			
			// loadWfpBaseInfo adds workflow definition data, which StopFlowUtil.isStop then
			// inspects. The enriched record replaces the field and is the one getRemindUser later
			// uses.
			requestBaseInfoEntity = requestCommonBaseUtil.loadWfpBaseInfo(requestBaseInfoEntity, user);
			if (StopFlowUtil.isStop(requestBaseInfoEntity)) {
				cmdExecuteLog.addExeCmdMsg("流程已停用不执行超时");
				return false;
			}

			if (handleTaskEntity != null) {
				// Ids of operate rows that are due at this time point and still eligible;
				// selectNeedHandleId describes the 10-second window.
				List<Long> needHandleidList = selectNeedHandleId();
				
				if (needHandleidList.size() > 0 && handleTaskEntity.isNeedHandle()) {
					// For auto-flow, submit-to-node and reject-to-node handling, pending
					// consultations at the node are voided first. The changes are broadcast as an
					// overtime-consultation TAKEND_END event only if any were made.
					if (handleTaskEntity.getFlowType() == WfpOvertimeHandleType.AUTO_FLOW.getType()
							|| handleTaskEntity.getFlowType() == WfpOvertimeHandleType.SUBMIT_TO_NODE.getType()
							|| handleTaskEntity.getFlowType() == WfpOvertimeHandleType.REJECT_TO_NODE.getType()) {
						
						List<RequestOperateModifyDataEntity> modifyDatas = requestConsulUtil.toVoidConsul(requestId, nodeId, DateTimeUtil.getCurrentDate(), user, true);
						if (modifyDatas.size() > 0) {
							RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
							requestData.setRequestId(requestId);
							requestData.setRequestBaseInfo(requestBaseInfoEntity);
							requestData.setOperateType(RequestOperateTypeEnum.OVERCONSULTATION);
							requestData.setUser(user);
							requestData.setOperateModifyData(modifyDatas);
							flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.TAKEND_END}, requestData, null);
						}
					}
										
				}
				
				// When no row is due, the next later time point is scheduled through
				// setLastHandleTask and this run stops. This keeps the handling chain going for
				// operators whose deadlines come later.
				if (needHandleidList.size() == 0) {
					setLastHandleTask();
					cmdExecuteLog.addExeCmdMsg("超时校验：这批超时的人都已自行提交，或者已经超时处理失败过！");
					return false;
				}
				
				// The first due operate row decides who performs the handling. An agent row acts
				// as its agent user, and a robot id maps to a robot user derived from the task's
				// current operator.
				Long cid = needHandleidList.get(0);
				OperatorInfoEntity operatorInfoEntity = handleTaskEntity.getOperators().get(cid);
				long operateUser = operatorInfoEntity.isAgent() ? operatorInfoEntity.getAgentUserId() : operatorInfoEntity.getUserId();
				// This local user shadows the inherited user field only inside the handling block;
				// the reminder code and the final log still use the field.
				WeaUser user = RobotUtil.isRoboter(operateUser) ? RobotUtil.getRoboter(overtimeTaskEntity.getOneRequestOperator()) : userService.getUserById(operateUser);
				if (user == null) {
					cmdExecuteLog.addExeCmdMsg("获取用户报错 operateUser：" + operateUser);
					return false;
				}
				// Stores the chosen operator on the overtime task so the handling that follows
				// runs as that user.
				overtimeTaskEntity.setOneRequestOperator(user);
				
				// 超时需要处理、处理方式是自动流转且未关闭必填校验时，以创建人身份校验表单是否有必填字段未填写
	 			if (handleTaskEntity.isNeedHandle()
	 					&& handleTaskEntity.getFlowType() == WfpOvertimeHandleType.AUTO_FLOW.getType()
	 					&& handleTaskEntity.getCheckRequired() !=1) {
	 					
	 				WeaUser creator = OrgUtil.getUser(requestBaseInfoEntity.getUserId());
	 				boolean checkRequiredInputField = wfcFormUtil.checkRequired(requestId, overtimeTaskEntity.getWorkflowId(), nodeId, creator);
	 				
	 				cmdExecuteLog.addExeCmdMsg("必填字段校验：userid:" + creator.getUserId() + ",tk:" + creator.getTenantKey());
	 				
	 				if (!checkRequiredInputField) {
	 					cmdExecuteLog.addExeCmdMsg("超时存在必填字段！");
	 					return false;
	 				}
	 			}
				handleTaskEntity.setNeedHandleList(needHandleidList);
				// Records the due ids on the handling task, then inserts one overtime row per id,
				// built by initOperateOvt.
				overtimeMapper.initOvertimeInfo(initOperateOvt(needHandleidList));
			}

			if (remindTaskEntity != null) {
				// 同一个超时延迟提醒设置，同一个公式规则，同一个被超时人（只提醒一次）
				boolean validateRepeatRemind = validateRepeatRemind();
				if (!validateRepeatRemind) {
					return false;
				}
				// Recipients come from the reminder's operator group, or from the pending
				// operators at nodes NodeUtil.isFree accepts. An empty list ends the run.
				List<OperatorInfoEntity> remindUserList = getRemindUser();
				
				if (remindUserList.size() <= 0) {
					cmdExecuteLog.addExeCmdMsg("此次提醒计算提醒人为空");
					return false;
				}
				
				// 去除已经关闭超时提醒的人员(延迟提醒)
				List<Long> closeReminUserIds = Optional.ofNullable(remotePersonalRemindServiceImpl.queryFlowPersonalRemind("process_time", false)).orElse(new ArrayList<>());
				// A null reply from the remind service becomes an empty list, meaning nobody opted
				// out. The set gives a constant-time test per recipient.
				Set<Long> closeReminUserIdSet = new HashSet<>(closeReminUserIds);
				// Drops any recipient whose userId turned off process_time reminders.
				remindUserList.removeIf(operatorInfoEntity -> closeReminUserIdSet.contains(operatorInfoEntity.getUserId()));
				if (remindUserList.size() <= 0) {
					cmdExecuteLog.addExeCmdMsg("过滤完提醒人后，无需提醒");
					logger.error("{}过滤完提醒人后，无需提醒;remindUserList:{},closeReminUserIdSet:{}", overtimeTaskEntity.getRequestId(),remindUserList,closeReminUserIdSet);
					return false;
				}

				cmdExecuteLog.addExeCmdMsg("去除为未打开了延迟提醒的人员ID后:remindUserList:" + JSON.toJSONString(remindUserList));
				// Hands the filtered recipients to the reminder task for sending.
				remindTaskEntity.setRemindUser(remindUserList);
			}

		} catch (Exception e) {
			// Any exception, including from the remote calls, becomes a false result, with its
			// message added to the log.
			logger.error("err", e);
			cmdExecuteLog.addExeCmdMsg("超时校验报错 msg:" + e.getMessage());
			return false;
		}finally {
			cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
			// Logs with the inherited user field, not the operator chosen in the handling block.
			logger.info("{}超时提醒,userid:{},tenantKey:{},log:{}", requestId, user.getUserId(), user.getTenantKey(),
					JSON.toJSONString(cmdExecuteLog));
		}
		return true;

	}

	/**
	 * Builds one overtime row per due operate id, each with a freshly generated id, the request
	 * id, the operate id, zero in the next two fields and the task tenant. All rows share one
	 * creation timestamp.
	 */
	private List<OperateOvtEntity> initOperateOvt(List<Long> needHandleidList) {

		List<OperateOvtEntity> operateOvtEntities = new ArrayList<>();
		LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
		for (long cid : needHandleidList) {
			OperateOvtEntity operateOvtEntity = new OperateOvtEntity(IdGenerator.generate(), requestId, cid,
					0L, 0, overtimeTaskEntity.getTenantKey());
			operateOvtEntity.setCreateTime(currentDate);
			operateOvtEntities.add(operateOvtEntity);
		}

		return operateOvtEntities;
	}

	// 超时校验：相同时间点生成的超时人
	private List<Long> selectNeedHandleId() {
		List<Long> result = new ArrayList<>();
		// handletime is the time point this task was scheduled for; handletime_map maps each
		// operate row id to its own deadline in milliseconds.
		long handletime = handleTaskEntity.getOvertimeHandleMs();
		Map<Long, Long> handletime_map = handleTaskEntity.getHandle_time();

		List<Long> idlist = handleTaskEntity.getHandle_id();
		List<Map<String, Object>> needOvertimeDatlist = overtimeMapper.getOperateDataMap(overtimeTaskEntity.getRequestId(), overtimeTaskEntity.getTenantKey(), idlist);
		for (Map<String, Object> operateData : needOvertimeDatlist) {
			long id = DataTransUtil.getLongValue(DataTransUtil.null2String(operateData.get("id")));
			int isprocessed = DataTransUtil.getIntValue(DataTransUtil.null2String(operateData.get("isprocessed")));
			// 被超时人选择不处理、超时时间比当前处理时间大10s,则不启动
			if ((isprocessed == OvertimeIsprocessedEnum.NO_HANDLE.getType() && !handleTaskEntity.isNeedHandle())
					|| handletime_map.get(id) > handletime + 10 * 1000) {
				// Example: with handletime 1,000,000, a row due at 1,012,000 lies more than 10,000
				// ms later and is left for a later run, while a row due at 1,009,000 joins this
				// batch. Rows marked no-handle are skipped unless the task needs handling.
				continue;
			}
			
			result.add(id);
		}

		return result;
	}

	/**
	 * 同一批超时人已全部自行提交时，按下一个超时时间点重新添加超时处理任务
	 */
	public void setLastHandleTask() {
		// Walks the handle ids in list order and reschedules at the first deadline more than 10 s
		// past the current point. List order, not the smallest value, decides which later point is
		// picked. If no id qualifies, nothing is scheduled.
		long handletime = handleTaskEntity.getOvertimeHandleMs();
		Map<Long, Long> handletime_map = handleTaskEntity.getHandle_time();
		List<Long> idlist = handleTaskEntity.getHandle_id();

		for (int i = 0; i < idlist.size(); i++) {
			long id = idlist.get(i);
			if (handletime_map.get(id) > handletime + 10 * 1000) {
				long lastOvertime = handletime_map.get(id);

				cmdExecuteLog.addExeCmdMsg("超时同一批超时人已全部自行提交，修改下一次超时时间为：" + lastOvertime);

				// Moving overtimeHandleMs on the same task entity makes the next run's 10-second
				// window start from the new point.
				handleTaskEntity.setOvertimeHandleMs(lastOvertime);
				OvertimeBiz overtimeBiz = OvertimeBiz.getInstance();
				HandleTimerTask handleTimerTask = new HandleTimerTask(lastOvertime);
				handleTimerTask.setOvertimeBiz(overtimeBiz);
				handleTimerTask.setOvertimeTaskEntity(overtimeTaskEntity);
				handleTimerTask.setHandleTaskEntity(handleTaskEntity);

				cmdExecuteLog.addExeCmdMsg("添加超时处理任务，处理时间点：" + lastOvertime);
				// Registers the new timer under the request, node and tenant of the overtime task.
				overtimeBiz.addOvertimeTask(handleTimerTask, overtimeTaskEntity.getRequestId(),
						overtimeTaskEntity.getNodeId(), overtimeTaskEntity.getTenantKey());
				break;
			}
		}
	}

	/**
	 * 过滤当前提醒设置里的组无人员的情况之外，重新选择超时提醒人.
	 */
	private List<OperatorInfoEntity> getRemindUser() {

		List<OperatorInfoEntity> operators = new ArrayList<OperatorInfoEntity>();
		long workflowId = overtimeTaskEntity.getWorkflowId();
		long remindUserGroupId = remindTaskEntity.getRemindUserGroupId();

		logger.info("{}超时提醒,userid:{},tenantKey:{}", requestId, user.getUserId(), user.getTenantKey());

		// With no positive group id at a node id above zero, there is no recipient group to
		// resolve, so an empty list is returned.
		if (remindUserGroupId <= 0 && nodeId > 0) {
			return operators;
		}

		// 未处理操作者
		List<Long> nodeOperator = operateDao.findAllUnOperatorIdByNode(requestId, nodeId, user.getTenantKey());
		// For a node that NodeUtil.isFree accepts, the pending operator ids are used directly as
		// recipients.
		if (NodeUtil.isFree(nodeId) && nodeOperator != null) {
			for (Long userId : nodeOperator) {
				OperatorInfoEntity operator = new OperatorInfoEntity();
				operator.setUserId(userId);
				operators.add(operator);
			}
		} else {
			// 获取设置的操作者
			OperatorSetTotalEntity operatorSetTotal = operatorSetRest.getOverTimeOperatorSet(workflowId, nodeId,
					remindUserGroupId, user);
			List<OperatorSetEntity> operatorSetEntityList = operatorSetTotal.getOperatorSetList();

			// Operator settings are resolved against this request's field values first. The
			// resulting context feeds the operator calculation below.
			Map<Long, List<WfFieldValueEntity>> requestContext = CommandExecutorUtil

					.execute(new TransOperatorFieldContentCmd(operatorSetEntityList, requestId, null, user));

			// 输出操作者
			RequestRuntimeDataEntity requestInfo = new RequestRuntimeDataEntity();

			// The runtime record is built with only the current node, the request base info and
			// id, and the pending operators keyed by the node id as a string.
			WfpNodeEntity wfpNodeEntity = new WfpNodeEntity(nodeId, workflowId);
			requestInfo.setUserCurrentNode(wfpNodeEntity);
			requestInfo.setRequestBaseInfo(requestBaseInfoEntity);
			requestInfo.setRequestId(requestId);

			Map<String, List<Long>> targetNodeOperatorIds = new HashMap<String, List<Long>>();
			targetNodeOperatorIds.put(nodeId + "", nodeOperator);
			requestInfo.getCalFlowInfoGlobalEntity().setTargetNodeOperatorIds(targetNodeOperatorIds);
			OperatorInfoTotalEntity operatorInfoTotal = operatorInfoRest.getNextNodeOperator(requestInfo, user, operatorSetEntityList, requestContext);
			operators = operatorInfoTotal.getOperatorInfoList();
		}

		// Logged before the null replacement below, so the log may hold null.
		cmdExecuteLog.getExeCmdData().put("remindoperators", operators);

		operators = operators == null ? new ArrayList<OperatorInfoEntity>() : operators;
		return operators;
	}

	private boolean validateRepeatRemind() {
		// 同一个超时延迟提醒设置，同一个公式规则，同一个被超时人（只提醒一次）
		String lastRemindDateTimeStr = overtimeMapper.getLastRemindDateTime(remindTaskEntity.getRemindCid(), overtimeTaskEntity.getTenantKey());

		// No stored time for this reminder record means it has never fired, so the send proceeds.
		if ("".equals(DataTransUtil.null2String(lastRemindDateTimeStr))) {
			return true;
		}

		// The stored string carries last-send times for several reminder rules; only the entry for
		// this reminder task id matters here.
		Map<Long, String> lastRemindDatetimeMap = WorkflowOvertimeUtil.getLastRemindDatetimeInfo(lastRemindDateTimeStr);
		String lastRemindDatetime = lastRemindDatetimeMap.get(remindTaskEntity.getId()) == null ? "" : lastRemindDatetimeMap.get(remindTaskEntity.getId());

		if ("".equals(DataTransUtil.null2String(lastRemindDatetime))) {
			return true;
		}

		LocalDateTime lastRemindTime = DateTimeUtil.parse(lastRemindDatetime);
        long dateTimeMs = DateTimeUtil.getDateTimeMs(lastRemindTime);
        cmdExecuteLog.addExeCmdMsg("dateTimeMs:" + dateTimeMs + ", OvertimeRmindMs:" + remindTaskEntity.getOvertimeRmindMs());
		// Example: if the last send was at 1,700,000 ms and this reminder's point is 1,650,000 ms,
		// the last send is at or after the point, so the reminder counts as already sent.
		if (lastRemindTime != null && dateTimeMs >= remindTaskEntity.getOvertimeRmindMs()) {
			cmdExecuteLog.addExeCmdMsg("此次提醒之前已经提醒过了，无需再提醒 lastRemindDatetime:" + lastRemindDatetime);
			return false;
		}

		// 记录上次提醒时间
		remindTaskEntity.setLastRemindDateTime(lastRemindDateTimeStr);

		return true;
	}
	
	/**
	 * Fills the log data map that getRemindUser later extends with remindoperators.
	 */
	private void initLogParams() {
		cmdExecuteLog.getExeCmdData().put("overtimeTaskEntity", overtimeTaskEntity);
		cmdExecuteLog.getExeCmdData().put("remindTaskEntity", remindTaskEntity);
		cmdExecuteLog.getExeCmdData().put("handleTaskEntity", handleTaskEntity);
		cmdExecuteLog.getExeCmdData().put("requestId", requestId);
		cmdExecuteLog.getExeCmdData().put("nodeId", nodeId);
		cmdExecuteLog.getExeCmdData().put("user", user);
	}
}
