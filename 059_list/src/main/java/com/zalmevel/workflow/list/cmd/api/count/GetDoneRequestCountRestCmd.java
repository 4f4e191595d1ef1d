/*
 * Counts a user's done requests for the global DONE tab. The constructors fix the dimension, tab
 * enum and tab id, and the three-argument form also stores a condition entity.
 * handleDefaultCondition keeps non-deleted rows with flowstatus above 0, and getCount runs the
 * done-count query. execute returns the inherited getListCount result.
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

import org.apache.commons.lang3.StringUtils;

public class GetDoneRequestCountRestCmd extends AbstractRequestCountRestCmd<Long> {
    public GetDoneRequestCountRestCmd(RequestCountParamApiEntity countParam, WeaUser user) {
        this.countParam = countParam;
        this.dimension = RequestListDimensionEnum.DONE;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.DONE_FLOWALL;
        this.tabId = RequestListDimensionEnum.DONE.getGlobalTabid();
        this.user = user;
    }

    public GetDoneRequestCountRestCmd(RequestCountParamApiEntity countParam, WeaUser user, RequestListConditionApiEntity conditionEntity) {
        this(countParam, user);
        this.conditionEntity = conditionEntity;
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<Long> queryWrapper, String alias) {
        alias = StringUtils.isEmpty(alias) ? "" : alias + ".";
        queryWrapper.eq(alias + "delete_type", 0);
        // The flowstatus > 0 filter leaves out rows with flowstatus 0, which
        // GetDraftRequestCountRestCmd counts instead.
        queryWrapper.gt(alias + "flowstatus", 0);
    }

    @Override
    public Long execute(CommandContext commandContext) {
        return this.getListCount();
    }

    @Override
    protected Long getCount(QueryWrapper<Long> queryWrapper) {
        // The query gets no bound-request flag, a default RequestIutDaoParam and an empty form
        // filter SQL, so countParam.getFormFilterSql is not passed here.
        return requestListRestDao.selectDoneCount(queryWrapper, false, new RequestIutDaoParam(), "");
    }
}
