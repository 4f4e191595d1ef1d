/*
 * Returns a page of done requests for a user. The dimension is fixed to done, the tab to
 * DONE_FLOWALL, and the tab id to the done dimension's global tab id. execute delegates to the
 * inherited getListData. handleOrder loads the order list. getList runs the done query with no
 * bound-request conditions, default data-source parameters and no form filter.
 */
package com.zalmevel.workflow.list.cmd.api.list;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDaoParam;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 获取已办流程列表Command
 *
 */
public class GetDoneRequestListRestCmd extends AbstractRequestListRestCmd<RequestListDataApiEntity> {

    public GetDoneRequestListRestCmd(RequestListParamApiEntity listParam,
                                     WeaUser user) {
        this.listParam = listParam;
        // The dimension and tab are fixed here, so unlike the custom list command no tab lookup is
        // needed.
        this.dimension = RequestListDimensionEnum.DONE;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.DONE_FLOWALL;
        this.tabId = RequestListDimensionEnum.DONE.getGlobalTabid();
        this.user = user;
    }

    public GetDoneRequestListRestCmd(RequestListParamApiEntity listParam,
                                     WeaUser user, RequestListConditionApiEntity conditionEntity) {
        // Chains to the two-argument constructor so the fixed dimension and tab are set, then adds
        // the condition entity.
        this(listParam, user);
        this.conditionEntity = conditionEntity;
    }

    @Override
    public List<RequestListDataApiEntity> execute(CommandContext commandContext) {
        return this.getListData();
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListDataApiEntity> queryWrapper, String tableAlias) {
        // 默认条件
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" :
                tableAlias + ".";
        // Only rows with delete_type 0 are kept; with an alias such as "t1", the column becomes
        // "t1.delete_type".
        queryWrapper.eq(tableAlias + "delete_type", 0);
    }

    @Override
    public void handleOrder(QueryWrapper<RequestListDataApiEntity> queryWrapper) {
        // 获取排序列表
        this.orderList = RequestListOrderUtil.getOrderList(this.dimension, this.user,
                this.tabId);
    }

    @Override
    protected List<RequestListDataApiEntity> getList(QueryWrapper<RequestListDataApiEntity> queryWrapper, Page<RequestListDataApiEntity> page) {
        // The arguments false, a fresh RequestIutDaoParam and an empty string mean: no
        // bound-request conditions, default OFS/IUT/SDK flags and no form filter SQL.
        return requestListRestDao.selectDoneList(queryWrapper, page,false,new RequestIutDaoParam(), this.orderList,"");
    }
}
