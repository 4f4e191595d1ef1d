/*
 * Returns the requested widget ids that have no stored widget row for the workflow and tenant.
 * Invalid input gives an empty list, and nothing is written.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionWidgetDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取能被删除的微件信息
 * 
 */
public class GetDeleteDraftOpinionWidgetCmd extends AbstractCommonCommand<List<Long>> {

	private static final Logger logger = LoggerFactory.getLogger(GetDeleteDraftOpinionWidgetCmd.class);

	@Autowired
	private WfpDraftOpinionWidgetDao wfpDraftOpinionWidgetDao;
	
	private long workflowId;
	/**
	 * Starts null; the constructor sets it, and execute filters it in place.
	 */
	private List<Long> widgetIds = null;

	/**
	 *
	 * @param workflowId 流程ID
	 * @param widgetIds 微件ID列表
	 */
	public GetDeleteDraftOpinionWidgetCmd(long workflowId,List<Long> widgetIds, WeaUser user) {
		this.workflowId = workflowId;
		this.widgetIds = widgetIds;
		this.user = user;
	}

	@Override
	public List<Long> execute(CommandContext commandContext) {
		List<Long> deleteWidgetIds = new ArrayList<>();
		//参数校验
		if (workflowId>0 && Objects.nonNull(widgetIds) && !widgetIds.isEmpty()){
			//过滤0
			widgetIds = widgetIds.stream().filter(widgetId->Objects.nonNull(widgetId) && widgetId > 0).collect(Collectors.toList());
			// Null and non-positive ids were filtered out above, so only positive ids reach the
			// query.
			List<WfpDraftOpinionWidgetEntity> widgetList = wfpDraftOpinionWidgetDao.getByWfidAndWidgetIds(workflowId,widgetIds,user.getTenantKey());
			List<Long> widgetIdList = widgetList.stream().map(entity->entity.getWidgetId()).distinct().collect(Collectors.toList());
			// The result keeps the request's order and its duplicates. Example: request [5,5,8]
			// with only 8 stored gives [5,5].
			for (Long widgetId : widgetIds){
				if (Objects.nonNull(widgetId) && widgetId>0 && !widgetIdList.contains(widgetId)){
					deleteWidgetIds.add(widgetId);
				}
			}
		}
		logger.info("workflowId:{},widgetIds:{},deleteWidgetIds:{}", workflowId,widgetIds,deleteWidgetIds);
		return deleteWidgetIds;
	}

	public BizLogContext getLogContext() {
		return null;
	}
}
