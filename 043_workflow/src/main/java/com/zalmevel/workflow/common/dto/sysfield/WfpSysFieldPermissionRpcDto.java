/*
 * Holds three boolean permission flags for a system field: view, edit and mandatory. Each field
 * carries an ElogTransform annotation with a label id, a name and a map from the two boolean
 * values to label ids. Unset flags default to false.
 */
package com.zalmevel.workflow.common.dto.sysfield;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

public class WfpSysFieldPermissionRpcDto implements Serializable {
    /**
     * All three annotations use the same false/true value map, so both states of every flag go
     * through the same pair of keys.
     */
    @ElogTransform(labelId = 86464, name = "是否可查看", valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}")
    private boolean isview;
    @ElogTransform(labelId = 31842, name = "是否可编辑", valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}")
    private boolean isedit;
    @ElogTransform(labelId = 13046, name = "是否必填", valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}")
    private boolean ismandatory;

    /**
     * The doubled prefix in isIsview makes bean introspection expose the property as isview.
     * Renaming these accessors changes the property names.
     */
    public boolean isIsview() {
        return isview;
    }

    public void setIsview(boolean isview) {
        this.isview = isview;
    }

    public boolean isIsedit() {
        return isedit;
    }

    public void setIsedit(boolean isedit) {
        this.isedit = isedit;
    }

    public boolean isIsmandatory() {
        return ismandatory;
    }

    public void setIsmandatory(boolean ismandatory) {
        this.ismandatory = ismandatory;
    }
}
