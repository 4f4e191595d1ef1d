/*
 * Serves the workflow-list browser for recycled requests. Every data path builds a
 * RequestListParamVoEntity from RECYCLE_REQUEST dimension parameters plus search conditions. It
 * hands that entity to a RequestListDataService or RequestListTotalService obtained for the user,
 * then maps the returned row maps to RequestListDataEntity objects through one shared adapter.
 * Filtering and paging are taken from the request params map and the browser assist helper rather
 * than from the QueryWrapper and Page arguments. History lookups return an empty list.
 */
package com.zalmevel.workflow.list.cmd.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBrowserEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.cmd.browser.handler.RequestBrowserBeanHandler;
import com.zalmevel.workflow.list.services.RequestListDataService;
import com.zalmevel.workflow.list.services.RequestListTotalService;
import com.zalmevel.workflow.list.services.impl.RequestListDataServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListTotalServiceImpl;
import com.zalmevel.workflow.list.util.adapter.impl.RequestListMapResultDataEntityHandlerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程请求浏览按钮 - 已删除
 */
@Component("WorkflowDelRequestBrowserService")
@WeaBrowserTypeLink(module = "workflow/list", type = "wflDelRequest")
public class DelRequestBrowserService extends AbstractRequestBrowserService {

    private static final long serialVersionUID = 2309493244100299519L;
    /**
     * Browser type handed to RequestBrowserBeanHandler.initBrowserBean when init builds this
     * browser's base bean.
     */
    private static final RequestListBrowserEnum browserDimension = RequestListBrowserEnum.WFL_DEL;

    /**
     * Injected handler used only by init to build the browser's base bean.
     */
    @Autowired
    private RequestBrowserBeanHandler requestBrowserBeanHandler;

    /**
     * Static, so one adapter is shared by every instance and call; it turns the row maps returned
     * by the recycle list service into RequestListDataEntity objects for the given user.
     */
    private static final RequestListMapResultDataEntityHandlerAdapter dataEntityHandlerAdapter = new RequestListMapResultDataEntityHandlerAdapter();

    /**
     * Obtains a RequestListDataService for the user reloaded by id through OrgUtil.getUser, so the
     * service gets that lookup's user object rather than the WeaUser passed in; each data method
     * calls this once per request.
     */
    private RequestListDataService getRequestListRecycleDataService(WeaUser user) {
        return ServiceUtil.getService(RequestListDataServiceImpl.class, OrgUtil.getUser(user.getUserId()));
    }

    /**
     * Same lookup as above, but for the totals service that selectTotal reads its count from.
     */
    private RequestListTotalService getRequestListRecycleTotalService(WeaUser user) {
        return ServiceUtil.getService(RequestListTotalServiceImpl.class, OrgUtil.getUser(user.getUserId()));
    }

    /**
     * 获取浏览按钮基础信息
     *
     * @param params 请求参数
     * @return {@link WeaBrowserBaseBean}
     * @throws Exception 异常
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // The user comes from OrgUtil.getCurrentUserAndCheckTenant, not from params, so the tenant
        // check runs before the bean is built.
        return requestBrowserBeanHandler.initBrowserBean(browserDimension, params, OrgUtil.getCurrentUserAndCheckTenant());
    }

    /**
     * Builds the advanced search form with the recycle-specific builder. The params are passed
     * twice: once after RECYCLE_REQUEST dimension handling and once as received.
     */
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {

        // 查询条件
        return browserServiceAssist.getRecycleRequestListSearchAd(
                browserServiceAssist.handleBrowserDimensionParams(RequestListDimensionEnum.RECYCLE_REQUEST, params),
                params, OrgUtil.getCurrentUserAndCheckTenant());
    }

    /**
     * 搜索按钮自动补充数据
     *
     * @param queryWrapper DAO层查询参数
     * @param orderList    排序规则
     * @param page         分页数据
     * @param user         用户信息
     * @param formFilterSql 行数据权限控制sql
     * @param params       请求参数
     * @return {@link List<RequestListDataEntity>}
     */
    @Override
    public List<RequestListDataEntity> selectAutoCompleteData(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                             List<RequestListOrderEntity> orderList,
                                                             Page<RequestListDataEntity> page, WeaUser user,
                                                             String formFilterSql,
                                                             Map<String, Object> params) {

        // 构造搜索参数
        RequestListSearchConditionEntity searchParams = new RequestListSearchConditionEntity();
        // The typed text is matched under the recycleItemName key. When searchValue is absent the
        // value is an empty string, while a key present with a null value passes null through. The
        // singleton map cannot be modified later.
        searchParams.setQuickSearchDatas(Collections.singletonMap("recycleItemName", params.containsKey("searchValue") ?
                params.get("searchValue") : ""));
        // Search conditions are joined with AND.
        searchParams.setType("and");
        // An empty form-data object, so only the quick-search term narrows autocomplete results.
        searchParams.setFormDatas(new RequestListSearchParams());

        // 构建前置处理对象
        RequestListParamVoEntity listParamVoEntity = new RequestListParamVoEntity();
        // Dimension params are stored first. handleBrowserPageParams then adds paging to the same
        // entity, reading page settings from the raw request params.
        listParamVoEntity.setParams(browserServiceAssist.handleBrowserDimensionParams(RequestListDimensionEnum.RECYCLE_REQUEST, params));
        listParamVoEntity.setSearchParams(searchParams);
        browserServiceAssist.handleBrowserPageParams(listParamVoEntity, params);

        // Only the data list of the service result is kept; any other fields the result carries
        // are dropped here.
        List<Map<String, Object>> displayData = getRequestListRecycleDataService(user).getRecycleListData(listParamVoEntity).getData();

        // Each row map becomes a RequestListDataEntity for the given user.
        return dataEntityHandlerAdapter.handleResult(displayData, user);
    }

