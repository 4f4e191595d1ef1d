/*
 * Builds one page of the share-dimension request list. The constructor reads paging, workflow,
 * custom-query, portal, flow-center and data-statistic inputs from the request params.
 * beforeExecute resolves any portal or flow-center configuration and settles the tab and sort
 * order, which later steps read as shared state; until it runs, portalConfigEntity stays null and
 * no portal conditions are applied. The remaining overrides build the table, page, columns and
 * query wrapper. getListOriginDataFromDao then runs one of four queries: a portal workflow
 * condition, a share target, new shares, or the default share list.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageUidBuildDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.dao.sharelist.RequestShareDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * List command for the share dimension; RequestListDataVoEntity is the row type used by the query
 * wrapper and by every DAO result.
 */
public class GetShareListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity> {

    /**
     * Starts as an empty entity that FlowCenterAppUtil.convertParams may fill in beforeExecute;
     * its view type decides whether flow-center conditions and ordering apply.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private String compId;
    /**
     * Stays null unless a compId was given or a data-statistic config resolved; while null, no
     * portal conditions or portal workflow query are used.
     */
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * Taken from the tabid param and replaced in beforeExecute by the portal or flow-center view
     * type when either applies.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    /**
     * True only when isFromAll is exactly "1"; it switches the page uid and page size lookups to
     * the ALL dimension.
     */
    private boolean isFormAll;
    // 图表cfgId
    private long dataStatisticCfgId;
    /**
     * Passed with dataSource and dataStatisticCfgId into the DataSearchDto that is built when
     * dataStatisticCfgId is positive.
     */
    private int cfgType;
    // 数据源类型
    private String dataSource;

    /**
     * Runs the share-list queries in getListOriginDataFromDao.
     */
    @Autowired
    RequestShareDao requestShareDao;
    /**
     * Used only for the portal single-workflow-condition query.
     */
    @Autowired
    RequestListDataDao requestListDataDao;

