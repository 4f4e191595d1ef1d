/*
 * Looks up the flow-set configuration for the current user's tenant. It checks the module cache
 * under the "APPLY_FLOW_SET" entry first, then asks FlowSetDao for the tenant and current module,
 * and finally falls back to a default entity. A value that did not come from the cache is written
 * back to the cache.
 */
package com.zalmevel.workflow.engine.applyset.cmd.transfer;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.FlowSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFlowSetInfoCmd extends AbstractCommonCommand<WfpFlowSetEntity> {

	@Autowired
	private FlowSetDao flowSetDao;

	@Autowired
	BaseCache baseCache;

	public GetFlowSetInfoCmd(WeaUser user) {
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpFlowSetEntity execute(CommandContext commandContext) {
		WfpFlowSetEntity wfpFlowSetEntity = null;
		// This flag is raised only when the DAO was consulted, so a value read from the cache is
		// never written again.
		boolean needSetCache = false;
		if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLY_FLOW_SET",
				user.getTenantKeyLower())) {
			Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLY_FLOW_SET",
					user.getTenantKeyLower());
			// A key that exists but holds null counts as a miss and falls through to the DAO.
			if (null != cache) {
				wfpFlowSetEntity = (WfpFlowSetEntity) cache;
			}
		}

		if (null == wfpFlowSetEntity) {
            wfpFlowSetEntity = flowSetDao.getFlowSetInfo(user.getTenantKey(), ModuleUtil.getModule());
            needSetCache = true;
        }

		// If the DAO finds nothing, the default entity is returned, and it is also cached because
		// needSetCache is already true.
		if (null == wfpFlowSetEntity) {
			wfpFlowSetEntity = WfpFlowSetEntity.initEntity();
		}

		if (needSetCache){
			baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "APPLY_FLOW_SET", user.getTenantKeyLower(),
					wfpFlowSetEntity, WfpCacheKey.getTableName("APPLY_FLOW_SET"));
		}

		return wfpFlowSetEntity;
	}
}
