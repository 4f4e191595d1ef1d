/*
 * Describes one operator range entry for a remote call: an object type code with the ids it
 * applies to, role and job levels with job ids, and a minimum and maximum security level. Fields
 * are set and read through plain accessors with no validation. Numbers left unset stay 0 and lists
 * stay null.
 */
package com.zalmevel.workflow.common.dto.receiver;

import java.io.Serializable;
import java.util.List;

public class WfpOperatotRangeDtRpcDto implements Serializable {

    private int objtype;
    /**
     * The setter keeps the list it is given, so later changes to that list show through this
     * object.
     */
    private List<Long> objValue;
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
        // A null list prints as the text null here rather than failing.
        return "WfpOperatotRangeDtRpcDto{" +
                "objtype=" + objtype +
                ", objValue=" + objValue +
                ", rolelevel=" + rolelevel +
                ", joblevel=" + joblevel +
                ", jobIds=" + jobIds +
                ", minSeclevel=" + minSeclevel +
                ", maxSeclevel=" + maxSeclevel +
                '}';
    }
}
