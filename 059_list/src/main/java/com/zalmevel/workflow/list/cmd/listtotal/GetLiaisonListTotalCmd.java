/*
 * Counts the requests linked to one liaison id in the all-requests dimension. It uses the standard
 * user-list query plus advanced-search and other parameters, then adds share permissions and the
 * user's accessible subordinates in the DAO call.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class GetLiaisonListTotalCmd extends AbstractRequestListTotalCmd {
	
	/**
	 * Passed unchanged to the DAO count as the liaison to match.
	 */
	private long liaisonid = 0;
	
	@Autowired
	RequestListTotalDao requestListTotalDao;
	
	public GetLiaisonListTotalCmd(long liaisonid, RequestListParamVoEntity listParamVoEntity, WeaUser user) {
		this.liaisonid = liaisonid;
		this.listParamVoEntity = listParamVoEntity;
		this.params = listParamVoEntity.getParams();
		this.user = user;
		this.dimension = RequestListDimensionEnum.ALL;
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
		// An explicit workflowId wins; otherwise the advanced-search workflow id is used, e.g. 0
		// and 7 give 7.
		this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
	}

	@Override
	public QueryWrapper<Long> getQueryWrapper() {
		return RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1", 0);
	}

	@Override
	public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
		RequestListSearchAdUtil.parseSearchAdCondition(this.listParamVoEntity.getSearchParams(), queryWrapper, this.user, this.dimension, "t1");
	}

	@Override
	public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
		RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
	}
	
	/**
	 * 调用数据库获取列表个数
	 */
	@Override
	public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
        // The HashSet removes duplicate subordinate ids before they become the list passed to the
        // DAO, so the order of the ids is not kept.
        Set<Long> userIdSet = new HashSet<>(WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user));
        // The share permission SQL always uses the ALL dimension's global tab id and is built from
        // the same wrapper and form filter as the main count.
        String shareTotalPermissionSql = ShareSqlGenerateManager.getShareTotalPermissionSql(RequestListDimensionEnum.ALL.getGlobalTabid(), queryWrapper, formFilterSql, user);
        // Only the current user and the form filter are set on this dto, unlike the draft count,
        // which also passes OFS settings.
        RequestListTotalQueryDto totalQueryDto = new RequestListTotalQueryDto();
        totalQueryDto.setCurrUser(user);
        totalQueryDto.setFormFilterSql(formFilterSql);
		return requestListTotalDao.selectLiaisonListTotal(liaisonid, queryWrapper, shareTotalPermissionSql, new ArrayList<>(userIdSet), totalQueryDto);
	}
}
