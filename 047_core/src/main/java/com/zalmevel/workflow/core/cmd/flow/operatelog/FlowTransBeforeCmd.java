/*
 * Takes a snapshot, before a flow transition, of selected columns from each workflow table that a
 * request's operation log tracks, for later use by the operation log. One of the static init
 * factories or a constructor builds a RequestOperationLogEntity. execute then runs getOldDatas,
 * which walks the entity's table infos, queries the DAO that matches each table for the current
 * request and tenant, and stores the rows as maps keyed by row id. After the snapshot, an optional
 * hook service can add more table infos. The same entity, now holding the old data, is returned to
 * the caller.
 */
package com.zalmevel.workflow.core.cmd.flow.operatelog;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcMinusOperatorLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearApproveLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.NodeStartInfoEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.selectflow.NodeStartInfoDao;
import com.zalmevel.workflow.core.dao.flowlog.MinusOperatorLogDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogDataEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogParamEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationTableInfoEntity;
import com.zalmevel.workflow.core.services.sdkhook.RequestFlowHookService;
import com.zalmevel.workflow.core.util.flow.RequestFlowServiceUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流转前记录请求相关各表的旧数据，供操作日志使用
 */
public class FlowTransBeforeCmd extends RequestFlowCommonCommand<RequestOperationLogEntity> {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Spring-injected data access objects. In getOldDatas each one serves only the switch case for
	 * its own table, and every query is scoped by requestId and the user's tenant key.
	 */
	@Autowired
	OperateDao operateDao;
	@Autowired
	OperateConsulDao operateConsulDao;
	@Autowired
	RearApproveLogDao rearApproveLogDao;
	@Autowired
	NodeStartInfoDao nodeStartInfoDao;
	@Autowired
	RequestLogDao requestLogDao;
	@Autowired
	FlowInfoDao flowInfoDao;
	@Autowired
	OneByOneHrmDao oneByOneHrmDao;
	@Autowired
	RequestBaseDao requestBaseDao;
	@Autowired
	ForkInfoDao forkInfoDao;
	@Autowired
	MinusOperatorLogDao minusOperatorLogDao;
	@Autowired
	private FreePathDao freePathDao;
	@Autowired
	private FreeNodePropDao freeNodePropDao;

	/**
	 * The shared result object: getOldDatas changes it in place (its table infos get their
	 * oldDatas), and execute returns it.
	 */
	private RequestOperationLogEntity requestOperationLogEntity;
	/**
	 * requestId and workflowId are copied from the log entity at the start of execute, and the
	 * queries in getOldDatas read them from these fields.
	 */
	private long requestId;
	private long workflowId;

	/**
	 * The user goes into the inherited user field, and getOldDatas reads its tenant key for every
	 * query.
	 */
	public FlowTransBeforeCmd(RequestOperationLogEntity requestOperationLogEntity, WeaUser user) {
		this.requestOperationLogEntity = requestOperationLogEntity;
		this.user = user;
	}

	/**
	 * Builds the log entity from a flat parameter object, such as the one InitOperationLodParamCmd
	 * produces, rather than from separate arguments.
	 */
	public FlowTransBeforeCmd(RequestOperationLogParamEntity operationLogParam, WeaUser user) {
		this.user = user;
		this.requestOperationLogEntity = new RequestOperationLogEntity(operationLogParam.getRequestId()
				, operationLogParam.getWorkflowId(), operationLogParam.getUserCurrentNodeId(), user
				, operationLogParam.getOperateType(), operationLogParam.getOperateDataTime()
				, operationLogParam.getComment());
	}

	/**
	 * 初始化引擎操作记录数据的基本参数
	 * @param params			从中取出"comment"转换为Comment
	 */
	public static FlowTransBeforeCmd init(long requestId, long workflowId, long nodeId, WeaUser user
			, RequestOperateTypeEnum requestOperateTypeEnum, LocalDateTime currentDateTime
			, Map<String, Object> params) {
		// The comment stays null when conversion fails, so the entity is still built, just without
		// a comment.
		Comment comment = null;
		Logger logger = LoggerFactory.getLogger(FlowTransBeforeCmd.class);
		try {
			// Serializing params.get("comment") to JSON and parsing it back accepts either a map
			// or an existing Comment object. Any failure is caught and logged, including the
			// NullPointerException from a null params map.
			comment = JSONObject.parseObject(JSONObject.toJSONString(params.get("comment")), Comment.class);
		} catch (Exception e) {
			// 如果无法转换，则不管
			logger.error("err", e);
		}
		RequestOperationLogEntity operationLogEntity = new RequestOperationLogEntity(requestId, workflowId, nodeId, user
				, requestOperateTypeEnum, currentDateTime, comment);
		return new FlowTransBeforeCmd(operationLogEntity, user);
	}

