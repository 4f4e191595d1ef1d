/*
 * Builds the paged list of requests a user follows (the attention list), as a command the
 * inherited list-data flow drives through these overrides. The constructor reads paging, workflow,
 * custom-query, portal, flow-center and statistics parameters from the request. beforeExecute
 * resolves a portal or flow-center configuration and fixes the sort order. The query wrapper
 * methods then stack base, portal, flow-center, custom-query, advanced-search and follow-time
 * conditions. getListOriginDataFromDao picks one of three DAO queries, and getListDisplayData
 * turns the rows into display form. The fields set in beforeExecute are read by every later step.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.constant.right.ModuleStrEnum;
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
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.attentionlist.RequestAttentionListDao;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @description: 关注列表构建
 */
public class GetAttentionListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity> {

    private Logger logger = LoggerFactory.getLogger(GetAttentionListDataCmd.class);

    /**
     * Starts non-null so FlowCenterAppUtil.convertParams can fill it in place; its view type
     * decides whether flow-center conditions and ordering apply.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    /**
     * Portal component id from the "compId" parameter; when non-empty, beforeExecute loads the
     * portal configuration from it.
     */
    private String compId;

    /**
     * Portal configuration from compId or from a data-statistics entry; when set, it supplies the
     * tab, the sort order and extra query conditions.
     */
    private PortalConfigEntity portalConfigEntity;

    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * Tab taken from the "tabid" parameter and replaced by the portal or flow-center view type
     * when one of those configurations applies.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    private FlowCenterSettingDbDto attenSettingDto;

    /**
     * True only when the "isFromAll" parameter is exactly "1"; the page uid and page size are then
     * keyed by the ALL dimension instead of ATTENTION.
     */
    private boolean isFormAll;

    @Autowired
    RequestAttentionListDao requestAttentionListDao;

    /**
     * A positive value means the list was opened from a data-statistics configuration; it is used
     * with cfgType and dataSource to build a portal configuration.
     */
    private long dataStatisticCfgId;

    private int cfgType;

    private String dataSource;

    @Autowired
    RequestListDataDao requestListDataDao;

