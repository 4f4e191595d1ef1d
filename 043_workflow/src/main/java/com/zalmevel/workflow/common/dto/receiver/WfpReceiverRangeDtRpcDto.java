/*
 * Describes one receiver range entry for a remote call, with the same fields as the operator range
 * entry plus a relationship code. An object type code goes with the ids it selects, and role
 * level, job level, job ids and a minimum and maximum security level sit beside them. Values are
 * stored as given: numbers left unset read as 0 and lists as null.
 */
package com.zalmevel.workflow.common.dto.receiver;

import java.io.Serializable;
import java.util.List;

public class WfpReceiverRangeDtRpcDto implements Serializable {

    private int objtype;
    private List<Long> objValue;
    /**
     * Only this entry type carries relationship; the operator range entry has no such field, so
     * code converting between the two must drop or supply it.
     */
    private int relationship;
    private int rolelevel;
    private int joblevel;
    private List<Long> jobIds;
    private int minSeclevel;
    private int maxSeclevel;

    public int getObjtype() {
        return objtype;
    }

    public void setObjtype(int objtype) {
        this.objtype = objtype;
    }

    public List<Long> getObjValue() {
        return objValue;
    }

    public void setObjValue(List<Long> objValue) {
        this.objValue = objValue;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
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

    public List<Long> getJobIds() {
        return jobIds;
    }

    public void setJobIds(List<Long> jobIds) {
        this.jobIds = jobIds;
    }

    public int getMinSeclevel() {
        return minSeclevel;
    }

    public void setMinSeclevel(int minSeclevel) {
        this.minSeclevel = minSeclevel;
    }

    public int getMaxSeclevel() {
        return maxSeclevel;
    }

    public void setMaxSeclevel(int maxSeclevel) {
        this.maxSeclevel = maxSeclevel;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, with relationship right after objValue.
        return "WfpReceiverRangeDtRpcDto{" +
                "objtype=" + objtype +
                ", objValue=" + objValue +
                ", relationship=" + relationship +
                ", rolelevel=" + rolelevel +
                ", joblevel=" + joblevel +
                ", jobIds=" + jobIds +
                ", minSeclevel=" + minSeclevel +
                ", maxSeclevel=" + maxSeclevel +
                '}';
    }
}
