/*
 * Records the operation log for a workflow request after it has moved on. It loads the current
 * rows of each tracked table, compares them with the rows captured before the operation, and then,
 * on the message-sending thread pool, writes the log record and sends the request messages.
 * execute runs the steps in a fixed order. First getNewDatas fills each table info with its
 * current rows. Then diffDataAndOperator and getDiffDataNew turn old and new rows into per-table
 * detail and into the operator modification list held on the shared RequestOperationLogEntity, and
 * handleOperateLogId stamps that list with the log id before the async task starts. The requestId,
 * workflowId, userId and operateLogId fields are set at the start of execute and read by the
 * helpers, including the async task; the diff also removes unchanged entries from the old and new
 * row maps in place.
 */
package com.zalmevel.workflow.core.cmd.flow.operatelog;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.field.MobileInteractData;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.InterveneTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperateLogDetailEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearApproveLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.FreeFlowParallelEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.NodeStartInfoEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgSenderEntity;
import com.zalmevel.workflow.common.entity.message.RequestMessageParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateCompeteSignDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateEmailDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.selectflow.FreeFlowParallelDao;
import com.zalmevel.workflow.core.dao.flow.selectflow.NodeStartInfoDao;
import com.zalmevel.workflow.core.dao.flowlog.MinusOperatorLogDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.entity.flow.operate.OperateDataEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogDataEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationTableInfoEntity;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.sdkhook.RequestFlowHookService;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.RequestFlowServiceUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.form.MobileInteractUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 流程转换后命令
 */
public class FlowTransAfterCmd extends RequestFlowCommonCommand<RequestOperationLogEntity> {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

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
	OperateLogDao operateLogDao;
	@Autowired
	RequestSendMsgService requestSendMsgService;
	@Autowired
	ForkInfoDao forkInfoDao;
	@Autowired
	MinusOperatorLogDao minusOperatorLogDao;
	@Autowired
	MobileInteractUtil mobileInteractUtil;
	@Autowired
    private FreePathDao freePathDao;
	@Autowired
    private FreeNodePropDao freeNodePropDao;
	@Autowired
    private OperateEmailDao operateEmailDao;
	@Autowired
    private FreeFlowParallelDao freeFlowParallelDao;
	@Resource
	private OperateCompeteSignDao operateCompeteSignDao;
	/**
	 * Remote path service; used only when the request base info carries no path entity.
	 */
	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;
	/**
	 * Entity passed in and returned by execute; execute and the diff change its operate type and
	 * operator modification list.
	 */
	private RequestOperationLogEntity requestOperationLogEntity;
	/**
	 * requestId, workflowId and userId are copied here at the start of execute so the helpers and
	 * the async task can read them without the entity or user.
	 */
	private long requestId;
	private long workflowId;
	private long userId;
	/**
	 * Zero means no id yet; execute then generates one, so from that point on it is positive and
	 * shared by the modification entries, the operate log row and the message.
	 */
	private long operateLogId;
	/**
	 * Only the runtime-data constructor sets this; when it is empty, execute takes the remark from
	 * the user's last request log.
	 */
	private String remark;
	
	/**
	 * Takes no runtime data, so execute skips the free-node and message-sender adjustments, and
	 * the remark comes from the request log table.
	 */
	public FlowTransAfterCmd(RequestOperationLogEntity requestOperationLogEntity, WeaUser user) {
		this.requestOperationLogEntity = requestOperationLogEntity;
		this.user = user;
		initFlowLog();
	}
	/**
	 * Same as above, but reuses a log id the caller already holds instead of generating one in
	 * execute.
	 */
	public FlowTransAfterCmd(RequestOperationLogEntity requestOperationLogEntity, WeaUser user, long operateLogId) {
		this.requestOperationLogEntity = requestOperationLogEntity;
		this.user = user;
		this.operateLogId = operateLogId;
		initFlowLog();
	}
	
	/**
	 * Used on the engine path with runtime data; the remark and any preset log id come from it,
	 * and getRequestParamData must not return null here.
	 */
	public FlowTransAfterCmd(RequestOperationLogEntity operationLogEntity, 
							 AutoApproveTempDataEntity autoApproveData, WeaUser user, 
							 RequestRuntimeDataEntity runtimeData) {
		super(runtimeData);
		requestOperationLogEntity = operationLogEntity;
		// 自动审批缓存里面存放的流程下一个节点为自动审批
		if (autoApproveData != null && autoApproveData.getAutoApproveOperateList() != null
				&& autoApproveData.getAutoApproveOperateList().size() > 0) {
			// Only a non-empty auto-approve operate list sets the flag; it is later copied into
			// the message as nextNodeAutoApprove.
			requestOperationLogEntity.setNextNodeIsAutoApprove(true);
		}
		// Only a positive id from the runtime data is adopted, so a zero there still leads to a
		// generated id in execute.
		if(runtimeData.getOperateLogId()>0){
			operateLogId = runtimeData.getOperateLogId();
		}
		this.user = user;
		this.remark = runtimeData.getRequestParamData().getRemark();
	}

