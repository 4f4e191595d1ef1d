/*
 * Carries one report-export record to the front end as a plain serializable bean: an id, a numeric
 * status with its display name, file name and size, creation time, failure message and progress.
 * Values go in and out only through the getter and setter pairs, and the class does no conversion
 * or checking of its own.
 */
package com.zalmevel.workflow.common.vo.report;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "报表导出记录 返回前端展示")
public class WfrReportExportRecordVO implements Serializable {

    @ApiModelProperty(value = "导出记录id")
    private String id;
    /** 导出状态 0等待中 1已完成 2导出中 3失败 */
    @ApiModelProperty(value = "导出状态 0等待中 1已完成 2导出中 3失败")
    private Integer exportStatus;
    /**
     * Display label for exportStatus, which the caller sets separately. Nothing here keeps it in
     * step with the numeric code, so both should be set together.
     */
    @ApiModelProperty(value = "导出状态 0等待中 1已完成 2导出中 3失败")
    private String exportStatusName;
    /** 文件名称 */
    @ApiModelProperty(value = "支持自定义导出的文件名")
    private String fileName;
    /** 文件大小 */
    @ApiModelProperty(value = "文件大小")
    private String fileSize;
    /** 创建时间 */
    @ApiModelProperty(value = "创建时间")
    private String createTime;
    /**
     * Meant for status 3 (failed). The class does not enforce this, so the field may be null in
     * any state.
     */
    @ApiModelProperty(value = "失败原因")
    private String failMsg;
    /**
     * Progress is free text rather than a number, so its format is whatever the code filling it
     * chooses.
     */
    @ApiModelProperty(value = "导出进度")
    private String exportProgress;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getExportStatus() {
        return this.exportStatus;
    }

    public void setExportStatus(Integer exportStatus) {
        this.exportStatus = exportStatus;
    }

    public String getExportStatusName() {
        return this.exportStatusName;
    }

    public void setExportStatusName(String exportStatusName) {
        this.exportStatusName = exportStatusName;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFailMsg() {
        return this.failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public String getExportProgress() {
        return this.exportProgress;
    }

    public void setExportProgress(String exportProgress) {
        this.exportProgress = exportProgress;
    }
}
