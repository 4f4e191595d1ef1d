/*
 * Exposes workflow request operations to list pages and remote callers by resolving each caller's
 * numeric user id to a WeaUser with OrgUtil and handing the call to a request service bound to
 * that user, or to an injected helper. Many single-request methods bracket their work with
 * RequestShardingTableUtil: they register the request id as the thread's sharding key before
 * delegating and remove it in a finally block, so the key is cleared even when the delegate
 * throws. The SDK batch-read path also switches the thread-local module type for the duration of
 * the call and restores the caller's module afterwards. Batch variants either delegate a whole id
 * list at once or loop over single-id lookups.
 */
package com.zalmevel.workflow.core.api.rest.impl.core4list;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestReadEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.log.datarulelog.DataRuleExecuteLogEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.flowlog.DataRuleExecuteLogDao;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.services.RequestAddMinusService;
import com.zalmevel.workflow.core.services.RequestCommonService;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.services.RequestFlowPageService;
import com.zalmevel.workflow.core.services.RequestForwardService;
import com.zalmevel.workflow.core.services.RequestOperateService;
import com.zalmevel.workflow.core.services.impl.RequestAddMinusServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFlowPageServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestForwardServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestOperateServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Services that need a user are fetched on each call through ServiceUtil and bound to the WeaUser
 * resolved from the passed id, while the injected fields below are single instances shared by all
 * calls.
 */
@Service("workflowCore_WfCore4ListRest")
public class WfCore4ListRestImpl implements WfCore4ListRest {

	private static Logger logger = LoggerFactory.getLogger(WfCore4ListRestImpl.class);
	
	@Autowired
	private RequestSendMsgService requestSendMsgService;

	@Autowired
	private RequestOperateLogUtil operateLogUtil;

	@Autowired
	private WorkflowExeEventDispatch eventDispatch;

	@Autowired
	DataRuleExecuteLogDao dataRuleExecuteLogDao;
	
	@Autowired
	private SysContextValueUtil sysContextValueUtil;
	
	@Autowired
	private RequestCommonService requestCommonService;
	
	RequestOperateService requestOperateService;
	
	/**
	 * Obtained as an RPC reference in the workflow_engine group, so context-field lookups leave
	 * this service instead of calling a local bean.
	 */
	@RpcReference(group="workflow_engine")
	protected WfpContextRest wfpContextRest;
	
	@Autowired
	protected WfcContextUtil wfcContextUtil;
	
	@Autowired
    private WfcWeaFormUtil wfcWeaFormUtil;

	/**
	 * A new lookup happens on every call, and each lookup is bound to the user resolved from
	 * userId, so results follow that user's context.
	 */
	private RequestFlowPageService getRequestFlowPageService(long userId){
		return ServiceUtil.getService(RequestFlowPageServiceImpl.class,OrgUtil.getUser(userId));
	}

	/**
	 * Same per-call, per-user lookup as above, for the request data service used by the node and
	 * operator queries.
	 */
	private RequestDataService getRequestDataService(long userId){
		return ServiceUtil.getService(RequestDataServiceImpl.class,OrgUtil.getUser(userId));
	}

	@Override
	public Map<String, Object> getInterventionUsers(Map<String, Object> requestParamData,long userId) {
		return getRequestFlowPageService(userId).getInterventionUsers(requestParamData);
	}

	@Override
	public Map<String, Object> getIntervention(Map<String, Object> requestParamData,long userId) {
		// Writes the caller id and the tenant key carried in the RPC context at info level before
		// delegating.
		logger.info("~~~~~test rpc get userId:{},tenantKey :{}",userId,TenantRpcContext.getTenantKey());
		return getRequestFlowPageService(userId).getIntervention(requestParamData);
	}

	@Override
	public boolean sendMsg(Set<Long> receivers, long requestId, long userId, MessageEvent msgEvent, long senderUserId, String msgText, Set<MessageChannelEnum> channelEnums, Map<String, Object> otherParams) {
		// Both the receiver context user and the sender are resolved from ids; the sharding key
		// for requestId is set before the send and removed in finally whether the send returns or
		// throws.
		try{
			RequestShardingTableUtil.addSharingKey(requestId);
			return requestSendMsgService.sendMsg(receivers, requestId, OrgUtil.getUser(userId), msgEvent, OrgUtil.getUser(senderUserId), msgText , channelEnums, otherParams);
		}finally {
			RequestShardingTableUtil.removeSharingKey();
		}
		
	}

