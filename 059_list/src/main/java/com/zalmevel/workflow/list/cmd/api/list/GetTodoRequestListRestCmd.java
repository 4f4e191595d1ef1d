package com.zalmevel.workflow.list.cmd.api.list;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestOrderDaoParams;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDaoParam;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 待办流程列表取值
 *
 */
public class GetTodoRequestListRestCmd extends AbstractRequestListRestCmd<RequestListDataApiEntity> {

    public GetTodoRequestListRestCmd(RequestListParamApiEntity listParam, WeaUser user) {
        this.listParam = listParam;
        this.dimension = RequestListDimensionEnum.TODO;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.TODO_FLOWALL;
        this.tabId = RequestListDimensionEnum.TODO.getGlobalTabid();
        this.user = user;
    }

    public GetTodoRequestListRestCmd(RequestListParamApiEntity listParam, WeaUser user, RequestListConditionApiEntity conditionEntity) {
        // The two-argument constructor sets dimension, tab and user; this one adds only
        // conditionEntity.
        this(listParam, user);
        this.conditionEntity = conditionEntity;
    }

    @Override
    public List<RequestListDataApiEntity> execute(CommandContext commandContext) {
        return this.getListData();
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListDataApiEntity> queryWrapper, String tableAlias) {
        // A null or empty alias yields plain delete_type; any other alias is prefixed with a dot,
        // as in t1.delete_type.
        String alias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        // 去除已关闭的数据
        queryWrapper.eq(alias + "delete_type", 0);
    }

    @Override
    public void handleOrder(QueryWrapper<RequestListDataApiEntity> queryWrapper) {
        // Stored in the shared field rather than a local because getList reads it later.
        orderList = RequestListOrderUtil.getOrderList(dimension, user, tabId);
    }

    @Override
    protected List<RequestListDataApiEntity> getList(QueryWrapper<RequestListDataApiEntity> queryWrapper, Page<RequestListDataApiEntity> page) {
        // getList depends on handleOrder having run first; otherwise orderList holds whatever
        // value the field had before, and the order parameters are computed from that.
        RequestOrderDaoParams orderDaoParams = RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList, user, "t1");
        return requestListRestDao.selectTodoList(queryWrapper, page, false,new RequestIutDaoParam(),orderList,orderDaoParams,"");
    }
}