	public static FlowTransBeforeCmd init(long requestId, long workflowId, long nodeId, WeaUser user
			, RequestOperateTypeEnum requestOperateTypeEnum, LocalDateTime currentDateTime
			, RequestOperateBaseParamEntity paramDataEntity) {

		// The comment is read straight from paramDataEntity, so paramDataEntity must not be null,
		// unlike the params map in the other overload.
		RequestOperationLogEntity operationLogEntity = new RequestOperationLogEntity(requestId, workflowId, nodeId, user
				, requestOperateTypeEnum, currentDateTime, paramDataEntity.getComment());
		return new FlowTransBeforeCmd(operationLogEntity, user);
	}

	/**
	 * Of the three factories, only this one records the last node type, attaches the runtime data
	 * and initializes flowLog. That makes it the only path on which execute is known to stamp an
	 * end date.
	 */
	public static FlowTransBeforeCmd init(RequestRuntimeDataEntity runtimeDataEntity) {

		long requestId = runtimeDataEntity.getRequestId();
		WeaUser user = runtimeDataEntity.getUser();
		long workflowId = runtimeDataEntity.getWorkflowId();
		// getUserCurrentNode() must be non-null here, because both its id and its node type are
		// read from it.
		long nodeId = runtimeDataEntity.getUserCurrentNode().getId();
		RequestOperateTypeEnum requestOperateTypeEnum = runtimeDataEntity.getOperateType();
		LocalDateTime localDateTime = runtimeDataEntity.getCurrentDatetime();
		RequestOperationLogEntity operationLogEntity = new RequestOperationLogEntity(requestId, workflowId, nodeId, user
				, requestOperateTypeEnum, localDateTime, runtimeDataEntity.getRequestParamData().getComment());
		operationLogEntity.setLastNodeType(runtimeDataEntity.getUserCurrentNode().getNodeType());
		FlowTransBeforeCmd flowTransBeforeCmd = new FlowTransBeforeCmd(operationLogEntity, user);
		flowTransBeforeCmd.setRuntimeData(runtimeDataEntity);
		flowTransBeforeCmd.initFlowLog();
		// Tags the flow log with this command's step name so the step can be identified in the
		// flow log.
		flowTransBeforeCmd.flowLog.setFlowStepEnum("FlowTransBeforeCmd");
		return flowTransBeforeCmd;
	}

	@Override
	public RequestOperationLogEntity execute(CommandContext commandContext) {

		// These fields must be set before getOldDatas runs, because every DAO query in it reads
		// requestId from the field and not from the entity.
		this.requestId = requestOperationLogEntity.getRequestId();
		this.workflowId = requestOperationLogEntity.getWorkflowId();
		// When the entity reports the new operate mode, this prepares the operate modification
		// cache for the request before any old data is read.
		if (requestOperationLogEntity.isUsedNewOperate()) {
			OperateDataCacheUtil.initOperateModifyData(requestId);
		}
		// The boolean result is ignored. Whatever was captured is already written into
		// requestOperationLogEntity's table infos.
		getOldDatas();
		// flowLog is only known to be initialized by the runtime-data factory, so the null check
		// is needed for commands built by the other factories or constructors.
		if (flowLog != null) {
			flowLog.setEndDate(LocalDateTime.now());
		}
		return requestOperationLogEntity;
	}

