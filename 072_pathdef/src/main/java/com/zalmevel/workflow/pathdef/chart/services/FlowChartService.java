/*
 * Service contract for workflow flow charts. It covers building the chart's XML and parameter
 * data, and converting between XML and FlowChartEntity in both directions. It also saves layouts,
 * handles templates, and keeps chart nodes and links in step with path nodes and links through
 * add, update, delete and restore sets. Further methods switch a free flow's type, handle end
 * nodes, node stages and check-in, and edit dynamic charts. Most results come back as loosely
 * typed maps.
 */
package com.zalmevel.workflow.pathdef.chart.services;

import com.zalmevel.workflow.common.constant.forecast.IconColorTypeEnum;
import com.zalmevel.workflow.common.dto.chart.ChartNodeStageSearchDto;
import com.zalmevel.workflow.common.entity.chart.ConditionShowNameGetReqVo;
import com.zalmevel.workflow.common.entity.chart.ConditionShowNameGetResVo;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.SegmentXmlVo;
import com.zalmevel.workflow.common.entity.chart.TemplateInfo;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicChartInfoDto;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.ModifyAuthRespChartInfoDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.pathdef.chart.constant.ShowType;

import java.util.List;
import java.util.Map;

public interface FlowChartService {
    /**
     * Two overloads: one takes a training chart info object, the other a creator id and a
     * free-form parameter map.
     */
    Map<String, Object> getXml(long workflowId, int templateId, ChartInfoEntity trainChartInfo);

    Map<String, Object> getXml(long workflowId, int templateId, int creater, Map<String, Object> params);

    /**
     * 根据工作流id、预设流程加载参数信息
     */
    Map<String, Object> loadChartParamInfo(long workflowId, int templateId, Map<String, Object> params);

    Map<String, Object> getSegmentXmlList(SegmentXmlVo segmentXmlVo);

    Map<String, Object> getChartInfo(long workflowId, long templateId, boolean isDefault);

    /**
     * The show type and the isbill flag select which variant of the chart data is built.
     */
    FlowChartEntity getChartData(long workflowId, ChartInfoEntity trainChartInfo, ShowType showType, int isbill);

    /**
     * 流程图json对象转换为 xml
     */
    Map<String, Object> parserChartData2Xml(FlowChartEntity flowChartEntity, ShowType showType, ChartInfoEntity trainChartInfo);

    /**
     * xml 转换为 json对象
     */
    FlowChartEntity parserXml2ChartData(long workflowId, String xml, FlowChartEntity flowChart);

    /**
     * The layout to save arrives as an untyped parameter map.
     */
    Map<String, Object> doSaveLayout(Map<String, Object> param);

    Map<String, Object> getTemplateChooseInfo(long workflowId, long chartId);

    FlowChartEntity getFlowChartEntity(long workflowId, long templateId);

    /**
     * The boolean overload adds an isDont flag on top of the workflow and template lookup.
     */
    FlowChartEntity getFlowChartEntity(long workflowId, long templateId, boolean isDont);

    List<TemplateInfo> getChartTemplateDetail();

    Map<String, Object> getIconColor(RequestBaseInfoEntity reqBaseInfoEntity, IconColorTypeEnum iconColorTypeEnum);

    /**
     * Seeds a chart's nodes and links from the given path nodes and links, acting as the given
     * user.
     */
    Boolean initChartNodeAndLink(List<WfpNodeBaseEntity> initNodes, List<WfpNodeLinkEntity> initLinks, Long chartId, WeaUser weaUser);

    /**
     * Applies added, updated and deleted links together; checkLastOperateTime lets a caller turn
     * the last-operate-time check on or off.
     */
    Boolean updateChartNodeLink(List<WfpNodeLinkEntity> addLinks, List<WfpNodeLinkEntity> updateLinks, List<Long> delLinks, long workflow, WeaUser weaUser, boolean checkLastOperateTime);

    /**
     * Node changes come as updated entities plus deleted ids; the method has no add list, unlike
     * the link method above.
     */
    Boolean updateChartNode(List<WfpNodeBaseEntity> updateNodes, List<Long> delNodes, long workflow, WeaUser weaUser, boolean checkLastOperateTime);

    /**
     * 切换流程类型
     *
     * @param freeFlowId   自由流程ID
     * @param nowFlowType  当前的流程类型
     * @param backupChart  是否需要备份当前流程图数据
     */
    Map<String, Object> switchWorkflowType(long freeFlowId, int nowFlowType, boolean changeType, boolean backupChart, int createrId);

    Map<String, Object> judgeFreeWorkflow(long freeFlowId, int createrId);

    Map<String, Object> getChartTestInfo(long workflowId);

    Map<String, Object> deleteChartData(long workflowId);

    Map<String, Object> getChartBtnIsShow(long workflowId);

    /**
     * Takes both a request id and a workflow id to set the end node.
     */
    boolean updateEtEndNodeId(long requestId, long workflow, long nodeId, WeaUser weaUser);

    /**
     * Restore takes id lists for the entities to add and to delete within one chart.
     */
    boolean restoreChartNodeAndLink(long chartId, List<Long> addEntitys, List<Long> delEntitys, WeaUser weaUser);

    boolean hadGroupInfo(RequestBaseInfoEntity reqBase);

    Map<String, Object> checkoutHeart(long workflowId);

    Boolean checkin(long workflowId);

    /**
     * Maps each node id to its stage text for the search criteria.
     */
    Map<Long,String> getChartNodeStage(ChartNodeStageSearchDto searchDto);

    Map<String, Object> generatorId();

    public Map<String,Boolean> isSetLocal(long workflowId);

    /**
     * Deprecated; modifyAuthRespChartInfo is the other dynamic chart entry point.
     */
    @Deprecated
    public Map<String,Object> addOrUpdateChartInfoCmd(DynamicChartInfoDto dynamicChartInfoDto, boolean isTmp);

    public Map<String,Object> modifyAuthRespChartInfo(ModifyAuthRespChartInfoDto modifyAuthRespChartInfoDto);

    public ConditionShowNameGetResVo getConditionShowName(ConditionShowNameGetReqVo req);
}
