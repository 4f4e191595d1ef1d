/*
 * Returns one page of request rows for the all-requests view, through the base getListData
 * pipeline with the ALL dimension and its global tab id. Ordering is not put into the wrapper;
 * instead getList fetches the order list itself and passes it to the DAO. A non-empty change type
 * switches to the changed-rows query bounded by start and end times. Otherwise the full list query
 * runs with subordinate ids and share-permission SQL.
 */
package com.zalmevel.workflow.list.cmd.api.list;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDaoParam;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class GetAllRequestListRestCmd extends AbstractRequestListRestCmd<RequestListDataApiEntity> {

    public GetAllRequestListRestCmd(RequestListParamApiEntity listParam, WeaUser user) {
        this.listParam = listParam;
        this.dimension = RequestListDimensionEnum.ALL;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.ALL_FLOWALL;
        // The tab id is the dimension's global tab id, not the ALL_FLOWALL tab id that
        // dimensionTabEnum refers to.
        this.tabId = RequestListDimensionEnum.ALL.getGlobalTabid();
        this.user = user;
    }

    public GetAllRequestListRestCmd(RequestListParamApiEntity listParam, WeaUser user, RequestListConditionApiEntity conditionEntity) {
        this(listParam, user);
        // Only this constructor sets conditionEntity, which is what makes getListData run the
        // advanced-condition step.
        this.conditionEntity = conditionEntity;
    }

    @Override
    public List<RequestListDataApiEntity> execute(CommandContext commandContext) {
        return getListData();
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListDataApiEntity> queryWrapper, String tableAlias) {
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";

        // Only rows whose delete_type is 0 are kept, unless the change type is delete.
        if (!"delete".equals(listParam.getChangeType())) {
            queryWrapper.eq(tableAlias + "delete_type", 0);
        }

        // Clearing the user id here comes before handleRestParam in getListData, so that step sees
        // no user id on listParam.
        listParam.setUserId(null);
    }

    @Override
    public void handleOrder(QueryWrapper<RequestListDataApiEntity> queryWrapper) {

    }

    @Override
    protected List<RequestListDataApiEntity> getList(QueryWrapper<RequestListDataApiEntity> queryWrapper, Page<RequestListDataApiEntity> page) {

        // 取出排序
        List<RequestListOrderEntity> orderList = RequestListOrderUtil.getOrderList(this.dimension, this.user, this.tabId);

        // 变动数据
        if (!StringUtils.isEmpty(listParam.getChangeType())) {
            // Any non-empty change type takes this path, not only delete; the start and end times
            // are formatted by RequestListTimeUtil and the tenant key is passed alongside the
            // wrapper and the order list.
            return requestListRestDao.selectChangeFlowList(queryWrapper, page, orderList, user.getTenantKey(), listParam.getChangeType(), RequestListTimeUtil.formaDateTime(listParam.getStartTime()), RequestListTimeUtil.formaDateTime(listParam.getEndTime()));
        }

        // 下属用户ids
        Set<Long> userIdSet = new HashSet<>(WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user));

        // 共享权限sql
        String shareListSql = ShareSqlGenerateManager.getShareListPermissionSql(this.tabId, queryWrapper, null, this.user);
        // The share SQL is generated from the tab id and the finished wrapper; the empty strings
        // and the new RequestIutDaoParam are passed exactly as they are.
        return requestListRestDao.selectAllList(queryWrapper, page, orderList, userIdSet, user.getUserId(), user.getTenantKey(), shareListSql, "", new RequestIutDaoParam(), "");
    }
}
