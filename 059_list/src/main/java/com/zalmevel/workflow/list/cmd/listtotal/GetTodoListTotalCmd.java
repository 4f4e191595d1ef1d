/*
 * Counts the current user's to-do requests, optionally narrowed by a portal component, a
 * monitoring-centre drill-down, a flow-centre app menu or a custom query set. The constructor
 * reads its ids from the request parameters. beforeExecute resolves the portal and flow-centre
 * configuration and asks OfsDataUtil.judgeOfs whether an ofs dataset is also searched.
 * getQueryWrapper then builds the main condition set on alias t1 and a parallel one on alias
 * iutdata, rendering the second into ofsSqlStr, and getListTotalFromDao turns them into a number.
 * beforeExecute must run before getQueryWrapper, which reads iutSettingEntity, and getQueryWrapper
 * before getListTotalFromDao, which reads ofsSqlStr.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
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
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取待办列表总数
 *
 */
public class GetTodoListTotalCmd extends AbstractRequestListTotalCmd {
    /**
     * Starts non-null and is only filled by convertParams when the flow-centre view type is a
     * portal tab; later steps check its view type, not null, to decide whether to use it.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * Set from compId or from the monitoring-centre config, otherwise null; when set it adds
     * portal conditions to the main query and can switch the count to the single-workflow SQL
     * path.
     */
    private PortalConfigEntity portalConfigEntity;
    // 自定义tab
    private RequestListInitDimensionTabEnum cusTabEnum;
    /**
     * Portal component id; when non-empty, beforeExecute loads the portal configuration from it.
     */
    private String compId;
    /**
     * Result of judgeOfs; its needOfs flag decides whether the ofs conditions are built and passed
     * to the DAO, and the custom query set branch can switch it off.
     */
    private RequestIutSettingEntity iutSettingEntity;
    /**
     * Stays empty unless getQueryWrapper takes the ofs branch; it is passed to the DAO and to the
     * portal single-workflow SQL.
     */
    private String ofsSqlStr = "";
    /**
     * Collects conditions against alias iutdata, in parallel with the main wrapper, so both
     * sources share the same time window and centre settings.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper<>();
    /**
     * Filled from the portal or flow-centre configuration and read by
     * OfsDataUtil.handlePortalCondition, so ofs rows get the same portal filters.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    private RequestJudgeOfsDto ofsDto;



    // 以下是监控中心要用到的参数
    private long dataStatisticCfgId;
    /**
     * Together with dataStatisticCfgId, copied into a DataSearchDto in beforeExecute when
     * dataStatisticCfgId is positive.
     */
    private int cfgType;
    private String dataSource;



    @Autowired
    RequestListTotalDao requestListTotalDao;

