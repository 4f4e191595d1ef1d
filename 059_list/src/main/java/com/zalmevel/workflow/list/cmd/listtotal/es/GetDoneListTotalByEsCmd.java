/*
 * Counts the current user's done (已办) workflow requests through the remote search service. The
 * constructor reads the request parameters. beforeExecute then resolves the portal, data-exchange
 * and flow-center settings into ofsDto and iutConfigParamsEntity, and lets OfsDataUtil.judgeOfs
 * decide iutSettingEntity. getSearchEntity, parseSearchAdCondition and parseOtherParams all add
 * filters to the same MUST list of one DocSearchSearchEntity. getListTotalFromEs adds the
 * done-specific conditions and returns the hit total. getSearchEntity calls
 * iutSettingEntity.isNeedOfs(), and that field is set only at the end of beforeExecute, so
 * beforeExecute has to run first.
 */
package com.zalmevel.workflow.list.cmd.listtotal.es;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchResultEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.esearch.search.api.rest.ESRemoteSearchRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.list.es.FlowListEsFieldEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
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
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 已办数量
 */
public class GetDoneListTotalByEsCmd extends AbstractRequestListEsTotalCmd<Map<String, Long>> {
    /**
     * Starts non-null and is never reassigned, so the later null checks on it pass and only the
     * view-type tab check decides whether the flow-center branches run.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    // 列表参数：和流程中心页签有关系
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    // 门户： 和门户页签有关系
    private PortalConfigEntity portalConfigEntity;
    // 入参：和高级Portal,常用Portal有关系
    private RequestListInitDimensionTabEnum cusTabEnum;
    // 从哪个组件带来的参数
    private String compId;
    // ofs查询设置参数
    private RequestIutSettingEntity iutSettingEntity;

    private String ofsSqlStr = "";

    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    /**
     * Built at the start of beforeExecute and then updated with portal flags and the tab before
     * judgeOfs reads it.
     */
    private RequestJudgeOfsDto ofsDto;

    // 数据交换中枢
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    /**
     * Remote search client that the count query in getListTotalFromEs is sent to.
     */
    @RpcReference
    private ESRemoteSearchRest esRemoteSearchRest; // es服务

    @Autowired
    RequestListTotalDao requestListTotalDao;

    /**
     * Fixes the dimension to DONE. listParamVoEntity.getParams() has to return a map, since
     * params.get is called on it right away.
     */
    public GetDoneListTotalByEsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.DONE;

        long workflowId = DataTransUtil.getLongValue(params.get("workflowId")); // 菜单加载带有
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid")); // 前端带有
        // The menu's workflowId wins when positive: workflowId 7 with searchAdWorkflowid 15 gives
        // 7, while workflowId 0 with searchAdWorkflowid 15 gives 15.
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;

        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();

