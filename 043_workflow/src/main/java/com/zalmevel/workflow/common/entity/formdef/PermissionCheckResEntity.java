package com.zalmevel.workflow.common.entity.formdef;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Map;

/**
 * Result of a form permission check: data is the outcome, msg describes it, otherParams carries
 * details (for example "editFieldInfo").
 */
@Data
@NoArgsConstructor
public class PermissionCheckResEntity implements Serializable {

    private boolean data;

    private String msg;

    private Map<String, Object> otherParams;

    public PermissionCheckResEntity(boolean data) {
        this.data = data;
    }

    public PermissionCheckResEntity(boolean data, String msg) {
        this.data = data;
        this.msg = msg;
    }
}
