/*
 * Hands over a caller's pending approval on a workflow request to another user, as a command run
 * through the command framework. execute checks, in order, that the request exists, that the
 * stop-flow rules allow the operation, that the target is not the caller, that the caller holds
 * rows from findNoAgentOperateEntity, that no reject-apply record exists, that the node menu
 * allows delegation and that the target passes the classified-level filter. It then copies each of
 * the caller's operator rows into a new row for the target, links each pair and logs the
 * delegation. After that it writes a request log and comment, renames the request and fires
 * workflow events. Every failure goes through setErrorInfo, which fills the result and the shared
 * flow-log entry.
 */
package com.zalmevel.workflow.core.cmd.flow.agent;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentStatusEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import com.zalmevel.workflow.common.entity.core.agent.ManualAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.dao.agent.AgentLogDao;
import com.zalmevel.workflow.core.dao.agent.AgentRequestDao;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RejectApplyUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The returned result has status true only on the full success path; failures come either from
 * setErrorInfo or from the stop-flow result returned unchanged.
 */
public class ManualAgentRequestCmd extends AbstractCommand<RequestOperationResultEntity>{

	@Autowired
	AgentSetDao agentSetDao;

	@Autowired
	RequestNameUtil requestNameUtil;
	@Autowired
	private RejectApplyUtil rejectApplyUtil;

	@Autowired
	AgentRequestDao agentRequestDao;

	@Autowired
	AgentLogDao agentLogDao;
	
	@Autowired
	OperateDao operateMapper;

	@Autowired
	OperateAgentDao operateAgentMapper;

	@Autowired
	RequestBaseDao requestBaseDao;
	
	@Autowired
	CommentUtil commentUtil;

	@Autowired
	private WfcClassifiedUtil wfcClassifiedUtil;

	@Autowired
	private WfSecLevelUtil wfSecLevelUtil;

	/**
	 * Node data and node menu settings come over RPC from the workflow_engine group; a null node
	 * from getNodeBaseById aborts the delegation.
	 */
	@RpcReference(group = "workflow_engine")
	WfpNodeRest wfpNodeRest;
	
	@RpcReference(group = "workflow_engine")
	WfpLoadNodeConfigRest loadNodeConfigRest;
	
	@Autowired
	private WorkflowExeEventDispatch flowExeEventDispatch;
	
	/**
	 * Replaced in the constructor by the caller's language id, and used for every label lookup in
	 * error messages.
	 */
	private int languageid = 7;
	  /**
	   * Taken from the constructing user and used for the DAO lookups and most inserted rows.
	   */
	  private String tenantKey;
	  /**
	   * Null until execute loads the request, so an error raised before that passes null through
	   * null2String for the batch prefix and sets a null name on the result; after success it
	   * holds the name returned by updateRequestName.
	   */
	  private String requestName ;
	  /**
	   * When true, setErrorInfo puts a prefix naming the request before each error message.
	   */
	  private boolean isFromBatch = false;
	
	@Autowired
	RequestCommonUtil requestCommonUtil;
	@Autowired
	RequestAgentUtil requestAgentUtil;
	@Autowired
	RequestCommonBaseUtil requestCommonBaseUtil;
	
	/**
	 * Reassigned at the start of each execute call and then written by setErrorInfo, so
	 * setErrorInfo must not run before execute has created it.
	 */
	RequestFlowLogEntity requestFlowLogEntity = null;

