/*
 * Loads the draft list of workflow requests for the current user as a series of numbered step
 * overrides of AbstractRequestListDataCmd. beforeExecute settles where settings come from: portal
 * component, data statistic config or flow center app. It fixes the order list and asks
 * OfsDataUtil whether an intelligent-engine (OFS) condition applies. generateWeaTable and
 * generatePage build the table shell and paging, the column, wrapper and search steps shape the
 * query, and the last two steps read rows and convert them for display. Later steps read fields
 * filled by earlier ones, such as weaTable, iutSettingEntity, orderList and ofsSqlStr, so the step
 * order matters.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.workflow.common.constant.list.RequestOfsDefOrderEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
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
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获得草稿列表数据
 */
public class GetDraftListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity> {

    /**
     * 流程中心应用配置
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    /**
     * 组件id
     */
    private String compId;

    /**
     * portal参数实体类
     */
    private PortalConfigEntity portalConfigEntity;

    /**
     * 流程中心应用传递的数据
     */
    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * 自定义页签枚举
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * ofs需要转换的参数
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

    /**
     * 智能设置实体类
     */
    private RequestIutSettingEntity iutSettingEntity;

    /**
     * ofs拼接的sql
     */
    private String ofsSqlStr = "";

    /**
     * ofs的查询包装器
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();

    /**
     * 判断ofs的dto
     */
    private RequestJudgeOfsDto ofsDto;

    /**
     * 流程统计id
     */
    private long dataStatisticCfgId;

    /**
     * 配置类型
     */
    private int cfgType;

    /**
     * 数据来源
     */
    private String dataSource;

    /**
     * Only getListOriginDataFromDao uses this DAO. Because it is field-injected, it is set only
     * when the container wires this instance.
     */
    @Autowired
    RequestListDataDao requestListDataDao;

