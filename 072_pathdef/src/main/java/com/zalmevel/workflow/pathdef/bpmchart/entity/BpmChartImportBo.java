/*
 * Holds the state of one BPMN chart import: the current user, the target workflow id, the dom4j
 * root element of the parsed document, the path base info, and maps from cell id to node and link
 * entities. It also records a task id, an operation source string, a success flag with an error
 * message, and a StopWatch whose steps getLogList turns into timing lines. All fields are set and
 * read through plain accessors, so the order in which steps fill them is decided by the callers.
 */
package com.zalmevel.workflow.pathdef.bpmchart.entity;

import cn.hutool.core.date.StopWatch;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * @Description bpm业务Bo
 **/

public class BpmChartImportBo implements Serializable {
    /**
     * 当前用户
     */
    private WeaUser currentUser;

    private long workflowId;

    /**
     * 根元素
     */
    private Element rootElement;
    private WfpBaseInfoEntity wfpBaseInfoEntity;

    /**
     * Initialized empty so nodes can be added at once; keys are cell id strings, so a second put
     * for the same id replaces the earlier node.
     */
    private Map<String,WfpNodeBaseEntity> cellId2NodeEntityMap=new HashMap<>();

    /**
     * Same keying rule as the node map, holding link entities; one cell id keeps only the last
     * link put for it.
     */
    private Map<String,WfpNodeLinkEntity> cellId2LinkEntityMap=new HashMap<>();
    /**
     * Required by getLogList; until setStopWatch is called it is null and getLogList throws
     * NullPointerException.
     */
    private StopWatch stopWatch;
    private String  taskId;

    private String operateSrc;

    /**
     * Defaults to false, so an import reads as unsuccessful until setSuccess(true) is called.
     */
    private boolean success;
    private String errorMsg;


    public WeaUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(WeaUser currentUser) {
        this.currentUser = currentUser;
    }

    public Element getRootElement() {
        return rootElement;
    }

    public void setRootElement(Element rootElement) {
        this.rootElement = rootElement;
    }

    public WfpBaseInfoEntity getWfpBaseInfoEntity() {
        return wfpBaseInfoEntity;
    }

    public void setWfpBaseInfoEntity(WfpBaseInfoEntity wfpBaseInfoEntity) {
        this.wfpBaseInfoEntity = wfpBaseInfoEntity;
    }

    public Map<String, WfpNodeBaseEntity> getCellId2NodeEntityMap() {
        return cellId2NodeEntityMap;
    }

    public void setCellId2NodeEntityMap(Map<String, WfpNodeBaseEntity> cellId2NodeEntityMap) {
        this.cellId2NodeEntityMap = cellId2NodeEntityMap;
    }

    public Map<String, WfpNodeLinkEntity> getCellId2LinkEntityMap() {
        return cellId2LinkEntityMap;
    }

    public void setCellId2LinkEntityMap(Map<String, WfpNodeLinkEntity> cellId2LinkEntityMap) {
        this.cellId2LinkEntityMap = cellId2LinkEntityMap;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public StopWatch getStopWatch() {
        return stopWatch;
    }

    public void setStopWatch(StopWatch stopWatch) {
        this.stopWatch = stopWatch;
    }

    /**
     * Same format as the export side: one "name : millis" entry per recorded task, then the
     * "allCostTime:" total. Example: a single readXml task of 5 ms gives ["readXml : 5",
     * "allCostTime:5"].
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

    public String getOperateSrc() {
        return operateSrc;
    }

    public void setOperateSrc(String operateSrc) {
        this.operateSrc = operateSrc;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
