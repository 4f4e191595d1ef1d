/*
 * Counts the requests of the global MINE tab, with or without drafts. needDraft is set only by the
 * four-argument constructor and decides whether handleDefaultCondition adds a raw clause that
 * drops plain drafts. getCount then runs the mine-count query with no bind join, a default
 * RequestIutDaoParam and an empty form filter SQL.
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

public class GetMineRequestCountRestCmd extends AbstractRequestCountRestCmd<Long> {
    /**
     * Defaults to true, so the two- and three-argument constructors count drafts as well.
     */
    private boolean needDraft = true;

    public GetMineRequestCountRestCmd(RequestCountParamApiEntity countParam, WeaUser user) {
        this.countParam = countParam;
        this.dimension = RequestListDimensionEnum.MINE;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.MINE_FLOWALL;
        this.tabId = RequestListDimensionEnum.MINE.getGlobalTabid();
        this.user = user;
    }

    public GetMineRequestCountRestCmd(RequestCountParamApiEntity countParam, WeaUser user, RequestListConditionApiEntity conditionEntity) {
        this(countParam, user);
        this.conditionEntity = conditionEntity;
    }

    public GetMineRequestCountRestCmd(RequestCountParamApiEntity countParam, WeaUser user, RequestListConditionApiEntity conditionEntity, boolean needDraft) {
        this(countParam, user);
        this.conditionEntity = conditionEntity;
        this.needDraft = needDraft;
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<Long> queryWrapper, String alias) {
        alias = StringUtils.isEmpty(alias) ? "" : alias + ".";
        queryWrapper.eq(alias + "delete_type", 0);
        // Example: a row with flowstatus 3 is kept, flowstatus 0 with trigger_source 2 is kept,
        // and flowstatus 0 with trigger_source 0 is dropped. The clause names t1 directly instead
        // of using alias, so it needs the request table aliased as t1.
        if (!needDraft) {
            queryWrapper.apply("(t1.flowstatus <> 0 or (t1.flowstatus = 0 and t1.trigger_source <> 0)) ");
        }
    }

    @Override
    public Long execute(CommandContext commandContext) {
        return this.getListCount();
    }

    @Override
    protected Long getCount(QueryWrapper<Long> queryWrapper) {
        return requestListRestDao.selectMineCount(queryWrapper, false, new RequestIutDaoParam(), "");
    }
}