	@Override
	public String getCurrentNodeName(long requestId, long userId) {
		try{
			// The sharding key must be in place before the data service runs its query for this
			// request and is cleared afterwards so it cannot leak into the next call on the same
			// thread.
			RequestShardingTableUtil.addSharingKey(requestId);
			return getRequestDataService(userId).getCurrentNodeName(requestId);
		}finally {
			RequestShardingTableUtil.removeSharingKey();
		}
	}

    @Override
	public Long getCurrentNodeId(long requestId, long userId) {
		try{
		RequestShardingTableUtil.addSharingKey(requestId);
		// The current node comes back as a list because a request can sit on more than one node at
		// once; only the first node's id is returned.
		List<WfpNodeBaseEntity> currentNode = getRequestDataService(userId).getCurrentNode(requestId);
			if(!CollectionUtils.isEmpty(currentNode)){
				return currentNode.get(0).getId();
			}
			// A null or empty node list gives 0L rather than null, so callers see 0 for a request
			// with no current node.
			return 0L;
		}finally {
			RequestShardingTableUtil.removeSharingKey();
		}

	}
	
    @Override
	public Map<Long, String> getCurrentNodeName(List<Long> requestIdList, long userId) {
		// The list overload hands all ids to the data service in one call and sets no sharding
		// key, unlike the single-request version.
		return getRequestDataService(userId).getCurrentNodeName(requestIdList);
	}

	@Override
	public Map<Long,List<WfpNodeBaseEntity>> getCurrentNodeInfo(List<Long> requestIdList, boolean showDelete, long userId){
		return getRequestDataService(userId).getCurrentNodeInfo(requestIdList,showDelete);
	}
	
	@Override
	public Map<Long, LocalDateTime> getUserOvertime(List<Long> requestIdList, long userId) {
		// Overtime per request is computed by a static utility for the resolved user; no sharding
		// key is set here.
		return WorkflowOvertimeUtil.getUserOvertime(requestIdList, OrgUtil.getUser(userId));
	}

	@Override
	public boolean verifyForwardRight(Long requestId, long userId) {
		try{
		RequestShardingTableUtil.addSharingKey(requestId);
		// The user is resolved once and used both to bind the forward service and as the argument
		// to the right check.
		WeaUser user = OrgUtil.getUser(userId);
		RequestForwardService forwardService = ServiceUtil.getService(RequestForwardServiceImpl.class,user);
		return forwardService.verifyForwardRight(requestId,(user));
		}finally {
			RequestShardingTableUtil.removeSharingKey();
		}
	}

	@Override
	public LoggerContext getLoggerContext(Long requestId, String requestName, OperateLogTypeEnum operateLogType, long operatorId, String operateDesc, LinkType linkType, Long linkId){
		// Only builds the log context with the operator resolved from operatorId; nothing is
		// persisted until writeLog is called with the built contexts.
		return operateLogUtil.getLoggerContext(requestId,requestName,operateLogType,OrgUtil.getUser(operatorId),operateDesc,linkType,linkId);
	}

	/**
	 * Persists a batch of contexts built by getLoggerContext in one call and returns the log
	 * utility's result as is.
	 */
	public boolean writeLog(List<LoggerContext> loggerContextList){
		return operateLogUtil.writeLog(loggerContextList);
	}

	@Override
	public boolean dispatch(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		// The event, request and custom properties pass unchanged to the shared event dispatcher.
		return eventDispatch.dispatch(eventType,requestEntity,customPropertiesMap);
	}

