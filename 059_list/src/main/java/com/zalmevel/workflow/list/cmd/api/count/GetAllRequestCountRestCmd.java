/*
 * Counts every request visible to a user in the ALL dimension. The constructor fixes the
 * dimension, its initial tab and its global tab id, and the base pipeline adds a delete_type = 0
 * filter. getCount then passes the wrapper to the DAO together with the user's accessible
 * subordinate ids, share-permission SQL, user id and tenant key.
 */
package com.zalmevel.workflow.list.cmd.api.count;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDaoParam;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description rest请求-统计用户-流程总数
 */
public class GetAllRequestCountRestCmd extends AbstractRequestCountRestCmd<Long> {

    public GetAllRequestCountRestCmd(RequestCountParamApiEntity countParam, WeaUser user) {
        this.countParam = countParam;
        this.user = user;
        this.dimension = RequestListDimensionEnum.ALL;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.ALL_FLOWALL;
        // Because the initial tab is set, the assist builds the query from that tab, so tabId here
        // only feeds the share-permission SQL.
        this.tabId = RequestListDimensionEnum.ALL.getGlobalTabid();
    }

    public GetAllRequestCountRestCmd(RequestCountParamApiEntity countParam, WeaUser user, RequestListConditionApiEntity conditionEntity) {
        this(countParam, user);
        this.conditionEntity = conditionEntity;
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<Long> queryWrapper, String tableAlias) {
        // Turns alias t1 into the prefix t1.; a null or empty alias leaves the column unprefixed.
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        queryWrapper.eq(tableAlias + "delete_type", 0);
    }

    @Override
    public Long execute(CommandContext commandContext) {
        return getListCount();
    }

    @Override
    protected Long getCount(QueryWrapper<Long> queryWrapper) {
        // 获取用户可访问的下属用户列表
        List<Long> userIdList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);
        // The set drops any duplicate ids returned by the subordinate lookup.
        Set<Long> userIdSet = new HashSet<>(userIdList);
        // 共享权限sql
        String shareTotalPermissionSql = ShareSqlGenerateManager.getShareTotalPermissionSql(tabId,queryWrapper,null,user);
        // ofsSqlWhere is not passed here even if getListCount set it; the remaining arguments are
        // empty strings and a new parameter object.
        return requestListRestDao.selectAllCount(queryWrapper, userIdSet, user.getUserId(), user.getTenantKey(), shareTotalPermissionSql, "", new RequestIutDaoParam(), "");
    }
}
