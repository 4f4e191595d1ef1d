/*
 * Returns the distinct ids of widgets linked to one layout. The relation rows are read through
 * WfpWidgetRelateLayoutDao for the caller's tenant.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpWidgetRelateLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpWidgetRelateLayoutDao;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetLayoutRelateWidgetIdCmd extends AbstractCommonCommand<List<Long>> {

	@Autowired
	WfpWidgetRelateLayoutDao widgetRelateLayoutDao;

	private long workflowId;

	private long layoutId;

	private WeaUser user;

	/**
	 * The query uses layoutId and the tenant key of user.
	 */
	public GetLayoutRelateWidgetIdCmd(long workflowId, long layoutId, WeaUser user) {
		this.workflowId = workflowId;
		this.layoutId = layoutId;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<Long> execute(CommandContext commandContext) {
		// Rows are mapped to widget ids, and distinct() keeps the first occurrence in row order.
		// For example, ids 5, 7, 5 give [5, 7], and no rows give an empty list.
		return widgetRelateLayoutDao.getByLayoutId(layoutId, user.getTenantKey()).stream()
				.map(WfpWidgetRelateLayoutEntity::getWidgetId).distinct().collect(Collectors.toList());
	}
}
