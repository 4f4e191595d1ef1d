/*
 * MyBatis mapper for a workflow's editable flow chart: the chart row itself, its nodes, the links
 * between them, its controls and XY groups, and the shared template catalogue. Chart rows are
 * found by workflow id. Node, link and control reads and the bulk node and link deletes are keyed
 * by chart id, so a chart's id is resolved first. Nearly every statement is filtered by tenant
 * key, and every delete and restore passes the time to record with the change.
 */
package com.zalmevel.workflow.pathdef.chart.dao;

import com.zalmevel.workflow.common.entity.chart.FlowChartControl;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.chart.TemplateInfo;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WorkflowFlowChartDao {

    long addFlowChartEntity(FlowChartEntity flowChartEntity);

    /**
     * The three workflow-level deletes cover the chart, its nodes and its links separately, so
     * clearing a whole chart takes all three calls.
     */
    long deleteFlowChartEntityByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long deleteFlowChartNodeByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long deleteFlowChartNodeLinkByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long updateFlowChartEntity(FlowChartEntity flowChartEntity);

    Long updateFlowChartTemplateIdByWorkflowId(@Param("workflowId") long workflowId, @Param("templateId") int templateId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * A workflow can match several chart rows; this returns them all, while the next method
     * returns a single id as a boxed Long, which MyBatis leaves null when no row matches.
     */
    List<FlowChartEntity> getFlowChartEntityByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    Long getLastFlowChartEntityByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    List<FlowChartNodeEntity> getChartNodeList(@Param("chartId") long chartId, @Param("tenantKey") String tenantKey);

    /**
     * With a primitive float return, MyBatis throws a binding exception rather than returning null
     * when the query yields no value.
     */
    float getChartNodeMaxYpos(@Param("chartId") long chartId, @Param("tenantKey") String tenantKey);

    List<FlowChartLinkEntity> getChartLinkList(@Param("chartId") long chartId, @Param("tenantKey") String tenantKey);

    List<FlowChartControl> getChartControlList(@Param("chartId") long chartId, @Param("tenantKey") String tenantKey);

    List<FlowChartControl> getChartXYGroupList(@Param("chartId") long chartId, @Param("tenantKey") String tenantKey);

    long deleteFlowChartControls(@Param("chartId") long chartId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * Narrows the delete by workflow, common segment, control type and text, so only matching
     * controls of one segment are removed.
     */
    long deleteFlowChartControlsByType(@Param("workflowId") long workflowId, @Param("commonSegmentId") long commonSegmentId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey, @Param("type") int type, @Param("textInfo") String textInfo);

    List<FlowChartControl> getFlowChartControlsByType(@Param("workflowId") long workflowId, @Param("commonSegmentId") long commonSegmentId, @Param("tenantKey") String tenantKey, @Param("type") int type);

    /**
     * Scoped by segment id and tenant only, with no workflow id, unlike the entity-based update
     * below, which takes both from the passed control.
     */
    int updateFlowChartControlsBySegmentId(@Param("commonSegmentId") long commonSegmentId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime, @Param("width") double width, @Param("height") double height);

    int updateFlowChartControlsByWorkflowIdAndSegmentId(FlowChartControl flowChartControl);

    long addFlowChartNode(FlowChartNodeEntity flowChartNodeEntity);

    long deleteFlowChartNode(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * Bulk delete of the listed node ids, restricted to one chart so ids from other charts are not
     * touched.
     */
    long bathDeleteFlowChartNode(@Param("nodeIds") List<Long> nodeIds, @Param("chartId") Long chartId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long bathDeleteFlowChartLink(@Param("linkIds") List<Long> linkIds, @Param("chartId") Long chartId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * Restore is the counterpart of the single-node delete above and also takes a time to record.
     */
    long restoreFlowChartNode(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long deleteFlowChartNodeLink(@Param("linkId") long linkId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long restoreFlowChartNodeLink(@Param("linkId") long linkId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long updateFlowChartNode(FlowChartNodeEntity flowChartNodeEntity);

    long addFlowChartLink(FlowChartLinkEntity flowChartLinkEntity);

    long updateFlowChartLink(FlowChartLinkEntity flowChartLinkEntity);

    /**
     * Keyed by workflow id and tenant, whereas the variant in WorkflowFlowChart4EtDao is keyed by
     * request id and schema.
     */
    Long updateChartEtEndNode(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    long addFlowChartControls(List<FlowChartControl> flowChartControls);

    /**
     * The template list and its initialisation take no tenant key, so they act on a catalogue
     * shared by all tenants.
     */
    List<TemplateInfo> getTemplateInfoList();

    long initFlowChartTemplate();

    /**
     * Batch inserts pass the whole list as the single unnamed argument.
     */
    long batchAddFlowChartNode(List<FlowChartNodeEntity> flowChartNodes);

    long batchAddFlowChartNodeLink(List<FlowChartLinkEntity> flowChartLinks);

}
