/*
 * Runs a template pipeline that builds a filtered, paged and ordered list query, then returns both
 * the fetched rows and a transformed copy for display. execute fixes the call order: the optional
 * beforeExecute hook, resolving the dimension, building the base QueryWrapper from that dimension,
 * applying portal-config, legacy, new and user filters to that same wrapper, then paging,
 * ordering, fetching and transforming. Subclasses supply every step and share intermediate state
 * through the protected fields.
 */
package com.zalmevel.workflow.list.cmd.portal.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListOrderParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListResultEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractPortalRequestListDataCmd<T> extends AbstractCommand<PortalRequestListResultEntity<T>> {

    @Autowired
    protected PortalRequestListUtil portalRequestListUtil;

    /**
     * Passed to getPortalConfigInfo when the portal-config path is taken.
     */
    protected String compId;

    /**
     * Decides which base QueryWrapper is built, and execute returns null while it is null.
     */
    protected RequestListDimensionEnum dimension;

    protected Page<T> page;

    protected List<RequestListOrderEntity> orderList;

    protected PortalRequestListParamEntity portalListParam;

    protected List<PortalConfigEntity> portalConfig;

    /**
     * Not read by execute, so it is left for subclasses to fill and use.
     */
    protected PortalConfigEntity portalConfigEntity;

    protected String fromPage;


    /**
     * portalListParam and its filter param are dereferenced without null checks, so both must be
     * set before this runs, either by the caller or in beforeExecute.
     */
    @Override
    public PortalRequestListResultEntity<T> execute(CommandContext commandContext) {
        this.beforeExecute();
        // Because && binds tighter than ||, the portal-config path is taken when fromPage is set
        // to anything other than "systemPage", or whenever checks is non-null, even on the system
        // page.
        if (fromPage != null && !"systemPage".equals(fromPage) || portalListParam.getFilterParam().getChecks() != null) {
            // This branch does not assign dimension, so dimension must already hold a value or be
            // set by getPortalConfigInfo, or execute returns null below.
            this.getPortalConfigInfo(compId);
        } else {
            dimension = RequestListDimensionEnum.getDimensionByStr(portalListParam.getFilterParam().getType());
        }
        if (dimension == null) {
            return null;
        }
        QueryWrapper<T> queryWrapper = getDimensionQueryWrapper(dimension);

        // 处理portal配置的过滤条件
        if (fromPage != null && !"systemPage".equals(fromPage) || portalListParam.getFilterParam().getChecks() != null) {
            // Uses the same condition as above, so portal filters are applied only when
            // getPortalConfigInfo ran.
            handlePortalConfig(portalConfig, queryWrapper, user);
        }

        // Each handler adds to the same wrapper, so the final query combines every filter produced
        // by these steps.
        handleConditions(queryWrapper, portalListParam.getConditions());

        handleNewConditions(queryWrapper, portalListParam.getNewConditions(), portalListParam.isFilterIsNull(), user);

        handleUserCondition(queryWrapper, user);

        // page and orderList are kept in fields as well as passed on, which lets subclasses read
        // them in later steps.
        page = handlePage(portalListParam.getPageNo(), portalListParam.getPageSize());

        orderList = handleOrder(portalListParam.getOrderParam());

        List<T> portalRequestList = this.getPortalRequestListData(queryWrapper, orderList, page);
        List<T> displayData = this.transferRequestListData(portalRequestList);
        PortalRequestListResultEntity<T> requestListResult = new PortalRequestListResultEntity<>();

        // data holds the rows as fetched, while displayData holds the result of
        // transferRequestListData.
        requestListResult.setData(portalRequestList);
        requestListResult.setDisplayData(displayData);
        return requestListResult;
    }

    /**
     * No-op hook that runs first, before any field is read, which makes it a place to set the
     * protected fields.
     */
    protected void beforeExecute() {

    }


    protected abstract void getPortalConfigInfo(String compId);


    protected abstract void handlePortalConfig(List<PortalConfigEntity> configList, QueryWrapper<T> queryWrapper, WeaUser user);


    protected abstract List<T> transferRequestListData(List<T> portalRequestList);


    protected abstract QueryWrapper<T> getDimensionQueryWrapper(RequestListDimensionEnum dimension);


    protected abstract void handleConditions(QueryWrapper<T> queryWrapper, RequestListSearchParams conditions);


    protected abstract void handleNewConditions(QueryWrapper<T> queryWrapper, Map<String, Object> newConditions, boolean filterIsNull, WeaUser user);


    protected abstract void handleUserCondition(QueryWrapper<T> queryWrapper, WeaUser user);


    protected abstract Page<T> handlePage(int pageNo, int pageSize);


    protected abstract List<RequestListOrderEntity> handleOrder(List<PortalRequestListOrderParamEntity> orderParam);


    protected abstract List<T> getPortalRequestListData(QueryWrapper<T> queryWrapper, List<RequestListOrderEntity> orderList, Page<T> page);
}
