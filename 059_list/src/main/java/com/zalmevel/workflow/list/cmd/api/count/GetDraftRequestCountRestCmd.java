/*
 * Counts a user's draft requests for the global DRAFT tab. The constructors fix the dimension, tab
 * enum and tab id, and the three-argument form also stores a condition entity.
 * handleDefaultCondition keeps non-deleted rows whose flowstatus is exactly 0. getCount passes
 * only the wrapper to the draft-count query.
 */
package com.zalmevel.workflow.list.cmd.api.count;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import org.apache.commons.lang3.StringUtils;

public class GetDraftRequestCountRestCmd extends AbstractRequestCountRestCmd<Long> {
    public GetDraftRequestCountRestCmd(RequestCountParamApiEntity countParam, WeaUser user) {
        this.countParam = countParam;
        this.user = user;
        this.dimension = RequestListDimensionEnum.DRAFT;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.DRAFT_FLOWALL;
        this.tabId = RequestListDimensionEnum.DRAFT.getGlobalTabid();
    }

    public GetDraftRequestCountRestCmd(RequestCountParamApiEntity countParam, WeaUser user, RequestListConditionApiEntity conditionEntity) {
        this(countParam, user);
        this.conditionEntity = conditionEntity;
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<Long> queryWrapper, String alias) {
        alias = StringUtils.isEmpty(alias) ? "" : alias + ".";
        queryWrapper.eq(alias + "delete_type", 0);
        queryWrapper.eq(alias + "flowstatus", 0);
    }

    @Override
    public Long execute(CommandContext commandContext) {
        return this.getListCount();
    }

    @Override
    protected Long getCount(QueryWrapper<Long> queryWrapper) {
        // Unlike the other counts here, selectDraftCount takes no bind flag, IUT parameter or form
        // filter SQL.
        return requestListRestDao.selectDraftCount(queryWrapper);
    }
}
