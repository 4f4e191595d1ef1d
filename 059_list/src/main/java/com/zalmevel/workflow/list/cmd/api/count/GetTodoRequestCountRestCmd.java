package com.zalmevel.workflow.list.cmd.api.count;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDaoParam;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import org.apache.commons.lang3.StringUtils;

public class GetTodoRequestCountRestCmd extends AbstractRequestCountRestCmd<Long> {
    public GetTodoRequestCountRestCmd(RequestCountParamApiEntity countParam, WeaUser user) {
        this.countParam = countParam;
        this.dimension = RequestListDimensionEnum.TODO;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.TODO_FLOWALL;
        this.tabId = RequestListDimensionEnum.TODO.getGlobalTabid();
        this.user = user;
    }

    public GetTodoRequestCountRestCmd(RequestCountParamApiEntity countParam, WeaUser user, RequestListConditionApiEntity conditionEntity) {
        this(countParam, user);
        this.conditionEntity = conditionEntity;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        return this.getListCount();
    }

    @Override
    protected Long getCount(QueryWrapper<Long> queryWrapper) {
        Long count = requestListRestDao.selectTodoCount(queryWrapper, false, new RequestIutDaoParam(), "");
        // A null from the DAO becomes 0L, so callers always get a number; the other count commands
        // here return the DAO value as it is.
        return count == null ? 0L : count;
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<Long> queryWrapper, String alias) {
        alias = StringUtils.isEmpty(alias) ? "" : alias + ".";
        queryWrapper.eq(alias + "delete_type", 0);
        // Example: alias t1 gives t1.delete_type = 0 and t1.flowstatus > 0, and an empty alias
        // gives the bare column names.
        queryWrapper.gt(alias + "flowstatus", 0);
    }
}
