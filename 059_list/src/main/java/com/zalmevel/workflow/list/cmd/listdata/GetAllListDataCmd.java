/*
 * Builds the "all requests" workflow list for one user. It reads paging, workflow, portal,
 * flow-center, reject and data-statistic inputs from the request params, then prepares ordering,
 * external (OFS) settings and the user's subordinate ids before any query runs. The overridden
 * hooks share state through fields: beforeExecute fills portalConfigEntity,
 * flowCenterAppCfgEntity, orderList, iutSettingEntity and allBeLongUser; getQueryWrapper builds
 * the main MyBatis-Plus condition and, when OFS data is needed, the separate ofsSqlStr;
 * getListOriginDataFromDao picks a DAO path; getListDisplayData post-processes the rows. So
 * beforeExecute must run first, and getQueryWrapper must run before the data fetch for ofsSqlStr
 * to be filled. On the first page a config switch replaces the single combined query with several
 * narrower queries whose results are merged and reordered in memory.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.RequestOfsDefOrderEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterRejectEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageUidBuildDto;
import com.zalmevel.workflow.common.dto.list.share.ShareSqlGenerateDto;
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
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataForSimpleQueryDao;
import com.zalmevel.workflow.list.dao.subordinate.RequestSubordinateDao;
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
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>Description: 全部流程数据列表</p>
 */
public class GetAllListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity>{

    /**
     * The only logging in this class reports the elapsed time of the share-permission query path.
     */
    private final Logger logger = LoggerFactory.getLogger(GetAllListDataCmd.class);

    /**
     * Starts as an empty instance and is filled by FlowCenterAppUtil.convertParams only when the
     * flow-center view type is a portal tab. It is never reassigned to null, so later checks
     * really depend on its view type.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    /**
     * 门户配置组件id
     */
    private String compId;

    /**
     * 门户配置信息
     */
    private PortalConfigEntity portalConfigEntity;


    /**
     * 流程中心配置组件参数
     */
    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * 自定义配置标签页
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * 资源ofs配置页
     */
    private RequestIutSettingEntity iutSettingEntity;
    /**
     * Stays empty unless getQueryWrapper finds OFS data is needed and renders ofsQueryWrapper into
     * a where string. It is then handed to the query DTO and the portal config.
     */
    private String ofsSqlStr = "";
    /**
     * Holds the conditions for external data apart from the main wrapper, so they can be rendered
     * into their own SQL fragment.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper<>();
    /**
     * Filled from the portal or flow-center config in beforeExecute and consumed by
     * OfsDataUtil.handlePortalCondition in getQueryWrapper.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    /**
     * Created at the start of beforeExecute. The later steps set the portal flag, portal tab and
     * order list on it before it is passed to OfsDataUtil.judgeOfs.
     */
    private RequestJudgeOfsDto ofsDto;

    /**
     * True only when the src param equals "rejectStatisEle". getQueryWrapper then limits the list
     * to rejected request ids, using rejectEnum and rejectDateRangeEnum, and turns OFS data off.
     */
    private boolean fromReject;
    private RequestListCenterRejectEnum rejectEnum;
    private DateKeyEnum rejectDateRangeEnum;

    /**
     * Ids of every subordinate of the user, set in beforeExecute. They widen the user list for the
     * share query and supply a user for display rows that have none.
     */
    private List<Long> allBeLongUser = new ArrayList<>();

    @Autowired
    RequestListDataDao requestListDataDao;

    @Autowired
    RequestSubordinateDao subordinateDao;

    /**
     * Set only when the src param is "fbEle". While it is null, getQueryWrapper skips the workflow
     * and type range filters.
     */
    private FlowCenterSettingDbDto fbSettingDto;