    /**
     * Missing current and pageSize default to 1 and 10. The workflow id prefers "workflowId" when
     * it is positive and otherwise uses "searchAdWorkflowid": workflowId 0 and searchAdWorkflowid
     * 42 give 42. Unparsable or absent numbers are read through DataTransUtil.
     */
    public GetAttentionListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.ATTENTION;
        this.current = listParamVoEntity.getCurrent() == null ? 1 : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
        this.isFormAll = "1".equals(params.get("isFromAll"));
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    /**
     * Same setup as the two-argument constructor, and also records the batch operation type. That
     * type later forces the list view, marks the columns as batch columns and steers the DAO
     * choice.
     */
    public GetAttentionListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
    }

    /**
     * Resolves the configuration and the sort order before any query is built. The steps run in a
     * fixed order. A statistics entry replaces a compId portal configuration when conversion
     * succeeds. Flow-center settings are applied after the portal ones, so they win for the tab
     * and the order list. The "attentionEle" source appends the element's own sort settings.
     */
    @Override
    public void beforeExecute() {
        if (StringUtils.isNotEmpty(compId)) {
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
        }
        // The statistics route only replaces portalConfigEntity when conversion returns a
        // parameter entity; otherwise any compId configuration stays.
        if (dataStatisticCfgId > 0) {
            // 从数据统计配置进入
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            // 转换为门户的配置结构
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }
        // Flow-center parameters are converted only when their view type maps to one of the portal
        // tabs.
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }

        // 门户、流程中心，优先使用自定义配置排序
        if (portalConfigEntity != null) {
            this.cusTabEnum = portalConfigEntity.getViewType();
            this.orderList = portalConfigEntity.getOrderSets();
            portalConfigEntity.setTabId(DataTransUtil.null2String(params.get("tabid")));
        }
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            this.orderList = flowCenterAppCfgEntity.getOrderParams();
        }

        if ("attentionEle".equals(params.get("src"))) {
            // 关注元素，优先根据里面的排序设置排
            this.attenSettingDto = RequestListCenterUtil.getUserSetting(this.dimension, DataTransUtil.null2String(params.get("ebCompId")), user);
            List<RequestListSortParamEntity> eleOrderList = Optional.ofNullable(RequestListCenterUtil.getEleOrderList(attenSettingDto, this.dimension)).orElse(new ArrayList<>());
            // An empty "tabid" falls back to the global tab id of the attention dimension;
            // otherwise "tabid" is parsed as the tab.
            this.orderList.addAll(RequestListOrderUtil.getOrderList(this.dimension, user, "".equals(DataTransUtil.null2String(params.get("tabid"))) ? DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(this.dimension.getDimension())) : DataTransUtil.getIntValue(params.get("tabid")), eleOrderList));
        }

        // 无排序或前端传了排序参数时，使用前端传的排序设置
        if (CollectionUtils.isEmpty(this.orderList) || !CollectionUtils.isEmpty(listParamVoEntity.getSortParams())) {
            this.orderList.clear();
            // 从全部table中点出来的流程，按照all维度进行排序查询
            if ("1".equals(DataTransUtil.null2String(params.get("isFromAll")))) {
                // A row opened from the ALL tab is sorted by the ALL dimension's settings, and the
                // list is replaced rather than appended to.
                this.orderList = RequestListOrderUtil.getOrderList(RequestListDimensionEnum.ALL, user, DataTransUtil.getIntValue(params.get("tabid")+""), listParamVoEntity.getSortParams());
            } else {
                this.orderList.addAll(RequestListOrderUtil.getOrderList(this.dimension, user, "".equals(DataTransUtil.null2String(params.get("tabid"))) ? DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(this.dimension.getDimension())) : DataTransUtil.getIntValue(params.get("tabid")), listParamVoEntity.getSortParams()));
            }
        }
    }

    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(this.dimension);
        RequestListPageUidBuildDto pageUidBuildDto = new RequestListPageUidBuildDto();
        pageUidBuildDto.setDimension(this.isFormAll ? RequestListDimensionEnum.ALL : this.dimension);
        pageUidBuildDto.setFlowCenterAppId(flowCenterAppCfgEntity != null && flowCenterAppCfgEntity.getViewTyepEnums() != null ? DataTransUtil.getLongValue(this.params.get("cusMenuId")) : -1L);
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
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(Long.valueOf(current)));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(Long.valueOf(pageSize)));
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        pageSizeBuildDto.setDimension(isFormAll ? RequestListDimensionEnum.ALL : dimension);
        pageSizeBuildDto.setListView(batchOptType != null ? ListViewEnum.LISTVIEW_LIST : listView);
        pageSizeBuildDto.setMobile(listParamVoEntity.isMobile());
        return new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // The boolean passed is true in batch mode, and the column ellipsis follows the table
        // built earlier.
        return RequestListColumnUtil.getRequestUserListColumns(this.dimension, this.listView, this.batchOptType != null, weaTable.isEllipsis(), user);
    }

    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        QueryWrapper<RequestListDataVoEntity> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, "t1", 0);

        // 门户配置
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        // 流程中心
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }
        // 自定义查询
        if (workflowid <= 0 && queryId > 0) {
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
        }
        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        // The follow time lives on the "watch" alias, so this filter relies on the DAO query
        // joining a table under that name.
        String tableAlias = "t1";
        String watchTableAlias = "watch";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);
        DateKeyEnum attenTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("attenTimeScope")));// 关注时间
        if (attenTimeScope != null) {
            // The code reads index 0 as the lower bound and index 1 as the upper bound, and both
            // bounds are inclusive.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, attenTimeScope);
            // On Oracle the bounds are wrapped in TO_DATE with the pattern "YYYY-MM-DD HH24:MI:SS"
            // so add_time is compared to dates. Other databases get plain ge/le comparisons with
            // the strings.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(watchTableAlias + ".add_time >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(watchTableAlias + ".add_time <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                queryWrapper.ge(watchTableAlias + ".add_time", dateList.get(0)).le(watchTableAlias + ".add_time", dateList.get(1));
            }
        }
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {
        // 从全部tab进入且没有 workflowid 时，按自定义查询设置的流程过滤
        if ("1".equals(DataTransUtil.null2String(params.get("isFromAll"))) && this.workflowid <= 0 && queryId > 0) {
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
        }

        // Batch forward and batch submit always go to selectNewAttentionData below, whatever the
        // tab.
        boolean batchSubmit = batchOptType == RequestListBatchOptTypeEnum.BATCH_FORWARD || batchOptType == RequestListBatchOptTypeEnum.BATCH_SUBMIT;
        // 设置普通sql条件查询构建sql
        RequestListDataQueryDto queryDataDto = new RequestListDataQueryDto(this.user, this.user.getTenantKey(), formFilterSql,
                this.orderList, RequestListOrderUtil.getSpecialOrderStrByOrderParams(this.orderList, this.user, "t1"), ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName());
        // When the portal needs per-workflow conditions, an invalid form filter returns an empty
        // page without any query. A valid one is stored on the configuration together with the
        // workflow id and the current order.
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            // 对筛选条件的表单内容进行处理
            boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, workflowid, portalConfigEntity.getWfConditions());
            if (!formFilterSqlIsValid) {
                return new ArrayList<>();
            }
            portalConfigEntity.setMoreFormFilterSql(formFilterSql);
            portalConfigEntity.setMoreWfId(workflowid);
            portalConfigEntity.setOrderSets(orderList);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
            // A non-empty final SQL takes the single-workflow query instead of the attention
            // queries.
            if (!StringUtils.isEmpty(finalSql)) {
                // 门户配置项中，开启了根据一个流程id去配置更多条件的sql查询情况
                return this.requestListDataDao.getListBySingleWfCondition(page, orderList, finalSql);
            }
        }
        // 优化前关注列表走原有逻辑   优化后略过
        if(RequestListInitDimensionTabEnum.ATTENTION_NEW != RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid"))) && !batchSubmit ) {
            logger.info("关注列表，userId:{},tenantKey:{}拿到的表单SQL为：{}", user.getUserId(), user.getTenantKey(), formFilterSql);
            return requestAttentionListDao.selectAttentionData(page, queryWrapper, queryDataDto);
        }else {
            logger.info("关注列表，userId:{},tenantKey:{}拿到的表单SQL为：{}", user.getUserId(), user.getTenantKey(), formFilterSql);
            return requestAttentionListDao.selectNewAttentionData(page, queryWrapper, queryDataDto);
        }
    }

    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
        // The transforms run on the list returned by deepCopyList and not on
        // requestListOriginData; the first transform uses the columns and the table built earlier.
        List<RequestListDataVoEntity> userDataList = RequestListUtil.deepCopyList(requestListOriginData);
        RequestListDataUtil.transferUnUserRequestListData(userDataList, listColumns, user, weaTable, dimension);
        RequestListDataUtil.handleJobRequestListData(userDataList);
        return userDataList;
    }

}
