/*
 * Builds the request list for the "all" dimension by querying the remote search service and then
 * loading rows from the database. beforeExecute merges portal, data-analysis, flow-center and
 * feedback settings into shared fields: portalConfigEntity, cusTabEnum, orderList, ofsDto,
 * iutSettingEntity and allBeLongUser. getSearchEntity and the parse methods build a MUST filter
 * list. getListOriginDataFromEs wraps that list into SHOULD branches for to-do, done and shared
 * requests, or a single participant branch, runs quickSearch and loads rows in result order.
 * getListDisplayData fills missing handler ids from the user's subordinates. The SQL-path hooks
 * return null or do nothing here.
 */
package com.zalmevel.workflow.list.cmd.listdata.es;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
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
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.list.es.FlowListEsFieldEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterRejectEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageUidBuildDto;
import com.zalmevel.workflow.common.dto.list.share.ShareEsConditionGenerateDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.SubordinateAcquireEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.esgenerate.ShareEsConditionGenerateManager;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataForSimpleQueryDao;
import com.zalmevel.workflow.list.dao.subordinate.RequestSubordinateDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.es.OfsEsDataUtil;
import com.zalmevel.workflow.list.util.es.PortalRequestListEsUtil;
import com.zalmevel.workflow.list.util.es.RequestListEsSearchAdUtil;
import com.zalmevel.workflow.list.util.es.RequestListSearchAdEsUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.factory.es.RequestListEsFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Typed on the VO row entity; the private fields hold state that beforeExecute computes and that
 * later steps read, so beforeExecute has to run before the search and display steps.
 */
public class GetAllListDataByEsCmd extends AbstractRequestListEsDataCmd<RequestListDataVoEntity> {
    private final Logger logger = LoggerFactory.getLogger(GetAllListDataByEsCmd.class);
    @RpcReference
    private ESRemoteSearchRest esRemoteSearchRest;
    /**
     * Created at declaration and never reassigned in this class, so the null checks on it never
     * fail here; only its view-type enum decides whether flow-center handling applies.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private String compId; // 门户组件ID
    private PortalConfigEntity portalConfigEntity; // 门户参数
    private FlowCenterRequestListParamEntity flowCenterAppParams; // 流程中心应用参数
    private RequestListInitDimensionTabEnum cusTabEnum; // 页签
    private RequestIutSettingEntity iutSettingEntity; // 应用类型配置
    private String  ofsSqlStr = "";// 远端数据ofssql
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    /**
     * Filled from either the portal configuration or the flow-center configuration in
     * beforeExecute; the flow-center values are written second, so they win when both apply.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity(); // iut参数
    /**
     * Created in beforeExecute; getSearchEntity passes it to the ofs condition builders, so it is
     * null until beforeExecute has run.
     */
    private RequestJudgeOfsDto ofsDto; // ofs计算要素

    // 是否是已拒绝条件下
    private boolean fromReject;
    /**
     * Read only when fromReject is true, to pick which rejected requests and which time range
     * restrict the list.
     */
    private RequestListCenterRejectEnum rejectEnum;
    private DateKeyEnum rejectDateRangeEnum;
    /**
     * Starts empty, so when no subordinates are found, getListDisplayData skips the subordinate
     * fill and the to-do branch only gets the user and accessible subordinates.
     */
    private List<Long> allBeLongUser = new ArrayList<>(); // 登陆用户所有下属
    @Autowired
    RequestListDataDao requestListDataDao;
    @Autowired
    RequestSubordinateDao subordinateDao;
    private FlowCenterSettingDbDto fbSettingDto;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @Autowired
    private WflCommonConfig wflCommonConfig;
    @Autowired
    private RequestListDataForSimpleQueryDao requestListDataForSimpleQueryDao;

    /**
     * A value above zero makes beforeExecute convert a data-analysis configuration into a portal
     * configuration.
     */
    private long DataStatisticCfgId;//工作流数据分析预构建数据ID
    private int cfgType;// 数据分析类型
    private String dataSource;

