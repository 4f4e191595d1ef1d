/*
 * Answers flow chart requests for a workflow or a request with fixed values: every map and DTO
 * result is null and the group-info check is false. No argument changes the outcome, including the
 * show type, the migration flag and the color type.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.chart;

import com.zalmevel.workflow.common.constant.forecast.IconColorTypeEnum;
import com.zalmevel.workflow.common.dto.chart.ChartNodeStageSearchDto;
import com.zalmevel.workflow.common.dto.chart.WfpBpmImportParamDto;
import com.zalmevel.workflow.common.dto.chart.WfpBpmImportResultDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.api.rest.chart.WfpChartInfoRest;

import java.util.Map;

/**
 * 流程图相关接口
 */
public class WfpChartInfoDefImplRest implements WfpChartInfoRest {

    @Override
    public Map<String, Object> getXml(long workflowId, int showType, ChartInfoEntity chartInfoEntity, long userId) {
        return null;
    }

    @Override
    public Map<String, Object> getChartInfo(long workflowId, long requestId, boolean isEtMigrateRequestChart, long userId) {
        return null;
    }

    @Override
    public Map<String, Object> getIconColor(RequestBaseInfoEntity requestBaseInfoEntity, IconColorTypeEnum iconColorTypeEnum, long userId) {
        return null;
    }

    /**
     * False for any request, so a caller that branches on group info always takes the no-group
     * path.
     */
    @Override
    public boolean hadGroupInfo(RequestBaseInfoEntity requestBaseInfoEntity, long userId) {
        return false;
    }

    /**
     * Null, not an empty map of node ID to stage, so lookups by node ID need a null check.
     */
    @Override
    public Map<Long, String> getChartNodeStage(ChartNodeStageSearchDto chartNodeStageSearchDto) {
        return null;
    }

    /**
     * Returns no import result, so a caller cannot read success or error details from it.
     */
    @Override
    public WfpBpmImportResultDto bpmImport(WfpBpmImportParamDto wfpBpmImportParamDto, WeaUser user) {
        return null;
    }

    @Override
    public Map<String, Object> getRespChartBranchInfo(Map<String, Object> params, WeaUser user) {
        return null;
    }
}
