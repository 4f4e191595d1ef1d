/*
 * Counts requests for the batch print list under the BATCH_PRINT dimension. The base wrapper is
 * built from the user list for the ALL dimension, while advanced-search and other params are
 * parsed as BATCH_PRINT. The total combines the wrapper, the subordinates the user may see, and a
 * share-permission SQL. That SQL is dropped when print join nodes are selected.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.requestlist.RequestBatchPrintListDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 批量打印列表总数
 * 
 */
public class GetBatchPrintTotalCmd extends AbstractRequestListTotalCmd {

	@Autowired
	RequestBatchPrintListDao requestBatchPrintListDao;

	public GetBatchPrintTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {

		this.listParamVoEntity = listParamVoEntity;
		this.params = listParamVoEntity.getParams();

		this.user = user;

		this.dimension = RequestListDimensionEnum.BATCH_PRINT;
		
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));

		// A positive workflowId wins, otherwise searchAdWorkflowid is used. For example, 0 and 8
		// give 8.
		this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;

	}
	
	public GetBatchPrintTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user,RequestListBatchOptTypeEnum batchOptType) {
		this(listParamVoEntity,user);
		this.batchOptType = batchOptType;
	}
	private final Logger logger = LoggerFactory.getLogger(GetBatchPrintTotalCmd.class);
	@Override
	public QueryWrapper<Long> getQueryWrapper() {

		// 获取公共部分sql
		QueryWrapper<Long> queryWrapper = RequestListQueryWrapperFactory
				.getUserListQueryWrapper(RequestListDimensionEnum.ALL, params, user, "t1", 0);

		return queryWrapper;
	}

	@Override
	public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {

		// Workflow-condition handling takes listParamVoEntity and the resolved workflowid, and
		// runs before its search params are read for parsing.
		CustomQuerySetUtil.handleWfCondition(listParamVoEntity, workflowid);
		RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user,
				dimension, "t1");
	}

	@Override
	public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
		RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
	}

	@Override
	public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
		// Ids of the current user and the subordinates they may see, passed to the DAO as the user
		// scope of the count.
		List<Long> userList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);
		String customSqlSegment = queryWrapper.getCustomSqlSegment();
		// This is only logged. It is a substring test, so any column name containing "isremark" in
		// the generated condition counts.
		boolean hasIsRemark = customSqlSegment.contains("isremark");
		logger.info("getAllListTotal:hasIsRemark:{}", hasIsRemark);
		RequestListTotalQueryDto queryDto=new RequestListTotalQueryDto(formFilterSql,user);
		// The share-permission SQL depends on tabid, the current wrapper and the form filter, so
		// it must be built after all conditions are on the wrapper.
		String shareTotalPermissionSql = ShareSqlGenerateManager.getShareTotalPermissionSql(DataTransUtil.getIntValue(params.get("tabid")), queryWrapper, formFilterSql , user);

		
		// With print join nodes selected, an empty string replaces the share-permission SQL. This
		// call chain expects search params and their form data to be present.
		if(!CollectionUtils.isEmpty(listParamVoEntity.getSearchParams().getFormDatas().getPrintJoinNode())) {
			return  requestBatchPrintListDao.selectBatchPrintListTotal(queryWrapper,userList,"",queryDto);
		}
		
		return  requestBatchPrintListDao.selectBatchPrintListTotal(queryWrapper,userList,shareTotalPermissionSql,queryDto);
	}
}
