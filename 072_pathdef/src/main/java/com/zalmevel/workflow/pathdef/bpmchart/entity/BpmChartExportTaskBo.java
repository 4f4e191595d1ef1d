package com.zalmevel.workflow.pathdef.bpmchart.entity;

import java.io.Serializable;

/**
 * @Description bpm流程图导入/导出的子任务: its task id (progress is cached under it), the workflow and the file name.
 **/
public class BpmChartExportTaskBo implements Serializable {

    private String taskId;

    private long workflowId;

    private String fileName;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
