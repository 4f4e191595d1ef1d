/*
 * Carries one count row for the request-list tree, keyed by parent folder, workflow type and
 * workflow, with the dimension tab it was counted under. All ids and the count are primitives, so
 * unset values read as 0 rather than null. Only the dimension key can be null.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import java.io.Serializable;

/**
 * Has no equals or hashCode, so two rows with the same values are distinct in collections.
 */
public class RequestListTreeCountEntity implements Serializable {


    private static final long serialVersionUID = -5687837262103323643L;
    /**
     * 父文件夹id
     */
    private long parentTypeid;
    /**
     * 工作流类型(即工作流文件夹id)
     */
    private long workflowtype;
    /**
     * 流程id
     */
    private long workflowid;
    /**
     * 数量
     */
    private long count;
    /**
     * 维度标识
     */
    private String dimensionTabkey;
    /**
     * 报表ID
     */
    private int dimensionTabid;
    /**
     * 流程实例ID
     */
    private long activewfid;

    /**
     * ofs类型,所有流程、待办流程等
     */
    private int ofsType;

    /**
     * All numeric fields start at 0 and dimensionTabkey at null.
     */
    public RequestListTreeCountEntity() {

    }

    /**
     * Sets six fields; activewfid and ofsType are left at 0 and need their setters if callers rely
     * on them.
     */
    public RequestListTreeCountEntity(long parentTypeid, long workflowtype, long workflowid, long count, String dimensionTabkey, int dimensionTabid) {
        this.parentTypeid = parentTypeid;
        this.workflowtype = workflowtype;
        this.workflowid = workflowid;
        this.count = count;
        this.dimensionTabkey = dimensionTabkey;
        this.dimensionTabid = dimensionTabid;
    }

    public long getParentTypeid() {
        return parentTypeid;
    }

    public void setParentTypeid(long parentTypeid) {
        this.parentTypeid = parentTypeid;
    }

    public long getWorkflowtype() {
        return workflowtype;
    }

    public void setWorkflowtype(long workflowtype) {
        this.workflowtype = workflowtype;
    }

    public long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getDimensionTabkey() {
        return dimensionTabkey;
    }

    public void setDimensionTabkey(String dimensionTabkey) {
        this.dimensionTabkey = dimensionTabkey;
    }

    public int getDimensionTabid() {
        return dimensionTabid;
    }

    public void setDimensionTabid(int dimensionTabid) {
        this.dimensionTabid = dimensionTabid;
    }

    public long getActivewfid() {
        return activewfid;
    }

    public void setActivewfid(long activewfid) {
        this.activewfid = activewfid;
    }

    public int getOfsType() {
        return ofsType;
    }

    public void setOfsType(int ofsType) {
        this.ofsType = ofsType;
    }

    /**
     * Prints all eight fields, quoting dimensionTabkey so an empty key shows as '' and a missing
     * one as 'null'.
     */
    @Override
    public String toString() {
        return "RequestListTreeCountEntity{" +
                "parentTypeid=" + parentTypeid +
                ", workflowtype=" + workflowtype +
                ", workflowid=" + workflowid +
                ", count=" + count +
                ", dimensionTabkey='" + dimensionTabkey + '\'' +
                ", dimensionTabid=" + dimensionTabid +
                ", activewfid=" + activewfid +
                ", ofsType=" + ofsType +
                '}';
    }
}
