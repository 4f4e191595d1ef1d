/*
 * Holds one modify-comment setting for a workflow node, along with the node, department and
 * sub-company selections it uses, on top of the fields inherited from BaseEntity. All fields are
 * public, so they can be read or set directly as well as through the getters and setters, which
 * act on the same fields.
 */
package com.zalmevel.workflow.pathdef.path.dto;

import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 流程意见修改配置表信息
 */
public class WfpModifyCommentSetDTO extends BaseEntity implements Serializable {

    /**
     * Unlike the other DTOs here, no ToStringSerializer is applied, so Jackson writes this and the
     * other long ids as JSON numbers.
     */
    public long workflowId;

    public long nodeId;

    /**
     * The int codes here and in the Select and rangeAll fields carry no meaning inside this class;
     * any value is kept as given.
     */
    public int scence;

    /**
     * 可修改节点
     */
    public int canModifyNodeSelect;

    /**
     * Each MultiKey long sits beside a List<Long> of the same stem; the class keeps the two
     * independent and never checks that they agree.
     */
    public long canModifyNodeMultiKey;

    public List<Long> canModifyNodeMulti;

    public int beModifyNodeSelect;

    public long beModifyNodeMultiKey;

    public List<Long> beModifyNodeMulti;

    public int rangeAll;

    /**
     * Kept as a raw string; nothing here parses or validates it.
     */
    public String rangeOptions;

    public long assignDepartmentMultiKey;

    public List<Long> assignDepartmentMulti;

    public long assignSubCompanyMultiKey;

    public List<Long> assignSubCompanyMulti;

    /**
     * Unset long and int fields read as 0, since primitives cannot be null.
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

    public int getScence() {
        return scence;
    }

    public void setScence(int scence) {
        this.scence = scence;
    }

    public int getCanModifyNodeSelect() {
        return canModifyNodeSelect;
    }

    public void setCanModifyNodeSelect(int canModifyNodeSelect) {
        this.canModifyNodeSelect = canModifyNodeSelect;
    }

    public long getCanModifyNodeMultiKey() {
        return canModifyNodeMultiKey;
    }

    public void setCanModifyNodeMultiKey(long canModifyNodeMultiKey) {
        this.canModifyNodeMultiKey = canModifyNodeMultiKey;
    }

    /**
     * Returns the stored list reference, so edits by the caller change this object. The list is
     * null until a setter or a direct assignment fills it.
     */
    public List<Long> getCanModifyNodeMulti() {
        return canModifyNodeMulti;
    }

    public void setCanModifyNodeMulti(List<Long> canModifyNodeMulti) {
        this.canModifyNodeMulti = canModifyNodeMulti;
    }

    public int getBeModifyNodeSelect() {
        return beModifyNodeSelect;
    }

    public void setBeModifyNodeSelect(int beModifyNodeSelect) {
        this.beModifyNodeSelect = beModifyNodeSelect;
    }

    public long getBeModifyNodeMultiKey() {
        return beModifyNodeMultiKey;
    }

    public void setBeModifyNodeMultiKey(long beModifyNodeMultiKey) {
        this.beModifyNodeMultiKey = beModifyNodeMultiKey;
    }

    public List<Long> getBeModifyNodeMulti() {
        return beModifyNodeMulti;
    }

    public void setBeModifyNodeMulti(List<Long> beModifyNodeMulti) {
        this.beModifyNodeMulti = beModifyNodeMulti;
    }

    public int getRangeAll() {
        return rangeAll;
    }

    public void setRangeAll(int rangeAll) {
        this.rangeAll = rangeAll;
    }

    public String getRangeOptions() {
        return rangeOptions;
    }

    public void setRangeOptions(String rangeOptions) {
        this.rangeOptions = rangeOptions;
    }

    public long getAssignDepartmentMultiKey() {
        return assignDepartmentMultiKey;
    }

    public void setAssignDepartmentMultiKey(long assignDepartmentMultiKey) {
        this.assignDepartmentMultiKey = assignDepartmentMultiKey;
    }

    public List<Long> getAssignDepartmentMulti() {
        return assignDepartmentMulti;
    }

    public void setAssignDepartmentMulti(List<Long> assignDepartmentMulti) {
        this.assignDepartmentMulti = assignDepartmentMulti;
    }

    public long getAssignSubCompanyMultiKey() {
        return assignSubCompanyMultiKey;
    }

    public void setAssignSubCompanyMultiKey(long assignSubCompanyMultiKey) {
        this.assignSubCompanyMultiKey = assignSubCompanyMultiKey;
    }

    public List<Long> getAssignSubCompanyMulti() {
        return assignSubCompanyMulti;
    }

    public void setAssignSubCompanyMulti(List<Long> assignSubCompanyMulti) {
        this.assignSubCompanyMulti = assignSubCompanyMulti;
    }
}
