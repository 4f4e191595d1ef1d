/*
 * Turns the end of a workflow request's create and operate events into operate-log entries. notify
 * maps the event to an OperateLogTypeEnum and builds a main LoggerContext. It then adds per-user
 * entries from the request's modify data, which getInsertUser and getRemoveUser collect. Every
 * context is stamped with request metadata from customPropertiesMap and written in one writeLog
 * call. Agent events go to agentNotify instead. perfAddOperatorLog folds several users added under
 * one type into a single entry plus an extended record, which is inserted after the write.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.AutoApproveTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.InterveneTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFreeNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.log.common.WfcCommonLogExtendEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.AddMinusLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.log.WfcCommonLogExtendDao;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Every operate event listed here has a branch in notify, either the agent shortcut or a switch
 * case. An event added to this list without a case leaves operateLogType null, and notify returns
 * without logging.
 */
@WorkflowRequestListener(
	flowEvent = WorkflowExeEventType.CREATE_END,
	operateEvent = {
			WorkflowOperateEventType.SUBMIT_END,
			WorkflowOperateEventType.ASYN_SUBMIT_END,
			WorkflowOperateEventType.APPROVAL_END,
			WorkflowOperateEventType.REJECT_END,
			WorkflowOperateEventType.FORCE_OVER_END,
			WorkflowOperateEventType.ADD_SIGN_OPERATOR_END,
			WorkflowOperateEventType.COPY_END,
			WorkflowOperateEventType.INTERVENTION_END,
			WorkflowOperateEventType.FORCED_RAWBACK_END,
			WorkflowOperateEventType.AGENT_END,
			WorkflowOperateEventType.AUTO_AGENT_END,
			WorkflowOperateEventType.AUTO_AGENT_BACK_END,
			WorkflowOperateEventType.COPY_ANNOTATION_END,
			WorkflowOperateEventType.REJECTAPPLY_END,
			WorkflowOperateEventType.REJECTAPPLY_REFUSE_END,
			WorkflowOperateEventType.WITHDRAW_END,
			WorkflowOperateEventType.DELETE_END,
			WorkflowOperateEventType.RESTORED_END,
			WorkflowOperateEventType.FORWARD_END,
			WorkflowOperateEventType.FORWARD_BACK_END,
			WorkflowOperateEventType.TAK_REPLY_END,
			WorkflowOperateEventType.TAK_OUT_END,
			WorkflowOperateEventType.TAK_BACK_END,
			WorkflowOperateEventType.TAKEND_END,
			WorkflowOperateEventType.TURN_TO_DO_END,
			WorkflowOperateEventType.CIRCULATE_END,
			WorkflowOperateEventType.CIRCULATE_BACK_END,
			WorkflowOperateEventType.CIRCULATE_ANNOTATION_END,
			WorkflowOperateEventType.CONSUL_TURN_TODO_END,
			WorkflowOperateEventType.STOP_END,
			WorkflowOperateEventType.RESTART_END,
			WorkflowOperateEventType.CANCEL_END,
			WorkflowOperateEventType.SUPERVISE_END,
			WorkflowOperateEventType.OVERTIME_DESIGNATED_INTERVENER_END,
			WorkflowOperateEventType.EXCEPTION_DESIGNATED_INTERVENER_END,
			WorkflowOperateEventType.MINUS_APPROVAL_END,
			WorkflowOperateEventType.RECOVERY_TODO_END
	})
public class RequestOperateLogListener implements WorkflowExeListener {
	// Builds the LoggerContext objects, both the main ones and the user add/remove ones, and
	// writes the collected batch.
	@Autowired
	RequestOperateLogUtil operateLogUtil;
	// Read once per notify call to get the request name and, for robot operators, the workflow id.
	@Autowired
	RequestBaseDao requestBaseDao;
	// Used only by getRemoveUser to read the remark of the operate row being removed.
	@Autowired
	OperateSelectDao operateSelectDao;
	// Resolves the display name of a robot operator from the workflow id and node id.
	@Autowired
	WfcRobotUtil wfcRobotUtil;

	// Stores the extended records from perfAddOperatorLog, only after writeLog has run.
	@Autowired
	WfcCommonLogExtendDao wfcCommonLogExtendDao;

	// Returns a result whose exeResult stays false on every early exit. It becomes writeLog's
	// return value only when at least one context was built. The caller's customPropertiesMap
	// controls the opt-out flag, the robot node and the metadata copied onto each log entry.
	@Override
	public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		UserService userService = OrgConfig.getUserService();
		WorkflowExeEventType flowEventType = eventType.getFlowEventType();
		WorkflowOperateEventType operateEventType = eventType.getOperateEventType();
		WorkflowExeEventListenerResult exeEventListenerResult = new WorkflowExeEventListenerResult(false);
		WeaUser operateUser = requestEntity.getCurrentUser();
		RequestRuntimeDataEntity runtimeDataEntity = null;

