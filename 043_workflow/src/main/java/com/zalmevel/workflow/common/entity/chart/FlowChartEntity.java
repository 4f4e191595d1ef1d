/*
 * Holds one flow chart as a serializable bean: workflow, request and template ids, the node, link
 * and control lists, layout minimums and two display switches. Long ids are written to JSON as
 * strings through ToStringSerializer, so values above 2^53 keep every digit in clients that read
 * JSON numbers as doubles. The lists and the public segment holder start as empty instances, so a
 * fresh object can be appended to at once, though their setters accept null. For timing, set start
 * to a millisecond timestamp and then call calcTime after each step; each call appends the elapsed
 * time to logList.
 */
package com.zalmevel.workflow.common.entity.chart;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ElogTransform(tablename = "wfp_chart", name = "流程图设置表",labelId = 227977)
public class FlowChartEntity extends BaseEntity {
    /**
     * With the accessors named isAuthResp and setAuthResp, bean tools such as Jackson expose this
     * field as the property authResp, not isAuthResp.
     */
    private boolean isAuthResp;
    private int datasrc;
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;
    /**
     * The valuesKVPairs JSON on this field has entries only for template codes 0 through 5, so a
     * new template code would find no entry there.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "样式模版" ,labelId = 227978,  valuesKVPairs = "{\"0\":\"206548\",\"1\":\"177979\",\"2\":\"177980\",\"3\":\"177981\",\"4\":\"177982\",\"5\":\"206549\"}")
    private long templateId;

    private WfpBaseInfoEntity wfpBaseInfoEntity;
    private List<FlowChartNodeEntity> nodes = new ArrayList<>();
    private List<FlowChartLinkEntity> links = new ArrayList<>();
    private List<FlowChartControl> controls = new ArrayList<>();
    private List<FlowChartControl> xGroupControls = new ArrayList<>();
    private List<FlowChartControl> yGroupControls = new ArrayList<>();
    /**
     * Both minimums start at 0f and are only stored here; nothing in this class computes them from
     * the node positions.
     */
    private float minXPos = 0f;
    private float minYPos = 0f;
    /**
     * Both deprecated offsets still default to 0 and keep working accessors, so older callers can
     * still read and write them.
     */
    @Deprecated
    private int parallelXOffset = 0;
    @Deprecated
    private int parallelYOffset = 0;
    private int chartSrc;
    /**
     * Starts as an empty holder, so getFlowChartPubSegmentInfoEntity returns a non-null object
     * unless a caller sets null.
     */
    private FlowChartPubSegmentInfoEntity flowChartPubSegmentInfoEntity = new FlowChartPubSegmentInfoEntity();
    private Map<String, Object> otherParamsMap;
    private List<String> logList = new ArrayList<>();
    /**
     * Marked ignore for ElogTransform. It defaults to 0L, so if calcTime runs before setStart, it
     * records the full epoch millisecond count instead of a duration.
     */
    @ElogTransform(name="",ignore = true)
    private Long start = 0l;