    /**
     * Reads every request option from the params map once, so the later steps work from fields
     * rather than from the raw map.
     */
    public GetAllListDataByEsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.ALL;
        // Missing paging values default to page 1 with 10 rows per page.
        this.current = listParamVoEntity.getCurrent() == null ? 1L : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10L : listParamVoEntity.getPageSize();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
        // A positive workflowId wins; otherwise the advanced-search workflow id is used. For
        // example, workflowId 0 and searchAdWorkflowid 42 give workflowid 42.
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.iutSettingEntity = new RequestIutSettingEntity();
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        // True only when src is exactly "rejectStatisEle"; any other or missing value leaves the
        // rejected-request filter off.
        this.fromReject = "rejectStatisEle".equals(params.get("src"));
        this.rejectEnum = RequestListCenterRejectEnum.getEnumBuKey(DataTransUtil.null2String(params.get("rejectType")));
        this.rejectDateRangeEnum = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("rejectTimeScope")));
        this.DataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    /**
     * The batch type set here forces the list view in generatePage, is passed to the column and
     * ellipsis builders, and is part of the page uid.
     */
    public GetAllListDataByEsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptTypeEnum) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptTypeEnum;
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10L : listParamVoEntity.getPageSize(); //每页数据量
    }

    @Override
    public void beforeExecute() {
        // Created before the portal check because that branch sets the from-portal flag on this
        // dto.
        this.ofsDto = OfsDataUtil.generateIutDto(this.listParamVoEntity, this.user, this.batchOptType, this.dimension, true);
        if (StringUtils.isNotEmpty(this.compId)) {
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(this.compId);
            this.ofsDto.setFromPortal(true);
        }
        //数据分析配置转门户配置
        if (DataStatisticCfgId > 0) {
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(DataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }
        //流程中心应用参数转换
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), this.flowCenterAppCfgEntity, this.dimension);
        }
        // Loads the feedback-dimension user settings only for requests whose src is "fbEle", keyed
        // by the ebCompId parameter.
        if ("fbEle".equals(params.get("src"))) {
            this.fbSettingDto = RequestListCenterUtil.getUserSetting(RequestListDimensionEnum.FEED_BACK, DataTransUtil.null2String(params.get("ebCompId")), this.user);
        }
        //门户处理
        if (this.portalConfigEntity != null) {
            this.cusTabEnum = this.portalConfigEntity.getViewType();
            this.orderList = this.portalConfigEntity.getOrderSets();
            this.iutConfigParamsEntity.setTabEnum(this.cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(this.portalConfigEntity.getSubTypes());
            this.iutConfigParamsEntity.setSourceType(this.portalConfigEntity.getSourceType());
            this.iutConfigParamsEntity.setSourceIds(this.portalConfigEntity.getSourceValues());
            this.iutConfigParamsEntity.setDimension(this.portalConfigEntity.getCurDimension());
            this.iutConfigParamsEntity.setNewConditions(this.portalConfigEntity.getNewConditions());
            this.iutConfigParamsEntity.setFilterIsNull(this.portalConfigEntity.isFilterIsNull());
            this.iutConfigParamsEntity.setSourceIdsStr(this.portalConfigEntity.getSourceValuesStr());
            this.iutConfigParamsEntity.setContainSinWfCondition(this.portalConfigEntity.isNeedWfConditionSql());
            this.iutConfigParamsEntity.setFromPage(this.portalConfigEntity.getFromPage());

            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(this.portalConfigEntity.getConditions());
            // Portal form conditions are combined with "and".
            searchConditionEntity.setType("and");
            this.iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            this.ofsDto.setPortalTabEnum(this.cusTabEnum);
            // Set to true only when the portal configuration carries workflow conditions.
            this.ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(this.portalConfigEntity.getWfConditions()));
            // The portal's tab id is replaced by the subDimensionId request parameter, which can
            // be an empty string.
            this.portalConfigEntity.setTabId(DataTransUtil.null2String(this.params.get("subDimensionId")));
        }
        // Runs after the portal block, so a flow-center portal tab overrides the tab and sort
        // order that the portal set.
        if (this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
            this.cusTabEnum = this.flowCenterAppCfgEntity.getViewTyepEnums();
            this.orderList = this.flowCenterAppCfgEntity.getOrderParams();
            this.iutConfigParamsEntity.setTabEnum(this.cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(this.flowCenterAppCfgEntity.getSubCheckEnums());
            this.iutConfigParamsEntity.setSourceType(this.flowCenterAppCfgEntity.getSourceTypeEnum());
            this.iutConfigParamsEntity.setSourceIds(this.flowCenterAppCfgEntity.getSourceValues());
            this.ofsDto.setPortalTabEnum(this.cusTabEnum);
        }
        // Rebuilds the order list when nothing has set one, or when the caller sent explicit sort
        // parameters, which then override portal or flow-center ordering.
        if (CollectionUtils.isEmpty(this.orderList) || !CollectionUtils.isEmpty(listParamVoEntity.getSortParams())) {
            this.orderList.clear();
            // An empty tabid falls back to the global tab id of the current dimension; otherwise
            // the given tabid is used.
            this.orderList.addAll(RequestListOrderUtil.getOrderList(this.dimension, this.user, "".equals(DataTransUtil.null2String(this.params.get("tabid"))) ? DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(this.dimension.getDimension())) : DataTransUtil.getIntValue(this.params.get("tabid")), this.listParamVoEntity.getSortParams(), this.iutSettingEntity));
        }
        //计算ofs
        this.ofsDto.setOrderList(this.orderList);
        // The ofs decision replaces the iut setting built in the constructor; its own order list,
        // if non-empty, wins over every earlier choice.
        this.iutSettingEntity = OfsDataUtil.judgeOfs(this.ofsDto);
        if (this.iutSettingEntity != null && !CollectionUtils.isEmpty(this.iutSettingEntity.getOrderList())) {
            this.orderList = this.iutSettingEntity.getOrderList();
        }
        // Collects all subordinates of the user for the to-do branch and for the handler fill in
        // getListDisplayData.
        this.allBeLongUser = WflHrCommonUtil.getAllUserUnderlingsIdsByType(this.user, SubordinateTypeEnum.ALL_SUBORDINATES, false);
    }

    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(this.dimension);
        RequestListPageUidBuildDto pageUidBuildDto = new RequestListPageUidBuildDto();
        pageUidBuildDto.setDimension(this.dimension);
        // Uses cusMenuId as the app id only when a flow-center view type is set; otherwise -1.
        pageUidBuildDto.setFlowCenterAppId(this.flowCenterAppCfgEntity != null && this.flowCenterAppCfgEntity.getViewTyepEnums() != null ? DataTransUtil.getLongValue(this.params.get("cusMenuId")) : -1L);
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
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(Long.valueOf(this.current)));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(Long.valueOf(this.pageSize)));
        pageSizeBuildDto.setPageUid(this.weaTable.getPageUid());
        pageSizeBuildDto.setDimension(this.dimension);
        // Batch operations always use the plain list view for the page size; otherwise the current
        // list view is used.
        pageSizeBuildDto.setListView(this.batchOptType != null ? ListViewEnum.LISTVIEW_LIST : this.listView);
        pageSizeBuildDto.setMobile(this.listParamVoEntity.isMobile());
        return new Page<>(this.current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        List<WeaTableColumnEntity> requestUserListColumns = RequestListColumnUtil.getRequestUserListColumns(this.dimension, this.listView, this.batchOptType != null, this.weaTable.isEllipsis(), this.user);
        // With no iut setting, or one that does not need it, the system-name column is removed.
        if (this.iutSettingEntity == null || !this.iutSettingEntity.isNeedSysNameCol()) {
            requestUserListColumns.removeIf(child -> RequestListSystemColumnEnum.SYSTEMNAME.getDataIndex().equals(child.getDataIndex()));
        }
        // The module-name column stays only when the iut setting reports that the SDK is needed.
        if (this.iutSettingEntity == null || !this.iutSettingEntity.isNeedSdk()) {
            requestUserListColumns.removeIf(child -> RequestListSystemColumnEnum.MODULENAME.getDataIndex().equals(child.getDataIndex()));
        }
        return requestUserListColumns;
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

    /**
     * Builds the base search for the dimension and appends MUST conditions for quick search,
     * portal settings, custom query sets, rejected requests and ofs settings, in that order.
     */
    @Override
    public DocSearchSearchEntity getSearchEntity() {
        DocSearchSearchEntity searchEntity = RequestListEsFactory.getUserListSearchEntity(this.dimension, this.params, this.user, 0);

        // Later conditions are appended in place to this list, which is owned by searchEntity.
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        //快速搜索
        Map<String, Object> quickSearchDatas = this.listParamVoEntity.getSearchParams().getQuickSearchDatas();
        // Each quick-search key becomes a LIKE condition on its mapped search field; the
        // conditions are grouped under SHOULD inside one MUST element. For example, two keys give
        // one MUST entry that matches when either field matches.
        if (!quickSearchDatas.isEmpty()) {
            List<BaseConditionEntity> quickSearchList = new ArrayList<>();
            quickSearchDatas.forEach((key, value) -> {
                quickSearchList.add(new BaseConditionEntity(FlowListEsFieldEnum.getByFlowField(key), Collections.singletonList(value), QueryOpertorEnum.LIKE));
            });
            mustList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.SHOULD, quickSearchList)));
        }
        //门户处理
        if (this.portalConfigEntity != null) {
            PortalRequestListEsUtil.handlePortalConfigCondition(this.portalConfigEntity, this.user, mustList);
        }
        //流程中心应用页签
        if (this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
        }

        //处理自定义查询集合
        if (this.workflowid <= 0 && this.queryId > 0) {
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(this.queryId, this.user);
            mustList.add(new BaseConditionEntity("workflowId", setWfIdsByQueryId, QueryOpertorEnum.IN));
        }
        //处理流程中心已拒绝条件
        if (this.fromReject) {
            this.iutSettingEntity.setNeedOfs(false);
            List<Long> needRejectedReqIds = RequestListQueryWrapperFactory.handleRejectCondition(this.rejectEnum, this.rejectDateRangeEnum, this.user);
            if (!CollectionUtils.isEmpty(needRejectedReqIds)) {
                mustList.add(new BaseConditionEntity("requestId", needRejectedReqIds, QueryOpertorEnum.IN));
            } else {
                mustList.add(new BaseConditionEntity("requestId", Collections.singletonList("-9999L"), QueryOpertorEnum.EQ));
            }
        }
        // Applies both the SDK/iut setting conditions and the common conditions, driven by the ofs
        // dto and the current iut setting.
        if (this.iutSettingEntity.isNeedOfs()) {
            OfsEsDataUtil.handleSdkAndIutSettingCondition(mustList, this.ofsDto, this.params);
            OfsEsDataUtil.handleSdkAndIutCommonCondition(mustList, this.iutSettingEntity, this.params);
        }
        return searchEntity;
    }

    @Override
    public void parseSearchAdCondition(DocSearchSearchEntity searchEntity) {
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        RequestListSearchAdEsUtil.parseSearchAdCondition(this.listParamVoEntity.getSearchParams(), mustList, this.user, this.dimension, "t1");
        RequestListSearchAdEsUtil.parseQuickSearchCondition(this.listParamVoEntity.getSearchParams(), searchEntity, mustList, this.user);
    }


    @Override
    public void parseOtherParams(DocSearchSearchEntity searchEntity) {
        RequestListEsSearchAdUtil.parseOtherParams(searchEntity, this.params, this.dimension, this.user);
    }

    /**
     * Left empty because getListOriginDataFromEs builds the dimension conditions itself.
     */
    @Override
    public void parseDimension(DocSearchSearchEntity searchEntity) {
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromEs(DocSearchSearchEntity searchEntity, String formFilterSql) {
        String subDimensionId = DataTransUtil.null2String(params.get("subDimensionId"));
        RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
        // With no sub-dimension and the unread or new-flow tab, the participant sub-dimension is
        // used by default.
        if ("".equals(subDimensionId) && (RequestListInitDimensionTabEnum.ALL_UNREAD == tabEnum || RequestListInitDimensionTabEnum.ALL_FLOWNEW == tabEnum)) {
            subDimensionId = "dirParticipant";
        }
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);

        WeaResult<DocSearchResultEntity> searchRes = null;
        List<BaseConditionEntity> shouldConditionList = new ArrayList<>();
        BaseConditionEntity shareConditionEntity = new BaseConditionEntity();

        List<BaseConditionEntity> dimensionConditions = new ArrayList<>();
        // True when an earlier step already filters on operateLogData.isRemark; that also switches
        // to participant mode.
        boolean hasIsRemark = mustList.stream().anyMatch(item -> "operateLogData.isRemark".equals(item.getSearchFieldName()));
        boolean participantList = false;
        // Participant mode is chosen by the participant sub-dimension, an existing isRemark
        // filter, or the portal feedback or CY tab.
        if ("dirParticipant".equals(subDimensionId) || hasIsRemark || (cusTabEnum != null && new ArrayList<>(Arrays.asList(RequestListInitDimensionTabEnum.PORTAL_FEEDBACK, RequestListInitDimensionTabEnum.PORTAL_CY)).
                contains(cusTabEnum))) {
            participantList = true;
        }

        // Each sort key is mapped to its search field and direction before the filter is rebuilt.
        this.orderList.forEach(item -> searchEntity.putOrderByFileds(FlowListEsFieldEnum.getByFlowField(item.getOrderKey()), item.isAsc() ? OrderbyOptEnum.ASC : OrderbyOptEnum.DESC));

        //处理共享权限条件
        ShareEsConditionGenerateDto shareEsConditionGenerateDto = new ShareEsConditionGenerateDto(0, mustList, DataTransUtil.null2String(user.getUserId()), "", "", "", true, true, true);
        shareEsConditionGenerateDto.setOrderList(this.orderList);
        List<BaseConditionEntity> shareEsPermissionCondition = ShareEsConditionGenerateManager.getShareListPermissionEsCondition(shareEsConditionGenerateDto, this.user);
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> sharePermissionCondition = new HashMap<>();
        sharePermissionCondition.put(QueryConditionRelationEnum.SHOULD, shareEsPermissionCondition);
        List<BaseConditionEntity> shareEsCondition = new ArrayList<>(mustList);
        shareEsCondition.add(new BaseConditionEntity("", null, null, sharePermissionCondition));
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> mustShareCondition = new HashMap<>();
        mustShareCondition.put(QueryConditionRelationEnum.MUST, shareEsCondition);
        shareConditionEntity.setNestingCondition(mustShareCondition);

        // Separate copies let each branch add its own conditions without changing mustList or the
        // other branches.
        List<BaseConditionEntity> mustListTodoAndDone = new ArrayList<>(mustList);
        List<BaseConditionEntity> mustListTodo = new ArrayList<>(mustList);
        List<BaseConditionEntity> mustListDone = new ArrayList<>(mustList);
        List<Long> userIdList = new ArrayList<>(Collections.singletonList(this.user.getUserId()));
        // Participant mode uses one branch: the base filters plus the current user as the
        // operator's master id.
        if (participantList) {
            mustListTodoAndDone.add(new BaseConditionEntity("operateLogData.userMasterId", Collections.singletonList(this.user.getUserId()), QueryOpertorEnum.IN));
            BaseConditionEntity wfTodoAndDoneConditionEntity = new BaseConditionEntity();
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> mustTodoCondition = new HashMap<>();
            mustTodoCondition.put(QueryConditionRelationEnum.MUST, mustListTodoAndDone);
            wfTodoAndDoneConditionEntity.setNestingCondition(mustTodoCondition);
            dimensionConditions.add(wfTodoAndDoneConditionEntity);
        } else {
            // The to-do branch accepts the user, all subordinates and the subordinates the user
            // may access through assist, access or part-time jobs.
            userIdList.addAll(allBeLongUser);
            SubordinateAcquireEntity assistAndAccessAcquireEntity = new SubordinateAcquireEntity(false, true, true);
            assistAndAccessAcquireEntity.setNeedMinePartJob(true);
            List<Long> assistAndAccessUserIdList = WflHrCommonUtil.getUserAccessibleSubordinateIds(this.user, assistAndAccessAcquireEntity);
            userIdList.addAll(assistAndAccessUserIdList);
            mustListTodo.add(new BaseConditionEntity("operateLogData.employeeId", userIdList, QueryOpertorEnum.IN));
            // To-do rows need an isRemark code below the codes from this lookup; done rows need
            // one at or above the second lookup's codes, and only for the user's own master id.
            List<Integer> todoOperateRemarkList = OperateRemarkEnum.getOperateIsRemarkCompareId(100, false, false).stream().map(OperateRemarkEnum::getCode).collect(Collectors.toList());
            mustListTodo.add(new BaseConditionEntity("operateLogData.isRemark", todoOperateRemarkList, QueryOpertorEnum.LT));
            mustListDone.add(new BaseConditionEntity("operateLogData.userMasterId", Collections.singletonList(this.user.getUserId()), QueryOpertorEnum.EQ));
            List<Integer> doneOperateRemarkList = OperateRemarkEnum.getOperateIsRemarkCompareId(100, true, true).stream().map(OperateRemarkEnum::getCode).collect(Collectors.toList());
            mustListDone.add(new BaseConditionEntity("operateLogData.isRemark", doneOperateRemarkList, QueryOpertorEnum.GTE));

            BaseConditionEntity wfTodoConditionEntity = new BaseConditionEntity();
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> mustTodoCondition = new HashMap<>();
            mustTodoCondition.put(QueryConditionRelationEnum.MUST, mustListTodo);
            wfTodoConditionEntity.setNestingCondition(mustTodoCondition);

            BaseConditionEntity wfDoneConditionEntity = new BaseConditionEntity();
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> mustDoneCondition = new HashMap<>();
            mustDoneCondition.put(QueryConditionRelationEnum.MUST, mustListDone);
            wfDoneConditionEntity.setNestingCondition(mustDoneCondition);

            dimensionConditions.add(wfTodoConditionEntity);
            dimensionConditions.add(wfDoneConditionEntity);
            // The share branch is added only outside participant mode, so participant lists show
            // no shared-only requests.
            dimensionConditions.add(shareConditionEntity);
        }

        // The original MUST list is dropped from the top level; every branch carries its own copy,
        // so a request appears if it matches any branch.
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> searchCondition = new HashMap<>();
        searchCondition.put(QueryConditionRelationEnum.SHOULD, dimensionConditions);
        searchEntity.setFilterCondition(searchCondition);
        searchRes = this.esRemoteSearchRest.quickSearch(searchEntity);

        List<RequestListDataVoEntity> displayData = new ArrayList<>();
        int total = 0;
        // On a failed search the total stays 0 and an empty list is returned without touching the
        // table paging.
        if (searchRes.isStatus()) {
            total = DataTransUtil.getIntValue(searchRes.getData().getTotal());
            this.weaTable.setPageSize(searchEntity.getPageSize());
            this.weaTable.setCurrent(searchEntity.getPageNo());
        }
        if (total > 0) {
            // Result ids keep the search service's order; the outer loop walks them so rows come
            // out in that order, whatever order the DAO returns them in.
            List<Long> searchResIdList = searchRes.getData().getResult().stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
            List<RequestListDataVoEntity> requestBaseVoEntity = this.operateDao.findVoEntityByRequestIds(searchResIdList, this.user.getTenantKey(), true);

            for (Long searchResId : searchResIdList) {
                for (RequestListDataVoEntity requestListDataVo : requestBaseVoEntity) {
                    // A row matches on its numeric request id, or on a request code equal to the
                    // id written as text.
                    if (Objects.equals(requestListDataVo.getRequestId(), searchResId)) {
                        displayData.add(requestListDataVo);
                    }
                    if (Objects.equals(requestListDataVo.getRequestCode(), DataTransUtil.null2String(searchResId))) {
                        displayData.add(requestListDataVo);
                    }
                }
            }
        }
        return displayData;
    }

    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
        List<RequestListDataVoEntity> displayData = requestListOriginData;
        RequestListDataUtil.transferUnUserRequestListData(displayData, listColumns, this.user, this.weaTable, this.dimension);

        List<Long> requestIdList = displayData.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        // Skips the subordinate lookup when there are no rows or the user has no subordinates.
        if (!CollectionUtils.isEmpty(requestIdList) && !CollectionUtils.isEmpty(this.allBeLongUser)) {
            List<RequestListDataEntity> randomSub4EachReq = this.subordinateDao.getRandomSub4EachReq(requestIdList, this.allBeLongUser, this.user.getTenantKey());
            // When the DAO returns several rows for one request, the last one wins. For example,
            // (7, 11) then (7, 12) gives request 7 the user 12.
            Map<Long, Long> randomSub4EachReqMap = randomSub4EachReq.stream().collect(Collectors.toMap(RequestListDataEntity::getRequestid, RequestListDataEntity::getUserid, (key1, key2) -> key2));
            for (RequestListDataVoEntity displayDatum : displayData) {
                // Only rows whose userid is zero or negative get a subordinate; rows with a
                // positive userid keep it.
                displayDatum.setUserid(displayDatum.getUserid() <= 0 && randomSub4EachReqMap.containsKey(displayDatum.getRequestid()) ? randomSub4EachReqMap.get(displayDatum.getRequestid()) : displayDatum.getUserid());
            }
        }
        //工作汇报
        RequestListDataUtil.handleJobRequestListData(displayData);
        return displayData;
    }


}
