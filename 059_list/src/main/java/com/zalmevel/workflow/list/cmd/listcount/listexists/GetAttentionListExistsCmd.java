/*
 * Checks, tab by tab, whether the current user's watched (attention) requests contain at least one
 * match. The constructor only copies request parameters. beforeExecute then resolves a portal
 * config, either from a component id or from a statistic-chart drill-down, and a flow-center app
 * config, and lets them override the view tab. getQueryWrapper limits rows to the user's own watch
 * records and adds the portal and flow-center conditions, and parseOtherParams adds search and
 * watch-time filters. findOneForExists either runs the portal's workflow-condition SQL piece by
 * piece or falls back to the request-base-and-watch query, so beforeExecute must run before both
 * of them.
 */
package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.right.ModuleStrEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 关注页面
 *
 */
public class GetAttentionListExistsCmd extends AbstractRequestListExistsCmd {


    /**
     * Starts as an empty entity rather than null, so the null checks below always pass. It is only
     * filled by FlowCenterAppUtil.convertParams in beforeExecute, and its view type alone decides
     * whether it adds any condition.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    /**
     * Taken from the "compId" parameter; when it is empty no portal config is looked up by
     * component.
     */
    private String compId;
    // 门户配置：来自组件id，或来自统计图表下钻
    private PortalConfigEntity portalConfigEntity;

    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * Seeded from the "tabid" parameter, then overwritten in beforeExecute by the portal config
     * view type and after that by the flow-center view type, so the flow-center value wins when
     * both apply.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * A positive id marks a drill-down from a statistic chart; together with cfgType and
     * dataSource it fills the DataSearchDto in beforeExecute.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;


    public GetAttentionListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        // A fixed dimension that selects the tab list and the base query conditions for the
        // attention page.
        dimension = RequestListDimensionEnum.ATTENTION;

        compId = DataTransUtil.null2String(params.get("compId"));
        flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));

        // 检查是否是统计图表下钻过来的
        dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        cfgType            = DataTransUtil.getIntValue(params.get("cfgType"));
        dataSource         = DataTransUtil.null2String(params.get("dataSource"));


    }

    @Override
    public void beforeExecute() {
        // 获取门户配置
        if (StringUtils.isNotEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
        }
        // 查看是否是图表跳转的过来的
        if (dataStatisticCfgId > 0) {
            // The drill-down lookup runs after the compId lookup, so a config it produces replaces
            // one found by component id. When the conversion returns null, the earlier config, if
            // any, is kept.
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                // The user passed here is loaded through OrgUtil from the DTO's user id, which was
                // set to the current user's id just above.
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId().longValue()));
            }
        }

        // Flow-center parameters are converted only when their viewType maps to one of the portal
        // tabs; otherwise flowCenterAppCfgEntity stays empty.
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }

        if (portalConfigEntity != null) {
            cusTabEnum = portalConfigEntity.getViewType();
            // Marks the portal config as being used by an existence check before it is handed to
            // the portal condition helpers.
            portalConfigEntity.setFromExistOne(true);
        }
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
        }
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // Only the literal string "false" turns off the global tab; any other value, including a
        // missing parameter, keeps it.
        return RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids")), !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))), DataTransUtil.null2String(params.get("pageUid")));
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {

        // Conditions on the "watch" alias restrict results to the current user's watch records for
        // the current module and tenant. The SQL that runs this wrapper has to provide that alias.
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, "t1", 0, false);
        // 关注人条件
        queryWrapper.eq("watch.watcher",user.getUserId());
        queryWrapper.eq("watch.module",ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName());
        queryWrapper.eq("watch.tenant_key", user.getTenantKey());

        // Portal conditions are added only when beforeExecute found a config; if getQueryWrapper
        // is called first, they are silently skipped.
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
        String watchTableAlias = "watch";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);

        // 关注时间
        DateKeyEnum attenTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("attenTimeScope")));
        // An unknown or missing attenTimeScope key yields null, which means no time filter on the
        // watch add_time.
        if (attenTimeScope != null) {
            // The range list is read as the start at index 0 and the end at index 1, and both
            // bounds are inclusive.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, attenTimeScope);
            // On Oracle the date strings are wrapped in TO_DATE with an explicit format, while
            // other databases compare the bound string values directly.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(watchTableAlias + ".add_time >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(watchTableAlias + ".add_time <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                queryWrapper.ge(watchTableAlias + ".add_time", dateList.get(0)).le(watchTableAlias + ".add_time", dateList.get(1));
            }
        }
    }

    /**
     * Left empty, so the attention page adds no default workflow-status filter.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {

    }

    @Override
    protected List<Long> findOneForExists(Page page, RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {
        // A portal config that needs workflow-condition SQL bypasses the default query whenever
        // that SQL is non-empty. Empty SQL falls through to the default path.
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapperGlobalTab);
            if (!StringUtils.isEmpty(finalSql)) {
                List<Long> results = new ArrayList<>();
                // 走单sql实现
                String[] sqls = finalSql.split("union all");
                for (String sql : sqls) {
                    List<Map<String, Object>> singleReqIds = requestIdListDao.selectSingleWfSql(sql, page);
                    if (!CollectionUtils.isEmpty(singleReqIds)) {
                        // 任何一个组合条件查询出数据，都应该计入到页签中
                        results.add(-1L);
                        break;
                    }
                }
                return results;
            }
        }

        // 走默认的实现
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(globalTab.getTabid(), globalTab.getTabkey(), user);
        return requestIdListDao.selectRequestIdFromReqBaseAndWatch(page, queryWrapperGlobalTab, countQueryDto);
    }
}
