/*
 * Counts the workflow requests a user has already handled (the DONE dimension) for the request
 * list. The constructor reads request parameters into fields. beforeExecute then resolves a portal
 * config or a flow-center custom page, fills iutConfigParamsEntity, and lets OfsDataUtil.judgeOfs
 * decide whether online-flow data must be merged. getQueryWrapper builds the main condition and,
 * when online-flow data is needed, the ofsSqlStr filter. getListTotalFromDao picks a
 * single-workflow-condition SQL or the generic done-list total query. beforeExecute must run
 * before getQueryWrapper, which dereferences iutSettingEntity, and getQueryWrapper before
 * getListTotalFromDao, which reads ofsSqlStr.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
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
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Each instance holds per-call state, so the portal and online-flow settings resolved in
 * beforeExecute are reused by the later query-building and counting methods.
 */
public class GetDoneListTotalCmd extends AbstractRequestListTotalCmd {
    /**
     * The constructor creates this object, so it is never null here; it is only filled in
     * beforeExecute when the flow-center parameters name a portal tab.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity;
    private String compId;
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * Starts from the tabid parameter; beforeExecute overwrites it with the portal or flow-center
     * view type.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    private RequestIutSettingEntity iutSettingEntity;
    private String ofsSqlStr;//在线流程过滤条件
    /**
     * Collects online-flow conditions separately from the main wrapper; getQueryWrapper renders
     * them into ofsSqlStr.
     */
    private QueryWrapper ofsQueryWrapper;
    private RequestIutConfigParamEntity iutConfigParamsEntity;
    private RequestJudgeOfsDto ofsDto;//判断是否走在线流程数据集参数dto
    /**
     * A positive value switches beforeExecute into the data-set-element branch that loads a portal
     * config.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    @Autowired
    RequestListTotalDao requestListTotalDao;

    public GetDoneListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user){
        this.flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
        this.ofsSqlStr = "";
        this.ofsQueryWrapper = new QueryWrapper();
        this.iutConfigParamsEntity = new RequestIutConfigParamEntity();
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.DONE;
        // A positive workflowId wins; otherwise the advanced-search workflow id is used. For
        // example, workflowId 0 and searchAdWorkflowid 42 give workflowid 42.
        long workflowId =  DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid =  DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    /**
     * Same as the two-argument constructor, plus the batch operation type, which beforeExecute
     * passes to OfsDataUtil.generateIutDto.
     */
    public GetDoneListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user,
                               RequestListBatchOptTypeEnum batchOptType){
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
    }

    @Override
    public void beforeExecute() {
        // Built first because every later branch sets portal flags or the tab enum on this dto
        // before judgeOfs reads it.
        ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, batchOptType, dimension, true);
        //门户场景走在线流程需要特殊处理
        if(StringUtils.isNotEmpty(compId)){
            // Records whether the portal element carries per-workflow conditions;
            // getListTotalFromDao later depends on the same config.
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
            //由于有走在线流程逻辑,所以此处特殊判断portalConfigEntity的wfConditions是否有值,
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }
        //旧流程中心  场景 数据集元素 特殊走自定义元素逻辑
        if(dataStatisticCfgId > 0) {
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if(paramEntity != null) {
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, (OrgUtil.getUser(dataSearchDto.getUserId())));
            }
        }
        // 流程中心自定义页面
        if(listParamVoEntity.getFlowCenterParam()!=null&&RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))){
            flowCenterAppCfgEntity.setCusMenuId(DataTransUtil.getLongValue(params.get("cusMenuId")));
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity,dimension);//校验流程中心自定义页面参数
        }
        //门户场景走在线流程需要特殊处理
        if(portalConfigEntity != null){
            cusTabEnum = portalConfigEntity.getViewType();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
            iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions());
            iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
            iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            //来源页面
            iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }
        // Runs after the portal branch, so if both apply, the flow-center tab, sub checks, source
        // type and source ids replace the portal values. The other portal fields set above stay.
        if(flowCenterAppCfgEntity!=null&&RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())){
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }
        // Must come last, since it decides needOfs from the fully configured dto; getQueryWrapper
        // and getListTotalFromDao both read the result.
        iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }

    @Override
    public QueryWrapper<Long> getQueryWrapper() {
        // Base condition for the DONE dimension on table alias t1. Portal and flow-center
        // restrictions are then added onto this same wrapper.
        QueryWrapper<Long> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1", 0);
        if(portalConfigEntity != null){
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        if(flowCenterAppCfgEntity!=null&&RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())){
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }
        //添加用户自定义查询下的查询条件
        if(workflowid <= 0 && queryId >0){
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
            iutSettingEntity.setNeedOfs(false);
        }
        //数据来自在线流程数据集 或者 需要合并验证数据
        if(iutSettingEntity.isNeedOfs()){
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
            //根据门户过滤条件，自定义页面也有可能存在
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        // Applies the advanced-search form values to the main wrapper under alias t1 for the DONE
        // dimension.
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
        String tableAlias = "t1" ;
        // Adds the remaining request parameters as conditions on the same t1 alias.
        RequestListSearchAdUtil.parseOtherParams(queryWrapper,params,dimension,tableAlias,user);
    }

    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
        // Carries the form filter SQL, the online-flow flag and ofsSqlStr; only the generic query
        // at the end uses it.
        RequestListTotalQueryDto totalQueryDto = new RequestListTotalQueryDto(formFilterSql, iutSettingEntity.isNeedOfs(), ofsSqlStr,user);
        //单流程条件直接通过拼接的sql查询
        if(portalConfigEntity!=null&&portalConfigEntity.isNeedWfConditionSql()){
            //高级条件
            if(portalConfigEntity!=null&&portalConfigEntity.isNeedWfConditionSql()){
                // A form filter that does not fit this workflow's portal conditions yields a total
                // of 0 without querying.
                boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, workflowid, portalConfigEntity.getWfConditions());
                if(!formFilterSqlIsValid){
                    return 0;
                }
                // Stores the filter, workflow id and online-flow where string on the shared portal
                // config so handleWfCondition can fold them into the final SQL.
                portalConfigEntity.setMoreFormFilterSql(formFilterSql);
                portalConfigEntity.setMoreWfId(workflowid);
                portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);
                String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
                if(!StringUtils.isEmpty(finalSql)){
                    return  requestListTotalDao.getListBySingleWfCondition4Total(finalSql);
                }
            }
            // Reached only when the SQL above came back empty. It builds the SQL again from the
            // same, already updated config.
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
            if(!StringUtils.isEmpty(finalSql)){
                return  requestListTotalDao.getListBySingleWfCondition4Total(finalSql);
            }
        }
        //其他统一通过queryWrapper查询
        return requestListTotalDao.selectDoneListTotal(queryWrapper, totalQueryDto);
    }
}
