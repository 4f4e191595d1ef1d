/*
 * Counts the requests in a user's supervise list. The constructors read the workflow id, component
 * id, flow-center parameters and tab from the request parameters. beforeExecute then loads the
 * portal configuration and flow-center settings, which can override the tab. getQueryWrapper,
 * parseSearchAdCondition and parseOtherParams build the query on alias t1: base conditions, portal
 * or flow-center conditions, advanced search, a create-time range and the supervise element's data
 * range. getListTotalFromDao reads the state that beforeExecute fills, so beforeExecute has to run
 * first. It returns zero, a count from the portal condition SQL, or the supervise DAO's count.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.dto.supervise.SuperviseConditionDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseListDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取督办列表总条数
 *
 */
public class GetSuperviseListTotalCmd extends AbstractRequestListTotalCmd {

    /**
     * Created eagerly and only ever passed to convertParams to be filled, so the null checks below
     * always pass. Its view type is only set when the flow-center view type is a portal tab.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * Stays null unless beforeExecute finds a non-empty compId and getPortalConfig returns a
     * configuration; every portal branch below depends on it.
     */
    private PortalConfigEntity portalConfigEntity;
    /**
     * Starts from the tabid parameter; beforeExecute may replace it first with the portal view
     * type, then with the flow-center view type, and the last replacement wins.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * Only the first constructor sets this; with the batch constructor it stays null, so no portal
     * configuration is loaded.
     */
    private String compId;

    @Resource
    private RequestSuperviseListDao superviseListDao;
    @Autowired
    RequestListTotalDao requestListTotalDao;

    /**
     * Remote workflow-engine service; it expands configured workflow ids into the ids of all their
     * versions for the data-range filter.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * workflowid prefers workflowId when it is positive and otherwise falls back to
     * searchAdWorkflowid; e.g. workflowId "0" and searchAdWorkflowid "15" give 15.
     */
    public GetSuperviseListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.user = user;
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.dimension = RequestListDimensionEnum.SUPERVISE;
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
    }

    /**
     * Batch variant: it sets batchOptType but not compId or cusTabEnum, so in beforeExecute only
     * the flow-center parameter can add extra conditions.
     */
    public GetSuperviseListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchType) {
        this.user = user;
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.dimension = RequestListDimensionEnum.SUPERVISE;
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.batchOptType = batchType;
    }

    @Override
    public void beforeExecute() {
        // A portal configuration is looked up only when the request names a component.
        if (StringUtils.isNotEmpty(this.compId)) {
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(this.compId);
        }

        // Flow-center parameters are converted only when their view type maps to one of the portal
        // tabs; other view types leave the configuration empty.
        if (listParamVoEntity.getFlowCenterParam() != null
                && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }

        // The portal's own view type replaces the requested tab, and the raw tabid is copied onto
        // the configuration for the condition handling that follows.
        if (portalConfigEntity != null) {
            this.cusTabEnum = portalConfigEntity.getViewType();
            portalConfigEntity.setTabId(DataTransUtil.null2String(this.params.get("tabid")));
        }

        // Checked after the portal block, so a flow-center view type overrides a portal view type
        // when both are present.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
        }
    }

    @Override
    public QueryWrapper<Long> getQueryWrapper() {
        // Every later condition, including the portal and flow-center ones, is added to this base
        // wrapper and must use the same t1 alias.
        QueryWrapper<Long> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, "t1", 0);
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }
        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
        String tableAlias = "t1";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);
        //对列表进行创建时间查询
        DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("createTimeScope")));
        // The enum is null when createTimeScope is missing or unknown, and then no create-time
        // filter is added.
        if (createTimeScope != null) {
            // Element 0 is the lower bound and element 1 the upper bound; both comparisons are
            // inclusive.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, createTimeScope);
            // On Oracle the strings are wrapped in TO_DATE so they compare as dates; other
            // databases get the strings as plain ge/le parameters.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                queryWrapper.ge(tableAlias + ".createdatetime", dateList.get(0)).le(tableAlias + ".createdatetime", dateList.get(1));
            }
        }
        // 督办元素数据范围处理
        if ("superviseEle".equals(params.get("src"))) {
            // The user's saved supervise settings, keyed by ebCompId, decide which workflows or
            // types this element shows.
            FlowCenterSettingDbDto superviseSettingDto = RequestListCenterUtil.getUserSetting(dimension, DataTransUtil.null2String(params.get("ebCompId")), user);
            // dataRange 1 keeps only the listed workflows (all versions), 2 excludes them, 3 keeps
            // only the listed workflow types and 4 excludes them; each condition is added only
            // when its list is non-empty.
            WorkflowPageUtil.wrapperIn("1".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowId()), queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(superviseSettingDto.getWorkflowId(), user.getUserId()), true);
            WorkflowPageUtil.wrapperNotIn("2".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowId()), queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(superviseSettingDto.getWorkflowId(), user.getUserId()), true);
            WorkflowPageUtil.wrapperIn("3".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowType()), queryWrapper, tableAlias + ".workflowtype", superviseSettingDto.getWorkflowType(), true);
            WorkflowPageUtil.wrapperNotIn("4".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowType()), queryWrapper, tableAlias + ".workflowtype", superviseSettingDto.getWorkflowType(), true);
        }
    }

    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
        // Supervise access conditions are built for the user with an empty extra list and passed
        // to the default count.
        SuperviseConditionDto conditionDto = RequestListSearchAdUtil.buildSuperviseWrappers(user, Collections.emptyList());
        RequestListTotalQueryDto queryDto = new RequestListTotalQueryDto(formFilterSql, user);

        // 门户配置了流程条件时按条件sql统计
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            // When the form filter SQL does not fit this workflow and the portal's workflow
            // conditions, the total is zero and no query runs.
            boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, this.workflowid, this.portalConfigEntity.getWfConditions());
            if (!formFilterSqlIsValid) {
                return 0L;
            }
            // The filter SQL and workflow id are stored on the configuration so that
            // handleWfCondition can build the combined SQL from them.
            portalConfigEntity.setMoreFormFilterSql(formFilterSql);
            portalConfigEntity.setMoreWfId(workflowid);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
            // An empty result falls through to the normal supervise count below instead of
            // returning.
            if (!StringUtils.isEmpty(finalSql)) {
                return this.requestListTotalDao.getListBySingleWfCondition4Total(finalSql);
            }
        }
        // Default path: counts with the assembled wrapper, the supervise conditions, the form
        // filter SQL and user, and the current module.
        return this.superviseListDao.getSuperviseListTotal(queryWrapper, conditionDto, queryDto, ModuleUtil.getModule());
    }
}
