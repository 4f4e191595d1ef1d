/*
 * Converts a batch-level operation entity into the parameter object for one request, choosing the
 * parameter subclass by operation type. The batch entity is cast to the subtype that matches that
 * type, so the caller must pass a matching pair. Each builder copies the client type and identity,
 * then resolves the remark: an empty remark is replaced by a default when the node's must-remark
 * setting is missing or true. It also marks the object as batch and binds it to this request's id.
 * The batch's shared parameter map is merged in last, so its keys override any placed earlier.
 */
package com.zalmevel.workflow.core.cmd.flow.batchoperate;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.batch.BatchArchiveEntity;
import com.zalmevel.workflow.common.entity.core.batch.BatchConsultEntity;
import com.zalmevel.workflow.common.entity.core.batch.BatchOperateBaseEntity;
import com.zalmevel.workflow.common.entity.core.batch.BatchTurnTodoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorTypeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.operate.BatchOperateSetCacheEntity;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 为批量操作初始化对应的参数
 * </p>
 * 
 */
public class InitSingleOperateParamCmd extends AbstractCommand<RequestOperateBaseParamEntity> {

	private static Logger logger = LoggerFactory.getLogger(InitSingleOperateParamCmd.class);
	
	private BatchOperateBaseEntity batchOperateBaseEntity;
	
	/**
	 * Provides the per-node must-remark settings that getRemark looks up by a key built from the
	 * operation type, workflow and node.
	 */
	private BatchOperateSetCacheEntity batchOperateSetCache;
	
    private RequestUserAuthorityDataEntity userAuth;
	
    private RequestOperateTypeEnum requestOperateType;
    
    /**
     * userAuth must be non-null; its user is copied into the inherited user field, and its request
     * id, workflow id and node id are read later.
     */
    public InitSingleOperateParamCmd(BatchOperateBaseEntity batchOperateBaseEntity, 
    		                         BatchOperateSetCacheEntity batchOperateSetCache, 
    		                         RequestUserAuthorityDataEntity userAuth, 
    		                         RequestOperateTypeEnum requestOperateType) {
    	this.batchOperateBaseEntity=batchOperateBaseEntity;
    	this.batchOperateSetCache=batchOperateSetCache;
    	this.userAuth=userAuth;
    	this.requestOperateType=requestOperateType;
    	this.user=userAuth.getUser();
    }

	@Override
	public RequestOperateBaseParamEntity execute(CommandContext commandContext) {
		RequestOperateBaseParamEntity requestOperatParam ;
		// Any other operation type returns a bare base parameter object with none of the batch
		// fields copied.
		switch(requestOperateType) {
		case TURN_TODO:
			requestOperatParam = getTurnToDoParam();
			break;
		case CONSULTATION:
			requestOperatParam = getConsulParam();
			break;
		case MANDATORY_ARCHIVE:
			requestOperatParam= getArchiveParam();
			break;
		default:
			requestOperatParam = new RequestOperateBaseParamEntity();
			break;
		}

		return requestOperatParam;
	}


	/**
	 * 为批量强制归档初始化到单个流程操作参数对象
	 * 
	 * @return
	 */
	private RequestParamDataEntity getArchiveParam() {
		RequestParamDataEntity requestParamData=new RequestParamDataEntity();
		// Throws ClassCastException if the batch entity passed in for MANDATORY_ARCHIVE is not a
		// BatchArchiveEntity; the other two builders cast the same way.
		BatchArchiveEntity batchArchive=(BatchArchiveEntity)this.batchOperateBaseEntity;
		requestParamData.setSrc(RequestOperateTypeEnum.MANDATORY_ARCHIVE.getSrc());
		requestParamData.setMonitor(batchArchive.isMonitor());
		requestParamData.setNotNeedValidateAuthRight(batchArchive.isNotNeedValidateAuthRight());
		requestParamData.setClientType(batchArchive.getClientType());
		requestParamData.setRemark(getRemark(batchArchive.getRemark()));
		requestParamData.setBatch(true);
		requestParamData.setRequestId(userAuth.getRequestId());
		requestParamData.setIdentityId(batchArchive.getIdentityId());
		requestParamData.setIdentityType(batchArchive.getIdentityType());
		requestParamData.getAllRequestParams().putAll(this.batchOperateBaseEntity.getAllRequestParams());
		return requestParamData;
	}

	/**
	 * 为批量意见征询初始化到单个流程操作参数对象
	 * 
	 * @return
	 */
	private ConsulParamEntity getConsulParam() {
		ConsulParamEntity consulParam=new ConsulParamEntity();
		BatchConsultEntity batchConsultEntity=(BatchConsultEntity)this.batchOperateBaseEntity;
		consulParam.setSrc(RequestOperateTypeEnum.CONSULTATION.getSrc());
		consulParam.setClientType(batchConsultEntity.getClientType());
		consulParam.setRemark(getRemark(batchConsultEntity.getRemark()));
		consulParam.setReceiveOperatorInfos(getReceiveOperatorList(batchConsultEntity.getReceiveOperatorInfos()));
		consulParam.setBatch(true);
		consulParam.setRequestId(userAuth.getRequestId());
		// The per-request object always carries isopen false, whatever the node's receiver-range
		// setting.
		consulParam.setIsopen(false);
		consulParam.setIdentityId(batchConsultEntity.getIdentityId());
		consulParam.setIdentityType(batchConsultEntity.getIdentityType());
		// Placed before the merge, so a "userAuth" key in the batch map would replace this entry.
		consulParam.getAllRequestParams().put("userAuth", userAuth);
		consulParam.getAllRequestParams().putAll(this.batchOperateBaseEntity.getAllRequestParams());
		return consulParam;
	}