        // Only takes effect in getSearchEntity when no single workflow was resolved above.
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
        // 数据交换中枢
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    /**
     * The batch operation type is later handed to OfsDataUtil.generateIutDto in beforeExecute.
     */
    public GetDoneListTotalByEsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
    }

    @Override
    public void beforeExecute() {
        // 判断是否需要走ofs
        ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, batchOptType, dimension, true);
        // A non-empty compId means the call came from a portal component. The config it returns is
        // read at once, so it must be non-null. A non-empty wfConditions list marks the portal as
        // having a single-workflow condition.
        if(StringUtils.isNotEmpty(compId)){
            // 来自portal
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }

        // When both compId and a data-exchange config id are given, this branch replaces the
        // portal config, but only if the conversion yields a parameter entity.
        if(dataStatisticCfgId > 0){
            // 来自数据交换中枢
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if(paramEntity != null) {
                // Looks the user up again by the id copied from the current user into
                // dataSearchDto.
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }
        // The flow-center viewType is mapped to a tab. Only portal tabs copy the parameters into
        // flowCenterAppCfgEntity, and cusMenuId is set before convertParams runs.
        if(listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))){
            flowCenterAppCfgEntity.setCusMenuId(DataTransUtil.getLongValue(params.get("cusMenuId")));
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }

        // Copies the portal's tab, sub types, sources, dimension and conditions into the OFS
        // config parameters. The same tab is also set on ofsDto.
        if(portalConfigEntity != null) {
            cusTabEnum = portalConfigEntity.getViewType();
            // 流程列表 组装入参(与高级Portal, 常用Portal有关系)
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
            iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions());
            iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
            iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());

            // 设置搜索条件参数
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            // The portal's form conditions are combined with "and".
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity);

            // 是否包含单流程条件
            iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // Runs after the portal block, so a flow-center portal tab overwrites the tab, sub checks,
        // source type and source ids. The other portal-only fields stay as set above.
        if(flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())){
            // 流程列表 组装入参(与流程中心有关系)
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }
        // Has to come last, because judgeOfs reads ofsDto after the portal flags and tab are set.
        // Its result decides whether getSearchEntity adds the OFS conditions.
        iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }

    @Override
    public DocSearchSearchEntity getSearchEntity() {
        // 基础搜索条件
        DocSearchSearchEntity searchEntity = RequestListEsFactory.getUserListSearchEntity(dimension, params, user, 0);
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST); // 范围内必须满足的搜索条件list

        // 前台搜索框查询条件
        Map<String, Object> quickSearchDatas = listParamVoEntity.getSearchParams().getQuickSearchDatas();
        // getQuickSearchDatas must not return null. Each key is mapped to its search field with a
        // LIKE clause. The clauses go into one SHOULD group added as a single MUST entry, so with
        // two keys a request matching either LIKE clause passes.
        if(!quickSearchDatas.isEmpty()) {
            // 构建快速搜索的必须条件SHOULD
            List<BaseConditionEntity> quickSearchList = new ArrayList<>();
            quickSearchDatas.forEach((key,value) ->{
                quickSearchList.add(new BaseConditionEntity(FlowListEsFieldEnum.getByFlowField(key), Collections.singletonList(value), QueryOpertorEnum.LIKE));
            });
            mustList.add(new BaseConditionEntity("",null,null, Collections.singletonMap(QueryConditionRelationEnum.SHOULD, quickSearchList)));
        }

        // 1.门户页签
        if(portalConfigEntity != null){
            // Portal conditions are turned into search conditions for this user and appended to
            // mustList.
            PortalRequestListEsUtil.handlePortalConfigCondition(portalConfigEntity, user, mustList);
        }

        // 2.流程中心页签
        if(flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())){
        }

        // 6.查询列表设置
        if(workflowid <= 0 && queryId > 0){
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            mustList.add(new BaseConditionEntity("workflowId",setWfIdsByQueryId,QueryOpertorEnum.IN));
        }

        // Ofs大数据量查询
        if(iutSettingEntity.isNeedOfs()){
            // 查询数据逻辑
            OfsEsDataUtil.handleSdkAndIutSettingCondition(mustList, ofsDto, params);
            OfsEsDataUtil.handleSdkAndIutCommonCondition(mustList, iutSettingEntity, params);
        }

        return searchEntity;
    }

    @Override
    public void parseSearchAdCondition(DocSearchSearchEntity searchEntity) {
        // Advanced-search and quick-search parameters are appended to the same MUST list that
        // getSearchEntity filled. "t1" is passed as the table alias argument.
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        // 初始化搜索条件
        RequestListSearchAdEsUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(),mustList, user,dimension,"t1");
        // 快速搜索相关参数
        RequestListSearchAdEsUtil.parseQuickSearchCondition(listParamVoEntity.getSearchParams(),searchEntity,mustList, user);
    }

    @Override
    public void parseOtherParams(DocSearchSearchEntity searchEntity) {
        // Any remaining request parameters are applied to searchEntity for the DONE dimension.
        RequestListEsSearchAdUtil.parseOtherParams(searchEntity, params, dimension, user);
    }

    @Override
    public void parseDimension(DocSearchSearchEntity searchEntity) {

    }

    @Override
    public long getListTotalFromEs(DocSearchSearchEntity searchEntity, String formFilterSql) {
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        // 处理已办筛选条件
        WeaResult<DocSearchResultEntity> searchRes = null;

        // 是否有异常处理状态
        boolean anyMatch = mustList.stream().anyMatch(item -> "operateLogData.isRemark".equals(item.getSearchFieldName()));
        // Copies the collected MUST conditions. The entity's filter map is then replaced by a new
        // map holding only this copy under MUST, plus the two conditions below.
        List<BaseConditionEntity> mustListDone = new ArrayList<>(mustList);

        // 根据核心筛选条件二次筛选 满足procesOpr & isremark筛选条件
        BaseConditionEntity doneObSearchCondition = new BaseConditionEntity("operateLogData.userMasterId", Collections.singletonList(user.getUserId()), QueryOpertorEnum.EQ);
        mustListDone.add(doneObSearchCondition);

        // The isRemark codes chosen by this OperateRemarkEnum call are matched with IN. Only
        // requests whose operateLogData.isRemark holds one of those codes are counted.
        List<Integer> doneOperateRemarkList = OperateRemarkEnum.getOperateIsRemarkCompareId(100, true, true).stream().map(OperateRemarkEnum::getCode).collect(Collectors.toList());
        mustListDone.add(new BaseConditionEntity("operateLogData.isRemark", doneOperateRemarkList, QueryOpertorEnum.IN));

        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> searchCondition = new HashMap<>();
        searchCondition.put(QueryConditionRelationEnum.MUST,mustListDone);
        searchEntity.setFilterCondition(searchCondition);

        // A single remote quickSearch call. The count comes from its reported total, not from the
        // returned documents.
        searchRes = esRemoteSearchRest.quickSearch(searchEntity);
        List<Long> reqIdList = new ArrayList<>();
        int total = 0;
        // A failed status returns 0, so a search error reads the same as no done requests. On
        // success getData() is read without a null check.
        if(searchRes.isStatus()){
            return searchRes.getData().getTotal();
        }
        return 0;
    }

    @Override
    public QueryWrapper<Long> getQueryWrapper() {
        return null;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {

    }

    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {

    }

    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
        return 0;
    }
}
