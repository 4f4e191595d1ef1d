package com.zalmevel.workflow.list.cmd.listcount.liststatistics;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListComingDateEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListComingStatisticsEntity;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.cmd.statistics.AbstractRequestListStatisticsCmd;
import com.zalmevel.workflow.list.dao.listcount.RequestListCountDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>Description: 获取即将到来列表统计<p>
 */
public class GetComingListStatisticsCmd extends AbstractRequestListStatisticsCmd {


    /**
     * Created eagerly and never reassigned, so the later null checks on it always pass and only
     * its view-type enum decides whether flow-center conditions apply; convertParams fills it in
     * beforeExecute.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    private FlowCenterRequestListParamEntity flowCenterAppParams;

    private PortalConfigEntity portalConfigEntity;

    /**
     * 自定义页签*
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * Portal layout id; when it is empty, no portal configuration is loaded and no portal
     * conditions are added.
     */
    private String compId;

    @Autowired
    RequestListCountDao countDao;

    public GetComingListStatisticsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        //前端参数
        this.params = listParamVoEntity.getParams();

        this.user = user;
        this.dimension = RequestListDimensionEnum.TODO;

        //高级检索的_流程类型id
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // A positive explicit workflowId wins over the advanced-search one, e.g. workflowId 0 and
        // searchAdWorkflowid 12 give 12.
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;

        this.compId = DataTransUtil.null2String(params.get("compId"));
        //获取流程中心应用配置
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
    }

    @Override
    public void beforeExecute() {
        if (StringUtils.isNotEmpty(compId)) {
            //门户排版id
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
        }

        //如果来源流程中心,并且tabid是嵌入门户配置，特殊处理下
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            // Only flow-center requests whose view type is one of the portal tabs are converted
            // into the app configuration.
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
            //流程中心应用配置处理
            flowCenterAppCfgEntity.setTableAlias("wrb");
        }

        if (this.portalConfigEntity != null) {
            this.cusTabEnum = this.portalConfigEntity.getViewType();
        }

        // Runs after the portal check, so a flow-center portal tab overrides the view type taken
        // from the portal configuration.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            this.cusTabEnum = this.flowCenterAppCfgEntity.getViewTyepEnums();
        }

    }

    @Override
    public QueryWrapper getQueryWrapper() {
        // Portal conditions and then flow-center conditions are appended to this base wrapper, and
        // both can apply to the same query.
        QueryWrapper<RequestListComingStatisticsEntity> queryWrapper = RequestListQueryWrapperFactory.getComingListQueryWrapper(params, this.user, true);

        if (this.portalConfigEntity != null) {
            //特殊门户处理 处理门户配置查询条件
            PortalRequestListUtil.handlePortalConfigCondition(this.portalConfigEntity, this.user, queryWrapper);
        }
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, this.user, queryWrapper);
        }

        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        // The "wrb" alias must match the alias set on the flow-center configuration and the one
        // the wrapper conditions use.
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, this.user, this.dimension, "wrb");
    }

    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
        String tableAlias = "wrb";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, tableAlias, this.user);
    }

    @Override
    public Object getListStatFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {

        /*计算日期*/
        List<String> timeConditionList = new ArrayList<>();
        List<String> timeConditionListNew = new ArrayList<>();

        /*添加今天和明天的时间*/
        timeConditionList.addAll(RequestListTimeUtil.getEnumDateRange(true, DateKeyEnum.TODAY));
        // The list holds today's range strings followed by tomorrow's, and the DAO receives them
        // in that order.
        timeConditionList.addAll(RequestListTimeUtil.getEnumDateRange(true, DateKeyEnum.TOMORROW));

        String databaseId = DatabaseUtil.getDatabaseId();
        // The date strings are wrapped per database so they compare as datetimes: Oracle gets
        // TO_DATE, SQL Server gets convert with style 120 (yyyy-mm-dd hh:mi:ss), and any other
        // database gets the plain string.
        timeConditionList.forEach(child -> {
            if ("oracle".equals(databaseId)) {
                timeConditionListNew.add("TO_DATE('" + child + "', 'YYYY-MM-DD HH24:MI:SS')");
            } else if ("sqlserver".equals(databaseId)) {
                timeConditionListNew.add("convert(datetime, '" + child + "', 120)");
            } else {
                timeConditionListNew.add(child);
            }
        });

        List<RequestListComingStatisticsEntity> orginCountList = countDao.selectComingStatisticsCount(queryWrapper, timeConditionListNew, formFilterSql);
        Map<Integer, Long> orginCountMap;

        // With no rows, the enum's default list is returned and no counts are built.
        if (CollectionUtils.isEmpty(orginCountList)) {
            return RequestListComingDateEnum.getDefStatisticsList(this.user);
        } else {
            // Collectors.toMap throws on a duplicate key or a null count, so the DAO rows need
            // distinct keys and non-null counts.
            orginCountMap = orginCountList.stream().collect(Collectors.toMap(RequestListComingStatisticsEntity::getKey, RequestListComingStatisticsEntity::getStatContent));
        }

        List<RequestListComingStatisticsEntity> results = new ArrayList<>();
        // Produces one entry per enum constant in declaration order, with only TODAY marked as
        // selected.
        Stream.of(RequestListComingDateEnum.values()).collect(Collectors.toList()).forEach(child -> {
            RequestListComingStatisticsEntity statisticsEntity = new RequestListComingStatisticsEntity();
            if (RequestListComingDateEnum.TODAY == child) {
                statisticsEntity.setSelected(true);
            }
            statisticsEntity.setKey(child.getKey());
            statisticsEntity.setIconName(child.getIconName());
            statisticsEntity.setIconBgcolor(child.getIconBgcolor());
            statisticsEntity.setBackground(child.getBackground());
            statisticsEntity.setBorderStyle(child.getBorderStyle());
            statisticsEntity.setTitle(SystemEnv.getHtmlLabelName(child.getLabelId(), user.getLanguageId(), user.getTenantKey(), child.getDefaultLabel()));
            if (RequestListComingDateEnum.RECENT == child) {
                // RECENT is the sum of every returned count, including any key with no enum
                // bucket; for example, rows with counts 3 and 2 give 5, and an empty map gives 0.
                statisticsEntity.setStatContent(new ArrayList<>(orginCountMap.values()).stream().reduce(Long::sum).orElse(0L));
            } else {
                // 有可能部分没有数据，给个默认值
                statisticsEntity.setStatContent(Optional.ofNullable(orginCountMap.get(child.getKey())).orElse(0L));
            }
            results.add(statisticsEntity);
        });

        return results;
    }
}
