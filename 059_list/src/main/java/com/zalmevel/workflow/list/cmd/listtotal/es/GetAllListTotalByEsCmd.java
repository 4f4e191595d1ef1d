/*
 * Counts every request visible to the current user across the "all" dimension by sending one count
 * query to a remote Elasticsearch search service. beforeExecute gathers the configuration first:
 * the OFS setting, portal or data-statistic portal config, and flow-center view settings.
 * getSearchEntity and parseSearchAdCondition then add filters to the entity's MUST list.
 * getListTotalFromEs wraps that list into alternative branches (to-do, done, shared, or
 * participant) and returns the reported total. Shared fields carry state between these steps, so
 * beforeExecute must run before getSearchEntity, which reads iutSettingEntity and
 * portalConfigEntity.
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
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.es.FlowListEsFieldEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterRejectEnum;
import com.zalmevel.workflow.common.dto.list.share.ShareEsConditionGenerateDto;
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
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.esgenerate.ShareEsConditionGenerateManager;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.es.OfsEsDataUtil;
import com.zalmevel.workflow.list.util.es.PortalRequestListEsUtil;
import com.zalmevel.workflow.list.util.es.RequestListEsSearchAdUtil;
import com.zalmevel.workflow.list.util.es.RequestListSearchAdEsUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.factory.es.RequestListEsFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetAllListTotalByEsCmd extends AbstractRequestListEsTotalCmd<Map<String, Long>> {

    /**
     * 流程中心的配置对象
     */
    private FlowCenterAppCfgEntity  flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    /**
     * Flow-center request-list parameters, copied from the incoming parameter entity in the
     * constructor.
     */
    private FlowCenterRequestListParamEntity  flowCenterAppParams;
    /**
     * Stays null unless a compId or a positive dataStatisticCfgId yields a portal configuration in
     * beforeExecute; when it is non-null, getSearchEntity adds the portal conditions.
     */
    private PortalConfigEntity portalConfigEntity;
    /**
     * Portal view tab. It is set from the portal config and then overwritten by the flow-center
     * view type when that is a portal tab. getListTotalFromEs checks it for PORTAL_FEEDBACK and
     * PORTAL_CY.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    private String compId;
    /**
     * Result of OfsDataUtil.judgeOfs, assigned only at the end of beforeExecute. isNeedOfs decides
     * whether SDK and concurrent-approval conditions are added to the search.
     */
    private RequestIutSettingEntity iutSettingEntity;
    private String ofsSqlStr = "";
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    /**
     * Collects the portal or flow-center view settings in beforeExecute.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    /**
     * OFS decision input. beforeExecute builds it from the list parameters and then marks it with
     * portal and tab details before it is judged.
     */
    private RequestJudgeOfsDto ofsDto;

    /**
     * True only when the "src" parameter equals "rejectStatisEle"; it switches getSearchEntity to
     * counting rejected requests.
     */
    private boolean fromReject;
    private RequestListCenterRejectEnum rejectEnum;
    private DateKeyEnum rejectDateRangeEnum;
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    /**
     * Remote search endpoint that getListTotalFromEs calls once per count.
     */
    @RpcReference
    private ESRemoteSearchRest esRemoteSearchRest;

    @Autowired
    RequestListTotalDao requestListTotalDao;

    /**
     * 构造方法
     * @param listParamVoEntity
     * @param user
     */
    public GetAllListTotalByEsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        // Every field below is read from the params map, so listParamVoEntity must not be null and
        // must carry a params map.
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        // Fixed to the ALL dimension, so the factory and the search utilities always build the
        // "all requests" base query.
        this.dimension = RequestListDimensionEnum.ALL;
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));

        // The explicit workflowId wins when positive; otherwise the advanced-search workflow id is
        // used. Example: workflowId 0 and searchAdWorkflowid 42 give 42. With both at 0,
        // workflowid stays 0, which lets a custom queryId filter apply later.
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();

        this.fromReject = "rejectStatisEle".equals(params.get("src"));
        // An unknown rejectType or rejectTimeScope key is passed as-is to the enum lookups. The
        // result is only used when fromReject is true.
        this.rejectEnum = RequestListCenterRejectEnum.getEnumBuKey(DataTransUtil.null2String(params.get("rejectType")));
        this.rejectDateRangeEnum = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("rejectTimeScope")));
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }
    /**
     * 构造方法
     * @param listParamVoEntity
     * @param user
     * @param batchOptType
     */
    public GetAllListTotalByEsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        // Same setup as the two-argument constructor, plus the batch operation type that
        // beforeExecute hands to the OFS DTO builder.
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
    }

    /**
     * Must complete before the search is built. It fills portalConfigEntity, cusTabEnum,
     * iutConfigParamsEntity and iutSettingEntity, which the later steps read.
     */
    @Override
    public void beforeExecute() {
        // 进行ofs判断
        ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, batchOptType, dimension, true);
        // A non-empty compId means the call comes from a portal component. The portal config is
        // loaded by that id, and the OFS DTO is flagged as portal-originated.
        if (!StringUtils.isEmpty(compId)) {
            // 来自门户 ,是前台控件
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
        }

        // A data-statistic configuration id builds its own portal parameters. If conversion
        // returns non-null, the resulting config replaces any one loaded from compId.
        if (dataStatisticCfgId > 0) {

            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            // The user id is stored on the DTO and looked up again when the portal config is
            // built, so the config is resolved for that user.
            dataSearchDto.setUserId(user.getUserId());

            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                // 构建门户配置
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }

        // Flow-center settings are converted only when the requested view type maps to a portal
        // tab. Otherwise flowCenterAppCfgEntity stays in its freshly constructed state.
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }

        // Copies the portal view, sub-types, sources, dimension and conditions into the
        // concurrent-approval parameters so the OFS judgement sees the same scope as the list.
        if (portalConfigEntity != null) {
            // 解析门户的参数
            cusTabEnum = portalConfigEntity.getViewType();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
            iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions());
            iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
            // 并发审批设置所需参数
            iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());

            //门户自定义条件
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            // The portal's custom conditions become one search-condition block joined with "and".
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            // 是否需要单工作流的数据源过滤
            iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
            ofsDto.setPortalTabEnum(cusTabEnum);
            // Marks the DTO as having single-workflow conditions only when the portal config lists
            // at least one.
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));

            // Records the requested sub-dimension on the portal config before the portal
            // conditions are built from it.
            portalConfigEntity.setTabId(DataTransUtil.null2String(params.get("subDimensionId")));


        }

        // 流程中心的对象属性转换
        if (flowCenterAppCfgEntity != null
                && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            // Runs after the portal block, so a flow-center portal view type overrides cusTabEnum
            // and the tab, sub-check and source settings taken from the portal config.
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            // 前台控件方式
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            // 后台控件方式
            ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // Evaluated last, after the DTO has all portal and flow-center flags, so the decision
        // reflects the final view.
        iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }

    @Override
    public DocSearchSearchEntity getSearchEntity() {

        // The mustList taken from this entity is the live list inside its filter map, so every add
        // below changes the entity that is returned.
        DocSearchSearchEntity searchEntity = RequestListEsFactory.getUserListSearchEntity(dimension, params, user, 0);
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        // ⭐️处理快速搜索
        Map<String, Object> quickSearchDatas = listParamVoEntity.getSearchParams().getQuickSearchDatas();
        // Each quick-search key is mapped to its ES field and matched with LIKE. All of them sit
        // in one nested SHOULD group, so a request matching any single quick-search value passes.
        // Example: two keys give one MUST entry holding two SHOULD alternatives.
        if (!quickSearchDatas.isEmpty()) {
            List<BaseConditionEntity> quickSearchList = new ArrayList<>();
            quickSearchDatas.forEach((key, value) -> quickSearchList.add(new BaseConditionEntity(FlowListEsFieldEnum.getByFlowField(key), Collections.singletonList(value), QueryOpertorEnum.LIKE)));
            mustList.add(new BaseConditionEntity("", null, null,
                    Collections.singletonMap(QueryConditionRelationEnum.SHOULD, quickSearchList)));
        }

        // 如果门户的构建不为空，则进行解析
        if (portalConfigEntity != null) {
            // Adds the portal's conditions to mustList when beforeExecute produced a portal
            // config.
            PortalRequestListEsUtil.handlePortalConfigCondition(portalConfigEntity, user, mustList);
        }

        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
        }

        // ⭐️自定义查询设置
        if (workflowid <= 0 && queryId > 0) {
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            mustList.add(new BaseConditionEntity("workflowId", setWfIdsByQueryId, QueryOpertorEnum.IN));
        }

        // 被驳回的数据统计
        if (fromReject) {
            // Disabling OFS here comes before the isNeedOfs check below, so rejected-request
            // counts never get the SDK or concurrent-approval conditions.
            iutSettingEntity.setNeedOfs(false);
            List<Long> needRejectedReqIds = RequestListQueryWrapperFactory.handleRejectCondition(rejectEnum, rejectDateRangeEnum, user);
            // Matching rejected request ids become an IN filter. An empty result still adds a
            // requestId condition, so the rejected filter is applied rather than dropped.
            if (!CollectionUtils.isEmpty(needRejectedReqIds)) {
                mustList.add(new BaseConditionEntity("requestId", needRejectedReqIds, QueryOpertorEnum.IN) );
            } else {
                // 如果为空，则设置默认的requestid
                mustList.add(new BaseConditionEntity("requestId", Collections.singletonList("-9999L"), QueryOpertorEnum.EQ));
            }
        }

        // The SDK date and concurrent-approval conditions are added first, then the shared SDK and
        // concurrency conditions, both into the same MUST list.
        if (iutSettingEntity.isNeedOfs()) {
            // sdk中的查询日期条件和并发设置
            OfsEsDataUtil.handleSdkAndIutSettingCondition(mustList, ofsDto, params);
            // sdk和并发设置的通用逻辑
            OfsEsDataUtil.handleSdkAndIutCommonCondition(mustList, iutSettingEntity, params);
        }

        return searchEntity;
    }

    @Override
    public void parseSearchAdCondition(DocSearchSearchEntity searchEntity) {
        // The advanced-search and quick-search utilities add to the same MUST list that
        // getSearchEntity filled. The advanced search uses the "t1" alias.
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        // ⭐️高级搜索[todo该处可以单独设置一个es的基类]
        RequestListSearchAdEsUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), mustList, user, dimension, "t1");
        // ⭐️快速搜索
        RequestListSearchAdEsUtil.parseQuickSearchCondition(listParamVoEntity.getSearchParams(), searchEntity, mustList, user);

    }

    @Override
    public void parseOtherParams(DocSearchSearchEntity searchEntity) {
        // Delegates the remaining request parameters to the ES advanced-search utility, which
        // edits the entity directly.
        RequestListEsSearchAdUtil.parseOtherParams(searchEntity, params, dimension, user);
    }

    @Override
    public void parseDimension(DocSearchSearchEntity searchEntity) {

    }

    /**
     * Builds the final boolean structure and makes a single remote count call. The entity's
     * original filter map is replaced, so the base MUST list survives only as copies nested inside
     * each branch.
     */
    @Override
    public long getListTotalFromEs(DocSearchSearchEntity searchEntity, String formFilterSql) {
        String subDimensionId = DataTransUtil.null2String(params.get("subDimensionId"));
        int tabid = DataTransUtil.getIntValue(params.get("tabid"));
        // 未读和新到达的分项按参与人处理
        RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(tabid);
        // Unread and new-arrival tabs without an explicit sub-dimension are counted as participant
        // lists. Example: a tabid mapping to ALL_UNREAD with an empty subDimensionId becomes
        // "dirParticipant".
        if ("".equals(subDimensionId) && (RequestListInitDimensionTabEnum.ALL_UNREAD == tabEnum || RequestListInitDimensionTabEnum.ALL_FLOWNEW == tabEnum)) {
            subDimensionId = "dirParticipant";
        }
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        WeaResult<DocSearchResultEntity> searchRes = null;
        List<BaseConditionEntity> result = new ArrayList<>();
        BaseConditionEntity shareConditionEntity = new BaseConditionEntity();
        // 创建一个dimension条件
        List<BaseConditionEntity> dimensionConditions = new ArrayList<>();

        // 判断为已办和我参与的需要用参与人，需要从operatelogdata取数据
        boolean hasIsRemark = mustList.stream().anyMatch(item -> "operateLogData.isRemark".equals(item.getSearchFieldName()));
        // A participant list is used when the sub-dimension is "dirParticipant", when an earlier
        // step already filtered on operateLogData.isRemark, or when the portal tab is
        // PORTAL_FEEDBACK or PORTAL_CY.
        boolean participantList = false;
        if ("dirParticipant".equals(subDimensionId) || hasIsRemark || (cusTabEnum != null && new ArrayList<>(Arrays.asList(RequestListInitDimensionTabEnum.PORTAL_FEEDBACK,RequestListInitDimensionTabEnum.PORTAL_CY)).contains(cusTabEnum))) {
            participantList = true;
        }
        // 增加分享的条件配置
        ShareEsConditionGenerateDto shareEsConditionGenerateDto = new ShareEsConditionGenerateDto(0, mustList, DataTransUtil.null2String(user.getUserId()), "", "", "", true, true, true);
        List<BaseConditionEntity> shareEsPermissionCondition = ShareEsConditionGenerateManager.getShareListPermissionEsCondition(shareEsConditionGenerateDto, user);
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> sharePermissionCondition = new HashMap<>();
        sharePermissionCondition.put(QueryConditionRelationEnum.SHOULD, shareEsPermissionCondition);
        List<BaseConditionEntity> shareEsCondition = new ArrayList<>(mustList);
        shareEsCondition.add(new BaseConditionEntity("", null, null, sharePermissionCondition));
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> mustShareCondition = new HashMap<>();
        mustShareCondition.put(QueryConditionRelationEnum.MUST, shareEsCondition);
        shareConditionEntity.setNestingCondition(mustShareCondition);
        // Separate list copies let each branch add its own conditions without those conditions
        // appearing in the other branches or in mustList. The condition objects themselves are
        // still shared.
        List<BaseConditionEntity> mustListTodoAndDone = new ArrayList<>(mustList);
        List<BaseConditionEntity> mustListTodo = new ArrayList<>(mustList);
        List<BaseConditionEntity> mustListDone = new ArrayList<>(mustList);
        // Participant mode has a single branch: the base conditions plus a condition that the
        // current user appears as operateLogData.userMasterId.
        if (participantList) {
            // 当分项是我参与时，需要把判断参与人的条件都带上
            mustListTodoAndDone.add(new BaseConditionEntity("operateLogData.userMasterId", Collections.singletonList(user.getUserId()), QueryOpertorEnum.IN));
            // 创建一个工作流集合条件
            BaseConditionEntity wfTodoAndDoneConditionEntity = new BaseConditionEntity();
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> mustTodoCondition = new HashMap<>();
            mustTodoCondition.put(QueryConditionRelationEnum.MUST, mustListTodoAndDone);
            wfTodoAndDoneConditionEntity.setNestingCondition(mustTodoCondition);
            dimensionConditions.add(wfTodoAndDoneConditionEntity);
        } else {
            // 当前用户可访问的下属人员
            List<Long> userList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);
            // 待办 operateLogData.employeeId in (userList) & operateLogData.isRemark < 100
            mustListTodo.add(new BaseConditionEntity("operateLogData.employeeId", userList, QueryOpertorEnum.IN));
            mustListTodo.add(new BaseConditionEntity("operateLogData.isRemark", Collections.singletonList(100), QueryOpertorEnum.LT));
            // 已办 operateLogData.userMasterId = userId & operateLogData.isRemark >= 100
            mustListDone.add(new BaseConditionEntity("operateLogData.userMasterId", Collections.singletonList(user.getUserId()), QueryOpertorEnum.EQ));
            mustListDone.add(new BaseConditionEntity("operateLogData.isRemark", Collections.singletonList(100), QueryOpertorEnum.GTE));
            // 创建一个工作流集合条件
            BaseConditionEntity wfTodoConditionEntity = new BaseConditionEntity();
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> mustTodoCondition = new HashMap<>();
            mustTodoCondition.put(QueryConditionRelationEnum.MUST, mustListTodo);
            wfTodoConditionEntity.setNestingCondition(mustTodoCondition);
            // 创建一个工作流集合条件
            BaseConditionEntity wfDoneConditionEntity = new BaseConditionEntity();
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> mustDoneCondition = new HashMap<>();
            mustDoneCondition.put(QueryConditionRelationEnum.MUST, mustListDone);
            wfDoneConditionEntity.setNestingCondition(mustDoneCondition);

            dimensionConditions.add(wfTodoConditionEntity);
            dimensionConditions.add(wfDoneConditionEntity);
            // To-do, done and shared are alternatives. A request in more than one of them is still
            // a single hit, so it is counted once.
            dimensionConditions.add(shareConditionEntity);
        }

        // 增加多条件说明是或者，将dimension的多条件加入为or的条件
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> searchCondition = new HashMap<>();
        // Only one SHOULD list is set, so a request must match at least one dimension branch to be
        // counted.
        searchCondition.put(QueryConditionRelationEnum.SHOULD, dimensionConditions);

        searchEntity.setFilterCondition(searchCondition);

        // 发生远程调用
        searchRes = esRemoteSearchRest.quickSearch(searchEntity);
        // A response whose status is false yields 0 rather than an error, so callers cannot tell a
        // failed search from an empty result.
        if (searchRes.isStatus()) {
            return searchRes.getData().getTotal();
        }
        return 0L;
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
        return -1L;
    }


}
