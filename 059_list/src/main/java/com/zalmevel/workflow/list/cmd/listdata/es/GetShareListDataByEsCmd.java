/*
 * Builds the shared-request list for a user by searching a remote search index and not SQL, then
 * loading the matched requests from the DAO. The constructor reads paging, workflow, custom-query,
 * portal and tab settings from the request params. beforeExecute resolves portal or flow-center
 * overrides and the sort order into the shared orderList. The search hooks then assemble a
 * DocSearchSearchEntity in steps. getSearchEntity adds quick-search and custom-query filters, and
 * the parse methods add advanced and other filters. getListOriginDataFromEs wraps everything with
 * share-permission conditions, runs the query and returns rows in index order, which
 * getListDisplayData copies and enriches for display.
 */
package com.zalmevel.workflow.list.cmd.listdata.es;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchResultEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.esearch.search.api.rest.ESRemoteSearchRest;
import com.zalmevel.eteams.fullsearch.client.enums.OrderbyOptEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.es.FlowListEsFieldEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageUidBuildDto;
import com.zalmevel.workflow.common.dto.list.share.ShareEsConditionGenerateDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.cmd.share.esgenerate.ShareEsConditionGenerateManager;
import com.zalmevel.workflow.list.dao.sharelist.RequestShareDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.es.PortalRequestListEsUtil;
import com.zalmevel.workflow.list.util.es.RequestListEsSearchAdUtil;
import com.zalmevel.workflow.list.util.es.RequestListSearchAdEsUtil;
import com.zalmevel.workflow.list.util.factory.es.RequestListEsFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Only the search-based hooks do the work here; the table, page and column hooks configure the
 * share dimension, with the whole-list dimension used where isFormAll is set.
 */
public class GetShareListDataByEsCmd extends AbstractRequestListEsDataCmd<RequestListDataVoEntity> {

    /**
     * Starts as an empty instance, not null, so the later null checks on it pass. It is handed to
     * FlowCenterAppUtil.convertParams only when the flow-center param's view type is a portal tab.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    /**
     * Portal component id from the compId param; when non-empty it triggers loading
     * portalConfigEntity in beforeExecute.
     */
    private String compId;

    /**
     * Stays null unless compId is given; when present it overrides the tab and sort order and adds
     * portal filters to the search.
     */
    private PortalConfigEntity portalConfigEntity;

    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * Initially resolved from the tabid param; beforeExecute may replace it with the portal or
     * flow-center view type, the flow-center one winning because it is applied last.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * True only when the isFromAll param equals "1"; it switches the page uid, page size and sort
     * defaults to the whole-list dimension.
     */
    private boolean isFormAll;

    @Resource
    private RequestShareDao requestShareDao;

    /**
     * Remote search service that executes the final quickSearch in getListOriginDataFromEs.
     */
    @RpcReference
    private ESRemoteSearchRest esRemoteSearchRest;

