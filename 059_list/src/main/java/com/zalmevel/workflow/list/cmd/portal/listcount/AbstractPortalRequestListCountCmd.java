/*
 * Counts portal request-list entries for one user by running a fixed series of hooks in execute.
 * The steps are: pick a list dimension, build a query wrapper for it, add portal configuration,
 * search and user conditions, resolve the sort order, and then count. Subclasses supply each step.
 * The steps share state through the protected fields, so a later hook can read what an earlier one
 * stored, such as the dimension, the portal configuration and orderList. The hooks must run in
 * this order.
 */
package com.zalmevel.workflow.list.cmd.portal.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListOrderParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.List;
import java.util.Map;

public abstract class AbstractPortalRequestListCountCmd<T> extends AbstractCommand<T> {
    protected String compId;
    protected RequestListDimensionEnum dimension;
    protected PortalRequestListParamEntity portalListParam;
    protected List<PortalConfigEntity> portalConfig;
    protected PortalConfigEntity portalConfigEntity;
    protected String fromPage;
    protected List<RequestListOrderEntity> orderList;
    @Override
    public T execute(CommandContext commandContext) {
        // 获取数据
        beforeExecute();
        // A system page, or no page at all, with no checks takes the dimension straight from the
        // filter type. Otherwise the subclass loads the portal configuration and is expected to
        // set dimension there.
        if((fromPage==null||"systemPage".equals(fromPage))&&portalListParam.getFilterParam().getChecks()==null) {
            // 设置数据
            dimension = RequestListDimensionEnum.getDimensionByStr(portalListParam.getFilterParam().getType());
        } else {
            // 获取数据
            getPortalConfigInfo(compId);
        }
        // If no dimension could be resolved, execute returns null and no query is built or run.
        if(dimension==null) {
            return null;
        }
        QueryWrapper<T> queryWrapper = getDimensionQueryWrapper(dimension);
        // This test is the exact negation of the one above, so portal configuration is applied
        // only when getPortalConfigInfo has run and loaded it.
        if(fromPage!=null&&!"systemPage".equals(fromPage)||portalListParam.getFilterParam().getChecks()!=null) {
            handlePortalConfig(portalConfig,queryWrapper,user);
        }
        // 封装查询参数
        handleConditions(queryWrapper,portalListParam.getConditions());
        handleNewConditions(queryWrapper,portalListParam.getNewConditions(),portalListParam.isFilterIsNull(),user);
        handleUserCondition(queryWrapper,user);
        // The order is kept in a field rather than passed along, because getPortalListCount may
        // read it to choose which count query to use.
        orderList = handleOrder(portalListParam.getOrderParam());
        return getPortalListCount(queryWrapper);
    }

    /**
     * A no-op by default. It runs before the dimension is chosen, so a subclass can prepare state
     * here that the later hooks read.
     */
    protected void beforeExecute(){}



    protected abstract void getPortalConfigInfo(String compId);
    protected abstract void handlePortalConfig(List<PortalConfigEntity> portalConfig, QueryWrapper<T> queryWrapper, WeaUser user);

    protected abstract T getPortalListCount(QueryWrapper<T> queryWrapper);

    protected abstract void handleUserCondition(QueryWrapper<T> queryWrapper, WeaUser user);

    protected abstract void handleConditions(QueryWrapper<T> queryWrapper, RequestListSearchParams conditions);

    protected abstract void handleNewConditions(QueryWrapper<T> queryWrapper, Map<String, Object> newConditions, boolean filterIsNull, WeaUser user);

    protected abstract List<RequestListOrderEntity> handleOrder( List<PortalRequestListOrderParamEntity> portalOrderParam);

    protected abstract QueryWrapper<T> getDimensionQueryWrapper(RequestListDimensionEnum dimension);


}
