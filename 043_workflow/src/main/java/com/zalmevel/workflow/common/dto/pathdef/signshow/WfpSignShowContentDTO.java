/*
 * Holds the content side of sign display for a workflowId and targetId in a given scene: the
 * selected format, the content JSON kept as a string with its two descriptions, and the isSync,
 * syncType and syncNodes trio also found in WfpSignShowDTO. It does not extend that class and
 * holds no logic, only a getter and a setter per field.
 */
package com.zalmevel.workflow.common.dto.pathdef.signshow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class WfpSignShowContentDTO implements Serializable {
    /**
     * 流程结构id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * targetId is already a String, so ToStringSerializer leaves its output a string as before;
     * the annotation on workflowId is the one that turns a long into a JSON string.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private String targetId;

    private int scene;

    // 选择格式显示
    private int selectFormat;
    // 显示内容 json字段
    private String viewContents;

    // 显示内容详细说明
    private String showDesc;
    private String signShowDesc;

    private boolean isSync;
    private int syncType;
    private String syncNodes;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getSelectFormat() {
        return selectFormat;
    }

    public void setSelectFormat(int selectFormat) {
        this.selectFormat = selectFormat;
    }

    public String getViewContents() {
        return viewContents;
    }

    public void setViewContents(String viewContents) {
        this.viewContents = viewContents;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    public String getSignShowDesc() {
        return signShowDesc;
    }

    public void setSignShowDesc(String signShowDesc) {
        this.signShowDesc = signShowDesc;
    }

    /**
     * The getIsSync/setIsSync naming gives the bean property the name isSync.
     */
    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean sync) {
        isSync = sync;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public String getSyncNodes() {
        return syncNodes;
    }

    public void setSyncNodes(String syncNodes) {
        this.syncNodes = syncNodes;
    }
}
