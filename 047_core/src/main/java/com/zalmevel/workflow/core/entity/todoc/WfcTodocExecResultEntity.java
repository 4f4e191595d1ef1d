/*
 * Records the outcome of one to-document conversion run. It holds the workflow, request and action
 * ids, the source file id and generated document id, the duration as text, the operator, the time,
 * the result, the type and the image file ids. It extends BaseEntity, is Serializable, and has
 * only plain accessors.
 */
package com.zalmevel.workflow.core.entity.todoc;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfcTodocExecResultEntity extends BaseEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * the field changes stay compatible.
     */
    private static final long serialVersionUID = 571064532096461363L;
    private Long workflowid;// 流程Id
    private Long requestid;// 请求Id
    private Long actionId;// 动作ID
    private String fileId;// 文件id
    private Long docId;// 生成文档ID
    private String totalTime;// 转换时长
    private Long operName;// 操作人ID
    /**
     * Jackson writes and reads this time as four-digit year, month and day, then 24-hour hour,
     * minute and second, separated as in the pattern. It holds no zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime operTime;// 操作时间
    /**
     * A primitive int, so an unset result reads as 0. The Integer and Long fields around it read
     * as null instead.
     */
    private int operResult;// 操作结果
    private Integer operType;// 操作类型
    private String imageFileIds;// 图片ids

    public Long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(Long workflowid) {
        this.workflowid = workflowid;
    }

    public Long getRequestid() {
        return requestid;
    }

    public void setRequestid(Long requestid) {
        this.requestid = requestid;
    }

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public Long getOperName() {
        return operName;
    }

    public void setOperName(Long operName) {
        this.operName = operName;
    }

    public LocalDateTime getOperTime() {
        return operTime;
    }

    public void setOperTime(LocalDateTime operTime) {
        this.operTime = operTime;
    }

    public int getOperResult() {
        return operResult;
    }

    public void setOperResult(int operResult) {
        this.operResult = operResult;
    }

    public Integer getOperType() {
        return operType;
    }

    public void setOperType(Integer operType) {
        this.operType = operType;
    }

    public Long getDocId() {
        return docId;
    }

    public void setDocId(Long docId) {
        this.docId = docId;
    }

    public String getImageFileIds() {
        return imageFileIds;
    }

    public void setImageFileIds(String imageFileIds) {
        this.imageFileIds = imageFileIds;
    }
}
