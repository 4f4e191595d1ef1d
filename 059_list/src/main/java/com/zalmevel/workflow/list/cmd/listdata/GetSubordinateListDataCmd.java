/*
 * Loads one page of workflow requests for the subordinate list dimension by overriding the hooks
 * of a list-data template command. The constructors read paging, workflow, custom-query and
 * statistics parameters. beforeExecute resolves any portal or flow-center view settings into the
 * shared orderList, ofsDto and iutConfigParamsEntity, then computes iutSettingEntity and the
 * current user's subordinate ids. getQueryWrapper and getListOriginDataFromDao dereference
 * iutSettingEntity, and getListDisplayData uses the subordinate ids, so beforeExecute must run
 * before them. generatePage and getRequestListColumns read the inherited weaTable field, so it
 * must already hold the table built by generateWeaTable.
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
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageUidBuildDto;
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
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.dao.subordinate.RequestSubordinateDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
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
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @Description 下属列表数据
 **/
public class GetSubordinateListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity>{
    /**
     * Starts non-null, so the later null checks on it always pass; convertParams fills it only
     * when the flow-center view type is a portal tab.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private String compId;
    /**
     * Stays null unless compId is non-empty, or a statistics config id yields a portal parameter
     * entity; while null, every portal branch is skipped.
     */
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * Set from the portal config and then overwritten by the flow-center config when both apply,
     * because the flow-center block runs second in beforeExecute.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    /**
     * Null until beforeExecute runs judgeOfs; getQueryWrapper and getListOriginDataFromDao call
     * methods on it without a null check.
     */
    private RequestIutSettingEntity iutSettingEntity;
    /**
     * Remains empty unless getQueryWrapper decides ofs data is needed and renders ofsQueryWrapper
     * into SQL; the value is then passed to the DAO query.
     */
    private String ofsSqlStr = "";
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    private RequestJudgeOfsDto ofsDto;
    /**
     * Ids of all subordinates of the current user; getListDisplayData uses them to fill in
     * requests whose user id is missing.
     */
    private List<Long> subordinateUserIds = new ArrayList<>();
    @Autowired
    RequestListDataDao requestListDataDao;
    @Autowired
    RequestSubordinateDao subordinateDao;
    /**
     * Statistics config id; only a value above 0 triggers the statistics-based portal lookup in
     * beforeExecute, which also uses cfgType and dataSource.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;


    /**
     * Page defaults are current 1 and page size 10 when not given. The workflow id prefers
     * workflowId and falls back to searchAdWorkflowid, e.g. workflowId 0 and searchAdWorkflowid 42
     * give workflowid 42.
     */
    public GetSubordinateListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SUBORDINATE;
        this.current = listParamVoEntity.getCurrent() == null ? 1 : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
        long workflowId = DataTransUtil.getLongValue(this.params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(this.params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.compId = DataTransUtil.null2String(this.params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.queryId = DataTransUtil.getLongValue(this.params.get("queryId"));
        this.dataStatisticCfgId = DataTransUtil.getLongValue(this.params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(this.params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(this.params.get("dataSource"));
    }

    public GetSubordinateListDataCmd(long subordinateId, RequestListParamVoEntity listParamVoEntity, WeaUser user){
        this(listParamVoEntity, user);
        // Stores the subordinate id in the params map that the query-wrapper factory and the
        // other-params parser receive later.
        this.params.put("subordinateId", subordinateId);
    }

    //批量操作构造函数
    public GetSubordinateListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType){
        this(listParamVoEntity, user);
        // Assigned after delegating, so the batch type is set on top of the ordinary
        // initialisation; a non-null value forces list view in generatePage.
        this.batchOptType = batchOptType;
    }

    //批量操作构造函数
    public GetSubordinateListDataCmd(long subordinateId, RequestListParamVoEntity listParamVoEntity, WeaUser user
            , RequestListBatchOptTypeEnum batchOptType){
        this(subordinateId, listParamVoEntity, user);
        this.batchOptType = batchOptType;
    }

    /**
     * @description //执行前的准备工作
     * @return void
     */
    @Override
    public void beforeExecute() {
        // The ofs DTO is built first because the portal and flow-center steps below set flags and
        // the tab enum on it before judgeOfs reads it.
        this.ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, batchOptType, dimension, true);
        this.ofsDto.setSelectedSubId(DataTransUtil.getLongValue(params.get("selectedSubId")));
        //自定义门户
        if(StringUtils.isNotEmpty(compId)){
            // A portal with non-empty workflow conditions marks the DTO as a
            // single-workflow-condition portal.
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }

        // A statistics config can replace the portal config loaded by compId; when the converted
        // parameter entity is null, the earlier value is kept.
        if (dataStatisticCfgId > 0) {
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }
        //门户中的视图
        if(listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(
                RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))){
            // Flow-center parameters are converted into flowCenterAppCfgEntity only when their
            // view type maps to one of the portal tabs.
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        //自定义门户
        if(portalConfigEntity != null){
            // Copies the portal's view, order, source and filter settings into the ofs config; the
            // portal's conditions are wrapped as one search condition combined with "and".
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
            iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }
        //门户中的视图
        if(flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())){
            // Runs after the portal block, so a flow-center view overrides the portal's tab enum
            // and order list.
            this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            this.orderList = flowCenterAppCfgEntity.getOrderParams();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }

        //门户/自定义视图未设置排序顺序，或表格内有排序操作时，重新获取排序
        if(CollectionUtils.isEmpty(orderList) || !CollectionUtils.isEmpty(listParamVoEntity.getSortParams())){
            // The order list is rebuilt when neither config gave orders or the table sent its own
            // sort params. The tab id comes from params, or from the dimension's global tab id
            // when tabid is blank.
            orderList.clear();
            orderList.addAll(
                    RequestListOrderUtil.getOrderList(dimension, user,
                            "".equals(DataTransUtil.null2String(params.get("tabid"))) ?
                                    DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension())) :
                                    DataTransUtil.getIntValue(params.get("tabid")), listParamVoEntity.getSortParams())
            );
        }
        // Must follow all DTO updates above, since the ofs decision depends on portal flags and
        // the tab enum.
        this.iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
        // Fetches the subordinate ids once per execution for the display step.
        subordinateUserIds = WflHrCommonUtil.getAllUserUnderlingsIdsByType(user, SubordinateTypeEnum.ALL_SUBORDINATES, false);
    }

    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable(){
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(this.dimension);
        RequestListPageUidBuildDto pageUidBuildDto = new RequestListPageUidBuildDto();
        pageUidBuildDto.setDimension(dimension);
        // The flow-center app id is cusMenuId only when a flow-center view type is set, otherwise
        // -1; it feeds into the page uid together with the dimension, custom query id and batch
        // type.
        pageUidBuildDto.setFlowCenterAppId(flowCenterAppCfgEntity != null && flowCenterAppCfgEntity.getViewTyepEnums() != null ? DataTransUtil.getLongValue(params.get("cusMenuId")) : -1);
        pageUidBuildDto.setCustomQueryId(queryId);
        pageUidBuildDto.setBatchOptType(batchOptType);
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(pageUidBuildDto));
        // Checkbox selection is always on for this list.
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(dimension, batchOptType, user));
        return weaTable;
    }

    @Override
    public Page<Map<String, Object>> generatePage(){
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        // The page size passed to Page comes from getPageSize, which receives the requested size
        // together with the page uid, dimension, list view and mobile flag. The Page keeps the
        // caller's current page number.
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(pageSize));
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        pageSizeBuildDto.setDimension(dimension);
        pageSizeBuildDto.setListView(batchOptType != null ? ListViewEnum.LISTVIEW_LIST : listView);
        pageSizeBuildDto.setMobile(listParamVoEntity.isMobile());
        return new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns(){
        //根据视图类型获取列表列信息
        List<WeaTableColumnEntity> requestUserListColumns = RequestListColumnUtil.getRequestUserListColumns(dimension, listView, batchOptType != null, weaTable.isEllipsis(), user);
        //ofs存在系统列表字段，需要根据是否有此字段删除系统列
        if(iutSettingEntity == null || (iutSettingEntity != null && !iutSettingEntity.isNeedSysNameCol())){
            requestUserListColumns.removeIf(child -> RequestListSystemColumnEnum.SYSTEMNAME.getDataIndex().equals(child.getDataIndex()));
        }
        //ofs存在流程模块列表字段，需要根据是否有此字段删除模块字段
        if(iutSettingEntity == null || !iutSettingEntity.isNeedSdk()){
            // Drops the module-name column unless the ofs setting needs the SDK data; a null
            // setting also drops it.
            requestUserListColumns.removeIf(child -> RequestListSystemColumnEnum.MODULENAME.getDataIndex().equals(child.getDataIndex()));
        }
        return requestUserListColumns;
    }

    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        // The base wrapper for the subordinate dimension uses table alias t1, which all later
        // conditions also reference.
        QueryWrapper<RequestListDataVoEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1", 0);
        if (portalConfigEntity != null) {
            // Portal conditions are added first, then the flow-center conditions, all on the same
            // wrapper.
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        //门户中的视图
        if(flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())){
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }
        //自定义查询场景
        if(workflowid <= 0 && queryId > 0){
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
            iutSettingEntity.setNeedOfs(false);
        }

        // Ofs conditions are collected in a separate wrapper and rendered to a WHERE string,
        // because the DAO receives them as text in the query DTO rather than as a wrapper.
        if(this.iutSettingEntity.isNeedOfs()){
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
            this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        //解析高级搜索条件
        RequestListSearchAdUtil.parseSearchAdCondition(
                listParamVoEntity.getSearchParams(),
                queryWrapper,
                user,
                dimension,
                "t1");
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        //根据Params解析其他条件
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page
            , QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {
        // Bundles the form filter, ofs SQL, orders, ofs flags, user and the subordinate
        // receive-time default order key, plus a special order string built from orderList, for
        // the DAO query.
        RequestListDataQueryDto queryDataDto = new RequestListDataQueryDto(
                formFilterSql
                , ofsSqlStr
                , orderList
                , iutSettingEntity.isNeedOfs()
                , user
                , RequestOfsDefOrderEnum.SUBORDINATE_RECEIVEDATETIME.getOrderKey()
                , RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList, user, "t1")
                , iutSettingEntity.isShowOtherUserFlowData()
        );
        List<RequestListDataVoEntity> dataVoEntityList;
        //根据流程选择条件,判断查询数据方式
        if(portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()){
            boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, workflowid, portalConfigEntity.getWfConditions());
                if(!formFilterSqlIsValid){
                    return new ArrayList<>();
                }

            portalConfigEntity.setMoreFormFilterSql(formFilterSql);
            portalConfigEntity.setMoreWfId(workflowid);
            portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
            if(!StringUtils.isEmpty(finalSql)){
                // Pages and orders with the same page and order list as the normal query, but runs
                // the portal's final SQL instead of the wrapper.
                dataVoEntityList = requestListDataDao.getListBySingleWfCondition(page, orderList, finalSql);
                return dataVoEntityList;
            }
        }
        // Default path: the wrapper plus the query DTO, including ofs SQL when needed, drive the
        // subordinate list query.
        dataVoEntityList = requestListDataDao.selectSubordinateListData(page, queryWrapper, queryDataDto);
        return dataVoEntityList;
    }

    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
        //获取列表原始数据的深拷贝数据
        List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);

        // Transforms display values using the current user from OrgUtil, the table settings and
        // the columns.
        RequestListDataUtil.transferUnUserRequestListData(requestListDisplayData, listColumns, OrgUtil.getCurrentUser(), weaTable, dimension);

        //用户id无效时，取该请求对应的一个下属用户id
        List<Long> requestIdList = requestListDisplayData.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        if(!CollectionUtils.isEmpty(requestIdList) && !CollectionUtils.isEmpty(subordinateUserIds)){
            List<RequestListDataEntity> randomSub4EachReq = subordinateDao.getRandomSub4EachReq(requestIdList, subordinateUserIds, user.getTenantKey());
            // One subordinate per request; when the DAO returns a request id twice, the later
            // row's user id wins.
            Map<Long, Long> randomSub4EachReqMap = randomSub4EachReq.stream().collect(Collectors.toMap(RequestListDataEntity::getRequestid, RequestListDataEntity::getUserid, (key1, key2) -> key2));
            for (RequestListDataVoEntity displayDatum : requestListDisplayData) {
                // Only ids of 0 or less are replaced, e.g. a request 7 with userid 0 and a map
                // entry 7 to 15 gets 15, while a row with userid 5 keeps 5.
                displayDatum.setUserid(displayDatum.getUserid() <= 0 && randomSub4EachReqMap.containsKey(displayDatum.getRequestid()) ?
                        randomSub4EachReqMap.get(displayDatum.getRequestid()) : displayDatum.getUserid());
            }
        }

        // Runs last, on the rows whose user ids are already filled.
        RequestListDataUtil.handleJobRequestListData(requestListDisplayData);
        return requestListDisplayData;
    }
}