    /**
     * Remote service used to expand the configured workflow ids to all their versions.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private WflCommonConfig wflCommonConfig;
    @Autowired
    private RequestListDataForSimpleQueryDao requestListDataForSimpleQueryDao;

    /**
     * When positive, beforeExecute derives the portal configuration from a data-statistic card
     * using cfgType and dataSource.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    /**
     * The constructor requires listParamVoEntity.getParams() to be non-null, because params.get is
     * called on it at once. The page defaults to 1 and the size to 10. workflowid prefers a
     * positive workflowId over searchAdWorkflowid; for example, workflowId 0 with
     * searchAdWorkflowid 55 yields 55.
     */
    public GetAllListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.ALL;
        this.current = listParamVoEntity.getCurrent() == null ? 1L : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10L : listParamVoEntity.getPageSize();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        queryId = DataTransUtil.getLongValue(params.get("queryId"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.iutSettingEntity = new RequestIutSettingEntity();
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.fromReject = "rejectStatisEle".equals(params.get("src"));
        this.rejectEnum = RequestListCenterRejectEnum.getEnumBuKey(DataTransUtil.null2String(params.get("rejectType")));
        this.rejectDateRangeEnum = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("rejectTimeScope")));
        dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        dataSource = DataTransUtil.null2String(params.get("dataSource"));

    }

    /**
     * Same as the base constructor plus a batch operation type. A non-null batchOptType later
     * forces the list view when the page size is resolved and requests checkbox-style columns.
     */
    public GetAllListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user,
                             RequestListBatchOptTypeEnum batchOptTypeEnum) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptTypeEnum;
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10L : listParamVoEntity.getPageSize();
    }

    @Override
    public void beforeExecute() {
        // The OFS DTO is built first because the portal, flow-center and order steps below write
        // their settings onto it.
        this.ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, batchOptType, this.dimension, true);
        // A non-empty compId loads the portal component config and marks the OFS DTO as coming
        // from a portal.
        if (StringUtils.isNotEmpty(compId)) {
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
        }
        // 处理数据统计卡片上的数据
        if(dataStatisticCfgId > 0 ){
            // The card's source, type, config id and user are packed into a DataSearchDto. When
            // conversion yields parameters, the resulting portal config replaces any config loaded
            // from compId.
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity =  PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto,user,dataSource);
            if(paramEntity != null ){
                this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }

        // Flow-center parameters are converted only when their view type maps to one of the portal
        // tabs. Otherwise flowCenterAppCfgEntity stays empty.
        if(listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))){
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        // The feedback setting is looked up by the ebCompId param for the FEED_BACK dimension.
        if("fbEle".equals(params.get("src"))) {
            this.fbSettingDto = RequestListCenterUtil.getUserSetting(RequestListDimensionEnum.FEED_BACK,
                DataTransUtil.null2String(params.get("ebCompId")), user);
        }

        // A portal config supplies the tab, the order and every source, dimension and condition
        // field that the OFS filter needs.
        if(portalConfigEntity != null){
            this.cusTabEnum = portalConfigEntity.getViewType();

            this.orderList = portalConfigEntity.getOrderSets();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
            iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions());
            iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
            iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
            iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());

            // 门户配置设置查询条件
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            // The portal's stored conditions become one search condition joined with "and".
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity);

            //门户配置对应的标签页
            ofsDto.setPortalTabEnum(cusTabEnum);
            // The single-workflow-condition flag is true exactly when the portal has at least one
            // workflow condition.
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));

            // The sub-dimension id from the request becomes the portal config's tab id.
            portalConfigEntity.setTabId(DataTransUtil.null2String(params.get("subDimensionId")));
        }
        // This runs after the portal block, so when both match, the flow-center tab, order, sub
        // checks and source override the portal values. The portal-only fields set above remain.
        if(flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())){
            this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            this.orderList = flowCenterAppCfgEntity.getOrderParams();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());

            //流程中心配置对应的标签页
            ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // The order is rebuilt when no configured order exists or when the user sent sort params,
        // so explicit sorting wins over configured order. An empty tabid falls back to the global
        // tab id of the dimension.
        if (CollectionUtils.isEmpty(this.orderList) || !CollectionUtils.isEmpty(listParamVoEntity.getSortParams())) {
            this.orderList.clear();
            this.orderList.addAll(RequestListOrderUtil.getOrderList(dimension, user, "".equals(DataTransUtil.null2String(params.get("tabid"))) ?
                DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension())) : DataTransUtil.getIntValue(params.get("tabid")), listParamVoEntity.getSortParams(),
                iutSettingEntity));
        }
        // The OFS DTO must carry the final order before judgeOfs runs.
        ofsDto.setOrderList(this.orderList);
        // judgeOfs replaces iutSettingEntity. A non-empty order list from its result takes
        // precedence over every order chosen above.
        iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
        if (iutSettingEntity != null && !CollectionUtils.isEmpty(iutSettingEntity.getOrderList())) {
            this.orderList = iutSettingEntity.getOrderList();
        }
        // Collects all subordinates, not only direct ones; the last flag is passed as false.
        allBeLongUser = WflHrCommonUtil.getAllUserUnderlingsIdsByType(user, SubordinateTypeEnum.ALL_SUBORDINATES, false);
    }

    /**
     * 生成请求列表
     *
     * @return
     */
    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {

        // The page uid is derived from the dimension, flow-center app id, custom query id and
        // batch type. The app id comes from the cusMenuId param only when a flow-center view type
        // was resolved, and is -1 otherwise.
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(dimension);
        RequestListPageUidBuildDto pageUidBuildDto = new RequestListPageUidBuildDto();
        pageUidBuildDto.setDimension(dimension);
        pageUidBuildDto.setFlowCenterAppId(this.flowCenterAppCfgEntity != null && flowCenterAppCfgEntity.getViewTyepEnums() != null ? DataTransUtil.getLongValue(params.get("cusMenuId")) : -1L);
        pageUidBuildDto.setCustomQueryId(queryId);
        pageUidBuildDto.setBatchOptType(batchOptType);
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(pageUidBuildDto)); //pageUid
        weaTable.setShowCheck(true); // 是否显示多选框列
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX); // 表格的选择方式
        // Whether cells are ellipsized depends on the dimension, the batch type and the user.
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(dimension, batchOptType, user));
        return weaTable;
    }

    /**
     * 生成page
     *
     * @return
     */
    @Override
    public Page<Map<String, Object>> generatePage() {
        // Reads the inherited weaTable's page uid, so weaTable must already be populated. The page
        // number is kept as requested, while the size is resolved by RequestListPageUtil from the
        // uid, view, dimension and mobile flag.
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(pageSize));
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        pageSizeBuildDto.setDimension(dimension);
        // During batch operations the size is always looked up for the plain list view.
        pageSizeBuildDto.setListView(batchOptType != null ? ListViewEnum.LISTVIEW_LIST : listView);
        pageSizeBuildDto.setMobile(listParamVoEntity.isMobile());
        return new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    /**
     * 列表字段
     *
     * @return
     */
    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // Columns are fetched for the current view. The third argument is true whenever a batch
        // operation is active.
        List<WeaTableColumnEntity> requestUserListColumns = RequestListColumnUtil.getRequestUserListColumns(dimension,
            listView, batchOptType != null, weaTable.isEllipsis(), user);

        // The system-name column is removed unless the OFS setting exists and asks for it.
        if (iutSettingEntity == null || !iutSettingEntity.isNeedSysNameCol()) {
            requestUserListColumns.removeIf(child -> RequestListSystemColumnEnum.SYSTEMNAME.getDataIndex().equals(child.getDataIndex()));
        }
        // The module-name column is removed unless the OFS setting exists and needs SDK data.
        if (iutSettingEntity == null || !iutSettingEntity.isNeedSdk()) {
            requestUserListColumns.removeIf(child -> RequestListSystemColumnEnum.MODULENAME.getDataIndex().equals(child.getDataIndex()));
        }
        return requestUserListColumns;
    }

    /**
     * 获取queryWrapper
     *
     * @return QueryWrapper
     */
    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        // The base user-list condition uses table alias t1, which every later filter in this
        // method also uses.
        QueryWrapper<RequestListDataVoEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1", 0);
        if (fbSettingDto != null) {
            String tableAlias = "t1";
            // The feedback dataRange values act as follows: "1" keeps workflowid IN all versions
            // of the configured ids, "2" applies NOT IN, "3" keeps workflowtype IN the configured
            // types, and "4" applies NOT IN. Each applies only when its list is non-empty.
            WorkflowPageUtil.wrapperIn("1".equals(fbSettingDto.getDataRange()) && !CollectionUtils.isEmpty(fbSettingDto.getWorkflowId()),
                queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(fbSettingDto.getWorkflowId(), user.getUserId()), true);
            WorkflowPageUtil.wrapperNotIn("2".equals(fbSettingDto.getDataRange()) && !CollectionUtils.isEmpty(fbSettingDto.getWorkflowId()),
                queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(fbSettingDto.getWorkflowId(), user.getUserId()), true);
            WorkflowPageUtil.wrapperIn("3".equals(fbSettingDto.getDataRange()) && !CollectionUtils.isEmpty(fbSettingDto.getWorkflowType()),
                queryWrapper, tableAlias + ".workflowtype", fbSettingDto.getWorkflowType(), true);
            WorkflowPageUtil.wrapperNotIn("4".equals(fbSettingDto.getDataRange()) && !CollectionUtils.isEmpty(fbSettingDto.getWorkflowType()),
                queryWrapper, tableAlias + ".workflowtype", fbSettingDto.getWorkflowType(), true);
        }
        // Portal and flow-center conditions are added to the same wrapper, so both apply together
        // when both are present.
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }

        // A custom query's workflow ids restrict the list only when no explicit workflow id was
        // given.
        if (workflowid <= 0 && queryId > 0) {
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
        }

        // Rejected lists never include OFS data. When no rejected ids exist, "1=2" is applied so
        // the list is empty instead of unrestricted; for example, zero ids gives no IN clause but
        // a false condition.
        if (fromReject) {
            iutSettingEntity.setNeedOfs(false);
            List<Long> needRejectedReqIds = RequestListQueryWrapperFactory.handleRejectCondition(rejectEnum, rejectDateRangeEnum, user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(needRejectedReqIds), queryWrapper, "t1.requestid", needRejectedReqIds, true);
            queryWrapper.apply(CollectionUtils.isEmpty(needRejectedReqIds), " 1=2");
        }

        // The OFS conditions go to the separate ofsQueryWrapper, although the common SDK/IUT step
        // also receives the main wrapper. The rendered where string is kept in ofsSqlStr for the
        // data query.
        if (iutSettingEntity.isNeedOfs()) {
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        // The workflow condition handling runs before the search params are read, so anything it
        // sets on listParamVoEntity is seen by the parser.
        CustomQuerySetUtil.handleWfCondition(listParamVoEntity, workflowid);
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper){
        // Remaining request params are turned into conditions on the same t1-aliased wrapper.
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {
        List<RequestListDataVoEntity> dataVoEntityList = new ArrayList<>();
        // With no sub-dimension and the unread or new tab selected, the query is treated as
        // "dirParticipant". That sends it to the "of mine" path below instead of the
        // share-permission path.
        String subDimensionId = DataTransUtil.null2String(params.get("subDimensionId"));
        RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
        if ("".equals(subDimensionId) &&( RequestListInitDimensionTabEnum.ALL_UNREAD == tabEnum
            || RequestListInitDimensionTabEnum.ALL_FLOWNEW == tabEnum)){
            subDimensionId = "dirParticipant";
        }
        // The candidate users are all subordinates, the user, and the accessible subordinates
        // including the user's part-time jobs. The list is copied so allBeLongUser itself is not
        // changed.
        List<Long> userList = new ArrayList<>(allBeLongUser);
        userList.add(user.getUserId());

        SubordinateAcquireEntity assistAndAccessAcquireEntity = new SubordinateAcquireEntity(false, true, true);
        assistAndAccessAcquireEntity.setNeedMinePartJob(true);
        List<Long> assistAndAccessUserIdList = WflHrCommonUtil.getUserAccessibleSubordinateIds(user, assistAndAccessAcquireEntity);
        userList.addAll(assistAndAccessUserIdList);
        String customSqlSegment = queryWrapper.getCustomSqlSegment();
        // This is a plain substring test on the rendered where SQL. Any condition text containing
        // "isremark" makes the query skip the share-permission path.
        boolean hasIsRemark = customSqlSegment.contains("isremark");
        // The DTO bundles the form filter, OFS SQL, order, OFS flag, a receive-date where
        // fragment, a special order string and the flag for showing other users' data.
        RequestListDataQueryDto queryDataDto = new RequestListDataQueryDto(formFilterSql, ofsSqlStr, this.orderList, iutSettingEntity.isNeedOfs(), user,
            RequestListDataUtil.convertSqlWhere(RequestOfsDefOrderEnum.ALL_RECEIVEDATETIME.getOrderKey(), user),
            RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList, user, "t1"), iutSettingEntity.isShowOtherUserFlowData());
        // For a portal with single-workflow conditions, an invalid form filter yields an empty
        // list at once. Otherwise the context is stored on the portal config, and a non-empty
        // final SQL is run directly, bypassing both paths below.
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, this.workflowid, portalConfigEntity.getWfConditions());
            if (!formFilterSqlIsValid) {
                return new ArrayList<>();
            }

            portalConfigEntity.setMoreFormFilterSql(formFilterSql);
            portalConfigEntity.setMoreWfId(this.workflowid);
            portalConfigEntity.setOrderSets(this.orderList);
            portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);

            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
            if (!StringUtils.isEmpty(finalSql)){
                return requestListDataDao.getListBySingleWfCondition(page, this.orderList, finalSql);
            }
        }
        // The share-permission path is used unless the sub-dimension is dirParticipant, the where
        // SQL mentions isremark, or the portal tab is feedback or PORTAL_CY.
        if (!"dirParticipant".equals(subDimensionId) && !hasIsRemark &&
            (cusTabEnum == null || !new ArrayList<>(Arrays.asList(
            RequestListInitDimensionTabEnum.PORTAL_FEEDBACK, RequestListInitDimensionTabEnum.PORTAL_CY)).contains(cusTabEnum))) {
            // The share SQL is generated from the tab id, the wrapper, the user id and the form
            // filter; whether the filter is empty is passed as its own flag.
            ShareSqlGenerateDto shareSqlGenerateDto = new ShareSqlGenerateDto(DataTransUtil.getIntValue(params.get("tabid")), queryWrapper, DataTransUtil.null2String(user.getUserId()), formFilterSql, "", "", true, StringUtils.isEmpty(formFilterSql), true);
            shareSqlGenerateDto.setOrderList(this.orderList);
            String sharePermissionSql = ShareSqlGenerateManager.getShareListPermissionSql(shareSqlGenerateDto, user);
            shareSqlGenerateDto.setNeedOfsColumn(iutSettingEntity.isNeedOfs());
            long startTime = System.currentTimeMillis();
            queryDataDto.setNeedIut(iutSettingEntity.isNeedIut());
            queryDataDto.setNeedSdk(iutSettingEntity.isNeedSdk());
            // SDK module ids are sent only when SDK data is needed.
            if (iutSettingEntity.isNeedSdk()) {
                queryDataDto.setSdkModules(iutSettingEntity.getWfpSdkShowSetRpcDTO().getRangeSdkModule().stream().map(SdkModuleEnum::getId).collect(Collectors.toList()));
            }
            // Only the first page can use the split simple queries, and only when the config
            // switch parses as true; every other page uses one combined DAO query.
            if(page.getCurrent() == 1 && WflCommonUtil.parseBoolean(wflCommonConfig.getOpenFirstPageSimpleQuery())){
                    dataVoEntityList = selectAllDataForSimpleQuery(page, queryWrapper, queryDataDto, sharePermissionSql, userList);
            }else {
                dataVoEntityList = requestListDataDao.selectAllData(page, queryWrapper, queryDataDto, sharePermissionSql, userList);
            }

            logger.warn("全部审批列表执行sql耗时:{}ms", System.currentTimeMillis() - startTime);
        } else {
            // The "of mine" path uses the same first-page rule but passes neither share SQL nor
            // the user list.
            if(page.getCurrent() == 1 && WflCommonUtil.parseBoolean(wflCommonConfig.getOpenFirstPageSimpleQuery())){
                dataVoEntityList = selectAllDataOfMineForSimpleQuery(page, queryWrapper, queryDataDto);
            }else {
                dataVoEntityList = requestListDataDao.selectAllDataOfMine(page, queryWrapper, queryDataDto);
            }
        }

        // Each row's id is set to its request id before it is returned.
        dataVoEntityList.forEach(item -> item.setId(item.getRequestid()));
        return dataVoEntityList;
    }

    /**
     * 获取列表的显示数据
     *
     * @param requestListOriginData 流程列表原始数据
     * @param listColumns           流程列表columns
     * @return
     */
    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {

        // Works on a deep copy, so the original rows passed in keep their values.
        List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);
        RequestListDataUtil.transferUnUserRequestListData(requestListDisplayData, listColumns, user, weaTable, dimension);

        List<Long> requestIdList = requestListDisplayData.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        // Rows whose userid is zero or negative take a subordinate id from getRandomSub4EachReq.
        // On duplicate request ids the later entry wins; for example, request 7 returned with
        // users 12 then 15 maps to 15.
        if (!CollectionUtils.isEmpty(requestIdList) && !CollectionUtils.isEmpty(allBeLongUser)) {
            List<RequestListDataEntity> randomSub4EachReq = subordinateDao.getRandomSub4EachReq(requestIdList, allBeLongUser, user.getTenantKey());
            Map<Long, Long> randomSub4EachReqMap = randomSub4EachReq.stream().collect(Collectors.toMap(RequestListDataEntity::getRequestid, RequestListDataEntity::getUserid,
                (key1, key2) -> key2));
            for (RequestListDataVoEntity displayDatum : requestListDisplayData) {
                displayDatum.setUserid(
                    displayDatum.getUserid() <= 0 && randomSub4EachReqMap.containsKey(displayDatum.getRequestid()) ? randomSub4EachReqMap.get(displayDatum.getRequestid()) : displayDatum.getUserid()
                );
            }
        }

        RequestListDataUtil.handleJobRequestListData(requestListDisplayData);
        return requestListDisplayData;
    }


    // 全部-我的-使用简化查询
    private List<RequestListDataVoEntity> selectAllDataOfMineForSimpleQuery(IPage page,
    Wrapper<RequestListDataVoEntity> queryWrapper, RequestListDataQueryDto queryDataDto) {

        List<RequestListDataVoEntity> requestListDataVoEntityList = new ArrayList<>();

        if (StringUtils.isNotEmpty(queryDataDto.getFormFilterSql())) {
            requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataOfMineForFormFilterAndTodo(page, queryWrapper, queryDataDto));
            requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataOfMineForFormFilterAndDone(page, queryWrapper, queryDataDto));
        } else {
            requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataOfMineForTodo(page, queryWrapper, queryDataDto));
            requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataOfMineForDone(page, queryWrapper, queryDataDto));
            if (queryDataDto != null && queryDataDto.isNeedOfs()) {
                requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataOfMineForIutData(page, queryWrapper, queryDataDto));
            }
        }

        // The merged rows are ordered by the DTO's order list together with the page size, since
        // the queries each return their own slice.
        return WflCommonUtil.orderByRequestListData(requestListDataVoEntityList, WflCommonUtil.parseInt(page.getSize()), queryDataDto.getOrderList());
    }

    // 全部分页-使用简化查询
    private List<RequestListDataVoEntity> selectAllDataForSimpleQuery(IPage page,
    Wrapper<RequestListDataVoEntity> queryWrapper, RequestListDataQueryDto queryDataDto, String sharePermissionSql,
    List<Long> userList) {

        // Mirrors the "of mine" variant but also passes the share SQL and user list, and adds a
        // share query only when share SQL exists.
        List<RequestListDataVoEntity> requestListDataVoEntityList = new ArrayList<>();

        if (StringUtils.isNotEmpty(queryDataDto.getFormFilterSql())) {
            requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataForFormFilterAndTodo(page, queryWrapper, queryDataDto, sharePermissionSql, userList));
            requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataForFormFilterAndDone(page, queryWrapper, queryDataDto, sharePermissionSql, userList));
            if (StringUtils.isNotEmpty(sharePermissionSql)) {
                requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataForFormFilterAndShare(page, queryWrapper, queryDataDto, sharePermissionSql, userList));
            }
        } else {
            requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataForTodo(page, queryWrapper, queryDataDto, sharePermissionSql, userList));
            requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataForDone(page, queryWrapper, queryDataDto, sharePermissionSql, userList));
            if (StringUtils.isNotEmpty(sharePermissionSql)) {
                requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataForShare(page, queryWrapper, queryDataDto, sharePermissionSql, userList));
            }
            // The IUT and SDK queries each depend on their own flag, while the OFS done query runs
            // whenever OFS data is needed.
            if (queryDataDto != null && queryDataDto.isNeedOfs()) {
                if (queryDataDto.isNeedIut()) {
                    requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataForIutDataAndNeedIut(page, queryWrapper, queryDataDto, sharePermissionSql, userList));
                }
                if (queryDataDto.isNeedSdk()) {
                    requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataForIutDataAndNeedSdk(page, queryWrapper, queryDataDto, sharePermissionSql, userList));
                }
                requestListDataVoEntityList.addAll(requestListDataForSimpleQueryDao.selectAllDataForIutDataAndDone(page, queryWrapper, queryDataDto, sharePermissionSql, userList));
            }
        }

        // As in the "of mine" variant, the merged results are ordered by the DTO's order list
        // together with the page size.
        return WflCommonUtil.orderByRequestListData(requestListDataVoEntityList, WflCommonUtil.parseInt(page.getSize()), queryDataDto.getOrderList());
    }
}
