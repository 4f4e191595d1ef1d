/*
 * Counts the custom query settings this user may see and returns the number under the key "total".
 * The user's settings right is checked first. With the right, the search parameters become a query
 * wrapper. The wrapper is narrowed by query type when that id is positive, and by the organisation
 * detach clause when one exists. The DAO then runs the count for the current module.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.total;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListDetachUtil;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCustomQuerySetListTotal extends AbstractCommand<Map<String, Long>> {
    private CustomQuerySetParamsEntity setParams;
    @Autowired
    CustomQueryDao customQueryDao;
    @Autowired
    CustomQuerySetUtil customQuerySetUtil;

    public GetCustomQuerySetListTotal(CustomQuerySetParamsEntity setParams, WeaUser user) {
        this.setParams = setParams;
        this.user = user;
    }

    @Override
    public Map<String, Long> execute(CommandContext commandContext) {
        Map<String, Long> results = new HashMap<>();
        // Without the right the map comes back with no "total" key at all rather than a zero, so
        // callers must cope with an absent entry.
        if (!customQuerySetUtil.hasSetRight(user)) {
            return results;
        }

        QueryWrapper queryWrapper =  CustomQuerySetUtil.handleSetSearchParams(setParams);
        // A query type id of zero or below applies no type filter.
        if (setParams.getQueryTypeId() > 0) {
            queryWrapper.in("querytype", setParams.getQueryTypeId());
        }
        // 应用管理员权限
        String detachorgSqlWhere = RequestListDetachUtil.getDetachSql(MenuPermissionCodeEnum.CUSTOMQUERY_SET, "detachorg", user);
        // A detach clause that is empty after null2String adds no condition, so the count covers
        // every organisation the other filters allow.
        if(!"".equals(DataTransUtil.null2String(detachorgSqlWhere))){
            queryWrapper.apply(detachorgSqlWhere);
        }
        long total = customQueryDao.selectSetTotal(user, queryWrapper, setParams.getDetachOrg(), ModuleUtil.getModule());
        // A negative count from the DAO is reported as 0, for example -1 becomes 0.
        results.put("total", total > 0 ? total : 0);
        return results;
    }
}