    /**
     * Seeds shared state from the request. current defaults to 1 and pageSize to 10 when absent.
     * workflowid takes workflowId when it is positive, otherwise searchAdWorkflowid; for example,
     * workflowId 0 with searchAdWorkflowid 7 gives 7. The remaining ids and flags are read from
     * params for beforeExecute and getQueryWrapper.
     */
    public GetDraftListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.DRAFT;
        this.current = listParamVoEntity.getCurrent() == null ? 1 : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    /**
     * Batch-operation variant. A non-null batchOptType later forces list view in generatePage,
     * asks for batch columns in getRequestListColumns and feeds the page uid and ellipsis choice
     * in generateWeaTable.
     */
    public GetDraftListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
    }

    /**
     * 步骤1：前置方法，主要调用OFS判断是否走智能引擎模式
     */
    @Override
    public void beforeExecute() {
        /* 生成ofs的判断dto */
        this.ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, this.batchOptType, this.dimension, true);

        /* 如果组件id不为空则是从portal传递的参数 */
        if (StringUtils.isNotEmpty(compId)) {
            // A non-empty compId means the request came from a portal component, so its config is
            // loaded and the OFS dto is flagged as portal-sourced. The single-workflow-condition
            // flag is true only when the config has at least one workflow condition.
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            this.ofsDto.setFromPortal(true);
            this.ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(this.portalConfigEntity.getWfConditions()));
        }
        // A positive data statistic id builds a DataSearchDto for the current user and turns it
        // into portal parameters. When that conversion returns null, portalConfigEntity keeps
        // whatever the compId branch set. Otherwise this config replaces it.
        if (this.dataStatisticCfgId > 0) {
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (null != paramEntity) {
                this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }

        // The flow center parameters are converted into flowCenterAppCfgEntity only when their
        // viewType maps to one of the portal tabs. Otherwise the entity keeps its default state
        // from the field initializer.
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(),flowCenterAppCfgEntity,this.dimension);
        }

        // Copies the portal's tab, order sets, source filters, dimension and conditions into
        // iutConfigParamsEntity. getQueryWrapper later passes that entity to
        // OfsDataUtil.handlePortalCondition when OFS is needed.
        if (portalConfigEntity != null) {
            this.cusTabEnum = portalConfigEntity.getViewType();
            this.orderList = portalConfigEntity.getOrderSets();

            this.iutConfigParamsEntity.setTabEnum(cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            this.iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            this.iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            this.iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
            this.iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions());
            this.iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
            this.iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            this.iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());

            // The portal's condition form data is wrapped as one search condition whose parts are
            // joined with "and".
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            this.iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            this.iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());

            this.ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // Runs after the portal branch. When both apply, the flow center values overwrite
        // cusTabEnum, orderList and the tab, sub-check, source type and source id fields set
        // above, and the portal's remaining iut fields stay. The null check passes whenever the
        // field still holds its initializer value.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            this.orderList = flowCenterAppCfgEntity.getOrderParams();

            this.iutConfigParamsEntity.setTabEnum(cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            this.iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            this.iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());

            this.ofsDto.setPortalTabEnum(cusTabEnum);
        }

        /* 获得默认的排序条件 */
        if (CollectionUtils.isEmpty(this.orderList) || !CollectionUtils.isEmpty(listParamVoEntity.getSortParams())) {
            this.orderList.clear();
            this.orderList.addAll(RequestListOrderUtil.getOrderList(this.dimension, this.user, "".equals(DataTransUtil.null2String(params.get("tabid"))) ? DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(this.dimension.getDimension())) : DataTransUtil.getIntValue(params.get("tabid")), listParamVoEntity.getSortParams(), iutSettingEntity));
        }
        // The OFS dto must carry the final order list before judgeOfs runs on the next line.
        this.ofsDto.setOrderList(orderList);

        /* 判断是否走ofs */
        this.iutSettingEntity = OfsDataUtil.judgeOfs(this.ofsDto);

        /* ofs设置的排序条件优先级最高 */
        if (this.iutSettingEntity != null && !CollectionUtils.isEmpty(iutSettingEntity.getOrderList())) {
            // A non-empty order list in the OFS setting overrides every order chosen above.
            this.orderList = iutSettingEntity.getOrderList();
        }

    }

    /**
     * 步骤2：生成weaTable
     */
    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        // The table is created for the draft dimension and stored by the base command.
        // generatePage and getRequestListColumns read it back through this.weaTable.
        final WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity(this.dimension);

        RequestListPageUidBuildDto pageUidBuildDto = new RequestListPageUidBuildDto();
        pageUidBuildDto.setDimension(this.dimension);
        // The flow center app id is the cusMenuId param only when the flow center entity has a
        // view type; otherwise it is -1.
        pageUidBuildDto.setFlowCenterAppId(flowCenterAppCfgEntity != null && flowCenterAppCfgEntity.getViewTyepEnums() != null ? DataTransUtil.getLongValue(params.get("cusMenuId")) : -1);
        pageUidBuildDto.setCustomQueryId(this.queryId);
        pageUidBuildDto.setBatchOptType(batchOptType);
        // The page uid combines the dimension, app id, custom query id and batch type, and
        // generatePage passes it on to look up the page size.
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(pageUidBuildDto));

        // Rows get a checkbox selection column.
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        // The ellipsis setting chosen here is read back in getRequestListColumns through
        // weaTable.isEllipsis().
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(this.dimension, batchOptType, this.user));
        return weaTable;
    }

    /**
     * 步骤3：生成分页page
     */
    @Override
    public Page<Map<String, Object>> generatePage() {
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(this.current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(this.pageSize));
        // Depends on generateWeaTable having already set the page uid.
        pageSizeBuildDto.setPageUid(this.weaTable.getPageUid());
        pageSizeBuildDto.setDimension(this.dimension);
        // Batch mode always uses the plain list view for page sizing, whatever this.listView
        // holds.
        pageSizeBuildDto.setListView(this.batchOptType != null ? ListViewEnum.LISTVIEW_LIST : this.listView);
        pageSizeBuildDto.setMobile(this.listParamVoEntity.isMobile());
        // The page keeps the requested current page, but its size comes from RequestListPageUtil
        // and may differ from the requested pageSize.
        return new Page<>(this.current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    /**
     * 步骤4：获得请求列表的columns
     */
    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // Columns depend on dimension, list view, whether this is a batch operation, the table's
        // ellipsis flag and the user.
        List<WeaTableColumnEntity> requestUserListColumns = RequestListColumnUtil.getRequestUserListColumns(this.dimension, this.listView, this.batchOptType != null, this.weaTable.isEllipsis(), this.user);
        /* 如果不需要系统名称列 移除系统列 */
        if (this.iutSettingEntity == null || (this.iutSettingEntity != null && !this.iutSettingEntity.isNeedSysNameCol())) {
            requestUserListColumns.removeIf(child -> RequestListSystemColumnEnum.SYSTEMNAME.getDataIndex().equals(child.getDataIndex()));
        }
        /* 如果不需要sdk 则移除模块名称字段 */
        if (this.iutSettingEntity == null || !this.iutSettingEntity.isNeedSdk()) {
            // The module name column is likewise kept only when the OFS setting needs the SDK.
            requestUserListColumns.removeIf(child -> RequestListSystemColumnEnum.MODULENAME.getDataIndex().equals(child.getDataIndex()));
        }
        return requestUserListColumns;
    }

    /**
     * 步骤5：获得查询wrapper
     */
    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        // The base draft-list wrapper uses the alias "t1"; every later condition in this command
        // refers to columns through that alias.
        QueryWrapper<RequestListDataVoEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(this.dimension, this.params, this.user, "t1", 0);

        /* portal */
        if (portalConfigEntity != null) {
            // Portal conditions are appended to the same wrapper.
            PortalRequestListUtil.handlePortalConfigCondition(this.portalConfigEntity, this.user, queryWrapper);
        }
        /*流程中心应用*/
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            // Uses the same tab test as beforeExecute, so flow center conditions are added only
            // when that branch copied the app settings.
            FlowCenterAppUtil.handleFlowCenterAppCondition(this.flowCenterAppCfgEntity, this.user, queryWrapper);
        }

        /*如果是自定义查询 那么需要拼接流程*/
        if (this.workflowid <= 0 && this.queryId > 0) {
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(this.queryId, this.user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
            if (this.iutSettingEntity != null) {
                // Turning OFS off here also makes getListOriginDataFromDao pass false for the OFS
                // flag and leaves ofsSqlStr empty.
                this.iutSettingEntity.setNeedOfs(false);
            }
        }

        /* 智能设置、授权、批量操作 */
        if(iutSettingEntity != null && iutSettingEntity.isNeedOfs()){
            // OFS conditions are built in the separate ofsQueryWrapper from the dto's search,
            // batch, SDK and portal settings. handleSdkAndIutCommonCondition also receives the
            // main wrapper.
            OfsDataUtil.handleSearchAdCondition(this.ofsQueryWrapper, this.ofsDto);
            RequestListBatchOptConditionUtil.handleOfsBatchOptCondition(this.ofsQueryWrapper, this.ofsDto, this.iutSettingEntity);
            OfsDataUtil.handleSdkAndIutCommonCondition(this.ofsQueryWrapper, queryWrapper, this.iutSettingEntity, this.params);
            OfsDataUtil.handlePortalCondition(this.ofsQueryWrapper, this.user, iutConfigParamsEntity);
            // The OFS wrapper is turned into a WHERE string for the DAO query. When OFS is not
            // needed, ofsSqlStr stays "".
            this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(this.ofsQueryWrapper);
        }

        return queryWrapper;
    }

    /**
     * 步骤6：解析高级搜索的条件
     */
    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        // Advanced search parameters from the request body are applied to the main wrapper against
        // alias t1.
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, this.dimension, "t1");
    }

    /**
     * 步骤7：解析高级搜索以外的其他参数
     */
    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        // Non-advanced request params are applied to the same wrapper.
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, this.dimension, "t1",user);
        // In select-all mode with a minimum value, only requests with a larger requestid are
        // returned; for example, a minimum of 500 keeps 501 and up.
        if(listParamVoEntity.isSelectAllModel()&&listParamVoEntity.getSelectMinValue()!=null){
            queryWrapper.gt("t1.requestid",listParamVoEntity.getSelectMinValue());
        }
    }

    /**
     * 步骤8：获得分页原始数据
     * @param page                           分页
     * @param queryWrapper                   查询wrapper
     * @param formFilterSql                  筛选过滤器（表单字段）
     */
    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {
        // Bundles the form filter SQL, OFS WHERE string, order list, OFS flag, the draft default
        // order key and a special order string built from the order list for the DAO.
        RequestListDataQueryDto queryDataDto = new RequestListDataQueryDto(formFilterSql, this.ofsSqlStr, this.orderList, this.iutSettingEntity != null && this.iutSettingEntity.isNeedOfs(), this.user, RequestOfsDefOrderEnum.DRAFT_CREATEDATEMINE.getOrderKey(), RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList, this.user, "t1"));
        // Portals that need workflow-condition SQL take a separate path; an invalid form filter
        // yields an empty list without running any query.
        if (this.portalConfigEntity!=null&&this.portalConfigEntity.isNeedWfConditionSql()){
            boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql,workflowid,this.portalConfigEntity.getWfConditions());
            if(!formFilterSqlIsValid){
                return new ArrayList<>();
            }
            // These values are stored on the portal config so handleWfCondition can build the
            // final SQL from the form filter, workflow id and OFS WHERE string.
            this.portalConfigEntity.setMoreFormFilterSql(formFilterSql);
            this.portalConfigEntity.setMoreWfId(workflowid);
            this.portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);
            String finalSql = PortalRequestListUtil.handleWfCondition(this.portalConfigEntity,this.user,queryWrapper);
            // A non-empty final SQL is run through the single-workflow-condition query with the
            // same order list. An empty one falls through to the normal draft query.
            if (!StringUtils.isEmpty(finalSql)){
                return requestListDataDao.getListBySingleWfCondition(page, orderList, finalSql);
            }
        }

        return requestListDataDao.selectDraftListData(page,queryWrapper,queryDataDto);
    }

    /**
     * 步骤9：获得展示的数据
     * @param requestListOriginData     原始数据
     * @param listColumns               列
     */
    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
        // Conversion works on the list returned by deepCopyList, not on requestListOriginData
        // itself.
        List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);

        // Row values are converted for the chosen columns using the user, resolveTime and the
        // draft dimension.
        RequestListDataUtil.transferRequestListData(requestListDisplayData, listColumns, this.user, this.resolveTime, this.dimension);

        // Job-related request data is handled after the column conversion, on the same list that
        // is returned.
        RequestListDataUtil.handleJobRequestListData(requestListDisplayData);

        return requestListDisplayData;
    }
}
