/*
 * Answers, for the supervise dimension, whether at least one request exists that the user may
 * supervise. The constructor reads params. beforeExecute picks a portal or flow-center setup and
 * marks the portal config as building an exists check. getQueryWrapper and parseOtherParams add
 * base, portal, date and user-setting filters to a wrapper on alias t1. findOneForExists either
 * runs portal workflow SQL pieces, stopping at the first hit, or queries the supervise DAO.
 */
package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.dto.supervise.SuperviseConditionDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseListDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <h1>督办单据</h1>
 */
public class GetSuperviseListExistsCmd extends AbstractRequestListExistsCmd {

    /**
     * Remote path service, used in parseOtherParams to expand configured workflow ids to all their
     * versions.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Runs the default existence query when no portal workflow SQL applies.
     */
    @Autowired
    private RequestSuperviseListDao requestSuperviseListDao;


    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    private String compId;
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    private RequestListInitDimensionTabEnum cusTabEnum;
    /**
     * The tab taken from the tabid param here is replaced in beforeExecute when a portal or
     * flow-center tab applies.
     */
    public GetSuperviseListExistsCmd(RequestListParamVoEntity paramVoEntity, WeaUser user) {
        this.user = user;
        this.listParamVoEntity = paramVoEntity;
        this.params = paramVoEntity.getParams();
        dimension = RequestListDimensionEnum.SUPERVISE;

        compId = DataTransUtil.null2String(params.get("compId"));
        flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
    }

    @Override
    public void beforeExecute() {
        if(StringUtils.isNotEmpty(compId)){
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
        }

        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }

        if(portalConfigEntity != null){
            // A portal view type replaces the tab read from params.
            cusTabEnum = portalConfigEntity.getViewType();
            // 是否是构建 existOne 条件
            portalConfigEntity.setFromExistOne(true);
        }
        // Checked after the portal block, so a flow-center tab wins when both apply.
        if(flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
        }
    }

    @Override
    protected List<Long> findOneForExists(Page page, RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {
        SuperviseConditionDto conditionDto = RequestListSearchAdUtil.buildSuperviseWrappers(user, Collections.emptyList());
        // Adds the excluded flowstatus values to the caller's wrapper before any SQL below is
        // built from it.
        queryWrapperGlobalTab.notIn("t1.flowstatus", Arrays.asList(3, 4, 5, 7, 8));
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto("", false, "", user);
        // The global tab's id and key go to the DAO so it can scope the count to that tab.
        countQueryDto.setDimensionTabid(globalTab.getTabid());
        countQueryDto.setDimensionTabkey(globalTab.getTabkey());

        // Portal workflow SQL, when present, replaces the DAO query below.
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user,
                    queryWrapperGlobalTab);
            if (!StringUtils.isEmpty(finalSql)) {
                List<Long> results = new ArrayList<>();
                // The split matches only the lowercase text "union all", so a differently cased
                // separator leaves the SQL as one piece.
                String[] sqls = finalSql.split("union all");
                for(String sql : sqls){
                    List<Map<String, Object>> singleReqIds = requestIdListDao.selectSingleWfSql(sql, page);
                    if(!CollectionUtils.isEmpty(singleReqIds)){
                        // The -1 is only a marker that a row exists, not a request id. The loop
                        // stops at the first non-empty piece.
                        results.add(-1L);
                        break;
                    }
                }
                // Empty when no piece matched, which reports that nothing exists.
                return results;
            }
        }

        // Also reached when handleWfCondition returns empty SQL.
        return requestSuperviseListDao.selectRequestIdFromReqBaseWithSuperviseOperator(page, queryWrapperGlobalTab, countQueryDto, conditionDto, ModuleUtil.getModule());
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // do nothing
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        return RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids")), !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))));
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // Uses the base wrapper, not a user-list one, and then adds portal and flow-center
        // conditions.
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, "t1", 0);

        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }

        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }

        return queryWrapper;
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        String tableAlias = "t1";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);
        // An unknown or missing key gives null, and no date filter is added.
        DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("createTimeScope")));
        if (createTimeScope != null) {
            // The range comes back as start at index 0 and end at index 1, and both bounds are
            // inclusive below.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, createTimeScope);
            // On Oracle the strings are converted with TO_DATE in the given format. Other
            // databases compare the column with the strings directly.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                queryWrapper.ge(tableAlias + ".createdatetime", dateList.get(0)).le(tableAlias + ".createdatetime", dateList.get(1));
            }
        }

        // Applies only when the request comes from the supervise element, using that user's saved
        // setting for ebCompId.
        if ("superviseEle".equals(params.get("src"))) {
            FlowCenterSettingDbDto superviseSettingDto = RequestListCenterUtil.getUserSetting(dimension, DataTransUtil.null2String(params.get("ebCompId")), user);
            // dataRange "1" keeps and "2" excludes all versions of the configured workflows. The
            // getAllVersionWfId argument is evaluated on both calls whatever dataRange holds,
            // since Java evaluates arguments before the call.
            WorkflowPageUtil.wrapperIn("1".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowId()), queryWrapper, tableAlias + ".workflowid",
                    wfpPathRest.getAllVersionWfId(superviseSettingDto.getWorkflowId(), user.getUserId()), true);
            WorkflowPageUtil.wrapperNotIn("2".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowId()), queryWrapper, tableAlias + ".workflowid",
                    wfpPathRest.getAllVersionWfId(superviseSettingDto.getWorkflowId(), user.getUserId()), true);
            // dataRange "3" keeps and "4" excludes the configured workflow types. An empty type
            // list adds neither condition.
            WorkflowPageUtil.wrapperIn("3".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowType()), queryWrapper, tableAlias + ".workflowtype", superviseSettingDto.getWorkflowType(), true);
            WorkflowPageUtil.wrapperNotIn("4".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowType()), queryWrapper, tableAlias + ".workflowtype", superviseSettingDto.getWorkflowType(), true);
        }
    }
}
