/*
 * Holds the sign-opinion display options shared by every scene; the object is serializable for RPC
 * and JSON and is extended by the layout-level config DTO. The workflow id and target identify the
 * config, and the remaining fields are option codes, flags and free text. The class stores all
 * values as given and checks no ranges, so values outside the listed codes pass through unchanged.
 * workflowId and targetId are written to JSON as strings via ToStringSerializer.
 */
package com.zalmevel.workflow.common.dto.signshow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class WfpSignShowConfigRpcDto  implements Serializable {

    /**
     * 流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * nodeid  或者layoutid
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private String targetId;

    /**
     * 使用范围 1：节点，2：布局，3：运营
     */
    private int scene;

    /**
     * '显示方式1 显示完整意见，2 显示简洁意见
     */
    private int viewTypeSelect;

    /**
     * '显示类型
     */
    private String viewType;

    /**
     * 隐藏空意见
     */
    private boolean notShowEmpty;

    /**
     * 显示列数1，2，3
     */
    private int showColumn;


    /**
     * 显示内容 1-全部模式均显示，2-找不到单一pc模式时显示PC 3-指定模式显示
     */
    private int showType;

    /**
     * 分组显示
     */
    private boolean isGroup;

    /**
     * 是否打印控制 1 不控制，2 控制
     */
    private int printControl;

    /**
     * 内容展示方式 1-文本，2-图片
     */
    private int selectFormat;

    /**
     * 需显示的内容
     */
    private String viewContents;

    /**
     * 流程审批意见显示描述
     */
    private String showDesc;

    /**
     * 签字意见显示描述
     */
    private String signShowDesc;


    /**
     * Leaves every field at its Java default: ids and codes 0, flags false, text null. A fresh
     * instance therefore matches none of the listed scene or column codes until they are set.
     */
    public WfpSignShowConfigRpcDto() {
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * targetId is a String even though it names a node or layout id, so callers must convert
     * numeric ids to text. The subclass also keeps its own numeric nodeId and layoutId, which are
     * not linked to this field.
     */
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

    /**
     * The get prefix on a boolean makes bean mappers such as Jackson name the property isGroup,
     * and setIsGroup matches that name.
     */
    public boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean group) {
        isGroup = group;
    }

    /**
     * Uses the is prefix, so its bean property is notShowEmpty, unlike getIsGroup above, which
     * keeps the is in its property name.
     */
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

    public int getPrintControl() {
        return printControl;
    }

    public void setPrintControl(int printControl) {
        this.printControl = printControl;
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

    public int getViewTypeSelect() {
        return viewTypeSelect;
    }

    public void setViewTypeSelect(int viewTypeSelect) {
        this.viewTypeSelect = viewTypeSelect;
    }

    /**
     * Subclasses that do not override this, such as the layout config DTO, print only these fields
     * and under this class name. String fields print as null when unset.
     */
    @Override
    public String toString() {
        return "WfpSignShowConfigRpcDto{" +
                "workflowId=" + workflowId +
                ", targetId='" + targetId + '\'' +
                ", scene=" + scene +
                ", viewType='" + viewType + '\'' +
                ", notShowEmpty=" + notShowEmpty +
                ", showColumn=" + showColumn +
                ", showType=" + showType +
                ", isGroup=" + isGroup +
                ", printControl=" + printControl +
                ", selectFormat=" + selectFormat +
                ", viewContents='" + viewContents + '\'' +
                ", showDesc='" + showDesc + '\'' +
                ", signShowDesc='" + signShowDesc + '\'' +
                '}';
    }
}
