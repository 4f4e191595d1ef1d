/*
 * Serves the default margin configuration over RPC. The caller's user id is resolved to a user
 * with OrgUtil, and a DefaultMarginConfigService bound to that user is fetched from ServiceUtil.
 * That service's result is returned unchanged.
 */
package com.zalmevel.workflow.engine.applyset.api.rest.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.defaultmargin.WfpDefaultMarginConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.DefaultMarginConfigService;
import com.zalmevel.workflow.engine.applyset.service.impl.DefaultMarginConfigServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpDefaultMarginConfigRest;

import org.springframework.stereotype.Service;

/**
 * 默认边距设置 Rest rpc接口
 */
@Service("workflowPath_WfpDefaultMarginSetRest")
public class DefaultMarginConfigRestImpl implements WfpDefaultMarginConfigRest{

	@Override
	public WfpDefaultMarginConfigEntity getDefaultMarginConfigData(long userId) {
		// The resolved user is used only to bind the service; the service call itself takes no
		// arguments.
		return getService(OrgUtil.getUser(userId)).getDefaultMarginConfigData();
	}

	/**
	 * 获取默认边距设置的Service
	 *
	 * @param user 当前用户信息，不能为空。
	 * @return 返回DefaultMarginConfigService
	 */
	private DefaultMarginConfigService getService(WeaUser user){
		return (DefaultMarginConfigService)ServiceUtil.getService(DefaultMarginConfigServiceImpl.class,user);
	}
}