	/**
	 * isFromBatch, when present, must be a Boolean or the cast throws ClassCastException; params
	 * is kept by reference and later receives the requestLog entry.
	 */
	public ManualAgentRequestCmd(Map<String, Object> params,WeaUser user) {
		this.params = params;
		this.user = user;
		this.tenantKey = user.getTenantKey();
		languageid = I18nLanguageUtil.getLangId(user.getUserId());
		isFromBatch = params.get("isFromBatch") == null ? false : (boolean)params.get("isFromBatch");
	}
	/**
	 * Each check returns early; nothing is written to the operator, link or log tables until every
	 * original row has been processed in the loop, though FlowTransBeforeCmd has already run by
	 * then.
	 */
	@Override
	public RequestOperationResultEntity execute(CommandContext commandContext) {
		LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
		RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();

		List<RequestFlowLogEntity> flowLogDetails = new ArrayList<RequestFlowLogEntity>();
		// This single entry goes into flowLogDetails on success, or becomes the exception log
		// through setErrorInfo on failure.
		requestFlowLogEntity = new RequestFlowLogEntity(RequestOperateTypeEnum.MANUAL_AGENT, "", currentDateTime);
		flowLogDetails.add(requestFlowLogEntity);
		
		Map<String, Object> modifyRequestServiceParam = new HashMap<>();

		long id = IdGenerator.generate();
		long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String( params.get("requestId")));
		long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String( params.get("workflowId")));
		// A missing userCurrentNodeId parses to 0, which later makes execute take the node and
		// workflow from the first operator row.
		long nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String( params.get("userCurrentNodeId")),0L);
		long agentUserId = DataTransUtil.getLongValue(DataTransUtil.null2String( params.get("agentUserId")));
		int agentUserType = DataTransUtil.getIntValue(DataTransUtil.null2String( params.get("agentUserType")));
		// Every delegation created here starts as valid, and the caller is recorded as creator.
		int agentStatus = AgentStatusEnum.AGENT_VALID.getStatus();
		long creator = user.getUserId();
		RequestBaseInfoEntity requestBaseInfoEntity = this.requestBaseDao.findByRequestId(requestId, this.tenantKey);
		if (requestBaseInfoEntity == null) {
			setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION, SystemEnv.getHtmlLabelName(66437, languageid, tenantKey, "流程实例不存在"));
			return requestOperationResultEntity;
		}
		// The loaded base info feeds the stop-flow check and supplies the name and secret level
		// used below.
		requestBaseInfoEntity = this.requestCommonBaseUtil.loadWfpBaseInfo(requestBaseInfoEntity, this.user);
		RequestOperationResultEntity stopFlowRequestOperationResul = StopFlowUtil.stopCanOperation(requestBaseInfoEntity, RequestOperateTypeEnum.MANUAL_AGENT,user);
		if (!stopFlowRequestOperationResul.isStatus()) {
			return stopFlowRequestOperationResul;
		}
		this.requestName = requestBaseInfoEntity.getRequestName();
		// Read once here; it decides later whether the caller's original rows are marked as
		// delegated.
		boolean agentIsTodoApplySet = requestAgentUtil.agentIsTodoApplySet(RequestOperateTypeEnum.MANUAL_AGENT, user);
		// Self-delegation is detected by comparing ids only; agentUserType plays no part in the
		// check.
		if (user.getUserId() == agentUserId) {
			setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION, SystemEnv.getHtmlLabelName(61956, languageid, tenantKey, "被委托人不能是自己"));
			return requestOperationResultEntity;
		}
		// 1.判断当前用户是否为委托人
		List<OperateEntity> operateList = this.operateAgentMapper.findNoAgentOperateEntity(requestId, user.getUserId(), this.tenantKey);
		// A null or empty list leads to the else branch, which tells apart a caller who is already
		// a delegate from one whose page data is out of date.
		if(operateList != null && operateList.size() > 0) {
			
			// Runs with the nodeId from params, before the fallback below, so a missing node id
			// reaches getRejectApply as 0.
			RejectApplyEntity rejectApplyEntity = this.rejectApplyUtil.getRejectApply(requestId, nodeId, user);
			if (rejectApplyEntity != null) {
				setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, SystemEnv.getHtmlLabelName(80822, languageid, tenantKey, "您当前的审批数据不是最新的，请重新打开获取最新的数据"));
				return requestOperationResultEntity;
			}
			
			// Both ids are replaced together from the first row if either is 0; with rows on two
			// nodes, only the first row's node is used for the menu check, the request log and the
			// manual agent record.
			if (nodeId == 0 || workflowId == 0) {
				nodeId = operateList.get(0).getNodeId();
				workflowId = operateList.get(0).getWorkflowId();
			}
			WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(workflowId, nodeId, requestId);
			// A null answer counts as not allowed, the same as false.
			Boolean menuUseble = this.loadNodeConfigRest.getSingleNodeMenuUseble(wfBaseParamEntity, WfpMenuType.AGENT, user.getUserId());
			if (menuUseble != null && menuUseble) {
				WeaUser agentUser=OrgUtil.getUser(agentUserId);
				// The protection switch is read with the delegate's tenant key rather than the
				// tenantKey field.
				boolean isOpenClassified = this.wfSecLevelUtil.isOpenClassifiedProtection(agentUser.getTenantKey());
				////等保：2.0密级过滤
				int secLevel = requestBaseInfoEntity.getSecLevel();
				int newSecLevel = wfcClassifiedUtil.getRequestSecLevel(secLevel, agentUser);
				// A true result means the delegate fails the level check, so delegation stops with
				// the delegate's name in the message.
				boolean classifiedResult=wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified,newSecLevel,agentUserId);
				if(classifiedResult){
					setErrorInfo(requestOperationResultEntity,RequestFlowExceptionTypeEnum.OTHER_EXCEPTION,SystemEnv.getHtmlLabelName(98658, languageid, tenantKey, "{0}不符合审批密级，委托失败").replace("{0}",DataTransUtil.null2String(agentUser.getUserName())));
					return requestOperationResultEntity;
				}

				// Captures operator state before any write; its result is handed to
				// FlowTransAfterCmd after all writes, and that call yields the modify data set on
				// the event.
				RequestOperationLogEntity operationLogEntity = CommandExecutorUtil.execute(FlowTransBeforeCmd.init(requestId, workflowId, nodeId,user, RequestOperateTypeEnum.MANUAL_AGENT, currentDateTime,params));
				RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
				operateEventData.setRequestId(requestId);
				operateEventData.setWorkflowId(workflowId);
				operateEventData.setOperateType(RequestOperateTypeEnum.MANUAL_AGENT);
				operateEventData.setUser(user);

				//3.委托人委托被委托人
				ManualAgentEntity manualAgentEntity = new ManualAgentEntity(id, requestId, workflowId, nodeId,
						user.getUserId(), UserType.USER.getType(), agentUserId, agentUserType, agentStatus, currentDateTime,
						creator, tenantKey);
				manualAgentEntity.setModule(ModuleUtil.getModule());

				//4.刷新操作者，
				List<OperateEntity> operateEntityList = new ArrayList<OperateEntity>();//插入操作者的
				List<OperateAgentEntity> operateAgentEntityList = new ArrayList<OperateAgentEntity>();//操作者委托表的
				List<AgentLogEntity> agentLogEntityList = new ArrayList<AgentLogEntity>();//委托log
				// Ids of the caller's original rows, used to update them all in one call when the
				// originals are marked.
				List<Long> beAagentCidList = new ArrayList<Long>();
				Map<Long, WfpNodeBaseEntity> nodeEntityMap = new HashMap<>();
				// One batch number ties together the new operator rows, the request log and
				// FlowTransAfterCmd.
				long batchNumber = IdGenerator.generate();
				// Holds the id of the new row for the current iteration; each iteration overwrites
				// it before the link and log entries read it.
				long agentCid = 0;
				for (OperateEntity operateEntity : operateList) {

					beAagentCidList.add(operateEntity.getId());

					long nodeIdTemp = operateEntity.getNodeId();
					// Fetched once per row even when several rows share a node.
					WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeIdTemp,user.getUserId());
					// Returns before any insert, so a missing node leaves the tables untouched by
					// this command's own inserts.
					if (wfpNodeBaseEntity == null) {
						setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, "获取节点数据错误！nodeid："+nodeIdTemp);
						return requestOperationResultEntity;
					}
					nodeEntityMap.put(nodeIdTemp, wfpNodeBaseEntity);
					
					OperateEntity agentOperateEntity = new OperateEntity();
					// Starts from a copy of the caller's row so request, workflow and other
					// columns carry over; the lines below overwrite the id, owner, timing, remark
					// state and source.
					BeanUtils.copyProperties(operateEntity, agentOperateEntity);

					agentCid = IdGenerator.generate();
					agentOperateEntity.setId(agentCid);
					agentOperateEntity.setNodeId(nodeIdTemp);
					agentOperateEntity.setUserId(agentUserId);
					agentOperateEntity.setUserType(agentUserType);
					agentOperateEntity.setReceiveDatetime(currentDateTime);
					agentOperateEntity.setCreator(user.getUserId());
					agentOperateEntity.setCreateTime(currentDateTime);
					agentOperateEntity.setTenantKey(this.tenantKey);
					agentOperateEntity.setIsRemark(OperateRemarkEnum.NODE_OPERATOR_AGENT);
					agentOperateEntity.setPreIsRemark(OperateRemarkEnum.NODE_OPERATOR_AGENT);
					// Node order comes from the fetched node, not from the copied row.
					agentOperateEntity.setNodeOrder(wfpNodeBaseEntity.getOrderId());
					agentOperateEntity.setNeedWfBack(1);
					agentOperateEntity.setUserSource(OperateUserSourceEnum.MANUA_AGENT_RECEIVER);
					RequestOperateUtil.setOperatorMasterUserId(agentOperateEntity);
					agentOperateEntity.setFormOperateLogId(batchNumber);
					operateEntityList.add(agentOperateEntity);
					
					// Links the new row (agentCid) to the row it stands in for (beAgentCid) and
					// records both the original owner and the delegate; two original rows give two
					// new rows and two links.
					OperateAgentEntity agentOperEntity = new OperateAgentEntity();
					agentOperEntity.setId(IdGenerator.generate());
					agentOperEntity.setAgentCid(agentCid);
					agentOperEntity.setBeAgentCid(operateEntity.getId());
					agentOperEntity.setRequestId(requestId);
					agentOperEntity.setUserId(operateEntity.getUserId());
					agentOperEntity.setUserType(operateEntity.getUserType());
					agentOperEntity.setAgentUserId(agentUserId);
					agentOperEntity.setAgentUserType(agentUserType);
					agentOperEntity.setCreateTime(currentDateTime);
					agentOperEntity.setCreator(user.getUserId());
					agentOperEntity.setTenantKey(user.getTenantKey());
					agentOperEntity.setNodeId(operateEntity.getNodeId());
					operateAgentEntityList.add(agentOperEntity);
					
					// Each entry carries the manual agent id, the original row id and the new row
					// id, so a call with three original rows writes three entries.
					AgentLogEntity agentLogEntity = new AgentLogEntity(IdGenerator.generate(), operateEntity.getRequestId(),
							operateEntity.getWorkflowId(), operateEntity.getNodeId(), id, user.getUserId(),
							UserType.USER.getType(), operateEntity.getId(), agentUserId, agentUserType, agentCid,
							AgentType.MANUAL_AGENT.getAgentType(), AgentLogTypeEnum.AGENT_LOG.getLogType(),
							ModuleUtil.getModule(), currentDateTime, creator, tenantKey);
					agentLogEntityList.add(agentLogEntity);
				}
				// One manual agent record per call. Its id is repeated in every agent log entry
				// so each entry can be traced back to it.
				this.agentRequestDao.insertManualAgent(manualAgentEntity);
				// Display order is set on the new rows before they are inserted, so it is stored
				// with them.
				this.requestCommonUtil.setShowOrder(operateEntityList, requestId, user.getTenantKey());
				
				BatchExecuteSqlUtil.bathchInsertOperate(operateMapper, operateEntityList );
				
				// When the to-do setting is off, the caller's original rows are marked as
				// delegated and processed by the caller; when it is on, they stay as they were.
				if (!agentIsTodoApplySet) {
					// The old snapshot must be taken before the in-memory rows change below, or
					// the recorded modify data would show no difference.
					List<Map<String, Object>> oldOpeateList = OperateDataCacheUtil.operateToMapObj(operateList);
					// Updates the stored rows in one call; the loop then sets the same values on
					// the in-memory list so the new snapshot matches what was written.
					this.operateMapper.updateByCid(currentDateTime, user.getUserId(), OperateRemarkEnum.OPERATED_BE_AGENT.getCode(), beAagentCidList,tenantKey);
					for (OperateEntity operateEntity : operateList) {
						operateEntity.setIsRemark(OperateRemarkEnum.OPERATED_BE_AGENT);
						operateEntity.setUpdateTime(currentDateTime);
						operateEntity.setOperateDatetime(currentDateTime);
						operateEntity.setProcessUser(user.getUserId());
					}
					List<Map<String, Object>> newOpeateList = OperateDataCacheUtil.operateToMapObj(operateList);
					OperateDataCacheUtil.addModifyData(requestId,OperationTableEnum.OPERATE_NEW, oldOpeateList, newOpeateList);
				}
				
				// Link rows and log entries are inserted after the operator rows whose ids they
				// hold.
				this.operateAgentMapper.batchInsert(operateAgentEntityList);
				this.agentLogDao.insertAgentLogByBatch(agentLogEntityList);

				// A positive beAgentUserId marks the request log as made on behalf of that user;
				// zero or missing clears the flag.
				long beAgentUserId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("beAgentUserId")));
				//5.记录日志request_log,comment等
				int clientType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("clientType")));
				String remark = DataTransUtil.null2String(params.get("remark"));
				String agentUserName = UserUtil.getUserName(agentUserId);
				
				// There is only one delegate, so the all-receivers fields equal the single
				// receiver.
				String recevePersonids = agentUserId + "";// 被委托人ID
				String recevePersons = agentUserName;// 被委托人名字
				String allRecevePersonids = recevePersonids;
				String allRecevePersons = recevePersons;
				
				long logId = IdGenerator.generate();
				RequestLogEntity logEntity = new RequestLogEntity(logId, requestId, workflowId, nodeId,
						RequestLogTypeEnum.AGENT, user.getUserId(), 0, beAgentUserId > 0, beAgentUserId, currentDateTime,
						"127.0.0.1", remark, clientType, recevePersons, recevePersonids, allRecevePersonids,
						allRecevePersons, tenantKey, currentDateTime, params);
				logEntity.setBatchNumber(batchNumber);
				RequestLogUtil.setOperatorOrganization(logEntity);
				this.commentUtil.createComment(logEntity, user,params);
				// 6.修改流程名称
				requestName = this.requestNameUtil.updateRequestName(requestId, workflowId, user.getUserId());

				RequestOperationLogEntity requestOperationLogEntity = CommandExecutorUtil.execute(new FlowTransAfterCmd(operationLogEntity, user,batchNumber));
				List<RequestOperateModifyDataEntity> operateModifyData = requestOperationLogEntity.getOperateModifyData();
				operateEventData.setOperateModifyData(operateModifyData);
				
				// Stored in params before dispatch, so both event handlers receive the request log
				// through params.
				params.put("requestLog", logEntity);
				
				// WF_LIST_MAKEDATATOTEMP is dispatched before AGENT_END, both with the same event
				// data and params.
				this.flowExeEventDispatch.dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, operateEventData,params);
				//操作后触发的接口执行
				
				flowExeEventDispatch.dispatch(WorkflowOperateEventType.AGENT_END, operateEventData, params);

				// On success the client is told to close the current page; the flow-log entry is
				// closed with the current time and returned in the detail list.
				requestOperationResultEntity.setStatus(true);
				requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
				requestFlowLogEntity.setEndDate(DateTimeUtil.getCurrentDate());
				requestOperationResultEntity.setRequestId(requestId);
				requestOperationResultEntity.setRequestName(requestName);
				requestOperationResultEntity.setFlowLogDetail(flowLogDetails);

				return requestOperationResultEntity;
			}else {
				setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, SystemEnv.getHtmlLabelName(74423, languageid, tenantKey, "审批所在节点不允许委托"));
				return requestOperationResultEntity;
			}
		}else {
			// Rows from findAgentOperateEntity mean the caller already holds the request as a
			// delegate, and such a request cannot be delegated again.
			List<OperateEntity> operateAgentList = this.operateAgentMapper.findAgentOperateEntity(requestId,
					user.getUserId(), this.tenantKey);
			if (operateAgentList != null && operateAgentList.size() > 0) {
				setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, SystemEnv.getHtmlLabelName(33748, languageid, tenantKey, "您已经是被委托人，不能将审批再进行委托"));
				return requestOperationResultEntity;
			}else {
				// With no rows of either kind, the caller's view is treated as out of date.
				setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, SystemEnv.getHtmlLabelName(80822, languageid, tenantKey, "您当前的审批数据不是最新的，请重新打开获取最新的数据"));
				return requestOperationResultEntity;
			}
		}
		
	}
	/**
	 * Fills the failure result and the shared flow-log entry from one message; every caller
	 * returns the result right after.
	 */
	private void setErrorInfo(RequestOperationResultEntity requestOperationResultEntity, RequestFlowExceptionTypeEnum requestFlowExceptionTypeEnum, String msg) {
		//【FLOW_NAME】委托失败：
		String msg_pre = SystemEnv.getHtmlLabelName(70477, languageid, tenantKey, "【{0}】委托失败：");
				
		msg_pre = msg_pre.replace("{0}", DataTransUtil.null2String(this.requestName));
		
		requestOperationResultEntity.setStatus(false);
		requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
		msg = isFromBatch ? (msg_pre+msg) : msg;
		requestOperationResultEntity.setResultMessage(msg);
		// The same text serves as both title and content of the exception log entry.
		requestFlowLogEntity.setFlowExceptionType(requestFlowExceptionTypeEnum);
		requestFlowLogEntity.setMsgContent(msg);
		requestFlowLogEntity.setMsgTitle(msg);
		// Taken from params rather than the parsed local in execute, which this method cannot see.
		requestOperationResultEntity.setRequestId(DataTransUtil.getLongValue(params.get("requestId")));
		requestOperationResultEntity.setRequestName(requestName);
		requestOperationResultEntity.setExceptionFlowLog(requestFlowLogEntity);
	}
	
	
	
}
