/*
 * Decides whether one workflow may switch layouts, using the tenant's apply base settings. The
 * settings come from the shared cache or, on a miss, from the DAO, and a loaded row is cached for
 * later calls. If switching is enabled, the range type sets the result: 0 allows every workflow, 1
 * allows only workflows in the configured range, and 2 allows every workflow outside it. The
 * result is false when there are no settings, when switching is disabled, or when the type is any
 * other value.
 */
package com.zalmevel.workflow.engine.applyset.cmd.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断是否可以切换布局
 */
public class JudgeEnableSwitchLayoutCmd extends AbstractCommonCommand<Boolean>
{

	@Override
	public BizLogContext getLogContext()
	{
		return null;
	}

	@Autowired
	private BaseSetDao baseSetDao;

	@Autowired
	private BaseCache baseCache;

	@Autowired
	private WorkflowNewVersionUtil workflowNewVersionUtil;

	/**
	 * Workflow being tested; belongWorkflowRange reads it together with the inherited user.
	 */
	private long workflowId;

	public JudgeEnableSwitchLayoutCmd(long workflowId, WeaUser user)
	{
		this.workflowId = workflowId;
		this.user = user;
	}

	@Override
	public Boolean execute(CommandContext commandContext)
	{
		WfpApplyBaseSetEntity baseSetInfo = null;

		// The cache entry is keyed by the module cache key, the name "WORKFLOW_APPLYSET" and the
		// lower-cased tenant key. UpdateBaseSetInfoCmd deletes this entry after saving, so the
		// next call reloads from the DAO.
		if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower()))
		{
			Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower());
			baseSetInfo = (WfpApplyBaseSetEntity) obj;
		} else
		{
			// The DAO query takes the tenant key as given, while the cache key uses the
			// lower-cased form.
			baseSetInfo = baseSetDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKey());

			// Only a found row is cached, so a tenant with no settings reaches the DAO on every
			// call.
			if (baseSetInfo != null)
				baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower(), baseSetInfo, WfpCacheKey.getTableName("WORKFLOW_APPLYSET"));
		}

		if (baseSetInfo == null)
			return false;

		// The stored flag is converted with BoolTransUtil before it is tested.
		boolean switchLayoutEnable = BoolTransUtil.toBool(baseSetInfo.getSwitchLayoutEnable());

		if (switchLayoutEnable)
		{
			int switchLayoutType = baseSetInfo.getSwitchLayoutType();
			switch (switchLayoutType)
			{
			case 0:// 所有
				return true;
			case 1:// 包含
				return belongWorkflowRange(baseSetInfo);
			case 2:// 不包含
				// The result of the include case is inverted. For example, with type 2 and the
				// workflow inside the range, the result is false.
				return !belongWorkflowRange(baseSetInfo);
			default:
				return false;
			}
		}

		return false;
	}

	/**
	 * 是否包含在流程范围内
	 */
	private boolean belongWorkflowRange(WfpApplyBaseSetEntity baseSetInfo)
	{
		// Workflow ids are resolved from the settings' multi-data key under the switch-layout
		// scene for this user.
		List<Long> wfIds = MultiDataUtilNew.getData(baseSetInfo.getSwitchLayoutMultiKey(), MultiDataSceneEnum.APPLY_SET_SWITCH_LAYOUT_SET, this.user);
		// The membership test is delegated to WorkflowNewVersionUtil, which receives the user as
		// well.
		return workflowNewVersionUtil.belongWorkflowRange(this.workflowId, wfIds, this.user);
	}
}
