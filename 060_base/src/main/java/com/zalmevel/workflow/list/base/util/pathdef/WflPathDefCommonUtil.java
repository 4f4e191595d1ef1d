/*
 * Wraps three remote workflow-engine services, for apply settings, path base info and path nodes,
 * so that list code gets empty results instead of exceptions. Each method first checks its inputs
 * and returns an empty list, map, Optional or fresh entity when they are missing, then makes one
 * remote call; most of them also map a null or empty reply to that same empty value. Failures are
 * logged and swallowed. The methods that take a retrys count call themselves again with the count
 * reduced by one, so a count of 2 allows at most three attempts. The fields hold the injected RPC
 * clients used by all methods.
 */
package com.zalmevel.workflow.list.base.util.pathdef;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WflPathDefCommonUtil {
	
	private final static Logger logger = LoggerFactory.getLogger(WflPathDefCommonUtil.class);

	@RpcReference(group = "workflow_engine")
	private WfpApplySetRest wfpApplySetRest;

	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;

	@RpcReference(group = "workflow_engine")
	WfpNodeRest wfpNodeRest;


	/**
	 * 获取发起偏好设置的简化身
	 */
	public WfpApplyBaseSetEntity getBaseSetSimpleConfig(WeaUser weaUser) {
		// Default returned when the lookup yields nothing, so this overload never hands back null.
		WfpApplyBaseSetEntity wfpApplyBaseSetEntity = new WfpApplyBaseSetEntity();
		// Passes zero retries, so a failing remote call is tried exactly once.
		Optional<WfpApplyBaseSetEntity> baseSetSimpleConfig = getBaseSetSimpleConfig(weaUser, 0);
		if (baseSetSimpleConfig.isPresent()) {
			wfpApplyBaseSetEntity = baseSetSimpleConfig.get();
		}
		return wfpApplyBaseSetEntity;
	}

	/**
	 * 获取发起偏好设置的简化身
	 */
	public Optional<WfpApplyBaseSetEntity> getBaseSetSimpleConfig(WeaUser weaUser, int retrys) {
		if (Objects.isNull(weaUser)) {
			return Optional.empty();
		}
		try {
			WfpApplyBaseSetEntity baseSetSimpleConfig = this.wfpApplySetRest.getBaseSetSimpleConfig(weaUser);
			if (Objects.isNull(baseSetSimpleConfig)) {
				return Optional.empty();
			}
			return Optional.ofNullable(baseSetSimpleConfig);
		} catch (Exception e) {
			logger.error("list invoke pathdef wfpApplySetRest.getBaseSetSimpleConfig error. {}", e.getMessage());
			// Recursion depth follows the count: with retrys = 2 a failing call is tried three
			// times, and once the count reaches 0 the catch falls through to the empty result
			// below.
			if (retrys > 0) {
				retrys--;
				return getBaseSetSimpleConfig(weaUser, retrys);
			}
		}
		return Optional.empty();
	}


	/**
	 * 根据批量获取个人偏好设置的标题信息
	 *
	 * */
	public List<WfpTitleConfigEntity> getApplySetDefCusTitletemplateByBatch(List<Long> workflowIds, Long userId){
		// ObjectUtil.isEmpty treats a null or empty id list and a null userId as empty, and a new
		// mutable list is returned without calling the service.
		if (ObjectUtil.isEmpty(workflowIds) || ObjectUtil.isEmpty(userId)) {
			return new ArrayList<>();
		}
		try {
			return wfpApplySetRest.getApplySetDefCusTitletemplateByBatch(workflowIds, userId);
		} catch (Exception e) {
			logger.error("list invoke pathdef wfpApplySetRest.getApplySetDefCusTitletemplateByBatch error. {}", e.getMessage());
		}
		return new ArrayList<>();
	}

	/**
	 * 获取分享设置
	 *
	 * */
	public WfpApplyBaseSetEntity getShareConfig(Long userId){
		WfpApplyBaseSetEntity wfpApplyBaseSetEntity = new WfpApplyBaseSetEntity();
		if (ObjectUtil.isEmpty(userId)) {
			return wfpApplyBaseSetEntity;
		}
		try {
			// On failure the default entity built above is kept and returned.
			wfpApplyBaseSetEntity = wfpApplySetRest.getShareConfig(userId);
		} catch (Exception e) {
			logger.error("list invoke pathdef wfpApplySetRest.getShareConfig error. {}", e.getMessage());
		}
		return wfpApplyBaseSetEntity;
	}
	/**
	 * 根据关键字获取工作流id
	 */
	public List<Long> searchWorkflowIdsByLikeName(String searchName, WfpBelongType wfpBelongType, WeaUser user) {
		if (StringUtils.isBlank(searchName) || Objects.isNull(user)) {
			return Collections.emptyList();
		}
		Map<String, Object> otherParams = new HashMap<>();
		// The search name goes through SecurityUtil.ecodeForSql before it is sent as the
		// workflowName filter.
		otherParams.put("workflowName", SecurityUtil.ecodeForSql(searchName));
		// The status filter is one comma-joined string of the valid, history and invalid codes, so
		// workflows in any of these three states match.
		otherParams.put("status", WfpBaseStatus.VALID.getCode() + "," + WfpBaseStatus.HISTORY.getCode() + "," + WfpBaseStatus.INVALID.getCode());
		List<Long> workflowIds;
		try {
			// Optional.ofNullable sends a null reply to the empty result at the end of the method.
			Optional<List<WfpBaseInfoEntity>> optional = Optional.ofNullable(this.wfpPathRest.getBaseInfoByBelongType(wfpBelongType, user.getUserId(), otherParams));
			if(optional.isPresent()){
				// Only the ids are kept, and at most the first 1000; with 1500 matches, entries
				// 1001 to 1500 are dropped.
				workflowIds = optional.get().stream().map(WfpBaseInfoEntity::getId).limit(1000).collect(Collectors.toList());
				return workflowIds;
			}
		} catch (Exception e) {
			logger.error("list invoke pathdef common error. {}", e.getMessage());
		}
		return Collections.emptyList();
	}

	/**
	 * 获取流程表单名称
	 *
	 * */
	public Map<Long,String> getWorkflowNameMapByIds(List<Long> workflowIds, WeaUser weaUser, boolean needMultiLang){

		// 入参校验
		if (Objects.isNull(workflowIds) || workflowIds.isEmpty() ||
				Objects.isNull(weaUser)) {
			return Collections.emptyMap();
		}

		List<WfpBaseInfoEntity> baseInfoByIdS;
		try {
			// The needMultiLang flag is sent as a single-entry map of extra parameters.
			baseInfoByIdS = this.wfpPathRest.getBaseInfoByIdS(workflowIds, weaUser.getUserId(),
					Collections.singletonMap("needMultiLang", needMultiLang));
			// 返回空集合
			if (Objects.isNull(baseInfoByIdS) || baseInfoByIdS.isEmpty()) {
				return Collections.emptyMap();
			}
			// The merge function (k1, k2) -> k1 keeps the first name for a repeated id, so
			// duplicates do not make toMap throw; each name passes through
			// WflCommonUtil.emptyIfNull before it is stored.
			Map<Long, String> collect = baseInfoByIdS.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, wbie -> {
				return WflCommonUtil.emptyIfNull(wbie.getWorkflowName());
			}, (k1, k2) -> k1));
			if (Objects.isNull(collect) || collect.isEmpty()) {
				return Collections.emptyMap();
			}
			return collect;
		} catch (Exception e) {
			// Here the whole exception is logged with its stack trace, and no retry is made.
			logger.error("list invoke pathdef wfpbase name error.", e);
			return Collections.emptyMap();
		}
	}

	/**
	 * 根据流程表单id获取流程表单基础信息
	 */
	public List<WfpBaseInfoEntity> getWfpBaseListByIds(List<Long> workflowIds, WeaUser weaUser, boolean needMultiLang) {
		// 入参校验
		if (Objects.isNull(workflowIds) || workflowIds.isEmpty() ||
				Objects.isNull(weaUser)) {
			return Collections.emptyList();
		}
		List<WfpBaseInfoEntity> baseInfoByIdS;
		try {
			// Same remote call as getWorkflowNameMapByIds, but the entities are returned whole
			// instead of being reduced to names.
			baseInfoByIdS = this.wfpPathRest.getBaseInfoByIdS(workflowIds, weaUser.getUserId(),
					Collections.singletonMap("needMultiLang", needMultiLang));
			if (Objects.isNull(baseInfoByIdS) || baseInfoByIdS.isEmpty()) {
				return Collections.emptyList();
			}
			return baseInfoByIdS;
		} catch (Exception e) {
			logger.error("list invoke pathdef wfpbase error.", e);
			return Collections.emptyList();
		}
	}


	/**
	 * 根据节点id获取节点信息
	 */
	public Optional<Map<Long, WfpNodeBaseEntity>> getNodeBaseListByNodeIds(List<Long> nodesIds, WeaUser weaUser, int retrys) {
		if (Objects.isNull(nodesIds) || nodesIds.isEmpty() || Objects.isNull(weaUser)) {
			return Optional.empty();
		}
		try {
			// The node service takes the full user object rather than only its id.
			Map<Long, WfpNodeBaseEntity> nodeBaseListByNodeIds = this.wfpNodeRest.getNodeBaseListByNodeIds(nodesIds, weaUser);
			if (Objects.isNull(nodeBaseListByNodeIds) || nodeBaseListByNodeIds.isEmpty()) {
				return Optional.empty();
			}
			return Optional.ofNullable(nodeBaseListByNodeIds);
		} catch (Exception e) {
			logger.error("list invoke pathdef common error. {}", e.getMessage());
			// Same retry rule as getBaseSetSimpleConfig: each failure uses up one retry until the
			// count reaches 0.
			if (retrys > 0) {
				retrys--;
				return getNodeBaseListByNodeIds(nodesIds, weaUser, retrys);
			}
		}
		return Optional.empty();
	}

	/**
	 * 获取所有版本的流程id
	 * @param workflowId 流程id
	 */
	public Optional<List<Long>> getAllVersionWfId(Long workflowId, WeaUser weaUser, int retrys) {
		if (Objects.isNull(workflowId) || Objects.isNull(weaUser)) {
			return Optional.empty();
		}
		try {
			// The single id is wrapped in a one-element list so that the batch endpoint can be
			// reused.
			List<Long> allVersionWfId = this.wfpPathRest.getAllVersionWfId(Arrays.asList(workflowId), weaUser.getUserId());
			if (Objects.isNull(allVersionWfId) || allVersionWfId.isEmpty()) {
				return Optional.empty();
			}
			return Optional.ofNullable(allVersionWfId);
		} catch (Exception e) {
			logger.error("list invoke pathdef common error. {}", e.getMessage());
			if (retrys > 0) {
				retrys--;
				return getAllVersionWfId(workflowId, weaUser, retrys);
			}
		}
		return Optional.empty();
	}

	/**
	 * Batch form of the overload above; a null list is rejected, but an empty list is still sent
	 * to the service.
	 */
	public Optional<List<Long>> getAllVersionWfId(List<Long> workflowIds, WeaUser weaUser, int retrys) {
		if (Objects.isNull(workflowIds) || Objects.isNull(weaUser)) {
			return Optional.empty();
		}
		try {
			List<Long> allVersionWfId = this.wfpPathRest.getAllVersionWfId(workflowIds, weaUser.getUserId());
			if (Objects.isNull(allVersionWfId) || allVersionWfId.isEmpty()) {
				return Optional.empty();
			}
			return Optional.ofNullable(allVersionWfId);
		} catch (Exception e) {
			logger.error("list invoke pathdef common error. {}", e.getMessage());
			if (retrys > 0) {
				retrys--;
				return getAllVersionWfId(workflowIds, weaUser, retrys);
			}
		}
		return Optional.empty();
	}

}
