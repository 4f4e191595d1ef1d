/*
 * Carries one receiver-range entry of a workflow node between layers as a plain bean. It holds
 * identifiers for the workflow, the node and the main record, a scene and a mode, and the
 * department, sub-department, person, role, job and security-level selectors with their level and
 * relationship numbers. Every field has a matching getter and setter with no checks. toString
 * prints all seventeen fields for logging. When Jackson writes the object, the fields marked with
 * ToStringSerializer appear as JSON strings, while the rest keep their native JSON types.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 节点接收范围DTO
 */
public class WfpReceiverRangeDTO implements Serializable {

    /**
     * 流程Id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 节点Id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    /**
     * 场景
     */
    private int scene;

    /**
     * Like workflowId and nodeId, this is written to JSON as a string. A large id such as
     * 9007199254740993 reaches a client as "9007199254740993" instead of a number that a
     * double-based parser would round to 9007199254740992.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long mainId;

    /**
     * 接收范围Id
     */
    private long commonId = -1;

    /**
     * Starts at -1, as commonId does, while the other int fields start at 0, so a fresh object
     * reports modetype -1 until setModetype is called.
     */
    @ApiModelProperty("模式")
    private int modetype = -1;

    /**
     * 类型
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int objtype;

    /**
     * 部门
     */
    private String dept;

    /**
     * 子部门
     */
    private String subDept;

    /**
     * 人员
     */
    private String person;

    /**
     * 角色
     */
    private String role;

    /**
     * 岗位
     */
    private String job;

    /**
     * 角色等级
     */
    private int rolelevel;

    /**
     * 岗位等级
     */
    private int joblevel;

    /**
     * 岗位等级
     */
    private String joblevelBrowser;

    /**
     * 上下级关系
     */
    private int relationship;

    /**
     * 安全级别
     */
    private String seclevel;


    /**
     * Returns -1 for an object whose commonId was never set. Unlike the three ids above it, this
     * long has no string serializer and goes to JSON as a number.
     */
    public long getCommonId() {
        return commonId;
    }

    public void setCommonId(long commonId) {
        this.commonId = commonId;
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

    public int getModetype() {
        return modetype;
    }

    public void setModetype(int modetype) {
        this.modetype = modetype;
    }

    /**
     * objtype is an int but is still marked for string serialization, so a value of 3 appears in
     * JSON as "3".
     */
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

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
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
     * String fields are wrapped in single quotes and numbers are not. A null string prints inside
     * the quotes, so an unset dept shows as dept='null'.
     */
    @Override
    public String toString() {
        return "WfpReceiverRangeDTO{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", scene=" + scene +
                ", mainId=" + mainId +
                ", commonId=" + commonId +
                ", modetype=" + modetype +
                ", objtype=" + objtype +
                ", dept='" + dept + '\'' +
                ", subDept='" + subDept + '\'' +
                ", person='" + person + '\'' +
                ", role='" + role + '\'' +
                ", job='" + job + '\'' +
                ", rolelevel=" + rolelevel +
                ", joblevel=" + joblevel +
                ", joblevelBrowser='" + joblevelBrowser + '\'' +
                ", relationship=" + relationship +
                ", seclevel='" + seclevel + '\'' +
                '}';
    }
}
