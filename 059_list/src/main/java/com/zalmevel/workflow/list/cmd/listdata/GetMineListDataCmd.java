/*
 * Builds the paged list of requests for the MINE dimension. It merges local request rows with
 * optional remote OFS/SDK (iut) rows and narrows them by portal component, flow center app, data
 * statistic, custom query and creation-date settings. The constructor reads paging and filter
 * values from the request params. beforeExecute resolves the portal and flow center configs, the
 * sort order and the iut setting. getQueryWrapper and parseOtherParmas add conditions to the local
 * wrapper and to ofsQueryWrapper, render the latter into ofsSqlStr, and getListOriginDataFromDao
 * then picks a query path.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.RequestOfsDefOrderEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageUidBuildDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataForSimpleQueryDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * State is shared across the overridden steps: iutSettingEntity is replaced by the result of
 * judgeOfs in beforeExecute and later read by getRequestListColumns, getQueryWrapper,
 * parseOtherParmas and getListOriginDataFromDao, so beforeExecute has to run before those methods.
 */
public class GetMineListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity> {

    // 流程中心应用配置
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    // 门户组件id
    private String compId;

    // 门户配置
    private PortalConfigEntity portalConfigEntity;

    // 流程中心配置
    private FlowCenterRequestListParamEntity flowCenterAppParams;

    // 页签
    private RequestListInitDimensionTabEnum cusTabEnum;

    // iut设置
    private RequestIutSettingEntity iutSettingEntity;

    /**
     * WHERE fragment rendered from ofsQueryWrapper; it stays empty unless the iut setting needs
     * OFS, and it reaches the DAO through RequestListDataQueryDto and the portal config's custom
     * OFS where clause.
     */
    private String ofsSqlStr = "";

    /**
     * Untyped wrapper for the remote/iut data, using the alias "reqbase" rather than "t1";
     * conditions pile up on it across getQueryWrapper and parseOtherParmas, and it is re-rendered
     * into ofsSqlStr after each addition.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();

    /**
     * Filled from the portal config or the flow center app config in beforeExecute, then read by
     * OfsDataUtil.handlePortalCondition when OFS data is queried.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

    /**
     * Built first in beforeExecute so the portal flags, portal tab and order list can be set on it
     * before judgeOfs; it is reused later for the advanced-search OFS conditions.
     */
    private RequestJudgeOfsDto ofsDto;

    /**
     * Loaded only when the src param is "myApplyEle"; it supplies the element order list for that
     * mode.
     */
    private FlowCenterSettingDbDto myApplySettingDto;

    /**
     * Runs the full mine-list query and the portal single-workflow-condition query.
     */
    @Autowired
    RequestListDataDao requestListDataDao;
    
    /**
     * Supplies the switch that enables the first-page simple query.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;

    @Autowired
    private RequestListDataForSimpleQueryDao requestListDataForSimpleQueryDao;

    //数据分析参数
    private long dataStatisticCfgId;

    /**
     * Together with dataStatisticCfgId and dataSource, copied into a DataSearchDto in
     * beforeExecute when the statistic config id is positive.
     */
    private int cfgType;

    private String dataSource;