		// The opt-out value is compared as the String "1", so an Integer 1 in the map does not
		// skip logging.
		if (customPropertiesMap != null && "1".equals(customPropertiesMap.get("unNeedOperateLog"))) {
			return exeEventListenerResult;
		}

		// Only a runtime entity carries the request param data and flow type, which the submit,
		// reject and intervention branches below use to refine the log type. Its current user wins
		// over the base one when it is present.
		if (requestEntity instanceof RequestRuntimeDataEntity) {
			runtimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
			operateUser = runtimeDataEntity.getCurrentUser() != null ? runtimeDataEntity.getCurrentUser() : operateUser;
		}
		String operateDesc = "";
		LinkType linkType = LinkType.blank;
		Long linkId = null;
		List<LoggerContext> loggerContextList = new ArrayList<LoggerContext>();
		// This check runs after the opt-out, so an event with neither type still returns the
		// default false result.
		if (operateEventType == null && flowEventType == null) {
			return exeEventListenerResult;
		}
		long requestId = requestEntity.getRequestId();
		String requestName = "";
		// The lookup uses the operator's tenant key. The result may be null, and only the request
		// name below is guarded against that.
		RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, operateUser.getTenantKey());
		//智能体处理,设置机器人名称
		if(operateUser.getUserId().longValue() == 0L && customPropertiesMap != null) {
			// The node id is first taken from the map's "userCurrentNodeId", parsed with default
			// 0. When that yields 0, the request's current node is used. With both at 0 the robot
			// keeps its existing name. The renamed operateUser object is then the operator on
			// every entry this call builds.
			long userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(customPropertiesMap.get("userCurrentNodeId")),0L);
			if(userCurrentNodeId == 0L){
				userCurrentNodeId = requestEntity.getUserCurrentNode()!= null ? requestEntity.getUserCurrentNode().getId() : 0L;
			}
			if (userCurrentNodeId != 0L) {
				String robotName = wfcRobotUtil.getRobotName(requestBaseInfoEntity.getWorkflowId(), userCurrentNodeId, operateUser);
				operateUser.setUserName(robotName);
			}
		}

		if (requestBaseInfoEntity != null) {
			requestName = requestBaseInfoEntity.getRequestName();
		}


		// Only CREATE_END gives a type from the flow event. An operate event, if present, may
		// overwrite it in the switch below.
		OperateLogTypeEnum operateLogType = null;
		if (flowEventType != null) {
			switch (flowEventType) {
				case CREATE_END:
					operateLogType = OperateLogTypeEnum.create;
					break;
			}
		}

		// 获取所有新增用户接口
		List<RequestOperateModifyDataEntity> operateModifyData = requestEntity.getOperateModifyData();
		Map<String, Object> userMsg = getInsertUser(requestEntity.getOperateModifyData(), userService, requestBaseInfoEntity, operateUser);
		// On create, added users are ignored, so no add-operator entries are written. Otherwise
		// this is the very list object held in userMsg, so entries removed in the remark loop are
		// also gone when perfAddOperatorLog runs.
		List<AddMinusLogEntity> addUserList = operateLogType == OperateLogTypeEnum.create ? new ArrayList<>() : (List<AddMinusLogEntity>) userMsg.get("addMinusLogList");

		// 获取所有待操作人减少接口
		Map<String, Object> removeUserMsg = getRemoveUser(operateModifyData, userService, requestBaseInfoEntity, operateUser);
		List<AddMinusLogEntity> removeUserList = (List<AddMinusLogEntity>) removeUserMsg.get("addMinusLogList");
		List<OperateRemarkEnum> removeUserOperateRemarkList = (List<OperateRemarkEnum>) userMsg.get("userIsremarkList");

		if (operateEventType != null) {
			// Agent events return agentNotify's result directly. They write no main entry, no
			// remove entries and no extended records.
			if (operateEventType == WorkflowOperateEventType.AUTO_AGENT_END || operateEventType == WorkflowOperateEventType.AGENT_END) {
				return agentNotify(requestId, requestName, operateUser, addUserList, customPropertiesMap);
			}
			switch (operateEventType) {
				case COPY_ANNOTATION_END:
					operateLogType = OperateLogTypeEnum.instruction;
					break;
				// The first matching rule decides the type: FINISH_TODO or RESERVED_OPINIONS flow
				// type, then submit-to-reject-node, auto approve, robot or wait node, a non-empty
				// free node list, a look-up node, and finally submitFlow. For example, a submit
				// with the reject-node flag set whose flow type is FINISH_TODO is logged as
				// finishTodo. Without a runtime entity every local keeps its default, so the
				// result is submitFlow.
				case SUBMIT_END:
				case ASYN_SUBMIT_END:
					boolean isSubmitToRejectNode = false;
					AutoApproveTypeEnum autoApproveType = null;
					WfpNodeType nodeType = null;
					List<RequestFreeNodeInfoEntity> freeNodes = null;
					if (runtimeDataEntity != null) {
						// Param data and the current node are dereferenced without null checks, so
						// a runtime entity reaching this case must carry both.
						RequestParamDataEntity requestParamDataEntity = runtimeDataEntity.getRequestParamData();
						isSubmitToRejectNode = requestParamDataEntity.isSubmitToRejectNode();
						autoApproveType = requestParamDataEntity.getApproveType();
						nodeType = runtimeDataEntity.getUserCurrentNode().getNodeType();
						freeNodes = requestParamDataEntity.getFreeNodes();
						if (runtimeDataEntity.getFlowType() == RequestFlowTypeEnum.FINISH_TODO) {
							operateLogType = OperateLogTypeEnum.finishTodo;
							// These breaks, like the later ones in this case, leave the whole
							// switch and skip the remaining rules.
							break;
						} else if (runtimeDataEntity.getFlowType() == RequestFlowTypeEnum.RESERVED_OPINIONS) {
							operateLogType = OperateLogTypeEnum.reservedOpinions;
							break;
						}
					}
					if (isSubmitToRejectNode) {
						operateLogType = OperateLogTypeEnum.submitToRejectNode;
						break;
					}
					if (AutoApproveTypeEnum.AUTO_APPROVE == autoApproveType) {
						operateLogType = OperateLogTypeEnum.autoApprove;
						break;
					}
					if (WfpNodeType.ROBOT == nodeType || WfpNodeType.WAIT == nodeType) {
						operateLogType = OperateLogTypeEnum.robot;
						break;
					}
					if (freeNodes != null && freeNodes.size() > 0) {
						operateLogType = OperateLogTypeEnum.StepFlow;
						break;
					}
					if (WfpNodeType.LOOK_UP == nodeType) {
						operateLogType = OperateLogTypeEnum.lookUp;
						break;
					}
					operateLogType = OperateLogTypeEnum.submitFlow;
					break;
				case APPROVAL_END:
					operateLogType = OperateLogTypeEnum.passFlow;
					break;
				case REJECT_END:
					String src = "";
					if (runtimeDataEntity != null) {
						RequestParamDataEntity requestParamDataEntity = runtimeDataEntity.getRequestParamData();
						src = requestParamDataEntity.getSrc();
					}
					// A src equal to the reject-apply-agree operation's src means the reject came
					// from agreeing to a reject application. Any other value is logged as an
					// ordinary return.
					if (RequestOperateTypeEnum.REJECT_APPLY_AGREE.getSrc().equals(src)) {
						operateLogType = OperateLogTypeEnum.agreeRejectApply;
					} else {
						operateLogType = OperateLogTypeEnum.returnsFlow;
					}
					break;
				case REJECTAPPLY_END:
					operateLogType = OperateLogTypeEnum.rejectApply;
					break;
				case RECOVERY_TODO_END:
					operateLogType = OperateLogTypeEnum.recoverTodo;
					break;
				case REJECTAPPLY_REFUSE_END:
					operateLogType = OperateLogTypeEnum.rejectApplyRefuse;
					break;
				case FORCE_OVER_END:
					operateLogType = OperateLogTypeEnum.finishedFlow;
					break;
				case ADD_SIGN_OPERATOR_END:
					operateLogType = OperateLogTypeEnum.JoinStep;
					break;
				case COPY_END:
					operateLogType = OperateLogTypeEnum.carbonCopy;
					break;
				case INTERVENTION_END:
					operateLogType = OperateLogTypeEnum.intervene;
					// Plain intervention is the default. The intervene type code in the param data
					// turns it into the overtime or exception variant, and the exception check is
					// applied last.
					if (runtimeDataEntity != null && runtimeDataEntity.getRequestParamData() != null) {
						if (runtimeDataEntity.getRequestParamData().getInterveneType() == InterveneTypeEnum.OVERTIME_INTERVENE.getCode()) {
							operateLogType = OperateLogTypeEnum.overtimeIntervene;
						}
						if (runtimeDataEntity.getRequestParamData().getInterveneType() == InterveneTypeEnum.EXCEPTION_INTERVENE.getCode()) {
							operateLogType = OperateLogTypeEnum.exceptionIntervene;
						}
					}
					break;
				case FORCED_RAWBACK_END:
					operateLogType = OperateLogTypeEnum.takeBackFlow;
					break;
				case AUTO_AGENT_BACK_END:
					operateLogType = OperateLogTypeEnum.agentBackFloW;
					break;
				case DELETE_END:
					// The operate type read here comes from the interface, so it works for any
					// entity, not just runtime ones.
					if (requestEntity.getOperateType() == RequestOperateTypeEnum.COMPLETE_DELETE) {
						operateLogType = OperateLogTypeEnum.completeDelete;
					} else {
						operateLogType = OperateLogTypeEnum.delete;
					}
					break;
				case RESTORED_END:
					operateLogType = OperateLogTypeEnum.restore;
					break;
				case WITHDRAW_END:
					operateLogType = OperateLogTypeEnum.withDrawFlow;
					break;
				case FORWARD_END:
					operateLogType = OperateLogTypeEnum.forwardFlow;
					break;
				case TAK_OUT_END:
					operateLogType = OperateLogTypeEnum.consulFlow;
					break;
				case TAK_REPLY_END:
					operateLogType = OperateLogTypeEnum.replyConsulFlow;
					break;
				case TAK_BACK_END:
					operateLogType = OperateLogTypeEnum.consulFlowBack;
					break;
				case TAKEND_END:
					operateLogType = OperateLogTypeEnum.overConsulFlow;
					break;
				case FORWARD_BACK_END:
					operateLogType = OperateLogTypeEnum.forwardBack;
					break;
				case TURN_TO_DO_END:
					operateLogType = OperateLogTypeEnum.turnTodo;
					break;
				case CIRCULATE_END:
					operateLogType = OperateLogTypeEnum.circulateFlow;
					break;
				case CIRCULATE_BACK_END:
					operateLogType = OperateLogTypeEnum.circulateBack;
					break;
				case CIRCULATE_ANNOTATION_END:
					operateLogType = OperateLogTypeEnum.instructionCirculate;
					break;
				case CONSUL_TURN_TODO_END:
					operateLogType = OperateLogTypeEnum.turnTodoConsulFlow;
					break;
				case STOP_END:
					operateLogType = OperateLogTypeEnum.stop;
					break;
				case RESTART_END:
					operateLogType = OperateLogTypeEnum.open;
					break;
				case CANCEL_END:
					operateLogType = OperateLogTypeEnum.cancel;
					break;
				case SUPERVISE_END:
					operateLogType = OperateLogTypeEnum.doSupervise;
					break;
				case OVERTIME_DESIGNATED_INTERVENER_END:
					operateLogType = OperateLogTypeEnum.overtimeDesignatedIntervener;
					break;
				case EXCEPTION_DESIGNATED_INTERVENER_END:
					operateLogType = OperateLogTypeEnum.exceptionDesignatedIntervener;
					break;
				case MINUS_APPROVAL_END:
					operateLogType = OperateLogTypeEnum.MinusOperator;
					break;
			}
		}
		// No mapped type means nothing is logged, not even the add or remove entries already
		// collected.
		if (operateLogType == null) {
			return exeEventListenerResult;
		}
		// These overrides run after the switch and replace any earlier type, including JoinStep
		// and MinusOperator. That also decides whether the main entry below is written. When both
		// conditions hold, selectNextFlow wins because it is applied second.
		if (requestEntity instanceof RequestRuntimeDataEntity) {
			RequestOperateTypeEnum operateTypeEnum = ((RequestRuntimeDataEntity) requestEntity).getOperateType();
			if (operateTypeEnum == RequestOperateTypeEnum.CUSTOM_FLOW) {
				operateLogType = OperateLogTypeEnum.customReachToStep;
			}
			RequestFlowTypeEnum flowType = ((RequestRuntimeDataEntity) requestEntity).getFlowType();
			if (flowType == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
				operateLogType = OperateLogTypeEnum.selectNextFlow;
			}
		}
		//增加协办人或减少待操作人时，不记录本次操作日志，只记录人员增减日志
		if (operateLogType != OperateLogTypeEnum.JoinStep && operateLogType != OperateLogTypeEnum.MinusOperator) {
			// The main entry has an empty description, a blank link type and no link id, since it
			// refers to no single user.
			loggerContextList.add(operateLogUtil.getLoggerContext(requestId, requestName, operateLogType, operateUser, operateDesc, linkType, linkId));
		}

		// 代理收回时不走此流程
		if (addUserList != null && addUserList.size() > 0 && operateLogType != OperateLogTypeEnum.agentBackFloW) {
			// Each added user gets a log type from the remark recorded for them. For example,
			// CC_OPERATOR_AGENT becomes addCcOperator. The remark must be non-null, because
			// switching on a null enum throws NullPointerException.
			Iterator<AddMinusLogEntity> iterator = addUserList.iterator();
			while (iterator.hasNext()) {
				AddMinusLogEntity addMinusLog = iterator.next();
				OperateRemarkEnum operateRemarkEnum = addMinusLog.getIsRemark();
				switch (operateRemarkEnum) {
					case CC_OPERATOR:
					case CC_OPERATOR_AGENT:
					case CC_OPERATOR_NO_FEEDBACK:
					case CC_OPERATOR_NO_FEEDBACK_AGENT:
						operateLogType = OperateLogTypeEnum.addCcOperator;
						break;
					case FORWARD_OPERATOR:
					case FORWARD_OPERATOR_AGENT:
					case FORWARD_OPERATOR_NO_FEEDBACK:
					case FORWARD_OPERATOR_NO_FEEDBACK_AGENT:
						operateLogType = OperateLogTypeEnum.addForwardOperator;
						break;
					case CIRCULATE_OPERATOR:
					case CIRCULATE_OPERATOR_AGENT:
					case CIRCULATE_OPERATOR_NO_BACK:
					case CIRCULATE_OPERATOR_NO_BACK_AGENT:
						operateLogType = OperateLogTypeEnum.addCirculateOperator;
						break;
					case CONSULT_RECEIVE_OPERATOR:
					case CONSULT_RECEIVE_OPERATOR_AGENT:
						// The same consult remark is logged differently when the event is a
						// consult turned into a to-do.
						if (operateEventType == WorkflowOperateEventType.CONSUL_TURN_TODO_END) {
							operateLogType = OperateLogTypeEnum.addTurnTodoConsulOperator;
						} else {
							operateLogType = OperateLogTypeEnum.addConsulOperator;
						}
						break;
					case OVERTIME_DESIGNATED_INTERVENER_AGENT:
					case OVERTIME_DESIGNATED_INTERVENER:
						operateLogType = OperateLogTypeEnum.addOvertimeDesignatedIntervenerOperator;
						break;
					case EXCEPTION_DESIGNATED_INTERVENER:
					case EXCEPTION_DESIGNATED_INTERVENER_AGENT:
						operateLogType = OperateLogTypeEnum.addExceptionDesignatedIntervenerOperator;
						break;
					// A null type here marks entries for operators acting as agents, which are
					// dropped rather than logged as additions.
					case OPERATED_BE_AGENT:
						operateLogType = null;
						break;
					case ANNOTATED_BE_AGENT:
						operateLogType = null;
						break;
					default:
						// Any remark not listed above counts as a plain operator addition. The
						// turn-to-do event gets its own variant.
						if (operateEventType == WorkflowOperateEventType.TURN_TO_DO_END) {
							operateLogType = OperateLogTypeEnum.addTurnTodoOperator;
						} else {
							operateLogType = OperateLogTypeEnum.addOperator;
						}
						break;
				}
				if (operateLogType == null) {
					// Removing through the iterator avoids a ConcurrentModificationException. On
					// the agent-back path this loop is skipped entirely, so those entries keep a
					// null type and perfAddOperatorLog's filter drops them.
					iterator.remove();
				} else {
					addMinusLog.setOperateLogType(operateLogType);
				}
			}
		}

		// This runs after the main entry is added, so that entry comes first in the list. The add
		// entries are appended to the same list, and the returned extended records wait until
		// after writeLog.
		List<WfcCommonLogExtendEntity> wfcCommonLogExtendEntities = perfAddOperatorLog(loggerContextList, addUserList, requestId, requestName, operateUser);
		if (removeUserList != null && removeUserList.size() > 0) {
			for (int i = 0; i < removeUserList.size(); i++) {
				OperateLogTypeEnum removeOperateLogType = null;
				AddMinusLogEntity addMinusLog = removeUserList.get(i);
				WeaUser weaUser = addMinusLog.getUser();
				// Only minus-approval produces remove entries. For every other event the removed
				// users collected above yield nothing.
				if (operateEventType != null) {
					switch (operateEventType) {
						case MINUS_APPROVAL_END:
							removeOperateLogType = OperateLogTypeEnum.removeOperator;
							break;
					}
					if (removeOperateLogType != null) {
						loggerContextList.add(operateLogUtil.getAddMinusLoggerContext(requestId, requestName, removeOperateLogType, operateUser, weaUser.getUserName(), LinkType.user, weaUser.getUserId(), addMinusLog.getNodeId()));
					}
				}
			}
		}
		// Every missing metadata key becomes an empty string. The whole map is also attached as
		// params to each entry. Present values must be Strings, or the casts throw
		// ClassCastException.
		if (loggerContextList != null && loggerContextList.size() > 0) {
			if (customPropertiesMap != null) {
				for (LoggerContext loggerContext : loggerContextList) {
					loggerContext.setRequestUrl(customPropertiesMap.get("requestUrl") == null ? "" : (String) customPropertiesMap.get("requestUrl") );
					loggerContext.setRequestUri(customPropertiesMap.get("requestUri") == null ? "" : (String) customPropertiesMap.get("requestUri") );
					loggerContext.setParams(customPropertiesMap);
					loggerContext.setClientIp(customPropertiesMap.get("clientIp") == null ? "" :(String) customPropertiesMap.get("clientIp"));
					loggerContext.setDevice(customPropertiesMap.get("device") == null ? "": (String) customPropertiesMap.get("device") );
					loggerContext.setFromTerminal(customPropertiesMap.get("fromTerminal") == null ? "": (String) customPropertiesMap.get("fromTerminal"));
				}
			}
			// The write happens before the batch insert, and the extended records carry log ids
			// taken from contexts in this batch. The insert runs whatever boolean writeLog
			// returns.
			boolean result = operateLogUtil.writeLog(loggerContextList);
			if (!CollectionUtils.isEmpty(wfcCommonLogExtendEntities)) {
				wfcCommonLogExtendDao.batchInsert(wfcCommonLogExtendEntities);
			}
			exeEventListenerResult.setExeResult(result);
			return exeEventListenerResult;
		} else {
			return exeEventListenerResult;
		}
	}

	// Groups the added users by log type. A group gets one merged entry plus one extended record
	// when transToNewOperateType maps its type and it holds more than one user. Otherwise each
	// user gets their own entry. For example, three users under one mapped type give one entry
	// naming the first user and a record with count 3. A single user under that type gets an
	// ordinary entry with the unmapped type.
	private List<WfcCommonLogExtendEntity> perfAddOperatorLog(List<LoggerContext> loggerContextList, List<AddMinusLogEntity> addUserList, long requestId, String requestName, WeaUser operateUser) {
		List<WfcCommonLogExtendEntity> wfcCommonLogExtendEntities = new ArrayList<>();
		// A null or empty list returns an empty list, so notify skips the batch insert.
		if (CollectionUtils.isEmpty(addUserList)) {
			return wfcCommonLogExtendEntities;
		}
		// groupingBy needs a non-null log type, which the remark loop in notify sets. Entries it
		// left without one, as for agent back, are skipped. The order of the groups, and so of the
		// log entries, is not fixed.
		Map<OperateLogTypeEnum, List<AddMinusLogEntity>> groupps = addUserList.stream().filter(e -> e.getOperateLogType() != null).collect(Collectors.groupingBy(AddMinusLogEntity::getOperateLogType));
		for (OperateLogTypeEnum operateType : groupps.keySet()) {
			List<AddMinusLogEntity> addMinusLogEntities = groupps.get(operateType);
			if (CollectionUtils.isEmpty(addMinusLogEntities)) {
				continue;
			}
			// The lookup is by the enum constant's name. A null result means this type has no
			// merged form.
			OperateLogTypeEnum newOperateType = OperateLogTypeEnum.transToNewOperateType(operateType.name());
			if (newOperateType != null && addMinusLogEntities.size() > 1) {
				AddMinusLogEntity firstAddMinusLogEntity = addMinusLogEntities.get(0);
				WeaUser weaUser = firstAddMinusLogEntity.getUser();
				LoggerContext addMinusLoggerContext = operateLogUtil.getAddMinusLoggerContext(requestId, requestName, newOperateType, operateUser, weaUser.getUserName(), LinkType.user, weaUser.getUserId(), firstAddMinusLogEntity.getNodeId());
				// The extended record is tied to the merged entry through this id, which the
				// context already holds before it is written.
				long logId = addMinusLoggerContext.getId();
				loggerContextList.add(addMinusLoggerContext);
				LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
				WfcCommonLogExtendEntity wfcCommonLogExtendEntity = new WfcCommonLogExtendEntity();
				wfcCommonLogExtendEntity.setId(IdGenerator.generate());
				wfcCommonLogExtendEntity.setTenantKey(operateUser.getTenantKey());
				wfcCommonLogExtendEntity.setCreator(operateUser.getUserId());
				wfcCommonLogExtendEntity.setCreateTime(currentDate);
				wfcCommonLogExtendEntity.setRequestId(requestId);
				wfcCommonLogExtendEntity.setLogId(logId);
				wfcCommonLogExtendEntity.setFirstAddOperatorId(weaUser.getUserId());
				wfcCommonLogExtendEntity.setFirstAddOperatorName(weaUser.getUserName());
				// The count is the full group size, taken before truncation. For example, 250
				// added users store a count of 250 but only the first 100 ids.
				wfcCommonLogExtendEntity.setAddOperatorCount(addMinusLogEntities.size());
				// 最多记录前100个新增操作人的id
				addMinusLogEntities = addMinusLogEntities.size() > 100 ? addMinusLogEntities.subList(0, 100) : addMinusLogEntities;
				// Entries without a user are left out of the id list, although the first entry's
				// user is dereferenced above. The ids are joined with commas, for example [11, 12]
				// becomes "11,12".
				List<Long> userIdList = addMinusLogEntities.stream().filter(e -> e.getUser() != null).map(e -> e.getUser().getUserId()).collect(Collectors.toList());
				String addAllOperatorIds = StringUtils.join(userIdList, ",");
				wfcCommonLogExtendEntity.setAllAddOperatorIds(addAllOperatorIds);
				wfcCommonLogExtendEntities.add(wfcCommonLogExtendEntity);
			} else {
				for (AddMinusLogEntity addMinusLog : addMinusLogEntities) {
					// The unmapped or single-user path: one entry per user, with that user's own
					// type and node id.
					WeaUser weaUser = addMinusLog.getUser();
					loggerContextList.add(operateLogUtil.getAddMinusLoggerContext(requestId, requestName, addMinusLog.getOperateLogType(), operateUser, weaUser.getUserName(), LinkType.user, weaUser.getUserId(), addMinusLog.getNodeId()));
				}
			}
		}
		return wfcCommonLogExtendEntities;
	}

	// For each added user this writes an entrustFlow entry naming that user, then an add-operator
	// entry if the remark maps to a type. For example, users with CC_OPERATOR and
	// OPERATED_BE_AGENT give three entries: two entrust entries and one addCcOperator. Unlike
	// notify's loop, it uses no grouping or extended records. ANNOTATED_BE_AGENT falls to
	// addOperator here, and consult remarks always map to addConsulOperator.
	public WorkflowExeEventListenerResult agentNotify(Long requestId, String requestName, WeaUser operateUser, List<AddMinusLogEntity> addUserList, Map<String, Object> customPropertiesMap) {
		WorkflowExeEventListenerResult exeEventListenerResult = new WorkflowExeEventListenerResult(false);
		List<LoggerContext> loggerContextList = new ArrayList<LoggerContext>();

		if (addUserList != null && addUserList.size() > 0) {
			for (int i = 0; i < addUserList.size(); i++) {
				AddMinusLogEntity addMinusLog = addUserList.get(i);
				WeaUser weaUser = addMinusLog.getUser();
				// The entrust entry is added for every user, before that user's add entry and
				// regardless of the remark.
				loggerContextList.add(operateLogUtil.getLoggerContext(requestId, requestName, OperateLogTypeEnum.entrustFlow, operateUser, weaUser.getUserName(), LinkType.user, weaUser.getUserId()));
				OperateRemarkEnum operateRemarkEnum = addMinusLog.getIsRemark();
				OperateLogTypeEnum operateLogType = null;
				// As in notify, the remark must be non-null for this switch.
				switch (operateRemarkEnum) {
					case CC_OPERATOR:
					case CC_OPERATOR_AGENT:
					case CC_OPERATOR_NO_FEEDBACK:
					case CC_OPERATOR_NO_FEEDBACK_AGENT:
						operateLogType = OperateLogTypeEnum.addCcOperator;
						break;
					case FORWARD_OPERATOR:
					case FORWARD_OPERATOR_AGENT:
					case FORWARD_OPERATOR_NO_FEEDBACK:
					case FORWARD_OPERATOR_NO_FEEDBACK_AGENT:
						operateLogType = OperateLogTypeEnum.addForwardOperator;
						break;
					case CIRCULATE_OPERATOR:
					case CIRCULATE_OPERATOR_AGENT:
					case CIRCULATE_OPERATOR_NO_BACK:
					case CIRCULATE_OPERATOR_NO_BACK_AGENT:
						operateLogType = OperateLogTypeEnum.addCirculateOperator;
						break;
					case CONSULT_RECEIVE_OPERATOR:
					case CONSULT_RECEIVE_OPERATOR_AGENT:
						operateLogType = OperateLogTypeEnum.addConsulOperator;
						break;
					case OVERTIME_DESIGNATED_INTERVENER_AGENT:
					case OVERTIME_DESIGNATED_INTERVENER:
						operateLogType = OperateLogTypeEnum.addOvertimeDesignatedIntervenerOperator;
						break;
					case EXCEPTION_DESIGNATED_INTERVENER:
					case EXCEPTION_DESIGNATED_INTERVENER_AGENT:
						operateLogType = OperateLogTypeEnum.addExceptionDesignatedIntervenerOperator;
						break;
					case OPERATED_BE_AGENT:
						operateLogType = null;
						break;
					default:
						operateLogType = OperateLogTypeEnum.addOperator;
						break;
				}
				if (operateLogType != null) {
					loggerContextList.add(operateLogUtil.getAddMinusLoggerContext(requestId, requestName, operateLogType, operateUser, weaUser.getUserName(), LinkType.user, weaUser.getUserId(), addMinusLog.getNodeId()));
				}
			}

		}

		// Metadata is copied the same way as in notify. The result stays false when no user was
		// added.
		if (loggerContextList != null && loggerContextList.size() > 0) {
			if (customPropertiesMap != null) {
				for (LoggerContext loggerContext : loggerContextList) {
					loggerContext.setRequestUrl(customPropertiesMap.get("requestUrl") == null ? "" : (String) customPropertiesMap.get("requestUrl") );
					loggerContext.setRequestUri(customPropertiesMap.get("requestUri") == null ? "" : (String) customPropertiesMap.get("requestUri") );
					loggerContext.setParams(customPropertiesMap);
					loggerContext.setClientIp(customPropertiesMap.get("clientIp") == null ? "" :(String) customPropertiesMap.get("clientIp"));
					loggerContext.setDevice(customPropertiesMap.get("device") == null ? "": (String) customPropertiesMap.get("device") );
					loggerContext.setFromTerminal(customPropertiesMap.get("fromTerminal") == null ? "": (String) customPropertiesMap.get("fromTerminal"));
				}
			}
			boolean result = operateLogUtil.writeLog(loggerContextList);
			exeEventListenerResult.setExeResult(result);
			return exeEventListenerResult;
		} else {
			return exeEventListenerResult;
		}
	}

	// Collects users whose modify type is ADD or INSERT, in list order. A null input list gives an
	// empty list. The returned map holds only the "addMinusLogList" key.
	private Map<String, Object> getInsertUser(List<RequestOperateModifyDataEntity> requestOperateModifyDataEntityList, UserService userService, RequestBaseInfoEntity requestBaseInfoEntity, WeaUser operator) {
		Map<String, Object> result = new HashMap<>();
		List<AddMinusLogEntity> addMinusLogList = new ArrayList<>();
		if (requestOperateModifyDataEntityList != null) {
			for (RequestOperateModifyDataEntity entity : requestOperateModifyDataEntityList) {
				if (entity.getModifyType() == DataModifyTypeEnum.ADD || entity.getModifyType() == DataModifyTypeEnum.INSERT) {
					AddMinusLogEntity addMinusLog = new AddMinusLogEntity();
					long userId = entity.getUserId();
					WeaUser user = null;
					long nodeId = entity.getNodeId();
					// User id 0 stands for a robot operator. It is built from the request's tenant
					// and renamed by node when a node id is set, which needs a non-null base info
					// entity.
					if (userId == 0L) {
						user = RobotUtil.getRoboter(requestBaseInfoEntity.getTenantKey());
						if (nodeId != 0L) {
							String robotName = wfcRobotUtil.getRobotName(requestBaseInfoEntity.getWorkflowId(), nodeId, operator);
							user.setUserName(robotName);
						}
					} else {
						user = userService.getUserById(userId);
					}
					addMinusLog.setUser(user);
					addMinusLog.setNodeId(entity.getNodeId());
					addMinusLogList.add(addMinusLog);
					// The remark before the change is preferred, and the remark after it is used
					// only when the before value is null.
					OperateRemarkEnum operateRemarkEnum = entity.getModifyBefore();
					if (operateRemarkEnum == null) {
						operateRemarkEnum = entity.getModifyAfter();
					}
					addMinusLog.setIsRemark(operateRemarkEnum);
				}

			}
		}
		result.put("addMinusLogList", addMinusLogList);

		return result;
	}

	// Collects users whose modify type is DELETE. It returns "addMinusLogList" and
	// "userIsremarkList" as parallel lists: index i of the remark list belongs to entry i. The
	// entries themselves get no remark set.
	private Map<String, Object> getRemoveUser(List<RequestOperateModifyDataEntity> requestOperateModifyDataEntityList, UserService userService, RequestBaseInfoEntity requestBaseInfoEntity, WeaUser operator) {
		Map<String, Object> result = new HashMap<>();
		List<AddMinusLogEntity> addMinusLogList = new ArrayList<>();
		List<OperateRemarkEnum> newUserRemakrList = new ArrayList<>();
		if (requestOperateModifyDataEntityList != null) {
			for (RequestOperateModifyDataEntity entity : requestOperateModifyDataEntityList) {
				if (entity.getModifyType() == DataModifyTypeEnum.DELETE) {
					AddMinusLogEntity addMinusLog = new AddMinusLogEntity();
					long userId = entity.getUserId();
					WeaUser user = null;
					long nodeId = entity.getNodeId();
					if (userId == 0L) {
						user = RobotUtil.getRoboter(requestBaseInfoEntity.getTenantKey());

						if (nodeId != 0L) {
							String robotName = wfcRobotUtil.getRobotName(requestBaseInfoEntity.getWorkflowId(), nodeId, operator);
							user.setUserName(robotName);
						}
					} else {
						user = userService.getUserById(userId);
					}
					// The operate row looked up by operate id must exist, since its remark is read
					// without a null check. Rows marked OPERATED_BE_AGENT are skipped, so removing
					// an agented operator leaves no entry and no remark.
					OperateEntity minusOperated = operateSelectDao.findMinusOperatedById(entity.getOperateId(), operator.getTenantKey());
					if (minusOperated.getIsRemark() == OperateRemarkEnum.OPERATED_BE_AGENT) {
						continue;
					}
					OperateRemarkEnum operateRemarkEnum = entity.getModifyBefore();
					if (operateRemarkEnum == null) {
						operateRemarkEnum = entity.getModifyAfter();
					}
					addMinusLog.setUser(user);
					addMinusLog.setNodeId(entity.getNodeId());
					addMinusLogList.add(addMinusLog);
					newUserRemakrList.add(operateRemarkEnum);
				}

			}
		}
		result.put("addMinusLogList", addMinusLogList);
		result.put("userIsremarkList", newUserRemakrList);
		return result;
	}
}
