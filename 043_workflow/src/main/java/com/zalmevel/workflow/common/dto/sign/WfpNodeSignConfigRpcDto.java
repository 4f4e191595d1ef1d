/*
 * Carries a workflow node's full signing-opinion configuration for an RPC call, keyed by workflow,
 * node and request ids. Compared with WfpNodeSignConfigOperateRpcDto, it adds hide-input and
 * must-signature switches plus two feedback flags. It also holds the view range as BrowserEntity
 * objects instead of strings. mustInput, the two operation-type lists, hideArea, notSeeEachOther
 * and the three feedback display fields share names and types with that class.
 */
package com.zalmevel.workflow.common.dto.sign;

import com.zalmevel.common.component.browser.entity.BrowserEntity;

import java.io.Serializable;
import java.util.List;

public class WfpNodeSignConfigRpcDto implements Serializable {
    /**
     * 流程id
     */
    private long workflowId;
    /**
     * 节点id
     */
    private long nodeId;
    /**
     * 请求id
     */
    private long requestId;

    /**
     * 签字意见栏里字段必填
     */
    private int mustInput;

    /**
     * 隐藏签字意见域
     */
    private boolean hideInput;
    /**
     * 显示时，签字意见必填
     */
    private boolean mustSignature;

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
    private int viewRangeSelect;
    /**
     * 可查看范围选择值
     */
    private List<BrowserEntity> viewRange;

    /**
     * 不可互相查看
     */
    private boolean notSeeEachOther;

    /**
     * 同步签字意见和审批意见
     * 显示反馈区域
     */
    private boolean feedback;

    /**
     * 未填写则不显示反馈区域
     */
    private boolean nullNotFeedback;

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
     * All three ids are primitive longs, so an unset id reads as 0 rather than null.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * mustInput is an int flag, while hideInput and mustSignature are booleans, so the two kinds
     * are set and checked in different ways.
     */
    public int getMustInput() {
        return mustInput;
    }

    public void setMustInput(int mustInput) {
        this.mustInput = mustInput;
    }

    /**
     * hideInput and mustSignature are stored as independent booleans; this class applies no rule
     * between them.
     */
    public boolean isHideInput() {
        return hideInput;
    }

    public void setHideInput(boolean hideInput) {
        this.hideInput = hideInput;
    }

    public boolean isMustSignature() {
        return mustSignature;
    }

    public void setMustSignature(boolean mustSignature) {
        this.mustSignature = mustSignature;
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

    public boolean isHideArea() {
        return hideArea;
    }

    public void setHideArea(boolean hideArea) {
        this.hideArea = hideArea;
    }

    /**
     * The getter name gives the JSON property viewRangeSelect with a capital R, unlike
     * viewrangeSelect in WfpNodeSignConfigOperateRpcDto. A copy by property name between the two
     * therefore skips this field.
     */
    public int getViewRangeSelect() {
        return viewRangeSelect;
    }

    public void setViewRangeSelect(int viewRangeSelect) {
        this.viewRangeSelect = viewRangeSelect;
    }

    /**
     * Entries here are BrowserEntity objects, whereas the operate DTO keeps plain strings, so the
     * lists need converting when moved between them. The list is returned by reference.
     */
    public List<BrowserEntity> getViewRange() {
        return viewRange;
    }

    public void setViewRange(List<BrowserEntity> viewRange) {
        this.viewRange = viewRange;
    }

    public boolean isNotSeeEachOther() {
        return notSeeEachOther;
    }

    public void setNotSeeEachOther(boolean notSeeEachOther) {
        this.notSeeEachOther = notSeeEachOther;
    }

    /**
     * feedback switches the feedback area per its note, and nullNotFeedback is stored separately;
     * the class itself links neither to the other.
     */
    public boolean isFeedback() {
        return feedback;
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }

    public boolean isNullNotFeedback() {
        return nullNotFeedback;
    }

    public void setNullNotFeedback(boolean nullNotFeedback) {
        this.nullNotFeedback = nullNotFeedback;
    }

    /**
     * viewTypeSelect, viewType and viewEmptyNotShow have the same names and types here as in the
     * operate DTO (int, String, int), so they can be copied across directly.
     */
    public int getViewTypeSelect() {
        return viewTypeSelect;
    }

    public void setViewTypeSelect(int viewTypeSelect) {
        this.viewTypeSelect = viewTypeSelect;
    }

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