    /**
     * Paging defaults to page 1 with 10 rows when the caller leaves them null; the workflow id
     * falls back to the advanced-search one when workflowId is not positive, e.g. workflowId 0 and
     * searchAdWorkflowid 42 gives 42.
     */
    public GetMineListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.MINE;
        this.current = (listParamVoEntity.getCurrent() == null) ? 1 : listParamVoEntity.getCurrent();
        this.pageSize = (listParamVoEntity.getPageSize() == null) ? 10 : listParamVoEntity.getPageSize();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        // 优先取workflowId，否则取高级搜索条件中的流程id
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.iutSettingEntity = new RequestIutSettingEntity();
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        // Custom query id; in getQueryWrapper it limits workflows only when no workflow id was
        // resolved above.
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));

        this.dataStatisticCfgId = DataTransUtil.getLongValue(this.params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(this.params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(this.params.get("dataSource"));

    }

    /**
     * A non-null batchOptType forces the list view when the page size is resolved and switches the
     * columns to batch mode.
     */
    public GetMineListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
        this.pageSize = (listParamVoEntity.getPageSize() == null) ? 10 : listParamVoEntity.getPageSize();
    }

    @Override
    public void beforeExecute() {
        // OFS judging data is built before the portal checks because the branches below set flags,
        // the portal tab and the order list on it.
        this.ofsDto = OfsDataUtil.generateIutDto(this.listParamVoEntity, this.user, this.batchOptType, this.dimension, true);
        // A non-empty compId loads the portal component config; the single-workflow-condition flag
        // is true only when that config has workflow conditions.
        if (StringUtils.isNotEmpty(this.compId)) {
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(this.compId);
            this.ofsDto.setFromPortal(true);
            this.ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(this.portalConfigEntity.getWfConditions()));
        }
        // A positive data statistic config id converts the statistic params into portal params
        // and, when that yields a result, replaces any portal config loaded above, resolved for
        // the user whose id was put into the DTO.
        if (this.dataStatisticCfgId > 0) {

            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(this.dataSource);
            dataSearchDto.setCfgType(this.cfgType);
            dataSearchDto.setDataStatisticCfgId(this.dataStatisticCfgId);
            dataSearchDto.setUserId(this.user.getUserId());

            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, this.user, dataSource);
            if (paramEntity != null) {
                this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }
        // 处理流程中心应用参数
        if (this.listParamVoEntity.getFlowCenterParam() != null
                && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(this.listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(this.listParamVoEntity.getFlowCenterParam(), this.flowCenterAppCfgEntity, this.dimension);
        }

        // Portal settings become the tab, the sort order and the iut config params, and the search
        // conditions are wrapped as one "and" group.
        if (this.portalConfigEntity != null) {
            this.cusTabEnum = this.portalConfigEntity.getViewType();
            this.orderList = this.portalConfigEntity.getOrderSets();
            this.iutConfigParamsEntity.setTabEnum(this.cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(this.portalConfigEntity.getSubTypes());
            this.iutConfigParamsEntity.setSourceType(this.portalConfigEntity.getSourceType());
            this.iutConfigParamsEntity.setSourceIds((this.portalConfigEntity.getSourceValues()));
            this.iutConfigParamsEntity.setDimension(this.portalConfigEntity.getCurDimension());
            this.iutConfigParamsEntity.setNewConditions(this.portalConfigEntity.getNewConditions());
            this.iutConfigParamsEntity.setFilterIsNull(this.portalConfigEntity.isFilterIsNull());
            this.iutConfigParamsEntity.setSourceIdsStr(this.portalConfigEntity.getSourceValuesStr());
            this.iutConfigParamsEntity.setFromPage(this.portalConfigEntity.getFromPage());

            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(this.portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            this.iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            this.iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
            this.ofsDto.setPortalTabEnum(this.cusTabEnum);
        }
        // Runs after the portal block, so when both apply the flow center tab and order list win;
        // only the tab, sub checks, source type and source ids are overwritten, and the other
        // portal-derived iut params stay.
        if (this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
            this.cusTabEnum = this.flowCenterAppCfgEntity.getViewTyepEnums();
            this.orderList = this.flowCenterAppCfgEntity.getOrderParams();
            this.iutConfigParamsEntity.setTabEnum(this.cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(this.flowCenterAppCfgEntity.getSubCheckEnums());
            this.iutConfigParamsEntity.setSourceType(this.flowCenterAppCfgEntity.getSourceTypeEnum());
            this.iutConfigParamsEntity.setSourceIds((this.flowCenterAppCfgEntity.getSourceValues()));
            this.ofsDto.setPortalTabEnum(this.cusTabEnum);
        }
        // 我的申请简约模式
        if("myApplyEle".equals(params.get("src"))) {
            // An empty tabid falls back to the dimension's global tab id; the element order list
            // defaults to empty when the setting yields none, and the result is appended to any
            // order already set.
            this.myApplySettingDto = RequestListCenterUtil.getUserSetting(this.dimension, DataTransUtil.null2String(this.params.get("ebCompId")), this.user);
            List<RequestListSortParamEntity> eleOrderList = Optional.ofNullable(RequestListCenterUtil.getEleOrderList(this.myApplySettingDto, this.dimension)).orElse(new ArrayList<>());
            this.orderList.addAll(RequestListOrderUtil.getOrderList(this.dimension, this.user, "".equals(DataTransUtil.null2String(this.params.get("tabid"))) ? 
                    DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(this.dimension.getDimension())) :
                    DataTransUtil.getIntValue(this.params.get("tabid")), eleOrderList));
        }
        // The order is rebuilt from scratch when none was set or when the caller passed explicit
        // sort params, so explicit sorting overrides portal, flow center and simple-mode orders;
        // at this point iutSettingEntity is still the empty one from the constructor.
        if (CollectionUtils.isEmpty(this.orderList) || !CollectionUtils.isEmpty(this.listParamVoEntity.getSortParams())) {
            this.orderList.clear();
            this.orderList.addAll(RequestListOrderUtil.getOrderList(this.dimension, this.user, "".equals(DataTransUtil.null2String(this.params.get("tabid"))) ? 
                    DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(this.dimension.getDimension())) :
                    DataTransUtil.getIntValue(this.params.get("tabid")), this.listParamVoEntity.getSortParams(), this.iutSettingEntity));
        }
        // The order must be on ofsDto before judgeOfs runs; a non-empty order list in the returned
        // iut setting then replaces the local one.
        this.ofsDto.setOrderList(this.orderList);
        this.iutSettingEntity = OfsDataUtil.judgeOfs(this.ofsDto);
        if (this.iutSettingEntity != null && !CollectionUtils.isEmpty(this.iutSettingEntity.getOrderList())) {
            this.orderList = this.iutSettingEntity.getOrderList();
        }
    }

    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        // The page uid combines dimension, flow center app id (cusMenuId when a view type is set,
        // otherwise -1), custom query id and batch type, and generatePage uses it to resolve the
        // page size.
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(this.dimension);
        RequestListPageUidBuildDto pageUidBuildDto = new RequestListPageUidBuildDto();
        pageUidBuildDto.setDimension(this.dimension);
        pageUidBuildDto.setFlowCenterAppId(this.flowCenterAppCfgEntity != null && this.flowCenterAppCfgEntity.getViewTyepEnums() != null ? DataTransUtil.getLongValue(params.get("cusMenuId")) : -1L);
        pageUidBuildDto.setCustomQueryId(this.queryId);
        pageUidBuildDto.setBatchOptType(this.batchOptType);
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(pageUidBuildDto));
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(this.dimension, this.batchOptType, this.user));
        return weaTable;
    }

    @Override
    public Page<Map<String, Object>> generatePage() {
        // Reads the page uid from weaTable, so generateWeaTable has to run first; batch operations
        // always size the page as the list view, and the mobile flag is passed through.
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(this.current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(this.pageSize));
        pageSizeBuildDto.setPageUid(this.weaTable.getPageUid());
        pageSizeBuildDto.setDimension(this.dimension);
        pageSizeBuildDto.setListView(this.batchOptType != null ? ListViewEnum.LISTVIEW_LIST : this.listView);
        pageSizeBuildDto.setMobile(this.listParamVoEntity.isMobile());
        return new Page<>(this.current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // The system name and module name columns are removed unless the iut setting asks for
        // them; with no iut setting both are removed.
        List<WeaTableColumnEntity> requestUserListColumns = RequestListColumnUtil.getRequestUserListColumns(this.dimension, this.listView,
                this.batchOptType != null, this.weaTable.isEllipsis(), this.user);
        if (this.iutSettingEntity == null || !this.iutSettingEntity.isNeedSysNameCol()) {
            requestUserListColumns.removeIf(child -> (RequestListSystemColumnEnum.SYSTEMNAME.getDataIndex()).equals(child.getDataIndex()));
        }
        if (this.iutSettingEntity == null || !this.iutSettingEntity.isNeedSdk()) {
            requestUserListColumns.removeIf(child -> (RequestListSystemColumnEnum.MODULENAME.getDataIndex()).equals(child.getDataIndex()));
        }

        return requestUserListColumns;
    }

    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {

        // The local wrapper uses alias "t1" for the request table; portal and flow center
        // conditions are added to it only when their configs apply.
        QueryWrapper<RequestListDataVoEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(this.dimension, this.params,
                this.user, "t1", 0);
        // 处理门户配置的条件
        if (this.portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(this.portalConfigEntity, this.user, queryWrapper);
        }
        // 处理流程中心应用配置的条件
        if (this.flowCenterAppCfgEntity != null
                && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(this.flowCenterAppCfgEntity, this.user, queryWrapper);
        }
        // Custom query workflow limits apply only without an explicit workflow id; the condition
        // passed to wrapperIn is whether the configured id list is non-empty.
        if (this.workflowid <= 0 && this.queryId > 0) {
            // 获取自定义设置中配置的流程， 根据自定义的queryId获取
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(this.queryId, this.user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId),
                    queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
        }
        // 远程 OFS/sdk 条件
        if (this.iutSettingEntity.isNeedOfs()) {
            OfsDataUtil.handleSearchAdCondition(this.ofsQueryWrapper, this.ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(this.ofsQueryWrapper, queryWrapper, this.iutSettingEntity, params);
            // 处理门户配置的条件
            OfsDataUtil.handlePortalCondition(this.ofsQueryWrapper, this.user, this.iutConfigParamsEntity);
            this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(this.ofsQueryWrapper);
        }
        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        // Advanced search conditions go only into the local wrapper under alias "t1".
        RequestListSearchAdUtil.parseSearchAdCondition(this.listParamVoEntity.getSearchParams(), queryWrapper, this.user, this.dimension, "t1");
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        // Local rows are filtered under "t1" and remote iut rows under "reqbase", so each date
        // bound is written once per alias.
        String tableAlias = "t1";
        String iutDataTableAlias = "reqbase";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension,
                tableAlias, this.user);

        // 创建日期范围
        DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(this.params.get("createTimeScope")));
        // The scope key becomes a two-element range, start then end; on Oracle the string bounds
        // are wrapped in TO_DATE against createdatetime, and other databases bind them directly
        // with ge/le.
        if (createTimeScope != null) {
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, createTimeScope);
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));

                this.ofsQueryWrapper.apply(iutDataTableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                this.ofsQueryWrapper.apply(iutDataTableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                queryWrapper.ge(tableAlias + ".createdatetime", dateList.get(0)).le(tableAlias + ".createdatetime", dateList.get(1));
                this.ofsQueryWrapper.ge(iutDataTableAlias + ".createdatetime", dateList.get(0));
                this.ofsQueryWrapper.le(iutDataTableAlias + ".createdatetime", dateList.get(1));
            }
            // ofsSqlStr is rendered again so that it includes the date bounds just added to
            // ofsQueryWrapper.
            if (this.iutSettingEntity.isNeedOfs()) {
                this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(this.ofsQueryWrapper);
            }
        }
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {
        // The default OFS order key is the mine creation time, and a special order string is
        // derived from the current order list for alias "t1".
        RequestListDataQueryDto queryDataDto = new RequestListDataQueryDto(formFilterSql, this.ofsSqlStr, this.orderList,
                this.iutSettingEntity.isNeedOfs(), this.user, RequestOfsDefOrderEnum.MINE_CREATEDATETIME.getOrderKey(),
                RequestListOrderUtil.getSpecialOrderStrByOrderParams(this.orderList, this.user, "t1"));
        // With portal workflow conditions, an invalid form filter returns an empty page; otherwise
        // the filter, workflow id and OFS where clause are stored on the config to build one SQL,
        // and an empty result falls through to the normal paths.
        if (this.portalConfigEntity != null && this.portalConfigEntity.isNeedWfConditionSql()) {
            // 门户配置了流程条件时，校验表单过滤条件后按流程条件拼接sql查询
            boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql,
                    this.workflowid, this.portalConfigEntity.getWfConditions());
            if (!formFilterSqlIsValid) {
                return new ArrayList<>();
            }
            this.portalConfigEntity.setMoreFormFilterSql(formFilterSql);
            this.portalConfigEntity.setMoreWfId(this.workflowid);
            this.portalConfigEntity.setCustomOfsSqlWhere(this.ofsSqlStr);
            String finalSql = PortalRequestListUtil.handleWfCondition(this.portalConfigEntity, this.user, queryWrapper);
            if (!StringUtils.isEmpty(finalSql)) {
                return this.requestListDataDao.getListBySingleWfCondition(page, this.orderList, finalSql);
            }
        }
        // Only page 1 uses the simple query, and only when the config flag parses as true; later
        // pages always use selectMineListData.
        if (page.getCurrent() == 1 && WflCommonUtil.parseBoolean(wflCommonConfig.getOpenFirstPageSimpleQuery())) {
            //开启首页简约查询模式
            return selectMineListDataForSimpleQuery(page,  queryWrapper,  queryDataDto);
        }
        return this.requestListDataDao.selectMineListData(page, queryWrapper, queryDataDto);
    }

    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData,
            List<WeaTableColumnEntity> listColumns) {

        // Works on a deep copy so the transfer step leaves the original rows untouched; the
        // returned resolve-time data is stored on the table.
        List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);
        RequestListDataResolveTimeEntity resolveTime = RequestListDataUtil.transferRequestListData(requestListDisplayData, listColumns, this.user,
                this.resolveTime, this.dimension);
        RequestListDataUtil.handleJobRequestListData(requestListDisplayData);
        this.weaTable.setResolveTime(resolveTime);
        return requestListDisplayData;
    }

    private List<RequestListDataVoEntity> selectMineListDataForSimpleQuery(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, RequestListDataQueryDto queryDataDto) {
        List<RequestListDataVoEntity> requestListDataVoEntityList = new ArrayList<>();
        if (StringUtils.isNotEmpty(queryDataDto.getFormFilterSql())) {
            // 处理表单及待办
            requestListDataVoEntityList.addAll(this.requestListDataForSimpleQueryDao.selectMineListDataForFormFilterAndTodo(page, queryWrapper, queryDataDto));
            // 处理表单及已办
            requestListDataVoEntityList.addAll(this.requestListDataForSimpleQueryDao.selectMineListDataForFormFilterAndDone(page, queryWrapper, queryDataDto));
        } else {
            // 处理待办
            requestListDataVoEntityList.addAll(this.requestListDataForSimpleQueryDao.selectMineListDataForTodo(page, queryWrapper, queryDataDto));
            // 处理已办
            requestListDataVoEntityList.addAll(this.requestListDataForSimpleQueryDao.selectMineListDataForDone(page, queryWrapper, queryDataDto));
            if (queryDataDto != null && queryDataDto.isNeedOfs()) {
                // 处理iut表的待办
                requestListDataVoEntityList.addAll(this.requestListDataForSimpleQueryDao.selectMineListDataForIutTodoData(page, queryWrapper, queryDataDto));
                // 处理iut表的已办
                requestListDataVoEntityList.addAll(this.requestListDataForSimpleQueryDao.selectMineListDataForIutDoneData(page, queryWrapper, queryDataDto));
            }
        }
        return WflCommonUtil.orderByRequestListData(requestListDataVoEntityList, WflCommonUtil.parseInt(page.getSize()), queryDataDto.getOrderList());
    }

}