    /**
     * 历史浏览值数据
     *
     * @param queryWrapper DAO层查询参数
     * @param page         分页数据
     * @param user         用户信息
     * @return {@link List<RequestListDataEntity>}
     */
    @Override
    public List<RequestListDataEntity> selectHistoryBrowserData(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                               Page<RequestListDataEntity> page, WeaUser user) {

        // This browser never offers history values; a new empty mutable list is returned for any
        // input.
        return new ArrayList<>();
    }

    /**
     * 过滤浏览按钮内容
     *
     * @param queryWrapper  DAO层查询参数
     * @param page          分页数据
     * @param orderList     排序规则
     * @param formFilterSql 行数据权限控制sql
     * @param user          用户信息
     * @param params        请求参数
     * @return {@link List<RequestListDataEntity>}
     */
    @Override
    public List<RequestListDataEntity> selectBrowserData(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                        Page<RequestListDataEntity> page,
                                                        List<RequestListOrderEntity> orderList, String formFilterSql,
                                                        WeaUser user, Map<String, Object> params) {

        // 构建前置处理对象
        RequestListParamVoEntity listParamVoEntity = new RequestListParamVoEntity();
        listParamVoEntity.setParams(browserServiceAssist.handleBrowserDimensionParams(RequestListDimensionEnum.RECYCLE_REQUEST, params));
        // Unlike autocomplete, the conditions come from delBrowserSqlConditionGenerator, which is
        // given the full request params and the user instead of a single quick-search term.
        listParamVoEntity.setSearchParams(browserServiceAssist.delBrowserSqlConditionGenerator(params, user));
        browserServiceAssist.handleBrowserPageParams(listParamVoEntity, params);

        List<Map<String, Object>> displayData = getRequestListRecycleDataService(user).getRecycleListData(listParamVoEntity).getData();

        return dataEntityHandlerAdapter.handleResult(displayData, user);
    }

    /**
     * 加载已选框内容
     *
     * @param queryWrapper DAO层查询参数
     * @param orderList    排序规则
     * @param user         用户信息
     * @param destSelectIds 选中内容
     * @return {@link List<RequestListDataEntity>}
     */
    @Override
    public List<RequestListDataEntity> selectBrowserDestData(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                            List<RequestListOrderEntity> orderList, WeaUser user,
                                                            String destSelectIds) {

        // 构建前置处理对象
        RequestListParamVoEntity listParamVoEntity = new RequestListParamVoEntity();
        // A fresh empty map means no request filters reach this lookup. Only the dimension
        // defaults and the selected ids shape it.
        Map<String, Object> stringObjectMap = browserServiceAssist.handleBrowserDimensionParams(RequestListDimensionEnum.RECYCLE_REQUEST, new HashMap<>());
        // destSelectIds is stored unchanged, as one string, under the requestIds key.
        stringObjectMap.put("requestIds", destSelectIds);
        listParamVoEntity.setParams(stringObjectMap);

        // Conditions are generated from an empty map, so no search terms the user entered can hide
        // already selected items.
        listParamVoEntity.setSearchParams(browserServiceAssist.delBrowserSqlConditionGenerator(new HashMap<>(), user));
        // A fixed Page(1, 999) replaces request-driven paging, because there are no request params
        // here to read page settings from.
        listParamVoEntity.setCustomDisplayPage(new Page<>(1, 999));

        List<Map<String, Object>> displayData = getRequestListRecycleDataService(user).getRecycleListData(listParamVoEntity).getData();

        return dataEntityHandlerAdapter.handleResult(displayData, user);
    }

    /**
     * 总数
     *
     * @param queryWrapper     DAO层查询参数
     * @param user             用户信息
     * @param formFilterSql    行数据权限控制sql
     * @param params           请求参数数据
     * @return int
     */
    @Override
    public int selectTotal(QueryWrapper<RequestListDataEntity> queryWrapper, WeaUser user, String formFilterSql,
                          Map<String, Object> params) {

        // Only dimension params and search conditions are set. No paging is applied because only
        // the count is needed.
        RequestListParamVoEntity listParamVoEntity = new RequestListParamVoEntity();
        listParamVoEntity.setParams(browserServiceAssist.handleBrowserDimensionParams(RequestListDimensionEnum.RECYCLE_REQUEST, params));
        // Uses the same condition generator and params as selectBrowserData, so the count is taken
        // under the same filters as the listed rows.
        listParamVoEntity.setSearchParams(browserServiceAssist.delBrowserSqlConditionGenerator(params, user));

        // The count is read from the "total" key of the returned map and converted with
        // DataTransUtil.getIntValue.
        return DataTransUtil.getIntValue(getRequestListRecycleTotalService(user).getRecycleListTotal(listParamVoEntity).get("total"));
    }

    @Override
    public Map<String, Object> selectAssociate(WeaUser user, boolean isMobile, List<Long> workflowIdList, Map<String, Object> params) {
        return null;
    }
}
