/*
 * Declares chart calls for workflows and requests: fetching chart XML and chart info, legend
 * colours, grouping and stage lookups, a BPM import, and branch info. The first four methods bind
 * every argument through Spring @RequestParam and name the user by a long userId. The later ones
 * take plain objects, and some take a WeaUser.
 */
package com.zalmevel.workflow.pathdef.api.rest.chart;

import com.zalmevel.workflow.common.constant.forecast.IconColorTypeEnum;
import com.zalmevel.workflow.common.dto.chart.ChartNodeStageSearchDto;
import com.zalmevel.workflow.common.dto.chart.WfpBpmImportParamDto;
import com.zalmevel.workflow.common.dto.chart.WfpBpmImportResultDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestParam;

@Api("获取流程图信息接口")
public interface WfpChartInfoRest {

    /**
     * workflowId and showType are optional and fall back to -1 and 1 when absent; chartInfoEntity
     * and userId have no default and so are required.
     */
    @ApiOperation("获取流程图xml")
    public Map<String, Object> getXml(@RequestParam(name = "workflowId", required = false, defaultValue = "-1") long workflowId,
                                        @RequestParam(name = "showType", required = false, defaultValue = "1") int showType,
                                        @RequestParam(name = "chartInfoEntity") ChartInfoEntity oldChartInfoEntity,
                                        @RequestParam(name = "userId") long userId);

    /**
     * workflowId and requestId each default to -1 when omitted, while isEtMigrateRequestChart and
     * userId have no default and must be sent.
     */
    @ApiOperation("获取流程图得一些基本信息")
    public Map<String, Object> getChartInfo(@RequestParam(name = "workflowId", required = false, defaultValue = "-1") long workflowId,
                                            @RequestParam(name = "requestId", required = false, defaultValue = "-1") long requestId,
                                            @RequestParam("isEtMigrateRequestChart") boolean isEtMigrateRequestChart,
                                            @RequestParam(name = "userId") long userId);

    /**
     * Both the request entity and the enum choosing the colour type are required parameters, with
     * no default.
     */
    @ApiOperation("获取前台流程图图例颜色")
    Map<String, Object> getIconColor(@RequestParam(name = "requestBaseInfoEntity") RequestBaseInfoEntity requestBaseInfoEntity,
                                     @RequestParam(name = "iconColorTypeEnum") IconColorTypeEnum iconColorTypeEnum,
                                     @RequestParam(name = "userId") long userId);

    @ApiOperation("判断是否有分组信息")
    boolean hadGroupInfo(@RequestParam(name = "requestBaseInfoEntity") RequestBaseInfoEntity requestBaseInfoEntity,
                         @RequestParam(name = "userId") long userId);

    /**
     * Takes a single search DTO and no user argument; the result maps Long keys to String values.
     */
    @ApiOperation("获取流程图节点，所属阶段")
    Map<Long, String> getChartNodeStage(ChartNodeStageSearchDto searchDto);

    WfpBpmImportResultDto bpmImport(WfpBpmImportParamDto paramDto, WeaUser weaUser);

    @ApiOperation("获取权责表所属分支")
    Map<String, Object> getRespChartBranchInfo(Map<String, Object> params, WeaUser weaUser);

}