    /**
     * Remote reference in the workflow_engine group, used to expand configured workflow ids to all
     * their versions.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    public GetTodoListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        dimension = RequestListDimensionEnum.TODO;
        // workflowId wins when positive; otherwise searchAdWorkflowid is used, e.g. workflowId 12
        // and searchAdWorkflowid 30 give 12, while workflowId 0 gives 30.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        compId = DataTransUtil.null2String(params.get("compId"));
        flowCenterAppParams = listParamVoEntity.getFlowCenterParam();

        // 监控中心下钻相关
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
        // A positive value turns on the monitoring-centre branch in beforeExecute.
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));

    }

    // 接口单独获取待办列表的tab数量，单独传入batchOpt
    public GetTodoListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
         // The main constructor runs first; batchOptType is set afterwards and read by
         // generateIutDto in beforeExecute.
         this(listParamVoEntity, user);
         this.batchOptType = batchOptType;
    }

    @Override
    public void beforeExecute() {
        // 判断是否需要归档数据走ofs
        ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, batchOptType, dimension, true);
        // 新提门户对接核心接口
        if (StringUtils.isNotEmpty(compId)) {
            // Loads the portal configuration; the per-workflow flag below is true only when that
            // configuration lists workflow conditions.
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setPortalTabEnum(cusTabEnum);
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }

        // 监控中心接入核心接口
        if (dataStatisticCfgId > 0) {
            // Monitoring-centre drill-down: when the conversion returns a parameter entity, the
            // resulting portal configuration replaces any one loaded from compId; when it returns
            // null, the earlier value stays.
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity =  PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                // The user is looked up again by the id just taken from the current user.
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }
        // 获取门户、新即时沟通、流程中心二开的数据
        if (listParamVoEntity.getFlowCenterParam() != null &&
                RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            // Runs only when the flow-centre view type maps to a portal tab; the menu id is set
            // before convertParams fills the rest of the configuration.
            flowCenterAppCfgEntity.setCusMenuId(DataTransUtil.getLongValue(params.get("cusMenuId")));
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }

        // 获取门户配置
        if (portalConfigEntity != null) {
            // Copies the portal settings into iutConfigParamsEntity so ofs filtering sees the same
            // tab, sources, dimension and conditions; the portal conditions are wrapped in one
            // search entity joined with "and".
            cusTabEnum = portalConfigEntity.getViewType();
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

        // 获取流程中心二开配置
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            // Runs after the portal block, so when both apply, the flow-centre tab, sub checks,
            // source type and source ids overwrite the portal ones while the other portal fields
            // remain.
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // 判断是否需要走综合搜索
        iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }

    @Override
    public QueryWrapper<Long> getQueryWrapper() {
        // 获取通用查询 queryWrapper
        QueryWrapper<Long> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1", 0);
        String tableAlias = "t1";
        String iutDataTableAlias = "iutdata";

        // An unrecognised or missing key gives null, and then no receive-time filter is added to
        // either wrapper.
        DateKeyEnum receiveTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("receiveTimeScope")));
        if (receiveTimeScope != null) {
            // Index 0 is the range start and index 1 its end; both bounds are inclusive.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, receiveTimeScope);
            // On Oracle the string bounds go through TO_DATE before comparing; other databases
            // compare through ge and le directly.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".receivedatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".receivedatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
                ofsQueryWrapper.apply(iutDataTableAlias + ".receivedatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                ofsQueryWrapper.apply(iutDataTableAlias + ".receivedatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                queryWrapper.ge(tableAlias + ".receivedatetime", dateList.get(0))
                        .le(tableAlias + ".receivedatetime", dateList.get(1));
                ofsQueryWrapper.ge(iutDataTableAlias + ".receivedatetime", dateList.get(0));
                ofsQueryWrapper.le(iutDataTableAlias + ".receivedatetime", dateList.get(1));
            }
        }

        // For the to-do centre element, the user's dataRange picks one rule: 1 keeps the listed
        // workflows, 2 excludes them, 3 keeps the listed workflow types, 4 excludes them. Each
        // applies only when its list is non-empty, and workflow ids are widened to all versions
        // first.
        if ("todoCenterEle".equals(params.get("src"))) {
            FlowCenterSettingDbDto todoSettingDto = RequestListCenterUtil.getUserSetting(dimension, DataTransUtil.null2String(params.get("ebCompId")), user);
            WorkflowPageUtil.wrapperIn("1".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()),
                    queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(todoSettingDto.getWorkflowId(), user.getUserId()), true);
            WorkflowPageUtil.wrapperNotIn("2".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()),
                    queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(todoSettingDto.getWorkflowId(), user.getUserId()), true);
            WorkflowPageUtil.wrapperIn("3".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()),
                    queryWrapper, tableAlias + ".workflowtype", todoSettingDto.getWorkflowType(), true);
            WorkflowPageUtil.wrapperNotIn("4".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()),
                    queryWrapper, tableAlias + ".workflowtype", todoSettingDto.getWorkflowType(), true);

            // Whenever one of those four rules is active, the ofs wrapper gets 1=2 and matches
            // nothing; e.g. dataRange "2" with workflow [5] excludes every version of 5 from t1
            // and adds no ofs rows.
            ofsQueryWrapper.apply("1".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), " 1=2 ");
            ofsQueryWrapper.apply("2".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), " 1=2 ");
            ofsQueryWrapper.apply("3".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), " 1=2 ");
            ofsQueryWrapper.apply("4".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), " 1=2 ");
        }


        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }

        // The custom query set applies only without a specific workflow; an empty id list adds no
        // filter, but ofs is still switched off.
        if (workflowid <= 0 && queryId > 0) {
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId),
                    queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
            iutSettingEntity.setNeedOfs(false);
        }




        // Fills the ofs wrapper with search, batch-operation, shared SDK and portal conditions,
        // then renders it into the WHERE string that getListTotalFromDao sends to the DAO.
        if (iutSettingEntity.isNeedOfs()) {
            // 拼接ofs搜索中的查询条件
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            // ofsQueryWrapper拼接
            RequestListBatchOptConditionUtil.handleOfsBatchOptCondition(ofsQueryWrapper, ofsDto, iutSettingEntity);
            // 二开拼接
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }

        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        // Advanced search conditions from the request are applied to alias t1.
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
        String tableAlias = "t1";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);

        // The no-disturb filter is added only for users with that permission and when disturbType
        // is 0; noDistrubModel true matches flag 1, false matches 0.
        if (wflNoDisturbCommonUtil.hasNoDisturbPermission(user) && listParamVoEntity.getDisturbType() == 0) {
            queryWrapper.eq(tableAlias + ".no_disturb_flag", WflCommonUtil.parseBoolean(listParamVoEntity.getNoDistrubModel()) ? 1 : 0);
        }
    }

    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
        // Built before the early returns, carrying the ofs decision and the ofs WHERE string made
        // in getQueryWrapper.
        RequestListTotalQueryDto totalQueryDto = new RequestListTotalQueryDto(formFilterSql, iutSettingEntity.isNeedOfs(), ofsSqlStr, user);

        // 免打扰
        if (WflCommonUtil.parseBoolean(listParamVoEntity.getNoDistrubModel()) && !wflNoDisturbCommonUtil.hasNoDisturbPermission(user)) {
            // Asking for no-disturb mode without the permission yields 0 without querying.
            return 0;
        }

        // 门户单个流程条件设置需要使用sql拼接流程id和字段条件
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            // 判断组件过来的sql是否合规，不合规则为0，合规的话拼接组件条件保存sql。结合门户组件拼接sql查询
            boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, workflowid, portalConfigEntity.getWfConditions());
            // When the portal uses per-workflow SQL, a form filter that fails the check against
            // the workflow and its conditions yields 0.
            if (!formFilterSqlIsValid) {
                return 0;
            }
            // The filter SQL, workflow id and ofs WHERE string are stored on the portal
            // configuration for handleWfCondition to combine into one statement.
            portalConfigEntity.setMoreFormFilterSql(formFilterSql);
            portalConfigEntity.setMoreWfId(workflowid);
            portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
            // An empty combined statement falls through to the general to-do count below.
            if (!StringUtils.isEmpty(finalSql)) {
                return requestListTotalDao.getListBySingleWfCondition4Total(finalSql);
            }
        }
        // General path: counts with the main wrapper, plus ofs rows when the DTO says so.
        return requestListTotalDao.selectTodoListTotal(queryWrapper,totalQueryDto);
    }
}
