/*
 * Bundles six lookup tables, each mapping a Long id to a display string (flow name, creator name,
 * system name, current node name, creator department and sub name), together with a
 * WfpCustomLevelRpcDto. One instance can carry all of them through a single Java-serializable
 * object. Every field is null until its setter runs, and getters return exactly what was set.
 */
package com.zalmevel.workflow.common.entity.list.requestlist.ofs;

import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;

import java.io.Serializable;
import java.util.Map;

/**
 * Deprecated: compilers warn on new uses, but the class still compiles and serializes as before.
 */
@Deprecated
public class OfsTransColumnBaseEntity implements Serializable {
    /**
     * Fixed serialization version; changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 3921453508584588657L;
    /**
     * Maps are held by reference: setters keep the caller's map and getters return that same
     * instance, so edits on either side are shared. For Java serialization to succeed, each map
     * instance must itself be serializable.
     */
    private Map<Long, String> ofsFlowNameMap;
    private Map<Long, String> createrNameMap;
    private Map<Long, String> sysNameMap;
    private Map<Long, String> ofsCurNodeNmeMap;
    /**
     * Also a Long-to-String map, although its name has no Map suffix.
     */
    private Map<Long, String> createrDeptName;
    private Map<Long, String> createrSubName;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or write it
     * directly without the accessors.
     */
    WfpCustomLevelRpcDto reqLevel;

    public Map<Long, String> getOfsFlowNameMap() {
        return ofsFlowNameMap;
    }

    public void setOfsFlowNameMap(Map<Long, String> ofsFlowNameMap) {
        this.ofsFlowNameMap = ofsFlowNameMap;
    }

    public Map<Long, String> getCreaterNameMap() {
        return createrNameMap;
    }

    public void setCreaterNameMap(Map<Long, String> createrNameMap) {
        this.createrNameMap = createrNameMap;
    }

    public Map<Long, String> getSysNameMap() {
        return sysNameMap;
    }

    public void setSysNameMap(Map<Long, String> sysNameMap) {
        this.sysNameMap = sysNameMap;
    }

    public Map<Long, String> getOfsCurNodeNmeMap() {
        return ofsCurNodeNmeMap;
    }

    public void setOfsCurNodeNmeMap(Map<Long, String> ofsCurNodeNmeMap) {
        this.ofsCurNodeNmeMap = ofsCurNodeNmeMap;
    }

    public WfpCustomLevelRpcDto getReqLevel() {
        return reqLevel;
    }

    public void setReqLevel(WfpCustomLevelRpcDto reqLevel) {
        this.reqLevel = reqLevel;
    }

    public Map<Long, String> getCreaterDeptName() {
        return createrDeptName;
    }

    public void setCreaterDeptName(Map<Long, String> createrDeptName) {
        this.createrDeptName = createrDeptName;
    }

    public Map<Long, String> getCreaterSubName() {
        return createrSubName;
    }

    public void setCreaterSubName(Map<Long, String> createrSubName) {
        this.createrSubName = createrSubName;
    }

}
