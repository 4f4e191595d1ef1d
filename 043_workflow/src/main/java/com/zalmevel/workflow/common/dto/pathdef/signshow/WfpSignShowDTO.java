/*
 * Carries the sign-display settings for a workflowId and targetId in a given scene: the view type
 * with an int viewTypeSelect, whether empty entries are hidden, the column count, display mode,
 * grouping, print control and sync settings. It is the parent of WfpLayoutSignShowDTO, which
 * redeclares most of these fields and overrides their accessors. Through that subclass, only
 * viewTypeSelect, isSync, syncType and syncNodes are stored here.
 */
package com.zalmevel.workflow.common.dto.pathdef.signshow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class WfpSignShowDTO implements Serializable {
    /**
     * 流程结构id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * As in WfpSignShowContentDTO, targetId is a String, so the serializer changes nothing for it;
     * only workflowId is converted from a long.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private String targetId;

    private int scene;
    private int viewTypeSelect;

    private String viewType;
    private boolean notShowEmpty;
    private int showColumn;
    private int showType;
    /**
     * The getIsGroup/setIsGroup and getIsSync/setIsSync pairs keep the is prefix in the bean
     * property names, giving isGroup and isSync.
     */
    private boolean isGroup;
    private int printControl;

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

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public boolean isNotShowEmpty() {
        return notShowEmpty;
    }

    public void setNotShowEmpty(boolean notShowEmpty) {
        this.notShowEmpty = notShowEmpty;
    }

    public int getShowColumn() {
        return showColumn;
    }

    public void setShowColumn(int showColumn) {
        this.showColumn = showColumn;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean group) {
        isGroup = group;
    }

    public int getPrintControl() {
        return printControl;
    }

    public void setPrintControl(int printControl) {
        this.printControl = printControl;
    }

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

    /**
     * viewTypeSelect is not redeclared in WfpLayoutSignShowDTO, so these are the accessors a
     * layout DTO inherits.
     */
    public int getViewTypeSelect() {
        return viewTypeSelect;
    }

    public void setViewTypeSelect(int viewTypeSelect) {
        this.viewTypeSelect = viewTypeSelect;
    }
}
