/*
 * Carries the state of one BPMN chart export between steps: the workflow id and user, the flow
 * chart entity, a dom4j Document, a map from element id to its BPMN tag, a task id, an output file
 * name and a Hutool StopWatch. Callers fill it through setters, and getLogList turns the
 * StopWatch's recorded steps into readable timing lines.
 */
package com.zalmevel.workflow.pathdef.bpmchart.entity;

import cn.hutool.core.date.StopWatch;

import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.bpmchart.constant.BpmTagEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;

/**
 * @Description 导出bpm业务实体
 **/

public class BpmChartExportBo implements Serializable {

    private long workflowId;
    private WeaUser user;
    private FlowChartEntity flowChartEntity;
    private Document doc;

    /**
     * Starts as an empty HashMap so entries can be put without a null check; the setter replaces
     * the instance rather than merging into it.
     */
    private Map<String, BpmTagEnum> id2BpmTagEnumMap=new HashMap<>();


    /**
     * Must be set before getLogList is called, since that method dereferences it; while it is
     * null, getLogList throws NullPointerException.
     */
    private StopWatch stopWatch;
    private String  taskId;
    private String fileName;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public FlowChartEntity getFlowChartEntity() {
        return flowChartEntity;
    }

    public void setFlowChartEntity(FlowChartEntity flowChartEntity) {
        this.flowChartEntity = flowChartEntity;
    }

    public Document getDoc() {
        return doc;
    }

    public void setDoc(Document doc) {
        this.doc = doc;
    }

    public Map<String, BpmTagEnum> getId2BpmTagEnumMap() {
        return id2BpmTagEnumMap;
    }

    public void setId2BpmTagEnumMap(Map<String, BpmTagEnum> id2BpmTagEnumMap) {
        this.id2BpmTagEnumMap = id2BpmTagEnumMap;
    }

    public StopWatch getStopWatch() {
        return stopWatch;
    }

    public void setStopWatch(StopWatch stopWatch) {
        this.stopWatch = stopWatch;
    }

    /**
     * Builds one "taskName : millis" line per task recorded on the StopWatch, in recorded order,
     * then a final "allCostTime:" line with the total. Example: tasks parse (12 ms) and write (30
     * ms) give ["parse : 12", "write : 30", "allCostTime:42"].
     */
    public List<String> getLogList(){
        List<String> taskList=new ArrayList<>();
        Arrays.stream(stopWatch.getTaskInfo()).forEach(item->{
            taskList.add(item.getTaskName()+" : "+item.getTimeMillis());
        });
        taskList.add("allCostTime:"+stopWatch.getTotalTimeMillis());
        return taskList;

    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
