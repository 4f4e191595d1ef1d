/*
 * Fetches the request ids visible to a user on the all-requests tab, reusing the base getListData
 * pipeline with the dimension fixed to ALL and the tab to ALL_FLOWALL. Deleted rows are excluded
 * unless the change type is delete, no ordering is injected, and share-permission SQL built from
 * the optional workflow id list narrows the final id query.
 */
package com.zalmevel.workflow.list.cmd.api.list;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class GetAllRequestIdRestCmd extends AbstractRequestListRestCmd<Long> {

    public GetAllRequestIdRestCmd(RequestListParamApiEntity listParamApiEntity, WeaUser user) {
        this.listParam = listParamApiEntity;
        this.user = user;
        this.tabId = RequestListInitDimensionTabEnum.ALL_FLOWALL.getTabid();
        this.dimension = RequestListDimensionEnum.ALL;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.ALL_FLOWALL;

        // Missing paging values default to page 1 with 10 rows, and the caller's listParam object
        // is changed in place.
        if(listParam.getPageNo() == null){
            listParam.setPageNo(1);
        }

        if(listParam.getPageSize() == null){
            listParam.setPageSize(10);
        }
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<Long> queryWrapper, String tableAlias) {
        // An alias of t1 becomes t1., while an empty or null alias adds no prefix.
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";

        if (!"delete".equals(listParam.getChangeType())) {
            queryWrapper.eq(tableAlias + "delete_type", 0);
        }

        // The user id on listParam is cleared here, before the REST-parameter step of getListData
        // reads listParam.
        listParam.setUserId(null);
    }

    @Override
    protected List<Long> getList(QueryWrapper<Long> queryWrapper, Page<Long> page) {
        // 下属用户ids
        Set<Long> userIdSet = new HashSet<>(WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user));

        // 流程id
        String sqlWhere = "";
        if (!CollectionUtils.isEmpty(listParam.getWorkflowIds())) {
            // Workflow ids are joined into a raw SQL fragment, for example [101, 102] gives and
            // t1.workflowid in (101,102), which the share-permission generator receives as extra
            // where text.
            sqlWhere = " and t1.workflowid in (" + StringUtils.join(listParam.getWorkflowIds(), ",") + ") ";
        }

        // 共享权限过滤
        String shareSql = ShareSqlGenerateManager.getSimpleShareListPermissionSql(user, sqlWhere);

        // The page built by getListData is not passed on; the id query receives the wrapper, the
        // share SQL, the user id and the de-duplicated subordinate ids.
        return requestListRestDao.selectAllRequestIdList(queryWrapper, shareSql, user.getUserId(), userIdSet);
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        return getListData();
    }

    @Override
    public void handleOrder(QueryWrapper<Long> queryWrapper) {

    }

}
