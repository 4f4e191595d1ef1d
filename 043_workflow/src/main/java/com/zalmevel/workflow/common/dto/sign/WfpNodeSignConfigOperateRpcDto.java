/*
 * Carries one node's signing-opinion settings across an RPC call. These cover the must-input flag,
 * the input and sign operation types as string lists, whether the opinion area is hidden, who may
 * view it, and how feedback is shown. Here the view range is a list of plain strings, and nodeId
 * ties the settings to a node. Every field is either a default primitive or a null reference until
 * a setter runs.
 */
package com.zalmevel.workflow.common.dto.sign;

import java.io.Serializable;
import java.util.List;

public class WfpNodeSignConfigOperateRpcDto implements Serializable {
    /**
     * 签字意见栏里字段必填
     */
    private int mustInput;
    /**
     * 编辑展现类型
     */
    private List<String> inputOperateType;
    /**
     * 签字意见类型
     */
    private List<String> signOperateType;

    /**
     * 意见栏内容隐藏
     */
    private boolean hideArea;

    /**
     * 可查看范围选择类型
     */
    private int viewrangeSelect;
    /**
     * 可查看范围选择值
     */
    private List<String> viewRange;

    /**
     * The node the settings belong to; it reads 0 until set, because it is a primitive long.
     */
    private long nodeId;

    /**
     * 不可互相查看
     */
    private boolean notSeeEachOther;

    /**
     * 反馈显示类型
     */
    private int viewTypeSelect;
    /**
     * 反馈显示的节点
     */
    private String viewType;

    /**
     * 反馈内容为空的字段不显示反馈信息
     */
    private int viewEmptyNotShow;

    /**
     * mustInput and viewEmptyNotShow are int flags rather than booleans, so callers compare them
     * with numbers; no range is checked here.
     */
    public int getMustInput() {
        return mustInput;
    }

    public void setMustInput(int mustInput) {
        this.mustInput = mustInput;
    }

    public List<String> getInputOperateType() {
        return inputOperateType;
    }

    public void setInputOperateType(List<String> inputOperateType) {
        this.inputOperateType = inputOperateType;
    }

    public List<String> getSignOperateType() {
        return signOperateType;
    }

    public void setSignOperateType(List<String> signOperateType) {
        this.signOperateType = signOperateType;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public boolean isHideArea() {
        return hideArea;
    }

    public void setHideArea(boolean hideArea) {
        this.hideArea = hideArea;
    }

    /**
     * The getter keeps the lowercase r, so bean-based JSON uses the property name viewrangeSelect,
     * not viewRangeSelect.
     */
    public int getViewrangeSelect() {
        return viewrangeSelect;
    }

    public void setViewrangeSelect(int viewrangeSelect) {
        this.viewrangeSelect = viewrangeSelect;
    }

    /**
     * Returns the list reference, not a copy.
     */
    public List<String> getViewRange() {
        return viewRange;
    }

    public void setViewRange(List<String> viewRange) {
        this.viewRange = viewRange;
    }

    public boolean isNotSeeEachOther() {
        return notSeeEachOther;
    }

    public void setNotSeeEachOther(boolean notSeeEachOther) {
        this.notSeeEachOther = notSeeEachOther;
    }

    public int getViewTypeSelect() {
        return viewTypeSelect;
    }

    public void setViewTypeSelect(int viewTypeSelect) {
        this.viewTypeSelect = viewTypeSelect;
    }

    /**
     * viewType is a single String, while viewTypeSelect picks the display type as an int.
     */
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public int getViewEmptyNotShow() {
        return viewEmptyNotShow;
    }

    public void setViewEmptyNotShow(int viewEmptyNotShow) {
        this.viewEmptyNotShow = viewEmptyNotShow;
    }
}
