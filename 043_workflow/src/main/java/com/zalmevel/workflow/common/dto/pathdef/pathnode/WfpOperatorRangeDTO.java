/*
 * Holds one range entry for a workflow node. workflowId and nodeId locate it, scene and objtype
 * classify it, and mainId and commonId identify its source. The dept, subDept, person, role, job,
 * rolelevel, joblevel, joblevelBrowser and seclevel fields carry its criteria, with
 * assignFlowAloneId as a further id. It has only get/set pairs and a toString that prints every
 * field; no method checks one field against another.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * Through ToStringSerializer, Jackson writes workflowId, nodeId, mainId and even the int objtype
 * as JSON strings, e.g. objtype 3 becomes "3"; commonId and assignFlowAloneId have no such
 * annotation and go out as plain numbers.
 */
public class WfpOperatorRangeDTO implements Serializable {
    // 工作流ID
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;
    // 节点ID
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;
    // 0：操作者 1：对象
    private int scene;
    // 来源ID
    @JsonSerialize(using= ToStringSerializer.class)
    private long mainId;
    /**
     * The only field with a nonzero default: a new instance reports -1 here until setCommonId is
     * called, while every other int and long starts at 0, so a fresh -1 differs from an explicitly
     * set 0.
     */
    private long commonId=-1;
    // 来源类型
    @JsonSerialize(using= ToStringSerializer.class)
    private int objtype;
    // 分部
    private String dept;
    private String subDept;
    // 人员
    private String person;
    // 角色
    private String role;
    // 岗位
    private String job;
    // 角色级别
    private int rolelevel;
    //岗位级别
    private int  joblevel;
    /**
     * A String kept apart from the int joblevel; neither setter updates the other, so the two can
     * disagree.
     */
    private String joblevelBrowser;
    // 安全等级
    private String seclevel;
    //指定流转单的对象/操作者的uuid
    private long assignFlowAloneId;

    public long getCommonId() {
        return commonId;
    }

    public void setCommonId(long commonId) {
        this.commonId = commonId;
    }

    public long getAssignFlowAloneId() {
        return assignFlowAloneId;
    }

    public void setAssignFlowAloneId(long assignFlowAloneId) {
        this.assignFlowAloneId = assignFlowAloneId;
    }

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

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public long getMainId() {
        return mainId;
    }

    public void setMainId(long mainId) {
        this.mainId = mainId;
    }

    public int getObjtype() {
        return objtype;
    }

    public void setObjtype(int objtype) {
        this.objtype = objtype;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(int rolelevel) {
        this.rolelevel = rolelevel;
    }

    public int getJoblevel() {
        return joblevel;
    }

    public void setJoblevel(int joblevel) {
        this.joblevel = joblevel;
    }

    public String getSeclevel() {
        return seclevel;
    }

    public void setSeclevel(String seclevel) {
        this.seclevel = seclevel;
    }

    public String getJoblevelBrowser() {
        return joblevelBrowser;
    }

    public void setJoblevelBrowser(String joblevelBrowser) {
        this.joblevelBrowser = joblevelBrowser;
    }

    public String getSubDept() {
        return subDept;
    }

    public void setSubDept(String subDept) {
        this.subDept = subDept;
    }

    /**
     * Builds the text by concatenation, so unset String fields appear as 'null' inside quotes; a
     * new instance starts WfpOperatorRangeDTO{workflowId=0, nodeId=0, scene=0, mainId=0,
     * commonId=-1, and continues in field order.
     */
    @Override
    public String toString() {
        return "WfpOperatorRangeDTO{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", scene=" + scene +
                ", mainId=" + mainId +
                ", commonId=" + commonId +
                ", objtype=" + objtype +
                ", dept='" + dept + '\'' +
                ", subDept='" + subDept + '\'' +
                ", person='" + person + '\'' +
                ", role='" + role + '\'' +
                ", job='" + job + '\'' +
                ", rolelevel=" + rolelevel +
                ", joblevel=" + joblevel +
                ", joblevelBrowser='" + joblevelBrowser + '\'' +
                ", seclevel='" + seclevel + '\'' +
                ", assignFlowAloneId=" + assignFlowAloneId +
                '}';
    }
}
