/*
 * Holds the outcome of a permission check as a map from a generic key type T to a Boolean, along
 * with the id of the source the permission came from and a list of sub ids. The result map starts
 * as an empty HashMap, so callers can put entries into it straight away without setting it first.
 */
package com.zalmevel.workflow.common.entity.right;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestPermissionResultEntity<T> implements Serializable {

    private static final long serialVersionUID = -7279395232074010588L;

    private Map<T, Boolean> permissionResult = new HashMap<>();

    private Long permissionSourceId;

    private List<Long> permissionSourceSubIds;

    public Map<T, Boolean> getPermissionResult() {
        return permissionResult;
    }

    /**
     * Replaces the map reference outright; after passing null here, getPermissionResult returns
     * null instead of the initial empty map.
     */
    public void setPermissionResult(Map<T, Boolean> permissionResult) {
        this.permissionResult = permissionResult;
    }

    public Long getPermissionSourceId() {
        return permissionSourceId;
    }

    public void setPermissionSourceId(Long permissionSourceId) {
        this.permissionSourceId = permissionSourceId;
    }

    public List<Long> getPermissionSourceSubIds() {
        return permissionSourceSubIds;
    }

    public void setPermissionSourceSubIds(List<Long> permissionSourceSubIds) {
        this.permissionSourceSubIds = permissionSourceSubIds;
    }

    @Override
    public String toString() {
        return "RequestPermissionResultEntity{" +
                "permissionResult=" + permissionResult +
                ", permissionSourceId=" + permissionSourceId +
                ", permissionSourceSubIds=" + permissionSourceSubIds +
                '}';
    }
}
