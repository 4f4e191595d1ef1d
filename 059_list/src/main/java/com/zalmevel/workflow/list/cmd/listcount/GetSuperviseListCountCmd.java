/*
 * Counts workflow requests in the supervise dimension, per dimension tab and for the global tab.
 * beforeExecute resolves an optional portal config from compId and an optional flow-center config,
 * and getQueryWrapper adds their conditions to a base query on alias t1. parseOtherParams adds
 * advanced-search fields, a creation-time range and, for the superviseEle source, the user's saved
 * workflow or type range. Counts go through the supervise DAO with a supervise condition built for
 * the user and a set of flow statuses excluded; no OFS data is involved. The global tab either
 * reuses countList rows or runs its own query, which a portal can redirect to a single
 * workflow-condition SQL.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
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
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountPropsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.listcount.RequestListCountDao;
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

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetSuperviseListCountCmd extends AbstractRequestListCountCmd {
    /**
     * Starts as an empty entity that convertParams fills only when the flow-center view type is a
     * portal tab; getQueryWrapper tests its view type again.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    // portal 组件id
    private String compId;

    private PortalConfigEntity portalConfigEntity;

    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * Starts from the tabid parameter. beforeExecute replaces it with the portal view type and
     * then with the flow-center view type.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    @Resource
    private RequestSuperviseListDao superviseListDao;

    @Autowired
    RequestListCountDao listCountDao;

    /**
     * Remote path service that expands the configured workflow ids to all their versions for the
     * superviseEle range filter.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Fixes the dimension to SUPERVISE and reads the portal component id and the starting tab from
     * params.
     */
    public GetSuperviseListCountCmd(RequestListParamVoEntity paramVoEntity, WeaUser user) {
        this.user = user;
        this.listParamVoEntity = paramVoEntity;
        this.params = paramVoEntity.getParams();
        this.dimension = RequestListDimensionEnum.SUPERVISE;

        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
    }

    @Override
    public void beforeExecute() {
        // The portal config is looked up only when compId is non-empty. Otherwise it stays null,
        // and every portal branch here and in the query methods is skipped.
        if (StringUtils.isNotEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
        }
        // 流程中心--流程入口
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs()
                .contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        if (portalConfigEntity != null) {
            // 公共配置转换
            cusTabEnum = portalConfigEntity.getViewType();
        }
        // 流程中心
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs()
                .contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
        }
    }

    /**
     * No default condition is added for this dimension.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {

    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // No pageUid is passed here, unlike in the subordinate count. The global tab is included
        // unless needGlobalTab is the string false.
        return RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids"))
                , !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))));
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // Uses the base wrapper rather than the user-list one, and builds no OFS conditions.
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, "t1",0,false);
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        // 流程中心--流程入口
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs()
                .contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }

        return queryWrapper;
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        String tableAlias = "t1";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias,user);

        // When the scope key maps to no DateKeyEnum, the time filter is skipped. Otherwise the
        // range list is read as the start at index 0 and the end at index 1.
        DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("createTimeScope")));
        if (createTimeScope != null) {
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, createTimeScope);
            // On Oracle the bounds are converted with TO_DATE before being compared with the
            // datetime column. Other databases compare the string bounds directly through ge and
            // le, and both bounds are inclusive.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                queryWrapper.ge(tableAlias + ".createdatetime", dateList.get(0)).le(tableAlias + ".createdatetime", dateList.get(1));
            }
        }
        // For the superviseEle source, the user's saved setting for this dimension and EB
        // component restricts the results: range 1 keeps the listed workflows, 2 drops them, 3
        // keeps the listed workflow types and 4 drops them. Workflow ids are expanded to all their
        // versions first, and each filter applies only when its list is non-empty.
        if ("superviseEle".equals(params.get("src"))) {
            // 按用户设置的数据范围过滤流程
            FlowCenterSettingDbDto superviseSettingDto = RequestListCenterUtil
                    .getUserSetting(dimension, DataTransUtil.null2String(params.get("ebCompId")), user);

            WorkflowPageUtil.wrapperIn("1".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowId()),
                    queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(superviseSettingDto.getWorkflowId(), user.getUserId()), true);

            WorkflowPageUtil.wrapperNotIn("2".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowId()),
                    queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(superviseSettingDto.getWorkflowId(), user.getUserId()), true);

            WorkflowPageUtil.wrapperIn("3".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowType()),
                    queryWrapper, tableAlias + ".workflowtype", superviseSettingDto.getWorkflowType(), true);

            WorkflowPageUtil.wrapperNotIn("4".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowType()),
                    queryWrapper, tableAlias + ".workflowtype", superviseSettingDto.getWorkflowType(), true);
        }

    }

    @Override
    protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab,
                                                           QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {

        // The supervise condition is built with an empty list and passed to the DAO separately
        // from the wrapper.
        SuperviseConditionDto condition = RequestListSearchAdUtil.buildSuperviseWrappers(user, Collections.emptyList());
        // The flow-status exclusion is added to the wrapper passed in, not to a copy.
        queryWrapperTab.notIn("t1.flowstatus", Arrays.asList(3,4,5,7,8));
        // Passes empty OFS SQL with the flag false, so supervise counts never include OFS data.
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto("",false,"",user);
        countQueryDto.setDimensionTabid(dimensionTab.getTabid());
        countQueryDto.setDimensionTabkey(dimensionTab.getTabkey());

        return superviseListDao.getSuperviseListCount(queryWrapperTab, countQueryDto, condition,ModuleUtil.getModule());
    }

    @Override
    protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab,
                                                                    boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
        List<RequestListTreeCountEntity> countAllTabList = new ArrayList<>();
        // 获取自动生成的全局Tab才需要处理
        if (dimensionTabList.size() <= 1 && isAutoGlobalTab) {
            // Each countList row is cloned with the global tab key and id and the same count, and
            // the clones are also appended to countList. For example, one row for workflow 7 with
            // count 2 gains a second row with count 2 under the global tab.
            for(RequestListTreeCountEntity count : countList) {
                countAllTabList.add(new RequestListTreeCountEntity(count.getParentTypeid(), count.getWorkflowtype(),
                        count.getWorkflowid(), count.getCount(), globalTab.getTabkey(),
                        globalTab.getTabid()));
            }
            countList.addAll(countAllTabList);
        }else {
            // Otherwise the global tab gets its own count, with the same supervise condition and
            // status exclusion as the per-tab counts.
            SuperviseConditionDto conditionDto = RequestListSearchAdUtil.buildSuperviseWrappers(user, Collections.emptyList());
            queryWrapperGlobalTab.notIn("t1.flowstatus", Arrays.asList(3,4,5,7,8));
            RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto("",false,"",user);
            countQueryDto.setDimensionTabid(globalTab.getTabid());
            countQueryDto.setDimensionTabkey(globalTab.getTabkey());
            // A portal that needs a workflow-condition SQL builds it from the global wrapper. A
            // non-empty result is counted through getDraftListBySingleWfCondition4Count, and an
            // empty one falls back to the supervise DAO.
            if (this.portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
                String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user,queryWrapperGlobalTab);
                if (!StringUtils.isEmpty(finalSql)) {
                    countAllTabList = listCountDao.getDraftListBySingleWfCondition4Count(finalSql, countQueryDto);
                }else {
                    countAllTabList = superviseListDao.getSuperviseListCount(queryWrapperGlobalTab, countQueryDto, conditionDto, ModuleUtil.getModule());
                }
            } else {
                countAllTabList = superviseListDao.getSuperviseListCount(queryWrapperGlobalTab, countQueryDto, conditionDto, ModuleUtil.getModule());
            }
        }
        return countAllTabList;
    }

    @Override
    protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
        // Returns a single property entry, for the SUPERVISE_ALL tab.
        List<RequestListTreeCountPropsEntity> countProps = new ArrayList<>();

        RequestListTreeCountPropsEntity allProps = new RequestListTreeCountPropsEntity();
        // The title comes from the label id for the user's language and tenant, with the given
        // text as the default.
        allProps.setTitle(SystemEnv.getHtmlLabelName(29793L,user.getLanguageId(),user.getTenantKey(),"全部审批"));
        allProps.setIsShow(true);
        allProps.setColor("#c5c5c5");
        allProps.setHoverColor("#c5c5c5");
        // countKey holds the tab id as a string and key holds the tab key, which ties this entry
        // to the SUPERVISE_ALL counts.
        allProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.SUPERVISE_ALL.getTabid()));
        allProps.setKey(RequestListInitDimensionTabEnum.SUPERVISE_ALL.getTabkey());

        countProps.add(allProps);

        return countProps;
    }

}