	/***
	 * 完成工作流转换相关信息之后的命令执行器
	 * 
	 * @param commandContext
	 * @return
	 */
	@Override
	public RequestOperationLogEntity execute(CommandContext commandContext) {
		try {
			// The id must be fixed before handleOperateLogId and the async insert, which both read
			// this field; a preset id of, for example, 42 is kept, while 0 is replaced by a new
			// one.
			operateLogId = operateLogId > 0 ? operateLogId : IdGenerator.generate();
			requestId = requestOperationLogEntity.getRequestId();
			workflowId = requestOperationLogEntity.getWorkflowId();
			userId = user.getUserId();

			// Each phase name started on this watch is timed, and the task list is stored in
			// flowLog once the async task has been handed off.
			WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("loadData");
			/**
			 * 1 获取修改数据
			 */
			getNewDatas();
			// getNewDatas above has to run before diffDataAndOperator because the diff reads the
			// newDatas lists that it fills in each table info.
			wfcStopWatch.startWatch("calcDiffData");
			/**
			 * 2 计算修改前后的数据差异，和流程各组操作人
			 */
			Map<String, OperateLogDetailEntity> modifyValue = diffDataAndOperator();
			wfcStopWatch.startWatch("other");
			if (runtimeData != null) {
				RequestParamDataEntity paramDataEntity = runtimeData.getRequestParamData();
				// Submitting with free nodes added is logged as add-sign-and-submit, unless the
				// check below finds a free flow leaving its start node.
				if (paramDataEntity.getFreeNodes() != null && paramDataEntity.getFreeNodes().size() > 0
						&& runtimeData.getOperateType() == RequestOperateTypeEnum.SUBMIT) {
					requestOperationLogEntity.setOperateType(RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT);
					try{
						RequestBaseInfoEntity requestBaseInfo = runtimeData.getRequestBaseInfo();
						WfpPathEntity wfpPathEntity = requestBaseInfo!=null?requestBaseInfo.getWfpPath():null;
						if(wfpPathEntity==null){
							// Falls back to building the path remotely when the base info did not
							// carry it.
							wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId,user);
						}
						if(wfpPathEntity!=null){
							// isFree is 1 for a free flow; any other value keeps the add-sign
							// type.
							boolean isFree = wfpPathEntity.getBaseInfo().getIsFree() == 1;
							if(requestOperationLogEntity.getLastNodeType()== WfpNodeType.START && isFree){
								// 自由流程从开始节点提交，记录为提交
								requestOperationLogEntity.setOperateType(RequestOperateTypeEnum.SUBMIT);
							}
						}
					}catch (Exception e){
						// A failed path lookup is only logged, and the operate type stays
						// ADD_SIGN_AND_SUBMIT.
						logger.error("err",e);
					}

				}

				// A message sender in the params overrides whatever operate type was chosen above.
				if(paramDataEntity.getMsgSenderEntity()!=null){
					MsgSenderEntity msgSender = paramDataEntity.getMsgSenderEntity();
					requestOperationLogEntity.setOperateType(msgSender.getOperateType());
				}
			}
			// Read here so the async task sends the comment as it stood when execute ran.
			Comment comment = requestOperationLogEntity.getComment();
			TenantUtil.getCurrentTenantName();

			// An empty remark means none was passed; the user's most recent request log for this
			// request supplies it, and if there is none it stays as it was.
			if("".equals(DataTransUtil.null2String(remark))) // 没有传栏位，去日志表查
			{
				RequestLogEntity logEntity = requestLogDao.findUserLastRequestLog(requestId,user.getUserId(),user.getTenantKey());
				if(logEntity!=null) {
					remark = logEntity.getRemark();
				}
			}

			// 去掉签字意见中的html标签
			remark = RequestLogUtil.delHtmlTag(remark);
			// Must follow the diff, which replaces the operator modification list; because it runs
			// synchronously, the returned entity already carries the log id on each entry.
			List<Long> cids = handleOperateLogId();
			// execute does not wait for this task, so the log row and the messages may be written
			// after the caller already has the returned entity.
			WfcThreadPoolUtil.getMsgSendThreadPool().submit(new Runnable() {
				public void run() {
					try {
						// The pool thread does not inherit the caller's thread-locals, so the
						// sharding key and tenant key are set here for the DAO calls below.
						RequestShardingTableUtil.addSharingKey(requestId);
						ShardingUtil.setTenantKeyThreadLocal(user.getTenantKey());
						// Links newly added operator rows to this log id before the log row itself
						// is inserted.
						updateOperateLogId(cids);
						OperateLogEntity operateLogEntity = insertOperateLog(modifyValue);
						RequestMessageParamEntity requestMsgEntity = new RequestMessageParamEntity();
						requestMsgEntity.setOperateModifyData(requestOperationLogEntity.getOperateModifyData());
						requestMsgEntity.setRequestId(requestId);
						requestMsgEntity.setRemark(remark);
						requestMsgEntity.setComment(comment);
						// The runtime's current user is preferred as the message user; otherwise
						// the command's user is used.
						requestMsgEntity.setUser(runtimeData != null && runtimeData.getCurrentUser()!=null ? runtimeData.getCurrentUser() :user);
						requestMsgEntity.setOperateLogId(operateLogId);
						// The message takes the operate type from the saved log entity, converted
						// back from its stored code, so it matches what was logged.
						requestMsgEntity.setOperateType(RequestOperateTypeEnum.getOperateType(operateLogEntity.getOperateType()));
						requestMsgEntity.setLastNodeType(requestOperationLogEntity.getLastNodeType());
						requestMsgEntity.setNextNodeAutoApprove(requestOperationLogEntity.isNextNodeIsAutoApprove());
						requestMsgEntity.getExpendParams().put("notifyOperatorIds", requestOperationLogEntity.getNotifyOperatorIds());
						// Only intervention operations get a message opt type, chosen from the
						// intervene code: overtime or exception; other codes leave it unset.
						if (runtimeData != null && runtimeData.getOperateType() == RequestOperateTypeEnum.INTERVENTION && runtimeData.getRequestParamData() != null){
							if (runtimeData.getRequestParamData().getInterveneType() == InterveneTypeEnum.OVERTIME_INTERVENE.getCode()){
								requestMsgEntity.setMsgOptTypeEnum(MsgOptTypeEnum.overtimeIntervene);
							}
							if (runtimeData.getRequestParamData().getInterveneType() == InterveneTypeEnum.EXCEPTION_INTERVENE.getCode()){
								requestMsgEntity.setMsgOptTypeEnum(MsgOptTypeEnum.exceptionIntervene);
							}
						}

						// A test submission still writes the log but sends no message; the finally
						// block still clears the thread-locals.
						if (runtimeData != null && runtimeData.getRequestParamData() != null && runtimeData.getRequestParamData().isTest()) {
							// 试提交不发消息
							return;
						} else {
							requestSendMsgService.sendMsg(requestMsgEntity, runtimeData);
						}
						
					}catch (Exception e2) {
						logger.error("消息任务执行失败"+" requestId = {}",requestId ,e2);
					}finally{
						// Clearing in finally keeps this request's sharding and tenant keys from
						// staying on the pooled thread for the next task.
						RequestShardingTableUtil.removeSharingKey();
						ShardingUtil.removeTenantKeyThreadLocal();
					}
				}}); 
			/*
			 * 消息发送线程池结束
			 */
			flowLog.setExeCmdLog(wfcStopWatch.getTaskDetailInfo4List());

		} catch (Exception e) {
			// Failures before the task is queued, including in loading or diffing, are only
			// logged; the entity is still returned.
			logger.error("消息任务添加失败"+" requestId = {}",requestId,e);
		}
		// End time is set even when the steps above failed.
		if(flowLog!=null)
			flowLog.setEndDate(LocalDateTime.now());
		return requestOperationLogEntity;
	}

	/***
	 * update form_operate 表，数据日志id
	 */
	private void updateOperateLogId(List<Long> cids){
		//添加了编辑才回写
		if(cids!=null && cids.size()>0 && runtimeData==null
				&& requestOperationLogEntity.getOperateType()!=RequestOperateTypeEnum.MANUAL_CC && requestOperationLogEntity.getOperateType()!=RequestOperateTypeEnum.CIRCULATE && requestOperationLogEntity.getOperateType()!=RequestOperateTypeEnum.FORWARD
				&&requestOperationLogEntity.getOperateType()!=RequestOperateTypeEnum.TURN_TODO && requestOperationLogEntity.getOperateType()!= RequestOperateTypeEnum.CONSULTATION&&requestOperationLogEntity.getOperateType()!= RequestOperateTypeEnum.CONSUL_TURN_TODO
				&&requestOperationLogEntity.getOperateType()!=RequestOperateTypeEnum.JOIN_SIGN&&requestOperationLogEntity.getOperateType()!=RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT
				&&requestOperationLogEntity.getOperateType()!= RequestOperateTypeEnum.EXCEPTION_DESIGNATE_INTERVENER && requestOperationLogEntity.getOperateType()!=RequestOperateTypeEnum.OVERTIME_DESIGNATE_INTERVENER
				&& requestOperationLogEntity.getOperateType() != RequestOperateTypeEnum.MANUAL_AGENT
				&& requestOperationLogEntity.getOperateType() != RequestOperateTypeEnum.REPLYCONSULTATION
				&& requestOperationLogEntity.getOperateType() != RequestOperateTypeEnum.REPLY) {
			operateDao.updateFormOperateLogId(requestId,cids, LocalDateTime.now(),operateLogId,user.getTenantKey());
		}
	}


	/**
	 * Collects the operate ids of entries whose modify type is ADD or INSERT and stamps the
	 * current log id on every entry; it returns an empty list when there are no entries.
	 */
	private List<Long> handleOperateLogId(){
		List<Long> cids = new ArrayList<Long>();
		List<RequestOperateModifyDataEntity> operateModifyDataList = requestOperationLogEntity.getOperateModifyData();
		if(operateModifyDataList != null && operateModifyDataList.size() > 0){
			for(RequestOperateModifyDataEntity operateModifyData : operateModifyDataList){
				// Only added rows go back to updateOperateLogId; updated or deleted rows get the
				// id on their entry but are not written back.
				if (operateModifyData.getModifyType() == DataModifyTypeEnum.ADD || operateModifyData.getModifyType() == DataModifyTypeEnum.INSERT) {
					cids.add(operateModifyData.getOperateId());
				}
				operateModifyData.setOperateLogId(operateLogId);
			}
			return cids;
		}
		return cids;
	}
	
	/**
	 * insertOperateLog，插入日志
	 * 
	 * @param modifyValue
	 */
	private OperateLogEntity insertOperateLog(Map<String, OperateLogDetailEntity> modifyValue) {
		// Builds and inserts one log row; any failure is logged and the partly filled entity is
		// still returned, so the caller's message step can go on.
		OperateLogEntity operateLogEntity = new OperateLogEntity();
		try {
			LocalDateTime currnetDateTime = DateTimeUtil.getCurrentDate();
			long t1 = System.currentTimeMillis();
			// operateLogId is already positive when this is called from execute; the generate
			// branch applies only if it were still zero.
			operateLogEntity.setId(operateLogId > 0 ? operateLogId : IdGenerator.generate());
			operateLogEntity.setRequestId(requestId);
			operateLogEntity.setNodeId(requestOperationLogEntity.getNodeId());
			// The entity's isremark code is mapped to its enum before it is stored.
			operateLogEntity.setIsRemark(OperateRemarkEnum.getOperateRemark(requestOperationLogEntity.getIsremark()));
			operateLogEntity.setUserId(requestOperationLogEntity.getUserId());
			operateLogEntity.setUserType(requestOperationLogEntity.getUserType());
			// Without an explicit operate time, the log uses the time this method started.
			operateLogEntity
					.setOperateDateTime(requestOperationLogEntity.getOperateDateTime() == null ? currnetDateTime : requestOperationLogEntity.getOperateDateTime());
			// The log keeps both the source code and the description of the operate type.
			operateLogEntity.setOperateType(requestOperationLogEntity.getOperateType().getSrc());
			operateLogEntity.setOperateName(requestOperationLogEntity.getOperateType().getDesc());
			operateLogEntity.setOperateCode(requestOperationLogEntity.getOperateCode());
			// The per-table diff map is stored as JSON; with circular reference detection
			// disabled, fastjson writes repeated objects in full rather than as $ref links.
			operateLogEntity.setDetailInfo(JSONObject.toJSONString(modifyValue, SerializerFeature.DisableCircularReferenceDetect));
			operateLogEntity.setCreateTime(currnetDateTime);
			operateLogEntity.setCreator(userId);
			operateLogEntity.setTenantKey(user.getTenantKey());

			// 同操作Id
			long sameOperateId = Optional.ofNullable(runtimeData)
					.map(RequestRuntimeDataEntity::getRequestParamData)
					.map(RequestParamDataEntity::getSameOperateId)
					.orElse(0L);
			// Missing runtime data, params or id all fold to 0, and only a positive same-operate
			// id is stored.
			if (sameOperateId > 0) {
				operateLogEntity.setSameOperateId(sameOperateId);
			}
			// flowLog may be null, so the timing notes are added only when it exists.
			if(flowLog!=null){
				flowLog.addExeCmdLog("insertOperateLog -t1 : "+(System.currentTimeMillis()-t1));
				t1 = System.currentTimeMillis();
			}
			operateLogDao.insert(operateLogEntity);
			if(flowLog!=null){
				flowLog.addExeCmdLog("insertOperateLog -t2 : "+(System.currentTimeMillis()-t1));
			}
		} catch (Exception e) {
			logger.error("insertOperateLog,插入报错", e);
		}
		return operateLogEntity;
	}

	/**
	 * Returns 0 before execute unless an id was supplied; after execute it is the id used for the
	 * log row.
	 */
	public long getOperateLogId() {
		return operateLogId;
	}


	/**
	 * 对比提交前后的表单值，以及操作人的变化
	 * 
	 * @return
	 */
	private Map<String, OperateLogDetailEntity> diffDataAndOperator() {

		// Builds one detail per table, keyed by the real table name, and keeps it only when
		// getDiffDataNew returns one whose isInDB flag is set.
		Map<String, RequestOperationTableInfoEntity> tableInfos = requestOperationLogEntity.getTableInfos();
		Map<String, OperateLogDetailEntity> modifyValue = new HashMap<String, OperateLogDetailEntity>(tableInfos.size());

		for (String key : tableInfos.keySet()) {
			RequestOperationTableInfoEntity tableInfo = tableInfos.get(key);
			OperateLogDetailEntity diffDataNew = getDiffDataNew(tableInfo);
			// Tables with null newDatas give a null detail here and are left out of the map.
			if (diffDataNew != null && diffDataNew.isInDB()) {
				modifyValue.put(tableInfo.getRealTableName(), diffDataNew);
			}
		}
		//增加一张假表，作为新强制退回的标识
		modifyValue.put("NEW_FORCE_BACK_IDENTIFICATION", new OperateLogDetailEntity());
		// The placeholder entry is added even when no table changed, so the stored JSON always
		// contains that key.
		return modifyValue;
	}

	 
	/**
	 * 
	 * 生成节点操作前后表单的差异数据
	 * 
	 * @param tableInfo
	 * @return
	 */
	private OperateLogDetailEntity getDiffDataNew(RequestOperationTableInfoEntity tableInfo) {
		// Compares each new row with the old row that has the same primary key. Rows with no old
		// match are additions, which feed the operator list or the mobile-interaction id summary.
		// Matched rows keep only the fields that differ, and those are recorded in the detail.
		OperateLogDetailEntity logDetail = new OperateLogDetailEntity();
		List<RequestOperateModifyDataEntity> operateModifyData = new ArrayList<RequestOperateModifyDataEntity>();
		Map<String, Map<String, Object>> oldDatas = tableInfo.getOldDatas();
		List<Map<String, Object>> newDatas = tableInfo.getNewDatas();
		String pKey = tableInfo.getpKey();
		Set<Long> newIds =  new HashSet<Long>();//添加的ids
		Set<Long> beAgentNewids =  new HashSet<Long>();//被授权主体添加的ids
		boolean isOperate = false;
		// OPERATE_NEW and OPERATE both count as operator tables; OPERATE_NEW additionally skips
		// the later handling of added rows.
		boolean isOperateNew = tableInfo.getTableName() != null && tableInfo.getTableName().getId() == OperationTableEnum.OPERATE_NEW.getId();
		if (tableInfo.getTableName() != null
				&& (tableInfo.getTableName().getId() == OperationTableEnum.OPERATE.getId()||isOperateNew)) {
			isOperate = true;
		}
		// Only the mobile interaction table collects new-id summaries.
		boolean ismobileInteract = tableInfo.getTableName() != null && tableInfo.getTableName().getId() == OperationTableEnum.MOBILE_INTERACT.getId();
		long newIdCount=0;
		// -1 marks no new id; it becomes null in the detail at the end.
		long maxNewId=-1;
		// A table with no new rows gets no detail at all, not an empty one.
		if (newDatas == null) {
			return null;
		}

		for (Map<String, Object> row : newDatas) {

			// This local shadows the field of the same name, so the field is reached through this
			// further down.
			RequestOperateModifyDataEntity requestOperationLogEntity = new RequestOperateModifyDataEntity();
			// 获取主键的值
			long id = DataTransUtil.getLongValue(row.get(pKey));
			// 操作前的数据
			Map<String, Object> oldrow = oldDatas.get(DataTransUtil.null2String(id));
			// Old rows are keyed by the primary key as a string, so a key with no old row is
			// treated as a new row.
			if (oldrow == null) {
				//新增的
				if(isOperate){
					// For added operator rows only the after state is known, so no before state is
					// set.
					OperateRemarkEnum operateRemarkEnumAfter = OperateRemarkEnum.getOperateRemark(DataTransUtil.getIntValue(row.get("isremark")));
					long userId = DataTransUtil.getLongValue(row.get("userId"));
					long nodeId = DataTransUtil.getLongValue(row.get("nodeId"));
					long optgroupdetailid = DataTransUtil.getLongValue(row.get("optgroupdetailid"));
					requestOperationLogEntity.setModifyType(DataModifyTypeEnum.ADD);
					requestOperationLogEntity.setOperateId(id);
					requestOperationLogEntity.setUserId(userId);
					requestOperationLogEntity.setNodeId(nodeId);
					if(runtimeData != null){
						// Attaches the operator setting that matches the row's group detail id,
						// when the runtime data has one.
						if(runtimeData.getOperatorSetEntityMap().get(optgroupdetailid) != null) {
							requestOperationLogEntity.setOperatorSetEntity(runtimeData.getOperatorSetEntityMap().get(optgroupdetailid));
						}
					}
					requestOperationLogEntity.setModifyAfter(operateRemarkEnumAfter);
					operateModifyData.add(requestOperationLogEntity);
					// OPERATE_NEW rows and rows added as being agent skip the mobile-interaction
					// check; be-agent ids are also collected for the detail.
					if (isOperateNew||operateRemarkEnumAfter==OperateRemarkEnum.OPERATED_BE_AGENT) {
						if (operateRemarkEnumAfter==OperateRemarkEnum.OPERATED_BE_AGENT) {
							beAgentNewids.add(id);
						}
						continue;
					}
				}
				// Added rows of other tables are not recorded field by field; only
				// mobile-interaction ids are counted, for example ids 5 and 9 give count 2 and max
				// id 9.
				if(ismobileInteract){
					newIds.add(id);
					maxNewId = maxNewId<id ? id : maxNewId;
					newIdCount++;
				}
				continue;
			}

			/**
			 * 修改
			 * */
			long userId = DataTransUtil.getLongValue(row.get("userId"));
			long nodeId = DataTransUtil.getLongValue(row.get("nodeId"));
			// userId and nodeId were read above on purpose, because this call drops every key
			// whose value is unchanged from both maps, for example an unchanged userId.
			removeIntersectionEntry(oldrow, row);
			// Both maps empty means nothing changed in this row, so it adds no detail and no
			// operator entry.
			if (oldrow.isEmpty() && row.isEmpty()) {
				continue;
			}
			// Keys that only remain in the old row are not recorded; each change is logged with
			// the new row's key and both values.
			for (String key : row.keySet()) {
				if (key.equals(pKey)) continue;
				logDetail.addModifyData(id, key, 1, oldrow.get(key), row.get(key));
			}
			// Operator rows also get an entry with the before and after isremark states.
			if (isOperate) {
				OperateRemarkEnum operateRemarkEnumAfter = OperateRemarkEnum.getOperateRemark(DataTransUtil.getIntValue(row.get("isremark")));
				OperateRemarkEnum operateRemarkEnumBefore = OperateRemarkEnum.getOperateRemark(DataTransUtil.getIntValue(oldrow.get("isremark")));
				// During a minus-approval every changed operator row is recorded as DELETE;
				// otherwise it is recorded as UPDATE.
				if(this.requestOperationLogEntity.getOperateType() ==RequestOperateTypeEnum.MINUS_APPROVAL) {
					requestOperationLogEntity.setModifyType(DataModifyTypeEnum.DELETE);
				}else{
					requestOperationLogEntity.setModifyType(DataModifyTypeEnum.UPDATE);
				}
				// Falls back to the old row when the new row has no positive node or user id.
				nodeId =nodeId<=0 ? DataTransUtil.getLongValue(oldrow.get("nodeId")):nodeId;
				userId =userId<=0 ? DataTransUtil.getLongValue(oldrow.get("userId")):userId;
				requestOperationLogEntity.setOperateId(id);
				requestOperationLogEntity.setUserId(userId);
				requestOperationLogEntity.setNodeId(nodeId);
				requestOperationLogEntity.setModifyBefore(operateRemarkEnumBefore);
				requestOperationLogEntity.setModifyAfter(operateRemarkEnumAfter);
				operateModifyData.add(requestOperationLogEntity);
			}
		}
		// Each operator table processed replaces the entity's list, so with both OPERATE and
		// OPERATE_NEW present only the last one handled is kept.
		if (isOperate) {
			this.requestOperationLogEntity.setOperateModifyData(operateModifyData);
		}
		// Id sets are joined with commas in set iteration order; an empty set gives null rather
		// than an empty string.
		logDetail.setNewIds(newIds.size()>0 ? StringUtils.join(newIds,","):null);
		logDetail.setBeAgentNewIds(beAgentNewids.size()>0?StringUtils.join(beAgentNewids,","):null);
		logDetail.setNewIdCount(newIdCount==0 ? null:newIdCount);
		logDetail.setMaxNewId(maxNewId==-1 ? null:maxNewId);
		return logDetail;
	}
	
	/**
	 * 
	 * 比较两个MAP，消除数据表中的值和页面提交上来的值相同的键对。目的是避免日志冗余，只记那些修改过的字段的日志
	 * @param map
	 * @param map2
	 */
	public static void removeIntersectionEntry(Map<String, Object> map, Map<String, Object> map2) {
		// Mutates both maps. Keys present only in map2 stay in map2, and a null maps to the same
		// sentinel as a missing key, so both count as equal.
		if(map == null || map2 == null) {
			return;
		}
		// A fresh sentinel lets null and a missing key compare equal without matching any real
		// value.
		Object nullDefaultObj = new Object();
		Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			Object value2 = map2.get(key);

			// 保证值非null
			value = value == null ? nullDefaultObj : value;
			value2 = value2 == null ? nullDefaultObj : value2;
			// Example: map {a:1,b:2} and map2 {a:1,b:3,c:4} leave map {b:2} and map2 {b:3,c:4};
			// equality uses equals, so an Integer 1 and a Long 1 are different.
			if (value == value2 || value.equals(value2)) {// 消除相同项
				it.remove();
				map2.remove(key);
			}
		}
	}
	
	/**
	 * getNewDatas，获取变更后的数据
	 * <p>
	 * tableInfo.getTableName()=null 的表跳过
	 * 
	 */
	private boolean getNewDatas() {

		// Fills newDatas only for tables that do not have them yet, reading each table's current
		// state for this request; it returns false when logging is off or there are no tables.
		boolean isNeedLog = requestOperationLogEntity.getIsNeedLog();// 是否需要记录日志
		Map<String, RequestOperationTableInfoEntity> tableInfos = requestOperationLogEntity.getTableInfos();
		if (!isNeedLog || tableInfos.isEmpty()) {
			return false;
		}
		LocalDateTime operateStartDateTimeSrc = requestOperationLogEntity.getOperateDateTime();
		if (operateStartDateTimeSrc != null) {
			operateStartDateTimeSrc.minusSeconds(1);
		}
		
		String key;
		// A failure in one table is logged and the loop moves on; that table's newDatas stays
		// unset and it drops out of the diff.
		for(Iterator<String> it = tableInfos.keySet().iterator();it.hasNext();){
			key = it.next();
			try {
				Map<String, Object> row = new HashMap<String, Object>();
				RequestOperationTableInfoEntity tableInfo = tableInfos.get(key);
				OperationTableEnum tableName = tableInfo.getTableName();
				List<Map<String, Object>> newdatas = tableInfo.getNewDatas();
				// Tables that already carry new rows are left as they are.
				if (newdatas == null) {
					newdatas = new ArrayList<Map<String, Object>>();
					// A table without a table enum is skipped and keeps null newDatas.
					if (tableName == null) {
						continue;
					}
					switch (tableName) {
						case OPERATE_NEW:
							// The cached operator data is removed right after it is read, so a
							// second read for the same request gets nothing.
							OperateDataEntity operateModifyData = OperateDataCacheUtil.getOperateModifyData(requestId, OperationTableEnum.OPERATE_NEW);
							OperateDataCacheUtil.removeOperateModifyData(requestId);
							if (null == operateModifyData){
								break;
							}
							Map<String, Map<String, Object>> newData = operateModifyData.getNewData();
							newdatas.addAll(newData.values());
							Map<String, Map<String, Object>> oldData = operateModifyData.getOldData();
							// The cached before-rows are merged into the table's old rows so the
							// diff can pair them with the cached new rows.
							tableInfo.getOldDatas().putAll(oldData);
							break;
						case WFPF_LINK:
							if(runtimeData==null){
								break;
							}
							// Deleted link ids come from the runtime data's other-data map;
							// without runtime data or that entry, the table ends up with an empty
							// row list.
							Object delLinkIdsObj = runtimeData.getOtherDatas().get("simpleAddSignDelLinkIds");
							if(delLinkIdsObj==null){
								break;
							}
							List<Long> delLinkIds = new ArrayList<>();
							try {
								delLinkIds = (List<Long>) delLinkIdsObj;
							}catch (Throwable throwable){
								logger.error("-----> 解析删除的出口ID异常 requestId = {}",requestId,throwable);
							}
							// The synthetic before and after rows turn each deleted link into a
							// deleteType change from 0 to 1.
							OperateDataEntity linkModifyData = initData(delLinkIds);
							if (null == linkModifyData) {
								break;
							}
							newData = linkModifyData.getNewData();
							newdatas.addAll(newData.values());
							oldData = linkModifyData.getOldData();
							tableInfo.getOldDatas().putAll(oldData);
							break;
						case OPERATE:// 流程操作人
							// Operator rows are rebuilt with the same keys the old rows are
							// expected to use, because removeIntersectionEntry compares them by
							// key.
							List<OperateEntity> operateEntityList = operateDao.findForceBackOperatedByRequestId(requestId,user.getTenantKey());
							for (OperateEntity operateEntity : operateEntityList){
								row = new HashMap<String, Object>();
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
								// isremark and preIsremark are stored as enum codes, which
								// getDiffDataNew maps back to enums.
								row.put("isremark", operateRemarkEnum.getCode());
								row.put("preIsremark", preOperateRemarkEnum.getCode());
								row.put("isProcessed", isProcessed);
								row.put("operateDateTime", operateDateTime);
								row.put("isBeReject", operateEntity.isBeReject()?1:0);
								row.put("deleteType", operateEntity.getDeleteType());
								newdatas.add(row);
							}
							break;

						// Consult rows track reply state and deletion.
						case OPERATE_CONSUL:// 协办意见
							List<OperateConsulLogEntity> operateConsulEntityList = operateConsulDao.findConsulLogByRequestId(requestId,user.getTenantKey());
							for (OperateConsulLogEntity operateConsulLogEntity : operateConsulEntityList){
								row = new HashMap<String, Object>();
								long id = operateConsulLogEntity.getId();
								long userId = operateConsulLogEntity.getUserId();
								long nodeId = operateConsulLogEntity.getNodeId();
								int isReply = operateConsulLogEntity.getIsReply();
								int deleteType = operateConsulLogEntity.getDeleteType();
								LocalDateTime replyDateTime = operateConsulLogEntity.getReplyDateTime();
								row.put("id", id);
								row.put("userId", userId);
								row.put("nodeId", nodeId);
								row.put("isReply", isReply);
								row.put("replyDateTime", replyDateTime);
								row.put("deleteType", deleteType);
								newdatas.add(row);
							}
							break;
						case REAR_APPROVE_LOG:
							List<RearApproveLogEntity> rearApproveLogEntities =  rearApproveLogDao.selectDataByRequestId(requestId, user.getTenantKey());
							for(RearApproveLogEntity rearApproveLogEntity:rearApproveLogEntities){
								row = new HashMap<String, Object>();
								long id = rearApproveLogEntity.getId();
								int dataStatus = rearApproveLogEntity.getDataStatus();
								int deleteType = rearApproveLogEntity.getDeleteType();
								row.put("id", id);
								row.put("dataStatus", dataStatus);
								row.put("deleteType", deleteType);
								newdatas.add(row);
							}
							break;
						case NODE_START_INFO :
							List<NodeStartInfoEntity> nodeStartInfoEntities =  nodeStartInfoDao.selectDataByRequestId(requestId, user.getTenantKey());
							for(NodeStartInfoEntity nodeStartInfoEntity: nodeStartInfoEntities){
								row = new HashMap<String, Object>();
								long id = nodeStartInfoEntity.getId();
								int invalid = nodeStartInfoEntity.getInvalid();
								int deleteType = nodeStartInfoEntity.getDeleteType();
								row.put("id", id);
								row.put("invalid", invalid);
								row.put("deleteType", deleteType);
								newdatas.add(row);
							}
							break;
						case ONEBYONEHRM:
							List<OneByOneHrmEntity> oneByOneHrmEntities =  oneByOneHrmDao.findAllInfoByRequestId(requestId, user.getTenantKey());
							for(OneByOneHrmEntity oneByOneHrmEntity: oneByOneHrmEntities){
								row = new HashMap<String, Object>();
								oneByOneHrmEntity.getGroupDetailId();
								String receiveOperatorIds = oneByOneHrmEntity.getReceiveOperatorIds();
								row.put("id", oneByOneHrmEntity.getId());
								row.put("deleteType",oneByOneHrmEntity.getDeleteType());
								row.put("receiveOperatorIds",receiveOperatorIds);
								row.put("operateId",oneByOneHrmEntity.getOperateId());
								newdatas.add(row);
							}
							break;
						case REQUESTBASE:
							// The request base gives at most one row; it is keyed by requestId, so
							// pKey for this table has to be that key.
							RequestBaseInfoEntity requestBaseInfoEntitys =  requestBaseDao.findByRequestId(requestId, user.getTenantKey());
							if(requestBaseInfoEntitys != null){
								row = new HashMap<String, Object>();
								long lastNodeId = requestBaseInfoEntitys.getLastNodeId();
								WfpNodeType lastNodeType = requestBaseInfoEntitys.getLastNodeType();
								long lastOperator = requestBaseInfoEntitys.getLastOperator();
								int lastOperatorType = requestBaseInfoEntitys.getLastOperatorType();
								LocalDateTime lastOperateDateTime = requestBaseInfoEntitys.getLastOperateDateTime();
								LocalDateTime lastCommentTime = requestBaseInfoEntitys.getLastCommentTime();
								RequestFlowStatusEnum flowStatusEnum = requestBaseInfoEntitys.getFlowStatus();
								String status = requestBaseInfoEntitys.getStatus();

								row.put("requestId", requestId);
								row.put("lastNodeId", lastNodeId);
								row.put("lastNodeType", lastNodeType);
								row.put("lastOperator", lastOperator);
								row.put("lastOperatorType", lastOperatorType);
								row.put("lastOperateDateTime", lastOperateDateTime);
								row.put("lastCommentTime", lastCommentTime);
								// Flow status is stored as its code.
								row.put("flowStatus", flowStatusEnum.getCode());
								row.put("status", status);
								newdatas.add(row);
							}
							break;
						case FORK_INFO:
							List<ForkInfoEntity> forkInfoEntityList = forkInfoDao.findAllForkInfoByRequestId(requestId,user.getTenantKey());
							for (ForkInfoEntity forkInfoEntity : forkInfoEntityList){
								row = new HashMap<String, Object>();
								long id = forkInfoEntity.getId();
								long forkMark = forkInfoEntity.getForkMark();
								boolean completed = BoolTransUtil.toBool(forkInfoEntity.getIsCompleted());
								long parentForkMark = forkInfoEntity.getParentForkMark();
								long branchEndNodeId = forkInfoEntity.getBranchEndNodeId();
								long branchMark = forkInfoEntity.getBranchMark();
								row.put("id", id);
								row.put("forkMark", forkMark);
								row.put("completed", completed);
								row.put("parentForkMark", parentForkMark);
								row.put("branchMark",branchMark);
								row.put("branchEndNodeId", branchEndNodeId);
								newdatas.add(row);
							}
							break;
						case MOBILE_INTERACT:
							// Mobile interaction rows carry only an id; getDiffDataNew uses them
							// to find ids that have no old row.
							List<MobileInteractData> mobileInteractDatas = mobileInteractUtil.getMobileInteractData(requestId,workflowId,user);
							for (MobileInteractData data : mobileInteractDatas) {
								row = new HashMap<>();
								row.put("id",data.getId());
								newdatas.add(row);
							}
							break;
						case FREE_NODE_PATH:
							//自由流程节点路径
							List<WfcFreePathEntity> allFreePath = Optional.ofNullable(freePathDao.findAllFreePath(requestId,user.getTenantKey())).orElse(new ArrayList<>());
							for(WfcFreePathEntity path : allFreePath){
								row = new HashMap<>(8);
								row.put("id",path.getId());
								row.put("is_current_path",path.getIsCurrentPath());
								row.put("node_index",path.getNodeIndex());
								newdatas.add(row);
							}
							break;
						case FREE_NODE_PROP:
							//自由流程属性
							List<WfcFreeNodePropEntity> allProp = Optional.ofNullable(freeNodePropDao.findAllPropByTarget(requestId,user.getTenantKey())).orElse(new ArrayList<>());
							for(WfcFreeNodePropEntity prop : allProp){
								row = new HashMap<>(8);
								row.put("id",prop.getId());
								row.put("is_root",prop.getIsRoot());
								row.put("parent_group_id",prop.getParentGroupId());
								row.put("pre_group_id",prop.getPreGroupId());
								row.put("next_group_id",prop.getNextGroupId());
								newdatas.add(row);
							}
							break;
						case OPERATE_EMAIL:
							//操作者邮箱表
							List<OperateEmailEntity> operateEmailEntities = Optional.ofNullable(operateEmailDao.findByRequestIdForOperateLog(requestId,user.getTenantKey())).orElse(new ArrayList<>());;
							for(OperateEmailEntity operateEmailEntity : operateEmailEntities){
								row = new HashMap<>(3);
								row.put("id",operateEmailEntity.getId());
								row.put("isOperated",operateEmailEntity.getIsOperated());
								row.put("requestLogId",operateEmailEntity.getRequestLogId());
								newdatas.add(row);
							}
							break;
						case FREE_FLOW_PARALLEL:
							// 自由流模式区域节点触发点数据
							List<FreeFlowParallelEntity> freeFlowParallelEntities = Optional.ofNullable(freeFlowParallelDao.findByRequestIdForOperateLog(requestId,user.getTenantKey())).orElse(new ArrayList<>());
							for(FreeFlowParallelEntity freeFlowParallelEntity : freeFlowParallelEntities){
								row = new HashMap<>(3);
								row.put("id",freeFlowParallelEntity.getId());
								row.put("dataStatus",freeFlowParallelEntity.getDataStatus());
								row.put("arrivalRoundId",freeFlowParallelEntity.getArrivalRoundId());
								newdatas.add(row);
							}
						default:
							break;
					}
					// Even an empty list is set, so the table reaches the diff as having no
					// current rows rather than being skipped.
					tableInfo.setNewDatas(newdatas);
				}
			} catch (Exception e) {
				// The stack trace is logged together with the request id.
				logger.error("-----> 计算新数据异常 requestId = {}",requestId,e);
			}
		}

		//强制退回需要保存的数据，从扩展点获取
		RequestFlowHookService requestFlowHookService =  RequestFlowServiceUtil.getRequestFlowHookService();
		// Without a hook service, the rows loaded above are kept.
		if(requestFlowHookService != null){
			List<RequestOperationLogDataEntity> forceBackTableDatas = requestFlowHookService.getForceBackTableData(requestId,user);
			// Returns early with true when the hook supplies nothing.
			if(forceBackTableDatas==null || forceBackTableDatas.size()<=0){
				return true;
			}
			for(RequestOperationLogDataEntity forceBackTableData : forceBackTableDatas){
				// Hook data is applied only to tables that are already tracked, and it replaces
				// any rows loaded above for that table.
				RequestOperationTableInfoEntity requestOperationTableInfoEntity = tableInfos.get(forceBackTableData.getTableName());
				if(requestOperationTableInfoEntity == null){
					continue;
				}
				List<Map<String, Object>> newDatas = new ArrayList<>();
				Map<String, Map<String, Object>> datas = forceBackTableData.getDatas();
				for(String id : datas.keySet()){
					newDatas.add(datas.get(id));
				}
				// The hook's row map values become the table's new rows; their order follows the
				// map's key iteration.
				requestOperationTableInfoEntity.setNewDatas(newDatas);
			}
		}
		return true;
	}

	/**
	 * Returns null for a null or empty id list; otherwise it builds one before row and one after
	 * row per link id, keyed by the id as a string.
	 */
	private OperateDataEntity initData(List<Long> freeNodeLink){
		if (CollectionUtils.isEmpty(freeNodeLink)){
			return null;
		}
		OperateDataEntity data = new OperateDataEntity();
		Map<String, Map<String, Object>> oldData = data.getOldData();
		Map<String, Map<String, Object>> newData = data.getNewData();
		for (Long linkId : freeNodeLink) {
			// Example: link id 7 gives old {id:7, deleteType:0} and new {id:7, deleteType:1} under
			// key "7".
			Map oldMap = new HashMap();
			oldMap.put("id", linkId);
			oldMap.put("deleteType", 0);

			Map newMap = new HashMap();
			newMap.put("id", linkId);
			newMap.put("deleteType", 1);

			oldData.put(DataTransUtil.null2String(linkId), oldMap);
			newData.put(DataTransUtil.null2String(linkId), newMap);
		}
		return data;
	}

}
