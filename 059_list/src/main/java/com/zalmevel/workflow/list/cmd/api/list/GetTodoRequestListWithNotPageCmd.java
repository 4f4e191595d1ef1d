package com.zalmevel.workflow.list.cmd.api.list;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 待办流程列表取值 不分页
 *
 */
public class GetTodoRequestListWithNotPageCmd extends AbstractRequestListRestCmd<RequestListDataApiEntity> {


    /**
     * Unlike the other list commands here, this constructor takes conditionEntity before user, and
     * there is no overload without it.
     */
    public GetTodoRequestListWithNotPageCmd(RequestListParamApiEntity listParam,
                                            RequestListConditionApiEntity conditionEntity,
                                            WeaUser user) {
        this.listParam = listParam;
        this.dimension = RequestListDimensionEnum.TODO;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.TODO_FLOWALL;
        this.tabId = RequestListDimensionEnum.TODO.getGlobalTabid();
        this.user = user;
        this.conditionEntity = conditionEntity;
    }


    @Override
    protected List<RequestListDataApiEntity> getList(QueryWrapper<RequestListDataApiEntity> queryWrapper, Page<RequestListDataApiEntity> page) {
        List<RequestListDataApiEntity> apiEntities = requestListRestDao.selectAllTodoList(queryWrapper);
        // A null DAO result is mapped to an empty list so callers can iterate without a null
        // check; Collections.emptyList is immutable, so callers must not add to it.
        if (apiEntities == null) {
            return Collections.emptyList();
        }
        return apiEntities;
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListDataApiEntity> queryWrapper, String tableAlias) {
        // An empty alias leaves the column unprefixed.
        String alias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        // 去除已关闭的数据
        queryWrapper.eq(alias + "delete_type", 0);
    }

    @Override
    public List<RequestListDataApiEntity> execute(CommandContext commandContext) {
        return this.getListData();
    }
}