    /**
     * Replaces the list calcTime appends to; passing null makes any later calcTime call throw
     * NullPointerException.
     */
    public void setLogList(List<String> logList) {
        this.logList = logList;
    }
    private boolean isEtMigrateRequestChart;
    /**
     * Stored as an int switch; the attached value map has entries only for 0 and 1.
     */
    @ElogTransform(name = "显示出口名称" ,labelId = 227979, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int showLinkName;
    @ElogTransform(name = "显示条件名称" ,labelId = 227980, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int showConditionName;
    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public WfpBaseInfoEntity getWfpBaseInfoEntity() {
        return wfpBaseInfoEntity;
    }

    public void setWfpBaseInfoEntity(WfpBaseInfoEntity wfpBaseInfoEntity) {
        this.wfpBaseInfoEntity = wfpBaseInfoEntity;
    }

    public List<FlowChartNodeEntity> getNodes() {
        return nodes;
    }

    public void setNodes(List<FlowChartNodeEntity> nodes) {
        this.nodes = nodes;
    }

    public List<FlowChartLinkEntity> getLinks() {
        return links;
    } 

    public void setLinks(List<FlowChartLinkEntity> links) {
        this.links = links;
    }

    public List<FlowChartControl> getControls() {
        return controls;
    }

    public void setControls(List<FlowChartControl> controls) {
        this.controls = controls;
    }

    public List<String> getLogList() {
        return logList;
    }

    /**
     * Appends desc, a colon and the milliseconds since start. For example, with start at 1000 and
     * the clock at 1250, calcTime("load") adds "load:250". An unboxed null start throws
     * NullPointerException.
     */
    public void calcTime(String desc) {
        logList.add(desc + ":" + (System.currentTimeMillis() - start));
    }

    public boolean isEtMigrateRequestChart() {
        return isEtMigrateRequestChart;
    }

    public void setEtMigrateRequestChart(boolean etMigrateRequestChart) {
        isEtMigrateRequestChart = etMigrateRequestChart;
    }

    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
    }

    public int getChartSrc() {
        return chartSrc;
    }

    public void setChartSrc(int chartSrc) {
        this.chartSrc = chartSrc;
    }

    public FlowChartPubSegmentInfoEntity getFlowChartPubSegmentInfoEntity() {
        return flowChartPubSegmentInfoEntity;
    }

    public void setFlowChartPubSegmentInfoEntity(FlowChartPubSegmentInfoEntity flowChartPubSegmentInfoEntity) {
        this.flowChartPubSegmentInfoEntity = flowChartPubSegmentInfoEntity;
    }

    public boolean isAuthResp() {
        return isAuthResp;
    }

    public void setAuthResp(boolean authResp) {
        isAuthResp = authResp;
    }

    /**
     * The lowercase x in getxGroupControls and setxGroupControls makes Jackson name the property
     * xGroupControls; a name such as getXGroupControls would change the JSON key. The y accessors
     * follow the same rule.
     */
    public List<FlowChartControl> getxGroupControls() {
        return xGroupControls;
    }

    public void setxGroupControls(List<FlowChartControl> xGroupControls) {
        this.xGroupControls = xGroupControls;
    }

    public List<FlowChartControl> getyGroupControls() {
        return yGroupControls;
    }

    public void setyGroupControls(List<FlowChartControl> yGroupControls) {
        this.yGroupControls = yGroupControls;
    }

    @Deprecated
    public int getParallelXOffset() {
        return parallelXOffset;
    }

    @Deprecated
    public void setParallelXOffset(int parallelXOffset) {
        this.parallelXOffset = parallelXOffset;
    }

    @Deprecated
    public int getParallelYOffset() {
        return parallelYOffset;
    }

    @Deprecated
    public void setParallelYOffset(int parallelYOffset) {
        this.parallelYOffset = parallelYOffset;
    }

    public float getMinXPos() {
        return minXPos;
    }

    public void setMinXPos(float minXPos) {
        this.minXPos = minXPos;
    }

    public float getMinYPos() {
        return minYPos;
    }

    public void setMinYPos(float minYPos) {
        this.minYPos = minYPos;
    }

    /**
     * Creates a HashMap on first access and keeps it, so callers can put entries without a null
     * check, even after setOtherParamsMap(null).
     */
    public Map<String, Object> getOtherParamsMap() {
        if (otherParamsMap == null) {
            otherParamsMap = new HashMap<>();
        }
        return otherParamsMap;
    }

    public void setOtherParamsMap(Map<String, Object> otherParamsMap) {
        this.otherParamsMap = otherParamsMap;
    }

    public int getShowLinkName() {
        return showLinkName;
    }

    public void setShowLinkName(int showLinkName) {
        this.showLinkName = showLinkName;
    }

    public int getShowConditionName() {
        return showConditionName;
    }

    public void setShowConditionName(int showConditionName) {
        this.showConditionName = showConditionName;
    }
}
