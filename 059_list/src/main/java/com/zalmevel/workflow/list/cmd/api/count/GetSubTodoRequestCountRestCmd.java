/*
 * Counts requests of the global SUBORDINATE tab that belong to the current user's subordinates.
 * handleDefaultCondition keeps non-deleted rows with flowstatus above 0, and handleRestParam
 * limits t1.userid to the subordinate ids. getCount runs the subordinate count query with no bind
 * join and an empty form filter SQL. execute returns the inherited getListCount result.
 */
package com.zalmevel.workflow.list.cmd.api.count;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class GetSubTodoRequestCountRestCmd extends AbstractRequestCountRestCmd<Long> {
    public GetSubTodoRequestCountRestCmd(RequestCountParamApiEntity countParam, WeaUser user) {
        this.countParam = countParam;
        this.user = user;
        this.dimension = RequestListDimensionEnum.SUBORDINATE;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.SUBORDINATE_ALL;
        // The tab id comes from the dimension assigned just above, so these two assignments must
        // stay in this order.
        this.tabId = this.dimension.getGlobalTabid();
    }

    public GetSubTodoRequestCountRestCmd(RequestCountParamApiEntity countParam, WeaUser user, RequestListConditionApiEntity conditionEntity) {
        this(countParam, user);
        this.conditionEntity = conditionEntity;
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<Long> queryWrapper, String alias) {
        alias = StringUtils.isEmpty(alias) ? "" : alias + ".";
        queryWrapper.eq(alias + "delete_type", 0);
        queryWrapper.gt(alias + "flowstatus", 0);
    }

    @Override
    public Long execute(CommandContext commandContext) {
        return this.getListCount();
    }

    @Override
    public void handleRestParam(QueryWrapper<Long> queryWrapper) {
        // The id in countParam is only tested for null, and the subordinate list is always taken
        // from this.user. When there is no id, 1=2 makes every row fail, so the count is 0.
        Long userId = countParam.getUserId();
        if (userId != null) {
            // The underlings lookup is called with true here, whereas GetCustomRequestCountRestCmd
            // passes false for the same subordinate type.
            List<Long> userIdList = WflHrCommonUtil.getAllUserUnderlingsIdsByType(this.user,
                    SubordinateTypeEnum.ALL_SUBORDINATES,
                    true);
            // Whether the list is non-empty is passed to wrapperIn as its first argument, together
            // with the list for t1.userid.
            WorkflowPageUtil.wrapperIn(userIdList.size() > 0, queryWrapper, "t1.userid", userIdList, true);
        } else {
            queryWrapper.apply("1=2");
        }
    }

    @Override
    protected Long getCount(QueryWrapper<Long> queryWrapper) {
        return requestListRestDao.selectSubTodoCount(queryWrapper, false, "");
    }
}
