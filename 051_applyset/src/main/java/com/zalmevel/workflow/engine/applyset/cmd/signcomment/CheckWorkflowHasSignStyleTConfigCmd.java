/*
 * Checks whether any of the chosen workflows, in any of their versions, is already in the scope of
 * another sign-style configuration for the same client type. It can first drop the caller's own
 * workflows, then parse the ids, expand them to all versions and read the scope rows already saved
 * for them. It keeps only rows whose foreign key matches a scope row loaded for this clientType.
 * Every path fills the same three result keys through getResultMap: existHasSet, workflowIds and
 * workflowName.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignStyleTConfigDao;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleScopeEntity;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTConfigScopeEntity;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断选择的流程是否流程是否已存在于其他版式类型的流程适用范围<br/>
 */
public class CheckWorkflowHasSignStyleTConfigCmd extends AbstractCommonCommand<Map<String, Object>> {

	private List<String> scopeWorkflowIds;
	private List<String> selfWorkflowIds;
	private int clientType;
	private boolean isAddNew;			//为false时从scopeWorkflowIds中排除selfWorkflowIds
	@Autowired
	private WorkflowNewVersionUtil workflowNewVersionUtil;
	@Autowired
	private SignStyleTConfigDao signStyleTConfigDao;
	
	public CheckWorkflowHasSignStyleTConfigCmd (List<String> scopeWorkflowIds, List<String> selfWorkflowIds, int clientType, boolean isAddNew, WeaUser user) {
		this.scopeWorkflowIds = scopeWorkflowIds;
		this.selfWorkflowIds = selfWorkflowIds;
		this.clientType = clientType;
		this.isAddNew = isAddNew;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {		
		Map<String, Object> result = new HashMap<>();
		//非新增时，本类型自己已经配置的流程不需要判断[已存在于其他版式类型的流程适用范围]
		if (!isAddNew) {
			// When editing, workflows the caller already owns are not checked: scope [1,2,3] with
			// self [2] leaves [1,3]. The field itself is reassigned.
			scopeWorkflowIds  = scopeWorkflowIds.stream().filter(item -> !selfWorkflowIds.contains(item)).collect(Collectors.toList());
		}
		// Each entry must be a decimal long string, or parseLong throws NumberFormatException; an
		// empty list skips every lookup and reports no conflict.
		List<Long> ids =  scopeWorkflowIds.stream().map(Long::parseLong).collect(Collectors.toList());
		if (ids.size() > 0) {
			// Expanding to all versions lets a workflow match even when another version of it was
			// saved in a scope.
			List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(ids, user);
			List<WfpSignStyleTConfigScopeEntity> hasSetWorkflowInfo = signStyleTConfigDao.getHasSetWorkflowIds (MultiDataSceneEnum.WFP_SIGNSTYLE_SCOPE_WF.getId(), allVersionWfId, user.getLanguageId(), user.getTenantKey());
			List<WfpSignStyleScopeEntity> signStyleScopeList = signStyleTConfigDao.getSignStyleScopeList(1, clientType, ModuleUtil.getModule(), user.getTenantKey());
			// Maps each scope's multi-data id to its scope id; only whether a key is present is
			// used below.
			Map<Long, Long> scopeInfoMap = new HashMap<>();
			if (null != signStyleScopeList && signStyleScopeList.size() > 0) {
				for (WfpSignStyleScopeEntity scopeEntity : signStyleScopeList) {
					scopeInfoMap.put(scopeEntity.getMultWfId(), scopeEntity.getId());
				}
			}
			// Drops saved rows whose foreign key is not the multi-data id of a scope loaded for
			// this clientType, so scopes of the other client type do not count as conflicts.
			hasSetWorkflowInfo = hasSetWorkflowInfo.stream().filter(hasSetWorkflow -> null != scopeInfoMap.get(hasSetWorkflow.getForeignKey())).collect(Collectors.toList());
			
			if (null != hasSetWorkflowInfo && hasSetWorkflowInfo.size() > 0) {
				List<String> hasSetWorklfowIds = new ArrayList<>();
				String workflowName = "";
				for (WfpSignStyleTConfigScopeEntity hasSetWorkflow : hasSetWorkflowInfo) {
					hasSetWorklfowIds.add(DataTransUtil.null2String(hasSetWorkflow.getWorkflowId()));
					workflowName += hasSetWorkflow.getWorkflowName() + ",";
				}
				// Names are joined with a trailing comma that is then cut off, e.g. A and B give
				// "A,B"; the list is non-empty here, so the cut is always in range.
				workflowName = workflowName.substring(0, workflowName.length() - 1);
				getResultMap (result, true, hasSetWorklfowIds, workflowName);
			} else {
				getResultMap (result, false, new ArrayList<>(), "");
			}
		} else {
			getResultMap (result, false, new ArrayList<>(), "");
		}
		return result;
	}
	
	/**
	 * Puts the same three keys on every path, so callers can read them without checking first;
	 * workflow ids are stored as strings.
	 */
	private void getResultMap(Map<String, Object> result, boolean existHasSet,  List<String> workflowIds, String workflowName) {
		result.put("existHasSet", existHasSet);
		result.put("workflowIds", workflowIds);
		result.put("workflowName", workflowName);
	}
}