    public GetShareListDataByEsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        // Missing paging values default to page 1 with 10 rows.
        this.current = listParamVoEntity.getCurrent() == null ? 1 : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SHARE;
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        // An explicit workflowId takes precedence; otherwise the advanced-search workflow id is
        // used, so a value of 0 or less means no workflow filter.
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
        this.isFormAll = "1".equals(params.get("isFromAll"));
    }


    /**
     * Used for batch operations; batchOptType then forces list view in generatePage and is passed
     * on to the column, ellipsis and page-uid builders.
     */
    public GetShareListDataByEsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
    }

    private final Logger logger = LoggerFactory.getLogger(GetShareListDataByEsCmd.class);

    @Override
    public void beforeExecute() {
        if (StringUtils.isNotEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
        }
        // Flow-center params are converted only when their view type maps to one of the portal
        // tabs.
        if (listParamVoEntity.getFlowCenterParam() != null
                && RequestListInitDimensionTabEnum.getPortalTabs().contains(
                RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        if (portalConfigEntity != null) {
            cusTabEnum = portalConfigEntity.getViewType();
            orderList = portalConfigEntity.getOrderSets();
        }
        // Applied after the portal config, so a flow-center view type that is a portal tab
        // overrides the portal's tab and order settings.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            orderList = flowCenterAppCfgEntity.getOrderParams();
        }
        // The order list is rebuilt when nothing was configured or when the caller sent explicit
        // sort params, which replace any configured order.
        if (CollectionUtils.isEmpty(orderList) || !CollectionUtils.isEmpty(listParamVoEntity.getSortParams())) {
            orderList.clear();
            if ("1".equals(DataTransUtil.null2String(params.get("isFromAll")))) {
                // With no tabid the dimension's global tab id is used for the sort defaults, e.g.
                // an empty tabid resolves through getGlobalTabidByDimensionStr on the share
                // dimension.
                orderList.addAll(RequestListOrderUtil.getOrderList(RequestListDimensionEnum.ALL, user,
                        "".equals(DataTransUtil.null2String(params.get("tabid"))) ? DataTransUtil.getIntValue(
                                RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension())) : DataTransUtil.getIntValue(params.get("tabid")), listParamVoEntity.getSortParams()));
            } else {
                orderList.addAll(RequestListOrderUtil.getOrderList(dimension, user,
                        "".equals(DataTransUtil.null2String(params.get("tabid"))) ? DataTransUtil.getIntValue(
                                RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension())) : DataTransUtil.getIntValue(params.get("tabid")), listParamVoEntity.getSortParams()));
            }
        }
    }

    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(dimension);
        RequestListPageUidBuildDto pageUidBuildDto = new RequestListPageUidBuildDto();
        pageUidBuildDto.setDimension(isFormAll ? RequestListDimensionEnum.ALL : dimension);
        // The cusMenuId param is used as the flow-center app id only when a flow-center view type
        // was resolved; otherwise -1 is passed.
        pageUidBuildDto.setFlowCenterAppId(flowCenterAppCfgEntity != null && flowCenterAppCfgEntity.getViewTyepEnums() != null ? DataTransUtil.getLongValue(params.get("cusMenuId")) : -1);
        pageUidBuildDto.setCustomQueryId(queryId);
        pageUidBuildDto.setBatchOptType(batchOptType);
        // The page uid keys stored per-user table settings, so it must be set before generatePage,
        // which reads it back for the page size.
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(pageUidBuildDto));
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(dimension, batchOptType, user));
        return weaTable;
    }

    @Override
    public Page<Map<String, Object>> generatePage() {
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(pageSize));
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        pageSizeBuildDto.setDimension(isFormAll ? RequestListDimensionEnum.ALL : dimension);
        // Batch operations always use the plain list view regardless of the user's chosen view.
        pageSizeBuildDto.setListView(batchOptType != null ? ListViewEnum.LISTVIEW_LIST : listView);
        pageSizeBuildDto.setMobile(listParamVoEntity.isMobile());
        // The requested pageSize goes through RequestListPageUtil.getPageSize, which may
        // substitute a size for this page uid, view and device.
        return new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // The ellipsis flag comes from weaTable, so generateWeaTable must have run first.
        return RequestListColumnUtil.getRequestUserListColumns(dimension, listView, batchOptType != null, weaTable.isEllipsis(), user);
    }

    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        return null;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {
        return null;
    }


    @Override
    public DocSearchSearchEntity getSearchEntity() {
        // The base entity comes from the factory for the share dimension; its MUST list is
        // extended in place below, so later additions land in the same search.
        DocSearchSearchEntity searchEntity = RequestListEsFactory.getUserListSearchEntity(dimension, params, user, 0);
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        Map<String, Object> quickSearchDatas = listParamVoEntity.getSearchParams().getQuickSearchDatas();
        if (!quickSearchDatas.isEmpty()) {
            List<BaseConditionEntity> quickSearchList = new ArrayList<>();
            // Each quick-search entry becomes a LIKE condition on the index field mapped from its
            // key.
            quickSearchDatas.forEach((key, value) -> quickSearchList.add(new BaseConditionEntity(FlowListEsFieldEnum.getByFlowField(key), Collections.singletonList(value), QueryOpertorEnum.LIKE)));
            // The LIKE conditions are wrapped as one SHOULD group inside MUST, so a request
            // matches if any one quick-search field matches, e.g. keys for title and creator give
            // one nested OR.
            mustList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.SHOULD, quickSearchList)));
        }

        // 根据门户配置信息确定待办、已办等具体的条件
        if (portalConfigEntity != null) {
            // 待办、已办等具体的查询条件
            PortalRequestListEsUtil.handlePortalConfigCondition(portalConfigEntity, user, mustList);
        }

        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {


        }

        // 设置按查询id(自定义查询)
        if (workflowid <= 0 && queryId > 0) {
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            mustList.add(new BaseConditionEntity("workflowId", setWfIdsByQueryId, QueryOpertorEnum.IN));
        }
        return searchEntity;
    }

    @Override
    public void parseSearchAdCondition(DocSearchSearchEntity searchEntity) {
        // Advanced and quick-search conditions are appended to the same MUST list that
        // getSearchEntity built.
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        RequestListSearchAdEsUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), mustList, user, dimension, "t1");
        // 处理快捷筛选情况
        // 处理快查中的关键字
        RequestListSearchAdEsUtil.parseQuickSearchCondition(listParamVoEntity.getSearchParams(), searchEntity, mustList,
                user);
    }

    @Override
    public void parseOtherParams(DocSearchSearchEntity docSearchSearchEntity) {
        RequestListEsSearchAdUtil.parseOtherParams(docSearchSearchEntity, params, dimension, user);
    }

    @Override
    public void parseDimension(DocSearchSearchEntity searchEntity) {
    }

    //根据组装的条件，获取符合条件的requestid
    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromEs(DocSearchSearchEntity searchEntity, String formFilterSql) {

        long startTime = System.currentTimeMillis();
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        WeaResult<DocSearchResultEntity> searchRes = null;
        List<BaseConditionEntity> shouldList = new ArrayList<>();
        BaseConditionEntity shareConditionEntity = new BaseConditionEntity();
        List<BaseConditionEntity> dimensionConditions = new ArrayList<>();
        // Sort keys are translated to index field names before the filter is rebuilt, keeping the
        // order list's sequence as the sort priority.
        orderList.forEach(item -> searchEntity.putOrderByFileds(FlowListEsFieldEnum.getByFlowField(item.getOrderKey()), item.isAsc() ? OrderbyOptEnum.ASC : OrderbyOptEnum.DESC));
        // 需要筛选权限的被共享的人和被共享的角色
        ShareEsConditionGenerateDto shareEsConditionGenerateDto = new ShareEsConditionGenerateDto(0, mustList,
                DataTransUtil.null2String(user.getUserId()), "", "", "", true, true,
                true);
        shareEsConditionGenerateDto.setOrderList(orderList);
        // Builds the alternative ways the current user may have been granted access to a shared
        // request, as a list joined by SHOULD.
        List<BaseConditionEntity> shareEsPermissionCondition = ShareEsConditionGenerateManager.getShareListPermissionEsCondition(
                shareEsConditionGenerateDto, user);
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> sharePermissionCondition = new HashMap<>();
        sharePermissionCondition.put(QueryConditionRelationEnum.SHOULD, shareEsPermissionCondition);
        // Copies the current MUST filters so they can be combined with the permission group in one
        // nested condition.
        List<BaseConditionEntity> shareEsCondition = new ArrayList<>(mustList);

        shareEsCondition.add(
                new BaseConditionEntity("", null, null, sharePermissionCondition));
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> mustShareCondition = new HashMap<>();
        mustShareCondition.put(QueryConditionRelationEnum.MUST, shareEsCondition);
        shareConditionEntity.setNestingCondition(mustShareCondition);
        dimensionConditions.add(shareConditionEntity);
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> searchCondition = new HashMap<>();
        searchCondition.put(QueryConditionRelationEnum.SHOULD, dimensionConditions);
        // Replaces the whole filter: the result is SHOULD[ MUST[ all earlier filters, SHOULD[
        // permission conditions ] ] ], so every earlier filter plus at least one permission must
        // hold.
        searchEntity.setFilterCondition(searchCondition);
        searchRes = esRemoteSearchRest.quickSearch(searchEntity);
        //查询出requestBaseVo数据
        List<RequestListDataVoEntity> displayData = new ArrayList<>();
        int total = 0;
        // On a failed search total stays 0, the table total is not set and an empty list is
        // returned.
        if (searchRes.isStatus()) {
            total = DataTransUtil.getIntValue(searchRes.getData().getTotal());
            weaTable.setTotal(total);
            weaTable.setPageSize(searchEntity.getPageSize());
            weaTable.setCurrent(searchEntity.getPageNo());
        }

        logger.info("GetShareListDataByEsCmd:getData-----------{}ms", System.currentTimeMillis() - startTime);

        if (total > 0) {
            // The search returns request ids in sorted order; the DAO lookup by ids need not keep
            // that order.
            List<Long> requestIdList = searchRes.getData().getResult().stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
            List<RequestListDataVoEntity> requestBaseVoEntity = operateDao.findVoEntityByRequestIds(requestIdList, user.getTenantKey(), false);
            // The nested loop restores index order by emitting DAO rows for each id in turn; ids
            // with no DAO row are dropped.
            for (Long requestId : requestIdList) {
                for (RequestListDataVoEntity requestListDataVo : requestBaseVoEntity) {
                    if (Objects.equals(requestListDataVo.getRequestId(), requestId)) {
                        displayData.add(requestListDataVo);
                    }
                }
            }
        }
        return displayData;
    }

    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData,
                                                            List<WeaTableColumnEntity> listColumns) {
        long startTime = System.currentTimeMillis();
        // The table's row id is set to the request id so rows can be identified by request.
        requestListOriginData.forEach(item -> item.setId(item.getRequestid()));
        // Works on a deep copy so the user-specific fields added next do not alter the origin
        // list.
        List<RequestListDataVoEntity> userDataList = RequestListUtil.deepCopyList(requestListOriginData);

        // 附加不同列表类型的用户数据到显示集合中 e.g. flag
        RequestListDataUtil.transferUnUserRequestListData(userDataList, listColumns, user, weaTable,
                dimension);
        return userDataList;
    }
}
