/*
 * Lists to-do requests of the current user's subordinates under the SUBORDINATE dimension.
 * handleRestParam turns the caller's userId into a switch: when it is present, rows are limited to
 * the user ids of all the current user's underlings; otherwise the query is forced to match
 * nothing. getList then loads the order settings, derives the special order strings for alias t1,
 * and runs selectSubTodoList with the current user's id.
 */
package com.zalmevel.workflow.list.cmd.api.list;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestOrderDaoParams;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDaoParam;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 下属待办流程列表取值
 *
 */
public class GetSubTodoRequestListRestCmd extends AbstractRequestListRestCmd<RequestListDataApiEntity> {

    public GetSubTodoRequestListRestCmd(RequestListParamApiEntity listParam, WeaUser user) {
        this.listParam = listParam;
        this.dimension = RequestListDimensionEnum.SUBORDINATE;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.SUBORDINATE_ALL;
        this.tabId = RequestListDimensionEnum.SUBORDINATE.getGlobalTabid();
        this.user = user;
    }

    public GetSubTodoRequestListRestCmd(RequestListParamApiEntity listParam, WeaUser user, RequestListConditionApiEntity conditionEntity) {
        this(listParam, user);
        this.conditionEntity = conditionEntity;
    }

    @Override
    public List<RequestListDataApiEntity> execute(CommandContext commandContext) {
        return this.getListData();
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListDataApiEntity> queryWrapper, String tableAlias) {
        String alias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        // 去除已关闭的数据
        queryWrapper.eq(alias + "delete_type", 0);
    }

    @Override
    public void handleRestParam(QueryWrapper<RequestListDataApiEntity> queryWrapper) {
        Long userId = listParam.getUserId();
        if (null != userId) {
            // The underling ids come from the current user object, not from the userId parameter,
            // which only decides whether the filter is applied.
            List<Long> userIdList = WflHrCommonUtil.getAllUserUnderlingsIdsByType(user, SubordinateTypeEnum.ALL_SUBORDINATES, false);
            if (userIdList.size() > 0) {
                WorkflowPageUtil.wrapperIn(queryWrapper, "t1.userid", userIdList, true);
            } else {
                // An always-false condition makes the query return an empty list, rather than
                // every row, when the user has no underlings.
                queryWrapper.apply("1=2");
            }
        } else {
            // Without a userId the result is likewise empty.
            queryWrapper.apply("1=2");
        }
        // The userId is cleared before delegating so the inherited handling sees null for it; this
        // also changes the caller's listParam object.
        listParam.setUserId(null);
        super.handleRestParam(queryWrapper);
    }

    @Override
    protected List<RequestListDataApiEntity> getList(QueryWrapper<RequestListDataApiEntity> queryWrapper, Page<RequestListDataApiEntity> page) {
        // Assigns the inherited orderList field, and the special order parameters computed from it
        // must use the same alias t1 as the filters above.
        orderList = RequestListOrderUtil.getOrderList(dimension, user, tabId, null);
        RequestOrderDaoParams orderDaoParams = RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList, user, "t1");
        return requestListRestDao.selectSubTodoList(queryWrapper, user.getUserId(), page, "", new RequestIutDaoParam(),orderList,orderDaoParams,"");
    }
}