	@Override
	public void updateDataRuleLog(long requestId, long workflowId, String requestName, long userId) {
		// The filter matches rows on workflow id, the user's tenant key and request id together,
		// and only requestName is rewritten; if no row matches, nothing changes.
		LambdaUpdateWrapper<DataRuleExecuteLogEntity> lambdaUpdateWrapper = new LambdaUpdateWrapper<>();
		lambdaUpdateWrapper.eq(DataRuleExecuteLogEntity::getWorkflowId, workflowId)
				.eq(DataRuleExecuteLogEntity::getTenantKey,OrgUtil.getUser(userId).getTenantKey())
				.eq(DataRuleExecuteLogEntity::getRequestId, requestId)
				.set(DataRuleExecuteLogEntity::getRequestName, requestName);
		// With a null entity, MyBatis-Plus writes only the columns named in the wrapper's set
		// clause.
		dataRuleExecuteLogDao.update(null, lambdaUpdateWrapper);
	}

	@Override
	public WfFieldValueEntity getWfFieldValue(RequestBaseInfoEntity requestBaseInfoEntity, long requestId, SystemContext sysContext, long workflowId, long userId) {
		try {
			// System context values are read from the request's data, so the sharding key for
			// requestId is set around the lookup.
			RequestShardingTableUtil.addSharingKey(requestId);
			return sysContextValueUtil.getWfFieldValue(requestBaseInfoEntity, requestId, sysContext, workflowId, OrgUtil.getUser(userId));
		}finally {
			RequestShardingTableUtil.removeSharingKey();
		}

	}

	@Override
	public RequestOperationResultEntity<Map<String, Object>> deleteRightRequest(List<Map<String, Object>> requestParamData,long userId) {
		// No sharding key is set here; the whole parameter list is passed to the common service
		// with the resolved user.
		return requestCommonService.deleteRightRequest(requestParamData,OrgUtil.getUser(userId));
	}
	
	@Override
	public RequestOperationResultEntity doBatchRead(List<RequestReadEntity> requestParam) {
		// This overload takes no user id and binds the service to OrgUtil's current user, which is
		// whatever user the calling thread's context holds.
		RequestOperateService requestOperateService = ServiceUtil.getService(RequestOperateServiceImpl.class, OrgUtil.getCurrentUser());
		return requestOperateService.doBatchRead(requestParam);
	}

	@Override
	public RequestOperationResultEntity doBatchRead(List<RequestReadEntity> requestParam,long userId) {
		RequestOperateService requestOperateService = ServiceUtil.getService(RequestOperateServiceImpl.class, OrgUtil.getUser(userId));
		return requestOperateService.doBatchRead(requestParam);
	}

	@Override
	public RequestOperationResultEntity doBatchRead4Sdk(List<RequestReadEntity> requestParam, Integer module, Long userId, boolean isSdk) {
		// Runs the batch read in the flows' own module, then returns to the caller's module.
		String preModule = com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext.getCurrentModuleType();
		// A null module code, or a code getModuleType does not map, leaves moduleType null; the
		// thread's module is then neither changed nor touched in finally.
		com.zalmevel.workflow.common.constant.ModuleType moduleType = module == null ? null
				: com.zalmevel.workflow.common.constant.ModuleType.getModuleType(module.intValue());
		try {
			if (moduleType != null) {
				com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext.setCurrentModuleType(moduleType);
			}
			RequestOperateService requestOperateService = ServiceUtil.getService(RequestOperateServiceImpl.class, OrgUtil.getUser(userId));
			return requestOperateService.doBatchRead(requestParam);
		} finally {
			// Restoring only happens when this call changed the module: the value is removed
			// first, then the previous module, stored as a numeric string, is parsed and set
			// again; if there was no previous module, the thread is left with none.
			if (moduleType != null) {
				com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext.removeCurrentModuleType();
				if (preModule != null && !preModule.isEmpty()) {
					com.zalmevel.workflow.common.constant.ModuleType pre = com.zalmevel.workflow.common.constant.ModuleType.getModuleType(Integer.parseInt(preModule));
					if (pre != null) {
						com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext.setCurrentModuleType(pre);
					}
				}
			}
		}
	}
	
	@Override
	public WfpContextFieldEntity getContextField(long contextId,long userId) {
    	// The context field lookup goes over RPC with the resolved user object.
    	return wfpContextRest.getContextField(contextId,OrgUtil.getUser(userId));
	}
	
	@Override
	public List<WfpContextFieldEntity> getContextFieldByIds(List<Long> contextIds,long userId) {
    	// Unlike getContextField, this passes the raw userId to the remote service rather than a
    	// resolved user.
    	return wfpContextRest.getContextFieldByIds(contextIds,userId);
	}
	