    /**
     * params must be non-null, since every later field is read from it with get.
     */
    public GetShareListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        // A missing current gives page 1 and a missing pageSize gives 10, so a call with neither
        // asks for the first ten rows.
        this.current = listParamVoEntity.getCurrent() == null ? 1 : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SHARE;
        // A positive workflowId wins; otherwise the advanced-search id is used, so workflowId 0
        // with searchAdWorkflowid 42 gives workflowid 42.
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
     * 带批量操作类型的构造
     *
     * @param listParamVoEntity
     * @param user
     * @param batchOptType
     */
    public GetShareListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        // Batch variant: reuses the full parameter parsing, then records the batch type that later
        // changes the page uid, list view, columns and query choice.
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
    }

    /**
     * Resolves the portal and flow-center configuration and the effective tab and order list; the
     * query methods below read the state set here.
     */
    @Override
    public void beforeExecute() {
        // The portal config found from the component id can be replaced below by one derived from
        // data-statistic settings.
        if (StringUtils.isNotEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
        }
        // 门户数据统计的参数
        if (dataStatisticCfgId > 0) {
            // Carries the current user's id so the statistic settings are resolved for that user.
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                // Applied only when conversion yields params, and it overwrites any config loaded
                // from compId.
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }

        // 流程中心参数为门户类型tab时转换参数
        if (listParamVoEntity.getFlowCenterParam() != null &&
                RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            // Flow-center params are converted only when their viewType maps to one of the portal
            // tabs.
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        // A portal config sets the tab and ordering and is stamped with the raw tabid param.
        if (portalConfigEntity != null) {
            cusTabEnum = portalConfigEntity.getViewType();
            this.orderList = portalConfigEntity.getOrderSets();
            portalConfigEntity.setTabId( DataTransUtil.null2String(params.get("tabid")) );
        }
        // Runs after the portal step, so when both apply the flow-center view type and order
        // params win.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            this.orderList = flowCenterAppCfgEntity.getOrderParams();
        }
        // 没配置排序或传了排序参数时，取按tab排序的规则
        if (CollectionUtils.isEmpty(orderList) || !CollectionUtils.isEmpty(listParamVoEntity.getSortParams())) {
            this.orderList.clear();
            if ("1".equals(DataTransUtil.null2String(params.get("isFromAll")))) {
                // The all view takes its order rules from the ALL dimension; an empty tabid falls
                // back to the global tab id of the share dimension.
                this.orderList.addAll(RequestListOrderUtil.getOrderList(RequestListDimensionEnum.ALL, user,
                        "".equals(DataTransUtil.null2String(params.get("tabid"))) ? DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension())) :
                                DataTransUtil.getIntValue(params.get("tabid")), listParamVoEntity.getSortParams()));
            } else {
                this.orderList.addAll(RequestListOrderUtil.getOrderList(dimension, user,
                        "".equals(DataTransUtil.null2String(params.get("tabid"))) ? DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension())) :
                                DataTransUtil.getIntValue(params.get("tabid")), listParamVoEntity.getSortParams()));
            }
        }
    }

    /**
     * The page uid combines the dimension (ALL for the all view), the cusMenuId when a flow-center
     * view type is set (else -1), the custom query id and the batch type.
     */
    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(this.dimension);
        RequestListPageUidBuildDto pageUidBuildDto = new RequestListPageUidBuildDto();
        pageUidBuildDto.setDimension(isFormAll ? RequestListDimensionEnum.ALL : dimension);
        pageUidBuildDto.setFlowCenterAppId(flowCenterAppCfgEntity != null && flowCenterAppCfgEntity.getViewTyepEnums() != null ? DataTransUtil.getLongValue(params.get("cusMenuId")) : -1L);
        pageUidBuildDto.setCustomQueryId(queryId);
        pageUidBuildDto.setBatchOptType(batchOptType);
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(pageUidBuildDto));
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(dimension, batchOptType, user));
        return weaTable;
    }

    /**
     * Reads the page uid from the inherited weaTable, so that field must already hold the table
     * built above.
     */
    @Override
    public Page<Map<String, Object>> generatePage() {
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(Long.valueOf(this.current)));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(Long.valueOf(this.pageSize)));
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        pageSizeBuildDto.setDimension(isFormAll ? RequestListDimensionEnum.ALL : dimension);
        // Batch operations always size the page as the plain list view, whatever view the user
        // chose.
        pageSizeBuildDto.setListView(batchOptType != null ? ListViewEnum.LISTVIEW_LIST : listView);
        pageSizeBuildDto.setMobile(listParamVoEntity.isMobile());
        // The requested page number is kept, but the size is whatever RequestListPageUtil returns
        // for this uid, view and device.
        return new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // Whether the column set is the batch one depends only on batchOptType being set; the
        // ellipsis flag comes from the table built earlier.
        return RequestListColumnUtil.getRequestUserListColumns(dimension, listView, batchOptType != null, weaTable.isEllipsis(), user);
    }

    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        // Base conditions for the share dimension on table alias t1; the portal and flow-center
        // conditions are added to the same wrapper.
        QueryWrapper<RequestListDataVoEntity> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, "t1", 0);
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }
        // Custom-query workflows restrict t1.workflowid only when no single workflow was requested
        // and that query has workflows set.
        if (workflowid <= 0 && queryId > 0) {
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId);
        }
        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        // 接口其余参数
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {
        // 全部 需要加上自定义查询设置中的流程
        if ("1".equals(DataTransUtil.null2String(this.params.get("isFromAll"))) &&
                workflowid <= 0 && queryId > 0) {
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
        }
        String currentUserId = String.valueOf(user.getUserId());
        // The query DTO carries the tenant, the form filter and the order list; the special order
        // string built from the same list is attached beside it.
        RequestListDataQueryDto queryDataDto = new RequestListDataQueryDto(user, user.getTenantKey(), formFilterSql, this.orderList);
        queryDataDto.setOrderDaoParams(RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList, user, "t1"));
        List<RequestListDataVoEntity> requestListDataVoEntityList = new ArrayList<>();
        RequestListSearchAdUtil.handleTestCondition("t1", queryWrapper, false);
        // 门户配置了流程条件时按流程条件查询
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            // 需要校验搜索条件和流程条件的包含关系
            boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, workflowid, portalConfigEntity.getWfConditions());
            if (!formFilterSqlIsValid) {
                return new ArrayList<>();
            }
            // 处理来自门户的自定义过滤条件(数据过滤)
            portalConfigEntity.setMoreFormFilterSql(formFilterSql);
            portalConfigEntity.setMoreWfId(workflowid);
            portalConfigEntity.setOrderSets(orderList);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
            if (!StringUtils.isEmpty(finalSql)) {
                return requestListDataDao.getListBySingleWfCondition(page, orderList, finalSql);
            }
        }
        // Both shareTargetId and shareTargetType must be present; shareType is passed along as
        // given.
        if (this.params.containsKey("shareTargetId") && this.params.containsKey("shareTargetType")) {
            // 获取共享对象的权限sql
            Object[] permissionSqlObj = ShareSqlGenerateManager.buildShareListSqlByShareTarget(queryWrapper
                    , DataTransUtil.null2String(this.params.get("shareTargetType"))
                    , DataTransUtil.null2String(this.params.get("shareTargetId"))
                    , user, DataTransUtil.null2String(this.params.get("shareType")));
            // The builder returns the permission SQL at index 0 and its bind values at index 1;
            // the local params list shadows the params field.
            String permissionSql = DataTransUtil.null2String(permissionSqlObj[0]);
            List<Object> params = (List<Object>) permissionSqlObj[1];
            requestListDataVoEntityList = requestShareDao.selectShareListByTargetType(page, permissionSql, params);
        } else if (RequestListInitDimensionTabEnum.SHARE_NEW == RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(this.params.get("tabid")))
                || RequestListBatchOptTypeEnum.BATCH_SUBMIT == batchOptType) {
            // The new-share tab and batch submit use the new-share queries; the form variant is
            // chosen whenever formFilterSql is non-empty.
            requestListDataVoEntityList = StringUtils.isEmpty(formFilterSql) ? requestShareDao.getNewShareList(queryWrapper, page, currentUserId, queryDataDto)
                    : requestShareDao.getNewShareListWithForm(queryWrapper, page, currentUserId, queryDataDto);
        } else {
            // Default share list; the special order string is computed again and passed as a
            // separate argument next to the query DTO.
            requestListDataVoEntityList = StringUtils.isEmpty(formFilterSql) ? requestShareDao.getShareList(queryWrapper, page, currentUserId, queryDataDto, RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList, user, "t1"))
                    : requestShareDao.getShareListWithForm(queryWrapper, page, currentUserId, queryDataDto, RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList, user, "t1"));
        }
        return requestListDataVoEntityList;
    }

    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
        // 为接口需要的ID赋值
        requestListOriginData.forEach(s -> s.setId(s.getRequestid()));
        // Ids are set on the origin rows before RequestListUtil.deepCopyList, and the display
        // transforms below run on the list it returns rather than on requestListOriginData.
        List<RequestListDataVoEntity> userDataList = RequestListUtil.deepCopyList(requestListOriginData);
        RequestListDataUtil.transferUnUserRequestListData(userDataList, listColumns, user, weaTable, dimension);
        RequestListDataUtil.handleJobRequestListData(userDataList);
        return userDataList;
    }
}
