/*
 * Builds, for one request, a map from each node id returned by the "open" query of
 * OperatorSetIsFreeDao to the operators resolved for that node. All operator sets and HRM operator
 * sets of the request are loaded once and then filtered in memory, first by node id and then by
 * set id. Only sets of the eight HRM general item types get their HRM sets attached and are
 * resolved through NodeOperatorConfigBiz, which fills each set's operator infos. A null user is
 * replaced with the current user before the tenant key is derived, so the tenant key then always
 * comes from that user.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.cfg.nodeoperator.NodeOperatorConfigBiz;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is keyed by node id, with the resolved operators of that node as the value.
 */
public class GetFreeNodeOperatorCmd extends AbstractCommonCommand<Map<Long , List<OperatorInfoEntity>>>  {
	Logger logger = LoggerFactory.getLogger(GetFreeNodeOperatorCmd.class);
	
	private long requestId;
	private long workflowId;
	private WeaUser user;
	
	@Autowired
	private OperatorSetIsFreeDao operatorSetIsFreeDao;
	@Autowired
	HrmOperatorSetIsFreeDao hrmOperatorSetIsFreeDao;
	
	/**
	 * The user may be null here; execute substitutes the current user before it first reads the
	 * user.
	 */
	public GetFreeNodeOperatorCmd(long requestId,long workflowId, WeaUser user) {
		this.requestId = requestId;
		this.workflowId = workflowId;
		this.user = user;
	}
	
	public Map<Long , List<OperatorInfoEntity>> execute(CommandContext commandContext) {
		logger.info("=============================GetFreeNodeOperatorCmd start========================================"+ requestId);
		long startTime = System.currentTimeMillis();
		// A minimal request context holding only the workflow id, the user id and the request id,
		// passed to every operator resolution below.
		RequestRuntimeDataEntity requestInfo = new RequestRuntimeDataEntity();
		RequestBaseInfoEntity requestBaseInfoEntity = new RequestBaseInfoEntity();
		requestBaseInfoEntity.setWorkflowId(workflowId);
		// Must run before user.getUserId() and before getTenantKey(), both of which read this
		// field.
		if(user == null){
			user = OrgUtil.getCurrentUser();
		}
		requestBaseInfoEntity.setUserId(user.getUserId());
		requestInfo.setRequestBaseInfo(requestBaseInfoEntity);
		requestInfo.setRequestId(requestId);
		String tenantKey = getTenantKey();
		
		// Stays empty when the request has no node ids, and is returned that way.
		Map<Long , List<OperatorInfoEntity>> operatorInfoMap = new HashMap<Long , List<OperatorInfoEntity>>();
		
		List<Long> isFreeNodeIdList = operatorSetIsFreeDao.getOperatorSetEntityIsOpenByRequestId(requestId,tenantKey);
		long startTime02 = System.currentTimeMillis();
		logger.info("获取加签操作者数据01：" + (startTime02-startTime));
		// A null or empty id list skips the two bulk loads and returns the empty map.
		if(isFreeNodeIdList != null && isFreeNodeIdList.size() > 0) {
			// Loaded once for the whole request and filtered per node in the loop, rather than
			// queried per node.
			List<OperatorSetEntity> operatorSetEntitysList = operatorSetIsFreeDao.getOperatorSetIsFreeEntityByReqeustId(requestId,tenantKey);
			long startTime03 = System.currentTimeMillis();
			logger.info("获取加签操作者数据02：" + (startTime03-startTime02));
			List<HrmOperatorSetEntity> hrmSetAllList = hrmOperatorSetIsFreeDao.getHrmOperatorSetIsFreeListByRequestId(requestId,tenantKey);
			long startTime04 = System.currentTimeMillis();
			logger.info("获取加签操作者数据03："+ (startTime04-startTime03));
			
			// Every listed node gets an entry, even an empty list when no operator set matches its
			// id.
			for(long nodeId : isFreeNodeIdList) {
				List<OperatorInfoEntity> operatorInfoList = new ArrayList<OperatorInfoEntity>();
				List<OperatorSetEntity> operatorSetEntitys = getCurrentNodeOperatorSet(operatorSetEntitysList,nodeId);
				long startTime05 = System.currentTimeMillis();
				// Measured from startTime04, so for the second and later nodes the logged time
				// also covers earlier iterations.
				logger.info("获取加签操作者数据04："+ (startTime05-startTime04));
				for(OperatorSetEntity operatorSet : operatorSetEntitys) {
					OperatorItemType operatorItemType = operatorSet.getType();
					// A set with no item type contributes no operators.
					if (operatorItemType == null) {
						continue;
					}
					boolean isReback = false;
					switch(operatorItemType) {
						case HRM_GENERAL_HRMRESOURCE:
						case HRM_GENERAL_DEPARTMENT:
						case HRM_GENERAL_ROLE:
						case HRM_GENERAL_GROUP:
						case HRM_GENERAL_OUTTER:
						case HRM_GENERAL_JOB:
						case HRM_GENERAL_JOBPARTTIME:
						case HRM_GENERAL_JOBLEVEL:
							// The set's own id is the key that HRM sets carry as groupDetailId.
							long groupDetailId = operatorSet.getId();
							List<HrmOperatorSetEntity> hrmSetList = getCurrentHrmOperatorSet(hrmSetAllList,groupDetailId);
							operatorSet.setHrmSetList(hrmSetList);
							break;
						// Any other item type, for example the creator type, is skipped without
						// resolution.
						default:
							isReback = true;
							break;
					}
					if(isReback) {
						continue;
					}
					// Resolves with create and show-name flags off; the resolved operators are
					// then read back from operatorSet.getOperatorInfos().
					NodeOperatorConfigBiz.getInstance().setIsCreate(false).setShowName(false).getOperatorEntity(operatorSet, requestInfo, user, null,
							new HashMap<String, Object>());
					operatorInfoList.addAll(operatorSet.getOperatorInfos());
				}
				long startTime06 = System.currentTimeMillis();
				logger.info("获取加签操作者数据05："+ (startTime06-startTime05));
				operatorInfoMap.put(nodeId, operatorInfoList);
			}
		}
		
		logger.info("=============================GetFreeNodeOperatorCmd end========================================");
		return operatorInfoMap;
	}
	