	@Override
	public List<WfFieldValueEntity> getAllContextValue(long requestId,long userId) {
		try {
            // Context values belong to the request's data, so the sharding key for requestId is
            // held for the lookup.
            RequestShardingTableUtil.addSharingKey(requestId);
            return wfcContextUtil.getAllContextValue(requestId, OrgUtil.getUser(userId));
        }finally {
		    RequestShardingTableUtil.removeSharingKey();
        }
	}

	@Override
	public List<WfFieldValueEntity> getContextValueByContextIds(long requestId, List<Long> contextIds, long userId) {
		try {
			// Same as getAllContextValue but restricted to the given context ids, under the same
			// sharding key handling.
			RequestShardingTableUtil.addSharingKey(requestId);
			return wfcContextUtil.getContextValueByContextIds(requestId, contextIds, OrgUtil.getUser(userId));
		}finally {
			RequestShardingTableUtil.removeSharingKey();
		}
	}
	
	@Override
	public List<WfFormFieldEntity> getWfFieldList(List<Long> fieldIds, long userId) {
		// Field definitions are fetched by field id alone, so no request sharding key is needed.
		return wfcWeaFormUtil.getWfFieldList(fieldIds, OrgUtil.getUser(userId));
	}

	@Override
	public boolean verifyAddMinusRight4Monitor(Long requestId, WfpAddMinusOperatorBelongType addMinusType, long userId) {
		try {
			// The add/minus service is bound to the resolved user and checks that user's monitor
			// right on the request under its sharding key.
			RequestShardingTableUtil.addSharingKey(requestId);
			RequestAddMinusService requestAddMinusService = getRequestAddMinusService(userId);
			return requestAddMinusService.verifyAddMinusRight4Monitor(requestId,addMinusType);
		} finally {
			RequestShardingTableUtil.removeSharingKey();
		}
	}
	@Override
	public Long getLastNodeUserByUser(long requestId, long userId, String tenantKey) {
		try {
			RequestShardingTableUtil.addSharingKey(requestId);
			RequestDataService requestDataService = getRequestDataService(userId);
			// The tenant key is passed explicitly along with the user id, besides the user bound
			// to the service.
			return requestDataService.getLastNodeUserByUser(requestId, userId, tenantKey);
		} finally {
			RequestShardingTableUtil.removeSharingKey();
		}
	}

	@Override
	public Long getLatestFlowOperateUser(long requestId, String tenantKey) {
		try {
			RequestShardingTableUtil.addSharingKey(requestId);
			// This service is fetched without a user, so the lookup relies on the explicit
			// tenantKey rather than a bound user.
			return ServiceUtil.getService(RequestDataServiceImpl.class).getLatestFlowOperateUser(requestId, tenantKey);
		} finally {
			RequestShardingTableUtil.removeSharingKey();
		}
	}

	@Override
	public Map<Long, Long> getLatestFlowOperateUsers(List<Long> requestIds, String tenantKey) {
		// Each request is looked up on its own, under its own sharding key; requests with no
		// operate user get no entry.
		Map<Long, Long> result = new HashMap<>();
		// A null list yields an empty map, never null.
		if (requestIds == null) {
			return result;
		}
		for (Long requestId : requestIds) {
			// Null ids and ids already present are skipped; an id whose lookup gave null has no
			// entry, so a repeat of it is looked up again. For [7, 7, null, 9], where 7 has an
			// operator, the single-id lookup runs once for 7 and once for 9.
			if (requestId == null || result.containsKey(requestId)) {
				continue;
			}
			// Each id goes through the single-request method, so every lookup sets and clears its
			// own sharding key; a list of n ids costs n lookups.
			Long operateUser = getLatestFlowOperateUser(requestId, tenantKey);
			if (operateUser != null) {
				result.put(requestId, operateUser);
			}
		}
		return result;
	}

	/**
	 * Same per-call, per-user lookup pattern as the other service helpers, for the add/minus
	 * service.
	 */
	private RequestAddMinusService getRequestAddMinusService(long userId){
		return ServiceUtil.getService(RequestAddMinusServiceImpl.class,OrgUtil.getUser(userId));
	}
}
