/*
 * Counts requests for the "all" dimension of the request list by filling the base command's
 * template steps. The constructor reads workflow, custom query, portal component, reject and
 * data-statistics settings from the request params; beforeExecute resolves a portal or flow-center
 * configuration and asks OfsDataUtil for the ofs setting; getQueryWrapper turns all this into
 * conditions plus, when ofs data is needed, a separate WHERE string; getListTotalFromDao then
 * picks one of three DAO counts. beforeExecute must run before getQueryWrapper, because
 * getQueryWrapper dereferences iutSettingEntity, which only beforeExecute sets.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterRejectEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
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
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetAllListTotalCmd extends AbstractRequestListTotalCmd {

    /**
     * 流程中心应用配置
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * 新门户配置
     */
    private PortalConfigEntity portalConfigEntity;
    /**
     * 门户类型定制化单独处理的标志
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * Portal component id; a non-empty value makes beforeExecute load the portal config and mark
     * the ofs DTO as coming from a portal.
     */
    private String compId;

    /**
     * 归档sql
     */
    private RequestIutSettingEntity iutSettingEntity;
    /**
     * WHERE text rendered from ofsQueryWrapper in getQueryWrapper when ofs data is needed;
     * otherwise it stays empty, and it goes into the DAO query DTO either way.
     */
    private String ofsSqlStr = "";
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();

    /**
     * Filled from the portal config, partly overwritten by the flow-center config, then used for
     * the ofs portal condition.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

    private RequestJudgeOfsDto ofsDto;

    /**
     * 是否是从退回待办点进的列表（如果为true,需要根据当前用户过滤出所有在请求退回操作day范围内被当前用户退回了的请求）
     */
    private boolean fromReject;
    /**
     * 退回的来源类型
     */
    private RequestListCenterRejectEnum rejectEnum;
    /**
     * 退回的天数范围
     */
    private DateKeyEnum rejectDateRangeEnum;

    /**
     * These three params matter only when the config id is positive, where beforeExecute uses them
     * to derive a portal configuration.
     */
    private long dataStatisticCfgId;
    private int cfgType;

    private String dataSource;

    @Autowired
    RequestListTotalDao requestListTotalDao;

    /**
     * 构造方法
     * @param listParamVoEntity 前端传过来的参数实体对象
     * @param user 当前用户
     */
    public GetAllListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.ALL;

        //前端传的workflowId可能为0或者-1，此时取searchAdWorkflowid兼容
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        // A positive workflowId wins; e.g. workflowId -1 with searchAdWorkflowid 45 gives 45. If
        // both are non-positive the result stays non-positive, and the base command may replace a
        // negative value from the search form.
        this.workflowid = workflowId>0 ? workflowId : searchAdWorkflowid;

        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));

        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        // Reject filtering is on only when src equals exactly "rejectStatisEle".
        this.fromReject = "rejectStatisEle".equals(params.get("src"));
        this.rejectEnum = RequestListCenterRejectEnum.getEnumBuKey(DataTransUtil.null2String(params.get("rejectType")));
        this.rejectDateRangeEnum = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("rejectTimeScope")));
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    /**
     * 构造方法（批量操作使用的构造方法）
     * @param listParamVoEntity
     * @param user
     * @param batchOptType 需要批量操作的类型
     */
    public GetAllListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
    }

    @Override
    public void beforeExecute(){
        // Built first because the steps below set portal flags on it before judgeOfs reads it.
        this.ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, this.user,this.batchOptType,this.dimension, true);
        if (StringUtils.isNotEmpty(this.compId)){
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
        }
        // When a param entity comes back, this config replaces one loaded through compId, but
        // unlike that path it does not call setFromPortal.
        if (dataStatisticCfgId > 0){
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user,dataSource);
            if (paramEntity != null){
                PortalConfigEntity finalPortalConfig = PortalRequestListUtil.getPortalConfig(paramEntity,   OrgUtil.getUser(dataSearchDto.getUserId().longValue()));
                this.portalConfigEntity = finalPortalConfig;
            }
        }
        // Flow-center params are converted only when their view type maps to one of the portal
        // tabs.
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))){
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(),this.flowCenterAppCfgEntity,this.dimension);
        }
        // Copies the portal settings into the ofs config params; the portal's conditions become an
        // "and" search condition.
        if (portalConfigEntity != null) {
            this.cusTabEnum = portalConfigEntity.getViewType();
            iutConfigParamsEntity.setTabEnum(this.cusTabEnum);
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

            ofsDto.setPortalTabEnum(this.cusTabEnum);
            //门户是否配置了单流程条件
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
            portalConfigEntity.setTabId(DataTransUtil.null2String(params.get("subDimensionId")));
        }

        // This field starts non-null and is not reassigned here, so the view type decides. When
        // both configs apply, the flow-center tab, sub checks, source type and source ids
        // overwrite the portal values while the other portal settings stay.
        if (flowCenterAppCfgEntity  != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())){
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            iutConfigParamsEntity.setTabEnum(this.cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());

            ofsDto.setPortalTabEnum(this.cusTabEnum);
        }

        // Runs last so the decision sees every flag set above on ofsDto.
        this.iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }

    @Override
    public QueryWrapper<Long> getQueryWrapper() {
        // Base wrapper for the ALL dimension; every condition in this class uses alias t1.
        QueryWrapper<Long> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(this.dimension, this.params, this.user,"t1",0);
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())){
            FlowCenterAppUtil.handleFlowCenterAppCondition(this.flowCenterAppCfgEntity, user, queryWrapper);
        }
        // A custom query without a workflow limits t1.workflowid to the query's workflow ids, with
        // no limit if that list is empty, and turns ofs data off.
        if (this.workflowid <= 0 && this.queryId >0){
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(this.queryId, this.user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId);
            iutSettingEntity.setNeedOfs(false);
        }
        // Turns ofs off and limits to the requests this user rejected; if none are found, " 1=2"
        // makes the count zero instead of leaving the query unfiltered.
        if(fromReject){
            iutSettingEntity.setNeedOfs(false);
            List<Long> needRejectedReqIds = RequestListQueryWrapperFactory.handleRejectCondition(this.rejectEnum,this.rejectDateRangeEnum, this.user);
            queryWrapper.in(!CollectionUtils.isEmpty(needRejectedReqIds),"t1.requestid" ,needRejectedReqIds);
            queryWrapper.apply(CollectionUtils.isEmpty(needRejectedReqIds), " 1=2");
        }

        //归档sql
        if (iutSettingEntity.isNeedOfs()) {
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper,user,iutConfigParamsEntity);
            this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }

        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        // Runs before the shared parsing so the workflow condition handling sees the current
        // workflowid.
        CustomQuerySetUtil.handleWfCondition(listParamVoEntity,workflowid);
        //子类共用的解析高级搜索条件逻辑
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(),queryWrapper,user,dimension,"t1");
    }

    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
        //子类共用的解析其他参数逻辑
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params,dimension,"t1",user);
    }

    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
        // Subordinate ids are passed only to the shared-data count below.
        List<Long> userList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);

        String customSqlSegment = queryWrapper.getCustomSqlSegment();
        // Matches the rendered SQL text, so any condition naming isremark routes the count to the
        // user's own data.
        boolean hasIsRemark = customSqlSegment.contains("isremark");

        RequestListTotalQueryDto totalQueryDto = new RequestListTotalQueryDto(formFilterSql,iutSettingEntity.isNeedOfs(),ofsSqlStr,this.user);
        // With a single-workflow portal condition, an invalid form filter returns 0 at once, and a
        // non-empty final SQL is counted directly; an empty one falls through to the counts below.
        if(portalConfigEntity !=null && portalConfigEntity.isNeedWfConditionSql()){
            boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, workflowid, portalConfigEntity.getWfConditions());
            if(!formFilterSqlIsValid){//不满足条件则直接返回0
                return 0;
            }
            portalConfigEntity.setMoreFormFilterSql(formFilterSql);
            portalConfigEntity.setMoreWfId(workflowid);
            portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);
            //处理自定义查询条件
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user,queryWrapper);
            if(!StringUtils.isEmpty(finalSql)){
                return requestListTotalDao.getListBySingleWfCondition4Total(finalSql);
            }
        }
        // The unread and new-flow tabs without a sub-dimension are counted as direct participation, as their data is.
        String subDimensionId = DataTransUtil.null2String(params.get("subDimensionId"));
        // The tab comes from the tabid param; an unknown id may map to no tab, which matches
        // neither check.
        RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
        if ("".equals(subDimensionId) && (RequestListInitDimensionTabEnum.ALL_UNREAD == tabEnum || RequestListInitDimensionTabEnum.ALL_FLOWNEW == tabEnum)) {
            subDimensionId = "dirParticipant";
        }
        //1.通用共享数据总数
        if(!"dirParticipant".equals(subDimensionId) && !hasIsRemark && (cusTabEnum == null || !new ArrayList<>(Arrays.asList(RequestListInitDimensionTabEnum.PORTAL_FEEDBACK,RequestListInitDimensionTabEnum.PORTAL_CY)).contains(cusTabEnum))
                && RequestListBatchOptTypeEnum.BATCH_SUBMIT != this.batchOptType){
            // Shared counting needs all four: sub-dimension not dirParticipant, no isremark
            // condition, custom tab neither PORTAL_FEEDBACK nor PORTAL_CY, not batch submit. E.g.
            // empty sub-dimension, a non-unread tab, no custom tab and no batch type lands here;
            // ALL_UNREAD with empty sub-dimension becomes dirParticipant and gets the own-data
            // count.
            totalQueryDto.setNeedSdk(iutSettingEntity.isNeedSdk());
            totalQueryDto.setNeedIut(iutSettingEntity.isNeedIut());
            if(iutSettingEntity.isNeedSdk()){
                // SDK modules are passed to the DAO as their ids.
                totalQueryDto.setSdkModules(iutSettingEntity.getWfpSdkShowSetRpcDTO().getRangeSdkModule().stream().map(SdkModuleEnum::getId).collect(Collectors.toList()));
            }
            // Permission SQL for shared data, built from the tab id, the wrapper and the form
            // filter SQL.
            String shareTotalPermissionSql = ShareSqlGenerateManager.getShareTotalPermissionSql(DataTransUtil.getIntValue(params.get("tabid")), queryWrapper, formFilterSql, user);
            return requestListTotalDao.selectAllListTotal(queryWrapper,userList,shareTotalPermissionSql,totalQueryDto);
        }

        //2.本人相关数据总数
        return requestListTotalDao.selectAllListTotalOfMine(queryWrapper,totalQueryDto);
    }
}
