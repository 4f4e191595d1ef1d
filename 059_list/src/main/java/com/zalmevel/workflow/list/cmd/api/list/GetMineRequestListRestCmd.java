/*
 * Builds the current user's "mine" request list. The constructors fix the MINE dimension, its
 * all-flows tab and its global tab id, and the inherited getListData drives the query through the
 * two hooks below. handleDefaultCondition keeps only rows whose delete_type is 0. getList loads
 * the user's saved order settings and passes them, with the wrapper and page, to selectMineList.
 */
package com.zalmevel.workflow.list.cmd.api.list;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDaoParam;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 我的流程列表取值
 *
 */
public class GetMineRequestListRestCmd extends AbstractRequestListRestCmd<RequestListDataApiEntity> {

    public GetMineRequestListRestCmd(RequestListParamApiEntity listParam, WeaUser user) {
        this.listParam = listParam;
        this.dimension = RequestListDimensionEnum.MINE;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.MINE_FLOWALL;
        this.tabId = RequestListDimensionEnum.MINE.getGlobalTabid();
        this.user = user;
    }

    public GetMineRequestListRestCmd(RequestListParamApiEntity listParam, WeaUser user, RequestListConditionApiEntity conditionEntity) {
        // Chains to the two-argument constructor so dimension, tab and user are set first;
        // conditionEntity is the only extra state.
        this(listParam,user);
        this.conditionEntity = conditionEntity;
    }

    @Override
    public List<RequestListDataApiEntity> execute(CommandContext commandContext) {
        return this.getListData();
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListDataApiEntity> queryWrapper, String tableAlias) {
        // A null or empty alias gives the bare column "delete_type", while an alias of "t1" gives
        // "t1.delete_type".
        String alias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        // 去除已关闭的数据
        queryWrapper.eq(alias + "delete_type", 0);
    }

    @Override
    protected List<RequestListDataApiEntity> getList(QueryWrapper<RequestListDataApiEntity> queryWrapper, Page<RequestListDataApiEntity> page) {
        // The order list is kept in a local here, so this command leaves the inherited orderList
        // field untouched.
        List<RequestListOrderEntity> orderList = RequestListOrderUtil.getOrderList(dimension, user, tabId);
        return requestListRestDao.selectMineList(queryWrapper,page,orderList,"",new RequestIutDaoParam(),"");
    }
}