	/**
	 * 为批量转办初始化到单个流程操作参数对象
	 * 
	 * @return
	 */
	private RequestTurnTodoEntity getTurnToDoParam() {
		RequestTurnTodoEntity requestTurnTodoEntity=new RequestTurnTodoEntity();
		BatchTurnTodoEntity batchTurnTodo=(BatchTurnTodoEntity)this.batchOperateBaseEntity;
		requestTurnTodoEntity.setSrc(RequestOperateTypeEnum.TURN_TODO.getSrc());
		requestTurnTodoEntity.setClientType(batchTurnTodo.getClientType());
		requestTurnTodoEntity.setRemark(getRemark(batchTurnTodo.getRemark()));
		requestTurnTodoEntity.setReceiveOperator(getReceiveOperatorList(batchTurnTodo.getReceiveOperatorInfos()));
		requestTurnTodoEntity.setBatch(true);
		requestTurnTodoEntity.setRequestId(userAuth.getRequestId());
		requestTurnTodoEntity.setIsopen(false);
		requestTurnTodoEntity.setIdentityId(batchTurnTodo.getIdentityId());
		requestTurnTodoEntity.setIdentityType(batchTurnTodo.getIdentityType());
		// Null flags on the batch entity become 0 instead of being passed on as null.
		requestTurnTodoEntity.setIsOneUser(batchTurnTodo.getIsOneUser() == null ? 0 :batchTurnTodo.getIsOneUser());
		requestTurnTodoEntity.setIsNeedBack(batchTurnTodo.getIsNeedBack() == null ? 0: batchTurnTodo.getIsNeedBack());
		requestTurnTodoEntity.getAllRequestParams().put("userAuth", userAuth);
		requestTurnTodoEntity.getAllRequestParams().putAll(this.batchOperateBaseEntity.getAllRequestParams());
		return requestTurnTodoEntity;
	}

	/**
	 * 将接收人员转换为操作参数所需的Map列表
	 * 
	 * @param requestOperatorTypeEntities
	 */
	private List<Map<String, Object>> getReceiveOperatorList(List<RequestOperatorTypeEntity> requestOperatorTypeEntities) {
		// Fails with NullPointerException on a null list. An empty list gives an empty result, and
		// a missing entity type defaults to "user", the same mapping CalReceiverRangeCmd uses.
		List<Map<String, Object>> receiveOperators = new ArrayList<>(requestOperatorTypeEntities.size());
		requestOperatorTypeEntities.forEach(e -> {
			Map<String, Object> map = new HashMap<>(2);
			String entityType = e.get_entityType();
			map.put("_entityType", StringUtils.isEmpty(entityType) ? "user" : entityType);
			map.put("id", e.getId());
			receiveOperators.add(map);
		});
		return receiveOperators;
	}
	
	/**
	 * <p>根据操作类型处理备注是否为必填,并且给出默认的备注说明</p>
	 * @param remark
	 * @return
	 */
	private String getRemark( String remark) {
		//是否必输备注
		Map<String, Boolean> mustRemarkSetCache = batchOperateSetCache.getMustRemarkSetCache();
		//获取缓存的必输结果
		String cacheKey = new StringBuilder().append(requestOperateType.getSrc()).append("_").append("NodeMenuCache")
				                                                                        .append("_").append(this.userAuth.getWorkflowId())
				                                                                        .append("_").append(this.userAuth.getUserCurrentNodeId()).toString();
		// The key has the form src_NodeMenuCache_workflowId_nodeId; with workflow 12 and node 34
		// it ends in "_12_34". A null or empty remark gets the default text unless the cached
		// value is exactly false, so a missing entry counts as required. With an empty remark and
		// an entry of false, the empty remark is returned unchanged. A non-empty remark is always
		// kept.
		if(!StringUtils.isNotEmpty(remark)&&
				(mustRemarkSetCache.get(cacheKey)==null ||  mustRemarkSetCache.get(cacheKey))) {
			return getDefaultRemark();
		}else {
			return remark;
		}
	}
	/** 
	* <p>该方法将用户名称和系统当前时间试做默认备注说明</p> 
	* @return 
	*/
	private String getDefaultRemark() {
		// Looks up the user again through OrgUtil on every call. The result is the user name, two
		// spaces and the current time in the JVM's default time zone, formatted as yyyy-MM-dd
		// HH:mm:ss.
		WeaUser weaUser = OrgUtil.getUser(userAuth.getUser().getUserId());
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		return weaUser.getUserName()+"  "+formatter.format(LocalDateTime.now());
	}
}
