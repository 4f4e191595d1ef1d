/*
 * Exposes the flow-chart REST operations as a Spring service by forwarding each call to a
 * FlowChartServiceImpl obtained for the calling user. Every method first turns its user id into a
 * user object, asks ServiceUtil for the service bound to that user, and then passes the remaining
 * arguments through. The service's result is returned unchanged, and no state is kept between
 * calls.
 */
package com.zalmevel.workflow.pathdef.chart.api.rest.impl;

import com.zalmevel.workflow.common.constant.forecast.IconColorTypeEnum;
import com.zalmevel.workflow.common.dto.chart.ChartNodeStageSearchDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.defimpl.chart.WfpChartInfoDefImplRest;
import com.zalmevel.workflow.pathdef.api.rest.chart.WfpChartInfoRest;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpChartInfoRest")
public class WfpChartInfoRestImpl extends WfpChartInfoDefImplRest implements WfpChartInfoRest {
    @Override
    public Map<String, Object> getXml(long workflowId, int showType, ChartInfoEntity chartInfoEntity, long userId) {
        return getService(userId).getXml(workflowId, showType, chartInfoEntity);
    }

    @Override
    public Map<String, Object> getChartInfo(long workflowId, long requestId, boolean isEtMigrateRequestChart, long userId) {
        return getService(userId).getChartInfo(workflowId, requestId, isEtMigrateRequestChart);
    }

    @Override
    public Map<String, Object> getIconColor(RequestBaseInfoEntity requestBaseInfoEntity, IconColorTypeEnum iconColorTypeEnum, long userId) {
        return getService(userId).getIconColor(requestBaseInfoEntity, iconColorTypeEnum);
    }

    @Override
    public boolean hadGroupInfo(RequestBaseInfoEntity requestBaseInfoEntity, long userId) {
        return getService(userId).hadGroupInfo(requestBaseInfoEntity);
    }

    /**
     * Here the user id travels inside the search object rather than as its own parameter, and the
     * whole object, user id included, is forwarded to the service.
     */
    @Override
    public Map<Long, String> getChartNodeStage(ChartNodeStageSearchDto chartNodeStageSearchDto) {
        return  getService(chartNodeStageSearchDto.getUserId()).getChartNodeStage(chartNodeStageSearchDto);
    }

    /**
     * The service is resolved from the given id on each call and is not cached in a field, so
     * every method works with the service for the user it was handed.
     */
    private FlowChartServiceImpl getService(long userId) {
        return ServiceUtil.getService(FlowChartServiceImpl.class, OrgUtil.getUser(userId));
    }
}
