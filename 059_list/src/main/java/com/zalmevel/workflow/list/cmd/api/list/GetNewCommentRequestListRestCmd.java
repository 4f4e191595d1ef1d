/*
 * Lists requests with new comments the user has not yet seen, across the ALL dimension and its
 * all-flows tab. handleDefaultCondition drops closed rows. getList adds the new-comment SQL
 * condition, then queries through selectMineList with order settings it loads itself.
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
 * 新评论的流程列表取值
 *
 */
public class GetNewCommentRequestListRestCmd extends AbstractRequestListRestCmd<RequestListDataApiEntity> {

    public GetNewCommentRequestListRestCmd(RequestListParamApiEntity listParam, WeaUser user) {
        this.listParam = listParam;
        this.user = user;
        this.dimension = RequestListDimensionEnum.ALL;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.ALL_FLOWALL;
        this.tabId = RequestListDimensionEnum.ALL.getGlobalTabid();
    }

    public GetNewCommentRequestListRestCmd(RequestListParamApiEntity listParam, WeaUser user, RequestListConditionApiEntity conditionEntity) {
        // Chaining keeps the dimension and tab setup in one place; only conditionEntity is added
        // here.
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
    /**
     * The empty body makes the ordering hook a no-op for this command; the order used is the list
     * built inside getList.
     */
    @Override
    public void handleOrder(QueryWrapper<RequestListDataApiEntity> queryWrapper) {

    }

    @Override
    protected List<RequestListDataApiEntity> getList(QueryWrapper<RequestListDataApiEntity> queryWrapper, Page<RequestListDataApiEntity> page) {
        // Keeps a row only when feedback is required (needwfback = 1), the last feedback is later
        // than the user's last view, and that feedback was not written by the row's own user. The
        // alias t1 is fixed here, so the DAO query must name that table t1.
        queryWrapper.apply("(t1.needwfback = 1 and t1.lastfeedbackdatetime > t1.viewdatetime and t1.lastfeedbackoperator != t1.userid)");
        List<RequestListOrderEntity> orderList = RequestListOrderUtil.getOrderList(dimension, user, tabId, null);
        return requestListRestDao.selectMineList(queryWrapper,page,orderList,"",new RequestIutDaoParam(),"");

    }
}
