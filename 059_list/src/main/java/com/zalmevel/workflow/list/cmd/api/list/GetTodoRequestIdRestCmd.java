package com.zalmevel.workflow.list.cmd.api.list;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 待办流程ID列表获取
 *
 */
public class GetTodoRequestIdRestCmd extends AbstractRequestListRestCmd<Long> {


    /**
     * Trigger source codes to match; null or empty means no trigger source filter is applied.
     */
    private List<Integer> triggerSourceList;


    public GetTodoRequestIdRestCmd(RequestListParamApiEntity listParamApiEntity, WeaUser user, List<Integer> triggerSourceList) {
        this.listParam = listParamApiEntity;
        this.user = user;
        this.tabId = RequestListInitDimensionTabEnum.TODO_FLOWALL.getTabid();
        this.dimension = RequestListDimensionEnum.TODO;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.TODO_FLOWALL;
        this.triggerSourceList = triggerSourceList;
        // Missing paging values default to page 1 and size 10, written back into the caller's
        // listParam, although getList itself does not page.
        if (listParam.getPageNo() == null) {
            listParam.setPageNo(1);
        }
        if (listParam.getPageSize() == null) {
            listParam.setPageSize(10);
        }
    }



    @Override
    protected void handleDefaultCondition(QueryWrapper<Long> queryWrapper, String tableAlias) {
        String alias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        // 去除已关闭的数据
        if (!"delete".equals(listParam.getChangeType())) {
            queryWrapper.eq(alias + "delete_type", 0);
        }
        // 加上对触发来源条件处理
        if (!CollectionUtils.isEmpty(triggerSourceList)) {
            queryWrapper.in(alias + "trigger_source", triggerSourceList);
        }
    }

    @Override
    protected List<Long> getList(QueryWrapper<Long> queryWrapper, Page<Long> page) {
        // 不分页，直接返回所有的流程id
        List<RequestListDataApiEntity> requestListDataApiEntities = requestListRestDao.selectTodoRequestIdList(queryWrapper);
        if (!CollectionUtils.isEmpty(requestListDataApiEntities)) {
            // Each requestid goes through DataTransUtil.getLongValue, so the result has one id per
            // returned row, in DAO order, with duplicates included.
            return requestListDataApiEntities.stream().map(child -> DataTransUtil.getLongValue(child.getRequestid())).collect(Collectors.toList());
        }
        // A null or empty DAO result gives a new, mutable empty list.
        return new ArrayList<>();
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        return this.getListData();
    }
}
