/*
 * Builds one user's list of done (already handled) requests. Filter conditions go to a remote
 * search service, and the returned request ids are then resolved to database rows. beforeExecute
 * merges portal, data-statistic and flow-center settings into ofsDto, iutSettingEntity and
 * orderList. getSearchEntity, parseSearchAdCondition and parseOtherParams add conditions to the
 * search entity's MUST list. getListOriginDataFromEs sorts, adds the done-by-this-user conditions,
 * searches, and loads rows in search order. beforeExecute must run before getSearchEntity and
 * getRequestListColumns, and generateWeaTable before generatePage, because each reads state the
 * earlier call sets.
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
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.list.es.FlowListEsFieldEnum;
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
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestOrderDaoParams;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataForSimpleQueryDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.es.OfsEsDataUtil;
import com.zalmevel.workflow.list.util.es.PortalRequestListEsUtil;
import com.zalmevel.workflow.list.util.es.RequestListEsSearchAdUtil;
import com.zalmevel.workflow.list.util.es.RequestListSearchAdEsUtil;
import com.zalmevel.workflow.list.util.factory.es.RequestListEsFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @Description 获取列表数据命令 用户视角已办事项列表
 */
public class GetDoneListDataEsCmd extends AbstractRequestListEsDataCmd<RequestListDataVoEntity> {

    /**
     * Created eagerly and never reassigned in this class, so the null checks on it always pass;
     * only its view type decides whether flow-center handling applies.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    /**
     * When non-empty, beforeExecute loads the portal configuration for this id and marks ofsDto as
     * coming from a portal.
     */
    private String compId;
    /**
     * Set from compId first; a data-statistic configuration that resolves to a non-null parameter
     * entity replaces it afterwards.
     */
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * Taken from the portal configuration, then overwritten by the flow-center view type when that
     * is one of the portal tabs.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;//列表视角：portal，webapp
    /**
     * Result of OfsDataUtil.judgeOfs; it decides the system-name and module-name columns and the
     * extra ofs search conditions, and can replace orderList.
     */
    private RequestIutSettingEntity iutSettingEntity;
    /**
     * Rebuilt on each search from the ofs query wrapper's where clause and handed to the dao.
     */
    private String ofsSqlStr = ""; // ofs的sql拼装
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    /**
     * Built at the start of beforeExecute; collects portal flags, the portal tab and the final
     * order list before judgeOfs reads it, and is reused for the ofs conditions in
     * getSearchEntity.
     */
    private RequestJudgeOfsDto ofsDto;
    /**
     * A positive value makes beforeExecute resolve portal settings from the data-statistic
     * configuration, together with cfgType and dataSource.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;
    /**
     * es
     */
    @RpcReference
    private ESRemoteSearchRest esRemoteSearchRest;
    // 工作流request数据的dao层对象
    @Autowired
    RequestListDataDao requestListDataDao;
    /**
     * Used by selectDoneDataForSimpleQuery for the per-source done, form-filter and iut queries.
     */
    @Autowired
    private RequestListDataForSimpleQueryDao requestListDataForSimpleQueryDao;

