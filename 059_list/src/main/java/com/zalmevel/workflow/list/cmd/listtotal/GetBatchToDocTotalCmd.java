/*
 * Counts requests for the BATCH_TODOC list, gated by the APPROVE_TO_DOC menu permission. The
 * wrapper comes from the base factory for alias "t1", and search and other params are parsed for
 * the same dimension. When the user has the permission, getListTotalFromDao asks the remote
 * workflow service for the tenant's workflow ids with archiving enabled. It then counts only
 * within those ids, and returns 0 when there are none.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestBatchToDocListDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.todoc.WfpWorkflowTodocRest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取一键归档总数接口
 * 
 */
public class GetBatchToDocTotalCmd extends AbstractRequestListTotalCmd {

    /**
     * Remote service in the "workflow_engine" RPC group that supplies the workflow ids with
     * archiving enabled.
     */
    @RpcReference(group = "workflow_engine")
    WfpWorkflowTodocRest wfpToDocRest;

	@Autowired
	RequestBatchToDocListDao requestBatchToDocListDao;
	@Autowired
	RequestListAuthService requestListAuthService;

	public GetBatchToDocTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
		this.listParamVoEntity = listParamVoEntity;
		this.params = listParamVoEntity.getParams();

		this.user = user;

		this.dimension = RequestListDimensionEnum.BATCH_TODOC;

		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));

		// A positive workflowId takes precedence over searchAdWorkflowid. For example, 3 and 9
		// give 3.
		this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;

	}
	public GetBatchToDocTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user,RequestListBatchOptTypeEnum batchOptType) {
		this(listParamVoEntity,user);
		this.batchOptType = batchOptType;
	}
	private final Logger logger = LoggerFactory.getLogger(GetBatchToDocTotalCmd.class);
	@Override
	public QueryWrapper<Long> getQueryWrapper() {

		// 获取公共部分sql
		QueryWrapper<Long> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user,
				"t1", 0);

		return queryWrapper;
	}

	@Override
	public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {

		RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user,
				dimension, "t1");
	}

	@Override
	public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
		RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
	}

	@Override
	public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
		// 一键归档权限
		if (requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.APPROVE_TO_DOC, user)) {
			List<Long> allOpenWfToDocWfIds;
			// A failed remote call is logged and rethrown, so the caller gets an error rather
			// than a total of 0.
			try {
				// The lookup is scoped to the user's tenant key.
				allOpenWfToDocWfIds = wfpToDocRest.getAllOpenWfToDocWfIds(user.getTenantKey());
			} catch (Exception e) {
				logger.error("err", e);
				throw new IllegalStateException("Failed to get workflows with archiving enabled", e);
			}
			// A null or empty id list means no workflow allows archiving, so the count is 0 and no
			// query runs.
			if (CollectionUtils.isEmpty(allOpenWfToDocWfIds)) {
				return 0;
			}
			RequestListTotalQueryDto queryDto = new RequestListTotalQueryDto(formFilterSql, user);
			// The workflow ids go to the DAO alongside the wrapper, restricting the count to
			// workflows with archiving enabled.
			return requestBatchToDocListDao.selectBatchToDocListTotal(queryWrapper, allOpenWfToDocWfIds, queryDto);
		}
		return 0;
	}
}
