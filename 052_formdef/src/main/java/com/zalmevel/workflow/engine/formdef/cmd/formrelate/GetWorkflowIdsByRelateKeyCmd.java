/*
 * Command that finds the workflows related to any of the given relate keys, optionally filtered by
 * relate type. The DAO returns base-info rows, and execute either lists their ids or, when
 * isActive is set, first maps each row to its active workflow. Empty input or an empty query
 * result yields an empty list, never null.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * Title: 通过关联的表单id，获取已经关联该表单的工作流id
 * </p>
 */
public class GetWorkflowIdsByRelateKeyCmd extends AbstractCommonCommand<List<Long>> {
	private static final Logger LOG = LoggerFactory.getLogger(GetWorkflowIdsByRelateKeyCmd.class);
	@Autowired
	private FormRelateDao formRelateDao;

	private List<Long> relateKeys;
	private WfpRelateFormType relateType;
	/**
	 * When true, history rows are replaced by the workflow they point to as active.
	 */
	private boolean isActive;

	public GetWorkflowIdsByRelateKeyCmd(List<Long> relateKeys, WfpRelateFormType relateType, boolean isActive, WeaUser user) {
		this.relateKeys = relateKeys;
		this.relateType = relateType;
		this.isActive = isActive;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<Long> execute(CommandContext commandContext) {
		List<Long> res = new ArrayList<>();

		if (relateKeys == null || relateKeys.size() <= 0) {
			return res;
		}
		String tenant = user.getTenantKey();
		// A null relateType reaches the DAO as a null type code.
		String type = relateType != null ? relateType.getCode() : null;
		// 获取的是wfp_base_info的基础信息，未包含工作流版本id
		List<WfpBaseInfoEntity> baseInfoList = formRelateDao.getWorkflowIdsByRelateKey(relateKeys, type, tenant);

		if (baseInfoList == null || baseInfoList.isEmpty()) {
			return res;
		}

		if (isActive) {
			res = getActiveWorkflow(baseInfoList);
		} else {
			// distinct keeps the first occurrence of each id, in query order.
			res = baseInfoList.stream().map(WfpBaseInfoEntity::getId).distinct().collect(Collectors.toList());
		}
		return res;
	}

	/**
	 * A row whose status is HISTORY contributes its activeWfId, any other row its own id. For
	 * example, rows (10, HISTORY, active 12) and (12, not history) both give 12, so the result is
	 * [12]. The HashSet drops duplicates but keeps no order.
	 */
	private List<Long> getActiveWorkflow(List<WfpBaseInfoEntity> baseInfoList) {
		Set<Long> wfIdSet = new HashSet<>();
		for (WfpBaseInfoEntity entity : baseInfoList) {
			long activeWfId = entity.getId();
			if (WfpBaseStatus.HISTORY == entity.getStatus()) {
				activeWfId = entity.getActiveWfId();
			}
			wfIdSet.add(activeWfId);
		}
		return new ArrayList<>(wfIdSet);
	}
}
