/*
 * Removes a layout's opinion-widget relations for widgets that are no longer in the kept list.
 * execute loads every relation stored for the layout and tenant and picks those whose widget id is
 * not in widgetIds. It deletes them in one DAO call and always returns true. workflowId is only
 * used in the log line.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpWidgetRelateLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpWidgetRelateLayoutDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 移除布局中不再使用的意见组件关系
 * 
 */
public  class DeleteLayoutDraftOpinionCompCmd extends AbstractCommonCommand<Boolean> {

	private static final Logger logger = LoggerFactory.getLogger(DeleteLayoutDraftOpinionCompCmd.class);
	
	@Autowired
	private WfpWidgetRelateLayoutDao wfpWidgetRelateLayoutDao;

	private long layoutId;
	private long workflowId;
	/**
	 * Widget ids the layout still uses; every stored relation for any other widget is removed.
	 */
	private List<Long> widgetIds;

	/**
	 * 构造方法
	 * @param workflowId 流程ID
	 * @param layoutId
	 * @param widgetIds
	 * @param user
	 */
	public DeleteLayoutDraftOpinionCompCmd(long workflowId,long layoutId, List<Long> widgetIds, WeaUser user) {
		this.workflowId = workflowId;
		this.layoutId = layoutId;
		this.widgetIds = widgetIds;
		this.user = user;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// A null list is treated as empty, so every relation of the layout is removed.
		if(null == widgetIds){
			widgetIds = new ArrayList<>();
		}
		//查询原来所有的组件关系
		List<WfpWidgetRelateLayoutEntity> widgetRelateLayoutList = wfpWidgetRelateLayoutDao.getByLayoutId(layoutId,user.getTenantKey());
		// Example: stored relations for widgets [1,2,3] with widgetIds [2] give deleteWidgetIds
		// [1,3]. A null query result gives an empty list, and nothing is deleted.
		List<Long> deleteWidgetIds = null == widgetRelateLayoutList ? new ArrayList<>() : widgetRelateLayoutList.stream().filter(data-> !widgetIds.contains(data.getWidgetId())).map(data->{
			return data.getWidgetId();
		}).collect(Collectors.toList());
		// The DAO is called only when something needs removing.
		if(deleteWidgetIds.size()>0){
			LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
			wfpWidgetRelateLayoutDao.deleteByLayoutIdAndWidgetIds(layoutId, deleteWidgetIds, user.getTenantKey(), currentDate);
		}
		logger.info("workflowId:{},layoutId:{},widgetIds:{},deleteWidgetIds:{},getTenantKey:{}", workflowId,layoutId,widgetIds,deleteWidgetIds,user.getTenantKey());
		return true;
	}

	public BizLogContext getLogContext() {
		return null;
	}

}
