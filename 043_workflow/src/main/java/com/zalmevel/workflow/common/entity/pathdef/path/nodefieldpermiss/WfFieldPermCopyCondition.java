/*
 * Carries the inputs for copying field-permission data: permission ids grouped by node, field ids
 * to leave out, and a map from source workflow-node keys to target ones. It is a plain
 * serializable holder. Its getters return the stored collections themselves, so a caller that
 * changes a returned map or list also changes this object.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 数据复制，条件
 *
 */
public class WfFieldPermCopyCondition implements Serializable {
    
    private static final long serialVersionUID = -8117244142726180340L;
    
    //nodeId : permissionIdList
    private Map<Long, List<Long>> permissionIdMap;
    
    private List<Long> noCopyFieldIdList;
    
    //{fromWorkflowId}_{fromDocumentNodeId} : {toWorkflowId}_{toDocumentNodeId}
    private Map<String, String> fieldIdMap;
    
    //已废弃
    @Deprecated
    private List<Long> fromPermIdList;

    public Map<Long, List<Long>> getPermissionIdMap() {
        return permissionIdMap;
    }

    public void setPermissionIdMap(Map<Long, List<Long>> permissionIdMap) {
        this.permissionIdMap = permissionIdMap;
    }

    public List<Long> getNoCopyFieldIdList() {
        return noCopyFieldIdList;
    }

    public void setNoCopyFieldIdList(List<Long> noCopyFieldIdList) {
        this.noCopyFieldIdList = noCopyFieldIdList;
    }

    public Map<String, String> getFieldIdMap() {
        return fieldIdMap;
    }

    /**
     * Keys and values are joined strings; for example, workflow 12 node 34 mapped to workflow 56
     * node 78 is stored as "12_34" -> "56_78".
     */
    public void setFieldIdMap(Map<String, String> fieldIdMap) {
        this.fieldIdMap = fieldIdMap;
    }

    @Deprecated
    public List<Long> getFromPermIdList() {
        return fromPermIdList;
    }

    @Deprecated
    public void setFromPermIdList(List<Long> fromPermIdList) {
        this.fromPermIdList = fromPermIdList;
    }
}