	/**
	 * 按表查询当前请求的旧数据，存入对应的表信息中。
	 *
	 * @return 是否记录了旧数据
	 */
	private boolean getOldDatas() {

		// Returns false at once when logging is off or no tables are registered. In that case the
		// hook service below is never consulted either.
		boolean isNeedLog = requestOperationLogEntity.getIsNeedLog();
		Map<String, RequestOperationTableInfoEntity> tableInfos = requestOperationLogEntity.getTableInfos();
		if (!isNeedLog || tableInfos.isEmpty()) {
			return false;
		}
		RequestOperationTableInfoEntity tableInfo;
		Map<String, Map<String, Object>> oldDatas;
		OperationTableEnum tableName;
		LocalDateTime operateStartDateTimeSrc = requestOperationLogEntity.getOperateDateTime();
		// 查询时间取操作时间前一秒
		LocalDateTime operateStartDateTime = operateStartDateTimeSrc.minusSeconds(1);
		// Each table is handled inside its own try block. If one query throws, the error is logged
		// and the loop moves on to the next table, and the failed table's oldDatas stays null
		// because setOldDatas is never reached.
		for (String key : tableInfos.keySet()) {
			try {
				Map<String, Object> row = new HashMap<>();
				tableInfo = tableInfos.get(key);
				tableName = tableInfo.getTableName();
				oldDatas = tableInfo.getOldDatas();
				// A table whose oldDatas is already set is skipped, so data captured earlier is
				// kept and never replaced by a second run.
				if (oldDatas == null) {
					oldDatas = new HashMap<>();
					// Every case fills oldDatas with one map per row, keyed by the row id as a
					// string. An enum value with no case falls to default and still stores an
					// empty map.
					switch (tableName) {
						case OPERATE:
							// Only rows returned by findForceBackOperatedByRequestId are captured
							// for OPERATE.
							List<OperateEntity> operateEntityList = operateDao.findForceBackOperatedByRequestId(requestId, user.getTenantKey());
							for (OperateEntity operateEntity : operateEntityList) {
								row = new HashMap<>();
								long id = operateEntity.getId();
								long userId = operateEntity.getUserId();
								long nodeId = operateEntity.getNodeId();
								OperateRemarkEnum operateRemarkEnum = operateEntity.getIsRemark();
								OperateRemarkEnum preOperateRemarkEnum = operateEntity.getPreIsRemark();
								int isProcessed = operateEntity.getIsProcessed();
								LocalDateTime operateDateTime = operateEntity.getOperateDatetime();
								operateEntity.getForkMark();

								row.put("id", id);
								row.put("optgroupdetailid", operateEntity.getOptGroupDetailId());
								row.put("userId", userId);
								row.put("nodeId", nodeId);
								// Both remark enums are stored as their codes, not as enum values.
								row.put("isremark", operateRemarkEnum.getCode());
								row.put("preIsremark", preOperateRemarkEnum.getCode());
								row.put("isProcessed", isProcessed);
								row.put("operateDateTime", operateDateTime);
								// The boolean reject flag is stored as 1 or 0.
								row.put("isBeReject", operateEntity.isBeReject() ? 1 : 0);
								row.put("deleteType", operateEntity.getDeleteType());

								oldDatas.put(String.valueOf(id), row);
							}
							break;
						case OPERATE_CONSUL:
							List<OperateConsulLogEntity> consulLogEntities = operateConsulDao.findConsulLogByRequestId(requestId, user.getTenantKey());
							for (OperateConsulLogEntity logEntity : consulLogEntities) {
								row = new HashMap<>();
								long id = logEntity.getId();
								long userId = logEntity.getUserId();
								long nodeId = logEntity.getNodeId();
								int isReply = logEntity.getIsReply();
								int deleteType = logEntity.getDeleteType();
								LocalDateTime replyDateTime = logEntity.getReplyDateTime();

								row.put("id", id);
								row.put("userId", userId);
								row.put("nodeId", nodeId);
								row.put("isReply", isReply);
								row.put("replyDateTime", replyDateTime);
								row.put("deleteType", deleteType);
								oldDatas.put(String.valueOf(id), row);
							}
							break;
						case REAR_APPROVE_LOG:
							List<RearApproveLogEntity> rearApproveLogEntities = rearApproveLogDao
									.selectDataByRequestId(requestId, user.getTenantKey());
							for (RearApproveLogEntity logEntity : rearApproveLogEntities) {
								row = new HashMap<>();
								long id = logEntity.getId();
								int dataStatus = logEntity.getDataStatus();
								int deleteType = logEntity.getDeleteType();

								row.put("id", id);
								row.put("dataStatus", dataStatus);
								row.put("deleteType", deleteType);
								oldDatas.put(String.valueOf(id), row);
							}
							break;
						case NODE_START_INFO:
							List<NodeStartInfoEntity> nodeStartInfoEntities = nodeStartInfoDao
									.selectDataByRequestId(requestId, user.getTenantKey());
							for (NodeStartInfoEntity nodeStartInfoEntity : nodeStartInfoEntities) {
								row = new HashMap<>();
								long id = nodeStartInfoEntity.getId();
								int invalid = nodeStartInfoEntity.getInvalid();
								int deleteType = nodeStartInfoEntity.getDeleteType();

								row.put("id", id);
								row.put("invalid", invalid);
								row.put("deleteType", deleteType);
								oldDatas.put(String.valueOf(id), row);
							}
							break;
						case MINUS_OPERATOR_LOG:
							List<WfcMinusOperatorLogEntity> minusOperatorLogEntities = minusOperatorLogDao.findByRequestId(requestId, user.getTenantKey());
							for (WfcMinusOperatorLogEntity logEntity : minusOperatorLogEntities) {
								row = new HashMap<>();
								long id = logEntity.getId();
								row.put("id", id);
								oldDatas.put(String.valueOf(id), row);
							}
							break;
						case REQUESTLOG:
							// For REQUESTLOG the query returns bare ids, so each row holds only
							// its id.
							List<Long> requestLogEntities = requestLogDao.findAllRequestLogIdByRequestId(requestId,
									user.getTenantKey(), operateStartDateTime);
							for (Long logId : requestLogEntities) {
								row = new HashMap<>();
								row.put("id", logId);
								oldDatas.put(String.valueOf(logId), row);
							}
							break;
						case FLOWINFO:
							// FLOWINFO rows are selected with the shifted operate time and, like
							// the minus operator log, keep only their id.
							List<RequestFlowInfoEntity> requestFlowInfoEntityList = flowInfoDao.findAllInfoByRequestIdAndTime(requestId, user.getTenantKey(), operateStartDateTime);
							for (RequestFlowInfoEntity requestFlowInfoEntity : requestFlowInfoEntityList) {
								row = new HashMap<>();
								long id = requestFlowInfoEntity.getId();
								row.put("id", id);
								oldDatas.put(String.valueOf(id), row);
							}
							break;
						case ONEBYONEHRM:
							List<OneByOneHrmEntity> oneByOneHrmEntities = oneByOneHrmDao.findAllInfoByRequestId(requestId, user.getTenantKey());
							for (OneByOneHrmEntity oneByOneHrmEntity : oneByOneHrmEntities) {
								row = new HashMap<>();
								oneByOneHrmEntity.getGroupDetailId();
								String receiveOperatorIds = oneByOneHrmEntity.getReceiveOperatorIds();
								long id = oneByOneHrmEntity.getId();
								row.put("id", id);
								row.put("deleteType", oneByOneHrmEntity.getDeleteType());
								row.put("receiveOperatorIds", receiveOperatorIds);
								row.put("operateId", oneByOneHrmEntity.getOperateId());
								// The id goes through DataTransUtil.null2String here, and again
								// for fork info and the free-flow tables, while the other cases
								// use String.valueOf.
								oldDatas.put(DataTransUtil.null2String(id), row);
							}
							break;
						case REQUESTBASE:
							// The request base is a single record, so it is keyed by requestId
							// instead of a row id. If no record is found, the table gets an empty
							// map.
							RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
							if (requestBaseInfoEntity != null) {
								row = new HashMap<>();
								long lastNodeId = requestBaseInfoEntity.getLastNodeId();
								WfpNodeType lastNodeType = requestBaseInfoEntity.getLastNodeType();
								long lastOperator = requestBaseInfoEntity.getLastOperator();
								int lastOperatorType = requestBaseInfoEntity.getLastOperatorType();
								LocalDateTime lastOperateDateTime = requestBaseInfoEntity.getLastOperateDateTime();
								LocalDateTime lastCommentTime = requestBaseInfoEntity.getLastCommentTime();
								RequestFlowStatusEnum flowStatusEnum = requestBaseInfoEntity.getFlowStatus();
								String status = requestBaseInfoEntity.getStatus();
								row.put("requestId", requestId);
								row.put("lastNodeId", lastNodeId);
								row.put("lastNodeType", lastNodeType);
								row.put("lastOperator", lastOperator);
								row.put("lastOperatorType", lastOperatorType);
								row.put("lastOperateDateTime", lastOperateDateTime);
								row.put("lastCommentTime", lastCommentTime);
								// flowStatus is stored as its code, while lastNodeType is stored
								// as the enum itself.
								row.put("flowStatus", flowStatusEnum.getCode());
								row.put("status", status);
								oldDatas.put(String.valueOf(requestId), row);
							}
							break;
						case FORK_INFO:
							List<ForkInfoEntity> forkInfoEntityList = forkInfoDao.findAllForkInfoByRequestId(requestId, user.getTenantKey());
							for (ForkInfoEntity forkInfoEntity : forkInfoEntityList) {
								row = new HashMap<>();
								long id = forkInfoEntity.getId();
								long forkMark = forkInfoEntity.getForkMark();
								// BoolTransUtil turns isCompleted into a boolean, and that boolean
								// is stored under the key "completed".
								boolean completed = BoolTransUtil.toBool(forkInfoEntity.getIsCompleted());
								long parentForkMark = forkInfoEntity.getParentForkMark();
								long branchEndNodeId = forkInfoEntity.getBranchEndNodeId();
								long branchMark = forkInfoEntity.getBranchMark();
								row.put("id", id);
								row.put("forkMark", forkMark);
								row.put("completed", completed);
								row.put("parentForkMark", parentForkMark);
								row.put("branchMark", branchMark);
								row.put("branchEndNodeId", branchEndNodeId);
								oldDatas.put(DataTransUtil.null2String(id), row);
							}
							break;
						case FREE_NODE_PATH:
							// A null result from the DAO is treated as an empty list, so the table
							// ends up with an empty map.
							List<WfcFreePathEntity> allFreePath = Optional.ofNullable(freePathDao.findAllFreePath(requestId, user.getTenantKey()))
									.orElse(new ArrayList<>());
							for (WfcFreePathEntity path : allFreePath) {
								// The initial capacity of 8 covers the few columns put into each
								// free-flow row.
								row = new HashMap<>(8);
								row.put("id", path.getId());
								row.put("is_current_path", path.getIsCurrentPath());
								row.put("node_index", path.getNodeIndex());
								oldDatas.put(DataTransUtil.null2String(path.getId()), row);
							}
							break;
						case FREE_NODE_PROP:
							List<WfcFreeNodePropEntity> allProp = Optional.ofNullable(freeNodePropDao.findAllPropByTarget(requestId, user.getTenantKey()))
									.orElse(new ArrayList<>());
							for (WfcFreeNodePropEntity prop : allProp) {
								row = new HashMap<>(8);
								// The free-flow tables use snake_case column names as row keys,
								// while the other tables use camelCase.
								row.put("id", prop.getId());
								row.put("is_root", prop.getIsRoot());
								row.put("parent_group_id", prop.getParentGroupId());
								row.put("pre_group_id", prop.getPreGroupId());
								row.put("next_group_id", prop.getNextGroupId());
								oldDatas.put(DataTransUtil.null2String(prop.getId()), row);
							}
							break;
						default:
							break;
					}
					// The map is stored even when it is empty, which marks the table as captured
					// for the check above.
					tableInfo.setOldDatas(oldDatas);
				}
			} catch (Exception e) {
				logger.error("err", e);
			}
		}
		// The hook runs after the loop, so table infos it adds get no snapshot from this call. An
		// entry whose table name is already a key in tableInfos replaces the existing one.
		RequestFlowHookService requestFlowHookService = RequestFlowServiceUtil.getRequestFlowHookService();
		if (requestFlowHookService != null) {
			List<RequestOperationLogDataEntity> forceBackTableData = requestFlowHookService.getForceBackTableData(requestId, user);
			// Returns true when the hook has nothing to add, because the snapshot itself has
			// already been taken.
			if (forceBackTableData == null || forceBackTableData.size() <= 0) {
				return true;
			}
			for (RequestOperationLogDataEntity forceBackTableDatum : forceBackTableData) {
				RequestOperationTableInfoEntity requestOperationTableInfoEntity = forceBackTableDatum.transferToRequestOperationTableInfoEntity();
				tableInfos.put(forceBackTableDatum.getTableName(), requestOperationTableInfoEntity);
			}
		}
		return true;
	}


}