	/**
	 * Linear filter keeping list order; a null or empty input yields an empty list, never null.
	 */
	private List<HrmOperatorSetEntity> getCurrentHrmOperatorSet(List<HrmOperatorSetEntity> hrmSetAllList,long groupDetailId) {
		List<HrmOperatorSetEntity> hrmSetList = new ArrayList<>();
		if(hrmSetAllList != null && hrmSetAllList.size() > 0) {
			for(HrmOperatorSetEntity hrmOperatorSetEntity : hrmSetAllList) {
				long groupDetailIdSet = hrmOperatorSetEntity.getGroupDetailId();
				if(groupDetailId == groupDetailIdSet) {
					hrmSetList.add(hrmOperatorSetEntity);
				}
			}
		}
		return hrmSetList;
	}
	
	/**
	 * Same filter by node id; returns an empty list for null or empty input, so the loop over it
	 * needs no null check.
	 */
	private List<OperatorSetEntity> getCurrentNodeOperatorSet(List<OperatorSetEntity> operatorSetEntitysList,long nodeId) {
		List<OperatorSetEntity> operatorSetEntitys = new ArrayList<>();
		if(operatorSetEntitysList != null && operatorSetEntitysList.size() > 0) {
			for(OperatorSetEntity operatorSetEntity : operatorSetEntitysList) {
				long nodeIdSet = operatorSetEntity.getNodeId();
				if(nodeIdSet == nodeId) {
					operatorSetEntitys.add(operatorSetEntity);
				}
			}
		}
		return operatorSetEntitys;
	}
	
	/**
	 * Uses the user's tenant, falling back to the current tenant only when no user is set.
	 */
	private String getTenantKey(){
		String tenantKey = null;
		if(null!=user) {
			tenantKey = user.getTenantKey();
		}else {
			tenantKey = TenantUtil.getCurrentTenantKey();
		}
		return tenantKey;
	}

	/**
	 * Returns no business log context for this command.
	 */
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

}
