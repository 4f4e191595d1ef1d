/*
 * Builds the browser entries for the workflows in one sign-style scope. It finds the scope's
 * multi-data id, reads the workflow ids stored under it for the sign-style scope scene, and keeps
 * the ids reported as active versions. It then turns them into PATH-type browser entities. A scope
 * with no multi-data id gives an empty list.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignStyleTConfigDao;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取适用范围的浏览框数据<br/>
 */
public class GetApplyScopeBrowserCmd extends AbstractCommonCommand<List<BrowserEntity>> {

	private long scopeId;
	@Autowired
	private SignStyleTConfigDao signStyleTConfigDao;
	@Autowired
	private WorkflowNewVersionUtil workflowNewVersionUtil;
	
	public GetApplyScopeBrowserCmd (long scopeId, WeaUser user) {
		this.scopeId = scopeId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<BrowserEntity> execute (CommandContext commandContext) {
		Long multilWfId = signStyleTConfigDao.getMultilWfId(scopeId, user.getTenantKey());
		List<BrowserEntity> browserEntities = new ArrayList<>();
		// A null or non-positive multi-data id means the scope has no stored workflow list, so the
		// empty list is returned without further lookups.
		if (null != multilWfId && multilWfId > 0) {
			List<Long> workflowIds = MultiDataUtilNew.getData(multilWfId, MultiDataSceneEnum.WFP_SIGNSTYLE_SCOPE_WF, user);
			//返回活动流程
			List<Long> activeWfIdList = workflowNewVersionUtil.getActiveWfIdMapList (workflowIds, user);
			browserEntities = WfBrowserDataUtil.transformToBrowserData(activeWfIdList, new HashMap(), WfBrowserTypeEnum.PATH, user);
		}
		return browserEntities;
	}
	
	 
}