    /**
     * Reads all request parameters eagerly. The page defaults to 1 and the page size to 10 when
     * not given. workflowid prefers workflowId when it is positive; for example, workflowId 0 and
     * searchAdWorkflowid 42 give 42.
     */
    public GetDoneListDataEsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.DONE;
        this.current = (listParamVoEntity.getCurrent() == null) ? 1 : listParamVoEntity.getCurrent();
        this.pageSize = (listParamVoEntity.getPageSize() == null) ? 10 : listParamVoEntity.getPageSize();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));//根据流程ID检索
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    /**
     * Batch variant; a non-null batchOptType later forces the list view in generatePage and the
     * batch column set in getRequestListColumns.
     */
    public GetDoneListDataEsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
        this.pageSize = (listParamVoEntity.getPageSize() == null) ? 10 : listParamVoEntity.getPageSize();
    }

    @Override
    public void beforeExecute() {
        // Created first because every later step sets flags, the portal tab or the order list on
        // this object.
        this.ofsDto = OfsDataUtil.generateIutDto(this.listParamVoEntity, this.user, this.batchOptType, this.dimension, true);
        if (StringUtils.isNotEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);//来自于portal
            // The single-workflow flag is true only when the portal configuration carries at least
            // one workflow condition.
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }
        // Runs after the compId branch, so a resolvable data-statistic configuration takes
        // precedence over the portal loaded by compId.
        if (dataStatisticCfgId > 0) {
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                // The user is resolved again from the user id stored in the dto, which is the
                // current user's id.
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }
        //流程中心分视角显示：转换流程中心参数
        if (this.listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(this.listParamVoEntity.getFlowCenterParam().getViewType()))) {
            // Flow-center parameters are converted into flowCenterAppCfgEntity only when the
            // requested view type maps to one of the portal tabs.
            this.flowCenterAppCfgEntity.setCusMenuId(DataTransUtil.getLongValue(params.get("cusMenuId")));
            FlowCenterAppUtil.convertParams(this.listParamVoEntity.getFlowCenterParam(), this.flowCenterAppCfgEntity, this.dimension);
        }
        // Copies the portal's tab, sub types, sources, dimension, conditions and order sets into
        // the iut configuration; the portal form conditions are wrapped as an "and"
        // advanced-search condition.
        if (portalConfigEntity != null) {
            cusTabEnum = portalConfigEntity.getViewType();
            this.orderList = portalConfigEntity.getOrderSets();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes()); // 子类型
            iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
            iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions()); // 新过滤条件
            iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
            iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity); // 高级检索-表单控件
            iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql()); // 单流程
            ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // Runs after the portal block, so when the flow-center view is a portal tab its tab, sub
        // types, sources and order list replace the portal's.
        if (this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = this.flowCenterAppCfgEntity.getViewTyepEnums();
            this.orderList = this.flowCenterAppCfgEntity.getOrderParams();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(this.flowCenterAppCfgEntity.getSubCheckEnums()); // 子类型
            iutConfigParamsEntity.setSourceType(this.flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(this.flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }
        // Default ordering is rebuilt when no order list was configured or the user sent explicit
        // sort parameters. The list is cleared and refilled in place. An empty tabid parameter
        // falls back to the global tab id for the done dimension; otherwise the given tabid is
        // used.
        if (CollectionUtils.isEmpty(this.orderList) || !CollectionUtils.isEmpty(this.listParamVoEntity.getSortParams())) {
            this.orderList.clear();
            this.orderList.addAll(RequestListOrderUtil.getOrderList(this.dimension, this.user,
                    "".equals(DataTransUtil.null2String(this.params.get("tabid"))) ? DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(this.dimension.getDimension())) : DataTransUtil.getIntValue(this.params.get("tabid")),
                    this.listParamVoEntity.getSortParams()));
        }
        // The order list is placed on ofsDto before judgeOfs, which may return its own order list.
        ofsDto.setOrderList(orderList);
        this.iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
        // A non-empty order list from the iut setting wins over every earlier ordering source.
        if (this.iutSettingEntity != null && !CollectionUtils.isEmpty(this.iutSettingEntity.getOrderList())) {
            this.orderList = this.iutSettingEntity.getOrderList();
        }
    }

    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        // The page uid combines dimension, flow-center app id, custom query id and batch type. The
        // app id is cusMenuId when a flow-center view type is set and -1 otherwise. Rows get
        // checkboxes.
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(this.dimension);
        RequestListPageUidBuildDto pageUidBuildDto = new RequestListPageUidBuildDto();
        pageUidBuildDto.setDimension(this.dimension);
        pageUidBuildDto.setFlowCenterAppId(flowCenterAppCfgEntity != null && flowCenterAppCfgEntity.getViewTyepEnums() != null ? DataTransUtil.getLongValue(params.get("cusMenuId")) : -1L);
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
        // Reads weaTable's page uid, so generateWeaTable must have run. A batch operation always
        // uses the list view. The final size comes from RequestListPageUtil, not directly from
        // pageSize.
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(this.current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(this.pageSize));
        pageSizeBuildDto.setPageUid(this.weaTable.getPageUid());
        pageSizeBuildDto.setDimension(this.dimension);
        pageSizeBuildDto.setListView(this.batchOptType != null ? ListViewEnum.LISTVIEW_LIST : listView);
        pageSizeBuildDto.setMobile(this.listParamVoEntity.isMobile());
        return new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // The column set depends on dimension, view, batch mode, ellipsis and user. The two system
        // columns are then dropped when the iut setting does not need them.
        List<WeaTableColumnEntity> requestUserListColumns = RequestListColumnUtil.getRequestUserListColumns(
                dimension,
                listView,
                this.batchOptType != null,
                this.weaTable.isEllipsis(),
                this.user
        );
        // The system-name column stays only when an iut setting exists and asks for it.
        if (this.iutSettingEntity == null || (this.iutSettingEntity != null && !this.iutSettingEntity.isNeedSysNameCol())) {
            requestUserListColumns.removeIf(child -> RequestListSystemColumnEnum.SYSTEMNAME.getDataIndex().equals(child.getDataIndex()));
        }
        // The module-name column stays only when an iut setting exists and needs the SDK data.
        if (this.iutSettingEntity == null || !this.iutSettingEntity.isNeedSdk()) {
            requestUserListColumns.removeIf(child -> RequestListSystemColumnEnum.MODULENAME.getDataIndex().equals(child.getDataIndex()));
        }
        return requestUserListColumns;
    }

    /**
     * The factory supplies the base entity; mustList is the list stored under MUST in its filter
     * map, so every add below changes the entity's conditions directly.
     */
    @Override
    public DocSearchSearchEntity getSearchEntity() {
        //请求列表中的检索组合 高级检索条件的相互组合
        DocSearchSearchEntity searchEntity = RequestListEsFactory.getUserListSearchEntity(this.dimension, params, this.user, 0);
        //查条件实体信息
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);

        //添加快捷检索
        Map<String, Object> quickSearchDatas = this.listParamVoEntity.getSearchParams().getQuickSearchDatas();
        // Each quick-search entry becomes a LIKE condition on its mapped search field. They are
        // nested under SHOULD, so with entries k1=a and k2=b a record matches if either field is
        // like its value.
        if (!quickSearchDatas.isEmpty()) {
            List<BaseConditionEntity> quickSearchList = new ArrayList<BaseConditionEntity>();
            quickSearchDatas.forEach((k, v) -> {
                quickSearchList.add(new BaseConditionEntity(FlowListEsFieldEnum.getByFlowField(k), Collections.singletonList(v), QueryOpertorEnum.LIKE));
            });
            // The wrapper condition has no field of its own; it only carries the SHOULD group.
            mustList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.SHOULD, quickSearchList)));
        }

        //首页&&portal 需要特殊处理
        if (portalConfigEntity != null) {
            // Portal settings add their own filters, such as workflow and form conditions, to the
            // same MUST list.
            PortalRequestListEsUtil.handlePortalConfigCondition(portalConfigEntity, this.user, mustList);
        }
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            //流程中心的列表页面处理
        }
        //独立自定义
        if (this.workflowid <= 0 && this.queryId > 0) {
            // Only when no workflow is chosen but a custom query is: for example workflowid 0 and
            // queryId 7 restrict results to the workflow ids configured for query 7.
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(this.queryId, this.user);
            mustList.add(new BaseConditionEntity("workflowId", setWfIdsByQueryId, QueryOpertorEnum.IN));
        }
        // Assumes beforeExecute has set iutSettingEntity; SDK and iut conditions are added only
        // when the setting needs ofs data.
        if (this.iutSettingEntity.isNeedOfs()) {
            OfsEsDataUtil.handleSdkAndIutSettingCondition(mustList, this.ofsDto, params);
            OfsEsDataUtil.handleSdkAndIutCommonCondition(mustList, this.iutSettingEntity, params);
        }
        return searchEntity;
    }

    /**
     * Adds advanced-search conditions, with table alias t1, and the quick-search scope limits to
     * the same MUST list the base entity holds.
     */
    @Override
    public void parseSearchAdCondition(DocSearchSearchEntity searchEntity) {
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        //添加高级检索
        RequestListSearchAdEsUtil.parseSearchAdCondition(this.listParamVoEntity.getSearchParams(), mustList, this.user, this.dimension, "t1");
        //添加快捷搜索限定请求圈
        RequestListSearchAdEsUtil.parseQuickSearchCondition(this.listParamVoEntity.getSearchParams(), searchEntity, mustList, this.user);
    }

    /**
     * Remaining request parameters are applied by the shared helper for this dimension and user.
     */
    @Override
    public void parseOtherParams(DocSearchSearchEntity searchEntity) {
        RequestListEsSearchAdUtil.parseOtherParams(searchEntity, params, dimension, user);
    }

    @Override
    public void parseDimension(DocSearchSearchEntity searchEntity) {
        //维度对照

    }

    /**
     * Sorting comes from orderList. The filter map is then replaced by one holding only MUST, with
     * the done conditions added, before the remote search runs. Returned ids are loaded from the
     * database and returned in search order.
     */
    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromEs(DocSearchSearchEntity searchEntity, String formFilterSql) {
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        WeaResult<DocSearchResultEntity> searchRes = null;
        mustList.stream().anyMatch(item -> "operateLogData.isRemark".equals(item.getSearchFieldName()));
        // Each order item maps its flow field to a search field, ascending or descending; this
        // relies on orderList from beforeExecute.
        this.orderList.forEach(item -> searchEntity.putOrderByFileds(FlowListEsFieldEnum.getByFlowField(item.getOrderKey()), item.isAsc() ? OrderbyOptEnum.ASC : OrderbyOptEnum.DESC));

        //处理已办条件
        List<BaseConditionEntity> mustListDone = new ArrayList<>(mustList);
        // Working on a copy leaves the original MUST list unchanged; the first extra condition
        // keeps only operate logs of the current user.
        mustListDone.add(new BaseConditionEntity("operateLogData.userMasterId", Collections.singletonList(this.user.getUserId()), QueryOpertorEnum.EQ));
        // Operate-remark codes returned for the arguments 100, true, true form an IN filter on the
        // log's isRemark field.
        List<Integer> doneOperateRemarkList = OperateRemarkEnum.getOperateIsRemarkCompareId(100, true, true).stream().map(OperateRemarkEnum::getCode).collect(Collectors.toList());
        mustListDone.add(new BaseConditionEntity("operateLogData.isRemark", doneOperateRemarkList, QueryOpertorEnum.IN));
        // Any relation other than MUST in the original filter map is discarded by this
        // replacement.
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> searchCondition = new HashMap<>();
        searchCondition.put(QueryConditionRelationEnum.MUST, mustListDone);
        searchEntity.setFilterCondition(searchCondition);
        searchRes = this.esRemoteSearchRest.quickSearch(searchEntity);
        List<RequestListDataVoEntity> displayData = new ArrayList<>();
        int total = 0;
        // A failed search leaves total at 0, so an empty list is returned and the table's paging
        // is left untouched.
        if (searchRes.isStatus()) {
            total = DataTransUtil.getIntValue(searchRes.getData().getTotal());
            weaTable.setPageSize(searchEntity.getPageSize());
            weaTable.setCurrent(searchEntity.getPageNo());
        }
        // Search results are request ids, converted to long while keeping the search order.
        if (total > 0) {
            List<Long> searchResIdList = searchRes.getData().getResult().stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
            QueryWrapper<RequestListDataVoEntity> queryWrapper = new QueryWrapper();
            QueryWrapper<RequestListDataVoEntity> ofsQueryWrapper = new QueryWrapper();
            RequestListDataQueryDto queryDataDto = new RequestListDataQueryDto();
            // The IN clause is added only when the id list is non-empty; user id and delete_type 0
            // are always required.
            queryWrapper.in(!CollectionUtils.isEmpty(searchResIdList), "t1.requestid", searchResIdList);
            queryWrapper.eq("t1.user_master_id", this.user.getUserId());
            queryWrapper.eq("t1.delete_type", 0);
            //mybatis-plus的queryWrapper无法将字段转换为string类型去比较
            //拼装sql
            ofsQueryWrapper.eq("iutdata.user_master_id", this.user.getUserId());
            ofsQueryWrapper.eq("iutdata.delete_type", 0);
            // External data can be keyed either by numeric request_id or by request_code text, so
            // either may match: id 1001 matches request_id 1001 or request_code "1001".
            ofsQueryWrapper.nested(child -> {
                child.in(!CollectionUtils.isEmpty(searchResIdList), "iutdata.request_id", searchResIdList);
                child.or();
                List<String> searchResIdStrList = searchResIdList.stream().map(DataTransUtil::null2String).collect(Collectors.toList());
                child.in(!CollectionUtils.isEmpty(searchResIdList), "iutdata.request_code", searchResIdStrList);
            });
            // The ofs wrapper is passed as a SQL where string, with ofs data switched on and empty
            // order parameters.
            this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
            queryDataDto.setOfsSqlStr(this.ofsSqlStr);
            queryDataDto.setNeedOfs(true);
            queryDataDto.setOrderDaoParams(new RequestOrderDaoParams());
            List<RequestListDataVoEntity> requestBaseVoEntity = requestListDataDao.selectDoneListData(this.page, queryWrapper, queryDataDto);
            // Rows are re-ordered to follow the search ranking. Each database row whose request
            // id, or whose request code as text, equals the id is appended under it.
            for (Long searchResId : searchResIdList) {
                boolean hasReplace = false;
                for (RequestListDataVoEntity requestListDataVo : requestBaseVoEntity) {
                    if (Objects.equals(requestListDataVo.getRequestId(), searchResId)) {
                        displayData.add(requestListDataVo);
                        hasReplace = true;
                    }
                    if (Objects.equals(requestListDataVo.getRequestCode(), DataTransUtil.null2String(searchResId))) {
                        displayData.add(requestListDataVo);
                        hasReplace = true;
                    }
                }
                // An id with no database row still gets a placeholder holding only the request id
                // and user, so the row count matches the search page; for ids [5, 9] with a row
                // only for 9 the result is [placeholder 5, row 9].
                if (!hasReplace) {
                    RequestListDataVoEntity requestListDataVo = new RequestListDataVoEntity();
                    requestListDataVo.setRequestid(searchResId);
                    requestListDataVo.setUserMasterId(this.user.getUserId());
                    displayData.add(requestListDataVo);
                }
            }
        }
        return displayData;
    }

    /**
     * A deep copy is transformed, so the origin data stays unchanged. Values are converted per
     * column, job request data is adjusted, and the timing result is stored on the table.
     */
    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
        List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);

        RequestListDataResolveTimeEntity resolveTime = RequestListDataUtil.transferRequestListData(requestListDisplayData, listColumns, this.user, this.resolveTime, this.dimension);
        RequestListDataUtil.handleJobRequestListData(requestListDisplayData);
        this.weaTable.setResolveTime(resolveTime);
        return requestListDisplayData;
    }

    /**
     * A non-empty form filter SQL selects the form-filter query alone. Otherwise done rows are
     * loaded, plus iut rows when needOfs is set. The merged list is then ordered with the page
     * size and the dto's order list.
     */
    private List<RequestListDataVoEntity> selectDoneDataForSimpleQuery(Page<Map<String, Object>> page,
                                                                       QueryWrapper<RequestListDataVoEntity> queryWrapper, RequestListDataQueryDto queryDataDto) {
        List<RequestListDataVoEntity> requestListDataVoEntityList = new ArrayList<>();
        if (StringUtils.isNotEmpty(queryDataDto.getFormFilterSql())) {
            //表单控件检索
            requestListDataVoEntityList.addAll(this.requestListDataForSimpleQueryDao.selectDoneListDataForFormFilter(page, queryWrapper, queryDataDto));
        } else {
            requestListDataVoEntityList.addAll(this.requestListDataForSimpleQueryDao.selectDoneListDataForDone(page, queryWrapper, queryDataDto));
            if (queryDataDto.isNeedOfs()) {
                requestListDataVoEntityList.addAll(this.requestListDataForSimpleQueryDao.selectDoneListDataForIutData(page, queryWrapper, queryDataDto));
            }
        }
        //排序
        return WflCommonUtil.orderByRequestListData(requestListDataVoEntityList, WflCommonUtil.parseInt(page.getSize()), queryDataDto.getOrderList());
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {
        return null;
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
}
