/*
 * Counts intervention log entries matching a search entity: it turns an optional request name into
 * request ids, builds the log query with ordering, and counts through the log DAO. The
 * advanced-search and other-parameter hooks add nothing here.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogSearchEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.dao.monitorlist.RequestInterveLogListDao;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.util.StringUtils;

public class GetInterveListLogTotalCmd extends AbstractRequestListTotalCmd{
	
	/**
	 * Within this class, this field hides the inherited params field, so the hooks below see the
	 * search entity, not a parameter map.
	 */
	private RequestListInterveLogSearchEntity params;
	
	@Resource
	private RequestInterveLogListDao requestInterveLogListDao;
	
	@Resource
	private RequestBaseInfoDao baseInfoDao;
	
	public GetInterveListLogTotalCmd(RequestListInterveLogSearchEntity params, WeaUser user) {
		this.params = params;
		this.user = user;
		this.dimension = RequestListDimensionEnum.INTERVENE;
	}

	@Override
	public QueryWrapper<Long> getQueryWrapper() {
		// Stays empty when no request name is given. A name is turned into matching request ids
		// scoped to the user's tenant; a name with no matching request gives the -1 placeholder id, so no rows.
		List<Long> requestIds = new ArrayList<>();
		if (!StringUtils.isEmpty(params.getRequestname())) {
			requestIds = this.baseInfoDao.findRequestIdsByName(params.getRequestname(), user.getTenantKey());
			if (requestIds.isEmpty()) {
				requestIds.add(-1L);
			}
		}
		// Unlike the other commands, the table alias is passed with its trailing dot, "t1.".
		QueryWrapper queryWrapper = RequestListQueryWrapperFactory.getInterveLogQueryWrapper(dimension, params, user, "t1.", requestIds);
		// Ordering comes from the tab id, with a non-numeric value converted through
		// DataTransUtil, and from the entity's sort params.
		RequestListOrderUtil.injectOrderToWrapper(dimension, user, DataTransUtil.getIntValue(params.getTabId()), queryWrapper, params.getSortParams());
		return queryWrapper;
	}

	/**
	 * Left empty: every condition comes from the search entity in getQueryWrapper.
	 */
	@Override
	public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
	}

	@Override
	public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
	}

	@Override
	public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
		// The total depends on the wrapper and on the current module from ModuleUtil, not on
		// formFilterSql.
		return requestInterveLogListDao.selectInterveLogListTotal(queryWrapper, ModuleUtil.getModule());
	}
	
}
